/*
 * Extends TaskActivity to bind its title, list and refresh views and its back click once content
 * is set, to supply the list adapter, and to run loadData half a second late on the UI thread.
 * onCreate(Bundle) registers this object as the view listener, calls super, then sets the layout.
 * Setting the layout fires onViewChanged, which fills the fields and only then calls
 * TaskActivity's no-arg onCreate. IntentBuilder_ starts the screen from either a context or a
 * support fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmera.huicy.R;
import com.selmera.huicy.adapter.TaskAdapter_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskActivity_
  extends TaskActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This activity's notifier is made current while init_ and super.onCreate run, so the
    // registration in init_ lands on it. The previous notifier is restored before the layout is
    // set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout last triggers onViewChanged, so every view field is bound before the
    // no-arg onCreate reads it.
    setContentView(R.layout.activity_task);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter is assigned before any view exists, so it is ready when the no-arg onCreate
    // runs.
    adapter = TaskAdapter_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static TaskActivity_.IntentBuilder_ intent(Context context) {
    return new TaskActivity_.IntentBuilder_(context);
  }

  public static TaskActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new TaskActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    title = ((TextView) hasViews.internalFindViewById(R.id.title));
    listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
    refreshLayout = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
    // A view missing from the layout comes back null. Only the click binding checks for that; the
    // three fields above are assigned whatever the lookup returns.
    View view_left = hasViews.internalFindViewById(R.id.left);
    if (view_left!= null) {
      view_left.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TaskActivity_.this.left();
        }

      }
      );
    }
    onCreate();
  }

  @Override
  public void loadData() {
    // delayed by 500 ms on the UI thread
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TaskActivity_.super.loadData();
      }

    }
    , 500);
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TaskActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TaskActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), TaskActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * From a fragment, the result returns to that fragment. From an Activity context, it returns
     * to the activity along with any options stored on the builder. Any other context only starts
     * the screen, so no result comes back.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          Activity activity = ((Activity) context);
          ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

  }

}

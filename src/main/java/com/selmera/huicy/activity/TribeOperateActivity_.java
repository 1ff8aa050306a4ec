/*
 * Subclass that binds TribeOperateActivity's views and click handlers through the
 * AndroidAnnotations view-change notifier. onCreate(Bundle) registers this activity as a listener
 * while super.onCreate runs. setContentView then inflates activity_tribe_operate and fires
 * onViewChanged, which finds the views, attaches clicks and finally calls the base no-arg
 * onCreate(). updateMemberItems, updateNameView and showMember are overridden to run their base
 * versions on the UI thread, so calls from IM callbacks touch views there. IntentBuilder_ starts
 * this activity from a context or a support fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TribeOperateActivity_
  extends TribeOperateActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that init_'s registration lands in this instance's
    // notifier. The previous notifier is restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This goes after the restore. It triggers notifyViewChanged, then onViewChanged, then the
    // base onCreate(), so the base setup always sees bound views.
    setContentView(R.layout.activity_tribe_operate);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, and the caller's expected type decides T.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload notifies, so setting a layout again rebinds the views and
    // reruns the base onCreate().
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

  public static TribeOperateActivity_.IntentBuilder_ intent(Context context) {
    return new TribeOperateActivity_.IntentBuilder_(context);
  }

  public static TribeOperateActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new TribeOperateActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // A missing id leaves its field null, which is why the click wiring below null-checks each
    // view.
    items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
    title = ((TextView) hasViews.internalFindViewById(R.id.title));
    name = ((TextView) hasViews.internalFindViewById(R.id.name));
    outExit = ((LinearLayout) hasViews.internalFindViewById(R.id.outExit));
    textNotice = ((TextView) hasViews.internalFindViewById(R.id.textNotice));
    textExit = ((TextView) hasViews.internalFindViewById(R.id.textExit));
    View view_outTribeName = hasViews.internalFindViewById(R.id.outTribeName);
    View view_left = hasViews.internalFindViewById(R.id.left);
    if (view_outTribeName!= null) {
      view_outTribeName.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TribeOperateActivity_.this.outTribeName();
        }
      }
      );
    }
    if (outExit!= null) {
      outExit.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TribeOperateActivity_.this.outExit();
        }
      }
      );
    }
    if (view_left!= null) {
      view_left.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TribeOperateActivity_.this.left();
        }
      }
      );
    }
    // Runs last so the base setup sees both the views and their listeners.
    onCreate();
  }

  @Override
  void updateMemberItems() {
    // Posts the base call to the UI thread with no delay under an empty task id.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TribeOperateActivity_ .super.updateMemberItems();
      }
    }, 0);
  }

  @Override
  void updateNameView(final String newName) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TribeOperateActivity_ .super.updateNameView(newName);
      }
    }, 0);
  }

  @Override
  public void showMember() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        TribeOperateActivity_ .super.showMember();
      }
    }, 0);
  }

  /**
   * Builds an intent targeting this subclass rather than the base activity, which has no view
   * binding of its own.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<TribeOperateActivity_.IntentBuilder_> {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TribeOperateActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), TribeOperateActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Starting through the fragment sends the result to the fragment's onActivityResult.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          // A non-Activity context cannot receive results, so requestCode is dropped and the
          // activity is started plainly.
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }

  }

}

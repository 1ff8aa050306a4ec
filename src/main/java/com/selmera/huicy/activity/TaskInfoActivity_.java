/*
 * Subclass of TaskInfoActivity that, once a layout is set, looks up the title, the timeline
 * container and the four action panels. It routes each button's click to the matching parent
 * method, then calls the parent's no-arg onCreate. The onCreate(Bundle) override registers this
 * object with its own notifier, runs super, then sets the layout, and each setContentView overload
 * notifies the listener. IntentBuilder_ launches the screen for a result from either a context or
 * a support fragment.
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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskInfoActivity_
  extends TaskInfoActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ must run while this notifier is current so the listener registers here rather than on
    // whichever notifier was active. Restoring it afterwards leaves the outer one untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call fires onViewChanged, so the parent's view fields are filled only from this point
    // on.
    setContentView(R.layout.activity_task_info);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when the id is absent from the current layout, and the cast is unchecked.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * All three overloads notify after the base call, so replacing the content view later rebinds
   * every field and calls the parent's onCreate again.
   */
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

  public static TaskInfoActivity_.IntentBuilder_ intent(Context context) {
    return new TaskInfoActivity_.IntentBuilder_(context);
  }

  public static TaskInfoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new TaskInfoActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    title = ((TextView) hasViews.internalFindViewById(R.id.title));
    items = ((LinearLayout) hasViews.internalFindViewById(R.id.items));
    outBacklog = ((LinearLayout) hasViews.internalFindViewById(R.id.outBacklog));
    outWaitClaim = ((LinearLayout) hasViews.internalFindViewById(R.id.outWaitClaim));
    outFinish = ((LinearLayout) hasViews.internalFindViewById(R.id.outFinish));
    outHandle = ((LinearLayout) hasViews.internalFindViewById(R.id.outHandle));
    // A button absent from the layout is skipped without error, so a layout may leave out any
    // action.
    View view_outDispose = hasViews.internalFindViewById(R.id.outDispose);
    View view_outClaim = hasViews.internalFindViewById(R.id.outClaim);
    View view_outRepeal = hasViews.internalFindViewById(R.id.outRepeal);
    View view_outCancel = hasViews.internalFindViewById(R.id.outCancel);
    View view_outTransfer = hasViews.internalFindViewById(R.id.outTransfer);
    View view_left = hasViews.internalFindViewById(R.id.left);
    if (view_outDispose!= null) {
      view_outDispose.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TaskInfoActivity_.this.outDispose();
        }

      }
      );
    }
    if (view_outClaim!= null) {
      view_outClaim.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TaskInfoActivity_.this.outClaim();
        }

      }
      );
    }
    if (view_outRepeal!= null) {
      view_outRepeal.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TaskInfoActivity_.this.outRepeal();
        }

      }
      );
    }
    if (view_outCancel!= null) {
      view_outCancel.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TaskInfoActivity_.this.outCancel();
        }

      }
      );
    }
    if (view_outTransfer!= null) {
      view_outTransfer.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TaskInfoActivity_.this.outTransfer();
        }

      }
      );
    }
    if (view_left!= null) {
      view_left.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          TaskInfoActivity_.this.left();
        }

      }
      );
    }
    // This call runs last, after every field and listener above is set, because the parent's
    // onCreate reads title and the panels right away.
    onCreate();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<TaskInfoActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, TaskInfoActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The context comes from fragment.getActivity(), so the fragment must be attached when the
      // builder is made.
      super(fragment.getActivity(), TaskInfoActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * A fragment receives the result itself, and an Activity context receives it with any options
     * stored on the builder. A plain context only starts the screen and gets no result.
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

/*
 * AndroidAnnotations subclass of MainActivity: it sets activity_main, and the content-change
 * notification then calls MainActivity's onCreate(), so the start-up sequence begins once the
 * layout is in place. The three jump methods are wrapped so that each screen change is posted to
 * the main thread through UiThreadExecutor, including those reached from OkHttp callbacks.
 * IntentBuilder_ builds intents for this class from a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.selmera.huicy.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // As in LoginActivity_, this instance is registered with its own notifier, and the previous
    // one is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_main);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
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

  public static MainActivity_.IntentBuilder_ intent(Context context) {
    return new MainActivity_.IntentBuilder_(context);
  }

  public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new MainActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // No views are bound; every setContentView call runs the whole onCreate() start-up sequence.
    onCreate();
  }

  @Override
  void jumpIndex() {
    // Posted with zero delay; the super call runs MainActivity's version, which starts
    // IndexActivity_.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MainActivity_.super.jumpIndex();
      }
    }, 0L);
  }

  @Override
  void jumpLogin() {
    // Also reached from showErrorMessage and from syncDataPost replies whose code is not 200.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MainActivity_.super.jumpLogin();
      }
    }, 0L);
  }

  @Override
  void jumpReferral() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        MainActivity_.super.jumpReferral();
      }
    }, 0L);
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MainActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MainActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Order: the fragment first, then an Activity context; any other context drops requestCode
      // and starts the activity plainly.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (context instanceof Activity) {
          ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
        } else {
          context.startActivity(intent);
        }
      }
      return new PostActivityStarter(context);
    }
  }
}

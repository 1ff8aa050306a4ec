/*
 * AndroidAnnotations subclass of LoginActivity, the class the app starts: it sets the
 * activity_login layout, binds the two fields, wires the clickable views to LoginActivity's
 * handlers and then calls its onCreate(). Binding runs through an OnViewChangedNotifier:
 * onCreate(Bundle) registers this instance as listener while its own notifier is active, and every
 * setContentView overload fires notifyViewChanged, which calls onViewChanged. The nested
 * IntentBuilder_ builds intents for this class from a Context or a support Fragment.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selmera.huicy.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap makes init_ register this instance with its own notifier; the previous notifier is
    // restored after super.onCreate so that other setups are not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires notifyViewChanged through the override below, which binds the views
    // and runs onCreate().
    setContentView(R.layout.activity_login);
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

  public static LoginActivity_.IntentBuilder_ intent(Context context) {
    return new LoginActivity_.IntentBuilder_(context);
  }

  public static LoginActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new LoginActivity_.IntentBuilder_(fragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Fields are assigned again on every notification; a layout without these ids leaves them
    // null.
    username = ((EditText) hasViews.internalFindViewById(R.id.username));
    password = ((EditText) hasViews.internalFindViewById(R.id.password));
    View view_right = hasViews.internalFindViewById(R.id.right);
    View view_outResetPwd = hasViews.internalFindViewById(R.id.outResetPwd);
    View view_outUserLogin = hasViews.internalFindViewById(R.id.outUserLogin);
    View view_left = hasViews.internalFindViewById(R.id.left);
    View view_loginById = hasViews.internalFindViewById(R.id.loginById);
    // Each null check skips the listener when the layout has no view with that id.
    if (view_right!= null) {
      view_right.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.right();
        }

      });
    }
    if (view_outResetPwd!= null) {
      view_outResetPwd.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.outResetPwd();
        }

      });
    }
    if (view_outUserLogin!= null) {
      view_outUserLogin.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.outUserLogin();
        }

      });
    }
    if (view_left!= null) {
      view_left.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          LoginActivity_.this.left();
        }

      });
    }
    if (view_loginById!= null) {
      view_loginById.setOnLongClickListener(new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          LoginActivity_.this.loginById();
          // Returning true consumes the long press, so no ordinary click follows it.
          return true;
        }

      });
    }
    // Called last, so both fields and all listeners exist before it fills the fields from the
    // database.
    onCreate();
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_> {
    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, LoginActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The host activity serves as context, while the fragment is kept so that results go back to
      // it.
      super(fragment.getActivity(), LoginActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Order: the fragment first, then an Activity context with the stored options; any other
     * context starts the activity plainly and drops requestCode.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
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

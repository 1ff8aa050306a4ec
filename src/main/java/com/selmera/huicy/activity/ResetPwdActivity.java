/*
 * Shows its layout and, once views are bound, sets the shared database helper and the status bar
 * height; its only action is the left control, which closes the screen.
 */
package com.selmera.huicy.activity;

import android.content.Context;

import com.selmera.huicy.R;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_reset_pwd)
public class ResetPwdActivity extends BaseActivity {
    Context context;

    @AfterViews
    void onCreate() {
        context = this;

        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
    }

    @Click
    void left() {
        finish();
    }
}

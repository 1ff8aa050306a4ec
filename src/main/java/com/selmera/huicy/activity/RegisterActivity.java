package com.selmera.huicy.activity;

import android.content.Context;

import com.selmera.huicy.R;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Registration is not open: the server has no register call, so this screen only tells so. The
 * left click closes it.
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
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

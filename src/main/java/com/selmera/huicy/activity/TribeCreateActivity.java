/*
 * Screen that, once its views are bound, sets the shared database helper and adjusts the bar
 * height through PublicUtil; the left view closes it.
 */
package com.selmera.huicy.activity;

import android.content.Context;

import com.selmera.huicy.R;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;

public class TribeCreateActivity extends BaseActivity {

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

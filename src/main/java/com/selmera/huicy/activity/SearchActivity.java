/*
 * Search screen that, once views are bound, keeps the activity as context, sets the shared
 * QuanStatic.dataHelper from DBHelper and sizes the outBar view. Tapping left closes it.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.widget.EditText;

import com.selmera.huicy.R;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 搜索
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    Context context;
    @ViewById
    EditText value;

    @AfterViews
    void onCreate() {
        context=this;
        QuanStatic.dataHelper =DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
    }

    @Click
    void left(){
        finish();
    }
}

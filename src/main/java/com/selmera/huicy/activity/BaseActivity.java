/*
 * Base activity that sets up the ImmersionBar status bar with dark text in onCreate and releases
 * it in onDestroy.
 */
package com.selmera.huicy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;

public class BaseActivity extends AppCompatActivity {
    public ImmersionBar mImmersionBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }
    public void initImmersionBar() {
        // 在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();   //状态栏字体是深色，不写默认为亮色
        mImmersionBar.init();   //所有子类都将继承这些相同的属性
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) mImmersionBar.destroy();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // nonRoot is always passed as true, so the task moves back even when this activity is not
        // at its root.
        return super.moveTaskToBack(true);
    }

}

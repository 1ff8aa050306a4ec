/*
 * Makes its parent adapter usable. getInstance_ wraps the private constructor, and init_ copies
 * the given Context into the parent's context field, which rebind replaces later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class DeptPosAdapter_
        extends DeptPosAdapter {

    private Context context_;

    private DeptPosAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DeptPosAdapter_ getInstance_(Context context) {
        return new DeptPosAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

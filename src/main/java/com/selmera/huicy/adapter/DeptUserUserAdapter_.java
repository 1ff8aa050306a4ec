/*
 * Creates its parent adapter from a Context. getInstance_ calls the private constructor, init_
 * copies the Context into the parent's context field, and rebind later replaces it.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class DeptUserUserAdapter_
        extends DeptUserUserAdapter {

    private Context context_;

    private DeptUserUserAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DeptUserUserAdapter_ getInstance_(Context context) {
        return new DeptUserUserAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

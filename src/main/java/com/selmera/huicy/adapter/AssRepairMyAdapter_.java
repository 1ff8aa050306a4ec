/*
 * Gives its parent adapter a Context. getInstance_ wraps the private constructor, init_ writes the
 * Context into the parent's context field, and rebind replaces it.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class AssRepairMyAdapter_
        extends AssRepairMyAdapter {

    private Context context_;

    private AssRepairMyAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AssRepairMyAdapter_ getInstance_(Context context) {
        return new AssRepairMyAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

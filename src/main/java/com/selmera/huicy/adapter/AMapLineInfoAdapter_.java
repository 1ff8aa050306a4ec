/*
 * Creates its parent adapter. getInstance_ wraps the private constructor, and init_ copies the
 * given Context into the parent's context field, which rebind later replaces.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class AMapLineInfoAdapter_
        extends AMapLineInfoAdapter {

    private Context context_;

    private AMapLineInfoAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AMapLineInfoAdapter_ getInstance_(Context context) {
        return new AMapLineInfoAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

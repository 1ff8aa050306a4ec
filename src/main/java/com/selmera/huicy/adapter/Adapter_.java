/*
 * Builds its parent adapter through getInstance_. init_ copies the stored Context into the
 * parent's context field, and rebind swaps that Context later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class Adapter_
        extends Adapter {

    private Context context_;

    private Adapter_(Context context) {
        context_ = context;
        init_();
    }

    public static Adapter_ getInstance_(Context context) {
        return new Adapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Gives RemindsAdapter its context: getInstance_ stores it in the inherited context field that
 * getView builds and fills rows with, and rebind replaces it later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class RemindsAdapter_
        extends RemindsAdapter {

    private Context context_;

    private RemindsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RemindsAdapter_ getInstance_(Context context) {
        return new RemindsAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

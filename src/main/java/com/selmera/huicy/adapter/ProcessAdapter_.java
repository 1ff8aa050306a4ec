/*
 * Gives ProcessAdapter its context: getInstance_ stores it in the inherited context field that
 * getView passes to each row, and rebind replaces it later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class ProcessAdapter_
        extends ProcessAdapter {

    private Context context_;

    private ProcessAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProcessAdapter_ getInstance_(Context context) {
        return new ProcessAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Gives TaskAdapter its context: getInstance_ stores it in the inherited context field that
 * getView builds rows with, and rebind replaces it later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class TaskAdapter_
        extends TaskAdapter {

    private Context context_;

    private TaskAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TaskAdapter_ getInstance_(Context context) {
        return new TaskAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

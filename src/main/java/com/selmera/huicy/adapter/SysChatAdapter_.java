/*
 * Gives SysChatAdapter its context: getInstance_ keeps the context and copies it into the
 * inherited context field through init_, and rebind repeats this with a new one.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class SysChatAdapter_
        extends SysChatAdapter {

    private Context context_;

    private SysChatAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SysChatAdapter_ getInstance_(Context context) {
        return new SysChatAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

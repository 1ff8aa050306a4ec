/*
 * Gives MessageAdapter its context: getInstance_ copies the given context into the parent's
 * context field, which getView uses to build rows, and rebind swaps in another.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class MessageAdapter_
        extends MessageAdapter {

    private Context context_;

    private MessageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageAdapter_ getInstance_(Context context) {
        return new MessageAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

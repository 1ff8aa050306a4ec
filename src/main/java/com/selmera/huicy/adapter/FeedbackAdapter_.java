/*
 * Equips its parent adapter with a Context. getInstance_ wraps the private constructor, and init_
 * copies the Context into the parent's field, as rebind does later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class FeedbackAdapter_
        extends FeedbackAdapter {

    private Context context_;

    private FeedbackAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FeedbackAdapter_ getInstance_(Context context) {
        return new FeedbackAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

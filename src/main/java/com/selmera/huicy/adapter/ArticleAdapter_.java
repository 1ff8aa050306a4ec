/*
 * Supplies a Context to its parent adapter. getInstance_ calls the private constructor, whose
 * init_ copies the Context into the parent's field, and rebind repeats that copy.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class ArticleAdapter_
        extends ArticleAdapter {

    private Context context_;

    private ArticleAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ArticleAdapter_ getInstance_(Context context) {
        return new ArticleAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

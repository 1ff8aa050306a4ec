/*
 * Supplies the Context for its parent adapter. getInstance_ calls the private constructor, init_
 * copies the Context into the parent's context field, and rebind swaps it later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class CloudStorageAdapter_
        extends CloudStorageAdapter {

    private Context context_;

    private CloudStorageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CloudStorageAdapter_ getInstance_(Context context) {
        return new CloudStorageAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

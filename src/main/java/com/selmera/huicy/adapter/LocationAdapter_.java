/*
 * Creates its parent adapter. getInstance_ calls the private constructor, whose init_ copies the
 * given Context into the parent's context field; rebind replaces it the same way.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class LocationAdapter_
        extends LocationAdapter {

    private Context context_;

    private LocationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationAdapter_ getInstance_(Context context) {
        return new LocationAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

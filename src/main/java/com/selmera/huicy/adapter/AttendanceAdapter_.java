/*
 * Creates its parent adapter with a Context. getInstance_ calls the private constructor, and init_
 * copies the Context into the parent's field, as rebind also does.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class AttendanceAdapter_
        extends AttendanceAdapter {

    private Context context_;

    private AttendanceAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AttendanceAdapter_ getInstance_(Context context) {
        return new AttendanceAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

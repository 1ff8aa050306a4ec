/*
 * Gives its parent adapter a Context. getInstance_ calls the private constructor, init_ copies the
 * Context into the parent's context field, and rebind swaps in a new one later.
 */
package com.selmera.huicy.adapter;

import android.content.Context;

public final class MeetingRecordAdapter_
        extends MeetingRecordAdapter {

    private Context context_;

    private MeetingRecordAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MeetingRecordAdapter_ getInstance_(Context context) {
        return new MeetingRecordAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

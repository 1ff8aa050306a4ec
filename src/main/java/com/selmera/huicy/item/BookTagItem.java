/*
 * Holds a single caption that initView sets; the title view is bound by BookTagItem_, so initView
 * must follow build.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BookTagItem extends LinearLayout {

    TextView title;
    Context context;

    public BookTagItem(Context context) {
        super(context);
    }

    public void initView(Context context, String title) {
        this.context = context;
        this.title.setText(title);
    }

}

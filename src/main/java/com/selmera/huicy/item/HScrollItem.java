/*
 * A horizontal row view whose outCont container is bound when the row is made through
 * HScrollItem_.build from R.layout.item_h_scroll.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.selmera.huicy.model.MenuModel;

import java.util.List;

public class HScrollItem extends LinearLayout {
    LinearLayout outCont;

    Context context;

    public HScrollItem(Context context) {
        super(context);
    }

    public void initView(Context context, List<MenuModel> menuModels) {
    }
}

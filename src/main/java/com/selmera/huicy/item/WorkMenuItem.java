/*
 * Builds one tile of the work menu grid. initView sets the tile to a quarter of the screen width
 * from QuanStatic.metric, then fills its icon, text and optional colors from a MenuModel, or hides
 * the tile when the model's isvisible string is non-empty. A tap sends the tile's displayed text,
 * not an id, to WorkFragment.jumpActivity.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmera.huicy.fragment.WorkFragment;
import com.selmera.huicy.model.MenuModel;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.jcminarro.roundkornerlayout.RoundKornerLinearLayout;

public class WorkMenuItem extends LinearLayout {

    WorkFragment fragment;

    RoundKornerLinearLayout layout;
    public LinearLayout outItem;
    ImageView image;
    TextView text;

    public WorkMenuItem(Context context) {
        super(context);
    }

    public void initView(WorkFragment fragment, MenuModel model) {
        this.fragment = fragment;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) outItem.getLayoutParams();
        // Integer division, so on a 1080-pixel-wide screen each tile is 270 pixels wide.
        linearParams.width = QuanStatic.metric.widthPixels / 4;
        outItem.setLayoutParams(linearParams);
        // A non-empty isvisible hides the tile. INVISIBLE keeps the quarter width reserved in the
        // row.
        if (!PublicUtil.ckSt(model.getIsvisible())) {
            image.setImageResource(model.getResourceId());
            if (PublicUtil.ckSt(model.getImageBackgroundColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                layout.setBackgroundColor(Color.parseColor(model.getImageBackgroundColor()));
            }
            if (PublicUtil.ckSt(model.getTextColor())) {
                text.setTextColor(Color.parseColor(model.getTextColor()));
            }
            text.setText(model.getText());
        } else {
            outItem.setVisibility(INVISIBLE);
        }
    }

    void outItem() {
        // Passes the current label, so the text set in initView determines what the fragment
        // receives.
        fragment.jumpActivity(text.getText().toString());
    }
}

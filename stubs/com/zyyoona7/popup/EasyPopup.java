// Stand-in for EasyPopup; the library is not served by Maven Central.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout, shown next to an anchor view, optionally dimming the
 * activity behind it while shown.
 */
public class EasyPopup {

    private final PopupWindow popupWindow = new PopupWindow();
    private Context context;
    private View contentView;
    private float dimValue = 0.7f;
    /**
     * Left at 0, a fully transparent colour, so the background dim stays invisible until
     * setDimColor is called, where the library's EasyPopup starts with black.
     */
    private int dimColor;
    private boolean backgroundDimEnable;
    private ColorDrawable dim;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    /** How dark the dim is, 0 (none) to 1 (opaque). */
    public EasyPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    /** The popup takes focus and closes on a touch outside it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        popupWindow.setFocusable(enable);
        popupWindow.setOutsideTouchable(enable);
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return this;
    }

    public EasyPopup setDimColor(int color) {
        this.dimColor = color;
        return this;
    }

    /** Builds the popup window from the settings. */
    public EasyPopup apply() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
            }
        });
        return this;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Shows the popup beside anchor. vertical: 0 center, 1 above, 2 below, 3 align top, 4 align
     * bottom; horizontal: 0 center, 1 left of, 2 right of, 3 align left, 4 align right; x and y are
     * added offsets in px.
     */
    public void showAtAnchorView(View anchor, int verticalGravity, int horizontalGravity, int x, int y) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left;
        switch (horizontalGravity) {
            case 1:
                left = location[0] - width;
                break;
            case 2:
                left = location[0] + anchor.getWidth();
                break;
            case 3:
                left = location[0];
                break;
            case 4:
                left = location[0] + anchor.getWidth() - width;
                break;
            default:
                left = location[0] + (anchor.getWidth() - width) / 2;
        }
        int top;
        switch (verticalGravity) {
            case 1:
                top = location[1] - height;
                break;
            case 2:
                top = location[1] + anchor.getHeight();
                break;
            case 3:
                top = location[1];
                break;
            case 4:
                top = location[1] + anchor.getHeight() - height;
                break;
            default:
                top = location[1] + (anchor.getHeight() - height) / 2;
        }
        applyDim();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left + x, top + y);
    }

    private void applyDim() {
        if (!backgroundDimEnable || !(context instanceof Activity)) {
            return;
        }
        ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
        dim = new ColorDrawable(dimColor);
        dim.setBounds(0, 0, root.getWidth(), root.getHeight());
        dim.setAlpha((int) (255 * dimValue));
        ViewGroupOverlay overlay = root.getOverlay();
        overlay.add(dim);
    }

    private void clearDim() {
        if (dim != null && context instanceof Activity) {
            ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
            root.getOverlay().remove(dim);
            dim = null;
        }
    }
}

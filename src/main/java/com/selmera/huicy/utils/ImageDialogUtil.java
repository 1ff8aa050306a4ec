/*
 * Shows an image full-screen in a dialog. It measures the display into the shared
 * QuanStatic.metric, builds a ShowImageActivity view for the image path, and sizes the dialog
 * window to the measured width and height.
 */
package com.selmera.huicy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.selmera.huicy.R;
import com.selmera.huicy.activity.ShowImageActivity;
import com.selmera.huicy.activity.ShowImageActivity_;

public class ImageDialogUtil {

    /**
     * Holds the most recent dialog; each call overwrites it.
     */
    public static Dialog dialog;

    /**
     * 显示图片
     *
     * @param activity 上下文对象
     * @param imageSrc 图片路径
     */
    public static void showImageDialog(Activity activity, String imageSrc) {
        //获取屏幕尺寸
        activity.getWindowManager().getDefaultDisplay().getMetrics(QuanStatic.metric);
        //初始化并显示
        dialog = new Dialog(activity, R.style.dialogShowImage);
        ShowImageActivity imageActivity = ShowImageActivity_.build(activity);
        imageActivity.init(activity, imageSrc);

        dialog.setContentView(imageActivity);
        Window window = dialog.getWindow();

        // The size comes from the metrics read at the top, so the dialog covers the whole display.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = QuanStatic.metric.widthPixels; // 宽度
        lp.height = QuanStatic.metric.heightPixels; // 高度
        window.setAttributes(lp);

        dialog.show();
    }
}

/*
 * View group, not an activity, that shows one image in a zoomable PhotoView loaded with Glide. A
 * tap closes the dialog held by ImageDialogUtil, and a long press or the download control offers
 * to save the shown image to the media store. Call init only after the view is built, since it
 * needs photoView to be bound.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.selmera.huicy.R;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.github.chrisbanes.photoview.PhotoView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

import java.io.File;

/**
 * 图片查看视图：点击关闭，长按或点击下载按钮保存至相册
 */
@EViewGroup(R.layout.activity_show_image)
public class ShowImageActivity extends LinearLayout {
    Context context;
    @ViewById
    PhotoView photoView;

    public ShowImageActivity(Context context) {
        super(context);
    }

    /**
     * Any path containing "http" anywhere is loaded as a URL, and any other path is wrapped in a
     * File, so "/storage/a.jpg" loads from disk. A null filePath throws.
     */
    public void init(Context context, String filePath) {
        this.context = context;
        if (filePath.indexOf("http") != -1) {
            Glide.with(context).load(filePath).into(photoView);
        } else {
            Glide.with(context).load(new File(filePath)).into(photoView);
        }
    }

    @Click
    void photoView() {
        // Depends on ImageDialogUtil.dialog being set to the dialog that hosts this view.
        ImageDialogUtil.dialog.dismiss();
    }

    @LongClick(R.id.photoView)
    void longClickPhotoView() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("保存图片");
        builder.content("确定要保存图片至相册?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The drawing cache gives a bitmap of what the view currently shows, and it is
                // turned off again at the end to release it.
                photoView.setDrawingCacheEnabled(true);
                Bitmap bitmap = photoView.getDrawingCache();

                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "title",
                        "description");
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File("/sdcard/Boohee/image.jpg"))));
                PublicUtil.toast(context, "图片保存成功");
                photoView.setDrawingCacheEnabled(false);
            }
        });
        builder.build().show();
    }

    @Click
    void outDown() {
        // Reuses the long-press confirmation, so both paths save the image the same way.
        longClickPhotoView();
    }
}

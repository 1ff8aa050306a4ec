/*
 * Shows one cloud-stored file, described by a JSON object with id, type, name, fileSize, ref and
 * url. initView picks an icon by extension, shows the name and formatted size, and checks the
 * local FileModel table, keyed by the file id in its encoded column, to show either the download
 * or the view button. Both buttons call outDown, which opens a local copy when one exists with
 * content; otherwise it shows progress and starts FileUtil.downFile, whose result reaches
 * callBack. callBack records the file and opens it, and outDel confirms and then asks the activity
 * to delete by id.
 */
package com.selmera.huicy.item;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.CloudStorageActivity;
import com.selmera.huicy.activity.PlayMediaView;
import com.selmera.huicy.activity.PlayMediaView_;
import com.selmera.huicy.model.FileModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.FileUtil;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OpenFileUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import java.io.File;
import java.util.Date;

public class CloudStorageItem extends LinearLayout {
    Context context;
    Integer position;
    CloudStorageActivity activity;
    JSONObject object;

    ImageView image;
    TextView name, fileSize;
    LinearLayout outDown, outLook;
    String type;

    public CloudStorageItem(Context context) {
        super(context);
    }

    public void initView(
            Context context,
            JSONObject object) {
        this.context = context;
        this.position = position;
        // The cast throws ClassCastException unless the context is a CloudStorageActivity, which
        // outDown and outDel rely on.
        this.activity = (CloudStorageActivity) context;
        this.object = object;

        // Extension checks below are exact and case-sensitive, so "PNG" gets the generic icon; a
        // null type throws NullPointerException at the first equals.
        type = object.getString("type");

        try {
            // queryForFirst yields the first row with this file id, or null when there is none.
            FileModel entity = QuanStatic.dataHelper.getDao(FileModel.class).queryBuilder().where().eq("encoded", object.getString("id")).queryForFirst();
            // With no row, neither button's visibility is changed and both keep their current
            // state.
            if (entity != null) {
                File file = new File(entity.getFilepath());
                // File.length() is 0 for a missing file, so a row whose file was removed shows the
                // download button again.
                if (file.length() > 0) {
                    outDown.setVisibility(View.GONE);
                    outLook.setVisibility(View.VISIBLE);
                } else {
                    outDown.setVisibility(View.VISIBLE);
                    outLook.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type.equals("png") || type.equals("jpg") || type.equals("jpeg")) {
            image.setImageResource(R.mipmap.cloud_storage_img);
        } else if (type.equals("docx") || type.equals("doc")) {
            image.setImageResource(R.mipmap.cloud_storage_doc);
        } else if (type.equals("xls") || type.equals("xlsx")) {
            image.setImageResource(R.mipmap.cloud_storage_xls);
        } else if (type.equals("ppt") || type.equals("pptx")) {
            image.setImageResource(R.mipmap.cloud_storage_ppt);
        } else {
            image.setImageResource(R.mipmap.cloud_storage_other);
        }

        name.setText(object.getString("name"));

        fileSize.setText(FileUtil.sizeFormat(object.getLong("fileSize")));
    }

    /**
     * Handles both the download and the view button. It opens an existing local copy or else
     * starts a download. Only refs on the storage host (or the ossEndpoint setting) are acted on; any
     * other ref does nothing.
     */
    void outDown() {
        String ref = object.getString("ref");
        if (ref != null && (ref.startsWith("https://huicy.oss-cn-beijing.aliyuncs.com") || ref.startsWith(OtherUtil.getOssEndpoint(activity)))) {
            try {
                FileModel entity = QuanStatic.dataHelper.getDao(FileModel.class).queryBuilder().where().eq("encoded", object.getString("id")).queryForFirst();
                if (entity != null) {
                    File file = new File(entity.getFilepath());
                    if (file.length() > 0) {
                        PublicUtil.logd("文件已经存在,直接打开文件.entity.getFilepath(): " + entity.getFilepath());
                        if (type.equals("png") || type.equals("jpg") || type.equals("jpeg")) {
                            // Images open from the remote ref rather than the local path.
                            ImageDialogUtil.showImageDialog(activity, ref);
                        } else if (type.equals("mp3") || type.equals("mp4")) {
                            PlayMediaView playView = PlayMediaView_.build(activity);
                            playView.initView(activity, file.getPath());
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                            // Not cancelable, so the dialog closes only through the positive
                            // button, which stops playback first.
                            builder.cancelable(false);
                            builder.customView(playView, false);
                            builder.positiveText("关闭")
                                    .onPositive((dialog, which) -> {
                                        playView.stopView();
                                    });
                            builder.build().show();
                        } else {
                            OpenFileUtil.openFile(activity, file);
                        }
                        // Returning here skips the download for a file already on disk.
                        return;
                    }
                }
                // Reached when there is no row or the local file is empty; the "downFile" tag
                // comes back as origin in callBack, which checks it before storing anything.
                PublicUtil.showDialogProgress(activity);
                FileUtil.downFile(activity, "downFile", ref, object.getString("name"), callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void outDel() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("文件删除");
        builder.content("确定要删除" + object.getString("name") + "?");
        builder.negativeText("取消");
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The deletion itself is done by the activity, keyed by the file id.
                        activity.delFile(object.getString("id"));
                    }
                });

        builder.build().show();
    }

    /**
     * Receives the download result. On code 200 with origin downFile, it stores a FileModel row
     * under the file id so that later initView and outDown calls find the copy, then opens the
     * file as outDown does. Any other code shows the returned message as a toast.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject result) {
            if (200 == result.getIntValue("code")) {
                if ("downFile".equals(result.getString("origin"))) {
                    try {
                        String path = result.getString("path");
                        File file = new File(path);
                        FileModel entity = new FileModel();
                        entity.setEncoded(object.getString("id"));
                        entity.setExt(type);
                        entity.setFileLen(PublicUtil.cnSt(file.length()));
                        entity.setIntime(PublicUtil.getSdf("L").format(new Date()));
                        entity.setFilepath(path);
                        entity.setName(object.getString("name"));
                        entity.setOriginal(object.getString("ref"));
                        QuanStatic.dataHelper.getDao(FileModel.class).create(entity);
                        if (type.equals("png") || type.equals("jpg") || type.equals("jpeg")) {
                            // Unlike outDown, this shows the image from the object's url field.
                            ImageDialogUtil.showImageDialog(activity, object.getString("url"));
                        } else if (type.equals("mp3") || type.equals("mp4")) {
                            PlayMediaView playView = PlayMediaView_.build(activity);
                            playView.initView(activity, file.getPath());
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                            // As above: only the button that stops playback closes the dialog.
                            builder.cancelable(false);
                            builder.customView(playView, false);
                            builder.positiveText("关闭")
                                    .onPositive((dialog, which) -> {
                                        playView.stopView();
                                    });

                            builder.build().show();
                        } else {
                            OpenFileUtil.openFile(activity, file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                PublicUtil.toast(context, result.getString("message"));
            }
        }
    };
}

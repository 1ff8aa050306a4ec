/*
 * Shows one remote file with a download or a view button and opens it, keeping downloaded copies
 * on the device. A FileModel record found by the file's encoded value, whose file has data, marks
 * the file as present: initView uses it to pick which button shows, and outDown uses it to open
 * the stored copy instead of downloading. When a download is needed, FileUtil.downFile reports to
 * callBack, which records a FileModel, switches the buttons and opens the file. initView must run
 * first, since outDown and callBack read the activity, object and ext it stores.
 */
package com.selmera.huicy.item;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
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

public class FileItem extends LinearLayout {

    Activity activity;

    ImageView image;
    TextView name;
    TextView fileSize;
    LinearLayout outDown;
    LinearLayout outLook;

    JSONObject object;

    /**
     * Extension text from the object's ext, set by initView; outDown calls equals on it, so it
     * must be set before a tap.
     */
    String ext;

    public FileItem(Context context) {
        super(context);
    }

    public void initView(Activity activity, JSONObject object) {
        this.object = object;
        this.activity = activity;
        try {
            FileModel entity = QuanStatic.dataHelper.getDao(FileModel.class).queryBuilder().where().eq("encoded", object.getString("encoded")).queryForFirst();
            if (entity != null) {
                File file = new File(entity.getFilepath());
                // File.length is 0 for a file that no longer exists, so a record whose file was
                // deleted shows the download button again.
                if(file.length() > 0){
                    outDown.setVisibility(GONE);
                    outLook.setVisibility(VISIBLE);
                }else{
                    outDown.setVisibility(VISIBLE);
                    outLook.setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ext = object.getString("ext");
        // Images always show the view button, whatever the record check above decided; mp3 and mp4
        // get the generic icon here.
        if ("png".equals(ext) || "jpg".equals(ext) || "jpeg".equals(ext)) {
            outDown.setVisibility(GONE);
            outLook.setVisibility(VISIBLE);
            image.setImageResource(R.mipmap.cloud_storage_img);
        } else if ("docx".equals(ext) || "doc".equals(ext)) {
            image.setImageResource(R.mipmap.cloud_storage_doc);
        } else if ("xls".equals(ext) || "xlsx".equals(ext)) {
            image.setImageResource(R.mipmap.cloud_storage_xls);
        } else if ("ppt".equals(ext) || "pptx".equals(ext)) {
            image.setImageResource(R.mipmap.cloud_storage_ppt);
        } else {
            image.setImageResource(R.mipmap.cloud_storage_other);
        }
        name.setText(object.getString("name"));
    }

    /**
     * Only URLs on the files host, or on the base URL where relative ones resolve, are handled; any
     * other URL does nothing. A stored copy with data is opened directly. Otherwise the file is
     * downloaded and the result arrives in callBack.
     */
    void outDown() {
        PublicUtil.logd("打开文件.");
        // The stored url goes through PublicUtil.imgurl first, and the host check is made on that
        // result.
        String url = PublicUtil.imgurl(activity, object.getString("url"));
        if (url.indexOf("https://files.example") != -1 || url.startsWith(OtherUtil.getBaseUrl(activity))) {
            try {
                PublicUtil.logd(url);
                FileModel entity = QuanStatic.dataHelper.getDao(FileModel.class).queryBuilder().where().eq("encoded", object.getString("encoded")).queryForFirst();
                if (entity != null) {
                    File file = new File(entity.getFilepath());
                    if(file.length() > 0){
                        PublicUtil.logd("文件已经存在,直接打开文件.entity.getFilepath(): " + entity.getFilepath());
                        // A stored image is still shown from its URL, while media play from the
                        // stored path and other types open through OpenFileUtil.
                        if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                            ImageDialogUtil.showImageDialog(activity, url);
                        } else if (ext.equals("mp3") || ext.equals("mp4")) {
                            PlayMediaView playMediaView = PlayMediaView_.build(activity);
                            playMediaView.initView(activity,file.getPath());
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                            builder.cancelable(false);
                            builder.customView(playMediaView,false);
                            builder.positiveText("关闭").onPositive((dialog, which) -> {
                                playMediaView.stopView();
                            });
                            builder.build().show();
                        } else {
                            OpenFileUtil.openFile(activity, file);
                        }
                        // Returning here keeps a present file from being downloaded again.
                        return;
                    }
                }
                PublicUtil.logd("文件不存在从新下载文件");
                PublicUtil.showDialogProgress(activity);
                // The download is saved under the object's name, not under the URL's last segment.
                FileUtil.downFile(activity, "downFile", url, object.getString("name"), callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Stores the downloaded file locally and opens it
    private CallBack callBack = new CallBack() {
        // Reads object and ext when the result arrives, not when the download began, so it uses
        // whatever initView last bound to this row.
        @Override
        public void slove(JSONObject result) {
            // Any reply code other than 200 shows its message, whatever the origin; a 200 reply
            // with another origin is ignored.
            if (200 == result.getIntValue("code")) {
                if ("downFile".equals(result.getString("origin"))) {
                    try {
                        String path = result.getString("path");
                        PublicUtil.logd("文件下载成功.保存文件到本地数据.");
                        File file = new File(path);
                        FileModel entity = new FileModel();
                        entity.setEncoded(object.getString("encoded"));
                        entity.setExt(ext);
                        // fileLen holds the byte length passed through PublicUtil.cnSt, and
                        // original keeps the raw url rather than the resolved one.
                        entity.setFileLen(PublicUtil.cnSt(file.length()));
                        entity.setIntime(PublicUtil.getSdf("L").format(new Date()));
                        entity.setFilepath(path);
                        entity.setName(object.getString("name"));
                        entity.setOriginal(object.getString("url"));
                        // The record is written before the buttons change, so if create throws,
                        // the catch leaves the download button showing and nothing opens.
                        QuanStatic.dataHelper.getDao(FileModel.class).create(entity);
                        outDown.setVisibility(GONE);
                        outLook.setVisibility(VISIBLE);
                        if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                            ImageDialogUtil.showImageDialog(activity, PublicUtil.imgurl(activity, object.getString("url")));
                        } else if (ext.equals("mp3") || ext.equals("mp4")) {
                            PlayMediaView playMediaView = PlayMediaView_.build(activity);
                            playMediaView.initView(activity,file.getPath());
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                            // As above: only the button that stops playback closes the dialog.
                            builder.cancelable(false);
                            builder.customView(playMediaView,false);
                            builder.positiveText("关闭").onPositive((dialog, which) -> {
                                playMediaView.stopView();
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
                PublicUtil.toast(activity, result.getString("message"));
            }
        }
    };
}

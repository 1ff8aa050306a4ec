/*
 * Shows one attachment of a feedback form, choosing a thumbnail or a type icon from its ext, and
 * lets the user open or remove it. initView must run first: it stores the activity, the attachment
 * JSON and the callback that showFile and outDel read later. showFile opens images in a dialog,
 * plays mp3 and mp4 in a dialog, downloads other remote files before opening them and opens local
 * ones directly; outDel asks the callback to delete the entry by its encoded value.
 */
package com.selmera.huicy.item;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.PlayMediaView;
import com.selmera.huicy.activity.PlayMediaView_;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.FileUtil;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OpenFileUtil;
import com.selmera.huicy.utils.PublicUtil;

import java.io.File;

public class FeedbackAddFileItem extends LinearLayout {

    Activity activity;

    ImageView image;
    TextView name;
    TextView fileSize;
    LinearLayout outDel;

    JSONObject object;

    CallBack callBack;

    public FeedbackAddFileItem(Context context) {
        super(context);
    }

    public void initView(Activity activity, JSONObject object, CallBack callBack) {
        this.activity = activity;
        this.object = object;
        this.callBack = callBack;
        try {
            name.setText(object.getString("name"));
            String ext = object.getString("ext");
            // Extension matching is exact and case-sensitive, so "PNG" falls through to the
            // generic icon; a missing ext leaves ext null, and the catch below then leaves the row
            // half filled.
            if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                if(PublicUtil.ckSt(object.getString("path"))){
                    String path = object.getString("path");
                    // A path containing "http" anywhere goes to Glide as a URL string; any other
                    // path is loaded as a local File.
                    if(path.indexOf("http") != -1){
                        Glide.with(activity).load(path).into(image);
                    }else {
                        File inImg = new File(path);
                        Glide.with(activity).load(inImg).into(image);
                    }
                }else{
                    image.setImageResource(R.mipmap.cloud_storage_img);
                }
            } else if (ext.equals("mp4")) {
                image.setImageResource(R.mipmap.cloud_storage_vedio);
            } else if (ext.equals("docx") || ext.equals("doc")) {
                image.setImageResource(R.mipmap.cloud_storage_doc);
            } else if (ext.equals("xls") || ext.equals("xlsx")) {
                image.setImageResource(R.mipmap.cloud_storage_xls);
            } else if (ext.equals("ppt") || ext.equals("pptx")) {
                image.setImageResource(R.mipmap.cloud_storage_ppt);
            } else {
                image.setImageResource(R.mipmap.cloud_storage_other);
            }
            // getBooleanValue yields false when isCanDel is absent, so the delete button is hidden
            // by default.
            if (object.getBooleanValue("isCanDel")) {
                outDel.setVisibility(VISIBLE);
            }else{
                outDel.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void showFile() {
        String ext = object.getString("ext");
        // Nothing opens unless PublicUtil.ckSt accepts the path.
        if(PublicUtil.ckSt(object.getString("path"))) {
            File file = new File(object.getString("path"));
            // Images and media are matched before the http check, so remote ones go straight to
            // their viewers without a download.
            if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                ImageDialogUtil.showImageDialog(activity, object.getString("path"));
            } else if (ext.equals("mp3") || ext.equals("mp4")) {
                PlayMediaView playMediaView = PlayMediaView_.build(activity);
                // The path as given: a web address would lose a slash as a File path.
                playMediaView.initView(activity,object.getString("path"));
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.cancelable(false);
                builder.customView(playMediaView,false);
                builder.positiveText("关闭").onPositive((dialog, which) -> {
                    playMediaView.stopView();
                });
                builder.build().show();
            } else if (object.getString("path").startsWith("http")) {
                // A stored attachment (detail) is downloaded first, then opened.
                PublicUtil.showDialogProgress(activity);
                // The saved name is the last path segment, so a path ending in /docs/report.pdf
                // downloads as report.pdf; a reply code of 200 opens the file at the returned
                // path, and anything else shows the reply message.
                FileUtil.downFile(activity, "downFile", object.getString("path"), file.getName(), res -> {
                    if (200 == res.getIntValue("code")) {
                        OpenFileUtil.openFile(activity, new File(res.getString("path")));
                    } else {
                        PublicUtil.toast(activity, res.getString("message"));
                    }
                });
            } else {
                OpenFileUtil.openFile(activity, file);
            }
        }
    }

    void outDel() {
        JSONObject request = new JSONObject();
        request.put("method", "del");
        request.put("encoded",object.getString("encoded"));
        // The parent does the removal through the callback; this row only hides itself with GONE
        // so it no longer takes space.
        callBack.slove(request);
        setVisibility(GONE);
    }
}

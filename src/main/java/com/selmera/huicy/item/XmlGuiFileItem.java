/*
 * Shows one attached file as a list row. initView picks a thumbnail from the record's ext and path
 * and sets the name. Tapping the row opens the file, and the remove control reports back through
 * the callback. Images with a path load through Glide: as a string when the path contains "http",
 * otherwise from a local File. Other types get a fixed icon per office format. The view fields
 * stay null until XmlGuiFileItem_ inflates and binds them, so initView must run only after that.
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
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OpenFileUtil;
import com.selmera.huicy.utils.PublicUtil;

import java.io.File;

public class XmlGuiFileItem extends LinearLayout {
    /**
     * Bound by XmlGuiFileItem_ when the layout is inflated; null before then.
     */
    ImageView image;
    TextView name;
    TextView fileSize;
    LinearLayout outDel;


    /**
     * Stored by initView so the later click handlers showFile and outDel can reach the record,
     * activity and callback.
     */
    CallBack callBack;
    JSONObject object;
    String origin;
    Integer position;
    String ext;
    Activity activity;
    public XmlGuiFileItem(Context context) {
        super(context);
    }

    public void initView(Activity activity, String origin, Integer position, JSONObject object, CallBack callBack){
        this.object=object;
        this.origin=origin;
        this.callBack=callBack;
        this.position=position;
        this.activity=activity;
        PublicUtil.logd("object: "+object.toJSONString());
        // Matching below is case-sensitive equals on this value, so "JPG" or "Docx" fall through
        // to the generic other icon.
        ext=object.getString("ext");
        if(ext.equals("png")||ext.equals("jpg")||ext.equals("jpeg")){
            if(PublicUtil.ckSt(object.getString("path"))){
                String path=object.getString("path");
                // This is a substring search, not a prefix check, so any path containing "http"
                // anywhere is handed to Glide as a string.
                if(path.indexOf("http")!=-1){
                    Glide.with(activity).load(path).into(image);
                }else{
                    File file= new File(path);
                    Glide.with(activity).load(file).into(image);
                }


            }else{
                // The record has no usable path yet, so a placeholder image icon is shown instead
                // of an empty view.
                image.setImageResource(R.mipmap.cloud_storage_img);
            }

        }else{
            if(ext.equals("docx")||ext.equals("doc")){
                image.setImageResource(R.mipmap.cloud_storage_doc);
            }else if(ext.equals("xls")||ext.equals("xlsx")){
                image.setImageResource(R.mipmap.cloud_storage_xls);
            }else if(ext.equals("ppt")||ext.equals("pptx")){
                image.setImageResource(R.mipmap.cloud_storage_ppt);
            }else{
                image.setImageResource(R.mipmap.cloud_storage_other);
            }
        }
        name.setText(object.getString("name"));
    }

    /**
     * Does nothing when PublicUtil.ckSt rejects the path. Images go to ImageDialogUtil with the
     * raw path. Only mp3 and mp4 get the in-app player. Every other extension, including other
     * media types, is passed as a File to OpenFileUtil.
     */
    void showFile(){
        if(PublicUtil.ckSt(object.getString("path"))){
            File file= new File(object.getString("path"));
            if(ext.equals("png")||ext.equals("jpg")||ext.equals("jpeg")){
                ImageDialogUtil.showImageDialog(activity,object.getString("path"));

            }else if(ext.equals("mp3")||ext.equals("mp4")){
                // build inflates and binds the player view before initView is called on it.
                PlayMediaView playMediaView= PlayMediaView_.build(activity);
                // The path as given: a web address would lose a slash as a File path.
                playMediaView.initView(activity,object.getString("path"));
                MaterialDialog.Builder builder=new MaterialDialog.Builder(activity);
                // Back presses and outside taps can't close the dialog, so leaving goes through
                // the close button, whose handler stops playback.
                builder.cancelable(false);
                builder.customView(playMediaView,false);
                builder.positiveText("关闭").onPositive((dialog, which) -> {

                    playMediaView.stopView();
                });
                builder.build().show();
            }else{
                OpenFileUtil.openFile(activity, file);
            }
        }

    }

    /**
     * Removes nothing itself. It sends origin, method "outDel" and position to the callback,
     * leaving the removal to whoever handles slove. position is the value given to initView and is
     * not recomputed here.
     */
    void outDel(){
        JSONObject request=new JSONObject();
        request.put("origin",origin);
        request.put("method","outDel");
        request.put("position",position);
        callBack.slove(request);
    }

}

/*
 * Lists the user's cloud disk files and uploads new ones. right() lets the user choose documents,
 * media or any file, and onActivityResult turns the pick into selectList and calls uploadFile().
 * That method rejects the batch if any file is too large, and otherwise sends each file to OSS,
 * compressing jpg, jpeg and png images first. One shared callBack chains each upload reply into a
 * diskSave request and counts saves and failures, reloading the list after the last; it also
 * handles delete replies. The list has no pull gestures and is reloaded only through startRefresh
 * calls.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.adapter.CloudStorageAdapter;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.FileUtil;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OssUtils;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.liulishuo.filedownloader.FileDownloader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//云盘
public class CloudStorageActivity extends BaseActivity {
    Context context;

    ListView listView;
     TwinklingRefreshLayout refreshLayout;

    CloudStorageAdapter adapter;


    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this,findViewById(R.id.outBar));
        setRefreshLayout();
        FileDownloader.setup(context);
    }

    public void loadData() {
        // Posts an empty JSON body; the reply's data rows are appended, so callers clear the
        // adapter first, as onRefresh does.
        OkHttpUtil.syncDataPost(this, refreshLayout, "/rs/android/disk/disks", new JSONObject(),  new CallBack() {
            @Override
            public void slove(JSONObject jsonObject) {
                adapter.jsonArray.addAll(jsonObject.getJSONArray("data"));
                adapter.notifyDataSetChanged();
            }
        });
    }




    void left() {
        finish();
    }

    void right() {
        // The item index picks the source. 0 is documents via the file picker (request 1024, up to
        // 9 files with the listed suffixes). 1 is media, handled under CHOOSE_REQUEST. 2 is any file via
        // ACTION_GET_CONTENT (request 1084).
        final String[] items = new String[]{"文档","图片 视频 音频","其它"};
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("选择上传类型");
        builder.items(items);
        builder.negativeColor(Color.parseColor("#CCCCCC"));
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if(which == 0){
                    Intent intent = new Intent(CloudStorageActivity.this, NormalFilePickActivity.class);
                    intent.putExtra("MaxNumber",9);
                    intent.putExtra("Suffix",new String[] {"xlsx","xls","doc","docx","ppt","pptx","pdf"});
                    startActivityForResult(intent, 1024);
                }else if(which == 1){
                    PublicUtil.choseImage(CloudStorageActivity.this);
                }else{
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");//设置类型，我这里是任意类型，任意后缀的可以这样写。
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent,1084);
                }
            }
        });
        builder.build().show();
    }

    public void delFile(String id) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            // The delFile tag makes the shared callBack answer with a toast and a list reload.
            OkHttpUtil.syncDataPostRequestBody(this,"delFile", "/rs/android/disk/diskDel", jsonObject, callBack);
    }

    /**
     * Holds the current batch; each new pick replaces it, and batchFileDone compares its count
     * against this list's size.
     */
    List<LocalMedia> selectList;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, which leaves the previous selectList in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1024://文档
                    selectList = new ArrayList<>();
                    // Each picked document path is wrapped in a LocalMedia, so all three sources
                    // give uploadFile() the same list type.
                    ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
                    for (int i = 0; i < list.size(); i++) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(list.get(i).getPath());
                        selectList.add(localMedia);
                    }
                    uploadFile();
                    break;
                case PublicUtil.CHOOSE_REQUEST:
                    //图片和视频
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (int a = 0; a < selectList.size(); a++) {
                    }
                    uploadFile();

                    break;
                case 1084://其它
                    Uri uri = data.getData();
                    String scheme = uri.getScheme();
                    String filePath = "";
                    if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                        filePath = uri.getPath();
                    }

                    // Whichever branch runs, its result is the path used, for file and content
                    // URIs alike.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        //4.4以上系统使用这个方法获取文件路径
                        filePath = FileUtil.getPath(this, uri);
                    } else {
                        filePath = FileUtil.getRealPathFromURI(this, uri);
                    }
                    // A single picked file forms a one-item batch, so batchFileDone finishes after
                    // one save or failure.
                    selectList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(filePath);
                    selectList.add(localMedia);
                    uploadFile();
                    break;
            }
        }
    }

    //开始上传文件
    public void uploadFile() {
        if (PublicUtil.ckLt(selectList)) {
            showDialogProgress();
            // This counter is reset for each batch. The callback counts diskSave replies and
            // failed uploads against selectList.size() to know when the whole batch is done.
            syncDataNum = 0;
            // All sizes are checked before any upload starts, so one oversized file stops the
            // whole batch and nothing is sent. A file reporting length 0, such as a path that
            // cannot be read, passes this check.
            for (int i = 0; i < selectList.size(); i++) {
                File file = new File(selectList.get(i).getPath());
                long fileLength = file.length();
                if (fileLength > 0 && fileLength > QuanStatic.maxFileLength) {
                    PublicUtil.dismissDialogProgress();
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.title("文件上传提示");
                    // The byte limit is divided by 1024 twice to show it in megabytes.
                    builder.content("不能上传大于 " + PublicUtil.formateNumber("0", QuanStatic.maxFileLength / 1024 / 1024) + "M 的文件,请您重新选择文件后在进行上传");
                    builder.negativeText("关闭");
                    builder.negativeColor(Color.parseColor("#CCCCCC"));
                    builder.build().show();
                    return;
                }
            }
            for (int i = 0; i < selectList.size(); i++) {
                File file = new File(selectList.get(i).getPath());
                String fileName = file.getName();
                // The suffix is the text after the last dot, e.g. photo.jpg gives jpg, and a name
                // with no dot gives the whole name. The match is case-sensitive, so JPG files skip
                // compression.
                String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                if ("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix)) {
                    uploadImage(file);
                } else {
                    uploadFile(file);
                }
            }
        }
    }

    void showDialogProgress() {
        PublicUtil.showDialogProgress(context, "正在上传文件...");
    }

    void uploadImage(File file) {
        // Only images go through Luban. ignoreBy(400) leaves files under 400 KB uncompressed. The
        // upload starts from onSuccess, or with the original file when compression fails.
        Luban.with(this)
                .load(file)
                .ignoreBy(400)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is uploaded with the same upload tag as uncompressed
                        // files, so the callback treats both alike.
                        OssUtils.uploadOssFile(CloudStorageActivity.this,"upload", file, "cloudStorage",callBack);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Not compressed: the picked image is uploaded as it is.
                        uploadFile(file);
                    }
                }).launch();
    }


    /**
     * Sends one file unchanged; this is separate from the no-argument uploadFile(), which runs the
     * whole batch.
     */
    void uploadFile(File file) {
        OssUtils.uploadOssFile(this,"upload", file, "cloudStorage",callBack);
    }

    /**
     * Single callback for uploads, disk saves and deletes. It branches on the origin string in the
     * reply, matching the tags this class passes. A file moves from upload to diskSave and then to
     * batchFileDone.
     */
    private CallBack callBack = new CallBack() {
        @Override
        public void slove(JSONObject jsonObject) {
            String origin = jsonObject.getString("origin");
            if("upload".equals(origin)){
                // The upload's key, name and length are registered with the disk service, and its
                // diskSave reply completes that file.
                syncData(jsonObject.getString("key"), jsonObject.getString("fileName"), jsonObject.getString("fileLength"));
            }else if("diskSave".equals(origin)){
                batchFileDone();
            }else if("delFile".equals(origin)){
                PublicUtil.toast(context, "删除文件成功");
                refreshLayout.startRefresh();

            }
        }

        /**
         * A failed upload ends its file of the batch as a save does, so the saved ones are shown.
         */
        @Override
        public void fail(JSONObject jsonObject) {
            batchFileDone();
        }
    };

    /**
     * Counts the finished files of the current batch; uploadFile() resets it to 0.
     */
    int syncDataNum = 0;

    /**
     * One file of the batch is saved or has failed. The list reloads only after the last one.
     */
    void batchFileDone() {
        syncDataNum++;
        // Example: a batch of three files finishes when the third save or failure brings the count
        // to 3; only that call hides the progress dialog and reloads. Because equality is tested,
        // the reload fires once per batch.
        if(syncDataNum==selectList.size()){
            PublicUtil.dismissDialogProgress();
            refreshLayout.startRefresh();
        }
    }

    void syncData(String key, String fileName, final String fileLength) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("fileName", fileName);
            jsonObject.put("size", fileLength);
            OkHttpUtil.syncDataPostRequestBody(this,"diskSave", "/rs/android/disk/diskSave", jsonObject, callBack);
    }

    public void setRefreshLayout() {
        listView.setAdapter(adapter);
        refreshLayout.setFloatRefresh(true);
        // Both pull gestures are off; reloads come only from startRefresh calls at startup, after
        // a delete and after a batch.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new ProgressLayout(context));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Clearing first keeps rows from being duplicated, since loadData appends.
                adapter.jsonArray.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

            }
        });
        refreshLayout.startRefresh();
    }



}

/*
 * Lets a user write a feedback entry with attachments and submit it, or, when launched with method
 * "detail", shows an existing entry read-only with its read status and attachments. Attachments
 * live in fileDatas as JSON records: pickers add records, list rows remove them, and the submit
 * chain marks them uploaded. Submitting is a loop in which outSubmit uploads the first record not
 * yet uploaded and returns, and the upload callback calls outSubmit again until every record holds
 * an OSS key and the form is posted. Leaving through left() reports result code 1024 with the
 * entry id whenever isBackReload was set.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.FileUtils;
import com.selmera.huicy.R;
import com.selmera.huicy.item.FeedbackAddFileItem;
import com.selmera.huicy.item.FeedbackAddFileItem_;
import com.selmera.huicy.item.SimpleTitleValueItem;
import com.selmera.huicy.item.SimpleTitleValueItem_;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.FileUtil;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OssUtils;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vincent.filepicker.filter.entity.NormalFile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@EActivity(R.layout.activity_feedback_add)
public class FeedbackAddActivity extends BaseActivity {
    @ViewById
    TextView title;
    @ViewById
    LinearLayout outItems;
    @ViewById
    EditText issueDescription;
    @ViewById
    EditText advice;
    @ViewById
    LinearLayout outSubmit;
    @ViewById
    LinearLayout outDetailShow;
    @ViewById
    TextView advisorName;
    @ViewById
    TextView advisorDept;
    @ViewById
    TextView advisorPosition;
    @ViewById
    TextView createTime;
    @ViewById
    LinearLayout outReadStatusList;
    @ViewById
    LinearLayout readStatusListItems;
    @ViewById
    ImageView imgChose;
    @ViewById
    LinearLayout outHasRead;
    @ViewById
    TextView hasRead;

    /**
     * Attachment records, each with encoded, path, name, ext, isUpload and isCanDel; the submit
     * chain adds index and fileDataKey. Shared by the picker results, the row delete callbacks and
     * the upload callbacks.
     */
    JSONArray fileDatas = new JSONArray();
    Context context;
    /**
     * The launch intent; its "method" and "id" extras are read again in outChose, loadData and
     * left.
     */
    Intent intent;

    /**
     * When true, left() returns result 1024 to the caller; set after a detail load and after a
     * submit reply.
     */
    boolean isBackReload = false;

    @AfterViews
    void onCreate() {
        context = this;
        intent = this.getIntent();
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));

        // Every launch must carry a non-null "method" extra, since contentEquals is called on it
        // directly; any value other than "detail" leaves the form editable for a new entry.
        String method = intent.getStringExtra("method");
        if (method.contentEquals("detail")) {
            // 详情了，请求数据
            title.setText("建议反馈明细");
            imgChose.setVisibility(View.GONE);
            outSubmit.setVisibility(View.GONE);
            loadData();
        }
    }

    /**
     * Fetches the entry named by the "id" extra and fills the read-only fields in the reply
     * callback. Reader rows are built only when readStatusList is present; otherwise the single
     * hasRead flag is shown. Server attachments enter fileDatas as already uploaded and not
     * deletable, so the submit size check and upload loop skip them.
     */
    void loadData() {
        JSONObject json = new JSONObject();
        json.put("adviceId", intent.getStringExtra("id"));
        OkHttpUtil.syncDataPost(this, "origin", "/rs/android/advice/detail", json, (res) -> {
            // 读取成功.
            JSONObject data = res.getJSONObject("data");
            advisorName.setText(data.getString("advisorName"));
            advisorDept.setText(data.getString("advisorDept"));
            advisorPosition.setText(data.getString("advisorPosition"));
            createTime.setText(data.getString("createTime"));
            issueDescription.setText(data.getString("issueDescription"));
            advice.setText(data.getString("advice"));
            JSONArray readStatusList = data.getJSONArray("readStatusList");
            if (readStatusList != null) {
                for (int i = 0; i < readStatusList.size(); i++) {
                    JSONObject readStatus = readStatusList.getJSONObject(i);
                    // Each reader row gets title "name(position)", e.g. readerName X and
                    // readerPosition Y give "X(Y)", and value 已读 (read) or 未读 (unread) from
                    // hasRead.
                    readStatus.put("title", readStatus.getString("readerName") + "(" + readStatus.getString("readerPosition") + ")");
                    if (readStatus.getBooleanValue("hasRead")) {
                        readStatus.put("value", "已读");
                    } else {
                        readStatus.put("value", "未读");
                    }

                    SimpleTitleValueItem item = SimpleTitleValueItem_.build(context);
                    item.initView(readStatus, (json2) -> {
                        // do nothing
                    });
                    isBackReload = true;
                    readStatusListItems.addView(item);
                }
                outDetailShow.setVisibility(View.VISIBLE);
                outReadStatusList.setVisibility(View.VISIBLE);
            } else {
                isBackReload = true;
                outHasRead.setVisibility(View.VISIBLE);
                if (data.getBooleanValue("hasRead")) {
                    hasRead.setText("已读");
                } else {
                    hasRead.setText("未读");
                }

            }

            // 附件列表
            JSONArray attachmentList = data.getJSONArray("attachmentList");
            if (attachmentList != null) {
                for (int i = 0; i < attachmentList.size(); i++) {
                    JSONObject file = attachmentList.getJSONObject(i);
                    // The server id becomes the record's encoded key and ossUrl its path, with
                    // isUpload true and isCanDel false.
                    addFileDatas(file.getString("id"), file.getString("ossUrl"), true, false);
                }
                initOutItems();
            }
        });
    }

    /**
     * Offers a choice between the image picker and the system file chooser, only while fewer than
     * ten records exist and only outside detail mode.
     */
    @Click
    void outChose() {
        if (fileDatas.size() < 10) {
            if (!intent.getStringExtra("method").contentEquals("detail")) {
                String[] stringArray = new String[]{"图片", "其它"};
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title("选择上传类型");
                builder.items(stringArray);
                builder.negativeColor(Color.parseColor("#CCCCCC"));
                builder.itemsCallback((dialog, itemView, position, text) -> {
                    if (position == 0) {
                        // 选择图片
                        PublicUtil.choseImage(FeedbackAddActivity.this, PictureMimeType.ofImage(), 2);
                    } else {
                        // 选择其它文件
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Request code 1084 routes the returned content URI to the path-resolving
                        // branch in onActivityResult.
                        startActivityForResult(intent, 1084);
                    }
                });
                builder.build().show();
            }
        } else {
            PublicUtil.toast(context, "不能在选择更多的附件了.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1024:
                    ArrayList<NormalFile> files = data.getParcelableArrayListExtra("ResultPickFILE");
                    for (int i = 0; i < files.size(); i++) {
                        addFileDatas(PublicUtil.uuid(), files.get(i).getPath(), false, true);
                    }
                    break;
                case PublicUtil.CHOOSE_REQUEST:
                    List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < medias.size(); i++) {
                        addFileDatas(PublicUtil.uuid(), medias.get(i).getPath(), false, true);
                    }
                    break;
                case 1084: // 本地文件管理器
                    Uri uri = data.getData();
                    String path = null;
                    // Above KITKAT (API 19) the URI is resolved through FileUtil.getPath,
                    // otherwise through getRealPathFromURI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        path = FileUtil.getPath(this, uri);
                    } else {
                        path = FileUtil.getRealPathFromURI(this, uri);
                    }
                    addFileDatas(PublicUtil.uuid(), path, false, true);
                    break;
            }
            initOutItems();
        }
    }

    // 添加文件数据
    public void addFileDatas(String encoded, String path, boolean isUpload, boolean isCanDel) {
        JSONObject json = new JSONObject();
        json.put("encoded", encoded);
        json.put("path", path);
        json.put("name", FileUtils.getFileNameNoExtension(path));
        json.put("ext", PublicUtil.ext(json.getString("path")));
        json.put("isUpload", isUpload);
        json.put("isCanDel", isCanDel);
        fileDatas.add(json);
    }

    // 初始化FeedbackAddItem
    public void initOutItems() {
        outItems.removeAllViews();
        for (int i = 0; i < fileDatas.size(); i++) {
            FeedbackAddFileItem item = FeedbackAddFileItem_.build(context);
            item.initView(this, fileDatas.getJSONObject(i), (json) -> {
                // 如果删除了，将文件数据中的该项也删除掉
                if (json.getString("method").contentEquals("del")) {
                    for (int j = 0; j < fileDatas.size(); j++) {
                        JSONObject fileData = fileDatas.getJSONObject(j);
                        if (json.getString("encoded").contentEquals(fileData.getString("encoded"))) {
                            fileDatas.remove(j);
                        }
                    }
                }
            });
            outItems.addView(item);
        }
    }

    /**
     * Counts every outSubmit call, including each re-entry from an upload callback; from the
     * thirtieth call on, outSubmit does nothing.
     */
    int submitCount = 0;

    @Click
    void outSubmit() {
        submitCount++;
        if (submitCount < 30) {
            PublicUtil.showDialogProgress(context, "正在上传文件...");
            // Only records not yet uploaded are size-checked, and one oversized file stops the
            // whole submit before any upload starts. The dialog shows the limit in whole megabytes
            // by integer division, e.g. a limit of 15,000,000 bytes shows as 14M.
            int maxFileLength = 5 * QuanStatic.maxFileLength;
            for (int i = 0; i < fileDatas.size(); i++) {
                JSONObject fileData = fileDatas.getJSONObject(i);
                if (fileData.getBooleanValue("isUpload") == false) {
                    if (new File(fileData.getString("path")).length() > maxFileLength) {
                        PublicUtil.dismissDialogProgress();
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.title("文件上传提示");
                        builder.content("不能上传大于 " + PublicUtil.formateNumber("0", maxFileLength / (1024 * 1024)) + "M 的文件,请您重新选择文件后在进行上传");
                        builder.negativeText("关闭");
                        builder.negativeColor(Color.parseColor("#CCCCCC"));
                        builder.build().show();
                        return;
                    }
                }
            }
                String ossKeys = "";
                // Each pass restamps index with the current position, starts the upload for the
                // first record not yet uploaded and returns; its callback re-enters outSubmit.
                // Keys of uploaded records are joined with trailing commas. Trace for new files A,
                // B, C: pass 1 uploads A and moves it to the end (B, C, A), pass 2 uploads B (C,
                // A, B), pass 3 uploads C (A, B, C), pass 4 finds all uploaded and sends keys in
                // order A, B, C.
                for (int i = 0; i < fileDatas.size(); i++) {
                    JSONObject resourceData = fileDatas.getJSONObject(i);
                    // 初始化文件data的key
                    resourceData.put("index", i);
                    // 上传该文件
                    if (!resourceData.getBooleanValue("isUpload")) {
                        String ext = resourceData.getString("ext");
                        // Only lower-case png, jpg and jpeg extensions go through compression;
                        // anything else is uploaded as it is.
                        if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                            uploadImage(resourceData);
                        } else {
                            uploadFile(resourceData);
                        }
                        return;
                    } else {
                        ossKeys += resourceData.getString("fileDataKey") + ",";
                    }
                }

                // Reached only when no record is left to upload, which includes an empty list,
                // where ossKeys stays empty.
                JSONObject json = new JSONObject();
                json.put("issueDescription", issueDescription.getText().toString());
                json.put("advice", advice.getText().toString());
                json.put("ossKeys", PublicUtil.subStr(ossKeys));

                // The reply callback closes the progress dialog, shows the server's message, sets
                // isBackReload and leaves through left(), so the caller receives result 1024.
                OkHttpUtil.syncDataPost(this, "origin", "/rs/android/advice/submit", json, (res) ->{
                    PublicUtil.dismissDialogProgress();
                    PublicUtil.toast(context, res.getString("message"));
                    isBackReload = true;
                    left();
                });
        }
    }

    /**
     * Compresses the image with Luban, which leaves files under 400 KB as they are, then uploads
     * the result (or the original, when compression fails) and continues the submit chain.
     */
    void uploadImage(JSONObject json) {
        File f = new File(json.getString("path"));
        Luban.with(this)
                .load(f)
                .ignoreBy(400)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is what goes to OSS under "feedback", but the flags
                        // and key are written to the original record, which is moved by the index
                        // stamped in the current pass before outSubmit continues.
                        OssUtils.uploadOssFile(FeedbackAddActivity.this, "upload", file, "feedback", (res) -> {
                            // 上传成功后改变标识符
                            json.put("isUpload", true);
                            json.put("fileDataKey", PublicUtil.escape(res.getString("key")));
                            // 清除掉该数据，并重新添加，让指针指向下一个
                            fileDatas.remove(json.getIntValue("index"));
                            fileDatas.add(json);
                            // 再次提交数据
                            outSubmit();
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Not compressed: the picked image is uploaded as it is.
                        uploadFile(json);
                    }
                }).launch();
    }

    /**
     * Uploads the file at the record's own path and continues the chain as the image branch does:
     * mark uploaded, store the escaped OSS key, move the record to the end, call outSubmit.
     */
    void uploadFile(JSONObject json) {
        File f = new File(json.getString("path"));
        OssUtils.uploadOssFile(FeedbackAddActivity.this, "upload", f, "feedback", (res) -> {
            json.put("isUpload", true);
            json.put("fileDataKey", PublicUtil.escape(res.getString("key")));
            fileDatas.remove(json.getIntValue("index"));
            fileDatas.add(json);
            outSubmit();
        });
    }

    @Click
    void left() {
        if(isBackReload) {
            Intent intent = new Intent();
            intent.putExtra("id", this.intent.getStringExtra("id"));
            this.setResult(1024, intent);
        }
        FeedbackAddActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        left();
    }
}

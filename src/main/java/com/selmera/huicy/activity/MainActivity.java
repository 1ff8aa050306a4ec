/*
 * Launch screen that decides where the user goes next. onCreate finishes a duplicate launcher
 * instance, records screen metrics, opens the database helper, checks runtime permissions and
 * creates the shared OkHttpClient. initStatic runs once all five permissions are granted (or
 * directly below Android M): it creates the file and image folders, loads two notice settings into
 * QuanStatic.staMap and calls checkIsFirst. That reads the "isfirst" setting and either logs in
 * again with the cached user through syncDataPost, or opens the login or referral screen. Failed
 * or malformed replies show a dialog whose only button leads to login.
 */
package com.selmera.huicy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.fundamental.widget.shortcutbadger.ShortcutBadger;
import com.selmera.huicy.model.BaseModel;
import com.selmera.huicy.model.UserModel;
import com.selmera.huicy.utils.CallBack;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.NetworkUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    public static final String RECEIVER_ACTION = "location_in_background";

    Context context;

    /**
     * Checked in onActivityResult; a result with this code runs the permission check again on
     * Android M and later.
     */
    int REQUEST_CODE_WRITE_SETTINGS = 10083;

    /**
     * Plain method called by the subclass once the content view is set, not the lifecycle
     * onCreate(Bundle).
     */
    void onCreate() {
        // Example: when the launcher icon is tapped while the app's task already exists, this
        // instance is not the task root, and finishing it brings back the running task instead of
        // starting over.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        context = this;

        PublicUtil.getStateBarHeight(this);

        PublicUtil.getAndroiodScreenProperty(this);

        QuanStatic.dataHelper = DBHelper.getHelper(context);

        addProjectPermission();

        ShortcutBadger.removeCount(context);
        PublicUtil.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Each of the five permissions not yet granted is added to one request with code 127 and
     * clears ckFlag; in that case initStatic waits for onRequestPermissionsResult.
     */
    public void addProjectPermission() {
        boolean ckFlag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList();
            if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                ckFlag = false;
            }

            if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                ckFlag = false;
            }
            if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ckFlag = false;
            }
            if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                ckFlag = false;
            }
            if (!(checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
                permissions.add(Manifest.permission.CALL_PHONE);
                ckFlag = false;
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 127);
            }
            if (ckFlag) {
                initStatic();
            }
        } else {
            initStatic();
        }
    }

    public void initStatic() {
        //创建文件夹
        initFilePath();
        initImagesPath();
        PublicUtil.initColors();

        // The same folder that initImagesPath has just created.
        QuanStatic.imgPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/images/";
        // When the system has no default notification sound, QuanStatic.ringtone keeps its
        // previous value.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (uri != null) {
            QuanStatic.ringtone = RingtoneManager.getRingtone(this, uri);
        }
        try {
            Dao<BaseModel, Integer> dao = QuanStatic.dataHelper.getDao(BaseModel.class);
            // Expects rows of type "def" with codes recMsgNotice and playNoticeSound; their values
            // are copied into staMap for other screens.
            BaseModel msgNotice = dao.queryBuilder().where().eq("type", "def").and().eq("code", "recMsgNotice").queryForFirst();
            QuanStatic.staMap.put("recMsgNotice", msgNotice.getValue());
            BaseModel noticeSound = dao.queryBuilder().where().eq("type", "def").and().eq("code", "playNoticeSound").queryForFirst();
            QuanStatic.staMap.put("playNoticeSound", noticeSound.getValue());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        checkIsFirst();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                addProjectPermission();
            }
        }
    }

    /**
     * Expects a "def" row with code isfirst; a value that cnIt turns into 0 leads to the login
     * paths, any other value to the referral screen.
     */
    void checkIsFirst() {
        try {
            Dao<BaseModel, Integer> dao = QuanStatic.dataHelper.getDao(BaseModel.class);
            BaseModel base = dao.queryBuilder().where().eq("type", "def").and().eq("code", "isfirst").queryForFirst();
            String isfirst = base.getValue();

            if (PublicUtil.cnIt(isfirst) == 0) {
                // Checked without a toast, so a missing network leads silently to the login
                // screen.
                if (NetworkUtil.checkNetworkNoToast(context)) { //有网络
                    Dao<UserModel, Integer> userDao = QuanStatic.dataHelper.getDao(UserModel.class);
                    List<UserModel> userList = userDao.queryBuilder().orderBy("i", false).query();
                    if (PublicUtil.ckLt(userList)) { //数据库有密码
                        JSONObject params = new JSONObject();
                        // The session of the last login stands for the password, which is not kept.
                        params.put("token", OtherUtil.getSessionId(context));
                        // Username and password come from the newest cached row, ordered by "i"
                        // descending as in LoginActivity.
                        params.put("password", userList.get(0).getPassword());
                        params.put("username", userList.get(0).getUsername());
                        params.put("type", "android");
                        params.put("code", PublicUtil.getMacAddress(context));
                        params.put("deviceName", "android");

                        // Only a reply with code 200 reaches initUser; syncDataPost sends any
                        // other code to the login screen.
                        syncDataPost(this, "origin", "/rs/android/login", params, msg -> {
                            PublicUtil.logd("account: " + msg.getIntValue("code"));
                            initUser(msg);
                        });
                    } else {  //数据库无密码
                        jumpLogin();
                    }
                } else {   //无网络
                    jumpLogin();
                }
            } else {
                jumpReferral();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the same user fields as LoginActivity.loginFinish, saves log entry 1004 with the nick
     * name, then opens the index screen. Any exception stops before jumpIndex, leaving this screen
     * shown.
     */
    void initUser(JSONObject result) {
        try {
            OtherUtil.updateUserInfo(context, result.getString("data"));
            OtherUtil.updateSessionId(context, QuanStatic.user.getString("sessionId"));
            QuanStatic.staMap.put("tribeId", QuanStatic.user.getString("tribeId"));
            QuanStatic.staMap.put("avatar", QuanStatic.user.getString("avatar"));
            JSONObject params = new JSONObject();
            params.put("nickName", QuanStatic.user.getString("nickName"));
            OtherUtil.saveLogs(context, 1004, params.toJSONString());
            jumpIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void jumpIndex() {
        IndexActivity_.intent(context).start();
    }

    void jumpLogin() {
        LoginActivity_.intent(context).start();
    }

    void jumpReferral() {
        ReferralActivity_.intent(context).start();
    }

    /**
     * mkdir creates one level only, which is enough here because getFilesDir returns an existing
     * folder.
     */
    void initImagesPath() {
        String imgPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/images/";
        // 判断目录是否存在
        File file = new File(imgPath);
        if (!file.exists()) {
            PublicUtil.logd("不存在文件夹,创建文件夹");
            // 创建目录
            file.mkdir();
        }
    }

    void initFilePath() {
        String imgPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/file/";
        // 判断目录是否存在
        File file = new File(imgPath);
        if (!file.exists()) {
            // 创建目录
            file.mkdir();
        }
    }

    /**
     * Does nothing and never calls back when checkNetwork fails. A url without "http" anywhere in
     * it is prefixed with the base URL; otherwise it is used as given. The request is form-encoded
     * from params, carries the stored session id as a header and runs asynchronously.
     */
    public void syncDataPost(final Activity activity, final String origin, String url, JSONObject params, final CallBack callBack) {
        if (NetworkUtil.checkNetwork(activity)) {
            FormBody.Builder builder = new FormBody.Builder();
            builder = PublicUtil.builderToString(builder, params);
            if (url.indexOf("http") == -1) {
                url = OtherUtil.getBaseUrl(activity) + url;
            }
            PublicUtil.logd(url);
            Request.Builder requestBuilder = new Request.Builder().url(url).post(builder.build());
            requestBuilder.addHeader("sessionId", OtherUtil.getSessionId(activity));
            Request request = requestBuilder.build();
            PublicUtil.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    PublicUtil.logd(e.toString());
                    // OkHttp calls this on its own thread: the dialog is built on the UI thread.
                    activity.runOnUiThread(() -> showErrorMessage(activity, 1000));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on OkHttp's thread, since string() blocks; all handling
                    // after that happens on the UI thread.
                    final String responseData = response.body().string();
                    activity.runOnUiThread(() -> {
                        try {
                            // Checks run in order: an empty body gives error 1001, non-JSON gives
                            // 1002, and a code other than 200 opens login. On success, origin is
                            // added so that a callback can tell requests apart.
                            if (!PublicUtil.ckSt(responseData)) {
                                showErrorMessage(activity, 1001);
                                return;
                            }
                            if (!PublicUtil.isJson(responseData)) {
                                showErrorMessage(activity, 1002);
                                return;
                            }
                            JSONObject result = JSONObject.parseObject(responseData);
                            if (200 == result.getIntValue("code")) {
                                result.put("origin", origin);
                                callBack.slove(result);
                            } else {
                                jumpLogin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs for every reply that reaches this block, including errors and
                            // exceptions thrown by the callback.
                            PublicUtil.dismissWaitingDialog();
                        }
                    });
                }
            });
        }
    }

    /**
     * Types 1000, 1001 and 1002 each have their own message; any other type gives empty content.
     * Whichever message is shown, the button opens the login screen.
     */
    public void showErrorMessage(Context context, int type) {
        String message = "";
        if (type == 1000) {
            message = "网关超时504";
        } else if (type == 1001) {
            message = "无内容204";
        } else if (type == 1002) {
            message = "非法字符串608";
        }
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("消息提示");
        builder.content(message);
        builder.positiveText("跳转到登录页");
        builder.onPositive((dialog, which) -> {
            jumpLogin();
        });
        builder.build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        boolean ckFlag = true; // 默认赋值
        for (int i = 0; i < grantResults.length; i++) {
            // A permission refused for good (or never granted, as storage on newer systems) is not
            // asked for again, or the request would repeat without end.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && shouldShowRequestPermissionRationale(permissions[i])) {
                ckFlag = false;
            }
        }
        if (!ckFlag) {
            addProjectPermission();
        } else {
            initStatic();
        }

    }
}

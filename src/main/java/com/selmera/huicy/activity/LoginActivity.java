/*
 * Login screen: it checks that both fields are filled, posts the credentials to the login endpoint
 * and, on a reply with code 200 and data, stores the user info and session, replaces the cached
 * UserModel rows and opens the index screen. A long press on loginById opens a dialog that logs in
 * by user ID and feeds its reply into the same loginFinish path. When the views are ready,
 * onCreate puts the database helper into the shared QuanStatic.dataHelper, fills the fields from
 * the newest cached row and registers with the WeChat SDK. Back must be pressed twice within two
 * seconds to reach the home screen.
 */
package com.selmera.huicy.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.R;
import com.selmera.huicy.model.UserModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.NetworkUtil;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.j256.ormlite.dao.Dao;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

import java.sql.SQLException;
import java.util.List;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Set to this in onCreate, which runs only after the views are bound; every handler below uses
     * it for toasts, dialogs and intents.
     */
    Context context;
    @ViewById
    EditText username;
    @ViewById
    EditText password;

    private IWXAPI api;
    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;

    @Click(R.id.right)
    void right() {
        startActivity(new Intent(context, RegisterActivity_.class));
    }

    @Click(R.id.outResetPwd)
    void outResetPwd() {
        PublicUtil.toast(context, "还未开放");
    }

    @Click(R.id.outUserLogin)
    void outUserLogin() {
        PublicUtil.hideInput(this);
        // Only emptiness is checked here: any non-empty text passes, whatever its format.
        if (username.getText().toString().isEmpty()) {
            PublicUtil.toast(context, "账号格式不正确");
            return;
        }
        if (password.getText().toString().isEmpty()) {
            PublicUtil.toast(context, "密码格式不正确");
            return;
        }

        // The reply goes to loginFinish through the callback; code carries the device MAC address
        // from PublicUtil.
        JSONObject map = new JSONObject();
        map.put("password", password.getText().toString());
        map.put("username", username.getText().toString());
        map.put("type", "android");
        map.put("code", PublicUtil.getMacAddress(context));
        map.put("deviceName", "android");
        OkHttpUtil.syncDataPost(this, "origin", "/rs/android/login", map, this::loginFinish);
    }

    @Click(R.id.left)
    void left() {
        onBackPressed();
    }

    @LongClick(R.id.loginById)
    void loginById() {
        // The typed ID is sent to loginById, and its reply reaches loginFinish only when its
        // origin field equals "loginById".
        new MaterialDialog.Builder(context)
                .title("请输入用户ID")
                .content("内容")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("输入用户ID", null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        JSONObject map = new JSONObject();
                        map.put("id", input.toString());
                        // The user's password from the form: the server checks it as for any login.
                        map.put("password", password.getText().toString());
                        OkHttpUtil.syncDataPostRequestBody(LoginActivity.this, "loginById", "/rs/android/loginById", map, json -> {
                            String origin = json.getString("origin");
                            if ("loginById".equals(origin)) {
                                loginFinish(json);
                            }
                        });
                    }
                })
                .positiveText("确定")
                .show();

    }


    /**
     * Success needs both code 200 and data that passes ckSt; any other reply shows the failure
     * toast. An exception, for example from a DAO call, is only printed, so no toast appears and
     * the screen stays as it is.
     */
    void loginFinish(JSONObject json) {
        try {
            if (200 == json.getIntValue("code")) {
                if (PublicUtil.ckSt(json.getString("data"))) {
                    OtherUtil.updateUserInfo(context, json.getString("data"));
                    OtherUtil.updateSessionId(context, QuanStatic.user.getString("sessionId"));
                    QuanStatic.staMap.put("tribeId", QuanStatic.user.getString("tribeId"));
                    QuanStatic.staMap.put("avatar", QuanStatic.user.getString("avatar"));
                    // Every UserModel row is deleted before one is created, so after a login the
                    // table holds just this user.
                    QuanStatic.dataHelper.getDao(UserModel.class).deleteBuilder().delete();
                    Dao<UserModel, Integer> userDao = QuanStatic.dataHelper.getDao(UserModel.class);
                    // Only the user name is kept: the next start logs in with the session, not a password.
                    UserModel info = new UserModel();
                    info.setUsername(username.getText().toString());
                    userDao.create(info);
                    // This screen is not finished here, so it stays below the index screen in the
                    // back stack.
                    IndexActivity_.intent(context).start();
                    return;
                }
            }
            PublicUtil.toast(context, "登录失败");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the AndroidAnnotations subclass after the views are bound, not by the Android
     * lifecycle; username and password must already be set.
     */
    @AfterViews
    void onCreate() {
        context = this;
        QuanStatic.dataHelper = DBHelper.getHelper(context);
        PublicUtil.initBarHeight(this, findViewById(R.id.outBar));
        NetworkUtil.checkNetwork(context);
        try {
            Dao<UserModel, Integer> userDao = QuanStatic.dataHelper.getDao(UserModel.class);
            // Sorted by column "i" descending, so get(0) is the row with the largest "i"; ckLt
            // guards against an empty list.
            List<UserModel> userList = userDao.queryBuilder().orderBy("i", false).query();
            if (PublicUtil.ckLt(userList)) {
                username.setText(PublicUtil.cnSt(userList.get(0).getUsername()));
                password.setText(PublicUtil.cnSt(userList.get(0).getPassword()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The same id string goes to createWXAPI and registerApp; the handle is kept in api.
        api = WXAPIFactory.createWXAPI(this, "", true);
        api.registerApp("");

    }

    @Override
    public void onBackPressed() {
        // Example: with exitTime 0, a press at 10000 ms shows the hint and sets exitTime to 10000;
        // a press at 11500 (1500 ms later) opens home, while one at 12500 (2500 ms later) shows
        // the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            PublicUtil.toast(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Sends the user to the home screen without finishing, so the activity keeps running
            // in the background.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }
}

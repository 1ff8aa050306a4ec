package com.selmera.huicy;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.activity.ReferralActivity_;
import com.selmera.huicy.activity.RegisterActivity_;
import com.selmera.huicy.model.UserModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OkHttpUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start-up routing, login by password and by id, the register screen, an expired session, foreground and background. */
public class StartLoginTest extends AppTestBase {

    private LoginActivity_ login(String username, String password) {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(username);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.outUserLogin).performClick();
        return a;
    }

    @Test
    public void firstStartShowsTheGuideWhichLeadsToLogin() {
        Intent next = waitForStarted(launch());
        assertEquals(ReferralActivity_.class.getName(), next.getComponent().getClassName());

        ReferralActivity_ guide = Robolectric.buildActivity(ReferralActivity_.class, next).setup().get();
        guide.findViewById(R.id.outStart).performClick();
        assertEquals(LoginActivity_.class.getName(), waitForStarted(guide).getComponent().getClassName());
        assertEquals("0", OtherUtil.getSetting(app, "def", "isfirst"));

        // without a saved login the next start opens the login screen
        assertEquals(LoginActivity_.class.getName(), waitForStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void savedLoginLogsInAutomatically() throws Exception {
        OtherUtil.setSetting(app, "def", "isfirst", "0");
        UserModel saved = new UserModel();
        saved.setUsername("lina");
        saved.setPassword("123456");
        DBHelper.getHelper(app).getDao(UserModel.class).create(saved);

        Intent next = waitForStarted(launch());
        assertEquals(IndexActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", QuanStatic.user.getString("userId"));
        assertTrue(OtherUtil.getSessionId(app).length() > 0);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        login("", "123456");
        waitFor("toast", () -> "账号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        login("lina", "");
        waitFor("toast", () -> "密码格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity_ a = login("lina", "wrong");
        waitFor("the server's message", () -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getContentView().getText().length() > 0);
        assertNull(shadowOfStarted(a));
        assertEquals("", OtherUtil.getSessionId(app));
    }

    private static Intent shadowOfStarted(LoginActivity_ a) {
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
    }

    @Test
    public void loginStoresTheUserAndPrefillsNextTime() throws Exception {
        LoginActivity_ a = login("lina", "123456");
        assertEquals(IndexActivity_.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals("李娜", QuanStatic.user.getString("nickName"));
        assertEquals(QuanStatic.user.getString("sessionId"), OtherUtil.getSessionId(app));
        List<UserModel> rows = DBHelper.getHelper(app).getDao(UserModel.class).queryForAll();
        assertEquals(1, rows.size());
        assertEquals("lina", rows.get(0).getUsername());

        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals("lina", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void loginByIdFromTheLongPress() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        a.findViewById(R.id.loginById).performLongClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("1003");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(IndexActivity_.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals("1003", QuanStatic.user.getString("userId"));
    }

    @Test
    public void rightButtonOpensTheRegisterScreen() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        a.findViewById(R.id.right).performClick();
        Intent next = waitForStarted(a);
        assertEquals(RegisterActivity_.class.getName(), next.getComponent().getClassName());
        RegisterActivity_ r = Robolectric.buildActivity(RegisterActivity_.class, next).setup().get();
        r.findViewById(R.id.left).performClick();
        assertTrue(r.isFinishing());
    }

    @Test
    public void expiredSessionGoesBackToLogin() {
        OtherUtil.setSetting(app, "def", "isfirst", "0");
        OtherUtil.updateSessionId(app, "no-such-session");
        OtherUtil.updateUserInfo(app, "{\"userId\":\"1002\"}");
        ActivityController<RegisterActivity_> c = Robolectric.buildActivity(RegisterActivity_.class).setup();
        OkHttpUtil.syncDataPostRequestBody(c.get(), "origin", "/rs/android/task/tasksPersonalCount", new JSONObject(), json -> { });
        assertEquals(LoginActivity_.class.getName(), waitForStarted(c.get()).getComponent().getClassName());
        assertEquals("", OtherUtil.getSessionId(app));
        assertNull(QuanStatic.user);
    }

    @Test
    public void foregroundUploadsTheLogsWhileLoggedIn() {
        ActivityController<LoginActivity_> c = Robolectric.buildActivity(LoginActivity_.class).setup();
        ((EditText) c.get().findViewById(R.id.username)).setText("lina");
        ((EditText) c.get().findViewById(R.id.password)).setText("123456");
        c.get().findViewById(R.id.outUserLogin).performClick();
        waitForStarted(c.get());
        c.pause().stop();
        assertEquals(0, MyApplication.count);
        // back to the front: the 1005 entry and the earlier ones go to the server and leave the device
        c.start();
        String session = OtherUtil.getSessionId(app);
        waitFor("the log upload", () -> ask("/rs/android/log/list", session, new JSONObject()).getJSONArray("data").size() > 0);
        waitFor("the local logs to clear", () -> OtherUtil.getSetting(app, "log", "1005").isEmpty());
    }
}

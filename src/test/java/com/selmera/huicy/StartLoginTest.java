/*
 * Drives the app's start-up and login screens under Robolectric and checks where each step leads,
 * reading the next screen from the intent an activity starts. The tests share app-wide state: the
 * "def" settings (the "isfirst" flag, "baseUrl"), the stored session id, the user held in
 * QuanStatic.user and the UserModel table. Setting "isfirst" to "0" skips the guide, so a launch
 * goes straight to the saved-login check. Most tests act by clicking views, then wait for a toast,
 * a dialog or a started activity, because the server answers asynchronously.
 */
package com.selmera.huicy;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.activity.MainActivity_;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up routing, login by password and by id, the register screen, an expired session, foreground and background. */
public class StartLoginTest extends AppTestBase {

    /**
     * Builds a fresh login screen each call, fills both fields and clicks login, then returns at
     * once without waiting. Callers wait for the outcome themselves: a toast, a server dialog or a
     * started activity.
     */
    private LoginActivity_ login(String username, String password) {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(username);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.outUserLogin).performClick();
        return a;
    }

    @Test
    public void firstStartShowsTheGuideWhichLeadsToLogin() {
        // With no "isfirst" setting stored yet, the first launch routes to the guide rather than
        // to login.
        Intent next = waitForStarted(launch());
        assertEquals(ReferralActivity_.class.getName(), next.getComponent().getClassName());

        ReferralActivity_ guide = Robolectric.buildActivity(ReferralActivity_.class, next).setup().get();
        guide.findViewById(R.id.outStart).performClick();
        assertEquals(LoginActivity_.class.getName(), waitForStarted(guide).getComponent().getClassName());
        // The guide's start button is what stores "isfirst" as "0"; later tests set that value
        // directly to skip the guide.
        assertEquals("0", OtherUtil.getSetting(app, "def", "isfirst"));

        // without a saved login the next start opens the login screen
        assertEquals(LoginActivity_.class.getName(), waitForStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void savedLoginLogsInAutomatically() throws Exception {
        // Skipping the guide and saving a login make the launch take the automatic-login path,
        // which ends on IndexActivity_ with the user and session filled in.
        OtherUtil.setSetting(app, "def", "isfirst", "0");
        saveLogin("lina");

        Intent next = waitForStarted(launch());
        assertEquals(IndexActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", QuanStatic.user.getString("userId"));
        assertTrue(OtherUtil.getSessionId(app).length() > 0);

        // a session the server no longer knows: the login screen
        OtherUtil.updateSessionId(app, "no-such-session");
        assertEquals(LoginActivity_.class.getName(), waitForStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void aSavedLoginThatCannotReachTheServerOffersTheLoginScreen() throws Exception {
        OtherUtil.setSetting(app, "def", "isfirst", "0");
        saveLogin("lina");
        // Pointing "baseUrl" at an address that cannot be reached makes the automatic login fail
        // with the gateway-timeout message; its dialog's positive button then leads to the login
        // screen.
        OtherUtil.setSetting(app, "def", "baseUrl", NOWHERE);
        MainActivity_ main = launch();
        waitFor("the message", () -> showing("网关超时504"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity_.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void aPermissionRefusedForGoodIsNotAskedForAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity_ main = launch();
        // A denied permission makes the launch start the system's request for a result. That
        // record is kept for the answer below, and the plain started record it also leaves is
        // drained, so waitForStarted later sees the next real screen.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();   // its other record
        // the system's answer for a user who refused for good
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // the app goes on to its first screen instead of asking again
        assertEquals(new ComponentName(app, ReferralActivity_.class), waitForStarted(main).getComponent());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // Both format checks reject input before any request, so each shows a toast instead of a
        // server dialog.
        login("", "123456");
        waitFor("toast", () -> "账号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        login("lina", "");
        waitFor("toast", () -> "密码格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong password does reach the server: its message comes back in a dialog, no screen is
        // started and no session is stored.
        LoginActivity_ a = login("lina", "wrong");
        waitFor("the server's message", () -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getContentView().getText().length() > 0);
        assertNull(shadowOfStarted(a));
        assertEquals("", OtherUtil.getSessionId(app));
    }

    /**
     * peekNextStartedActivity looks without consuming the record and gives null when nothing was
     * started.
     */
    private static Intent shadowOfStarted(LoginActivity_ a) {
        return org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
    }

    @Test
    public void loginStoresTheUserAndPrefillsNextTime() throws Exception {
        // A good login stores the session in two places that must match, QuanStatic.user and the
        // settings, and writes one UserModel row holding the username but no password.
        LoginActivity_ a = login("lina", "123456");
        assertEquals(IndexActivity_.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals("李娜", QuanStatic.user.getString("nickName"));
        assertEquals(QuanStatic.user.getString("sessionId"), OtherUtil.getSessionId(app));
        List<UserModel> rows = DBHelper.getHelper(app).getDao(UserModel.class).queryForAll();
        assertEquals(1, rows.size());
        assertEquals("lina", rows.get(0).getUsername());
        assertNull("no password is kept", rows.get(0).getPassword());

        // A new login screen fills the username from that row and leaves the password empty.
        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals("lina", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());

        // the next start logs in with the session, and no request's password reaches the log
        OtherUtil.setSetting(app, "def", "isfirst", "0");
        assertEquals(IndexActivity_.class.getName(), waitForStarted(launch()).getComponent().getClassName());
        // ShadowLog keeps every log call of the test so far, including those of the automatic
        // login just done.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("password=")));
    }

    @Test
    public void loginByIdFromTheLongPress() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The long press opens an input dialog for an id. With the password field still empty the
        // server refuses, so an id is only accepted together with the password typed on the
        // screen.
        a.findViewById(R.id.loginById).performLongClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("1003");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // an id alone is no login
        waitFor("the server's message", () -> showing("用户名或密码错误"));
        assertNull(shadowOfStarted(a));

        ((EditText) a.findViewById(R.id.password)).setText("123456");
        a.findViewById(R.id.loginById).performLongClick();
        d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("1003");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(IndexActivity_.class.getName(), waitForStarted(a).getComponent().getClassName());
        assertEquals("1003", QuanStatic.user.getString("userId"));
    }

    @Test
    public void rightButtonOpensTheRegisterScreen() {
        LoginActivity_ a = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // The right button starts the register screen, whose left button finishes it.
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
        // The register screen serves only as a host activity for the request; an unknown session
        // makes the request's handling clear the session and QuanStatic.user and start login from
        // that host.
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
        // After its only started activity stops, MyApplication.count reads 0, which is how the app
        // sees that it went to the background.
        c.pause().stop();
        assertEquals(0, MyApplication.count);
        // back to the front: the 1005 entry and the earlier ones go to the server and leave the device
        c.start();
        String session = OtherUtil.getSessionId(app);
        waitFor("the log upload", () -> ask("/rs/android/log/list", session, new JSONObject()).getJSONArray("data").size() > 0);
        waitFor("the local logs to clear", () -> OtherUtil.getSetting(app, "log", "1005").isEmpty());
    }
}

package com.selmera.huicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWChannel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.luck.picture.lib.PictureSelectorActivity;
import com.selmera.huicy.activity.AboutActivity_;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.activity.MineSucrActivity_;
import com.selmera.huicy.activity.SettingActivity_;
import com.selmera.huicy.activity.UpdatePwdActivity_;
import com.selmera.huicy.activity.WebActivity_;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.model.UserModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab: profile, head image, personal data, settings, password, about, logout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestBase {
    /**
     * Set by home; every test needs home to run before it touches these fields.
     */
    IndexActivity_ index;
    View tab;

    /** Starts as the launcher does with lina's saved login and opens the me tab. */
    private void home() throws Exception {
        // With the guide marked as seen and a saved login, the launcher goes straight to the tab
        // screen, so building the intent it started gives the index without a login form.
        OtherUtil.setSetting(app, "def", "isfirst", "0");
        saveLogin("lina");
        index = build(waitForStarted(launch()));
        index.findViewById(R.id.outMine).performClick();
        // The fragment's view exists only once the me tab has been clicked.
        tab = index.mineFragment.getView();
        // The name arrives by an HTTP reply, so the wait drives the main looper until it is shown.
        waitFor("the profile", () -> "李娜".equals(text(tab, R.id.displayName)));
    }

    /** Clicks the view and builds the screen that click starts. */
    private static <T extends Activity> T open(Activity from, View root, int id) throws Exception {
        // The click only queues the start; build reads the intent the from activity recorded and
        // sets that activity up.
        root.findViewById(id).performClick();
        return build(waitForStarted(from));
    }

    /**
     * The session id the app stored at login; it becomes empty after logout.
     */
    private String session() {
        return OtherUtil.getSessionId(app);
    }

    /**
     * Reads the profile as the app's current session sees it, so a saved change can be checked
     * without going through the screen.
     */
    private JSONObject profile() {
        return ask("/rs/android/user/profile", session(), new JSONObject()).getJSONObject("data");
    }

    /**
     * Confirms the latest MaterialDialog, which these screens use to ask before changing the
     * password or logging out.
     */
    private static void positive() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Presses an Android dialog's positive button; its click arrives through the looper. */
    private static void alertYes() {
        // Android's own AlertDialog is used by the settings screen for the battery and auto-start
        // questions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour near the corner of what the image view shows, or 0 while it shows nothing. */
    private static int shownColor(ImageView v) {
        // A null view or a drawable that is not a bitmap counts as nothing shown.
        Drawable d = v == null ? null : v.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // The mask drops alpha so colours compare as 0xRRGGBB: a pixel of 0xFF2E7D32 gives
        // 0x2E7D32.
        return b.getPixel(2, 2) & 0xFFFFFF;
    }

    /**
     * Logs in on the server only, without touching the app's stored session; 200 means the
     * password was accepted.
     */
    private int loginCode(String password) {
        JSONObject p = new JSONObject();
        p.put("username", "lina");
        p.put("password", password);
        return ask("/rs/android/login", "", p).getIntValue("code");
    }

    /**
     * The avatar is changed on the server behind the app's back, and only a pull to refresh may
     * bring it onto the screen.
     */
    @Test
    public void profileShowsNameAvatarVersionAndRefreshes() throws Exception {
        home();
        assertEquals("v1.0", text(tab, R.id.version));
        ImageView head = tab.findViewById(R.id.headImg);
        // The first avatar the server sends for lina is expected to show as 0x8E44AD; the changed
        // one as 0x34495E.
        waitFor("the avatar", () -> shownColor(head) == 0x8E44AD);

        JSONObject p = new JSONObject();
        p.put("avatar", "user/huicy/20240601/disk/1004/architecture.png");
        assertEquals(200, ask("/rs/android/user/modifyPersonalInfo", session(), p).getIntValue("code"));
        ((TwinklingRefreshLayout) tab.findViewById(R.id.refreshLayout)).startRefresh();
        waitFor("the new avatar", () -> shownColor(head) == 0x34495E);
    }

    /**
     * Writes a green 32 by 32 PNG where the picker lists files, picks it, and checks that the tab
     * shows it and the server stores it under lina's id.
     */
    @Test
    public void headImageIsUploadedSavedAndShown() throws Exception {
        home();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "head.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tab.findViewById(R.id.headImg).performClick();
        // The tap starts the picker for a result; its intent is kept so the result can be handed
        // back to the index.
        ShadowActivity.IntentForResult pick = shadowOf(index).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick.intent).setup().get();
        // The picker's layout is used by position: child 1 is the file list, child 0 is the button
        // that confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (int i = 0; i < list.getCount(); i++) {
            if ("head.png".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        root.getChildAt(0).performClick();
        // Robolectric does not deliver results between activities, so the picker's result code and
        // intent are passed back by hand.
        shadowOf(index).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The check reads the fragment's view again on each try and guards against it being null.
        waitFor("the new head image", () -> index.mineFragment.getView() != null
                && shownColor(index.mineFragment.getView().findViewById(R.id.headImg)) == 0x2E7D32);
        // 1002 is the id that the logout test finds in the IM online set for lina.
        assertTrue(profile().getString("avatarUrl").endsWith("/headImg/1002/head.png"));
    }

    /**
     * The form is filled from the server's reply, so it is read only after the email field is no
     * longer empty.
     */
    @Test
    public void personalDataOpensFilledAndSaves() throws Exception {
        home();
        MineSucrActivity_ form = open(index, tab, R.id.outMineSucr);
        EditText email = form.findViewById(R.id.email);
        EditText mobile = form.findViewById(R.id.mobile);
        // Until the reply arrives the fields are empty.
        waitFor("the form", () -> email.getText().length() > 0);
        assertEquals("lina@huicy.example", email.getText().toString());
        assertEquals("13800010002", mobile.getText().toString());

        email.setText("li.na@huicy.example");
        mobile.setText("13900010002");
        form.findViewById(R.id.right).performClick();
        // The success toast comes only after the server's reply, so the profile check after it
        // sees the saved values.
        waitToast("个人信息修改成功");
        assertEquals("li.na@huicy.example", profile().getString("email"));
        assertEquals("13900010002", profile().getString("mobile"));
    }

    /**
     * An empty email and a mobile of 10 or 12 digits are stopped by the screen; an email without
     * an at sign is let through and refused by the server.
     */
    @Test
    public void personalDataRefusesEmptyEmailAndBadMobile() throws Exception {
        home();
        MineSucrActivity_ form = open(index, tab, R.id.outMineSucr);
        EditText email = form.findViewById(R.id.email);
        EditText mobile = form.findViewById(R.id.mobile);
        waitFor("the form", () -> email.getText().length() > 0);

        email.setText("");
        form.findViewById(R.id.right).performClick();
        waitToast("邮箱不能为空");
        email.setText("li.na@huicy.example");
        for (String bad : new String[]{"1390001000", "139000100021"}) {
            mobile.setText(bad);
            form.findViewById(R.id.right).performClick();
            waitToast("电话不正确");
            // Both bad numbers give the same toast text, so the toast is cleared or the second
            // wait would pass on the first toast.
            ShadowToast.reset();
        }
        // the server checks what the screen lets through
        email.setText("no-at-sign");
        mobile.setText("13900010002");
        form.findViewById(R.id.right).performClick();
        waitFor("the server's message", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "邮箱格式不正确".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        // Nothing was saved by any of the refused tries.
        assertEquals("lina@huicy.example", profile().getString("email"));
        assertEquals("13800010002", profile().getString("mobile"));
    }

    /**
     * Switching sound off is stored both in the settings row and in the in-memory map; then the
     * two system pages are opened through their confirm dialogs.
     */
    @Test
    public void settingsSwitchesAndSystemPages() throws Exception {
        home();
        SettingActivity_ s = open(index, tab, R.id.outSetting);
        Switch notice = s.findViewById(R.id.recMsgNotice);
        Switch sound = s.findViewById(R.id.playNoticeSound);
        // Both switches start on for a fresh install.
        assertTrue(notice.isChecked() && sound.isChecked());
        sound.performClick();
        assertEquals("0", OtherUtil.getSetting(app, "def", "playNoticeSound"));
        assertEquals("0", QuanStatic.staMap.get("playNoticeSound"));

        Intent doze = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + app.getPackageName()));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "BatteryOptimization";
        // Without an activity that resolves this intent, the settings page for battery
        // optimisation would have nothing to open.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(doze, settingsApp);
        s.findViewById(R.id.outStartInterface).performClick();
        // The tap asks twice: the first yes leads to a second dialog, whose title is checked
        // before it is confirmed too.
        alertYes();
        assertEquals("需要忽略电池优化", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        alertYes();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, waitForStarted(s).getAction());

        // A long tap leads to the app details page for this package instead.
        s.findViewById(R.id.outStartInterface).performLongClick();
        alertYes();
        Intent autoStart = waitForStarted(s);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, autoStart.getAction());
        assertEquals("package:" + app.getPackageName(), autoStart.getDataString());
    }

    /**
     * Turning notices off also turns sound off and locks it; turning notices back on unlocks sound
     * but leaves it off until it is switched on again.
     */
    @Test
    public void settingsRowsFollowTheSwitches() throws Exception {
        home();
        SettingActivity_ s = open(index, tab, R.id.outSetting);
        Switch notice = s.findViewById(R.id.recMsgNotice);
        Switch sound = s.findViewById(R.id.playNoticeSound);

        notice.performClick();
        assertEquals("0", OtherUtil.getSetting(app, "def", "recMsgNotice"));
        assertEquals("0", OtherUtil.getSetting(app, "def", "playNoticeSound"));
        assertEquals("0", QuanStatic.staMap.get("recMsgNotice"));
        assertEquals("0", QuanStatic.staMap.get("playNoticeSound"));
        assertFalse(sound.isChecked());
        assertFalse(sound.isClickable());

        notice.performClick();
        assertEquals("1", OtherUtil.getSetting(app, "def", "recMsgNotice"));
        assertTrue(sound.isClickable());
        assertFalse(sound.isChecked());
        assertEquals("0", OtherUtil.getSetting(app, "def", "playNoticeSound"));
        sound.performClick();
        assertEquals("1", OtherUtil.getSetting(app, "def", "playNoticeSound"));
        assertEquals("1", QuanStatic.staMap.get("playNoticeSound"));

        // a new screen shows the stored state; with notices off the sound switch can't be used
        notice.performClick();
        // Built without an intent, so it can only show what the settings rows hold.
        SettingActivity_ again = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.recMsgNotice)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.playNoticeSound)).isChecked());
        assertFalse(again.findViewById(R.id.playNoticeSound).isClickable());
    }

    /**
     * Opens settings and then the password screen from the tab each time, fills the three fields
     * and taps save; the caller confirms any dialog that follows.
     */
    private UpdatePwdActivity_ passwordScreen(String old, String pw, String confirm) throws Exception {
        SettingActivity_ s = open(index, tab, R.id.outSetting);
        // The password row is looked up from the settings window's decor view.
        UpdatePwdActivity_ u = open(s, s.getWindow().getDecorView(), R.id.outUpdatePwd);
        ((EditText) u.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) u.findViewById(R.id.newPassword)).setText(pw);
        ((EditText) u.findViewById(R.id.confirmPassword)).setText(confirm);
        u.findViewById(R.id.right).performClick();
        return u;
    }

    /**
     * After a change the app logs out: the guide flag goes back to "1", the saved login row and
     * the in-memory user are gone, and the server accepts only the new password.
     */
    @Test
    public void changePasswordLogsOutAndOnlyTheNewOneLogsIn() throws Exception {
        home();
        UpdatePwdActivity_ u = passwordScreen("123456", "654321", "654321");
        positive();
        assertEquals(LoginActivity_.class.getName(), waitForStarted(u).getComponent().getClassName());
        assertEquals("1", OtherUtil.getSetting(app, "def", "isfirst"));
        assertEquals(0, DBHelper.getHelper(app).getDao(UserModel.class).countOf());
        assertNull(QuanStatic.user);
        assertNotEquals(200, loginCode("123456"));
        assertEquals(200, loginCode("654321"));
    }

    /**
     * The empty, missing and mismatched cases stop with a toast and start no screen; a wrong old
     * password gets past the screen and its dialog and is refused by the server.
     */
    @Test
    public void changePasswordChecksTheFieldsAndTheOldPassword() throws Exception {
        home();
        passwordScreen("", "654321", "654321");
        waitToast("原始密码不能为空");
        passwordScreen("123456", "", "");
        waitToast("密码不能为空");
        UpdatePwdActivity_ u = passwordScreen("123456", "654321", "654320");
        waitToast("两次输入的密码不相符");
        assertNull(shadowOf(u).peekNextStartedActivity());

        u = passwordScreen("wrong1", "654321", "654321");
        positive();
        waitFor("the server's message", () -> "原密码不正确".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        assertNull(shadowOf(u).peekNextStartedActivity());
        // A refused change leaves the old password working.
        assertEquals(200, loginCode("123456"));
    }

    /**
     * Also checks that a long tap on the server row with the password 123456 keeps its dialog open
     * and leaves the base URL unchanged.
     */
    @Test
    public void aboutShowsVersionServerUpdateAndPrivacy() throws Exception {
        home();
        AboutActivity_ a = open(index, tab, R.id.outAbout);
        assertEquals("慧城云 1.0", text(a.getWindow().getDecorView(), R.id.textVersions));
        assertEquals("测试服务器", text(a.getWindow().getDecorView(), R.id.server));

        a.findViewById(R.id.outCheckUpdate).performClick();
        waitToast("你已经是最新版了");

        WebActivity_ web = open(a, a.getWindow().getDecorView(), R.id.outPrivacyPolicy);
        waitFor("the privacy page", () -> "慧办公隐私政策".equals(text(web.getWindow().getDecorView(), R.id.title)));
        WebView page = web.findViewById(R.id.webView);
        // The privacy page is loaded as data, not by URL, so its text is read from the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("不会向第三方出售您的个人信息"));

        // the server switch stays behind its password
        String base = OtherUtil.getBaseUrl(app);
        a.findViewById(R.id.outServer).performLongClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("123456");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same input dialog is still the latest, so no other screen or dialog followed the
        // press.
        assertSame(input, ShadowDialog.getLatestDialog());
        assertEquals(base, OtherUtil.getBaseUrl(app));

        OtherUtil.setSetting(app, "def", "baseUrl", "http://prod.server.example");
        // A new screen picks the server label from the stored base URL.
        AboutActivity_ prod = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        assertEquals("正式服务器", text(prod.getWindow().getDecorView(), R.id.server));
    }

    /**
     * Inserts a location row and reads the IM channel's private online set by reflection, so that
     * logout can be shown to clear both.
     */
    @Test
    public void logoutEndsTheSessionAndClearsLocalData() throws Exception {
        home();
        LocationModel fix = new LocationModel();
        fix.setTime(System.currentTimeMillis());
        fix.setLatitude("39.9");
        fix.setLongitude("116.4");
        DBHelper.getHelper(app).getDao(LocationModel.class).create(fix);
        String old = session();
        java.lang.reflect.Field online = YWChannel.class.getDeclaredField("ONLINE");
        online.setAccessible(true);
        assertTrue(((Set<?>) online.get(null)).contains("1002"));

        tab.findViewById(R.id.outExit).performClick();
        positive();
        assertEquals(LoginActivity_.class.getName(), waitForStarted(index).getComponent().getClassName());
        // The old session is refused with code 402 once logout has ended it on the server.
        assertEquals(402, ask("/rs/android/user/profile", old, new JSONObject()).getIntValue("code"));
        assertEquals("", session());
        assertNull(QuanStatic.user);
        assertEquals("", OtherUtil.getSetting(app, "user", "userInfo"));
        assertEquals("1", OtherUtil.getSetting(app, "def", "isfirst"));
        assertEquals(0, DBHelper.getHelper(app).getDao(UserModel.class).countOf());
        // The location row added before logout is gone.
        assertEquals(0, DBHelper.getHelper(app).getDao(LocationModel.class).countOf());
        assertFalse(((Set<?>) online.get(null)).contains("1002"));
    }
}

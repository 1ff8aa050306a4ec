package com.selmera.huicy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWChannel;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.activity.MainActivity_;
import com.selmera.huicy.item.WorkMenuItem;
import com.selmera.huicy.model.UserModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server on 127.0.0.1, with the app's settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** An address on this machine where nothing listens: requests to it fail at once. */
    public static final String NOWHERE = "http://127.0.0.1:1";

    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        // Static state outlives one test in Robolectric's class loader.
        MyApplication.count = 0;
        QuanStatic.user = null;
        QuanStatic.imkit = null;
        QuanStatic.staMap.clear();
        ImageDialogUtil.dialog = null;
        YWChannel.reset();
        pointAt(app, server.port());
    }

    /** FileProvider keeps the roots of the first test's data folder in a static cache; each test has its own folder. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points every outside host the app calls at the stand-in server (the settings rows of DBHelper). */
    public static void pointAt(Context context, int port) {
        String base = "http://127.0.0.1:" + port;
        OtherUtil.setSetting(context, "def", "baseUrl", base);
        OtherUtil.setSetting(context, "def", "secUrl", base + "/sec");
        OtherUtil.setSetting(context, "def", "ossEndpoint", base + "/oss");
        OtherUtil.setSetting(context, "def", "zhumuApi", base + "/zhumu");
        OtherUtil.setSetting(context, "def", "geoUrl", base);
        OtherUtil.setSetting(context, "def", "assetsUrl", base + "/files");
    }

    /** Starts MainActivity_ with the launcher's intent, as the device's launcher does. */
    public MainActivity_ launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity_.class);
        return Robolectric.buildActivity(MainActivity_.class, launcher).setup().get();
    }

    /** Starts the app as the launcher does (guide already seen, no saved login), logs in through the login screen
     *  and opens the tab screen it starts, once the IM login is done. */
    public IndexActivity_ loginAs(String username) {
        OtherUtil.setSetting(app, "def", "isfirst", "0");
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class, waitForStarted(launch())).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.outUserLogin).performClick();
        IndexActivity_ index = Robolectric.buildActivity(IndexActivity_.class, waitForStarted(login)).setup().get();
        waitFor("the IM login", () -> !index.isFirst);
        return index;
    }

    /** Leaves the saved login a login on this device leaves: the user name, and the session standing for the password. */
    public void saveLogin(String user) throws SQLException {
        UserModel saved = new UserModel();
        saved.setUsername(user);
        DBHelper.getHelper(app).getDao(UserModel.class).create(saved);
        OtherUtil.updateSessionId(app, sessionOf(user));
    }

    /** Whether a dialog with this text is on the screen (the shared waiting dialog says "请稍候..."). */
    public static boolean showing(String content) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof MaterialDialog
                && ((MaterialDialog) d).getContentView() != null && content.equals(((MaterialDialog) d).getContentView().getText().toString()));
    }

    /** The dialog shown last. */
    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest toast says this. */
    public static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity class an intent names. */
    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds and sets up the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T build(Intent intent) {
        return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    /** The views under root that match, depth first (not looking inside a match). */
    public static List<View> findAll(View root, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        if (match.test(root)) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(findAll(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return out;
    }

    /** The first view under root that matches, or null. */
    public static View findFirst(View root, Predicate<View> match) {
        List<View> all = findAll(root, match);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The text of the TextView with this id under v. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the work tab's tile with this title and sets up the screen it starts. */
    public static <T extends Activity> T openTile(IndexActivity_ index, String title) {
        index.findViewById(R.id.outWork).performClick();
        View tile = findAll(index.workFragment.getView(), v -> v instanceof WorkMenuItem && title.equals(text(v, R.id.text))).get(0);
        ((WorkMenuItem) tile).outItem.performClick();
        return build(waitForStarted(index));
    }

    /** A session of a user, logged in on the server only (for checking or changing its state). */
    public String sessionOf(String user) {
        JSONObject p = new JSONObject();
        p.put("username", user);
        p.put("password", "123456");
        return ask("/rs/android/login", "", p).getJSONObject("data").getString("sessionId");
    }

    /** Asks the stand-in server directly (JSON body), as the given session; for checking its state. */
    public JSONObject ask(String path, String sessionId, JSONObject params) {
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.port() + path)
                .addHeader("sessionId", sessionId)
                .post(RequestBody.create(MediaType.parse("application/json"), params.toJSONString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSONObject.parseObject(response.body().string());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until cond holds: replies arrive on OkHttp's threads. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** waitFor that also moves the main looper's clock on, for the screens' delayed tasks (@UiThread delays). */
    public static void await(String what, BooleanSupplier cond) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        });
    }

    /** Lets the requests in flight answer and the screens' delayed reloads (1 s lists, 2 s row data) run. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            await("the replies", () -> PublicUtil.okHttpClient.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent waitForStarted(Activity activity) {
        waitFor("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}

/*
 * Drives the app's screens under Robolectric against the test server reached through the base
 * class, clicking real views and then checking both what the screens show and what the server's
 * query endpoints return. The helpers at the top reach screens the way a user would: tapping a
 * work tile, picking a row in the latest material dialog, confirming it, or feeding camera frames
 * to the scanner. They then run the paused main looper until a condition holds. Tests share one
 * piece of global state, the amap.location system property, which stands for the device's location
 * fix. clearFix removes it after every test, so a test that sets nothing gets no fix.
 */
package com.selmera.huicy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.item.WorkMenuItem;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.service.TraceServiceImpl;
import com.selmera.huicy.utils.AMapUtilsz;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Fence and attendance, location records and tracks, repairs, scanning, push, WeChat and payment, the screens nothing starts. */
public class FenceScanPushTest extends AppTestBase {

    @After
    public void clearFix() {
        // Cleared after each test so a fix set by one test cannot reach the next; the fence test
        // depends on the missing fix to produce its failure.
        System.clearProperty("amap.location");
        com.selmera.huicy.utils.PublicUtil.dismissDialogProgress();   // the signature screen leaves its own up
    }

    /** waitFor that also lets delayed tasks (camera moves, delayed loads, fixes) come due. */
    static void settle(String what, BooleanSupplier cond) {
        // A ten-second wall-clock budget; once it runs out, the assertion fails with the
        // description of what was awaited.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each pass moves the main looper's fake clock on by 200 ms, so tasks posted with a
            // delay come due, while the real sleep below gives other threads time to deliver their
            // results before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SystemClock.sleep(0);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Taps the work tile with this title; what it starts. */
    static Intent tile(IndexActivity_ index, String title) {
        // The work tab must be opened first so that workFragment's view holds the tiles.
        index.findViewById(R.id.outWork).performClick();
        // Matches the first WorkMenuItem whose text child equals the title exactly; the click goes
        // to its outItem child rather than to the item itself.
        findFirst(index.workFragment.getView(), v -> v instanceof WorkMenuItem
                && title.equals(((TextView) v.findViewById(R.id.text)).getText().toString())).findViewById(R.id.outItem).performClick();
        // Peeks rather than takes, so the started intent stays queued for callers such as scan,
        // which later takes it with getNextStartedActivity.
        return shadowOf(index).peekNextStartedActivity();
    }

    /**
     * Selects the row with this exact text in the latest dialog's list, failing with a message
     * when the dialog does not offer it.
     */
    static void pick(String item) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        int at = d.getItems().indexOf(item);
        assertTrue(item + " offered", at >= 0);
        RecyclerView rows = d.getRecyclerView();
        // View holders exist only after a layout pass, so the list is measured at 600 px wide and
        // up to 2000 px tall and then laid out; a row must fall within those 2000 px, or no holder
        // is found for it.
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 600, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    /**
     * Precondition: the latest dialog is a MaterialDialog, otherwise the cast fails.
     */
    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Reads the text of a TextView by id; the view must be a TextView, or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asks for page 1 with a page size of 1, so the single returned row is the first one the
     * server lists; the tests rely on the newest record coming first, and an empty list fails on
     * the index.
     */
    JSONObject newestPunch(String session) {
        JSONObject p = JSONObject.parseObject("{\"pageNo\":\"1\",\"pageSize\":\"1\"}");
        return ask("/rs/android/trace/queryAttendanceList", session, p).getJSONArray("data").getJSONObject(0);
    }

    /**
     * Asserts that the fence tile starts the map screen, then builds it from that very intent, so
     * it receives whatever extras the tile passed.
     */
    AMapLineActivity_ openFence(IndexActivity_ index) {
        Intent next = tile(index, "电子围栏");
        assertEquals(AMapLineActivity_.class, classOf(next));
        return Robolectric.buildActivity(AMapLineActivity_.class, next).setup().get();
    }

    // ---- 1. the fence: area, centre, latest attendance with its address, clocking in

    @Test
    public void fenceShowsTheAreaAndLatestAttendanceAndClocksIn() {
        AMapLineActivity_ map = openFence(loginAs("liuyang"));
        AMap aMap = map.aMap;
        // The polygon and the camera move arrive through posted tasks, so both are awaited
        // together rather than read right after setup.
        settle("the fence and its centre", () -> aMap.getPolygons().size() == 1 && aMap.getCameraPosition().zoom == 15);
        // Four vertices: the seeded area is a rectangle.
        assertEquals(4, aMap.getPolygons().get(0).getOptions().getPoints().size());
        // the centre of the seeded rectangle 39.982..39.985 x 116.305..116.310
        assertEquals(39.9835, aMap.getCameraPosition().target.latitude, 1e-5);
        // Worked out: (116.305 + 116.310) / 2 = 116.3075, and likewise (39.982 + 39.985) / 2 =
        // 39.9835, each within 1e-5.
        assertEquals(116.3075, aMap.getCameraPosition().target.longitude, 1e-5);
        // newest record: yesterday's 下班 at the building, with its address
        settle("the address", () -> text(map, R.id.addr).length() > 0);
        assertEquals("下班打卡", text(map, R.id.type));
        // Only the clock time is checked, so the assertion does not depend on the date the record
        // was seeded.
        assertTrue(text(map, R.id.time).endsWith("18:10"));
        assertEquals("北京市海淀区中关村街道慧创科技大厦附近", text(map, R.id.addr));
        // without a fix nothing is sent
        map.findViewById(R.id.outSign).performClick();
        pick("下班打卡");
        confirm();
        // With no fix, the toast is the only visible outcome.
        settle("the failure", () -> "定位失败,请检查定位权限和网络".equals(ShadowToast.getTextOfLatestToast()));
        String session = OtherUtil.getSessionId(app);
        // The newest server record is still the seeded one, which shows that the failed clock-in
        // sent nothing.
        assertTrue(newestPunch(session).getString("time").endsWith("18:10:00"));

        // Latitude first, then longitude, as the assertions below read them back from the server.
        System.setProperty("amap.location", "39.9839,116.3168");
        map.findViewById(R.id.outSign).performClick();
        pick("上班打卡");
        confirm();
        // The panel refreshes from the new record: the type that was picked and an address derived
        // from the new point.
        settle("the new record on the panel", () -> "上班打卡".equals(text(map, R.id.type)) && text(map, R.id.addr).contains("中关村地铁站"));
        JSONObject p = newestPunch(session);
        assertEquals("上班", p.getString("type"));
        assertEquals(39.9839, p.getDoubleValue("lat"), 1e-9);
        assertEquals(116.3168, p.getDoubleValue("lng"), 1e-9);
        // The status is whatever the server decided, so the panel is compared with the server's
        // value rather than with a constant.
        assertEquals(p.getString("status"), text(map, R.id.status));
    }

    // ---- 2. attendance records from the fence screen's menu, paged to the last page

    @Test
    public void fenceMenuOpensTheAttendanceRecords() {
        AMapLineActivity_ map = openFence(loginAs("liuyang"));
        // The title bar's right button opens a dialog menu, from which the records screen is
        // picked.
        map.findViewById(R.id.right).performClick();
        pick("打卡记录");
        Intent next = waitForStarted(map);
        assertEquals(AttendanceActivity_.class, classOf(next));
        AttendanceActivity_ list = Robolectric.buildActivity(AttendanceActivity_.class, next).setup().get();
        // Four records are seeded for this user; the first, being the newest, is a clock-out.
        settle("the records", () -> list.adapter.jsonArray.size() == 4);
        assertEquals("下班", list.adapter.jsonArray.getJSONObject(0).getString("type"));
        // Four rows fit in one page of 20, so there is a single page.
        assertEquals(1, (int) list.pageCount);
    }

    /**
     * Fakes a finger dragging from y = 400 up to y = 0 in 100 ms, delivered straight to
     * onTouchEvent; the refresh layout treats this upward pull as a request for the next page.
     */
    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void attendancePagesToTheLastPage() {
        loginAs("liuyang");
        String session = OtherUtil.getSessionId(app);
        JSONObject p = JSONObject.parseObject("{\"type\":\"3\",\"lat\":\"39.9836\",\"lng\":\"116.3075\"}");
        // 21 new punches plus the 4 seeded make 25 records, so at 20 per page the list has 2
        // pages: 20 rows and then 5.
        for (int i = 0; i < 21; i++) {
            assertEquals(200, ask("/rs/android/trace/attendance", session, p).getIntValue("code"));
        }
        // Built without an intent: the list loads by itself, with no menu path needed.
        AttendanceActivity_ list = Robolectric.buildActivity(AttendanceActivity_.class).setup().get();
        settle("page 1", () -> list.adapter.jsonArray.size() == 20);
        assertEquals(2, (int) list.pageCount);
        pullUp(list.findViewById(R.id.refreshLayout));
        // Page 2 is appended, so the adapter grows from 20 to 25 rather than being replaced.
        settle("page 2", () -> list.adapter.jsonArray.size() == 25);
        // Index 24 is the last row of the newest-first list, that is, the oldest record.
        assertEquals("上班", list.adapter.jsonArray.getJSONObject(24).getString("type"));
        pullUp(list.findViewById(R.id.refreshLayout));
        // A further pull on the last page loads nothing and only shows the end-of-data toast; the
        // size is checked again to prove it.
        settle("the end", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, list.adapter.jsonArray.size());
    }

    // ---- 3. location records: the recording service, today's list, the tracks on the map

    @Test
    public void locationScreenRecordsFixesAndTheTracksAreDrawn() throws Exception {
        IndexActivity_ index = loginAs("zhangwei");
        // A third, optional field after latitude and longitude names the place of the fix.
        System.setProperty("amap.location", "39.9836,116.3075,慧创科技大厦");
        LocationActivity_ loc = Robolectric.buildActivity(LocationActivity_.class).setup().get();
        loc.findViewById(R.id.right).performClick();
        // Robolectric records the service start instead of running it, so the test builds the
        // service from the recorded intent and delivers startCommand itself.
        pick("开启");
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(TraceServiceImpl.class, start).create().startCommand(0, 1);
        // The first fix is stored in the LocationModel table without waiting for the period.
        settle("the first fix", () -> count() == 1);
        System.setProperty("amap.location", "39.9839,116.3168");
        // Changing the fix and then advancing 61 s of looper time lets exactly one more periodic
        // record come due, stored with the new point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("the next fix a minute later", 2, count());
        loc.findViewById(R.id.right).performClick();
        pick("关闭");
        // Turning recording off stops the trace service, and Robolectric records that stop.
        assertEquals(TraceServiceImpl.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Three more minutes add no row, which shows that the periodic recording stopped with the
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(2, count());

        // A refresh reloads today's rows from the table into the list.
        loc.refreshLayout.startRefresh();
        ListView list = loc.findViewById(R.id.listView);
        settle("today's fixes", () -> list.getChildCount() == 3);   // a header and two rows
        // Rows show longitude before latitude, newest first, so the first row after the header is
        // the second fix.
        assertEquals("116.3168,39.9839", ((TextView) list.getChildAt(1).findViewById(R.id.location)).getText().toString());

        // the tracks, local and from the server, on the fence screen's map
        AMapLineActivity_ map = openFence(index);
        AMapUtilsz.outLuXianLoc(map, map.aMap);
        AMapUtilsz.outLuXianLoc(map, map.aMap);
        // The last polyline on the map is the one the local draw just added.
        com.amap.api.maps.model.PolylineOptions local = map.aMap.getPolylines().get(map.aMap.getPolylines().size() - 1).getOptions();
        assertEquals(2, local.getPoints().size());   // drawn twice, each time from the table only
        // The local track is drawn as a dotted line.
        assertTrue(local.isDottedLine());
        // The server track arrives asynchronously, so its polyline is the first one added after
        // this count.
        int before = map.aMap.getPolylines().size();
        AMapUtilsz.outLuXianService(map, map.aMap);
        settle("the server track", () -> map.aMap.getPolylines().size() > before);
        List<LatLng> drawn = map.aMap.getPolylines().get(before).getOptions().getPoints();
        JSONArray server = serverTrack(OtherUtil.getSessionId(app));
        // Every server point is drawn, and the first point matches in latitude.
        assertEquals(server.size(), drawn.size());
        assertEquals(server.getJSONObject(0).getDoubleValue("latitude"), drawn.get(0).latitude, 1e-9);
    }

    /**
     * The number of rows in the LocationModel table; the SQLException is wrapped so that settle's
     * lambdas can call this method.
     */
    int count() {
        try { return (int) DBHelper.getHelper(app).getDao(LocationModel.class).countOf(); } catch (java.sql.SQLException e) { throw new RuntimeException(e); }
    }

    JSONArray serverTrack(String session) {
        // Local midnight today; the end adds 86,399,999 ms, one less than the 86,400,000 ms in a
        // day, so the window closes at 23:59:59.999 on the same date.
        long day = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        JSONObject p = JSONObject.parseObject("{\"timeBegin\":\"" + day + "\",\"timeEnd\":\"" + (day + 86399999L) + "\"}");
        return ask("/rs/android/trace/queryLocationForCurrentUser", session, p).getJSONArray("data");
    }

    // ---- 4. my repairs from the second server

    @Test
    public void myRepairsComeFromTheSecondServer() {
        Intent next = tile(loginAs("liuyang"), "我的报修");
        assertEquals(AssRepairMyActivity_.class, classOf(next));
        AssRepairMyActivity_ repairs = Robolectric.buildActivity(AssRepairMyActivity_.class, next).setup().get();
        // The user has two repair orders; one of them describes a projector with no signal.
        settle("the orders", () -> repairs.adapter.jsonArray.size() == 2);
        assertTrue(repairs.adapter.jsonArray.toJSONString().contains("会议室投影仪无信号"));
    }

    // ---- 5. scanning

    /** An NV21 preview frame of the camera's size showing the QR code of text (null: a blank one). */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height, side = Math.min(w, h);
        // A null text yields an empty matrix of the same side, so the whole frame is light and
        // holds no code.
        BitMatrix qr = text == null ? new BitMatrix(side) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[w * h * 3 / 2];
        // NV21 is a w*h luma plane followed by an interleaved chroma plane half that size; filling
        // with 128 leaves the chroma neutral, and the loop then overwrites the luma only.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int qx = x - (w - side) / 2, qy = y - (h - side) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy);
                // Luma 0 for dark modules and 255 for light ones; pixels outside the centred
                // square stay light.
                nv21[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Opens the scanner from started, its preview surface coming up as on a device. */
    QRCodeScanActivity_ scanner(Intent started) {
        assertEquals(QRCodeScanActivity_.class, classOf(started));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity_ scanner = Robolectric.buildActivity(QRCodeScanActivity_.class, started).setup().get();
        for (android.view.SurfaceHolder.Callback cb : shadowOf(scanner.preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(scanner.preview.getHolder());
        }
        assertTrue(shadowOf(scanner.camera).isPreviewing());
        return scanner;
    }

    /** Shows the scanner from started a blank frame then the code, and hands its answer back. */
    void scan(Activity from, String code) throws Exception {
        // Takes the intent that a tile or menu click left queued; a null here fails in the classOf
        // check inside scanner.
        Intent started = shadowOf(from).getNextStartedActivity();
        QRCodeScanActivity_ scanner = scanner(started);
        Camera camera = scanner.camera;
        // A blank frame must leave the scanner running; only a frame that holds the code finishes
        // it.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        assertFalse("a frame without a code goes on", scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        assertTrue(scanner.isFinishing());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(code, result.getStringExtra("result"));
        // Hands the scanner's result back to the caller as if it had returned RESULT_OK, which
        // triggers the caller's result handling.
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, result);
    }

    @Test
    public void scanningAnAssetOpensItsPage() throws Exception {
        IndexActivity_ index = loginAs("lina");
        // The address points at the local test server, whose port is only known at run time.
        String page = "http://127.0.0.1:" + server.port() + "/files/asset.html?id=7";
        tile(index, "物资报修");
        scan(index, page);
        Intent web = waitForStarted(index);
        assertEquals(AgentWebActivity_.class, classOf(web));
        // The scanned address gets query parameters appended; Pattern.quote makes its dot and
        // question mark match literally, and the user value may be any non-empty text.
        assertTrue(web.getStringExtra("url").matches(java.util.regex.Pattern.quote(page) + "&type=1029&user=.+&createuser=1002"));
        AgentWebActivity_ shown = Robolectric.buildActivity(AgentWebActivity_.class, web).setup().get();
        assertEquals("资产信息", text(shown, R.id.title));
        android.webkit.WebView view = (android.webkit.WebView) findFirst(shown.findViewById(R.id.content), v -> v instanceof android.webkit.WebView);
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());

        // the page pauses and resumes with the screen and is freed with it
        org.robolectric.android.controller.ActivityController<AgentWebActivity_> c = Robolectric.buildActivity(AgentWebActivity_.class, web).setup();
        android.webkit.WebView pageView = (android.webkit.WebView) findFirst(c.get().findViewById(R.id.content), v -> v instanceof android.webkit.WebView);
        c.pause();
        assertTrue(shadowOf(pageView).wasOnPauseCalled());
        c.resume();
        assertTrue(shadowOf(pageView).wasOnResumeCalled());
        c.pause().stop().destroy();
        assertTrue(shadowOf(pageView).wasDestroyCalled());

        // a code with another host's address gets nobody's data
        tile(index, "物资报修");
        scan(index, "http://assets.elsewhere.example/asset.html?id=7");
        // Drains posted tasks so that any screen the result would start has already been started
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void scanFromTheMessageTabIgnoresWhatIsNoAddress() throws Exception {
        IndexActivity_ index = loginAs("lina");
        // The message tab's more button opens a popup window that holds the scan entry.
        index.findViewById(R.id.outMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.outScan).performClick();
        // A plain code that is not an address.
        scan(index, "ZC-2024-0007");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getNextStartedActivity());
        // leaving the scanner returns no data
        index.findViewById(R.id.outMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.outScan).performClick();
        QRCodeScanActivity_ scanner = scanner(shadowOf(index).getNextStartedActivity());
        // The title bar's left button closes the scanner without setting a result.
        scanner.findViewById(R.id.left).performClick();
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    // ---- 6. push

    void push(String action, String extra) {
        Intent i = new Intent(action).putExtra("cn.jpush.android.NOTIFICATION_ID", 1);
        if (extra != null) {
            i.putExtra("cn.jpush.android.MESSAGE", "m").putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customMessageBecomesANotificationThatOpensTheTask() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED",
                "{\"type\":1,\"taskId\":\"t-9\",\"processDefinitionName\":\"请假\",\"processInstanceId\":\"p-9\",\"content\":\"您有新的待办任务\"}");
        // The custom message is posted under this fixed id, titled as a task notice and carrying
        // the pushed content.
        Notification n = shadowOf(nm).getNotification(7890);
        assertEquals("任务通知", shadowOf(n).getContentTitle().toString());
        assertEquals("您有新的待办任务", shadowOf(n).getContentText().toString());
        // The intent stored inside the notification's PendingIntent: tapping opens the form screen
        // with the task id as value.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FormActivity_.class, classOf(open));
        assertEquals("t-9", open.getStringExtra("value"));

        // pushes without extras neither crash nor open or post anything
        nm.cancelAll();
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", null);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openedNotificationTypePicksTheScreen() {
        // Each row gives the pushed JSON, the screen that should open, an extra's key, and the
        // value expected under that key.
        Object[][] cases = {
                {"{\"type\":1,\"taskId\":\"t1\",\"processInstanceId\":\"p1\"}", FormActivity_.class, "value", "t1"},
                {"{\"type\":2,\"catalog\":\"通知公告\",\"id\":\"a1\",\"ossUrl\":\"http://x/a.html\"}", WebActivity_.class, "title", "通知公告"},
                {"{\"type\":4,\"email\":\"h@x.cn\",\"pmi\":\"8801\"}", MeetingTransferActivity_.class, "meetingNo", "8801"},
                {"{\"type\":6,\"id\":\"f1\"}", FeedbackAddActivity_.class, "method", "detail"},
        };
        for (Object[] c : cases) {
            push("cn.jpush.android.intent.NOTIFICATION_OPENED", (String) c[0]);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], classOf(next));
            assertEquals(c[3], next.getStringExtra((String) c[2]));
            // The screen is started from a non-activity context, which Android only allows with
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // Type 3 has no matching screen, so nothing starts.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":3,\"id\":\"x\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- 7. WeChat entry and payment

    /** An intent as WeChat sends it to the app's entry screen. */
    static Intent fromWeChat(int command, Bundle body) {
        // The fields the WeChat SDK reads from an incoming intent; the checksum is computed by the
        // SDK's own helper over the same content, version and package, so the entry screen accepts
        // the message.
        String content = "weixin://sendresp?appid=", pkg = "com.tencent.mm";
        int version = 0x27000D00;
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(body)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg).putExtra("_wxapi_command_type", command)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
    }

    @Test
    public void weChatShareResponseClosesTheEntryAndRequestsToast() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        Bundle b = new Bundle();
        resp.toBundle(b);
        // Command 2 carries the share response; handling it finishes the entry screen at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(2, b)).setup().get();
        assertTrue(entry.isFinishing());

        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.toBundle(b = new Bundle());
        // Command 4 carries the show-message request: the screen toasts the type and stays open.
        WXEntryActivity shown = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(4, b)).setup().get();
        assertEquals("baseresp.getType: 4", ShadowToast.getTextOfLatestToast());
        assertFalse(shown.isFinishing());
    }

    @Test
    public void paymentTicksExactlyOneMethodAndNothingIsPaid() {
        PaymentActivity_ pay = Robolectric.buildActivity(PaymentActivity_.class).setup().get();
        View wx = pay.findViewById(R.id.imgWexPay), ali = pay.findViewById(R.id.imgAliPay);
        // WeChat Pay is ticked when the screen opens.
        assertTrue(wx.getVisibility() == View.VISIBLE && ali.getVisibility() != View.VISIBLE);
        pay.findViewById(R.id.outAliPay).performClick();
        assertTrue(ali.getVisibility() == View.VISIBLE && wx.getVisibility() != View.VISIBLE);
        // Each tick also sets payType, which is the value the screen keeps for the chosen method.
        assertEquals("ali", pay.payType);
        pay.findViewById(R.id.outWexPay).performClick();
        assertTrue(wx.getVisibility() == View.VISIBLE && ali.getVisibility() != View.VISIBLE);
        assertEquals("wechat", pay.payType);
        // the pay methods, which nothing calls, answer unpaid
        pay.aliPay("app_id=1&biz_content=x");
        pay.wechatPay("{\"appId\":\"wx1\",\"prepayId\":\"q\",\"timeStamp\":1}");
        // Drains posted work so that any result toast would already have been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- 8. the screens nothing starts

    @Test
    public void screensNothingStartsOpenAndWork() throws Exception {
        // Each of these screens closes through its title bar's left button, except the one handled
        // below.
        for (Class<? extends Activity> c : Arrays.asList(SearchActivity_.class, TribeCreateActivity_.class, UploadActivity_.class, ResetPwdActivity_.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            if (c == UploadActivity_.class) {
                a.onBackPressed();   // its code binds nothing: only the system back closes it
            } else {
                a.findViewById(R.id.left).performClick();
            }
            assertTrue(c.getSimpleName() + " closes", a.isFinishing());
        }
        // One stored row gives the test screen's button something to log.
        DBHelper.getHelper(app).getDao(LocationModel.class).create(JSONObject.parseObject("{\"time\":1,\"latitude\":\"39.9836\",\"longitude\":\"116.3\"}", LocationModel.class));
        Robolectric.buildActivity(TestActivity_.class).setup().get().findViewById(R.id.btn).performClick();
        // The button logs each stored model under a "model: " prefix, so the stored latitude
        // appears in the log.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("model: ") && l.msg.contains("39.9836")));

        SignatureActivity_ sign = Robolectric.buildActivity(SignatureActivity_.class).setup().get();
        com.github.gcacace.signaturepad.views.SignaturePad pad = sign.findViewById(R.id.signaturePad);
        assertTrue(pad.isEmpty());
        // Tapping save on an empty pad only shows a toast.
        sign.findViewById(R.id.outPass).performClick();
        assertEquals("签名不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());   // a blank pad saves a white image: no signature
        // The blank image is deleted so that the count below sees only the drawn signature.
        for (java.io.File blank : sign.getAlbumStorageDir("SignaturePad").listFiles()) {
            assertTrue(blank.delete());
        }
        long t = SystemClock.uptimeMillis();
        // Down, move and up in one gesture draw a single stroke, after which the pad is no longer
        // empty.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 90, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 160, 80, 0));
        assertFalse(pad.isEmpty());
        sign.findViewById(R.id.outPass).performClick();
        java.io.File[] saved = sign.getAlbumStorageDir("SignaturePad").listFiles();
        assertEquals(1, saved.length);
        // Saved under a Signature_ prefix and not empty.
        assertTrue(saved[0].getName().startsWith("Signature_") && saved[0].length() > 0);
        // The saved image decodes to the pad's own width: the pad's bitmap is what gets saved.
        assertTrue(android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth() == pad.getWidth());
        // The clear button empties the pad.
        sign.findViewById(R.id.clearSignaturePad).performClick();
        assertTrue(pad.isEmpty());
    }
}

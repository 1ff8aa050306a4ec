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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.item.WorkMenuItem;
import com.selmera.huicy.model.LocationModel;
import com.selmera.huicy.receiver.MyReceiver;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fence and attendance, location records and tracks, repairs, scanning, push, WeChat and payment, the screens nothing starts. */
public class FenceScanPushTest extends AppTestBase {

    @After
    public void clearFix() {
        System.clearProperty("amap.location");
    }

    /** Like waitFor, but also lets the app's delayed tasks (camera moves, delayed loads, fixes) come due. */
    static void settle(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the work tab's tile with this title and returns what it starts. */
    static Intent tile(IndexActivity_ index, String title) {
        index.findViewById(R.id.outWork).performClick();
        WorkMenuItem item = find(index.workFragment.getView(), title);
        item.outItem.performClick();
        Intent next = shadowOf(index).peekNextStartedActivity();
        return next;
    }

    static WorkMenuItem find(View v, String title) {
        if (v instanceof WorkMenuItem && title.equals(((TextView) v.findViewById(R.id.text)).getText().toString())) {
            return (WorkMenuItem) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WorkMenuItem found = find(((ViewGroup) v).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Chooses an item of the list dialog on screen. */
    static void pick(String item) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        int at = d.getItems().indexOf(item);
        assertTrue(item + " offered", at >= 0);
        RecyclerView rows = d.getRecyclerView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 600, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    JSONObject newestPunch(String session) {
        JSONObject p = new JSONObject();
        p.put("pageNo", "1");
        p.put("pageSize", "1");
        return ask("/rs/android/trace/queryAttendanceList", session, p).getJSONArray("data").getJSONObject(0);
    }

    AMapLineActivity_ openFence(IndexActivity_ index) {
        Intent next = tile(index, "电子围栏");
        assertEquals(AMapLineActivity_.class, classOf(next));
        return Robolectric.buildActivity(AMapLineActivity_.class, next).setup().get();
    }

    // ---- 1. the fence: area, centre, latest attendance with its address, clocking in

    @Test
    public void fenceShowsTheAreaAndLatestAttendanceAndClocksIn() {
        IndexActivity_ index = loginAs("liuyang");
        AMapLineActivity_ map = openFence(index);
        AMap aMap = map.aMap;
        settle("the fence and its centre", () -> aMap.getPolygons().size() == 1 && aMap.getCameraPosition().zoom == 15);
        assertEquals(4, aMap.getPolygons().get(0).getOptions().getPoints().size());
        // the centre of the seeded rectangle 39.982..39.985 x 116.305..116.310
        LatLng centre = aMap.getCameraPosition().target;
        assertEquals(39.9835, centre.latitude, 1e-5);
        assertEquals(116.3075, centre.longitude, 1e-5);
        // newest record: yesterday's 下班 at the building, its address from the coordinates
        settle("the address", () -> text(map, R.id.addr).length() > 0);
        assertEquals("下班打卡", text(map, R.id.type));
        assertTrue(text(map, R.id.time).endsWith("18:10"));
        assertEquals("北京市海淀区中关村街道慧创科技大厦附近", text(map, R.id.addr));

        System.setProperty("amap.location", "39.9839,116.3168");
        map.findViewById(R.id.outSign).performClick();
        pick("上班打卡");
        confirm();
        String session = OtherUtil.getSessionId(app);
        settle("the new record on the panel", () -> "上班打卡".equals(text(map, R.id.type)) && text(map, R.id.addr).contains("中关村地铁站"));
        JSONObject p = newestPunch(session);
        assertEquals("上班", p.getString("type"));
        assertEquals(39.9839, p.getDoubleValue("lat"), 1e-9);
        assertEquals(116.3168, p.getDoubleValue("lng"), 1e-9);
        assertEquals(p.getString("status"), text(map, R.id.status));
    }

    @Test
    public void clockingInWithoutAFixSendsNothing() {
        IndexActivity_ index = loginAs("liuyang");
        AMapLineActivity_ map = openFence(index);
        map.findViewById(R.id.outSign).performClick();
        pick("下班打卡");
        confirm();
        settle("the failure", () -> "定位失败,请检查定位权限和网络".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(newestPunch(OtherUtil.getSessionId(app)).getString("time").endsWith("18:10:00"));
    }

    // ---- 2. attendance records from the fence screen's menu, paged to the last page

    @Test
    public void fenceMenuOpensTheAttendanceRecords() {
        IndexActivity_ index = loginAs("liuyang");
        AMapLineActivity_ map = openFence(index);
        map.findViewById(R.id.right).performClick();
        pick("打卡记录");
        Intent next = waitForStarted(map);
        assertEquals(AttendanceActivity_.class, classOf(next));
        AttendanceActivity_ list = Robolectric.buildActivity(AttendanceActivity_.class, next).setup().get();
        settle("the records", () -> list.adapter.jsonArray.size() == 4);
        assertEquals("下班", list.adapter.jsonArray.getJSONObject(0).getString("type"));
        assertEquals(1, (int) list.pageCount);
    }

    static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void attendancePagesToTheLastPage() {
        IndexActivity_ index = loginAs("liuyang");
        String session = OtherUtil.getSessionId(app);
        for (int i = 0; i < 21; i++) {
            JSONObject p = new JSONObject();
            p.put("type", "3");
            p.put("lat", "39.9836");
            p.put("lng", "116.3075");
            assertEquals(200, ask("/rs/android/trace/attendance", session, p).getIntValue("code"));
        }
        AttendanceActivity_ list = Robolectric.buildActivity(AttendanceActivity_.class).setup().get();
        settle("page 1", () -> list.adapter.jsonArray.size() == 20);
        assertEquals(2, (int) list.pageCount);
        pullUp(list.findViewById(R.id.refreshLayout));
        settle("page 2", () -> list.adapter.jsonArray.size() == 25);
        assertEquals("上班", list.adapter.jsonArray.getJSONObject(24).getString("type"));
        pullUp(list.findViewById(R.id.refreshLayout));
        settle("the end", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, list.adapter.jsonArray.size());
    }

    // ---- 3. location records: the recording service, today's list, the tracks on the map

    @Test
    public void locationScreenRecordsFixesAndTheTracksAreDrawn() throws Exception {
        IndexActivity_ index = loginAs("zhangwei");
        System.setProperty("amap.location", "39.9836,116.3075,慧创科技大厦");
        LocationActivity_ loc = Robolectric.buildActivity(LocationActivity_.class).setup().get();
        loc.findViewById(R.id.right).performClick();
        pick("开启");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TraceServiceImpl.class.getName(), start.getComponent().getClassName());
        TraceServiceImpl service = Robolectric.buildService(TraceServiceImpl.class, start).create().startCommand(0, 1).get();
        settle("the first fix", () -> count() == 1);
        System.setProperty("amap.location", "39.9839,116.3168");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("the next fix a minute later", 2, count());
        loc.findViewById(R.id.right).performClick();
        pick("关闭");
        assertEquals(TraceServiceImpl.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(2, count());

        loc.refreshLayout.startRefresh();
        ListView list = loc.findViewById(R.id.listView);
        settle("today's fixes", () -> list.getChildCount() == 3);   // a header and two rows
        View newest = list.getChildAt(1);
        assertEquals("116.3168,39.9839", ((TextView) newest.findViewById(R.id.location)).getText().toString());

        // the tracks, local and from the server, on the fence screen's map
        AMapLineActivity_ map = openFence(index);
        AMapUtilsz.outLuXianLoc(map, map.aMap);
        AMapUtilsz.outLuXianLoc(map, map.aMap);
        List<Polyline> lines = map.aMap.getPolylines();
        assertEquals(2, lines.get(lines.size() - 1).getOptions().getPoints().size());
        assertTrue(lines.get(lines.size() - 1).getOptions().isDottedLine());
        String session = OtherUtil.getSessionId(app);
        int before = map.aMap.getPolylines().size();
        AMapUtilsz.outLuXianService(map, map.aMap);
        settle("the server track", () -> map.aMap.getPolylines().size() > before);
        List<LatLng> drawn = map.aMap.getPolylines().get(before).getOptions().getPoints();
        JSONArray server = serverTrack(session);
        assertEquals(server.size(), drawn.size());
        assertEquals(server.getJSONObject(0).getDoubleValue("latitude"), drawn.get(0).latitude, 1e-9);
    }

    int count() {
        try {
            return (int) DBHelper.getHelper(app).getDao(LocationModel.class).countOf();
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }

    JSONArray serverTrack(String session) throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long start = day.parse(day.format(new java.util.Date())).getTime();
        JSONObject p = new JSONObject();
        p.put("timeBegin", "" + start);
        p.put("timeEnd", "" + (start + 86399000L));
        return ask("/rs/android/trace/queryLocationForCurrentUser", session, p).getJSONArray("data");
    }

    // ---- 4. my repairs from the second server

    @Test
    public void myRepairsComeFromTheSecondServer() {
        IndexActivity_ index = loginAs("liuyang");
        Intent next = tile(index, "我的报修");
        assertEquals(AssRepairMyActivity_.class, classOf(next));
        AssRepairMyActivity_ repairs = Robolectric.buildActivity(AssRepairMyActivity_.class, next).setup().get();
        settle("the orders", () -> repairs.adapter.jsonArray.size() == 2);
        JSONArray rows = repairs.adapter.jsonArray;
        assertTrue(rows.toJSONString().contains("会议室投影仪无信号"));
        assertTrue(rows.toJSONString().contains("工位显示器闪屏"));
    }

    // ---- 5. scanning

    /** A preview frame (NV21) of the camera's preview size showing a QR code of text. */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height, side = Math.min(w, h);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int qx = x - (w - side) / 2, qy = y - (h - side) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < side && qy < side && qr.get(qx, qy);
                nv21[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Opens the scanner started for a result by from, shows it the code, hands its answer back. */
    QRCodeScanActivity_ scan(Activity from, String code) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(QRCodeScanActivity_.class, classOf(started));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity_ scanner = Robolectric.buildActivity(QRCodeScanActivity_.class, started).setup().get();
        // the surface comes up as on a device
        for (android.view.SurfaceHolder.Callback cb : shadowOf(scanner.preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(scanner.preview.getHolder());
        }
        assertTrue(shadowOf(scanner.camera).isPreviewing());
        Camera camera = scanner.camera;
        shadowOf(camera).invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width * camera.getParameters().getPreviewSize().height * 3 / 2]);
        assertFalse("a frame without a code goes on", scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(code, result.getStringExtra("result"));
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, result);
        return scanner;
    }

    @Test
    public void scanningAnAssetOpensItsPage() throws Exception {
        IndexActivity_ index = loginAs("lina");
        String page = "http://127.0.0.1:" + server.port() + "/files/asset.html?id=7";
        tile(index, "物资报修");
        scan(index, page);
        Intent web = waitForStarted(index);
        assertEquals(AgentWebActivity_.class, classOf(web));
        assertTrue(web.getStringExtra("url").startsWith(page + "&type=1029&user="));
        assertTrue(web.getStringExtra("url").endsWith("&createuser=1002"));
        AgentWebActivity_ shown = Robolectric.buildActivity(AgentWebActivity_.class, web).setup().get();
        assertEquals("资产信息", text(shown, R.id.title));
        android.webkit.WebView view = find(shown.findViewById(R.id.content), android.webkit.WebView.class);
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void scanFromTheMessageTabIgnoresWhatIsNoAddress() throws Exception {
        IndexActivity_ index = loginAs("lina");
        index.findViewById(R.id.outMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.outScan).performClick();
        scan(index, "ZC-2024-0007");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getNextStartedActivity());
        // leaving the scanner returns no data
        index.findViewById(R.id.outMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.outScan).performClick();
        Intent started = shadowOf(index).peekNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        QRCodeScanActivity_ scanner = Robolectric.buildActivity(QRCodeScanActivity_.class, started).setup().get();
        scanner.findViewById(R.id.left).performClick();
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Drives the process screens against a live server through the base class helpers. It seeds or
 * changes instances by calling server endpoints directly with a user's session, then opens the
 * screens as a logged-in user and acts on their views and dialogs. Finally it reads the server
 * back to check the outcome. The list helpers fake finger pulls on the refresh layout and wait
 * until the adapter holds the expected count with no refresh running. The main looper is driven by
 * hand through idle, idleFor and waitFor, and the user picker's static rows are cleared before
 * each test.
 */
package com.selmera.huicy.process;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.FormActivity_;
import com.selmera.huicy.activity.ProcessActivity_;
import com.selmera.huicy.activity.ProcessInfoActivity_;
import com.selmera.huicy.activity.ProcessNodeActivity_;
import com.selmera.huicy.activity.ReportActivity_;
import com.selmera.huicy.activity.UserActivity;
import com.selmera.huicy.activity.UserActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Process instances: running and finished lists, the detail actions, the nodes and the report; then their rules. */
public class ProcessTest extends AppTestBase {

    // ---- helpers

    private static void idle() {
        // Runs the tasks already due on the main looper, such as the handlers a click or a dialog
        // button has just posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the request from alternating key and value arguments, so call(p, s, "pageNo", "1")
     * sends pageNo=1. An odd count throws ArrayIndexOutOfBoundsException at the last key, and a
     * repeated key keeps its last value.
     */
    private JSONObject call(String path, String session, String... kv) {
        JSONObject p = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return ask(path, session, p);
    }

    private JSONArray list(String which, String session) {
        // which is appended to the path, so "Running" asks processInstancesRunning. Only one page
        // of up to 100 rows is read, and a reply without data gives null.
        return call("/rs/android/bpm/processInstances" + which, session, "pageNo", "1", "pageSize", "100").getJSONArray("data");
    }

    /**
     * Linear search for the first row whose key field equals value, or null when none does;
     * callers that chain getString on the result fail with a NullPointerException then.
     */
    private static JSONObject row(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Starts one leave instance through the server, not the UI, with fixed form fields and the
     * given days. The form travels as a JSON string inside the data parameter, and any code but
     * 200 fails the test at once.
     */
    private void startLeave(String session, String days) {
        JSONObject data = new JSONObject();
        data.put("applicant", "1004");
        data.put("dept", "12");
        data.put("leaveType", "事假");
        data.put("startDate", "2024-7-1");
        data.put("endDate", "2024-7-1");
        data.put("days", days);
        data.put("reason", "办事");
        assertEquals(200, call("/rs/android/bpm/startProcess", session, "processDefinitionId", "leave:1:501", "data", data.toJSONString()).getIntValue("code"));
    }

    /** A finger pull on the list's refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
    private static void pull(ProcessActivity_ a, int dy) {
        // One gesture of three events: down at y 600, then a move and an up at 600 + dy, so dy
        // -300 drags up to y 300. The events go straight to the layout, not through the window.
        TwinklingRefreshLayout r = a.findViewById(R.id.refreshLayout);
        long t0 = SystemClock.uptimeMillis();
        r.onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 600, 0));
        r.onTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, 100, 600 + dy, 0));
        r.onTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, 100, 600 + dy, 0));
    }

    private static int rows(ProcessActivity_ a) {
        // Counts the rows loaded so far over all pages, not the rows on screen.
        return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
    }

    /** The row view the list shows at position i. */
    private static View rowView(ProcessActivity_ a, int i) {
        ListView lv = a.findViewById(R.id.listView);
        // Asks the adapter for a new row with no view to reuse, so the returned view is not
        // attached to the list.
        return lv.getAdapter().getView(i, null, lv);
    }

    private static ProcessActivity_ waitRows(ProcessActivity_ a, int n) {
        // Both conditions are needed: the count alone can match the old rows while a pull is still
        // reloading them.
        waitFor(n + " rows", () -> rows(a) == n && !((TwinklingRefreshLayout) a.findViewById(R.id.refreshLayout)).isRefreshing());
        return a;
    }

    /** Opens the list's row at i, as its tap does. */
    private static ProcessInfoActivity_ open(ProcessActivity_ a, int i) {
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built from that intent by hand. The wait then lasts until the detail has loaded its
        // timeline.
        rowView(a, i).findViewById(R.id.outItem).performClick();
        ProcessInfoActivity_ info = build(shadowOf(a).getNextStartedActivity());
        LinearLayout items = info.findViewById(R.id.items);
        waitFor("the timeline", () -> items.getChildCount() > 0);
        return info;
    }

    private static List<String> timeline(ProcessInfoActivity_ info) {
        // Titles of the timeline entries, top to bottom, in the form the assertions compare with
        // List.of.
        LinearLayout items = info.findViewById(R.id.items);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            out.add(text(items.getChildAt(i), R.id.title));
        }
        return out;
    }

    /** Presses a button of the showing dialog. */
    private static void confirm(String title) {
        // Only the latest dialog is checked, so a later dialog fails the title check, and a dialog
        // of another type fails the cast. idle then runs what the positive button posts.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, d.getTitleView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The message of the server-message dialog the app shows. */
    private static String shownMessage() {
        // The app may show a server message in a MaterialDialog or in a plain AlertDialog, so both
        // are read; any other dialog type throws ClassCastException.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog ? ((MaterialDialog) d).getContentView().getText().toString()
                : shadowOf((android.app.AlertDialog) d).getMessage().toString();
    }

    // ---- the jobs

    @Test
    public void runningListPagesToPageCountAndOpensDetail() {
        String s = sessionOf("liuyang");
        for (int i = 0; i < 20; i++) {
            startLeave(s, "1");
        }
        // The seed already holds 2 running instances for this user, so there are 22 in all. With
        // pages of 20 that gives a first page of 20 and a second of 2, hence pageCount 2.
        ProcessActivity_ a = waitRows(openTile(loginAs("liuyang"), "未结流程"), 20);
        assertEquals("未结流程", text(a.getWindow().getDecorView(), R.id.title));
        assertEquals(2, a.pageCount.intValue());
        // page 2 can't be reached at first: the next pull asks for it again
        String base = com.selmera.huicy.utils.OtherUtil.getBaseUrl(app);
        // With baseUrl on an unreachable host, the load-more request times out.
        com.selmera.huicy.utils.OtherUtil.setSetting(app, "def", "baseUrl", NOWHERE);
        pull(a, -300);
        waitToast("连接超时");
        // nor when the server refuses it
        com.selmera.huicy.utils.OtherUtil.setSetting(app, "def", "baseUrl", base + "/nowhere");
        pull(a, -300);
        waitToast("接口不存在: /nowhere/rs/android/bpm/processInstancesRunning");
        // Neither failure moves the page counter, so the next successful pull still asks for page
        // 2.
        assertEquals(1, a.page.intValue());
        com.selmera.huicy.utils.OtherUtil.setSetting(app, "def", "baseUrl", base);
        // Back on the real server, a refresh reloads page 1 before any load-more.
        pull(a, 300);
        waitRows(a, 20);
        pull(a, -300);
        // Page 2 appends the last 2 rows to the 20, which makes 22.
        waitFor("page 2", () -> rows(a) == 22);
        View last = rowView(a, 21);
        assertEquals("请假申请", text(last, R.id.definitionName));
        assertEquals("刘洋", text(last, R.id.startUserName));
        // A pull past the last page only toasts. It keeps page 2 and all 22 rows.
        pull(a, -300);
        waitToast("没有更多数据了");
        assertEquals(2, a.page.intValue());
        assertEquals(22, rows(a));
        // A refresh drops page 2 and resets the page counter to 1.
        pull(a, 300);
        waitRows(a, 20);
        assertEquals(1, a.page.intValue());

        // The intent carries the list's title as origin, the row's definition name as title and
        // its instance id as value. Row 0 must be the server's first running row.
        rowView(a, 0).findViewById(R.id.outItem).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ProcessInfoActivity_.class, classOf(i));
        assertEquals("未结流程", i.getStringExtra("origin"));
        assertEquals("请假申请", i.getStringExtra("title"));
        assertEquals(list("Running", s).getJSONObject(0).getString("processInstanceId"), i.getStringExtra("value"));
    }

    @Test
    public void finishedListOpensDetailAndCopiesToDrafts() {
        String s = sessionOf("zhaomin");
        // her own rejected claim, then the one she audited
        ProcessActivity_ a = waitRows(openTile(loginAs("zhaomin"), "办结流程"), 2);
        assertEquals("赵敏", text(rowView(a, 0), R.id.startUserName));
        assertEquals("陈静", text(rowView(a, 1), R.id.startUserName));
        ProcessInfoActivity_ info = open(a, 0);
        // A finished instance shows one block and hides the other, judged by the visibility of the
        // two layouts.
        assertEquals(View.VISIBLE, info.findViewById(R.id.outTransferred).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.outOutstanding).getVisibility());
        assertEquals(List.of("赵敏提交填写申请", "张伟不同意部门审批"), timeline(info));

        // Copying asks for confirmation first. Afterwards the server holds exactly one draft,
        // named after the copied process.
        info.findViewById(R.id.outCopy).performClick();
        confirm("复制流程");
        waitToast("复制办结流程成功");
        JSONArray drafts = list("Draft", s);
        assertEquals(1, drafts.size());
        assertEquals("费用报销", drafts.getJSONObject(0).getString("name"));
    }

    @Test
    public void endingARunningProcessDropsItFromTheList() {
        String s = sessionOf("liuyang");
        ProcessActivity_ a = waitRows(openTile(loginAs("liuyang"), "未结流程"), 2);
        ProcessInfoActivity_ info = open(a, 1);
        String id = info.getIntent().getStringExtra("value");
        assertEquals(List.of("刘洋提交填写申请", "等待陈静进行部门经理审批操作"), timeline(info));
        assertEquals(View.VISIBLE, info.findViewById(R.id.outOutstanding).getVisibility());

        // Ending asks for confirmation, and the app shows a second dialog once the server answers.
        // waitFor polls until that dialog is the latest one, and confirming it finishes the detail
        // screen.
        info.findViewById(R.id.outEnd).performClick();
        confirm("终止流程");
        waitFor("the end", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "已终止此流程".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        confirm("已终止此流程");
        assertTrue(info.isFinishing());
        // The server now lists the instance among the completed ones, with the ended status.
        assertEquals("已终止", row(list("Complete", s), "processInstanceId", id).getString("status"));

        // Robolectric does not pass results between activities built by hand, so the detail's
        // result is delivered to the list here. The list then reloads to one row, and that row is
        // not the ended instance.
        shadowOf(a).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitRows(a, 1);
        assertNotEquals(id, ((JSONObject) ((ListView) a.findViewById(R.id.listView)).getAdapter().getItem(0)).getString("processInstanceId"));
    }

    @Test
    public void remindTellsTheHandlerAndSkipMovesOnWhereAllowed() {
        String s = sessionOf("liuyang"), leader = sessionOf("chenjing");
        ProcessActivity_ a = waitRows(openTile(loginAs("liuyang"), "未结流程"), 2);
        ProcessInfoActivity_ info = open(a, 1);
        String id = info.getIntent().getStringExtra("value");

        // The reminder goes to the current handler as a chat message. It names the step and the
        // instance's businessKey, which the test reads back from the running list.
        info.findViewById(R.id.outRemind).performClick();
        confirm("催办流程");
        waitToast("已提醒: 陈静");
        JSONArray told = call("/rs/android/openim/getChatlogs", leader).getJSONArray("data");
        assertEquals("刘洋催办: 部门经理审批 (" + row(list("Running", s), "processInstanceId", id).getString("businessKey") + ")",
                told.getJSONObject(0).getString("content"));

        // the department leader's step may not be skipped: the server's refusal is shown, nothing moves
        info.findViewById(R.id.outSkip).performClick();
        confirm("跳过流程");
        waitFor("the refusal", () -> "当前步骤不允许跳过: 部门经理审批".equals(shownMessage()));
        // The refusal leaves the handler with exactly one task for this instance.
        assertEquals(1, call("/rs/android/task/tasksPersonal", leader, "pageNo", "1", "pageSize", "20").getJSONArray("data").stream()
                .filter(t -> id.equals(((JSONObject) t).getString("processInstanceId"))).count());

        // once the leader agrees, the filing step may be skipped: the process is done
        JSONObject task = (JSONObject) call("/rs/android/task/tasksPersonal", leader, "pageNo", "1", "pageSize", "20").getJSONArray("data").stream()
                .filter(t -> id.equals(((JSONObject) t).getString("processInstanceId"))).findFirst().get();
        // The leader completes the task through the server, with the agree action as form data.
        // The detail screen that is still open then skips the next step.
        assertEquals(200, call("/rs/android/task/completeTask", leader, "taskId", task.getString("id"),
                "data", "{\"_humantask_action_\":\"同意\"}").getIntValue("code"));
        info.findViewById(R.id.outSkip).performClick();
        confirm("跳过流程");
        waitToast("已跳过: 人事备案");
        // Skipping the last step closes the instance with a passed result.
        assertEquals("已通过", row(list("Complete", s), "processInstanceId", id).getString("result"));
    }

    @Before
    public void freshPickerList() {
        UserActivity.jsonArray = null;   // the picker's static rows outlive one test
    }

    @Test
    public void transferSendsTheProcessToThePickedUser() {
        String wang = sessionOf("wangfang");
        ProcessActivity_ a = waitRows(openTile(loginAs("liuyang"), "未结流程"), 2);
        ProcessInfoActivity_ info = open(a, 1);
        // The transfer button opens a bottom sheet, and idle lets it show. Confirming before a
        // user is picked only toasts.
        info.findViewById(R.id.outForwarding).performClick();
        idle();
        View sheet = info.bottomDialog.getView();
        sheet.findViewById(R.id.outSure).performClick();
        assertEquals("请选择转发用户", ShadowToast.getTextOfLatestToast());

        // The user field starts the picker for a result, and the picker is built by hand from the
        // recorded intent.
        sheet.findViewById(R.id.outUser).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(UserActivity_.class, classOf(pick));
        UserActivity_ users = build(pick);
        ListView lv = users.findViewById(R.id.listView);
        // the picker asks 0.5 s after it opens
        waitFor("the users", () -> {
            // Each poll moves the looper clock 100 ms, so the picker's delayed request runs after
            // about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return lv.getAdapter().getCount() > 0;
        });
        // Every row whose display name matches is tapped, since the loop does not stop at the
        // first match. The tap sets the picker's result.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if ("王芳".equals(text(v, R.id.displayName))) {
                v.findViewById(R.id.outItem).performClick();
            }
        }
        // The picker's result is handed back to the detail screen by hand, which fills the sheet's
        // name field.
        shadowOf(info).receiveResult(pick, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        assertEquals("王芳", text(sheet, R.id.name));
        sheet.findViewById(R.id.outSure).performClick();
        waitToast("转发成功");
        // Everything from the first " (" on is cut before the comparison, so only the message's
        // lead text is checked.
        assertEquals("刘洋向您转发了流程: 请假申请", call("/rs/android/openim/getChatlogs", wang).getJSONArray("data")
                .getJSONObject(0).getString("content").replaceAll(" \\(.*", ""));
    }

    @Test
    public void viewNodeListsTheNodesWithTheCurrentOneMarked() {
        String leader = sessionOf("chenjing");
        // Takes the leader's first personal task and opens its handling form directly, with the
        // extras the form reads.
        JSONObject task = call("/rs/android/task/tasksPersonal", leader, "pageNo", "1", "pageSize", "20").getJSONArray("data").getJSONObject(0);
        loginAs("chenjing");
        Intent form = new Intent(app, FormActivity_.class).putExtra("origin", "待办任务处理").putExtra("value", task.getString("id"))
                .putExtra("processInstanceId", task.getString("processInstanceId")).putExtra("name", task.getString("processDefinitionName"))
                .putExtra("formType", "completeTask");
        FormActivity_ f = build(form);
        f.findViewById(R.id.right).performClick();
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals(ProcessNodeActivity_.class, classOf(i));
        ProcessNodeActivity_ nodes = build(i);
        LinearLayout items = nodes.findViewById(R.id.items);
        waitFor("the nodes", () -> items.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int k = 0; k < items.getChildCount(); k++) {
            shown.add(text(items.getChildAt(k), R.id.title));
        }
        // The node count must equal the server's node list. The current node carries a handling
        // suffix, and the last entry hides its connecting line.
        JSONArray expected = call("/rs/android/bpm/viewProcessNode", leader, "processInstanceId", task.getString("processInstanceId")).getJSONArray("data");
        assertEquals(expected.size(), shown.size());
        assertTrue(shown.contains("部门经理审批  正在处理"));
        assertEquals(View.GONE, items.getChildAt(items.getChildCount() - 1).findViewById(R.id.line).getVisibility());
    }

    @Test
    public void reportChartsTheServersCountsAndAverageTimes() {
        String s = sessionOf("liuyang");
        // One new instance is started and ended by hand at once. It adds one to the leave totals
        // and to the ended-by-hand set.
        startLeave(s, "1");
        String id = list("Running", s).getJSONObject(0).getString("processInstanceId");
        assertEquals(200, call("/rs/android/bpm/endProcessInstance", s, "processInstanceId", id).getIntValue("code"));

        ReportActivity_ r = openTile(loginAs("liuyang"), "统计报表");
        LinearLayout items = r.findViewById(R.id.items);
        // Three chart blocks: totals per process, the breakdown by state, and average completion
        // times.
        waitFor("the charts", () -> items.getChildCount() == 3);
        // names in server order (most instances first): 请假申请 4, 费用报销 3, 用章申请 1, 用车申请 0
        IBarDataSet totals = chart(items, 0).getData().getDataSetByIndex(0);
        assertEquals(4, totals.getEntryCount());
        assertEquals(4f, totals.getEntryForIndex(0).getY(), 0f);
        assertEquals(3f, totals.getEntryForIndex(1).getY(), 0f);
        assertEquals(1f, totals.getEntryForIndex(2).getY(), 0f);
        assertEquals(0f, totals.getEntryForIndex(3).getY(), 0f);
        // done / ended by hand / still running
        BarChart breakdown = chart(items, 1);
        assertEquals(3, breakdown.getData().getDataSetCount());
        // every bar shows its value: seven bars of 0, three of 1
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        breakdown.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        breakdown.layout(0, 0, 600, 400);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888));
        breakdown.draw(canvas);
        List<String> drawn = new ArrayList<>();
        for (int k = 0; k < shadowOf(canvas).getTextHistoryCount(); k++) {
            drawn.add(shadowOf(canvas).getDrawnTextEvent(k).text);
        }
        // Only lower bounds are checked, because the canvas may draw more texts, such as labels.
        // On failure, the message lists every drawn text.
        assertTrue(drawn.toString(), java.util.Collections.frequency(drawn, "0") >= 7 && java.util.Collections.frequency(drawn, "1") >= 3);
        // Each row is a data set (done, ended by hand, running), and each column is a process in
        // server order. The column sums give the totals: leave 0+1+3 = 4, expense 2+0+1 = 3, seal
        // 1, car 0. The cells also hold seven zeros and three ones.
        float[][] want = {{0, 2, 1, 0}, {1, 0, 0, 0}, {3, 1, 0, 0}};
        for (int set = 0; set < 3; set++) {
            for (int k = 0; k < 4; k++) {
                assertEquals(want[set][k], breakdown.getData().getDataSetByIndex(set).getEntryForIndex(k).getY(), 0f);
            }
        }
        // average time to completion: leave none done, expense (38 h + 1 h) / 2, seal 3.2 h, car none
        IBarDataSet avg = chart(items, 2).getData().getDataSetByIndex(0);
        List<String> shown = new ArrayList<>();
        for (int k = 0; k < avg.getEntryCount(); k++) {
            BarEntry e = (BarEntry) avg.getEntryForIndex(k);
            // Each value goes through the data set's own formatter, the same one that labels the
            // bars.
            shown.add(avg.getValueFormatter().getFormattedValue(e.getY(), e, 0, null));
        }
        assertEquals(List.of("0秒", "19小时", "3小时", "0秒"), shown);
        assertEquals("平均完成时间", text(items.getChildAt(2), R.id.title));
    }

    private static BarChart chart(LinearLayout items, int i) {
        // Takes the first BarChart found anywhere under the i-th block; the block's other views
        // are skipped.
        return (BarChart) findAll(items.getChildAt(i), v -> v instanceof BarChart).get(0);
    }
}

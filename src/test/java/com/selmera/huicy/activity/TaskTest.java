package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.FormActivity_;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.RemindsInfoActivity_;
import com.selmera.huicy.activity.TaskActivity_;
import com.selmera.huicy.activity.TaskInfoActivity_;
import com.selmera.huicy.activity.UserActivity;
import com.selmera.huicy.activity.UserActivity_;
import com.selmera.huicy.item.WorkMenuItem;
import com.selmera.huicy.utils.OtherUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task lists, task detail and its actions, handling a task in the form, the task badge, work-order warnings. */
public class TaskTest extends AppTestBase {

    // ---- helpers

    private String session(String user) {
        JSONObject p = new JSONObject();
        p.put("username", user);
        p.put("password", "123456");
        return ask("/rs/android/login", "", p).getJSONObject("data").getString("sessionId");
    }

    private JSONArray list(String session, String api) {
        JSONObject p = new JSONObject();
        p.put("pageNo", "1");
        p.put("pageSize", "100");
        return JSONArray.parseArray(ask("/rs/android/task/" + api, session, p).getString("data"));
    }

    private static List<String> names(JSONArray rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            out.add(rows.getJSONObject(i).getString("name") + "/" + rows.getJSONObject(i).getString("processInstanceId"));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T build(Intent intent) {
        return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    private <T extends Activity> T openTile(IndexActivity_ index, String title) {
        index.findViewById(R.id.outWork).performClick();
        List<View> tiles = new ArrayList<>();
        collect(index.workFragment.getView(), v -> v instanceof WorkMenuItem && title.equals(text(v, R.id.text)), tiles);
        ((WorkMenuItem) tiles.get(0)).outItem.performClick();
        return build(shadowOf(index).getNextStartedActivity());
    }

    private static void collect(View v, java.util.function.Predicate<View> p, List<View> out) {
        if (p.test(v)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), p, out);
            }
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static ListView listView(Activity a) {
        return a.findViewById(R.id.listView);
    }

    private static JSONObject row(Activity a, int i) {
        return (JSONObject) listView(a).getAdapter().getItem(i);
    }

    /** Opens a list screen from the work tab and waits for its first page. */
    private Activity openList(IndexActivity_ index, String tile) {
        Activity a = openTile(index, tile);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        waitFor("the first page", () -> listView(a).getAdapter().getCount() > 0);
        return a;
    }

    /** Taps row i (its own view, as the list shows it) and builds the screen it starts. */
    private <T extends Activity> T tapRow(Activity a, int i) {
        ListView l = listView(a);
        l.getAdapter().getView(i, null, l).findViewById(R.id.outItem).performClick();
        return build(shadowOf(a).peekNextStartedActivity());
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void positive() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a finished screen's result back to the one that started it. */
    private static void giveBack(Activity parent, Activity child) {
        Intent started = shadowOf(parent).getNextStartedActivity();
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Waits until the dialog with this title shows, then confirms it. */
    private static void confirm(String title) {
        waitFor(title, () -> dialog() != null && dialog().isShowing() && title.equals(dialog().getTitleView().getText().toString()));
        positive();
    }

    private FormActivity_ waitForm(FormActivity_ f) {
        waitFor("the form", () -> ((LinearLayout) f.findViewById(R.id.items)).getChildCount() > 0);
        return f;
    }

    /** Completes a task on the server as the given session (what another device would do). */
    private void complete(String session, String taskId, String action) {
        JSONObject data = new JSONObject();
        data.put("_humantask_action_", action);
        data.put("_humantask_comment_", "");
        JSONObject p = new JSONObject();
        p.put("taskId", taskId);
        p.put("data", data.toJSONString());
        JSONObject r = ask("/rs/android/task/completeTask", session, p);
        assertEquals(r.getString("message"), 200, r.getIntValue("code"));
    }

    /** Starts a leave request of the given days on the server as liuyang; its first step is done at once. */
    private String startLeave(String liuyang, int days) {
        JSONObject data = new JSONObject();
        data.put("applicant", "1004");
        data.put("dept", "12");
        data.put("leaveType", "事假");
        data.put("startDate", "2024-7-1");
        data.put("endDate", "2024-7-2");
        data.put("days", String.valueOf(days));
        data.put("reason", "家事");
        JSONObject p = new JSONObject();
        p.put("processDefinitionId", "leave:1:501");
        p.put("data", data.toJSONString());
        JSONObject r = ask("/rs/android/bpm/startProcess", liuyang, p);
        assertEquals(r.getString("message"), 200, r.getIntValue("code"));
        return r.getJSONObject("data").getString("processInstanceId");
    }

    private static int rowNamed(Activity a, String name) {
        for (int i = 0; i < listView(a).getAdapter().getCount(); i++) {
            if (name.equals(row(a, i).getString("name"))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Runs the main looper's delayed tasks for ms; true, to be used inside a wait. */
    private static boolean later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        return true;
    }

    /** Pulls the list's load-more, as reaching its end does. */
    private static void loadMore(Activity a) throws Exception {
        java.lang.reflect.Method m = com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout.class.getDeclaredMethod("startLoadMore");
        m.setAccessible(true);
        m.invoke(a.findViewById(R.id.refreshLayout));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    // ---- the jobs

    @Test
    public void personalListOpensTheTaskWithItsTimeline() {
        IndexActivity_ index = loginAs("chenjing");
        Activity list = openList(index, "待办任务");
        assertEquals("待办任务", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(names(list(session("chenjing"), "tasksPersonal")).size(), listView(list).getAdapter().getCount());
        JSONObject r = row(list, 0);
        assertEquals("部门经理审批", r.getString("name"));
        View item = listView(list).getAdapter().getView(0, null, listView(list));
        assertTrue(text(item, R.id.taskId).startsWith("(QJ"));

        TaskInfoActivity_ info = tapRow(list, 0);
        assertEquals("待办任务明细", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.outBacklog).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.outWaitClaim).getVisibility());
        LinearLayout items = info.findViewById(R.id.items);
        waitFor("the timeline", () -> items.getChildCount() >= 2);
    }

    @Test
    public void disposingCompletesTheTaskWithTheChosenAction() {
        IndexActivity_ index = loginAs("chenjing");
        Activity list = openList(index, "待办任务");
        int before = listView(list).getAdapter().getCount();
        String inst = row(list, 0).getString("processInstanceId");
        TaskInfoActivity_ info = tapRow(list, 0);
        info.findViewById(R.id.outDispose).performClick();
        Intent toForm = shadowOf(info).peekNextStartedActivity();
        assertEquals("completeTask", toForm.getStringExtra("formType"));
        FormActivity_ form = waitForm(build(toForm));
        ((EditText) form.findViewById(R.id.humantaskComment)).setText("同意请假");
        form.findViewById(R.id.outSubmit).performClick();
        // two actions: the user picks one
        MaterialDialog actions = dialog();
        assertEquals("[同意, 不同意]", actions.getItems().toString());
        actions.onItemSelected(actions, new View(actions.getContext()), 0, actions.getItems().get(0), false);
        waitFor("the submit", form::isFinishing);

        giveBack(info, form);
        confirm("任务处理提示");
        giveBack(list, info);
        assertEquals(before - 1, listView(list).getAdapter().getCount());
        // the process moved on: a group task for the HR candidates, the done task in chenjing's 已办
        assertTrue(names(list(session("wangfang"), "tasksGroup")).contains("人事备案/" + inst));
        assertTrue(names(list(session("chenjing"), "tasksComplete")).contains("部门经理审批/" + inst));
    }

    @Test
    public void claimingAGroupTaskMovesItToThePersonalList() {
        String chenjing = session("chenjing");
        JSONObject t = list(chenjing, "tasksPersonal").getJSONObject(0);
        complete(chenjing, t.getString("id"), "同意");
        IndexActivity_ index = loginAs("wangfang");
        Activity list = openList(index, "待领任务");
        int i = rowNamed(list, "人事备案");
        TaskInfoActivity_ info = tapRow(list, i);
        assertEquals(View.VISIBLE, info.findViewById(R.id.outWaitClaim).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.outBacklog).getVisibility());
        info.findViewById(R.id.outClaim).performClick();
        positive();
        confirm("已认领此任务");
        giveBack(list, info);
        assertEquals(0, listView(list).getAdapter().getCount());
        String inst = t.getString("processInstanceId");
        assertTrue(names(list(session("wangfang"), "tasksPersonal")).contains("人事备案/" + inst));
        assertTrue(list(session("lina"), "tasksGroup").isEmpty());
    }

    @Test
    public void transferringToAPickedUserAndCancellingTheTransfer() {
        UserActivity.jsonArray = null;   // the picker's static rows outlive one test
        IndexActivity_ index = loginAs("chenjing");
        Activity list = openList(index, "待办任务");
        String id = row(list, 0).getString("id");
        TaskInfoActivity_ info = tapRow(list, 0);
        info.findViewById(R.id.outTransfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = info.bottomDialog.getView();
        sheet.findViewById(R.id.outSure).performClick();
        assertEquals("请选择转发用户", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        sheet.findViewById(R.id.outUser).performClick();
        Intent toPicker = shadowOf(info).peekNextStartedActivity();
        assertEquals("choUser", toPicker.getStringExtra("origin"));
        UserActivity_ picker = build(toPicker);
        waitFor("the users", () -> later(50)
                && UserActivity.jsonArray != null && UserActivity.jsonArray.toJSONString().contains("李娜"));
        int lina = 0;
        while (!"李娜".equals(UserActivity.jsonArray.getJSONObject(lina).getString("displayName"))) {
            lina++;
        }
        ListView users = listView(picker);
        users.getAdapter().getView(lina, null, users).findViewById(R.id.outItem).performClick();
        giveBack(info, picker);
        assertEquals("李娜", text(sheet, R.id.name));
        sheet.findViewById(R.id.outSure).performClick();
        waitFor("the transfer", () -> "转发成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(list(session("lina"), "tasksPersonal").toJSONString().contains(id));
        assertTrue(list(session("chenjing"), "tasksPersonal").isEmpty());

        // the task shows in chenjing's 经手任务, where it can be taken back
        Activity handled = openList(index, "经手任务");
        TaskInfoActivity_ info2 = tapRow(handled, 0);
        assertEquals(View.VISIBLE, info2.findViewById(R.id.outHandle).getVisibility());
        info2.findViewById(R.id.outCancel).performClick();
        positive();
        confirm("已取消此任务");
        giveBack(handled, info2);
        assertEquals(0, listView(handled).getAdapter().getCount());
        assertEquals(id, list(session("chenjing"), "tasksPersonal").getJSONObject(0).getString("id"));
        assertTrue(list(session("lina"), "tasksPersonal").isEmpty());
    }

    @Test
    public void withdrawingAFinishedTaskBringsItBack() {
        String chenjing = session("chenjing");
        JSONObject t = list(chenjing, "tasksPersonal").getJSONObject(0);
        String inst = t.getString("processInstanceId");
        complete(chenjing, t.getString("id"), "同意");
        IndexActivity_ index = loginAs("chenjing");
        Activity list = openList(index, "已办任务");
        int before = listView(list).getAdapter().getCount();
        assertEquals(inst, row(list, 0).getString("processInstanceId"));
        TaskInfoActivity_ info = tapRow(list, 0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.outFinish).getVisibility());
        info.findViewById(R.id.outRepeal).performClick();
        positive();
        confirm("已撤销此任务");
        giveBack(list, info);
        assertEquals(before - 1, listView(list).getAdapter().getCount());
        assertTrue(names(list(chenjing, "tasksPersonal")).contains("部门经理审批/" + inst));
        assertTrue(list(session("wangfang"), "tasksGroup").isEmpty());
    }

    @Test
    public void sendingBackToThePreviousStepAndToTheInitiator() {
        IndexActivity_ index = loginAs("zhaomin");
        Activity list = openList(index, "待办任务");
        int i = rowNamed(list, "财务审核");
        String inst = row(list, i).getString("processInstanceId");
        TaskInfoActivity_ info = tapRow(list, i);
        info.findViewById(R.id.outDispose).performClick();
        FormActivity_ form = waitForm(build(shadowOf(info).peekNextStartedActivity()));
        waitFor("the rollback buttons", () -> form.findViewById(R.id.outRollbackPrevious).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.humantaskComment)).setText("票据不全");
        form.findViewById(R.id.outRollbackPrevious).performClick();
        positive();
        waitFor("the rollback", form::isFinishing);
        giveBack(info, form);
        confirm("任务处理提示");
        giveBack(list, info);
        String chenjing = session("chenjing");
        assertTrue(names(list(chenjing, "tasksPersonal")).contains("部门审批/" + inst));
        JSONObject p = new JSONObject();
        p.put("processInstanceId", inst);
        assertTrue(ask("/rs/android/bpm/viewProcessInstanceDetail", chenjing, p).getString("data").contains("票据不全"));

        // the previous step's handler sends it on back to the one who started it
        JSONObject back = null;
        for (Object o : list(chenjing, "tasksPersonal")) {
            if (inst.equals(((JSONObject) o).getString("processInstanceId"))) {
                back = (JSONObject) o;
            }
        }
        Intent toForm = new Intent(app, FormActivity_.class).putExtra("origin", "待办任务处理").putExtra("value", back.getString("id"))
                .putExtra("processInstanceId", inst).putExtra("name", "费用报销").putExtra("formType", "completeTask");
        loginAs("chenjing");
        FormActivity_ form2 = waitForm(build(toForm));
        waitFor("the rollback buttons", () -> form2.findViewById(R.id.outRollbackInitiator).getVisibility() == View.VISIBLE);
        form2.findViewById(R.id.outRollbackInitiator).performClick();
        positive();
        waitFor("the rollback", form2::isFinishing);
        assertTrue(names(list(session("liuyang"), "tasksPersonal")).contains("填写申请/" + inst));
    }

    @Test
    public void theTaskBadgesFollowTheServer() throws Exception {
        // a launcher that takes badge broadcasts
        android.content.pm.ResolveInfo receiver = new android.content.pm.ResolveInfo();
        receiver.activityInfo = new android.content.pm.ActivityInfo();
        receiver.activityInfo.packageName = "com.example.launcher";
        receiver.activityInfo.name = "BadgeReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), receiver);

        IndexActivity_ index = loginAs("chenjing");
        waitFor("the tab badge", () -> index.workBadge.getBadgeNumber() == 1);
        index.findViewById(R.id.outWork).performClick();
        waitFor("the tile badge", () -> index.workFragment.qBadgeView.getBadgeNumber() == 1);

        String chenjing = session("chenjing");
        complete(chenjing, list(chenjing, "tasksPersonal").getJSONObject(0).getString("id"), "同意");
        index.onResume();
        waitFor("the tab badge", () -> index.workBadge.getBadgeNumber() == 0);

        // going to the background: the launcher badge is the unread messages plus the pending tasks
        com.selmera.huicy.utils.QuanStatic.staMap.put("playNoticeSound", "0");   // no ringtone under Robolectric
        com.alibaba.mobileim.YWChannel.sendP2PMessage("1002", "1005", "在吗");
        startLeave(session("liuyang"), 2);
        startLeave(session("liuyang"), 1);
        org.robolectric.android.controller.ActivityController<TaskActivity_> c = Robolectric.buildActivity(TaskActivity_.class,
                new Intent().putExtra("origin", "待办任务")).setup();
        com.selmera.huicy.MyApplication.count = 1;
        c.pause().stop();
        waitFor("the launcher badge", () -> {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            return !sent.isEmpty() && sent.get(sent.size() - 1).getIntExtra("badge_count", -1) == 3;
        });
    }

    @Test
    public void warningsAreColouredByLevelAndOpenTheirDetailAndForm() throws Exception {
        IndexActivity_ index = loginAs("zhaomin");
        Activity list = openList(index, "工单预警");
        JSONObject r = row(list, 0);
        assertTrue(r.getString("name"), r.getString("name").startsWith("一级预警-财务审核"));
        View item = listView(list).getAdapter().getView(0, null, listView(list));
        assertEquals("一级预警", text(item, R.id.name));
        java.lang.reflect.Field color = cn.carbs.android.avatarimageview.library.AvatarImageView.class.getDeclaredField("bgColor");
        color.setAccessible(true);
        assertEquals(android.graphics.Color.BLUE, color.getInt(item.findViewById(R.id.itemAvatar)));

        RemindsInfoActivity_ info = tapRow(list, 0);
        LinearLayout steps = info.findViewById(R.id.items);
        waitFor("the timeline", () -> steps.getChildCount() > 0);
        info.findViewById(R.id.outForm).performClick();
        Intent toForm = shadowOf(info).peekNextStartedActivity();
        assertEquals("earlyWarningInfo", toForm.getStringExtra("formType"));
        FormActivity_ form = waitForm(build(toForm));
        assertEquals(View.GONE, form.findViewById(R.id.outOper).getVisibility());
    }

    @Test
    public void closedWorkOrdersOpenTheReadOnlyForm() {
        IndexActivity_ index = loginAs("zhaomin");
        Activity list = openList(index, "已结工单");
        assertEquals("已结工单", ((TextView) list.findViewById(R.id.title)).getText().toString());
        JSONObject r = row(list, 0);
        assertTrue(r.getString("name"), r.getString("name").contains("财务审核"));
        FormActivity_ form = waitForm(tapRow(list, 0));
        assertEquals("earlyWarningInfo", form.getIntent().getStringExtra("formType"));
        assertEquals(View.GONE, form.findViewById(R.id.outOper).getVisibility());
    }

    // ---- rules

    @Test
    public void listsPageByTwentyAndStopAtTheLastPage() throws Exception {
        String liuyang = session("liuyang");
        for (int i = 0; i < 20; i++) {
            startLeave(liuyang, 1);
        }
        IndexActivity_ index = loginAs("chenjing");
        Activity list = openList(index, "待办任务");
        assertEquals(20, listView(list).getAdapter().getCount());
        loadMore(list);
        waitFor("page 2", () -> listView(list).getAdapter().getCount() == 21);
        loadMore(list);
        assertEquals("没有更多数据了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(21, listView(list).getAdapter().getCount());
    }

    @Test
    public void aTaskClaimedElsewhereShowsTheServersMessageAndStays() {
        String chenjing = session("chenjing");
        complete(chenjing, list(chenjing, "tasksPersonal").getJSONObject(0).getString("id"), "同意");
        IndexActivity_ index = loginAs("wangfang");
        Activity list = openList(index, "待领任务");
        TaskInfoActivity_ info = tapRow(list, 0);
        JSONObject p = new JSONObject();
        p.put("taskId", row(list, 0).getString("id"));
        assertEquals(200, ask("/rs/android/task/claimTask", session("lina"), p).getIntValue("code"));
        info.findViewById(R.id.outClaim).performClick();
        positive();
        confirm("消息提示");
        assertTrue(!info.isFinishing());
        assertTrue(names(list(session("lina"), "tasksPersonal")).toString().contains("人事备案"));
    }

    @Test
    public void aWarningListThatCannotReachTheServerStopsRefreshing() {
        IndexActivity_ index = loginAs("zhaomin");
        Activity list = openList(index, "工单预警");
        OtherUtil.setSetting(app, "def", "baseUrl", "http://127.0.0.1:1");
        com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        waitFor("the refresh to end", () -> later(50) && !refresh.isRefreshing());
    }
}

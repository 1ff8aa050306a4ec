/*
 * Runs task workflows end to end against the test server. One user's session starts or completes
 * process steps through call, which uses the same REST paths as the app. Another user logs in with
 * loginAs, opens a work tile's list and taps rows into TaskInfoActivity_ and FormActivity_, and
 * the outcome is then checked on the server with tasks. Activities started for a result are built
 * by hand, and giveBack hands their results back, because Robolectric does not deliver them.
 * Dialogs are confirmed by their title, and waits advance the main looper with later so that
 * delayed list loads run.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWChannel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.MyApplication;
import com.selmera.huicy.R;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task lists, the task detail and its actions, handling a task in the form, the task badges, work-order warnings. */
public class TaskTest extends AppTestBase {

    // ---- helpers

    private JSONObject call(String session, String path, String... kv) {
        // kv must hold key and value pairs, with keys at even indices; every value is sent as a
        // string.
        JSONObject p = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // Every path is prefixed with the app's android REST root and sent under the given
        // session.
        return ask("/rs/android" + path, session, p);
    }

    private List<String> tasks(String user, String api) {
        // Fetches up to 100 rows in one page so the whole list can be compared. Each entry is
        // "name/processInstanceId", a step name joined to its instance id, so an assert can find
        // one step of one process.
        JSONArray rows = JSONArray.parseArray(call(sessionOf(user), "/task/" + api, "pageNo", "1", "pageSize", "100").getString("data"));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            out.add(rows.getJSONObject(i).getString("name") + "/" + rows.getJSONObject(i).getString("processInstanceId"));
        }
        return out;
    }

    private JSONObject firstTask(String user) {
        // Asks for a single row and takes it, so the user must have at least one pending task.
        return JSONArray.parseArray(call(sessionOf(user), "/task/tasksPersonal", "pageNo", "1", "pageSize", "1").getString("data")).getJSONObject(0);
    }

    /** Completes a task as the user on the server (what another device would do). */
    private void complete(String user, String taskId, String action) {
        // The action and an empty comment go in the two fields the server reads when a human task
        // is completed.
        String data = "{\"_humantask_action_\":\"" + action + "\",\"_humantask_comment_\":\"\"}";
        // A code of 200 in the response body means the server accepted the completion.
        assertEquals(200, call(sessionOf(user), "/task/completeTask", "taskId", taskId, "data", data).getIntValue("code"));
    }

    /** liuyang asks for leave on the server; his department leader chenjing gets the approval. */
    private void startLeave(String liuyang, int days) {
        // days is the only field that varies, and it decides the route: the disposing test notes
        // that 2 days skip the general manager.
        String data = "{\"applicant\":\"1004\",\"dept\":\"12\",\"leaveType\":\"事假\",\"startDate\":\"2024-7-1\",\"endDate\":\"2024-7-2\","
                + "\"days\":\"" + days + "\",\"reason\":\"家事\"}";
        // Starts a new instance of the fixed leave process definition, which adds one approval
        // task for the leader.
        assertEquals(200, call(liuyang, "/bpm/startProcess", "processDefinitionId", "leave:1:501", "data", data).getIntValue("code"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView listView(Activity a) {
        return a.findViewById(R.id.listView);
    }

    private static int count(Activity a) {
        // Counts the adapter's items, not laid-out views, so rows that are off screen count too.
        return listView(a).getAdapter().getCount();
    }

    private static JSONObject row(Activity a, int i) {
        return (JSONObject) listView(a).getAdapter().getItem(i);
    }

    private static View rowView(Activity a, int i) {
        // Inflates a fresh row for position i from the adapter, so a tap on it runs the adapter's
        // own click handler for that row.
        return listView(a).getAdapter().getView(i, null, listView(a));
    }

    /** Taps a tile of the work tab and waits for the first page of the list it opens. */
    private Activity openList(IndexActivity_ index, String tile) {
        Activity a = openTile(index, tile);
        // later(50) sits inside the condition so that each poll advances the delayed looper tasks
        // the load depends on. It always returns true, so only the count decides.
        waitFor("the first page", () -> later(50) && count(a) > 0);
        return a;
    }

    private static <T extends Activity> T tapRow(Activity a, int i) {
        rowView(a, i).findViewById(R.id.outItem).performClick();
        // peekNextStartedActivity leaves the intent queued, so giveBack can later take it as the
        // request to answer.
        return build(shadowOf(a).peekNextStartedActivity());
    }

    private static int rowNamed(Activity a, String name) {
        int i = 0;
        // Scans until the name matches. If no row has the name, row() runs past the adapter's end
        // and the test fails there.
        while (!name.equals(row(a, i).getString("name"))) {
            i++;
        }
        return i;
    }

    private static void confirm(String title) {
        // Polls until the latest dialog is showing with exactly this title, so the click cannot
        // land on an older dialog.
        waitFor(title, () -> dialog() != null && dialog().isShowing() && title.equals(dialog().getTitleView().getText().toString()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the positive button's handler and the follow-up it posts before the caller's next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void giveBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Robolectric does not return results on finish. The child's result code and intent are
        // therefore fed to the parent against the parent's pending started intent, which this call
        // consumes.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivity(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static FormActivity_ form(Intent intent) {
        FormActivity_ f = build(intent);
        // The form adds its field views only after its definition loads, so a first child means
        // the form is ready to fill.
        waitFor("the form", () -> ((LinearLayout) f.findViewById(R.id.items)).getChildCount() > 0);
        return f;
    }

    /** Runs the main looper's delayed tasks for ms; true, for use inside a wait. */
    private static boolean later(long ms) {
        // idleFor moves the looper clock forward, running every post delayed by up to ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    // ---- the jobs

    @Test
    public void personalListOpensTheTaskWithItsTimeline() {
        Activity list = openList(loginAs("chenjing"), "待办任务");
        // The app's first page must match the server's full list, which works because the fixture
        // has fewer rows than a page.
        assertEquals(tasks("chenjing", "tasksPersonal").size(), count(list));
        assertEquals("部门经理审批", text(rowView(list, 0), R.id.name));

        TaskInfoActivity_ info = tapRow(list, 0);
        assertEquals("待办任务明细", text(info, R.id.title));
        assertEquals(View.VISIBLE, info.findViewById(R.id.outBacklog).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.outWaitClaim).getVisibility());
        LinearLayout steps = info.findViewById(R.id.items);
        // The timeline fills asynchronously; this fresh process is expected to show two entries.
        waitFor("the timeline", () -> steps.getChildCount() == 2);
    }

    @Test
    public void disposingCompletesTheTaskWithTheChosenActionAndComment() {
        Activity list = openList(loginAs("chenjing"), "待办任务");
        String inst = row(list, 0).getString("processInstanceId");
        TaskInfoActivity_ info = tapRow(list, 0);
        info.findViewById(R.id.outDispose).performClick();
        Intent toForm = shadowOf(info).peekNextStartedActivity();
        // Dispose opens the form in completeTask mode.
        assertEquals("completeTask", toForm.getStringExtra("formType"));
        FormActivity_ form = form(toForm);
        ((EditText) form.findViewById(R.id.humantaskComment)).setText("同意请假");
        form.findViewById(R.id.outSubmit).performClick();
        // A step with two outgoing actions shows a list dialog instead of sending.
        MaterialDialog actions = dialog();   // two actions: the user picks one
        assertEquals("[同意, 不同意]", actions.getItems().toString());
        // dismissed without a choice: nothing is sent, and the form can be submitted again
        actions.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // No wait dialog appeared, which shows that no request was sent.
        assertFalse(showing("请稍候..."));
        form.findViewById(R.id.outSubmit).performClick();
        // A second submit builds a new dialog instance instead of reusing the cancelled one.
        assertTrue(dialog() != actions && dialog().isShowing());
        actions = dialog();
        // Picks item 0 through the dialog's own selection callback, the same path a tap takes.
        actions.onItemSelected(actions, new View(actions.getContext()), 0, actions.getItems().get(0), false);
        waitFor("the submit", form::isFinishing);

        // The form's result reaches the detail, which then asks for confirmation. Confirming
        // finishes the detail, and its result removes the only row, so the count becomes 0.
        giveBack(info, form);
        confirm("任务处理提示");
        giveBack(list, info);
        assertEquals(0, count(list));
        // 2 days need no general manager: the process moves on to the HR candidates
        assertTrue(tasks("wangfang", "tasksGroup").contains("人事备案/" + inst));
        assertTrue(tasks("chenjing", "tasksComplete").contains("部门经理审批/" + inst));
        // The comment typed into the form is stored in the process history.
        assertTrue(call(sessionOf("chenjing"), "/bpm/viewProcessInstanceDetail", "processInstanceId", inst).getString("data").contains("同意请假"));
    }

    @Test
    public void claimingAGroupTaskMovesItToThePersonalList() {
        JSONObject t = firstTask("chenjing");
        // Completing the leader's step on the server creates the HR step as a group task for its
        // candidates.
        complete("chenjing", t.getString("id"), "同意");
        IndexActivity_ index = loginAs("wangfang");
        Activity list = openList(index, "待领任务");
        TaskInfoActivity_ info = tapRow(list, rowNamed(list, "人事备案"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.outWaitClaim).getVisibility());
        info.findViewById(R.id.outClaim).performClick();
        // Claiming takes two dialogs, the question and then the success notice, and both must be
        // confirmed before the detail finishes.
        confirm("认领任务");
        confirm("已认领此任务");
        giveBack(list, info);
        assertEquals(0, count(list));
        String inst = t.getString("processInstanceId");
        assertTrue(tasks("wangfang", "tasksPersonal").contains("人事备案/" + inst));
        // Once one candidate claims the task, it leaves the group list of every other candidate.
        assertTrue(tasks("lina", "tasksGroup").isEmpty());

        // the last step has one action: the submit ends the process
        Activity mine = openList(index, "待办任务");
        TaskInfoActivity_ info2 = tapRow(mine, rowNamed(mine, "人事备案"));
        info2.findViewById(R.id.outDispose).performClick();
        FormActivity_ form = form(shadowOf(info2).peekNextStartedActivity());
        // When a step has only one action, its name labels the submit button and no picker is
        // shown.
        waitFor("the submit button", () -> "完成任务".equals(text(form, R.id.textSubmit)));
        form.findViewById(R.id.outSubmit).performClick();
        waitFor("the submit", form::isFinishing);
        // The finished instance is checked from the initiator's side.
        assertTrue(call(sessionOf("liuyang"), "/bpm/processInstancesComplete", "pageNo", "1", "pageSize", "100").getString("data").contains(inst));
    }

    @Test
    public void transferringToAPickedUserAndTakingItBack() {
        UserActivity.jsonArray = null;   // the picker's static rows outlive one test
        IndexActivity_ index = loginAs("chenjing");
        Activity list = openList(index, "待办任务");
        String inst = row(list, 0).getString("processInstanceId");
        TaskInfoActivity_ info = tapRow(list, 0);
        info.findViewById(R.id.outTransfer).performClick();
        // Runs the looper so the bottom sheet exists before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = info.bottomDialog.getView();
        sheet.findViewById(R.id.outSure).performClick();
        // Pressing sure with no user picked only shows this toast; nothing is sent.
        assertEquals("请选择转发用户", ShadowToast.getTextOfLatestToast());

        sheet.findViewById(R.id.outUser).performClick();
        UserActivity_ picker = build(shadowOf(info).peekNextStartedActivity());
        // The picker loads its rows into the static array, so the wait polls that array with later
        // until the target name arrives.
        waitFor("the users", () -> later(50) && UserActivity.jsonArray.toJSONString().contains("李娜"));
        int lina = 0;
        // The index found here is used with rowView, which relies on the adapter's order matching
        // the static array.
        while (!"李娜".equals(UserActivity.jsonArray.getJSONObject(lina).getString("displayName"))) {
            lina++;
        }
        rowView(picker, lina).findViewById(R.id.outItem).performClick();
        // The picker's result carries the chosen user back to the sheet, which shows the name.
        giveBack(info, picker);
        assertEquals("李娜", text(sheet, R.id.name));
        sheet.findViewById(R.id.outSure).performClick();
        waitFor("the transfer", () -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
        // A transfer keeps the detail open. Only the back press returns the result that removes
        // the row.
        assertFalse(info.isFinishing());
        assertTrue(tasks("lina", "tasksPersonal").contains("部门经理审批/" + inst));
        // going back drops the row
        info.findViewById(R.id.left).performClick();
        giveBack(list, info);
        assertEquals(0, count(list));

        // 经手任务 holds it; cancelling takes it back
        Activity handled = openList(index, "经手任务");
        TaskInfoActivity_ info2 = tapRow(handled, 0);
        // In the handled list, the detail shows the handle panel that holds cancel.
        assertEquals(View.VISIBLE, info2.findViewById(R.id.outHandle).getVisibility());
        info2.findViewById(R.id.outCancel).performClick();
        confirm("取消任务");
        confirm("已取消此任务");
        giveBack(handled, info2);
        assertEquals(0, count(handled));
        // Cancelling gives the task back to the user who transferred it and takes it out of the
        // receiver's list.
        assertTrue(tasks("chenjing", "tasksPersonal").contains("部门经理审批/" + inst));
        assertTrue(tasks("lina", "tasksPersonal").isEmpty());
    }

    @Test
    public void withdrawingAFinishedTaskBringsItBack() {
        JSONObject t = firstTask("chenjing");
        String inst = t.getString("processInstanceId");
        complete("chenjing", t.getString("id"), "同意");
        Activity list = openList(loginAs("chenjing"), "已办任务");
        int before = count(list);
        // The task completed just before is expected at the top of the finished list.
        assertEquals(inst, row(list, 0).getString("processInstanceId"));
        TaskInfoActivity_ info = tapRow(list, 0);
        assertEquals(View.VISIBLE, info.findViewById(R.id.outFinish).getVisibility());
        info.findViewById(R.id.outRepeal).performClick();
        confirm("撤销任务");
        confirm("已撤销此任务");
        giveBack(list, info);
        // Withdrawing removes exactly that one row.
        assertEquals(before - 1, count(list));
        assertTrue(tasks("chenjing", "tasksPersonal").contains("部门经理审批/" + inst));
        // The next step's group task is withdrawn together with it.
        assertTrue(tasks("wangfang", "tasksGroup").isEmpty());
    }

    @Test
    public void sendingBackToThePreviousStepAndToTheInitiator() {
        Activity list = openList(loginAs("zhaomin"), "待办任务");
        int i = rowNamed(list, "财务审核");
        String inst = row(list, i).getString("processInstanceId");
        TaskInfoActivity_ info = tapRow(list, i);
        info.findViewById(R.id.outDispose).performClick();
        FormActivity_ form = form(shadowOf(info).peekNextStartedActivity());
        // The rollback buttons appear only after the form learns that the step allows a rollback,
        // so the test waits for them.
        waitFor("the rollback buttons", () -> form.findViewById(R.id.outRollbackPrevious).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.humantaskComment)).setText("票据不全");
        form.findViewById(R.id.outRollbackPrevious).performClick();
        confirm("回退提示");
        waitFor("the rollback", form::isFinishing);
        giveBack(info, form);
        confirm("任务处理提示");
        giveBack(list, info);
        // Sending back to the previous step reopens the department approval for its handler, and
        // the comment is kept in the history.
        assertTrue(tasks("chenjing", "tasksPersonal").contains("部门审批/" + inst));
        assertTrue(call(sessionOf("chenjing"), "/bpm/viewProcessInstanceDetail", "processInstanceId", inst).getString("data").contains("票据不全"));

        // chenjing sends it on back to liuyang, who started it
        Activity list2 = openList(loginAs("chenjing"), "待办任务");
        TaskInfoActivity_ info2 = tapRow(list2, rowNamed(list2, "部门审批"));
        info2.findViewById(R.id.outDispose).performClick();
        FormActivity_ form2 = form(shadowOf(info2).peekNextStartedActivity());
        waitFor("the rollback buttons", () -> form2.findViewById(R.id.outRollbackInitiator).getVisibility() == View.VISIBLE);
        form2.findViewById(R.id.outRollbackInitiator).performClick();
        confirm("回退提示");
        waitFor("the rollback", form2::isFinishing);
        // Sending back to the initiator reopens the instance's fill-in step for the user who
        // started it.
        assertTrue(tasks("liuyang", "tasksPersonal").contains("填写申请/" + inst));
    }

    @Test
    public void theTaskBadgesFollowTheServer() {
        // a launcher that takes badge broadcasts
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        IndexActivity_ index = loginAs("chenjing");
        // The fixture gives this user one pending task.
        waitFor("the tab badge", () -> index.workBadge.getBadgeNumber() == 1);
        index.findViewById(R.id.outWork).performClick();
        waitFor("the tile badge", () -> index.workFragment.qBadgeView.getBadgeNumber() == 1);
        complete("chenjing", firstTask("chenjing").getString("id"), "同意");
        // onResume is called directly to make the activity reload the count after the change on
        // the server.
        index.onResume();
        waitFor("the tab badge", () -> index.workBadge.getBadgeNumber() == 0);

        // in the background the launcher badge shows the unread messages plus the pending tasks
        QuanStatic.staMap.put("playNoticeSound", "0");   // Robolectric has no ringtone
        YWChannel.sendP2PMessage("1002", "1005", "在吗");
        String liuyang = sessionOf("liuyang");
        startLeave(liuyang, 2);
        startLeave(liuyang, 1);
        // Opens a task list so there is a started activity to pause and stop below.
        org.robolectric.android.controller.ActivityController<TaskActivity_> c = Robolectric.buildActivity(TaskActivity_.class,
                new Intent().putExtra("origin", "待办任务")).setup();
        // one chat message and the two task messages the server sends; two new tasks
        assertEquals(3, QuanStatic.imkit.getConversationService().getAllUnreadCount());
        // Two new leave requests gave two pending tasks, because the fixture's own task was
        // completed above.
        assertEquals(2, call(sessionOf("chenjing"), "/task/tasksPersonalCount").getIntValue("data"));
        // Sets the application's static count before the stop, and the expected launcher badge
        // depends on it.
        MyApplication.count = 1;
        c.pause().stop();
        waitFor("the launcher badge", () -> {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the last broadcast is checked, since earlier ones may carry older totals. 5 is
            // the 3 unread messages plus the 2 pending tasks.
            return !sent.isEmpty() && sent.get(sent.size() - 1).getIntExtra("badge_count", -1) == 5;
        });
    }

    @Test
    public void warningsAreColouredByLevelAndOpenTheirDetailAndForm() throws Exception {
        Activity list = openList(loginAs("zhaomin"), "工单预警");
        assertTrue(row(list, 0).getString("name").startsWith("一级预警-财务审核"));
        View item = rowView(list, 0);
        assertEquals("一级预警", text(item, R.id.name));
        // The avatar's background colour is read through reflection on its private field;
        // first-level warnings are expected to be blue.
        java.lang.reflect.Field color = cn.carbs.android.avatarimageview.library.AvatarImageView.class.getDeclaredField("bgColor");
        color.setAccessible(true);
        assertEquals(Color.BLUE, color.getInt(item.findViewById(R.id.itemAvatar)));

        RemindsInfoActivity_ info = tapRow(list, 0);
        LinearLayout steps = info.findViewById(R.id.items);
        waitFor("the timeline", () -> steps.getChildCount() > 0);
        info.findViewById(R.id.outForm).performClick();
        Intent toForm = shadowOf(info).peekNextStartedActivity();
        assertEquals("earlyWarningInfo", toForm.getStringExtra("formType"));
        // A warning opens the form read-only, with its operation bar hidden.
        assertEquals(View.GONE, form(toForm).findViewById(R.id.outOper).getVisibility());
    }

    @Test
    public void closedWorkOrdersOpenTheReadOnlyForm() {
        Activity list = openList(loginAs("zhaomin"), "已结工单");
        assertTrue(row(list, 0).getString("name").contains("财务审核"));
        rowView(list, 0).findViewById(R.id.outItem).performClick();
        // A closed order skips the detail and opens the form straight from the list.
        Intent toForm = shadowOf(list).peekNextStartedActivity();
        assertEquals("earlyWarningInfo", toForm.getStringExtra("formType"));
        assertEquals(View.GONE, form(toForm).findViewById(R.id.outOper).getVisibility());
    }

    // ---- rules and error paths

    @Test
    public void listsPageByTwentyAndStopAtTheLastPage() throws Exception {
        String liuyang = sessionOf("liuyang");
        for (int i = 0; i < 20; i++) {
            // Twenty new tasks plus the fixture's one make 21, one more than a 20-row page.
            startLeave(liuyang, 1);
        }
        Activity list = openList(loginAs("chenjing"), "待办任务");
        assertEquals(20, count(list));
        // reaching the end of the list pulls load-more
        java.lang.reflect.Method more = TwinklingRefreshLayout.class.getDeclaredMethod("startLoadMore");
        more.setAccessible(true);
        more.invoke(list.findViewById(R.id.refreshLayout));
        // Page 2 adds the single remaining row: 20 + 1 = 21.
        waitFor("page 2", () -> later(50) && count(list) == 21);
        more.invoke(list.findViewById(R.id.refreshLayout));
        later(50);
        // A further load finds no rows, so only this toast appears and the count stays at 21.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(21, count(list));
    }

    @Test
    public void aTaskClaimedElsewhereShowsTheServersMessageAndStays() {
        complete("chenjing", firstTask("chenjing").getString("id"), "同意");
        Activity list = openList(loginAs("wangfang"), "待领任务");
        TaskInfoActivity_ info = tapRow(list, 0);
        // A second candidate claims the same task on the server after the detail has opened, so
        // the app's claim has to fail.
        assertEquals(200, call(sessionOf("lina"), "/task/claimTask", "taskId", row(list, 0).getString("id")).getIntValue("code"));
        info.findViewById(R.id.outClaim).performClick();
        confirm("认领任务");
        waitFor("the message", () -> dialog().isShowing() && "消息提示".equals(dialog().getTitleView().getText().toString()));
        // The server's message is shown unchanged in a message dialog, and the detail stays open.
        assertEquals("任务已被李娜认领", dialog().getContentView().getText().toString());
        assertFalse(info.isFinishing());
    }

    @Test
    public void aWarningListThatCannotReachTheServerStopsRefreshing() {
        Activity list = openList(loginAs("zhaomin"), "工单预警");
        // Points the stored base URL at an unreachable address so the refresh request fails; the
        // spinner must still stop.
        OtherUtil.setSetting(app, "def", "baseUrl", NOWHERE);
        TwinklingRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        refresh.startRefresh();
        waitFor("the refresh to end", () -> later(50) && !refresh.isRefreshing());
    }
}

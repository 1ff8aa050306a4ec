package com.selmera.huicy.task;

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
}

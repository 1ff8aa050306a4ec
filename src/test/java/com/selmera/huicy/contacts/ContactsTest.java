package com.selmera.huicy.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.kit.chat.WxChattingActivity;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.DeptUserActivity_;
import com.selmera.huicy.activity.FormActivity_;
import com.selmera.huicy.activity.MeetingCreateActivity_;
import com.selmera.huicy.activity.TreeActivity_;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.UserActivity;
import com.selmera.huicy.activity.UserActivity_;
import com.selmera.huicy.from.XmlGuiChose;
import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.item.BookItem;
import com.selmera.huicy.item.BookTagItem;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab and its rows, the user picker, the department-and-user picker and the department tree. */
public class ContactsTest extends AppTestBase {

    @Before
    public void freshPickerList() {
        // the picker keeps its rows in a static list, which outlives one test
        UserActivity.jsonArray = null;
    }

    /** Logs in on the login screen; returns the intent of the home screen it starts. */
    private Intent login(String user) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.outUserLogin).performClick();
        return waitForStarted(login);
    }

    private IndexActivity_ home(String user) {
        return Robolectric.buildActivity(IndexActivity_.class, login(user)).setup().get();
    }

    /** An IM callback that runs done on success. */
    private static final class Callback implements IWxCallback {
        private final java.util.function.Consumer<Object[]> done;

        Callback(java.util.function.Consumer<Object[]> done) {
            this.done = done;
        }

        @Override
        public void onSuccess(Object... result) {
            done.accept(result);
        }

        @Override
        public void onProgress(int i) {
        }

        @Override
        public void onError(int code, String info) {
            throw new AssertionError(info);
        }
    }

    /** The first view under root that satisfies test, depth first. */
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), test);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /** The form field labelled label. */
    private static View field(Activity form, String label) {
        View l = find(form.getWindow().getDecorView(), text(label));
        while (!(l instanceof XmlGuiChose)) {
            l = (View) l.getParent();
        }
        return l;
    }

    /** Clicks the list row (a picker's user row) that shows name. */
    private static void tap(Activity a, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = find(a.getWindow().getDecorView(), v -> v.getId() == R.id.outItem && find(v, text(name)) != null);
        assertNotNull("no row " + name, row);
        row.performClick();
    }

    private static boolean ticked(Activity a, String name) {
        View row = find(a.getWindow().getDecorView(), v -> v.getId() == R.id.outItem && find(v, text(name)) != null);
        return row.findViewById(R.id.chose).getVisibility() == View.VISIBLE;
    }

    private static String names(String usersJson) {
        StringBuilder sb = new StringBuilder();
        for (Object o : JSONArray.parseArray(usersJson)) {
            sb.append(sb.length() == 0 ? "" : ",").append(((JSONObject) o).getString("displayName"));
        }
        return sb.toString();
    }

    private static String session(AppTestBase t, String user) {
        JSONObject p = new JSONObject();
        p.put("username", user);
        p.put("password", "123456");
        return t.ask("/rs/android/login", "", p).getJSONObject("data").getString("sessionId");
    }

    /** What the contacts list shows: "C:陈静 L:刘洋,..." (visible rows under their letter). */
    private static String shown(ViewGroup items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof BookTagItem) {
                sb.append(sb.length() == 0 ? "" : " ").append(((TextView) v.findViewById(R.id.title)).getText()).append(':');
            } else if (v instanceof BookItem && v.findViewById(R.id.outItem).getVisibility() == View.VISIBLE) {
                sb.append(sb.charAt(sb.length() - 1) == ':' ? "" : ",").append(((TextView) v.findViewById(R.id.name)).getText());
            }
        }
        return sb.toString();
    }

    private static BookItem row(ViewGroup items, String name) {
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof BookItem && name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
                return (BookItem) v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Like waitFor, but lets the screens' delayed work run too (the clock moves on). */
    private static void await(String what, BooleanSupplier cond) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean();
        });
    }

    /** Lets two seconds of frames pass (Robolectric draws none, so a scroller is stepped by hand). */
    private static void settle(View... scrolling) {
        for (int i = 0; i < 125; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View v : scrolling) {
                v.computeScroll();
            }
        }
    }

    @Test
    public void contactsAreGroupedByPinyinWithIndexBarRefreshAndSearch() {
        IndexActivity_ index = home("lina");
        index.findViewById(R.id.outBook).performClick();
        View tab = index.bookFragment.getView();
        ViewGroup items = tab.findViewById(R.id.outItems);
        waitFor("the contacts", () -> items.getChildCount() > 0);
        settle();
        assertEquals("C:陈静 L:刘洋 W:王芳 Z:张伟,赵敏", shown(items));
        assertEquals("13800010003", ((TextView) row(items, "王芳").findViewById(R.id.tel)).getText().toString());

        // the index bar scrolls to the letter's header
        View bar = tab.findViewById(R.id.indexBar);
        ScrollView scroll = tab.findViewById(R.id.scrollView);
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 2.5f / 4);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.indicate).getVisibility());
        assertEquals("W", ((TextView) tab.findViewById(R.id.indicate)).getText().toString());
        settle(scroll);
        View tagW = items.getChildAt(4);
        assertEquals(Math.min(tagW.getTop(), items.getHeight() - scroll.getHeight()), scroll.getScrollY());
        assertTrue(scroll.getScrollY() > 0);
        touch(bar, MotionEvent.ACTION_MOVE, 1);
        touch(bar, MotionEvent.ACTION_UP, 1);
        settle(scroll);
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, tab.findViewById(R.id.indicate).getVisibility());

        // pull to refresh shows what changed on the server
        JSONObject change = new JSONObject();
        change.put("email", "wangfang@huicy.example");
        change.put("mobile", "13900000003");
        assertEquals(200, ask("/rs/android/user/modifyPersonalInfo", session(this, "wangfang"), change).getIntValue("code"));
        View refresh = tab.findViewById(R.id.refreshLayout);
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 60);
        touch(refresh, MotionEvent.ACTION_MOVE, 600);
        touch(refresh, MotionEvent.ACTION_UP, 600);
        waitFor("the new number", () -> items.getChildCount() > 0
                && "13900000003".equals(((TextView) row(items, "王芳").findViewById(R.id.tel)).getText().toString()));

        // the search box asks the server and filters the rows
        EditText search = tab.findViewById(R.id.editSearch);
        search.setText("技术部");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> "C:陈静 L:刘洋".equals(shown(items)));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("everyone again", () -> "C:陈静 L:刘洋 W:王芳 Z:张伟,赵敏".equals(shown(items)));
    }

    @Test
    public void contactRowCallsChatsAndShowsThePhoto() {
        IndexActivity_ index = home("lina");
        index.findViewById(R.id.outBook).performClick();
        ViewGroup items = index.bookFragment.getView().findViewById(R.id.outItems);
        waitFor("the contacts", () -> items.getChildCount() > 0);
        BookItem wang = row(items, "王芳");

        // call after confirming
        wang.findViewById(R.id.outCallPhone).performClick();
        MaterialDialog confirm = (MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("要打电话给王芳?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Intent call = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800010003", call.getDataString());

        // the one-to-one chat
        wang.findViewById(R.id.outMessage).performClick();
        Intent chat = shadowOf(index).getNextStartedActivityForResult().intent;
        assertEquals("1003", chat.getStringExtra(WxChattingActivity.EXTRA_CONVERSATION_ID));
        WxChattingActivity screen = Robolectric.buildActivity(WxChattingActivity.class, chat).setup().get();
        settle();
        assertEquals("王芳", QuanStatic.talkUserName);
        assertEquals("1003", screen.getChattingFragment().getConversation().getConversationId());

        // the photo in the image dialog
        wang.findViewById(R.id.outHeadImg).performClick();
        Dialog image = ImageDialogUtil.dialog;
        assertTrue(image.isShowing());
        android.widget.ImageView photo = image.findViewById(R.id.photoView);
        waitFor("the photo", () -> photo.getDrawable() != null);
    }

    @Test
    public void userPickerFromTheFormsUserField() {
        Intent home = login("lina");
        Intent start = new Intent(app, FormActivity_.class).putExtra("origin", "发布流程").putExtra("name", "请假申请")
                .putExtra("formType", "startProcess").putExtra("value", "leave:1:501")
                .putExtra("departmentId", "11").putExtra("departmentName", "综合办公室").putExtra("positionLevel", "2").putExtra("positionName", "主管");
        FormActivity_ form = Robolectric.buildActivity(FormActivity_.class, start).setup().get();
        await("the form", () -> find(form.getWindow().getDecorView(), text("*申请人")) != null);
        View applicant = field(form, "*申请人");
        applicant.findViewById(R.id.outItem).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(UserActivity_.class.getName(), pick.getComponent().getClassName());

        UserActivity_ picker = Robolectric.buildActivity(UserActivity_.class, pick).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.right).getVisibility());
        await("the users", () -> ((ListView) picker.findViewById(R.id.listView)).getChildCount() == 6);
        tap(picker, "王芳");
        tap(picker, "刘洋");
        tap(picker, "刘洋");
        picker.findViewById(R.id.right).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1024, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("王芳", names(result.getStringExtra("users")));

        shadowOf(form).receiveResult(pick, 1024, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王芳", ((TextView) applicant.findViewById(R.id.value)).getText().toString());
    }

    @Test
    public void singleModeReturnsTheTappedUserAndMultipleModeStartsFromTheCallersList() {
        login("lina");
        // task and process transfer: single mode
        Intent single = new Intent(app, UserActivity_.class).putExtra("origin", "choUser");
        UserActivity_ one = Robolectric.buildActivity(UserActivity_.class, single).setup().get();
        assertEquals(View.GONE, one.findViewById(R.id.right).getVisibility());
        await("the users", () -> ((ListView) one.findViewById(R.id.listView)).getChildCount() == 6);
        tap(one, "赵敏");
        assertEquals(1024, shadowOf(one).getResultCode());
        assertEquals("choUser", shadowOf(one).getResultIntent().getStringExtra("origin"));
        assertEquals("1006", JSONObject.parseObject(shadowOf(one).getResultIntent().getStringExtra("user")).getString("id"));

        // multiple: the caller's users come ticked and can be dropped
        JSONArray before = new JSONArray();
        before.add(UserActivity.jsonArray.getJSONObject(2));
        before.add(UserActivity.jsonArray.getJSONObject(4));
        Intent multi = new Intent(app, UserActivity_.class).putExtra("origin", "choUser").putExtra("selectionMode", "multiple")
                .putExtra("users", before.toJSONString());
        UserActivity_ many = Robolectric.buildActivity(UserActivity_.class, multi).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ticked(many, "王芳"));
        assertTrue(ticked(many, "陈静"));
        assertFalse(ticked(many, "张伟"));
        tap(many, "王芳");
        tap(many, "张伟");
        assertFalse(ticked(many, "王芳"));
        many.findViewById(R.id.right).performClick();
        assertEquals("陈静,张伟", names(shadowOf(many).getResultIntent().getStringExtra("users")));
    }

    @Test
    public void groupInviteAddsTheTappedUserToTheTribe() {
        home("lina");
        long[] tribe = new long[1];
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeName("项目组");
        param.setUsers(new ArrayList<>(java.util.Collections.singletonList("1002")));
        QuanStatic.imkit.getTribeService().createTribe(new Callback(r -> tribe[0] = ((YWTribe) r[0]).getTribeId()), param);
        Intent invite = new Intent(app, UserActivity_.class).putExtra("origin", "tribeOperate").putExtra("mTribeId", String.valueOf(tribe[0]));
        UserActivity_ picker = Robolectric.buildActivity(UserActivity_.class, invite).setup().get();
        assertEquals("添加联系人到群", ((TextView) picker.findViewById(R.id.title)).getText().toString());
        await("the users", () -> ((ListView) picker.findViewById(R.id.listView)).getChildCount() == 5);
        assertNull(find(picker.getWindow().getDecorView(), text("李娜")));
        tap(picker, "王芳");
        assertTrue(picker.isFinishing());
        List<String> members = new ArrayList<>();
        QuanStatic.imkit.getTribeService().getMembersFromServer(new Callback(r -> {
            for (Object m : (List<?>) r[0]) {
                members.add(((YWTribeMember) m).getUserId());
            }
        }), tribe[0]);
        assertTrue(members.toString(), members.contains("1003"));
    }

    /** The department tabs and the users the department-and-user picker shows. */
    private static String tabsAndUsers(Activity a) {
        StringBuilder sb = new StringBuilder();
        ViewGroup tabs = a.findViewById(R.id.items);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            sb.append(((TextView) tabs.getChildAt(i).findViewById(R.id.name)).getText()).append(' ');
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listView);
        sb.append('|');
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(' ').append(((TextView) list.getChildAt(i).findViewById(R.id.displayName)).getText());
        }
        return sb.toString();
    }

    private static void tab(Activity a, String dept) {
        find(a.findViewById(R.id.items), v -> v.getId() == R.id.outItem && find(v, text(dept)) != null).performClick();
    }

    @Test
    public void deptUserPickerFromMeetingCreation() {
        home("lina");
        MeetingCreateActivity_ meeting = Robolectric.buildActivity(MeetingCreateActivity_.class).setup().get();
        meeting.findViewById(R.id.outChoseDept).performClick();
        Intent pick = shadowOf(meeting).getNextStartedActivityForResult().intent;
        DeptUserActivity_ picker = Robolectric.buildActivity(DeptUserActivity_.class, pick).setup().get();
        await("the users", () -> ((ListView) picker.findViewById(R.id.listView)).getChildCount() == 5);
        assertEquals("全部 慧创科技 综合办公室 技术部 财务部 | 张伟 王芳 刘洋 陈静 赵敏", tabsAndUsers(picker));
        tab(picker, "技术部");
        assertEquals("全部 慧创科技 综合办公室 技术部 财务部 | 刘洋 陈静", tabsAndUsers(picker));
        tap(picker, "陈静");
        tab(picker, "全部");
        assertEquals("全部 慧创科技 综合办公室 技术部 财务部 | 张伟 王芳 刘洋 陈静 赵敏", tabsAndUsers(picker));
        assertTrue(ticked(picker, "陈静"));
        tap(picker, "张伟");
        picker.findViewById(R.id.right).performClick();
        assertEquals(1024, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("meetingCreate", result.getStringExtra("origin"));
        assertEquals("陈静,张伟", names(result.getStringExtra("users")));

        shadowOf(meeting).receiveResult(pick, 1024, result);
        assertNotNull(find(meeting.findViewById(R.id.tagUserItem), text("陈静")));
        assertNotNull(find(meeting.findViewById(R.id.tagUserItem), text("张伟")));
    }

    @Test
    public void deptUserPickerStopsAtMaxNumAndDropsTheRightUser() {
        home("lina");
        Intent pick = new Intent(app, DeptUserActivity_.class).putExtra("origin", "meetingCreate").putExtra("maxNum", 2)
                .putExtra("choseUsers", "[]");
        DeptUserActivity_ picker = Robolectric.buildActivity(DeptUserActivity_.class, pick).setup().get();
        await("the users", () -> ((ListView) picker.findViewById(R.id.listView)).getChildCount() == 5);
        tap(picker, "张伟");
        tap(picker, "王芳");
        tap(picker, "刘洋");
        assertEquals("您最多只可选择2人", ShadowToast.getTextOfLatestToast());
        assertFalse(ticked(picker, "刘洋"));
        // dropping the first choice, then the second: nobody is left
        tap(picker, "张伟");
        tap(picker, "王芳");
        assertFalse(ticked(picker, "王芳"));
        tap(picker, "刘洋");
        picker.findViewById(R.id.right).performClick();
        assertEquals("刘洋", names(shadowOf(picker).getResultIntent().getStringExtra("users")));

        // other callers get one choice
        DeptUserActivity_ one = Robolectric.buildActivity(DeptUserActivity_.class,
                new Intent(app, DeptUserActivity_.class).putExtra("origin", "other").putExtra("maxNum", 5)).setup().get();
        await("the users", () -> ((ListView) one.findViewById(R.id.listView)).getChildCount() == 5);
        tap(one, "赵敏");
        tap(one, "陈静");
        assertEquals("您最多只可选择1人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledRowsStartUnchosen() {
        login("lina");
        UserActivity_ picker = Robolectric.buildActivity(UserActivity_.class, new Intent(app, UserActivity_.class)
                .putExtra("origin", "choUser").putExtra("selectionMode", "multiple").putExtra("users", "[]")).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        await("the users", () -> list.getChildCount() == 6);
        // the list hands a row of the first user back for the second one
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.outItem).performClick();
        list.getAdapter().getView(1, row, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.chose).getVisibility());
        row.findViewById(R.id.outItem).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.chose).getVisibility());
        picker.findViewById(R.id.right).performClick();
        assertEquals("张伟,李娜", names(shadowOf(picker).getResultIntent().getStringExtra("users")));
    }

    @Test
    public void treeFromTheFormsOrganisationField() {
        home("lina");
        Intent start = new Intent(app, FormActivity_.class).putExtra("origin", "发布流程").putExtra("name", "请假申请")
                .putExtra("formType", "startProcess").putExtra("value", "leave:1:501")
                .putExtra("departmentId", "11").putExtra("departmentName", "综合办公室").putExtra("positionLevel", "2");
        FormActivity_ form = Robolectric.buildActivity(FormActivity_.class, start).setup().get();
        await("the form", () -> find(form.getWindow().getDecorView(), text("*所在部门")) != null);
        View dept = field(form, "*所在部门");
        dept.findViewById(R.id.outItem).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(TreeActivity_.class.getName(), pick.getComponent().getClassName());

        TreeActivity_ tree = Robolectric.buildActivity(TreeActivity_.class, pick).setup().get();
        View outTree = tree.findViewById(R.id.outTree);
        await("the tree", () -> find(outTree, text("技术部")) != null);
        // the root is named by the title and can't be chosen; every department can
        View root = (View) find(outTree, text("部门")).getParent();
        assertEquals(View.GONE, root.findViewById(R.id.chose).getVisibility());
        assertNotNull(find(outTree, text("慧创科技")));
        View tech = (View) find(outTree, text("技术部")).getParent();
        assertEquals(tech.getPaddingTop(), tech.getPaddingRight());
        tech.findViewById(R.id.chose).performClick();
        assertTrue(tree.isFinishing());
        assertEquals(1024, shadowOf(tree).getResultCode());
        Intent result = shadowOf(tree).getResultIntent();
        assertEquals("12", result.getStringExtra("id"));
        assertEquals("技术部", result.getStringExtra("text"));

        shadowOf(form).receiveResult(pick, 1024, result);
        await("the field", () -> "技术部".equals(((TextView) dept.findViewById(R.id.value)).getText().toString()));
    }
}

/*
 * Robolectric tests for the contacts tab and its rows, the user picker, the department-and-user
 * picker and the department tree. Each test logs in through the login screen, opens screens with
 * intents it builds, clicks rows and reads back the visible text. Helpers find a row as the
 * outItem view holding an exact name and read a tick from the chose view's visibility. They
 * flatten lists and tabs into strings that are compared with constants such as EVERYONE and TABS.
 * The main looper is idled before views are read so that posted work has run, and picker results
 * go back to their callers through receiveResult with result code 1024.
 */
package com.selmera.huicy.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.chat.WxChattingActivity;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.*;
import com.selmera.huicy.from.XmlGuiChose;
import com.selmera.huicy.item.BookItem;
import com.selmera.huicy.item.BookTagItem;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab and its rows, the user picker, the department-and-user picker and the department tree. */
public class ContactsTest extends AppTestBase {
    /**
     * The format shown() produces: a letter header and a colon, the group's visible names joined
     * by commas, and a space between groups, so the Z group holds two users.
     */
    static final String EVERYONE = "C:陈静 L:刘洋 W:王芳 Z:张伟,赵敏";
    /**
     * The tab half of tabsAndUsers(): each tab name preceded by a space, then the "|" that
     * separates the tabs from the listed users.
     */
    static final String TABS = " 全部 慧创科技 综合办公室 技术部 财务部|";

    /**
     * One test reads UserActivity.jsonArray directly after its own picker has loaded, so the list
     * must never carry over from an earlier test.
     */
    @Before
    public void freshPickerList() {
        UserActivity.jsonArray = null; // the picker's static rows outlive one test
    }

    /**
     * Every user shares the password set here; the intent the login screen starts is returned so
     * that home() can build IndexActivity_ from it.
     */
    private Intent login(String user) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.outUserLogin).performClick();
        return waitForStarted(login);
    }

    /** The home screen, once it has cached the department tree and the positions. */
    private IndexActivity_ home(String user) {
        // The index screen is built from the intent that login started, not from a blank one.
        IndexActivity_ index = Robolectric.buildActivity(IndexActivity_.class, login(user)).setup().get();
        // Polls until the stored department setting names 技术部; the position setting is asserted at
        // once rather than awaited, so it is expected to be stored by then.
        waitFor("the cached tree", () -> OtherUtil.getSetting(app, "data", "department").contains("\"技术部\""));
        assertTrue(OtherUtil.getSetting(app, "data", "position").contains("\"lev\""));
        return index;
    }

    private FormActivity_ leaveForm() {
        // The extras a department-and-position step would pass: the leave definition, department
        // 11 综合办公室 and position level 2.
        Intent start = new Intent(app, FormActivity_.class).putExtra("origin", "发布流程").putExtra("name", "请假申请")
                .putExtra("formType", "startProcess").putExtra("value", "leave:1:501")
                .putExtra("departmentId", "11").putExtra("departmentName", "综合办公室").putExtra("positionLevel", "2");
        FormActivity_ form = Robolectric.buildActivity(FormActivity_.class, start).setup().get();
        // The required department label appears only once the form's fields have been built as
        // widgets.
        await("the form", () -> findFirst(form.getWindow().getDecorView(), text("*所在部门")) != null);
        return form;
    }

    private static View field(Activity form, String label) {
        // If no TextView has the label, l is null and the first getParent() call throws a
        // NullPointerException.
        View l = findFirst(form.getWindow().getDecorView(), text(label));
        // Climbs from the label to the XmlGuiChose widget that encloses it, so the caller can
        // click that picker's own outItem.
        while (!(l instanceof XmlGuiChose)) {
            l = (View) l.getParent();
        }
        return l;
    }

    private static Predicate<View> text(String text) {
        // Only whole-text equality counts, so "技术部" does not match a longer label that merely
        // contains it.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    /** The row under root that shows name. */
    private static View row(View root, String name) {
        // The first outItem view that has a TextView with exactly this name anywhere inside it;
        // the assert names the missing row.
        View row = findFirst(root, v -> v.getId() == R.id.outItem && findFirst(v, text(name)) != null);
        assertNotNull("no row " + name, row);
        return row;
    }

    private static void tap(Activity a, String name) {
        // Idling first lets pending adapter work and layout run, so freshly bound rows are in the
        // view tree before the search.
        shadowOf(Looper.getMainLooper()).idle();
        row(a.getWindow().getDecorView(), name).performClick();
    }

    private static boolean ticked(Activity a, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // A row counts as chosen only when its chose mark is VISIBLE; an unchosen row shows
        // INVISIBLE.
        return row(a.getWindow().getDecorView(), name).findViewById(R.id.chose).getVisibility() == View.VISIBLE;
    }

    private static int rows(Activity a) {
        // Counts laid-out child rows, not adapter items, so it only reaches the expected count
        // once the ListView has laid its rows out.
        return ((ListView) a.findViewById(R.id.listView)).getChildCount();
    }

    private static String names(String usersJson) {
        // Joins the displayName of each entry of a "users" JSON array with commas, in array order,
        // for example "陈静,张伟".
        return JSONArray.parseArray(usersJson).stream().map(o -> ((JSONObject) o).getString("displayName")).collect(Collectors.joining(","));
    }

    /** What the contacts list shows, e.g. "C:陈静 L:刘洋" (visible rows under their letter). */
    private static String shown(ViewGroup items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof BookTagItem) {
                // A BookTagItem opens a new group "X:", with a space before every group but the
                // first.
                sb.append(sb.length() == 0 ? "" : " ").append(text(v, R.id.title)).append(':');
            } else if (v instanceof BookItem && v.findViewById(R.id.outItem).getVisibility() == View.VISIBLE) {
                // Rows whose outItem is hidden are skipped; the first name after a header gets no
                // comma. Trace: C header, 陈静, L header, 刘洋 gives "C:陈静 L:刘洋".
                sb.append(sb.charAt(sb.length() - 1) == ':' ? "" : ",").append(text(v, R.id.name));
            }
        }
        return sb.toString();
    }

    /** The department tabs and the users the department-and-user picker shows. */
    private static String tabsAndUsers(Activity a) {
        // Idled so that a tab click's list refresh has been applied before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        // Reads the tab strip (R.id.name) and then the ListView (R.id.displayName), giving for
        // example " 全部 … 财务部| 张伟 王芳".
        for (ViewGroup g : new ViewGroup[]{a.findViewById(R.id.items), a.findViewById(R.id.listView)}) {
            sb.append(sb.length() == 0 ? "" : "|");
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(' ').append(text(g.getChildAt(i), g instanceof ListView ? R.id.displayName : R.id.name));
            }
        }
        return sb.toString();
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // A single pointer event at the view's horizontal centre and the given y, sent straight to
        // the view; obtain takes it from a pool, so it is recycled afterwards.
        MotionEvent e = MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two seconds of frames (Robolectric draws none, so a scroller is stepped by hand). */
    private static void settle(View... scrolling) {
        // 125 steps of 16 ms make 2000 ms. computeScroll advances each running scroll animation by
        // one frame, work that normally happens while drawing.
        for (int i = 0; i < 125; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (View v : scrolling) {
                v.computeScroll();
            }
        }
    }

    /** An IM callback that hands its result on. */
    private static IWxCallback im(Consumer<Object[]> done) {
        // Failures end the test through the AssertionError thrown in onError, and progress is
        // ignored. The tests read the array or list this fills right after the IM call returns.
        return new IWxCallback() {
            public void onSuccess(Object... result) {
                done.accept(result);
            }

            public void onProgress(int i) {
            }

            public void onError(int code, String info) {
                throw new AssertionError(info);
            }
        };
    }

    @Test
    public void contactsAreGroupedByPinyinWithIndexBarRefreshAndSearch() {
        IndexActivity_ index = home("lina");
        // outBook switches the home screen to the contacts tab.
        index.findViewById(R.id.outBook).performClick();
        View tab = index.bookFragment.getView();
        ViewGroup items = tab.findViewById(R.id.outItems);
        waitFor("the contacts", () -> items.getChildCount() > 0);
        // Lets layout finish so that row visibility and positions are final before the list is
        // flattened.
        settle();
        assertEquals(EVERYONE, shown(items));
        assertEquals("13800010003", text(row(items, "王芳"), R.id.tel));

        // the index bar scrolls to the letter's header
        View bar = tab.findViewById(R.id.indexBar);
        ScrollView scroll = tab.findViewById(R.id.scrollView);
        // A touch 62.5% of the way down the index bar is expected to land on the letter W.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() * 2.5f / 4);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.indicate).getVisibility());
        assertEquals("W", text(tab, R.id.indicate));
        settle(scroll);
        // Child 4 is W's header: C header, 陈静, L header, 刘洋, W header.
        View tagW = items.getChildAt(4);
        // The scroll stops at the header's top unless that is past the end, where it is clamped to
        // the content height minus the viewport height.
        assertEquals(Math.min(tagW.getTop(), items.getHeight() - scroll.getHeight()), scroll.getScrollY());
        assertTrue(scroll.getScrollY() > 0);
        // Sliding to the top of the bar and lifting scrolls back to 0, and the letter indicator
        // hides on release.
        touch(bar, MotionEvent.ACTION_MOVE, 1);
        touch(bar, MotionEvent.ACTION_UP, 1);
        settle(scroll);
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.GONE, tab.findViewById(R.id.indicate).getVisibility());

        // pull to refresh shows what changed on the server
        String wang = sessionOf("wangfang");
        JSONObject mobile = JSONObject.parseObject("{email:'wangfang@huicy.example',mobile:'13900000003'}");
        // 王芳 changes her own mobile number through the server with her session, so only a refresh
        // can show the new number.
        assertEquals(200, ask("/rs/android/user/modifyPersonalInfo", wang, mobile).getIntValue("code"));
        View refresh = tab.findViewById(R.id.refreshLayout);
        // A down, two moves and an up make a downward drag of 590 px on the refresh layout.
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 60);
        touch(refresh, MotionEvent.ACTION_MOVE, 600);
        touch(refresh, MotionEvent.ACTION_UP, 600);
        waitFor("the new number", () -> items.getChildCount() > 0 && "13900000003".equals(text(row(items, "王芳"), R.id.tel)));

        // the search box asks the server (only the letters it answers with) and filters the rows
        EditText search = tab.findViewById(R.id.editSearch);
        search.setText("技术部");
        // The search runs on the IME search action, not on each change of the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> "C:陈静 L:刘洋".equals(shown(items)));
        // Searching with an empty box restores the full list.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("everyone again", () -> EVERYONE.equals(shown(items)));
    }

    @Test
    public void contactRowCallsChatsAndShowsThePhoto() {
        IndexActivity_ index = home("lina");
        index.findViewById(R.id.outBook).performClick();
        ViewGroup items = index.bookFragment.getView().findViewById(R.id.outItems);
        waitFor("the contacts", () -> items.getChildCount() > 0);
        View wang = row(items, "王芳");

        wang.findViewById(R.id.outCallPhone).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("要打电话给王芳?", confirm.getContentView().getText().toString());
        // Confirming the dialog starts an ACTION_CALL intent to the row's number.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Intent call = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800010003", call.getDataString());

        wang.findViewById(R.id.outMessage).performClick();
        // The message button starts the chat screen for a result; building that screen from the
        // intent shows which conversation it opens.
        Intent chat = shadowOf(index).getNextStartedActivityForResult().intent;
        WxChattingActivity screen = Robolectric.buildActivity(WxChattingActivity.class, chat).setup().get();
        assertEquals("王芳", QuanStatic.talkUserName);
        // 王芳's conversation id is 1003, the same id the tribe test later finds among the tribe
        // members after 王芳 is picked.
        assertEquals("1003", screen.getChattingFragment().getConversation().getConversationId());

        wang.findViewById(R.id.outHeadImg).performClick();
        // The head image opens ImageDialogUtil's static dialog, and its photo is loaded
        // asynchronously.
        assertTrue(ImageDialogUtil.dialog.isShowing());
        ImageView photo = ImageDialogUtil.dialog.findViewById(R.id.photoView);
        waitFor("the photo", () -> photo.getDrawable() != null);
    }

    @Test
    public void userPickerFromTheFormsUserField() {
        login("lina");
        FormActivity_ form = leaveForm();
        View applicant = field(form, "*申请人");
        // Clicking the applicant field starts the user picker for a result.
        applicant.findViewById(R.id.outItem).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(UserActivity_.class.getName(), pick.getComponent().getClassName());

        UserActivity_ picker = Robolectric.buildActivity(UserActivity_.class, pick).setup().get();
        // The confirm button is shown here; in single mode, as in the next test, it is GONE.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.right).getVisibility());
        await("the users", () -> rows(picker) == 6);
        tap(picker, "王芳");
        tap(picker, "刘洋");
        // A second tap on 刘洋 unticks it, so only 王芳 is returned.
        tap(picker, "刘洋");
        picker.findViewById(R.id.right).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1024, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("王芳", names(result.getStringExtra("users")));

        // Handing the result to the form fills the field with the chosen name.
        shadowOf(form).receiveResult(pick, 1024, result);
        await("the field", () -> "王芳".equals(text(applicant, R.id.value)));
    }

    @Test
    public void singleModeReturnsTheTappedUserAndMultipleModeStartsFromTheCallersList() {
        login("lina");
        // task and process transfer: single mode
        UserActivity_ one = Robolectric.buildActivity(UserActivity_.class, new Intent(app, UserActivity_.class)
                .putExtra("origin", "choUser")).setup().get();
        // Without selectionMode the picker has no confirm button: a tap returns at once.
        assertEquals(View.GONE, one.findViewById(R.id.right).getVisibility());
        await("the users", () -> rows(one) == 6);
        tap(one, "赵敏");
        assertEquals(1024, shadowOf(one).getResultCode());
        assertEquals("choUser", shadowOf(one).getResultIntent().getStringExtra("origin"));
        // The single-mode result carries the tapped user as one JSON object under "user" and
        // echoes the origin back.
        assertEquals("1006", JSONObject.parseObject(shadowOf(one).getResultIntent().getStringExtra("user")).getString("id"));

        // multiple: the caller's users come ticked and can be dropped
        JSONArray before = new JSONArray();
        // Entries 2 and 4 of the list the first picker loaded are 王芳 and 陈静, as the ticks below
        // confirm.
        before.add(UserActivity.jsonArray.getJSONObject(2));
        before.add(UserActivity.jsonArray.getJSONObject(4));
        UserActivity_ many = Robolectric.buildActivity(UserActivity_.class, new Intent(app, UserActivity_.class)
                .putExtra("origin", "choUser").putExtra("selectionMode", "multiple").putExtra("users", before.toJSONString())).setup().get();
        assertTrue(ticked(many, "王芳"));
        assertTrue(ticked(many, "陈静"));
        assertFalse(ticked(many, "张伟"));
        tap(many, "王芳");
        tap(many, "张伟");
        assertFalse(ticked(many, "王芳"));
        // a row the list hands back for another user starts unchosen
        ListView list = many.findViewById(R.id.listView);
        // getView(0) builds a row, and rebinding that same view to position 1 as its convertView
        // must clear the previous user's tick.
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(1, row, list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.chose).getVisibility());
        row.findViewById(R.id.outItem).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.chose).getVisibility());
        many.findViewById(R.id.right).performClick();
        // 王芳 was dropped and 张伟 added, and the rebound row's click added 李娜, so position 1 holds
        // 李娜.
        assertEquals("陈静,张伟,李娜", names(shadowOf(many).getResultIntent().getStringExtra("users")));
    }

    @Test
    public void groupInviteAddsTheTappedUserToTheTribe() {
        home("lina");
        long[] tribe = new long[1];
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeName("项目组");
        param.setUsers(new ArrayList<>(Collections.singletonList("1002")));
        // The tribe starts with user 1002, and its id is captured through the callback.
        QuanStatic.imkit.getTribeService().createTribe(im(r -> tribe[0] = ((YWTribe) r[0]).getTribeId()), param);
        UserActivity_ picker = Robolectric.buildActivity(UserActivity_.class, new Intent(app, UserActivity_.class)
                .putExtra("origin", "tribeOperate").putExtra("mTribeId", String.valueOf(tribe[0]))).setup().get();
        assertEquals("添加联系人到群", text(picker.getWindow().getDecorView(), R.id.title));
        // Five rows, not six: the logged-in user 李娜 is left out, as the next assert checks.
        await("the users but me", () -> rows(picker) == 5);
        assertNull(findFirst(picker.getWindow().getDecorView(), text("李娜")));
        tap(picker, "王芳");
        // In tribe mode a single tap adds the user and closes the picker, with no confirm step.
        assertTrue(picker.isFinishing());
        List<String> members = new ArrayList<>();
        QuanStatic.imkit.getTribeService().getMembersFromServer(im(r -> {
            for (Object m : (List<?>) r[0]) {
                members.add(((YWTribeMember) m).getUserId());
            }
        }), tribe[0]);
        assertEquals("[1002, 1003]", members.toString());
    }

    @Test
    public void deptUserPickerFromMeetingCreation() {
        home("lina");
        MeetingCreateActivity_ meeting = Robolectric.buildActivity(MeetingCreateActivity_.class).setup().get();
        meeting.findViewById(R.id.outChoseDept).performClick();
        Intent pick = shadowOf(meeting).getNextStartedActivityForResult().intent;
        DeptUserActivity_ picker = Robolectric.buildActivity(DeptUserActivity_.class, pick).setup().get();
        await("the users", () -> rows(picker) == 5);
        // The 全部 tab lists every user.
        assertEquals(TABS + " 张伟 王芳 刘洋 陈静 赵敏", tabsAndUsers(picker));
        row(picker.findViewById(R.id.items), "技术部").performClick();
        // The 技术部 tab narrows the list to that department's users.
        assertEquals(TABS + " 刘洋 陈静", tabsAndUsers(picker));
        tap(picker, "陈静");
        row(picker.findViewById(R.id.items), "全部").performClick();
        assertEquals(TABS + " 张伟 王芳 刘洋 陈静 赵敏", tabsAndUsers(picker));
        // A tick made on one tab is still shown after switching back to 全部.
        assertTrue(ticked(picker, "陈静"));
        tap(picker, "张伟");
        picker.findViewById(R.id.right).performClick();
        assertEquals(1024, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The caller's origin, meetingCreate, comes back with the result.
        assertEquals("meetingCreate", result.getStringExtra("origin"));
        assertEquals("陈静,张伟", names(result.getStringExtra("users")));

        shadowOf(meeting).receiveResult(pick, 1024, result);
        // The returned users become entries under tagUserItem on the meeting screen.
        assertNotNull(findFirst(meeting.findViewById(R.id.tagUserItem), text("陈静")));
        assertNotNull(findFirst(meeting.findViewById(R.id.tagUserItem), text("张伟")));
    }

    @Test
    public void deptUserPickerStopsAtMaxNumAndDropsTheRightUser() {
        home("lina");
        DeptUserActivity_ picker = Robolectric.buildActivity(DeptUserActivity_.class, new Intent(app, DeptUserActivity_.class)
                .putExtra("origin", "meetingCreate").putExtra("maxNum", 2).putExtra("choseUsers", "[]")).setup().get();
        await("the users", () -> rows(picker) == 5);
        tap(picker, "张伟");
        tap(picker, "王芳");
        tap(picker, "刘洋");
        // The third tap is refused with a toast naming the limit, and that row stays unticked.
        assertEquals("您最多只可选择2人", ShadowToast.getTextOfLatestToast());
        assertFalse(ticked(picker, "刘洋"));
        // dropping the first choice, then the second: nobody is left
        tap(picker, "张伟");
        // Unticking 张伟 and then 王芳 must remove 王芳 itself, leaving nobody chosen before 刘洋 is
        // ticked.
        tap(picker, "王芳");
        assertFalse(ticked(picker, "王芳"));
        tap(picker, "刘洋");
        picker.findViewById(R.id.right).performClick();
        assertEquals("刘洋", names(shadowOf(picker).getResultIntent().getStringExtra("users")));

        // other callers get one choice
        DeptUserActivity_ one = Robolectric.buildActivity(DeptUserActivity_.class, new Intent(app, DeptUserActivity_.class)
                .putExtra("origin", "other").putExtra("maxNum", 5)).setup().get();
        await("the users", () -> rows(one) == 5);
        // With an origin other than meetingCreate, a maxNum of 5 still allows only one choice.
        tap(one, "赵敏");
        tap(one, "陈静");
        assertEquals("您最多只可选择1人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void treeFromTheFormsOrganisationField() {
        home("lina");
        FormActivity_ form = leaveForm();
        View dept = field(form, "*所在部门");
        dept.findViewById(R.id.outItem).performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(TreeActivity_.class.getName(), pick.getComponent().getClassName());

        // Clearing the in-memory entry makes the tree load the stored department data.
        QuanStatic.staMap.remove("department"); // as after a restart: the tree comes from the database
        TreeActivity_ tree = Robolectric.buildActivity(TreeActivity_.class, pick).setup().get();
        View outTree = tree.findViewById(R.id.outTree);
        await("the tree", () -> findFirst(outTree, text("技术部")) != null);
        // the root is named by the title and can't be chosen; every department can
        View root = (View) findFirst(outTree, text("部门")).getParent();
        // The title-named root cannot be chosen: its chose mark is GONE.
        assertEquals(View.GONE, root.findViewById(R.id.chose).getVisibility());
        assertNotNull(findFirst(outTree, text("慧创科技")));
        View tech = (View) findFirst(outTree, text("技术部")).getParent();
        assertEquals(tech.getPaddingTop(), tech.getPaddingRight());
        // Tapping a department's chose mark returns its id and name and finishes the tree screen.
        tech.findViewById(R.id.chose).performClick();
        assertTrue(tree.isFinishing());
        assertEquals(1024, shadowOf(tree).getResultCode());
        Intent result = shadowOf(tree).getResultIntent();
        assertEquals("12", result.getStringExtra("id"));
        assertEquals("技术部", result.getStringExtra("text"));

        shadowOf(form).receiveResult(pick, 1024, result);
        await("the field", () -> "技术部".equals(text(dept, R.id.value)));

        // no department data on the device: the tree stays empty and its spinner stops
        settle();
        QuanStatic.staMap.remove("department");
        OtherUtil.setSetting(app, "data", "department", "");
        TreeActivity_ none = Robolectric.buildActivity(TreeActivity_.class, pick).setup().get();
        // 600 ms of main-looper time is enough for the load attempt to end and hide the 加载中...
        // spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.outTree)).getChildCount());
        assertFalse(showing("加载中..."));
    }
}

package com.selmera.huicy.openim;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.kit.chat.WxChattingActivity;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.MyApplication;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.FeedbackAddActivity_;
import com.selmera.huicy.activity.FormActivity_;
import com.selmera.huicy.activity.MeetingTransferActivity_;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.SysChatActivity_;
import com.selmera.huicy.model.SysMsgModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.activity.TribeOperateActivity_;
import com.selmera.huicy.activity.UserActivity_;
import com.selmera.huicy.item.BookItem;
import com.selmera.huicy.item.MessageItem;
import com.selmera.huicy.item.TribeMemberItem;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chat through the OpenIM stand-in: conversations, one-to-one and group chat, groups, system messages, unread counts. */
public class ChatTest extends AppTestBase {

    static String text(Activity a, int id) {
        return text(a.findViewById(android.R.id.content), id);
    }

    static List<View> all(View v) {
        List<View> out = new ArrayList<>(List.of(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static List<String> texts(Activity a) {
        return all(a.findViewById(android.R.id.content)).stream().filter(v -> v instanceof TextView && v.isShown())
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    /** The first view of that type under root whose view nameId (or itself, for 0) shows name. */
    static <T extends View> T find(View root, Class<T> type, int nameId, String name) {
        return all(root).stream().filter(v -> type.isInstance(v) && (nameId == 0 ? name == null || name.equals(((TextView) v).getText().toString())
                : v.findViewById(nameId) != null && name.equals(text(v, nameId)))).map(type::cast).findFirst().orElse(null);
    }

    static View find(Activity a, int nameId, String name) {
        return find(a.findViewById(android.R.id.content), LinearLayout.class, nameId, name);
    }

    /** The message tab's conversation row of that name (below the catalogs). */
    static View row(IndexActivity_ home, String name) {
        return find(home.messageFragment.listView, MessageItem.class, R.id.name, name);
    }

    static WxChattingActivity chat(Activity from) {
        Intent next = waitForStarted(from);
        assertEquals(WxChattingActivity.class, classOf(next));
        WxChattingActivity chat = Robolectric.buildActivity(WxChattingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    static void send(WxChattingActivity chat, String text) {
        find(chat.findViewById(android.R.id.content), EditText.class, 0, null).setText(text);
        find(chat.findViewById(android.R.id.content), Button.class, 0, "发送").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the chat message that shows that text (its row takes the tap). */
    static void tap(WxChattingActivity chat, String shown) {
        View v = find(chat.findViewById(android.R.id.content), TextView.class, 0, shown);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps an entry of the message tab's more menu. */
    void more(IndexActivity_ home, int entry) {
        home.findViewById(R.id.outMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void positive() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void input(String text) {
        dialog().getInputEditText().setText(text);
        positive();
    }

    /** Group management from the chat title's button. */
    static TribeOperateActivity_ manage(WxChattingActivity chat) {
        chat.findViewById(R.id.right).performClick();
        TribeOperateActivity_ op = Robolectric.buildActivity(TribeOperateActivity_.class, waitForStarted(chat)).setup().get();
        await("the members", () -> rowsOfFour(op) > 0);
        return op;
    }

    static int rowsOfFour(TribeOperateActivity_ op) {
        return ((ViewGroup) op.findViewById(R.id.items)).getChildCount();
    }

    static List<View> cells(TribeOperateActivity_ op) {
        shadowOf(Looper.getMainLooper()).idle();
        return all(op.findViewById(R.id.items)).stream().filter(v -> v instanceof TribeMemberItem).map(v -> (View) v.findViewById(R.id.outItem)).collect(Collectors.toList());
    }

    /** The cells as shown: a name, + for the add cell, _ for a blank one. */
    static String names(TribeOperateActivity_ op) {
        return cells(op).stream().map(c -> c.getVisibility() != View.VISIBLE ? "_" : text(c, R.id.name).isEmpty() ? "+" : text(c, R.id.name))
                .collect(Collectors.joining(" "));
    }

    static YWIMKit kit(String userId) {
        return YWAPI.getIMKitInstance(userId, "huicy");
    }

    static boolean hasConversation(YWIMKit kit, String id) {
        return kit.getConversationService().getConversationList().stream().anyMatch(c -> c.getConversationId().equals(id));
    }

    static JSONObject json(String... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Has another user hand one of their open tasks to lina; its id. */
    String transferATaskToLina() {
        for (String u : List.of("zhangwei", "wangfang", "liuyang", "chenjing", "zhaomin")) {
            String s = sessionOf(u);
            JSONArray tasks = ask("/rs/android/task/tasksPersonal", s, new JSONObject()).getJSONArray("data");
            if (tasks != null && !tasks.isEmpty()) {
                String taskId = tasks.getJSONObject(0).getString("taskId");
                assertEquals(200, ask("/rs/android/task/transferTask", s, json("taskId", taskId, "userId", "1002")).getIntValue("code"));
                return taskId;
            }
        }
        throw new AssertionError("no open task to hand over");
    }

    @Test
    public void messageTabListsConversationsFiltersAndDeletes() {
        IndexActivity_ home = loginAs("lina");
        YWChannel.sendP2PMessage("1001", "1002", "明天上午开会");
        settle();
        assertEquals(3, ((LinearLayout) home.messageFragment.getView().findViewById(R.id.items)).getChildCount());
        View zhang = row(home, "张伟");
        assertEquals("明天上午开会", text(zhang, R.id.content));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(zhang, R.id.publishTime));
        assertEquals("1", text(zhang, R.id.notRead));
        View all = row(home, "全员群畅聊");
        assertEquals("暂无消息", text(all, R.id.content));
        assertEquals(View.INVISIBLE, all.findViewById(R.id.notRead).getVisibility());

        EditText search = home.messageFragment.editSearch;
        search.setText("开会");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, row(home, "张伟").findViewById(R.id.outItem).getVisibility());
        assertEquals(View.GONE, row(home, "全员群畅聊").findViewById(R.id.outItem).getVisibility());
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, row(home, "全员群畅聊").findViewById(R.id.outItem).getVisibility());

        zhang = row(home, "张伟");
        zhang.findViewById(R.id.outItem).performLongClick();
        dialog().onItemSelected(dialog(), zhang, 0, "删除会话", false);
        positive();
        assertEquals(View.GONE, zhang.findViewById(R.id.outItem).getVisibility());
        settle();
        assertNull(row(home, "张伟"));
        assertEquals(0, QuanStatic.imkit.getConversationService().getAllUnreadCount());
    }

    @Test
    public void oneToOneChatFromAContactAndFromItsRow() {
        IndexActivity_ home = loginAs("lina");
        settle();
        home.findViewById(R.id.outBook).performClick();
        await("the contacts", () -> find(home.bookFragment.getView(), BookItem.class, R.id.name, "张伟") != null);
        find(home.bookFragment.getView(), BookItem.class, R.id.name, "张伟").findViewById(R.id.outMessage).performClick();
        WxChattingActivity chat = chat(home);
        assertEquals("张伟", text(chat, R.id.title));
        send(chat, "收到, 准时参加");
        assertTrue(texts(chat).contains("收到, 准时参加"));
        assertEquals("收到, 准时参加", kit("1001").getConversationService().getConversationByUserId("1002").getLastestMessage().getContent());
        // a reply shows at once, read while the chat is open
        YWChannel.sendP2PMessage("1001", "1002", "好的");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(chat).contains("好的"));

        chat.findViewById(R.id.left).performClick();
        assertTrue(chat.isFinishing());
        assertEquals(1024, shadowOf(chat).getResultCode());
        Intent result = shadowOf(chat).getResultIntent();
        assertEquals("chattingUICustomSample", result.getStringExtra("origin"));
        assertTrue(result.getBooleanExtra("notifyDataSetChanged", false));
        shadowOf(home).receiveResult(chat.getIntent(), 1024, result);
        ((View) home.findViewById(R.id.imgMessage).getParent()).performClick();
        settle();
        View row = row(home, "张伟");
        assertEquals("好的", text(row, R.id.content));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.notRead).getVisibility());
        row.findViewById(R.id.outItem).performClick();
        assertTrue(texts(chat(home)).containsAll(List.of("收到, 准时参加", "好的")));
    }

    @Test
    public void groupChatFromTheMoreMenuAndFromATribeRow() {
        IndexActivity_ home = loginAs("lina");
        settle();
        more(home, R.id.outAllChatting);
        WxChattingActivity chat = chat(home);
        assertEquals("全员群畅聊", text(chat, R.id.title));
        send(chat, "大家好");
        assertEquals(1, kit("1004").getConversationService().getTribeConversation(80000001L).getUnreadCount());
        chat.onBackPressed();
        assertEquals(1024, shadowOf(chat).getResultCode());
        settle();
        View row = row(home, "全员群畅聊");
        assertEquals("大家好", text(row, R.id.content));
        row.findViewById(R.id.outItem).performClick();
        WxChattingActivity again = chat(home);
        assertEquals("全员群畅聊", text(again, R.id.title));
        assertTrue(texts(again).contains("大家好"));
    }

    @Test
    public void createGroupRefusesTheAllStaffName() {
        IndexActivity_ home = loginAs("lina");
        settle();
        more(home, R.id.outCreateTribe);
        input("全员群畅聊");
        assertEquals("您不能使用此名字进行创建群", ShadowToast.getTextOfLatestToast());
        more(home, R.id.outCreateTribe);
        input("项目组");
        settle();
        assertTrue(row(home, "项目组") != null);
        row(home, "项目组").findViewById(R.id.outItem).performClick();
        TribeOperateActivity_ op = manage(chat(home));
        assertEquals("李娜 + _ _", names(op));
        assertEquals("解散群", text(op, R.id.textExit));
    }

    @Test
    public void ownerRenamesAddsRemovesAndDismisses() {
        YWChannel.importTribe(90000001L, "项目组", "1002", List.of("1002", "1001", "1003", "1004", "1005", "1006"));
        IndexActivity_ home = loginAs("lina");
        settle();
        row(home, "项目组").findViewById(R.id.outItem).performClick();
        WxChattingActivity chat = chat(home);
        TribeOperateActivity_ op = manage(chat);
        assertEquals(2, rowsOfFour(op));
        assertEquals("李娜 张伟 王芳 刘洋 陈静 赵敏 + _", names(op));
        assertEquals(View.VISIBLE, op.findViewById(R.id.textNotice).getVisibility());
        // the add cell and the owner's own cell hold no member to remove
        Dialog before = ShadowDialog.getLatestDialog();
        cells(op).get(6).performLongClick();
        cells(op).get(0).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // a long press on the second row removes that member
        cells(op).get(5).performLongClick();
        assertEquals("确定要将赵敏移除此群?", dialog().getContentView().getText().toString());
        positive();
        await("the members", () -> names(op).equals("李娜 张伟 王芳 刘洋 陈静 + _ _"));

        // the add cell: pick a user, who is invited
        cells(op).get(5).performClick();
        Intent pick = waitForStarted(op);
        assertEquals("tribeOperate", pick.getStringExtra("origin"));
        UserActivity_ users = Robolectric.buildActivity(UserActivity_.class, pick).setup().get();
        await("the users", () -> find(users, R.id.displayName, "赵敏") != null);
        find(users, R.id.displayName, "赵敏").findViewById(R.id.outItem).performClick();
        assertTrue(users.isFinishing());
        shadowOf(op).receiveResult(pick, 0, null);
        assertEquals("李娜 张伟 王芳 刘洋 陈静 赵敏 + _", names(op));

        op.findViewById(R.id.outTribeName).performClick();
        input("项目二组");
        assertEquals("项目二组", text(op.findViewById(R.id.outTribeName), R.id.name));
        assertEquals("项目二组", ((YWTribeConversationBody) kit("1001").getConversationService().getTribeConversation(90000001L).getConversationBody()).getTribe().getTribeName());

        op.findViewById(R.id.outExit).performClick();
        positive();
        await("the dismissal", op::isFinishing);
        assertEquals("tribeOperateActivity", shadowOf(op).getResultIntent().getStringExtra("origin"));
        assertFalse(hasConversation(kit("1001"), "tribe90000001"));
        assertEquals("该群已解散", ask("/rs/android/openim/dismiss", OtherUtil.getSessionId(app), json("tribeId", "90000001")).getString("message"));
        // inviting into a group one has left answers too: the picker closes
        UserActivity_ late = Robolectric.buildActivity(UserActivity_.class, pick).setup().get();
        await("the users", () -> find(late, R.id.displayName, "赵敏") != null);
        find(late, R.id.displayName, "赵敏").findViewById(R.id.outItem).performClick();
        assertTrue(late.isFinishing());
        // the chat closes too, asking the tab to reload
        shadowOf(chat).receiveResult(op.getIntent(), 1024, shadowOf(op).getResultIntent());
        assertTrue(chat.isFinishing());
        settle();
        assertNull(row(home, "项目二组"));
    }

    @Test
    public void memberLeavesAndTheAllStaffGroupKeepsEveryone() {
        YWChannel.importTribe(90000002L, "小组", "1002", List.of("1002", "1001", "1003"));
        IndexActivity_ home = loginAs("zhangwei");
        settle();
        row(home, "小组").findViewById(R.id.outItem).performClick();
        TribeOperateActivity_ op = manage(chat(home));
        // four cells make one row
        assertEquals(1, rowsOfFour(op));
        assertEquals("李娜 张伟 王芳 +", names(op));
        assertEquals(View.GONE, op.findViewById(R.id.textNotice).getVisibility());
        assertEquals("退出群", text(op, R.id.textExit));
        // only the owner renames and removes
        Dialog before = ShadowDialog.getLatestDialog();
        op.findViewById(R.id.outTribeName).performClick();
        cells(op).get(0).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        op.findViewById(R.id.outExit).performClick();
        positive();
        assertTrue(op.isFinishing());
        assertFalse(hasConversation(QuanStatic.imkit, "tribe90000002"));

        more(home, R.id.outAllChatting);
        TribeOperateActivity_ all = manage(chat(home));
        assertEquals("张伟 李娜 王芳 刘洋 陈静 赵敏 _ _", names(all));
        assertEquals(View.GONE, all.findViewById(R.id.outExit).getVisibility());
    }

    @Test
    public void systemMessagesOpenTheTaskFormAndTheLog() throws Exception {
        IndexActivity_ home = loginAs("lina");
        settle();
        String taskId = transferATaskToLina();
        settle();
        View sys = row(home, "系统消息");
        assertEquals("1", text(sys, R.id.notRead));
        sys.findViewById(R.id.outItem).performClick();
        WxChattingActivity chat = chat(home);
        String content = kit("1002").getConversationService().getConversationByUserId("100000000000001").getLastestMessage().getMessageBody().getContent();
        String shown = " " + JSONObject.parseObject(content).getString("content");
        assertTrue(texts(chat).containsAll(List.of(shown, "  ---  未读")));

        // the title's menu: the log of all system messages, a row opens the task's form
        chat.findViewById(R.id.right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SysChatActivity_ log = Robolectric.buildActivity(SysChatActivity_.class, waitForStarted(chat)).setup().get();
        await("the log", () -> find(log, R.id.content, shown.trim()) != null);
        find(log, R.id.content, shown.trim()).findViewById(R.id.outItem).performClick();
        Intent form = waitForStarted(log);
        assertEquals(FormActivity_.class, classOf(form));
        assertEquals(taskId, form.getStringExtra("value"));

        // the message opens the same form, which marks it read
        tap(chat, shown);
        form = waitForStarted(chat);
        assertEquals(FormActivity_.class, classOf(form));
        assertEquals("completeTask", form.getStringExtra("formType"));
        assertEquals(taskId, form.getStringExtra("value"));
        Robolectric.buildActivity(FormActivity_.class, form).setup();
        assertEquals(1, (int) DBHelper.getHelper(app).getDao(SysMsgModel.class).queryBuilder().where().eq("encoded", taskId).queryForFirst().getIsread());
        for (int search = 1; search <= 2; search++) {
            SysChatActivity_ part = Robolectric.buildActivity(SysChatActivity_.class, new Intent(app, SysChatActivity_.class).putExtra("search", search)).setup().get();
            await("the log", () -> find(part, R.id.content, shown.trim()) != null);
            assertEquals(search == 1 ? View.VISIBLE : View.GONE, find(part, R.id.content, shown.trim()).findViewById(R.id.outItem).getVisibility());
        }
        // a log the server can't be asked for: its spinner still stops
        OtherUtil.setSetting(app, "def", "baseUrl", NOWHERE);
        SysChatActivity_ off = Robolectric.buildActivity(SysChatActivity_.class).setup().get();
        com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout spinner = off.findViewById(R.id.refreshLayout);
        await("the failure", () -> !spinner.isRefreshing());
    }

    @Test
    public void eachSystemMessageTypeOpensItsScreen() {
        IndexActivity_ home = loginAs("lina");
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600_000L));
        JSONObject meeting = json("subject", "周例会", "type", "1", "startTime", start, "userIds", "1002");
        assertEquals(200, ask("/rs/android/meeting/notify", sessionOf("zhangwei"), meeting).getIntValue("code"));
        String adviceId = ask("/rs/android/advice/submit", OtherUtil.getSessionId(app), json("issueDescription", "打印机卡纸", "advice", "请尽快维修")).getString("data");
        YWChannel.sendP2PMessage("100000000000001", "1002", "普通文字");
        settle();
        assertEquals("3", text(row(home, "系统消息"), R.id.notRead));
        row(home, "系统消息").findViewById(R.id.outItem).performClick();
        WxChattingActivity chat = chat(home);
        assertTrue(texts(chat).contains(" 张伟邀请您参加视频会议: 周例会 (" + start + ")"));
        tap(chat, " 张伟邀请您参加视频会议: 周例会 (" + start + ")");
        Intent next = waitForStarted(chat);
        assertEquals(MeetingTransferActivity_.class, classOf(next));
        assertEquals("meetingJoin", next.getStringExtra("origin"));
        assertTrue(PublicUtil.ckSt(next.getStringExtra("email")) && PublicUtil.ckSt(next.getStringExtra("meetingNo")));

        tap(chat, " 您的意见反馈已收到, 感谢您的反馈");
        next = waitForStarted(chat);
        assertEquals(FeedbackAddActivity_.class, classOf(next));
        assertEquals("detail", next.getStringExtra("method"));
        assertEquals(adviceId, next.getStringExtra("id"));

        // a plain text message opens nothing
        tap(chat, "普通文字");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(chat).getNextStartedActivity());
        // the reader of the feedback is told too
        assertTrue(kit("1001").getConversationService().getConversationByUserId("100000000000001").getLastestMessage().getContent().contains(adviceId));
    }

    @Test
    public void unreadCountsDriveTheTabTheBadgeAndNotifications() throws Exception {
        IndexActivity_ home = loginAs("lina");
        settle();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        transferATaskToLina();
        YWChannel.sendP2PMessage("1001", "1002", "一");
        YWChannel.sendP2PMessage("1001", "1002", "二");
        YWChannel.sendTribeMessage("1003", 80000001L, "三");
        YWChannel.sendTribeMessage("1002", 80000001L, "我自己的");
        settle();
        assertEquals("2", text(row(home, "张伟"), R.id.notRead));
        assertEquals("1", text(row(home, "全员群畅聊"), R.id.notRead));
        assertEquals("1", text(row(home, "系统消息"), R.id.notRead));
        assertEquals(4, QuanStatic.imkit.getConversationService().getAllUnreadCount());
        // one notification a conversation, no sound of its own (the device has no ringtone here)
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
        assertEquals("慧办公", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        assertNull(shadowOf(nm).getAllNotifications().get(0).sound);
        assertNull(QuanStatic.ringtone);

        // the launcher badge shows the count when the app goes to the background
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.Badge";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        MyApplication.count = 1;
        Method onStop = Activity.class.getDeclaredMethod("onStop");
        onStop.setAccessible(true);
        onStop.invoke(home);
        settle();
        List<Intent> badges = shadowOf(app).getBroadcastIntents();
        int tasks = ask("/rs/android/task/tasksPersonalCount", OtherUtil.getSessionId(app), new JSONObject()).getIntValue("data");
        assertTrue(tasks > 0);
        // the unread messages and the pending tasks
        assertEquals(4 + tasks, badges.get(badges.size() - 1).getIntExtra("badge_count", -1));

        // reading a conversation clears its count
        row(home, "张伟").findViewById(R.id.outItem).performClick();
        chat(home);
        assertEquals(2, QuanStatic.imkit.getConversationService().getAllUnreadCount());

        // notices off: none
        QuanStatic.staMap.put("recMsgNotice", "0");
        YWChannel.sendP2PMessage("1004", "1002", "四");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
    }
}

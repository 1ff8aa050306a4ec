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
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat through the OpenIM stand-in: conversations, one-to-one and group chat, groups, system messages, unread counts. */
public class ChatTest extends AppTestBase {

    /** waitFor that also moves the main looper's clock on (the screens' delayed reloads). */
    static void await(String what, BooleanSupplier cond) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return cond.getAsBoolean();
        });
    }

    /** Lets the requests in flight answer and the delayed reloads (1 s list, 2 s row data) run. */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            await("the replies", () -> PublicUtil.okHttpClient.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The conversation rows of the message tab (below the catalogs). */
    static List<View> rows(IndexActivity_ home) {
        ListView list = home.messageFragment.listView;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static View row(IndexActivity_ home, String name) {
        return rows(home).stream().filter(r -> name.equals(text(r, R.id.name))).findFirst().orElse(null);
    }

    /** Every text a view tree shows, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    /** Opens the chat screen the activity started (request 1024). */
    static WxChattingActivity chat(Activity from) {
        Intent next = waitForStarted(from);
        assertEquals(WxChattingActivity.class, classOf(next));
        WxChattingActivity chat = Robolectric.buildActivity(WxChattingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    static void send(WxChattingActivity chat, String text) {
        find(content(chat), EditText.class, null).setText(text);
        find(content(chat), Button.class, "发送").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the list dialog on screen. */
    static void pick(int index) {
        MaterialDialog d = dialog();
        d.onItemSelected(d, new View(d.getContext()), index, d.getItems().get(index), false);
    }

    /** The first item of that type under root whose view nameId shows name. */
    static <T extends View> T item(View root, Class<T> type, int nameId, String name) {
        if (type.isInstance(root) && root.findViewById(nameId) != null && name.equals(text(root, nameId))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = item(((ViewGroup) root).getChildAt(i), type, nameId, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps an entry of the message tab's more menu. */
    void more(IndexActivity_ home, int entry) {
        home.findViewById(R.id.outMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the input dialog on screen. */
    static void input(String text) {
        dialog().getInputEditText().setText(text);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Group management from the chat title's button. */
    static TribeOperateActivity_ manage(WxChattingActivity chat) {
        chat.findViewById(R.id.right).performClick();
        Intent next = waitForStarted(chat);
        TribeOperateActivity_ op = Robolectric.buildActivity(TribeOperateActivity_.class, next).setup().get();
        await("the members", () -> ((ViewGroup) op.findViewById(R.id.items)).getChildCount() > 0);
        return op;
    }

    /** The member cells, row by row. */
    static List<TribeMemberItem> cells(TribeOperateActivity_ op) {
        shadowOf(Looper.getMainLooper()).idle();
        List<TribeMemberItem> cells = new ArrayList<>();
        collect(op.findViewById(R.id.items), cells);
        return cells;
    }

    static void collect(View v, List<TribeMemberItem> out) {
        if (v instanceof TribeMemberItem) {
            out.add((TribeMemberItem) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static String names(List<TribeMemberItem> cells) {
        StringBuilder b = new StringBuilder();
        for (TribeMemberItem c : cells) {
            View cell = c.findViewById(R.id.outItem);
            b.append(cell.getVisibility() != View.VISIBLE ? "_" : text(c, R.id.name).isEmpty() ? "+" : text(c, R.id.name)).append(' ');
        }
        return b.toString().trim();
    }

    static YWIMKit kit(String userId) {
        return YWAPI.getIMKitInstance(userId, "huicy");
    }

    /** A session of another user, logged in on the server only. */
    String sessionOf(String user) {
        JSONObject p = new JSONObject();
        p.put("username", user);
        p.put("password", "123456");
        return ask("/rs/android/login", "", p).getJSONObject("data").getString("sessionId");
    }

    /** Taps the chat message that shows that text (its row takes the tap). */
    static void tap(WxChattingActivity chat, String shown) {
        View v = find(content(chat), TextView.class, shown);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Has another user hand one of their open tasks to lina; its task id. */
    String transferATaskToLina() {
        for (String u : List.of("zhangwei", "wangfang", "liuyang", "chenjing", "zhaomin")) {
            String s = sessionOf(u);
            JSONArray tasks = ask("/rs/android/task/tasksPersonal", s, new JSONObject()).getJSONArray("data");
            if (tasks != null && !tasks.isEmpty()) {
                JSONObject p = new JSONObject();
                p.put("taskId", tasks.getJSONObject(0).getString("taskId"));
                p.put("userId", "1002");
                assertEquals(200, ask("/rs/android/task/transferTask", s, p).getIntValue("code"));
                return p.getString("taskId");
            }
        }
        throw new AssertionError("no open task to hand over");
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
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
        pick(0);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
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
        await("the contacts", () -> item(home.bookFragment.getView(), BookItem.class, R.id.name, "张伟") != null);
        item(home.bookFragment.getView(), BookItem.class, R.id.name, "张伟").findViewById(R.id.outMessage).performClick();
        WxChattingActivity chat = chat(home);
        assertEquals("张伟", text(chat.findViewById(R.id.title), R.id.title));
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.right).getVisibility());
        send(chat, "收到, 准时参加");
        assertTrue(texts(content(chat)).contains("收到, 准时参加"));
        YWConversation peer = kit("1001").getConversationService().getConversationByUserId("1002");
        assertEquals("收到, 准时参加", peer.getLastestMessage().getContent());
        assertEquals(1, peer.getUnreadCount());
        // a reply shows at once and is read while the chat is open
        YWChannel.sendP2PMessage("1001", "1002", "好的");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(content(chat)).contains("好的"));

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
        assertTrue(texts(content(chat(home))).containsAll(List.of("收到, 准时参加", "好的")));
    }

    @Test
    public void groupChatFromTheMoreMenuAndFromATribeRow() {
        IndexActivity_ home = loginAs("lina");
        settle();
        more(home, R.id.outAllChatting);
        WxChattingActivity chat = chat(home);
        assertEquals("全员群畅聊", text(chat.findViewById(R.id.title), R.id.title));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.right).getVisibility());
        send(chat, "大家好");
        assertEquals(1, kit("1004").getConversationService().getTribeConversation(80000001L).getUnreadCount());
        chat.onBackPressed();
        assertEquals(1024, shadowOf(chat).getResultCode());
        settle();
        View row = row(home, "全员群畅聊");
        assertEquals("大家好", text(row, R.id.content));
        row.findViewById(R.id.outItem).performClick();
        WxChattingActivity again = chat(home);
        assertEquals("全员群畅聊", text(again.findViewById(R.id.title), R.id.title));
        assertTrue(texts(content(again)).contains("大家好"));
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
        assertEquals("李娜 + _ _", names(cells(op)));
        assertEquals("解散群", text(op.findViewById(android.R.id.content), R.id.textExit));
    }

    @Test
    public void ownerRenamesAddsRemovesAndDismisses() {
        YWChannel.importTribe(90000001L, "项目组", "1002", List.of("1002", "1001", "1003", "1004", "1005", "1006"));
        IndexActivity_ home = loginAs("lina");
        settle();
        row(home, "项目组").findViewById(R.id.outItem).performClick();
        WxChattingActivity chat = chat(home);
        TribeOperateActivity_ op = manage(chat);
        assertEquals(2, ((ViewGroup) op.findViewById(R.id.items)).getChildCount());
        assertEquals("李娜 张伟 王芳 刘洋 陈静 赵敏 + _", names(cells(op)));
        assertEquals(View.VISIBLE, op.findViewById(R.id.textNotice).getVisibility());
        // the add cell and the owner's own cell hold no member to remove
        Dialog before = ShadowDialog.getLatestDialog();
        cells(op).get(6).findViewById(R.id.outItem).performLongClick();
        cells(op).get(0).findViewById(R.id.outItem).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // a long press on the second row removes that member
        cells(op).get(5).findViewById(R.id.outItem).performLongClick();
        assertEquals("确定要将赵敏移除此群?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await("the members", () -> names(cells(op)).equals("李娜 张伟 王芳 刘洋 陈静 + _ _"));

        // the add cell: pick a user, who is invited
        cells(op).get(5).findViewById(R.id.outItem).performClick();
        Intent pick = waitForStarted(op);
        assertEquals("tribeOperate", pick.getStringExtra("origin"));
        UserActivity_ users = Robolectric.buildActivity(UserActivity_.class, pick).setup().get();
        await("the users", () -> item(content(users), LinearLayout.class, R.id.displayName, "赵敏") != null);
        item(content(users), LinearLayout.class, R.id.displayName, "赵敏").findViewById(R.id.outItem).performClick();
        assertTrue(users.isFinishing());
        shadowOf(op).receiveResult(pick, 0, null);
        assertEquals("李娜 张伟 王芳 刘洋 陈静 赵敏 + _", names(cells(op)));

        op.findViewById(R.id.outTribeName).performClick();
        input("项目二组");
        assertEquals("项目二组", text(op.findViewById(R.id.outTribeName), R.id.name));
        assertEquals("项目二组", ((YWTribeConversationBody) kit("1001").getConversationService().getTribeConversation(90000001L).getConversationBody()).getTribe().getTribeName());

        op.findViewById(R.id.outExit).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await("the dismissal", op::isFinishing);
        assertEquals("tribeOperateActivity", shadowOf(op).getResultIntent().getStringExtra("origin"));
        assertFalse(kit("1001").getConversationService().getConversationList().stream().anyMatch(c -> c.getConversationId().equals("tribe90000001")));
        JSONObject again = new JSONObject();
        again.put("tribeId", "90000001");
        assertEquals("该群已解散", ask("/rs/android/openim/dismiss", OtherUtil.getSessionId(app), again).getString("message"));
        // inviting into a group one has left answers too: the picker closes
        UserActivity_ late = Robolectric.buildActivity(UserActivity_.class, pick).setup().get();
        await("the users", () -> item(content(late), LinearLayout.class, R.id.displayName, "赵敏") != null);
        item(content(late), LinearLayout.class, R.id.displayName, "赵敏").findViewById(R.id.outItem).performClick();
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
        assertEquals(1, ((ViewGroup) op.findViewById(R.id.items)).getChildCount());
        assertEquals("李娜 张伟 王芳 +", names(cells(op)));
        assertEquals(View.GONE, op.findViewById(R.id.textNotice).getVisibility());
        assertEquals("退出群", text(op.findViewById(android.R.id.content), R.id.textExit));
        // only the owner renames and removes
        Dialog before = ShadowDialog.getLatestDialog();
        op.findViewById(R.id.outTribeName).performClick();
        cells(op).get(0).findViewById(R.id.outItem).performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        op.findViewById(R.id.outExit).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(op.isFinishing());
        assertFalse(QuanStatic.imkit.getConversationService().getConversationList().stream().anyMatch(c -> c.getConversationId().equals("tribe90000002")));

        more(home, R.id.outAllChatting);
        TribeOperateActivity_ all = manage(chat(home));
        assertEquals("张伟 李娜 王芳 刘洋 陈静 赵敏 _ _", names(cells(all)));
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
        assertTrue(texts(content(chat)).containsAll(List.of(shown, "  ---  未读")));

        // the title's menu: the log of all system messages, a row opens the task's form
        chat.findViewById(R.id.right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SysChatActivity_ log = Robolectric.buildActivity(SysChatActivity_.class, waitForStarted(chat)).setup().get();
        await("the log", () -> item(content(log), LinearLayout.class, R.id.content, shown.trim()) != null);
        item(content(log), LinearLayout.class, R.id.content, shown.trim()).findViewById(R.id.outItem).performClick();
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
            await("the log", () -> item(content(part), LinearLayout.class, R.id.content, shown.trim()) != null);
            assertEquals(search == 1 ? View.VISIBLE : View.GONE, item(content(part), LinearLayout.class, R.id.content, shown.trim()).findViewById(R.id.outItem).getVisibility());
        }
    }

    @Test
    public void eachSystemMessageTypeOpensItsScreen() {
        IndexActivity_ home = loginAs("lina");
        JSONObject meeting = new JSONObject();
        meeting.put("subject", "周例会");
        meeting.put("type", "1");
        meeting.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600_000L)));
        meeting.put("userIds", "1002");
        assertEquals(200, ask("/rs/android/meeting/notify", sessionOf("zhangwei"), meeting).getIntValue("code"));
        JSONObject advice = new JSONObject();
        advice.put("issueDescription", "打印机卡纸");
        advice.put("advice", "请尽快维修");
        String adviceId = ask("/rs/android/advice/submit", OtherUtil.getSessionId(app), advice).getString("data");
        YWChannel.sendP2PMessage("100000000000001", "1002", "普通文字");
        settle();
        assertEquals("3", text(row(home, "系统消息"), R.id.notRead));
        row(home, "系统消息").findViewById(R.id.outItem).performClick();
        WxChattingActivity chat = chat(home);
        List<String> shown = texts(content(chat));
        assertTrue(shown.contains(" 张伟邀请您参加视频会议: 周例会 (" + meeting.getString("startTime") + ")"));

        tap(chat, " 张伟邀请您参加视频会议: 周例会 (" + meeting.getString("startTime") + ")");
        Intent next = waitForStarted(chat);
        assertEquals(MeetingTransferActivity_.class, classOf(next));
        assertEquals("meetingJoin", next.getStringExtra("origin"));
        JSONObject zhang = ask("/rs/android/user/profile", sessionOf("zhangwei"), new JSONObject()).getJSONObject("data");
        assertEquals(zhang.getString("email"), next.getStringExtra("email"));
        assertTrue(PublicUtil.ckSt(next.getStringExtra("meetingNo")));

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
        assertEquals(4, badges.get(badges.size() - 1).getIntExtra("badge_count", -1));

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

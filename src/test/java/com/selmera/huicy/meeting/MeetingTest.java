/*
 * Robolectric tests drive the meeting screens through whole flows: log in, open a home tile, work
 * its views, then check the next started intent and what the server's endpoints report through
 * ask. Helpers build fastjson requests, run the main looper's delayed tasks, and open the transfer
 * screen that hands a meeting number to the meeting SDK. That SDK's service is process-wide, so
 * each test first leaves any meeting an earlier test entered. The first four tests follow the
 * flows; the rest pin down the rules, such as the participant cap, start-or-join by origin, and
 * refusals.
 */
package com.selmera.huicy.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.DeptUserActivity_;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.MeetingCreateActivity_;
import com.selmera.huicy.activity.MeetingJoinActivity_;
import com.selmera.huicy.activity.MeetingRecordActivity_;
import com.selmera.huicy.activity.MeetingRecordInfoActivity_;
import com.selmera.huicy.activity.MeetingTransferActivity_;
import com.suirui.zhumu.ZHUMUMeetingService;
import com.suirui.zhumu.ZHUMUSdk;
import com.jzxiang.pickerview.TimePickerDialog;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import us.zoom.sdk.MeetingStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meetings: create, join, my meetings and entering through the Zhumu stand-in; then the rules they rest on. */
public class MeetingTest extends AppTestBase {
    /**
     * Meeting numbers carried in the transfer intents for two accounts' own meetings;
     * waitInMeeting parses them as long because they exceed the int range.
     */
    static final String LINA_PMI = "8610010002", ZHANGWEI_PMI = "8610010001";

    @Before
    public void noMeetingRunning() {
        ZHUMUMeetingService s = ZHUMUSdk.getInstance().getMeetingService();
        // No leave is attempted when the SDK hands back no meeting service.
        if (s != null) {
            s.leaveCurrentMeeting(true);   // the SDK is a process-wide singleton
        }
    }

    // ---- helpers

    /** The names the rows of a list show. */
    private static List<String> names(LinearLayout items) {
        // Maps each child row, in order, to the text of its R.id.name view, so two lists compare
        // by order as well as content; an empty layout gives an empty list.
        return java.util.stream.IntStream.range(0, items.getChildCount()).mapToObj(i -> text(items.getChildAt(i), R.id.name))
                .collect(java.util.stream.Collectors.toList());
    }

    /** Runs the main looper's delayed tasks (the screens wait 0.5 s or 1.5 s before asking). */
    private static void later(long ms) {
        // idleFor advances the looper clock by ms and runs every task due by then, so later(600)
        // covers a 0.5 s wait and later(1600) covers a 1.5 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The stand-in server's state, which each of its answers locks. */
    private Object serverState() throws ReflectiveOperationException {
        // Reads the server object's private field "store" by reflection; a rename makes this throw
        // NoSuchFieldException.
        java.lang.reflect.Field f = server.getClass().getDeclaredField("store");
        f.setAccessible(true);
        return f.get(server);
    }

    private static ZHUMUMeetingService sdk() {
        return ZHUMUSdk.getInstance().getMeetingService();
    }

    private static AlertDialog alert(String message) {
        // Checks the message and hands back the dialog in one step, so a wrong dialog fails before
        // any button is pressed.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // performClick only runs the listener; idle then runs whatever it posted to the main
        // looper, such as a dismiss or a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates a limited meeting on the server as the given session. */
    private void meeting(String session, String subject, String userIds, double hoursFromNow) {
        JSONObject p = new JSONObject();
        p.put("userIds", userIds);
        p.put("subject", subject);
        p.put("type", "1");
        // The start is now plus hoursFromNow*60 minutes, truncated to a long, formatted to the
        // second: 1.5 gives 90 minutes ahead and 0 starts now.
        p.put("startTime", LocalDateTime.now().plusMinutes((long) (hoursFromNow * 60)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        JSONObject r = ask("/rs/android/meeting/notify", session, p);
        // The server's own message is the assertion text, so a refused request shows its reason.
        assertEquals(r.getString("message"), 200, r.getIntValue("code"));
    }

    private JSONObject detail(String session, String id) {
        JSONObject p = new JSONObject();
        p.put("id", id);
        // Only the data object comes back; callers read msgInfoList or participantList from it.
        return ask("/rs/android/meeting/notifyDetail", session, p).getJSONObject("data");
    }

    private static Intent transfer(String origin, String email, String meetingNo) {
        // The same three extras the tests check the app's screens put on their transfer intents.
        return new Intent().setClassName("com.selmera.huicy", MeetingTransferActivity_.class.getName())
                .putExtra("origin", origin).putExtra("email", email).putExtra("meetingNo", meetingNo);
    }

    /** Opens the transfer screen and lets the SDK init and the delayed account lookup run. */
    private MeetingTransferActivity_ enter(Intent intent) {
        MeetingTransferActivity_ t = build(intent);
        later(1600);
        return t;
    }

    /** Taps the users whose names match in the department picker started by pick, then hands its answer back. */
    private static void tapUsers(Activity a, Intent pick, String names) {
        // The picker is built from the very intent the screen started, so it receives the same
        // maxNum and preselection.
        DeptUserActivity_ dept = build(pick);
        ListView list = dept.findViewById(R.id.listView);
        waitFor("the users", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each index, so each click
            // reaches that row's own listener.
            View row = list.getAdapter().getView(i, null, list);
            // names is a regular expression: "李娜|王芳" matches either display name.
            if (text(row, R.id.displayName).matches(names)) {
                row.findViewById(R.id.outItem).performClick();
            }
        }
        dept.findViewById(R.id.right).performClick();
        // Delivers the picker's result code and intent to a, as the system would when the picker
        // returns; calling again with the same pick taps the same rows once more.
        shadowOf(a).receiveResult(pick, shadowOf(dept).getResultCode(), shadowOf(dept).getResultIntent());
    }

    /** A finger pull upward on the list: load more. */
    private static void pullUp(TwinklingRefreshLayout refresh) {
        long t0 = SystemClock.uptimeMillis();
        // Down at y=600, move to y=100 and up there: a 500-pixel upward drag, which the layout
        // reads as a pull to load more.
        refresh.onTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 100, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        later(600);
    }

    private static void waitInMeeting(String number) {
        // True only when the service exists, reports in-meeting and its current number equals
        // number parsed as a long.
        waitFor("meeting " + number, () -> sdk() != null && sdk().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING
                && sdk().getCurrentRtcMeetingNumber() == Long.parseLong(number));
    }

    // ---- the jobs

    @Test
    public void createMeetingThenWaitThenEnter() {
        IndexActivity_ index = loginAs("zhangwei");
        // openTile opens the home tile by its label.
        MeetingCreateActivity_ a = openTile(index, "创建会议");
        waitFor("the create panel", () -> a.findViewById(R.id.outCreate).getVisibility() == View.VISIBLE);
        View root = a.getWindow().getDecorView();
        // Submitting with no subject yields only a refusal toast, no dialog.
        a.findViewById(R.id.submit).performClick();
        waitFor("refusal", () -> "请输入会议主题".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) a.findViewById(R.id.subject)).setText("产品评审会");
        a.findViewById(R.id.outChoseDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker dialog is the fragment added under the tag "all".
        TimePickerDialog picker = (TimePickerDialog) a.getSupportFragmentManager().findFragmentByTag("all");
        LocalDateTime at = LocalDateTime.now().plusHours(1);
        // findAll keeps view order; the indexes below take the confirm text first, then the date
        // picker, then the time picker.
        List<View> v = findAll(picker.getView(), x -> x instanceof DatePicker || x instanceof TimePicker || "确定".equals(x instanceof TextView ? ((TextView) x).getText().toString() : ""));
        ((DatePicker) v.get(1)).updateDate(at.getYear(), at.getMonthValue() - 1, at.getDayOfMonth());
        ((TimePicker) v.get(2)).setHour(at.getHour());
        ((TimePicker) v.get(2)).setMinute(at.getMinute());
        v.get(0).performClick();
        String start = at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        // The chosen start is shown to the minute; the server later returns it with ":00" seconds
        // appended.
        assertEquals(start, text(root, R.id.date));

        // Clicking maxTime switches the meeting type, which raises the picker's cap from 10 to
        // 100.
        a.findViewById(R.id.maxTime).performClick();
        a.findViewById(R.id.outChoseDept).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(100, pick.getIntExtra("maxNum", 0));
        tapUsers(a, pick, "李娜|王芳");
        ViewGroup tags = a.findViewById(R.id.tagUserItem);
        assertEquals(View.VISIBLE, a.findViewById(R.id.outUsers).getVisibility());
        assertEquals("李娜", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("王芳", ((TextView) tags.getChildAt(1)).getText().toString());

        a.findViewById(R.id.submit).performClick();
        waitFor("the created dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button keeps the meeting waiting, so the screen turns to its waiting panel.
        press(alert("是否直接进入会议?"), DialogInterface.BUTTON_NEGATIVE);   // wait
        assertEquals(View.VISIBLE, a.findViewById(R.id.outWaitIn).getVisibility());
        assertEquals("产品评审会", text(root, R.id.topic));
        assertEquals(start + " 开始", text(root, R.id.startTime));

        // The app's own session lets the test query the server as the logged-in user.
        String s = com.selmera.huicy.utils.OtherUtil.getSessionId(app);
        JSONObject latest = ask("/rs/android/meeting/findLatest", s, new JSONObject()).getJSONObject("data");
        assertEquals("产品评审会", latest.getString("topic"));
        assertEquals(start + ":00", latest.getString("startTime"));
        JSONObject row = ask("/rs/android/meeting/notifyList", s, new JSONObject()).getJSONArray("data").stream()
                .map(o -> (JSONObject) o).filter(o -> "产品评审会".equals(o.getString("topic"))).findFirst().get();
        // The maxTime choice shows as this meeting type in the list.
        assertEquals("不限时会议", row.getString("meetingType"));
        assertEquals("[李娜, 王芳]", detail(s, row.getString("id")).getJSONArray("msgInfoList").stream()
                .map(o -> ((JSONObject) o).getString("name")).collect(java.util.stream.Collectors.toList()).toString());

        // the screen opened again shows the waiting meeting and enters it
        MeetingCreateActivity_ again = openTile(index, "创建会议");
        // Reopening shows the waiting panel instead of the create panel, so the created meeting
        // was kept.
        waitFor("the waiting panel", () -> again.findViewById(R.id.outWaitIn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.outCreate).getVisibility());
        assertEquals("产品评审会", ((TextView) again.findViewById(R.id.topic)).getText().toString());
        again.findViewById(R.id.submit).performClick();
        // Entering asks for confirmation; its positive button starts the transfer with the
        // creator's own meeting number and finishes this screen.
        press(alert("确定进入会议?"), DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MeetingTransferActivity_.class, classOf(next));
        assertEquals("meetingCreate", next.getStringExtra("origin"));
        assertEquals("zhangwei@huicy.example", next.getStringExtra("email"));
        assertEquals(ZHANGWEI_PMI, next.getStringExtra("meetingNo"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void joinFromTheInvitationsOrByNumber() {
        // Creates a meeting starting now that invites user id "1003".
        meeting(sessionOf("lina"), "需求澄清", "1003", 0);
        IndexActivity_ index = loginAs("wangfang");
        MeetingJoinActivity_ a = openTile(index, "加入会议");
        LinearLayout items = a.findViewById(R.id.items);
        waitFor("the invitations", () -> items.getChildCount() == 2);   // this one and lina's seeded one in 2 h
        // The meeting starting now is listed before the later one.
        assertEquals("需求澄清", text(items.getChildAt(0), R.id.topic));

        items.getChildAt(0).findViewById(R.id.outItem).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("meetingJoin", next.getStringExtra("origin"));
        assertEquals("lina@huicy.example", next.getStringExtra("email"));
        assertEquals(LINA_PMI, next.getStringExtra("meetingNo"));
        // Entering joins with the host's number, shows the joiner's own display name and finishes
        // the transfer screen.
        MeetingTransferActivity_ t = enter(next);
        waitInMeeting(LINA_PMI);
        assertEquals("王芳", sdk().getDisplayName());
        assertTrue(t.isFinishing());
        String lina = sessionOf("lina");
        JSONObject m = ask("/rs/android/meeting/findLatest", lina, new JSONObject()).getJSONObject("data");
        // Joining from an invitation is recorded by the server as a participant.
        assertEquals("王芳", detail(lina, m.getString("id")).getJSONArray("participantList").getJSONObject(0).getString("name"));

        // coming back reloads the list
        shadowOf(a).receiveResult(next, Activity.RESULT_CANCELED, null);
        waitFor("the reload", () -> items.getChildCount() == 2);

        // The right button opens an input dialog for a meeting number.
        a.findViewById(R.id.right).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText("8610010005");
        d.getActionButton(DialogAction.POSITIVE).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals("meetingJoinNumber", next.getStringExtra("origin"));
        // Joining by number carries the joiner's own email instead of a host's.
        assertEquals("wangfang@huicy.example", next.getStringExtra("email"));
        assertEquals("8610010005", next.getStringExtra("meetingNo"));
    }

    @Test
    public void myMeetingsPageAndOpenTheirTwoTabs() throws Exception {
        String zw = sessionOf("zhangwei");
        // Twenty meetings from 3 to 22 hours ahead, so page 1 fills with exactly 20 rows and page
        // 2 adds the 2 older ones: 22 in all.
        for (int h = 3; h < 23; h++) {
            meeting(zw, "例会" + h, "1002", h);
        }
        IndexActivity_ index = loginAs("lina");
        MeetingRecordActivity_ a = openTile(index, "我的会议");
        ListView list = a.findViewById(R.id.listView);
        later(600);
        waitFor("page 1", () -> list.getAdapter().getCount() == 20);
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // page 2 fails at first: the indicator stops, and the next pull asks for page 2 again
        String base = com.selmera.huicy.utils.OtherUtil.getBaseUrl(app);
        // With the base URL set to NOWHERE, the page 2 request fails.
        com.selmera.huicy.utils.OtherUtil.setSetting(app, "def", "baseUrl", NOWHERE);
        pullUp(refresh);
        // await holds until OkHttp's dispatcher has no running call, so the failure has ended
        // before the real URL comes back.
        await("the failure", () -> com.selmera.huicy.utils.PublicUtil.okHttpClient.dispatcher().runningCallsCount() == 0);
        com.selmera.huicy.utils.OtherUtil.setSetting(app, "def", "baseUrl", base);
        pullUp(refresh);
        // 22 rows prove the second pull asked for page 2 again, neither skipping it nor adding
        // duplicates.
        waitFor("page 2", () -> list.getAdapter().getCount() == 22);

        // Index 21 is the last of the 22 rows.
        View last = list.getAdapter().getView(21, null, list);   // the oldest: the seeded meeting two days ago
        assertEquals("月度经营分析会", text(last, R.id.topic));
        assertEquals("不限时会议", text(last, R.id.meetingType));
        assertEquals("已结束", text(last, R.id.status));
        last.findViewById(R.id.outItem).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        MeetingRecordInfoActivity_ info;
        NavigationTabStrip tabs;
        // While the test holds this lock the server cannot answer, so tab 1 is selected before the
        // screen's data arrives.
        synchronized (serverState()) {   // holds the server's answer back: attendance is chosen before it arrives
            info = build(next);
            tabs = info.findViewById(R.id.navigationTabStrip);
            tabs.setTabIndex(1, false);
        }
        LinearLayout items = info.findViewById(R.id.items);
        // The attendance tab lists three names, each with a duration in minutes.
        waitFor("attendance", () -> names(items).equals(List.of("张伟", "李娜", "陈静")));
        assertTrue(text(items.getChildAt(0), R.id.duration).endsWith("分钟"));
        tabs.setTabIndex(0, false);
        // Asserted at once after the switch, with no wait, so tab 0 is built from data already
        // loaded; its numbering starts at "1".
        assertEquals(List.of("李娜", "陈静", "赵敏"), names(items));
        assertEquals("1", text(items.getChildAt(0), R.id.number));
    }

    @Test
    public void enteringStartsTheCreatorsMeetingAndLeavingEndsIt() {
        IndexActivity_ index = loginAs("zhangwei");
        MeetingCreateActivity_ a = openTile(index, "创建会议");
        waitFor("the create panel", () -> a.findViewById(R.id.outCreate).getVisibility() == View.VISIBLE);
        ((TextView) a.findViewById(R.id.subject)).setText("临时碰头");
        a.findViewById(R.id.submit).performClick();
        waitFor("the created dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button enters straight from creation.
        press(alert("是否直接进入会议?"), DialogInterface.BUTTON_POSITIVE);
        MeetingTransferActivity_ t = enter(shadowOf(a).getNextStartedActivity());
        waitInMeeting(ZHANGWEI_PMI);
        assertTrue(t.isFinishing());
        assertEquals("张伟", sdk().getDisplayName());
        // A single connecting log proves the meeting was started once.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> "meetingstatusMEETING_STATUS_CONNECTING".equals(l.msg)).count());   // started once
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "meetingstatusMEETING_STATUS_INMEETING".equals(l.msg)));

        sdk().leaveCurrentMeeting(true);
        // Leaving sets the status to idle at once, without a looper run.
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, sdk().getMeetingStatus());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "meetingstatusMEETING_STATUS_IDLE".equals(l.msg)));
    }

    // ---- the rules

    @Test
    public void typeOptionAndParticipantCap() {
        IndexActivity_ index = loginAs("zhangwei");
        MeetingCreateActivity_ a = openTile(index, "创建会议");
        waitFor("the create panel", () -> a.findViewById(R.id.outCreate).getVisibility() == View.VISIBLE);
        // With no other meeting running, the creator may choose the maxTime type.
        assertEquals(View.VISIBLE, a.findViewById(R.id.maxTime).getVisibility());
        a.findViewById(R.id.outChoseDept).performClick();
        assertEquals(10, shadowOf(a).getNextStartedActivity().getIntExtra("maxNum", 0));   // limited
        a.findViewById(R.id.maxTime).performClick();
        a.findViewById(R.id.outChoseDept).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(100, pick.getIntExtra("maxNum", 0));  // longer
        // one participant chosen, then none: no tag is left
        ViewGroup tags = a.findViewById(R.id.tagUserItem);
        // The first pass selects the user and leaves one tag; the second taps the same row again
        // in a fresh picker, clearing the choice and removing the tag.
        for (int chosen : new int[]{1, 0}) {
            tapUsers(a, pick, "李娜");
            assertEquals(chosen, tags.getChildCount());
            a.findViewById(R.id.outChoseDept).performClick();
            pick = shadowOf(a).getNextStartedActivity();
        }

        meeting(sessionOf("lina"), "正在开", "", 0);   // another meeting runs now: only limited ones
        MeetingCreateActivity_ b = openTile(index, "创建会议");
        // With a meeting running now, the screen shows the limit note and hides the maxTime
        // option.
        waitFor("the limit note", () -> b.findViewById(R.id.limitNumber).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.maxTime).getVisibility());
    }

    @Test
    public void startOrJoinFollowsTheOrigin() {
        meeting(sessionOf("lina"), "需求澄清", "1001", 0);
        loginAs("zhangwei");
        String lina = sessionOf("lina");
        // findLatest gives the id of that session's newest meeting, used to read its participants.
        String id = ask("/rs/android/meeting/findLatest", lina, new JSONObject()).getJSONObject("data").getString("id");

        // by number: joined without the server's check
        enter(transfer("meetingJoinNumber", "zhangwei@huicy.example", LINA_PMI));
        waitInMeeting(LINA_PMI);
        // Joining by number leaves the participant list empty: the server records nothing.
        assertEquals(0, detail(lina, id).getJSONArray("participantList").size());

        // the creator's own meeting while another runs: asked first, then that one is left and this one started
        MeetingTransferActivity_ t = enter(transfer("meetingCreate", "zhangwei@huicy.example", ZHANGWEI_PMI));
        waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(alert("Do you want to leave current meeting and start another?"), DialogInterface.BUTTON_POSITIVE);
        waitInMeeting(ZHANGWEI_PMI);
        assertTrue(t.isFinishing());

        // the same number again: the running meeting is brought back, not started again
        ShadowAlertDialog.reset();
        // Cleared so the wait below detects the account lookup made for this entry.
        com.selmera.huicy.utils.QuanStatic.zhuMuUser = null;
        MeetingTransferActivity_ same = enter(transfer("meetingCreate", "zhangwei@huicy.example", ZHANGWEI_PMI));
        waitFor("the lookup", () -> com.selmera.huicy.utils.QuanStatic.zhuMuUser != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // No question is asked and the screen stays open, since this meeting is already running.
        assertFalse(same.isFinishing());

        // from an invitation's push: the host's account, checked and recorded by the server
        sdk().leaveCurrentMeeting(true);
        // Each call pops one started intent, so the loop empties the queue and the next intent
        // comes from the receiver.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the earlier steps started
        }
        // A notification-opened broadcast whose extra holds type 4, the host's email and the
        // meeting number; the receiver starts the screen that enter builds.
        new com.selmera.huicy.receiver.MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":4,\"email\":\"lina@huicy.example\",\"pmi\":\"" + LINA_PMI + "\"}"));
        enter(shadowOf(app).getNextStartedActivity());
        waitInMeeting(LINA_PMI);
        // The server records the joiner as a participant.
        assertEquals("张伟", detail(lina, id).getJSONArray("participantList").getJSONObject(0).getString("name"));
    }

    @Test
    public void anAccountLookupThatCannotReachTheServerIsReported() {
        loginAs("zhangwei");
        // With the account API set to NOWHERE, the lookup cannot complete.
        com.selmera.huicy.utils.OtherUtil.setSetting(app, "def", "zhumuApi", NOWHERE);
        MeetingTransferActivity_ t = enter(transfer("meetingJoinNumber", "zhangwei@huicy.example", LINA_PMI));
        waitFor("the message", () -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
        // On the timeout toast the screen stays open instead of finishing.
        assertFalse(t.isFinishing());
    }

    @Test
    public void canJoinRefusesAMeetingNotOpenYet() {
        IndexActivity_ index = loginAs("wangfang");
        MeetingJoinActivity_ a = openTile(index, "加入会议");
        LinearLayout items = a.findViewById(R.id.items);
        // Only the invitation two hours ahead is listed for this user.
        waitFor("the invitation", () -> items.getChildCount() == 1);   // lina's, in two hours
        items.getChildAt(0).findViewById(R.id.outItem).performClick();
        MeetingTransferActivity_ t = enter(shadowOf(a).getNextStartedActivity());
        waitFor("the refusal", () -> "会议已经结束,不能再进行入".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the transfer screen finishes and the SDK stays idle.
        assertTrue(t.isFinishing());
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, sdk().getMeetingStatus());
    }
}

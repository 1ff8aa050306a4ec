package com.selmera.huicy.contacts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.kit.chat.WxChattingActivity;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.LoginActivity_;
import com.selmera.huicy.item.BookItem;
import com.selmera.huicy.item.BookTagItem;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab and its rows, the user picker, the department-and-user picker and the department tree. */
public class ContactsTest extends AppTestBase {

    /** Logs in on the login screen and opens the home screen it starts. */
    private IndexActivity_ home(String user) {
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.outUserLogin).performClick();
        return Robolectric.buildActivity(IndexActivity_.class, waitForStarted(login)).setup().get();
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
}

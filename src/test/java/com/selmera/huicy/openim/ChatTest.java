package com.selmera.huicy.openim;

import android.app.Activity;
import android.content.Intent;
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
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.WxChattingActivity;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void messageTabListsConversationsFiltersAndDeletes() {
        IndexActivity_ home = loginAs("lina");
        YWChannel.sendP2PMessage("1001", "1002", "明天上午开会");
        settle();
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.items)).getChildCount());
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
}

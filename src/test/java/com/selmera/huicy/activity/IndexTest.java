/*
 * Drives the home screen that appears after a login, using Robolectric. loginAs from the base
 * class returns the live IndexActivity_, and each test then taps its tab bar, result hook and work
 * tiles. After each tap the test runs the main looper so fragment transactions and posted work
 * take effect. Expected values come from the test server through ask, or from the app's QuanStatic
 * statics and stored settings, which are read right after login.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.item.WorkMenuItem;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screen after login: its four tabs, the task badge, the IM login, results handed to the tabs, the work tiles. */
public class IndexTest extends AppTestBase {

    @Test
    public void tabsShowTheirFragmentAndMarkTheTab() {
        IndexActivity_ index = loginAs("lina");
        assertTrue(index.messageFragment.isVisible());
        View[] tabs = {index.findViewById(R.id.outMessage), index.findViewById(R.id.outWork), index.findViewById(R.id.outBook), index.findViewById(R.id.outMine)};
        TextView[] labels = {index.textMessage, index.textWork, index.textBook, index.textMine};
        // Each pass clicks tab i and then checks all four fragments and labels, so exactly one
        // fragment is visible and only its label has the highlight colour. For example, i = 2
        // expects only the book fragment visible and only textBook blue.
        for (int i = 0; i < 4; i++) {
            tabs[i].performClick();
            // Fragment show and hide are committed through the main looper, so without this idle
            // the visibility would still reflect the previous tab.
            shadowOf(Looper.getMainLooper()).idle();
            // The array is rebuilt on each pass so it reads the activity's fragment fields as they
            // are after the click.
            android.support.v4.app.Fragment[] fragments = {index.messageFragment, index.workFragment, index.bookFragment, index.mineFragment};
            for (int j = 0; j < 4; j++) {
                assertEquals("tab " + i + " fragment " + j, i == j, fragments[j].isVisible());
                assertEquals(i == j ? Color.parseColor("#2F80ED") : Color.parseColor("#999999"), labels[j].getCurrentTextColor());
            }
        }
    }

    @Test
    public void loginStartsTheImKitAndTheTaskBadge() {
        IndexActivity_ index = loginAs("lina");
        assertEquals("1002", QuanStatic.imkit.getIMCore().getLoginUserId());
        assertEquals(QuanStatic.user.getString("tribeId"), QuanStatic.staMap.get("tribeId"));
        // The expected badge value comes straight from the server's personal-count endpoint under
        // the app's own session, so the assertion holds whatever the fixture data contain.
        int tasks = ask("/rs/android/task/tasksPersonalCount", OtherUtil.getSessionId(app), new JSONObject()).getIntValue("data");
        // The badge is filled asynchronously after login, so it is polled instead of read once.
        waitFor("the badge", () -> index.workBadge.getBadgeNumber() == tasks);
        // the pickers' cached department tree and position list
        waitFor("the organisation data", () -> OtherUtil.getSetting(app, "data", "department").startsWith("["));
        assertTrue(OtherUtil.getSetting(app, "data", "position").startsWith("["));
    }

    @Test
    public void articleResultGoesBackToTheMessageTab() {
        IndexActivity_ index = loginAs("lina");
        List<JSONObject> got = new ArrayList<>();
        // The fragment's callback is replaced by a collector, so whatever the activity forwards
        // can be inspected directly.
        index.messageFragment.itemCallBack = got::add;
        Intent data = new Intent().putExtra("origin", "2").putExtra("notReadNum", 3);
        // onActivityResult is called directly with request 1027, the code the article list is
        // started with. The activity must turn the intent's extras into one JSONObject and hand it
        // to the message tab, as the following asserts check.
        index.onActivityResult(1027, Activity.RESULT_OK, data);
        assertEquals(1, got.size());
        assertEquals("2", got.get(0).getString("origin"));
        assertEquals(3, got.get(0).getIntValue("notReadNum"));
    }

    @Test
    public void everyWorkTileOpensItsScreen() {
        IndexActivity_ index = loginAs("lina");
        index.findViewById(R.id.outWork).performClick();
        index.findViewById(R.id.outShowTfmh).performClick();
        List<View> tiles = findAll(index.workFragment.getView(), v -> v instanceof WorkMenuItem);
        assertEquals(21, tiles.size());
        for (View tile : tiles) {
            String title = ((TextView) tile.findViewById(R.id.text)).getText().toString();
            ((WorkMenuItem) tile).outItem.performClick();
            // getNextStartedActivity removes the intent from the queue, so each tile's intent is
            // consumed and cannot be mistaken for the next tile's.
            Intent next = shadowOf(index).getNextStartedActivity();
            assertTrue(title + " opens a screen", next != null);
            // Each started intent is built into its own activity class. The assert below fails if
            // the target screen finishes itself during setup, for example because an extra it
            // needs is missing.
            Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(title + " stays open", screen.isFinishing());
        }
        index.findViewById(R.id.outArticle).performClick();
        // The notice bar outside the tiles must open the article list.
        assertEquals(ArticleActivity_.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

}

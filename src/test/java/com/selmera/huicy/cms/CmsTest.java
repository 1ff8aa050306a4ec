/*
 * Checks the message tab's content channels and the article screens against the test server. home
 * logs in and waits for the three channel rows. openChannel and openArticle follow taps into
 * ArticleActivity_ and WebActivity_ by building the intents those taps start, and attachments
 * leads on to FileActivity_. Results are passed back by hand through receiveResult. The stored
 * session lets serverChannel compare the screen with the server's own counts, and downloaded reads
 * the local records of fetched files through DBHelper.
 */
package com.selmera.huicy.cms;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.activity.ArticleActivity_;
import com.selmera.huicy.activity.FileActivity_;
import com.selmera.huicy.activity.IndexActivity_;
import com.selmera.huicy.activity.PlayMediaActivity_;
import com.selmera.huicy.activity.PlayMediaView;
import com.selmera.huicy.activity.ShowImageActivity;
import com.selmera.huicy.activity.WebActivity_;
import com.selmera.huicy.model.FileModel;
import com.selmera.huicy.utils.DBHelper;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.PublicUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message tab's channels, the article list, the article page and its attachments. */
public class CmsTest extends AppTestBase {

    /**
     * The session of the latest home login. The server-side checks use it, so home must run before
     * them.
     */
    private String session;

    /** Logs in through the login screen and opens the home screen it starts. */
    private IndexActivity_ home(String user) {
        IndexActivity_ home = loginAs(user);
        session = OtherUtil.getSessionId(app);
        // the IM login reloads the channels once more
        settle();
        // The fixture has three channels.
        await("the channels", () -> channels(home).size() == 3);
        return home;
    }

    private static List<View> channels(IndexActivity_ home) {
        List<View> rows = new ArrayList<>();
        LinearLayout items = home.findViewById(R.id.items);
        for (int i = 0; i < items.getChildCount(); i++) {
            rows.add(items.getChildAt(i));
        }
        return rows;
    }

    private static View channel(IndexActivity_ home, String name) {
        // Takes the first row whose name matches, and get() throws when no row has that name.
        return channels(home).stream().filter(r -> name.equals(text(r, R.id.name))).findFirst().get();
    }

    /** Drags the view down by dy pixels, as a finger pulls a list to refresh it. */
    private static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // The gesture starts 10 px below the view's top, at its horizontal middle, so it begins
        // inside the view.
        float x = v.getWidth() / 2f, y = 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves, 10 ms apart, share dy evenly: for dy = 400 the finger passes y = 90,
            // 170, 250, 330 and 410. A negative dy pulls upward.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        // The finger lifts at the full distance, 10 ms after the last move, which ends the drag.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Taps the channel row and opens the article list it starts (request 1027 on the home screen). */
    private ArticleActivity_ openChannel(IndexActivity_ home, String name) {
        channel(home, name).findViewById(R.id.outItem).performClick();
        Intent next = waitForStarted(home);
        // 1027 is the request code that the home screen's onActivityResult routes to the message
        // tab.
        assertEquals(1027, shadowOf(home).getNextStartedActivityForResult().requestCode);
        return articles(next);
    }

    private static ArticleActivity_ articles(Intent intent) {
        assertEquals(ArticleActivity_.class.getName(), intent.getComponent().getClassName());
        ArticleActivity_ a = Robolectric.buildActivity(ArticleActivity_.class, intent).setup().get();
        // The article rows arrive asynchronously after setup.
        await("the articles", () -> rows(a).size() > 0);
        return a;
    }

    private static List<View> rows(ArticleActivity_ a) {
        ListView list = a.findViewById(R.id.listView);
        // populateItems makes the ListView create child views for its adapter items, so getChildAt
        // can see them.
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static boolean unreadMark(View row) {
        return row.findViewById(R.id.isRead).getVisibility() == View.VISIBLE;
    }

    /** Taps the article row and opens the article page it starts. */
    private static WebActivity_ openArticle(ArticleActivity_ a, int row) {
        rows(a).get(row).findViewById(R.id.outItem).performClick();
        Intent next = waitForStarted(a);
        assertEquals(WebActivity_.class.getName(), next.getComponent().getClassName());
        WebActivity_ w = Robolectric.buildActivity(WebActivity_.class, next).setup().get();
        // The page loads its HTML with loadDataWithBaseURL once the article arrives, and the
        // shadow records that call.
        await("the article html", () -> shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        return w;
    }

    private JSONObject serverChannel(String code) {
        JSONArray data = ask("/rs/android/cms/catalogs", session, new JSONObject()).getJSONArray("data");
        // Finds the server's channel entry by its code, and get() throws if no entry has that
        // code.
        return data.stream().map(o -> (JSONObject) o).filter(o -> code.equals(o.getString("code"))).findFirst().get();
    }

    /** Opens the article page's attachment list through its right button. */
    private static FileActivity_ attachments(WebActivity_ w) {
        // The button becomes visible only once the article's attachment list is known.
        await("the attachment button", () -> w.findViewById(R.id.right).getVisibility() == View.VISIBLE);
        w.findViewById(R.id.right).performClick();
        Intent next = waitForStarted(w);
        assertEquals(FileActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FileActivity_.class, next).setup().get();
    }

    private static View file(FileActivity_ f, String name) {
        LinearLayout items = f.findViewById(R.id.items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (name.equals(text(items.getChildAt(i), R.id.name))) {
                return items.getChildAt(i);
            }
        }
        // Failing here, with the missing name, keeps a missing row from causing a null pointer
        // later.
        throw new AssertionError("no file row " + name);
    }

    private List<FileModel> downloaded() throws Exception {
        // Reads every FileModel row; each download that finishes adds one.
        return DBHelper.getHelper(app).getDao(FileModel.class).queryForAll();
    }

    @Test
    public void channelsShowTheirLastArticleAndUnreadCountRefreshAndFilter() {
        IndexActivity_ home = home("lina");
        View news = channel(home, "新闻动态");
        assertEquals("公司荣获年度创新企业称号", text(news, R.id.content));
        assertEquals("2", text(news, R.id.notRead));
        // The date is formatted from the server's timestamp with the app's own helper, so the
        // check does not depend on the local clock or zone.
        assertEquals(PublicUtil.stampToDate("yyyy-MM-dd", serverChannel("news").getLongValue("publishTime")), text(news, R.id.publishTime));
        // getCreatedFromResId shows which drawable resource the icon was made from.
        assertEquals(R.mipmap.message_news, shadowOf(((ImageView) news.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.message_notice, shadowOf(((ImageView) channel(home, "通知公告").findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        // read elsewhere: a pull refreshes the count
        ask("/rs/android/cms/articleIsRead", session, new JSONObject().fluentPut("articleId", "101"));
        TwinklingRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // Waits for the first load to finish so that the pull starts a new refresh.
        await("the first load to end", () -> !refresh.isRefreshing());
        pull(refresh, 400);
        // The count drops from 2 to 1 only after the pulled refresh.
        await("the refreshed count", () -> "1".equals(text(channel(home, "新闻动态"), R.id.notRead)));

        EditText search = home.findViewById(R.id.editSearch);
        search.setText("放假");
        // Filtering runs on the keyboard's search action, not on text changes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The visible names are joined into one string, so the check passes only when exactly that
        // one channel is visible.
        await("the filtered channels", () -> channels(home).stream().filter(r -> r.findViewById(R.id.outItem).getVisibility() == View.VISIBLE)
                .map(r -> text(r, R.id.name)).reduce("", String::concat).equals("通知公告"));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Filtering hides rows instead of removing them, so the row count stays at 3 and clearing
        // the search shows them all again.
        await("every channel again", () -> channels(home).size() == 3
                && channels(home).stream().allMatch(r -> r.findViewById(R.id.outItem).getVisibility() == View.VISIBLE));
    }

    @Test
    public void articleListMarksUnreadAndReportsTheCountBackToTheTab() {
        IndexActivity_ home = home("lina");
        ArticleActivity_ list = openChannel(home, "新闻动态");
        assertEquals("新闻动态", ((TextView) list.findViewById(R.id.title)).getText().toString());
        assertEquals(2, rows(list).size());
        assertTrue(unreadMark(rows(list).get(0)) && unreadMark(rows(list).get(1)));

        openArticle(list, 0);
        // The unread mark clears as soon as the article opens, before the page returns.
        assertFalse(unreadMark(rows(list).get(0)));
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // Back finishes the list with result code 1024 and origin "article". The home screen
        // routes that to the channel rows, and the count drops from 2 to 1.
        assertEquals(1024, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("article", result.getStringExtra("origin"));
        shadowOf(home).receiveResult(new Intent(home, ArticleActivity_.class), 1024, result);
        assertEquals("1", text(channel(home, "新闻动态"), R.id.notRead));
    }

    @Test
    public void noticeBarOpensEveryArticleAndPagingStopsAtTheLastPage() {
        IndexActivity_ home = home("lina");
        home.findViewById(R.id.outArticle).performClick();
        ArticleActivity_ list = articles(waitForStarted(home));
        assertEquals("通知公告", ((TextView) list.findViewById(R.id.title)).getText().toString());
        // All five notices fit on the first page, so the upward pull finds no more.
        assertEquals(5, rows(list).size());
        assertEquals("关于端午节放假安排的通知", text(rows(list).get(0), R.id.title));

        pull(list.findViewById(R.id.refreshLayout), -400);
        await("the last-page notice", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, rows(list).size());
    }

    @Test
    public void articlePageLoadsFromTheServerFitsImagesAndMarksItRead() {
        IndexActivity_ home = home("lina");
        WebActivity_ page = openArticle(openChannel(home, "党建园地"), 0);
        assertEquals("党建园地", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        // The base URL is the test server's root, so relative image paths resolve against it.
        assertEquals("http://127.0.0.1:" + server.port(), html.baseUrl);
        assertTrue(html.data.contains("党支部开展主题学习活动"));
        // Image tags are rewritten to fill the page width with automatic height.
        assertTrue(html.data, html.data.contains("src=\"/files/party-photo.png\" width=\"100%\" height=\"auto\" style=\"width:100%;height:auto\""));
        // Opening the article marks it read on the server, and the channel's unread count reaches
        // 0.
        await("the read mark on the server", () -> serverChannel("cpc").getIntValue("notRead") == 0);

        FileActivity_ files = attachments(page);
        assertEquals(2, ((LinearLayout) files.findViewById(R.id.items)).getChildCount());
        // Not yet downloaded, so only the download button shows.
        assertEquals(View.VISIBLE, file(files, "专题讲座.mp4").findViewById(R.id.outDown).getVisibility());
        assertEquals(View.GONE, file(files, "专题讲座.mp4").findViewById(R.id.outLook).getVisibility());
    }

    @Test
    public void attachmentsDownloadAndOpenInTheirViewers() throws Exception {
        IndexActivity_ home = home("lina");
        FileActivity_ files = attachments(openArticle(openChannel(home, "党建园地"), 0));

        file(files, "专题讲座.mp4").findViewById(R.id.outDown).performClick();
        // After its download, an mp4 plays in a dialog whose custom view is the player.
        await("the player", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() instanceof PlayMediaView);
        List<FileModel> saved = downloaded();
        assertEquals(1, saved.size());
        assertEquals("专题讲座.mp4", saved.get(0).getName());
        // The saved file's length must equal the 24 bytes the test server serves.
        assertEquals(24, new File(saved.get(0).getFilepath()).length());
        assertEquals(View.VISIBLE, file(files, "专题讲座.mp4").findViewById(R.id.outLook).getVisibility());
        MaterialDialog playing = (MaterialDialog) ShadowDialog.getLatestDialog();
        playing.onBackPressed();
        // Back does not dismiss the player dialog.
        assertTrue("only the player's button stops the video", playing.isShowing());
        PlayMediaView player = (PlayMediaView) playing.getCustomView();
        ((StandardGSYVideoPlayer) player.findViewById(R.id.videoPlayer)).getFullscreenButton().performClick();
        Intent full = shadowOf(files).getNextStartedActivity();
        assertEquals(PlayMediaActivity_.class.getName(), full.getComponent().getClassName());
        // The fullscreen button hands the downloaded file's path to the full-screen player.
        assertEquals(saved.get(0).getFilepath(), full.getStringExtra("path"));
        Robolectric.buildActivity(PlayMediaActivity_.class, full).setup();

        file(files, "活动照片.png").findViewById(R.id.outLook).performClick();
        await("the image viewer", () -> ImageDialogUtil.dialog != null && ImageDialogUtil.dialog.isShowing());
        // The image dialog's photo view sits two levels inside a ShowImageActivity view.
        assertTrue(ImageDialogUtil.dialog.findViewById(R.id.photoView).getParent().getParent() instanceof ShowImageActivity);
        // Viewing the image downloaded it as well, which adds a second record.
        assertEquals(2, downloaded().size());

        // any other type goes to another app
        FileActivity_ notice = attachments(openArticle(openChannel(home, "通知公告"), 0));
        file(notice, "放假安排表.txt").findViewById(R.id.outDown).performClick();
        Intent open = waitForStarted(notice);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // Any other file opens through ACTION_VIEW with a FileProvider content URI and a MIME type
        // taken from its extension.
        assertTrue(open.getData().toString().startsWith("content://com.selmera.huicy.fileprovider/"));
    }

    @Test
    public void unreadCountDropsOncePerUnreadArticleAndTheServerKeepsTheMarks() {
        IndexActivity_ home = home("lina");
        ArticleActivity_ list = openChannel(home, "新闻动态");
        openArticle(list, 0);
        // Opening the same unread article twice lowers the count only once, so 2 becomes 1.
        openArticle(list, 0);
        settle();
        list.onBackPressed();
        assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("notReadNum", -1));
        shadowOf(home).receiveResult(new Intent(home, ArticleActivity_.class), 1024, shadowOf(list).getResultIntent());

        // the next visit shows the server's marks
        ArticleActivity_ again = openChannel(home, "新闻动态");
        // The next visit takes the read marks from the server: the first article is read and the
        // second is still unread.
        assertFalse(unreadMark(rows(again).get(0)));
        assertTrue(unreadMark(rows(again).get(1)));
        openArticle(again, 0);
        again.onBackPressed();
        // Reopening the article that is already read leaves the count at 1.
        assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("notReadNum", -1));

        // nothing unread: no badge, and opening a read article keeps the count at 0
        IndexActivity_ other = home("zhangwei");
        // With nothing unread, the badge is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, channel(other, "新闻动态").findViewById(R.id.notRead).getVisibility());
        ArticleActivity_ read = openChannel(other, "新闻动态");
        assertFalse(unreadMark(rows(read).get(0)));
        openArticle(read, 0);
        read.onBackPressed();
        // Opening an article that is already read keeps a count of 0 at 0 instead of going below.
        assertEquals(0, shadowOf(read).getResultIntent().getIntExtra("notReadNum", -1));
    }

    @Test
    public void attachmentButtonShowsOnlyForArticlesWithAttachments() {
        IndexActivity_ home = home("lina");
        WebActivity_ plain = openArticle(openChannel(home, "新闻动态"), 1);
        settle();
        // Opening the second news article marks it read on the server, so 2 becomes 1.
        assertEquals(1, serverChannel("news").getIntValue("notRead"));
        // An article with no attachments keeps the right button gone.
        assertEquals(View.GONE, plain.findViewById(R.id.right).getVisibility());

        WebActivity_ notice = openArticle(openChannel(home, "通知公告"), 1);
        FileActivity_ files = attachments(notice);
        assertEquals(2, ((LinearLayout) files.findViewById(R.id.items)).getChildCount());
        // file() fails unless a row with this name exists, so these two calls check both
        // attachments by name.
        file(files, "自查清单.txt");
        file(files, "应急预案.txt");
    }

    @Test
    public void aDownloadedFileOpensAgainWithoutDownloading() throws Exception {
        IndexActivity_ home = home("lina");
        FileActivity_ files = attachments(openArticle(openChannel(home, "通知公告"), 0));
        file(files, "放假安排表.txt").findViewById(R.id.outDown).performClick();
        Intent first = waitForStarted(files);
        File local = new File(downloaded().get(0).getFilepath());
        // The downloaded copy holds the server's text, read back as UTF-8.
        assertTrue(new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8).startsWith("端午节放假安排"));

        // the stored copy opens at once, with no request and no second record
        file(files, "放假安排表.txt").findViewById(R.id.outLook).performClick();
        Intent second = shadowOf(files).getNextStartedActivity();
        // The second open reuses the stored copy's URI.
        assertEquals(first.getData(), second.getData());
        // No calls are running on the shared OkHttp client, so nothing was fetched again.
        assertEquals(0, PublicUtil.okHttpClient.dispatcher().runningCallsCount());
        assertEquals(1, downloaded().size());

        // a new list shows it as downloaded; once the copy is gone it offers the download again
        FileActivity_ later = attachments(openArticle(openChannel(home, "通知公告"), 0));
        // With both the record and the file present, only the view button shows.
        assertEquals(View.GONE, file(later, "放假安排表.txt").findViewById(R.id.outDown).getVisibility());
        assertEquals(View.VISIBLE, file(later, "放假安排表.txt").findViewById(R.id.outLook).getVisibility());
        // Deleting the local file is enough to bring the download button back, even though the
        // record remains.
        assertTrue(local.delete());
        FileActivity_ gone = attachments(openArticle(openChannel(home, "通知公告"), 0));
        assertEquals(View.VISIBLE, file(gone, "放假安排表.txt").findViewById(R.id.outDown).getVisibility());
        file(gone, "放假安排表.txt").findViewById(R.id.outDown).performClick();
        waitForStarted(gone);
        // Downloading again refills the same path.
        assertTrue(local.length() > 0);

        // a file on another host is not fetched
        JSONArray elsewhere = new JSONArray();
        // The attachments screen is fed the same extras the article page passes: origin "web" and
        // a JSON array of attachments.
        elsewhere.add(new JSONObject().fluentPut("name", "x.txt").fluentPut("ext", "txt").fluentPut("encoded", "e1")
                .fluentPut("url", "http://elsewhere.example/files/x.txt"));
        FileActivity_ other = Robolectric.buildActivity(FileActivity_.class, new Intent(app, FileActivity_.class)
                .putExtra("origin", "web").putExtra("data", elsewhere.toJSONString())).setup().get();
        file(other, "x.txt").findViewById(R.id.outDown).performClick();
        // A file whose host differs from the base URL causes no request, and no screen is started.
        assertEquals(0, PublicUtil.okHttpClient.dispatcher().runningCallsCount());
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}

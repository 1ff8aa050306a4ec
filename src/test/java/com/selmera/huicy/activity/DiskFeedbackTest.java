/*
 * Exercises the cloud-disk and feedback screens end to end: each test logs in, opens a tile of the
 * work tab and drives the screen by clicks, dialog choices and file pickers. Pickers are answered
 * by building the started picker activity, ticking files in it and handing its result back, or by
 * answering ACTION_GET_CONTENT with a file address. Results are checked twice, on the screen's
 * adapter and on the server's own view fetched through ask(). Test files are written to the app's
 * external files directory, and QuanStatic.maxFileLength, changed by one test, is restored after
 * each.
 */
package com.selmera.huicy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.item.CloudStorageItem;
import com.selmera.huicy.item.FeedbackItem;
import com.selmera.huicy.model.FileModel;
import com.selmera.huicy.utils.FileUtil;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.QuanStatic;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud disk (list, upload, download and open, delete) and feedback (list, new, detail) against the stand-in server. */
public class DiskFeedbackTest extends AppTestBase {
    /**
     * JUnit makes a new instance for every test, so this captures the limit before any test body
     * changes it, and resetStatics puts it back.
     */
    private final int maxFileLength = QuanStatic.maxFileLength;

    @After
    public void resetStatics() {
        QuanStatic.maxFileLength = maxFileLength;
    }

    // ---- helpers

    /** Logs in and opens a tile of the work tab. */
    private <T extends Activity> T openTile(String user, String tile) {
        // loginAs yields the index screen, which the other overload opens the tile from.
        return openTile(loginAs(user), tile);
    }

    /** The rows the list shows, as its adapter makes them. */
    @SuppressWarnings("unchecked")
    private static <V extends View> List<V> rows(ListView list) {
        // A ListView with headers wraps its adapter so that the first getHeaderViewsCount
        // positions are headers; starting there skips them. Each row is built anew with no view to
        // reuse, so the returned views are the adapter's fresh copies, not the ones on screen.
        ListAdapter a = list.getAdapter();
        List<V> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < a.getCount(); i++) {
            out.add((V) a.getView(i, null, list));
        }
        return out;
    }

    private static void choose(int which) {
        MaterialDialog d = dialog();
        // Calls the dialog's item callback directly with a throwaway view, as a row click would;
        // which indexes getItems(), so 0 is the first choice.
        d.onItemSelected(d, new View(d.getContext()), which, d.getItems().get(which), false);   // what a row click calls
    }

    /** Ticks the named files in a picker stand-in (file picker or picture selector) and hands its result back. */
    private static void pick(Activity caller, String... names) {
        // The picker's layout is used by position: child 1 of its root is the file list and child
        // 0 the confirm button.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // A name matches when the list item equals it exactly; a name not in the list is
                // skipped without error.
                if (name.equals(list.getItemAtPosition(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        root.getChildAt(0).performClick();
        // Whatever result code and intent the picker set on confirm are passed back to the caller
        // as its activity result.
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a file through ACTION_GET_CONTENT, answered with a file:// address. */
    private static void pickAny(Activity caller, File file) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Writes the given number of zero bytes, so the file's length is exactly that count, as the
     * size-limit test needs.
     */
    private File file(String name, int bytes) throws IOException {
        File f = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /**
     * Queries the server under the session the app stored at login.
     */
    private JSONObject ask(String path, JSONObject params) {
        return ask(path, OtherUtil.getSessionId(app), params);
    }

    /**
     * Keeps the server's order, so callers comparing with a list also check the order.
     */
    private List<String> serverDisk() {
        List<String> names = new ArrayList<>();
        ask("/rs/android/disk/disks", new JSONObject()).getJSONArray("data").forEach(o -> names.add(((JSONObject) o).getString("name")));
        return names;
    }

    /**
     * False with no dialog at all; a showing dialog counts only if it is a MaterialDialog with a
     * progress bar.
     */
    private static boolean progressShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && ((MaterialDialog) d).getProgressBar() != null;
    }

    // ---- cloud disk

    @Test
    public void diskListShowsNameIconAndSize() {
        // This account's disk holds two files in the server data; the row icon follows the file
        // type, text gets the "other" icon and png the image icon.
        CloudStorageActivity_ disk = openTile("liuyang", "网盘");
        await("the list", () -> disk.adapter.getCount() == 2);
        List<CloudStorageItem> rows = rows(disk.listView);
        assertEquals("项目周报.txt", text(rows.get(0), R.id.name));
        assertEquals(FileUtil.sizeFormat(disk.adapter.jsonArray.getJSONObject(0).getLong("fileSize")), text(rows.get(0), R.id.fileSize));
        assertEquals(R.mipmap.cloud_storage_other, shadowOf(((ImageView) rows.get(0).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals("系统架构图.png", text(rows.get(1), R.id.name));
        assertEquals(R.mipmap.cloud_storage_img, shadowOf(((ImageView) rows.get(1).findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void uploadDocumentsMediaAndAnyFile() throws IOException {
        // This account starts with one file. Dialog choice 0 opens the document picker, 1 the
        // picture selector and 2 the any-file request, so the list grows from 1 to 3, 4 and 5.
        CloudStorageActivity_ disk = openTile("zhangwei", "网盘");
        await("the list", () -> disk.adapter.getCount() == 1);
        file("报告.pdf", 3000);
        file("表格.xlsx", 2000);

        disk.findViewById(R.id.right).performClick();
        choose(0);
        pick(disk, "报告.pdf", "表格.xlsx");
        await("the batch", () -> disk.adapter.getCount() == 3);
        assertFalse("the progress dialog closes after the last file", progressShowing());

        file("photo.png", 500);
        disk.findViewById(R.id.right).performClick();
        choose(1);
        pick(disk, "photo.png");
        await("the image", () -> disk.adapter.getCount() == 4);

        disk.findViewById(R.id.right).performClick();
        choose(2);
        pickAny(disk, file("any.bin", 77));
        await("the file", () -> disk.adapter.getCount() == 5);

        // Compared as a set so the server's order does not matter.
        assertEquals(Set.of("any.bin", "photo.png", "表格.xlsx", "报告.pdf", "年度工作计划.txt"), new HashSet<>(serverDisk()));
        JSONObject pdf = disk.adapter.jsonArray.stream().map(o -> (JSONObject) o).filter(o -> "报告.pdf".equals(o.getString("name"))).findFirst().get();
        assertEquals(3000L, pdf.getLongValue("fileSize"));
        // The stored key ends with the module folder, the user's id 1001 and the file name.
        assertTrue(pdf.getString("key").endsWith("/cloudStorage/1001/报告.pdf"));
    }

    @Test
    public void downloadOnceAndOpenByType() throws Exception {
        CloudStorageActivity_ disk = openTile("liuyang", "网盘");
        await("the list", () -> disk.adapter.getCount() == 2);
        // The first download saves a local copy recorded as a FileModel row and opens it with
        // ACTION_VIEW.
        rows(disk.listView).get(0).findViewById(R.id.outDown).performClick();
        Intent view = waitForStarted(disk);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        FileModel saved = QuanStatic.dataHelper.getDao(FileModel.class).queryForAll().get(0);
        assertTrue(new String(Files.readAllBytes(new File(saved.getFilepath()).toPath()), StandardCharsets.UTF_8).startsWith("项目周报"));

        // the local copy is opened from now on, not downloaded again
        CloudStorageItem again = (CloudStorageItem) rows(disk.listView).get(0);
        // Once a local copy exists, the row shows the open button instead of download, and opening
        // it adds no second FileModel row.
        assertEquals(View.VISIBLE, again.findViewById(R.id.outLook).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.outDown).getVisibility());
        again.findViewById(R.id.outLook).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(disk).getNextStartedActivity().getAction());
        assertEquals(1, QuanStatic.dataHelper.getDao(FileModel.class).countOf());

        // an image opens in the image dialog
        rows(disk.listView).get(1).findViewById(R.id.outDown).performClick();
        await("the image dialog", () -> ImageDialogUtil.dialog != null && ImageDialogUtil.dialog.isShowing());
        assertEquals(2, QuanStatic.dataHelper.getDao(FileModel.class).countOf());
    }

    @Test
    public void aVideoPlaysUntilItsPlayerIsClosed() throws IOException {
        CloudStorageActivity_ disk = openTile("zhangwei", "网盘");
        await("the list", () -> disk.adapter.getCount() == 1);
        disk.findViewById(R.id.right).performClick();
        choose(2);
        pickAny(disk, file("clip.mp4", 64));
        await("the file", () -> disk.adapter.getCount() == 2);
        rows(disk.listView).stream().filter(r -> "clip.mp4".equals(text(r, R.id.name))).findFirst().get().findViewById(R.id.outDown).performClick();
        // An uploaded video's download opens a dialog whose custom view is a PlayMediaView,
        // already playing.
        await("the player", () -> dialog().getCustomView() instanceof PlayMediaView);
        MaterialDialog player = dialog();
        VideoView video = (VideoView) findFirst(player.getCustomView(), v -> v instanceof VideoView);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        player.onBackPressed();
        assertTrue("back leaves the player: only its button stops the video", player.isShowing());

        // the full-screen player stops the video when it is left
        ((StandardGSYVideoPlayer) findFirst(player.getCustomView(), v -> v instanceof StandardGSYVideoPlayer)).getFullscreenButton().performClick();
        ActivityController<PlayMediaActivity_> full = Robolectric.buildActivity(PlayMediaActivity_.class, shadowOf(disk).getNextStartedActivity()).setup();
        VideoView fullVideo = (VideoView) findFirst(full.get().getWindow().getDecorView(), v -> v instanceof VideoView);
        assertEquals(ShadowVideoView.START, shadowOf(fullVideo).getCurrentVideoState());
        full.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(fullVideo).getCurrentVideoState());

        // The dialog's positive button is its only way out, and it closes it.
        player.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(player.isShowing());
    }

    @Test
    public void deleteAfterConfirming() {
        CloudStorageActivity_ disk = openTile("liuyang", "网盘");
        await("the list", () -> disk.adapter.getCount() == 2);
        // Deleting asks for confirmation naming the file; only the positive button deletes it on
        // the server and shrinks the list.
        rows(disk.listView).get(0).findViewById(R.id.outDel).performClick();
        assertEquals("确定要删除项目周报.txt?", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await("the list without it", () -> disk.adapter.getCount() == 1);
        assertEquals("删除文件成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("系统架构图.png"), serverDisk());
    }

    // ---- feedback

    private JSONObject submit(String issue, String key) {
        // Submits through the server directly, without the screen; ossKeys is one comma-joined
        // string, empty for no attachments.
        JSONObject p = new JSONObject();
        p.put("issueDescription", issue);
        p.put("advice", "建议" + issue);
        p.put("ossKeys", key);
        return ask("/rs/android/advice/submit", p);
    }

    private JSONObject detail(String id) {
        JSONObject p = new JSONObject();
        p.put("adviceId", id);
        return ask("/rs/android/advice/detail", p).getJSONObject("data");
    }

    @Test
    public void feedbackListPagesAndShowsReadOrUnread() {
        IndexActivity_ index = loginAs("zhangwei");
        // 21 new entries plus the 2 in the server data make 23; with 20 per page that is 2 pages,
        // and selecting row 19, the last of page 1, loads the other 3.
        for (int i = 0; i < 21; i++) {
            submit("问题" + i, "");
        }
        index.findViewById(R.id.outWork).performClick();
        FeedbackActivity_ list = openTile(index, "建议反馈");
        await("page 1", () -> list.adapter.getCount() == 20);
        assertEquals(2, (int) list.pageCount);
        list.listView.setSelection(19);
        await("page 2", () -> list.adapter.getCount() == 23);
        List<FeedbackItem> rows = rows(list.listView);
        // The list is newest first: row 0 is this account's newest entry, rows 21 and 22 are the
        // two older entries.
        assertEquals("张伟", text(rows.get(0), R.id.advisorName));
        assertEquals("未读", text(rows.get(0), R.id.hasRead));     // lina has not read it yet
        assertEquals("刘洋", text(rows.get(21), R.id.advisorName));
        assertEquals("未读", text(rows.get(21), R.id.hasRead));
        assertEquals("已读", text(rows.get(22), R.id.hasRead));

        // a pull to refresh empties the list at once; a finger scroll before the reload finds it so
        list.refreshLayout.startRefresh();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = android.os.SystemClock.uptimeMillis();
        // A downward drag of 200 pixels, from y 100 to 300, each event 50 ms after the previous
        // one; the reload must still fill page 1.
        for (int[] at : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 100}, {android.view.MotionEvent.ACTION_MOVE, 300}, {android.view.MotionEvent.ACTION_UP, 300}}) {
            list.listView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 50, at[0], 100, at[1], 0));
        }
        await("page 1 again", () -> list.adapter.getCount() == 20);
    }

    @Test
    public void newFeedbackUploadsAttachmentsThenSubmits() throws IOException {
        // The right button starts the add screen with method "add", built here from that intent.
        FeedbackActivity_ list = openTile("zhangwei", "建议反馈");
        await("the list", () -> list.adapter.getCount() == 2);
        list.findViewById(R.id.right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("add", addIntent.getStringExtra("method"));
        FeedbackAddActivity_ add = build(addIntent);
        add.issueDescription.setText("打印机没纸");
        add.advice.setText("每周补一次纸");
        file("photo.png", 600);
        // On the add screen, choice 0 is the picture selector and choice 1 the any-file request;
        // each picked file becomes one attachment row.
        add.findViewById(R.id.outChose).performClick();
        choose(0);
        pick(add, "photo.png");
        add.findViewById(R.id.outChose).performClick();
        choose(1);
        pickAny(add, file("清单.txt", 42));
        assertEquals(2, add.outItems.getChildCount());

        add.findViewById(R.id.outSubmit).performClick();
        // Submit uploads the attachments, then sends the feedback and finishes the screen; its
        // result passed back makes the list reload to 3 entries.
        await("the submit", add::isFinishing);
        assertEquals("建议已提交,感谢您的反馈", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        await("the list again", () -> list.adapter.getCount() == 3);

        JSONObject sent = detail(list.adapter.jsonArray.getJSONObject(0).getString("id"));
        assertEquals("打印机没纸", sent.getString("issueDescription"));
        JSONArray att = sent.getJSONArray("attachmentList");
        assertEquals(2, att.size());
        // Attachments keep the order they were picked in, under the feedback folder and the user's
        // id.
        assertTrue(att.getJSONObject(0).getString("key").endsWith("/feedback/1001/photo.png"));
        assertTrue(att.getJSONObject(1).getString("key").endsWith("/feedback/1001/清单.txt"));
    }

    @Test
    public void feedbackDetailForReaderAndAuthor() throws IOException {
        IndexActivity_ index = loginAs("zhangwei");
        String keys = "";
        for (String name : new String[]{"shot.png", "memo.txt", "talk.mp3"}) {
            // Each object is put straight into the server's storage under a key; the keys are
            // joined with a trailing comma into the form submit sends.
            String key = "user/huicy/20240601/feedback/1001/" + name;
            Request put = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/oss/huicy/" + key)
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), name.getBytes(StandardCharsets.UTF_8))).build();
            try (Response r = new OkHttpClient().newCall(put).execute()) {
                assertTrue(r.isSuccessful());
            }
            keys += key + ",";
        }
        submit("我的建议", keys);
        index.findViewById(R.id.outWork).performClick();
        FeedbackActivity_ list = openTile(index, "建议反馈");
        await("the list", () -> list.adapter.getCount() == 3);

        // a reader: the read mark, and the row shows read on return
        List<FeedbackItem> rows = rows(list.listView);
        assertEquals("未读", text(rows.get(1), R.id.hasRead));
        rows.get(1).findViewById(R.id.outItem).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        FeedbackAddActivity_ detail = build(open);
        await("the detail", () -> "已读".equals(detail.hasRead.getText().toString()));
        assertEquals("会议室预定经常冲突", detail.issueDescription.getText().toString());
        assertEquals(View.GONE, detail.outSubmit.getVisibility());
        detail.findViewById(R.id.left).performClick();
        // Handing the detail's result back makes the list show the entry as read.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("已读", text(rows(list.listView).get(1), R.id.hasRead));

        // the author: who has read it, and the attachment to open
        rows.get(0).findViewById(R.id.outItem).performClick();
        FeedbackAddActivity_ mine = build(shadowOf(list).getNextStartedActivity());
        await("the readers", () -> mine.readStatusListItems.getChildCount() == 1);
        assertTrue(text(mine.readStatusListItems.getChildAt(0), R.id.title).startsWith("李娜("));
        assertEquals("未读", text(mine.readStatusListItems.getChildAt(0), R.id.value));
        assertEquals(3, mine.outItems.getChildCount());
        mine.outItems.getChildAt(0).findViewById(R.id.showFile).performClick();
        assertTrue(ImageDialogUtil.dialog.isShowing());
        mine.outItems.getChildAt(1).findViewById(R.id.showFile).performClick();
        Intent view = waitForStarted(mine);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // a recording plays from its web address as it is
        mine.outItems.getChildAt(2).findViewById(R.id.showFile).performClick();
        VideoView video = (VideoView) findFirst(dialog().getCustomView(), v -> v instanceof VideoView);
        assertTrue(shadowOf(video).getVideoURIString(), shadowOf(video).getVideoURIString().startsWith("http://127.0.0.1:"));
    }

    // ---- rules

    @Test
    public void aFileOverTheLimitRefusesTheWholeBatch() throws IOException {
        // Limit of 1 MiB, 1048576 bytes; big.pdf is one byte over, so the whole batch is refused
        // and the server keeps only its one file.
        QuanStatic.maxFileLength = 1024 * 1024;
        CloudStorageActivity_ disk = openTile("zhangwei", "网盘");
        await("the list", () -> disk.adapter.getCount() == 1);
        file("small.pdf", 10);
        file("big.pdf", 1024 * 1024 + 1);
        disk.findViewById(R.id.right).performClick();
        choose(0);
        pick(disk, "small.pdf", "big.pdf");
        await("the refusal", () -> dialog().getContentView() != null && dialog().getContentView().getText().toString().equals("不能上传大于 1M 的文件,请您重新选择文件后在进行上传"));
        // Gives queued work one more turn before the server is checked, so a late upload would
        // show up.
        await("a moment", () -> true);
        assertEquals(List.of("年度工作计划.txt"), serverDisk());

        // feedback: at most 10 attachments, each up to 5 times the limit
        FeedbackAddActivity_ add = build(new Intent(app, FeedbackAddActivity_.class).putExtra("method", "add"));
        // Five rounds of two images make 10 attachments; at i == 8, img9 is 5 × 1048576 + 1 =
        // 5242881 bytes, one over. Picking accepts it; only submit refuses it.
        for (int i = 0; i < 10; i += 2) {
            file("img" + i + ".png", 10);
            file("img" + (i + 1) + ".png", i == 8 ? 5 * 1024 * 1024 + 1 : 10);
            add.findViewById(R.id.outChose).performClick();
            choose(0);
            pick(add, "img" + i + ".png", "img" + (i + 1) + ".png");
        }
        // At 10 attachments the choose button refuses with a toast instead of opening the dialog.
        assertEquals(10, add.outItems.getChildCount());
        add.findViewById(R.id.outChose).performClick();
        assertEquals("不能在选择更多的附件了.", ShadowToast.getTextOfLatestToast());
        add.issueDescription.setText("问题");
        add.advice.setText("建议");
        add.findViewById(R.id.outSubmit).performClick();
        await("the refusal", () -> dialog().getContentView() != null && dialog().getContentView().getText().toString().startsWith("不能上传大于 5M 的文件"));
        // The refused submit leaves the screen open and sends nothing: the server still has its 2
        // entries.
        assertFalse(add.isFinishing());
        assertEquals(2, ask("/rs/android/advice/page", new JSONObject()).getJSONArray("data").size());
    }

    @Test
    public void nothingIsSavedWhenTheUploadFails() throws IOException {
        CloudStorageActivity_ disk = openTile("zhangwei", "网盘");
        await("the list", () -> disk.adapter.getCount() == 1);
        // An endpoint path the server does not serve makes the upload fail; the failure dialog
        // replaces the progress dialog and no file is saved.
        OtherUtil.setSetting(app, "def", "ossEndpoint", "http://127.0.0.1:" + server.port() + "/nowhere");
        file("a.pdf", 10);
        disk.findViewById(R.id.right).performClick();
        choose(0);
        pick(disk, "a.pdf");
        await("the failure", () -> dialog().getContentView() != null && dialog().getContentView().getText().toString().startsWith("文件上传失败"));
        assertFalse(progressShowing());
        assertEquals(List.of("年度工作计划.txt"), serverDisk());
    }

    @Test
    public void aBatchWithAFailedUploadStillShowsTheSavedFiles() throws IOException {
        CloudStorageActivity_ disk = openTile("zhangwei", "网盘");
        await("the list", () -> disk.adapter.getCount() == 1);
        file("a.pdf", 10);
        File gone = file("b.pdf", 10);
        disk.findViewById(R.id.right).performClick();
        choose(0);
        pick(disk, "a.pdf", "b.pdf");
        // Deleting b.pdf after picking but before its upload fails that upload alone; a.pdf is
        // still saved and the list reloads to 2.
        assertTrue(gone.delete());   // before its upload starts
        await("the failure", () -> dialog().getContentView() != null && dialog().getContentView().getText().toString().startsWith("文件上传失败"));
        await("the list again", () -> disk.adapter.getCount() == 2);
        assertEquals(List.of("a.pdf", "年度工作计划.txt"), serverDisk());
    }

    @Test
    public void feedbackWithoutAttachmentsIsSent() {
        // With no attachments there is nothing to upload; the feedback is sent with an empty
        // attachment list.
        FeedbackActivity_ list = openTile("lina", "建议反馈");
        await("the list", () -> list.adapter.getCount() == 2);
        list.findViewById(R.id.right).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        FeedbackAddActivity_ add = build(addIntent);
        add.issueDescription.setText("食堂太挤");
        add.advice.setText("错峰就餐");
        add.findViewById(R.id.outSubmit).performClick();
        await("the submit", add::isFinishing);
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        await("the list again", () -> list.adapter.getCount() == 3);
        JSONObject sent = detail(list.adapter.jsonArray.getJSONObject(0).getString("id"));
        assertEquals("错峰就餐", sent.getString("advice"));
        assertTrue(sent.getJSONArray("attachmentList").isEmpty());
    }
}

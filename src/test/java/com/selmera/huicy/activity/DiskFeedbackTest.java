package com.selmera.huicy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmera.huicy.AppTestBase;
import com.selmera.huicy.R;
import com.selmera.huicy.item.CloudStorageItem;
import com.selmera.huicy.item.FeedbackAddFileItem;
import com.selmera.huicy.item.FeedbackItem;
import com.selmera.huicy.item.WorkMenuItem;
import com.selmera.huicy.model.FileModel;
import com.selmera.huicy.utils.FileUtil;
import com.selmera.huicy.utils.ImageDialogUtil;
import com.selmera.huicy.utils.OtherUtil;
import com.selmera.huicy.utils.QuanStatic;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud disk (list, upload, download and open, delete) and feedback (list, new, detail) against the stand-in server. */
public class DiskFeedbackTest extends AppTestBase {
    private final int maxFileLength = QuanStatic.maxFileLength;

    @After
    public void restoreLimit() {
        QuanStatic.maxFileLength = maxFileLength;
    }

    // ---- helpers

    /** waitFor, with the main looper's clock moving on too (loadData runs 500 ms after it is called). */
    private static void await(String what, BooleanSupplier cond) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** Logs in and opens a tile of the work tab. */
    private <T extends Activity> T openTile(String user, String tile) {
        IndexActivity_ index = loginAs(user);
        index.findViewById(R.id.outWork).performClick();
        index.findViewById(R.id.outShowTfmh).performClick();
        List<WorkMenuItem> tiles = new ArrayList<>();
        collect(index.workFragment.getView(), WorkMenuItem.class, tiles);
        tiles.stream().filter(t -> tile.equals(((TextView) t.findViewById(R.id.text)).getText().toString()))
                .findFirst().get().outItem.performClick();
        return start(waitForStarted(index));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        return (T) Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    private static <V> void collect(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The rows the list shows, as its adapter makes them. */
    @SuppressWarnings("unchecked")
    private static <V extends View> List<V> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        List<V> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < a.getCount(); i++) {
            out.add((V) a.getView(i, null, list));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int which) {
        MaterialDialog d = dialog();
        d.onItemSelected(d, new View(d.getContext()), which, d.getItems().get(which), false);   // what a row click calls
    }

    /** Ticks the named files in a picker stand-in (file picker or picture selector) and hands its result back. */
    private static void pick(Activity caller, String... names) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                if (name.equals(list.getItemAtPosition(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        root.getChildAt(0).performClick();
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks a file through ACTION_GET_CONTENT, answered with a file:// address. */
    private static void pickAny(Activity caller, File file) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private File file(String name, int bytes) throws IOException {
        File f = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    private JSONObject ask(String path, JSONObject params) {
        return ask(path, OtherUtil.getSessionId(app), params);
    }

    private List<String> serverDisk() {
        List<String> names = new ArrayList<>();
        ask("/rs/android/disk/disks", new JSONObject()).getJSONArray("data").forEach(o -> names.add(((JSONObject) o).getString("name")));
        return names;
    }

    private static boolean progressShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && ((MaterialDialog) d).getProgressBar() != null;
    }

    // ---- cloud disk

    @Test
    public void diskListShowsNameIconAndSize() {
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
        CloudStorageActivity_ disk = openTile("zhangwei", "网盘");
        await("the list", () -> disk.adapter.getCount() == 1);
        file("报告.pdf", 3000);
        file("表格.xlsx", 2000);
        file("notes.txt", 10);     // not an office suffix: the document picker leaves it out

        disk.findViewById(R.id.right).performClick();
        choose(0);
        pick(disk, "报告.pdf", "表格.xlsx", "notes.txt");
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

        assertEquals(Set.of("any.bin", "photo.png", "表格.xlsx", "报告.pdf", "年度工作计划.txt"), new HashSet<>(serverDisk()));
    }
}

/*
 * Turns picked Uris into file paths, downloads files into app storage, formats byte counts and
 * saves bitmaps as JPEGs for the gallery. getPath branches on the Uri kind: document Uris by
 * provider authority, other content Uris through the _data column read by getDataColumn, and file
 * Uris directly. downFile streams the response body on OkHttp's thread and sends every outcome
 * through done, which closes the shared progress dialog and calls the callback on the UI thread.
 */
package com.selmera.huicy.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File helpers: paths of picked content, downloads, sizes and saving images.
 */
public class FileUtil {

    /** The file path behind a content or document Uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        // Document Uris carry an id read per provider, e.g. an external storage id
        // "primary:DCIM/a.jpg" becomes the external storage folder plus "/DCIM/a.jpg".
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // Only the primary volume is mapped and other volumes give null; an id with
                // nothing after the colon gives the storage root with a trailing slash.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id carries the path itself, e.g. "raw:/storage/x.pdf" gives
                // "/storage/x.pdf"; any other id must be numeric or Long.parseLong throws
                // NumberFormatException.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any other media type falls back to the general files table.
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                // split[1] is the row id after the colon, e.g. "image:42" selects _id 42; an id
                // with no colon throws ArrayIndexOutOfBoundsException.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        // Content Uris that are not documents are asked for their _data column directly.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /** The file path of a media content Uri (its _data column). */
    public static String getRealPathFromURI(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor; a null cursor is allowed and simply gives no path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no _data
            // column; that is logged and treated as no path.
            PublicUtil.logd("no file path for " + uri + ": " + e);
        }
        return null;
    }

    /**
     * Downloads url into the app's file folder as name. Then, on the UI thread, the progress
     * dialog closes and callBack gets {code:200, origin, path}, or {code:500, origin, message}.
     */
    public static void downFile(Activity activity, String origin, String url, String name, CallBack callBack) {
        // The folder is made on each call, and mkdirs does nothing when it already exists; a file
        // of the same name is overwritten.
        File dir = new File(activity.getFilesDir(), "file");
        dir.mkdirs();
        File target = new File(dir, name);
        Request request = new Request.Builder().url(url).get().build();
        // enqueue runs both callbacks on an OkHttp worker thread, which is why every result goes
        // through done to reach the UI thread.
        PublicUtil.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(activity, callBack, origin, null, "下载失败: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closing the response before returning releases its connection.
                    response.close();
                    done(activity, callBack, origin, null, "下载失败: " + response.code());
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // The part-written file is removed, so a failed download leaves no truncated
                    // file under that name.
                    target.delete();
                    done(activity, callBack, origin, null, "下载失败: " + e.getMessage());
                    return;
                }
                // Reached only after both streams are closed, so the file is complete when the
                // callback sees its path.
                done(activity, callBack, origin, target.getPath(), null);
            }
        });
    }

    /**
     * path decides the code: non-null gives 200 with the path, null gives 500 with the message,
     * and origin is echoed either way so the caller can match the reply.
     */
    private static void done(Activity activity, CallBack callBack, String origin, String path, String message) {
        activity.runOnUiThread(() -> {
            // The dialog is closed on success and failure alike, before the callback runs.
            PublicUtil.dismissDialogProgress();
            JSONObject result = new JSONObject();
            result.put("origin", origin);
            if (path != null) {
                result.put("code", 200);
                result.put("path", path);
            } else {
                result.put("code", 500);
                result.put("message", message);
            }
            callBack.slove(result);
        });
    }

    /** A byte count as B, KB, MB or GB with up to two decimals. */
    public static String sizeFormat(Long size) {
        // null counts as 0 and gives "0B".
        long bytes = size == null ? 0 : size;
        DecimalFormat format = new DecimalFormat("0.##");
        // Steps are powers of 1024 and the pattern drops trailing zeros, e.g. 1536 bytes gives
        // "1.5KB" and 1048576 gives "1MB".
        if (bytes >= 1024L * 1024 * 1024) {
            return format.format(bytes / (1024d * 1024 * 1024)) + "GB";
        }
        if (bytes >= 1024L * 1024) {
            return format.format(bytes / (1024d * 1024)) + "MB";
        }
        if (bytes >= 1024L) {
            return format.format(bytes / 1024d) + "KB";
        }
        return bytes + "B";
    }

    /** A folder of that name in the shared Pictures folder, created when missing. */
    public static File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the folder already exists, so this log line does not
        // always mean failure; the File is returned either way.
        if (!file.mkdirs()) {
            PublicUtil.logd("Directory not created: " + file);
        }
        return file;
    }

    /** Saves the bitmap as a JPEG on a white background (JPEG has no transparency). */
    public static void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        // The copy keeps the source size; drawing onto white turns transparent pixels white before
        // compression at JPEG quality 80.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The stream is closed even when compress fails; an IOException from opening or closing
        // the file reaches the caller.
        try (OutputStream stream = new FileOutputStream(photo)) {
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
    }

    /** Tells the media scanner about a new file so galleries show it. */
    public static void scanMediaFile(Context context, File file) {
        // The scan runs asynchronously with no mime type and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}

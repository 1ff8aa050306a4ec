/*
 * Opens a local file for viewing in whatever app handles its type, shared through a FileProvider
 * content URI with a read grant; a toast tells the user when no app can open it.
 */
package com.selmera.huicy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a local file in another app, chosen by the file's type.
 */
public class OpenFileUtil {

    /** FileProvider authority declared in the manifest. */
    public static final String AUTHORITY = "com.selmera.huicy.fileprovider";

    public static void openFile(Activity activity, File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PublicUtil.ext(file.getName()));
        if (mime == null) {
            mime = "*/*";
        }
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PublicUtil.toast(activity, "没有可以打开此文件的应用");
        }
    }
}

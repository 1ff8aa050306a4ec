// Stand-in for AndroidUtilCode's FileUtils; Maven Central serves it only with androidx.
package com.blankj.utilcode.util;

import java.io.File;

public class FileUtils {

    /** The file name of a path without its directory and its extension. */
    public static String getFileNameNoExtension(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return "";
        }
        int lastSep = filePath.lastIndexOf(File.separatorChar);
        int lastPoi = filePath.lastIndexOf('.');
        if (lastPoi == -1 || lastPoi < lastSep) {
            return filePath.substring(lastSep + 1);
        }
        return filePath.substring(lastSep + 1, lastPoi);
    }
}

/*
 * Writes a Bitmap as a JPEG at quality 100 into a folder on external storage, creating the folder
 * when absent, in two variants that differ in what they return: the path string or the File
 * object. Both return null when external storage is not mounted, delete the target file when
 * opening or writing throws, and close the stream in a finally block whether or not writing
 * succeeded. The file name always gets .jpg appended.
 */
package com.selmera.huicy.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * 返回图片存储的文件路径
     *
     * @param bitmap   保存的图片
     * @param path     保存的文件夹
     * @param fileName 文件名
     */
    public static String savePhoto(Bitmap bitmap, String path, String fileName) {

        // Stays null unless compress reports success, so callers get null for unmounted storage, a
        // null bitmap, a failed compress or an exception.
        String imagePath = null;
        // 判断是否存在外存
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        File photoFile = null;
        if (sdCardExist) {

            File f = new File(path);
            // 判断sd卡上的文件夹是否存在
            if (!f.exists()) {
                f.mkdirs();
            }
            // 文件夹路径+创建的文件名
            photoFile = new File(path, fileName + ".jpg");

            FileOutputStream out = null;

            try {
                // Opening the stream creates or truncates the file before the bitmap is checked,
                // so an existing file of the same name is overwritten.
                out = new FileOutputStream(photoFile);
                if (null != bitmap) {
                    // 图片写出的格式 指定写为 Bitmap.CompressFormat.JPEG 100是指不压缩
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        // 获取文件路径
                        imagePath = photoFile.getPath();
                        // flush runs only after a successful compress; the close in finally runs
                        // in every case.
                        out.flush();
                    }
                }

            } catch (FileNotFoundException e) {
                // Deleting on failure keeps a partial image from remaining under the expected
                // name.
                if (photoFile != null) {
                    photoFile.delete();
                }
                e.printStackTrace();
            } catch (IOException e) {
                if (photoFile != null) {
                    photoFile.delete();
                }
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return imagePath;
    }

    /**
     * 保存图片到文件，完整路径；写入失败时返回 null
     *
     * @param bitmap
     */
    public static File savePhotoToFile(Bitmap bitmap, String path,
                                       String fileName) {

        // Set once storage is mounted; only the catch blocks reset it to null, so an exception or
        // unmounted storage yields null.
        File photoFile = null;
        // 判断是否存在外存
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {

            File f = new File(path);
            // 判断sd卡上的文件夹是否存在
            if (!f.exists()) {
                f.mkdirs();
            }
            // 文件夹路径+创建的文件名
            photoFile = new File(path, fileName + ".jpg");

            FileOutputStream out = null;

            try {
                out = new FileOutputStream(photoFile);
                if (null != bitmap) {
                    // 图片写出的格式 指定写为 Bitmap.CompressFormat.JPEG 100是指不压缩
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        photoFile.getPath();
                        out.flush();
                    }
                }

            } catch (FileNotFoundException e) {
                if (photoFile != null) {
                    photoFile.delete();
                }
                // Clearing the reference after deleting is how the caller learns that opening or
                // writing threw.
                photoFile = null;
                e.printStackTrace();
            } catch (IOException e) {
                if (photoFile != null) {
                    photoFile.delete();
                }
                photoFile = null;
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return photoFile;
    }
}

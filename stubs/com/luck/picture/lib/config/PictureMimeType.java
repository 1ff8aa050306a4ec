// Stand-in for PictureSelector: every served version pulls androidx; this one is a plain list picker.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }
}

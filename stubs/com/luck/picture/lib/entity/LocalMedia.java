// Stand-in for PictureSelector: every served version pulls androidx; this one is a plain list picker.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

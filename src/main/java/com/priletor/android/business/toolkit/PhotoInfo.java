/*
 * Holds one image path and is Serializable, so an ArrayList of these can travel as a single Intent
 * extra.
 */
package com.priletor.android.business.toolkit;

import java.io.Serializable;

/**
 * 一张预览图片的地址 (网络地址或本地路径), 通过 Intent 传给 ImagePreviewActivity。
 */
public class PhotoInfo implements Serializable {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}

/*
 * Plain data holder for one album; setDirAndName keeps the name in step with the directory path.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import java.io.File;
import java.util.ArrayList;

/**
 * 一个相册（系统相册或加密相册）
 */
public class ImageFolder {
    private String name = "";
    private String dir;
    private String bucketId;
    private int count;
    /**
     * Stays null until setData is called; getData returns the list itself, not a copy.
     */
    private ArrayList<ThumbnailBean> data;
    private ThumbnailBean firstThumbnailBean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /**
     * 目录路径，名称取最后一段
     */
    public void setDirAndName(String dir) {
        this.dir = dir;
        // The name is the part after the last separator, so "/sdcard/DCIM/Camera" gives "Camera".
        // A path without a separator gives itself, since -1 + 1 is 0, and a trailing separator
        // gives an empty name.
        this.name = dir.substring(dir.lastIndexOf(File.separator) + 1);
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ThumbnailBean> getData() {
        return data;
    }

    public void setData(ArrayList<ThumbnailBean> data) {
        this.data = data;
    }

    public ThumbnailBean getFirstThumbnailBean() {
        return firstThumbnailBean;
    }

    public void setFirstThumbnailBean(ThumbnailBean firstThumbnailBean) {
        this.firstThumbnailBean = firstThumbnailBean;
    }
}

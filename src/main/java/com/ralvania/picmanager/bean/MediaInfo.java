/*
 * Describes a media file for display. Path, name, size, type and checked flag are set in the
 * constructor, while the thumbnail Drawable starts null and is attached later through setDrawable.
 * After construction, only the thumbnail and the checked flag can change.
 */
package com.ralvania.picmanager.bean;

import android.graphics.drawable.Drawable;

public class MediaInfo {
    /**
     * 文件路径
     */
    private String filePath;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 文件大小
     */
    private long fileSize;
    /**
     * 文件类型
     */
    private String mType;
    /**
     * 文件缩略图
     */
    private Drawable mDrawable;

    /**
     * Selection state, fixed by the constructor and later changed only through setIsChecked.
     */
    private boolean mIsChecked;

    public MediaInfo(String filePath, String fileName, long fileSize, String mType, boolean mIsChecked) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.mType = mType;
        this.mIsChecked = mIsChecked;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Returns the mType field given to the constructor; no setter exists, so it cannot change
     * afterwards.
     */
    public String getFileType() {
        return mType;
    }

    /**
     * Null until setDrawable is called, so callers must handle a missing thumbnail.
     */
    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public boolean isIsChecked() {
        return mIsChecked;
    }

    public void setIsChecked(boolean checked) {
        mIsChecked = checked;
    }

    /**
     * The drawable is appended through string concatenation, so it prints as null before a
     * thumbnail is set.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", type='" + mType + '\'' +
                ", drawable=" + mDrawable +
                ", isChecked=" + mIsChecked +
                '}';
    }
}

/*
 * Record of one matched file: an optional Long id, its path, size, name, type string and a checked
 * flag. It has a constructor that sets every field and an empty one, and each field has a getter
 * and a setter.
 */
package com.ralvania.picmanager.bean;

public class MatchedFile {
    /**
     * Boxed Long, so unlike the primitive size it can be null, which is its value after the empty
     * constructor.
     */
    private Long id;

    private String mFilePath;

    private long mFileSize;

    private String mFileName;

    private String mType;

    private boolean mIsChecked;

    public MatchedFile(Long id, String mFilePath, long mFileSize, String mFileName, String mType, boolean mIsChecked) {
        this.id = id;
        this.mFilePath = mFilePath;
        this.mFileSize = mFileSize;
        this.mFileName = mFileName;
        this.mType = mType;
        this.mIsChecked = mIsChecked;
    }

    /**
     * Leaves every field at its default: null id and strings, size 0 and unchecked.
     */
    public MatchedFile() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMFilePath() {
        return mFilePath;
    }

    public void setMFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    /**
     * Primitive long, so it reads 0 rather than null when never set.
     */
    public long getMFileSize() {
        return mFileSize;
    }

    public void setMFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getMFileName() {
        return mFileName;
    }

    public void setMFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getMType() {
        return mType;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    /**
     * Returns the primitive flag, which is false unless set by the constructor or setMIsChecked.
     */
    public boolean getMIsChecked() {
        return mIsChecked;
    }

    public void setMIsChecked(boolean mIsChecked) {
        this.mIsChecked = mIsChecked;
    }
}

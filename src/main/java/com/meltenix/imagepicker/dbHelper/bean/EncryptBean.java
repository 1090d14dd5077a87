/*
 * Holds one record about an image that has been enciphered: the source path, the album, its size
 * and offset, when it was stored, and the paths of the enciphered copy and a temporary copy. It is
 * a plain mutable holder with getters and setters. Each of the three constructors fills a
 * different subset of fields, and toString prints every field.
 */
package com.meltenix.imagepicker.dbHelper.bean;

/**
 * 捏图加密的bean
 */
public class EncryptBean {
    private static final String TAG = EncryptBean.class.getName();
    private int originalOffset;//原图偏移量
    private long originalSize;//原图大小
    private long encodeTimeMills;//入库时间

    @Override
    public String toString() {
        return "EncryptBean{" +
                "originalOffset=" + originalOffset +
                ", originalSize=" + originalSize +
                ", encodeTimeMills=" + encodeTimeMills +
                ", originalPath='" + originalPath + '\'' +
                ", albumPath='" + albumPath + '\'' +
                ", encodePath='" + encodePath + '\'' +
                ", tempPath='" + tempPath + '\'' +
                '}';
    }

    private String originalPath;//原图路径
    private String albumPath;//专辑名称
    private String encodePath;
    private String tempPath;

    /**
     * Builds a record before the enciphered and temporary files exist, so both of those paths
     * start as empty strings and originalOffset keeps its default of 0.
     */
    public EncryptBean(long originalSize, long encodeTimeMills, String originalPath, String albumPath) {
        encodePath = "";
        tempPath = "";
        this.originalSize = originalSize;
        this.encodeTimeMills = encodeTimeMills;
        this.originalPath = originalPath;
        this.albumPath = albumPath;
    }

    /**
     * Builds a record once the enciphered and temporary files exist; originalSize and
     * originalOffset are not passed and stay at their default of 0.
     */
    public EncryptBean(String tempPath, String encodePath, String originalPath, long encodeTimeMills, String albumPath) {
        this.encodePath = encodePath;
        this.tempPath = tempPath;
        this.originalPath = originalPath;
        this.encodeTimeMills = encodeTimeMills;
        this.albumPath = albumPath;
    }

    /**
     * Every String field starts as "" rather than null, so the getters return empty strings until
     * a setter changes them; encodeTimeMills keeps its default of 0.
     */
    public EncryptBean() {
        originalPath = "";
        albumPath = "";
        encodePath = "";
        tempPath = "";
        originalOffset = 0;
        originalSize = 0;
    }

    public int getOriginalOffset() {
        return originalOffset;
    }

    public void setOriginalOffset(int originalOffset) {
        this.originalOffset = originalOffset;
    }

    public long getOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public long getEncodeTimeMills() {
        return encodeTimeMills;
    }

    public void setEncodeTimeMills(long encodeTimeMills) {
        this.encodeTimeMills = encodeTimeMills;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public String getEncodePath() {
        return encodePath;
    }

    public void setEncodePath(String encodePath) {
        this.encodePath = encodePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}

/*
 * Immutable snapshot of a ThumbnailBean's fields plus the time it was encrypted, serialized as the
 * vault record.
 */
package com.meltenix.imagepicker.dbHelper.bean;

import java.io.Serializable;

/**
 * 一个加密条目的记录：保存在 SP（键为原路径的 MD5）和相册中的同名文件里
 */
public class LocalThumbnailBean implements Serializable {
    /**
     * Fixed at 1, so records already written stay readable as long as the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private final String path;//原路径
    private final long date;
    private final String uri;
    private final String mimeType;
    private final int type;
    private final long duration;
    private final long encodeTime;//加密时间

    /**
     * Copies each field at construction, all strings or primitives, so later edits to the source
     * bean do not reach the record.
     */
    public LocalThumbnailBean(ThumbnailBean bean, long encodeTime) {
        path = bean.getPath();
        date = bean.getDate();
        uri = bean.getUri();
        mimeType = bean.getMimeType();
        type = bean.getType();
        duration = bean.getDuration();
        this.encodeTime = encodeTime;
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    public String getUri() {
        return uri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        // encodeTime has no getter and is exposed only through this text.
        return "LocalThumbnailBean{" + "path='" + path + '\'' + ", date=" + date + ", uri='" + uri + '\''
                + ", mimeType='" + mimeType + '\'' + ", type=" + type + ", duration=" + duration
                + ", encodeTime=" + encodeTime + '}';
    }
}

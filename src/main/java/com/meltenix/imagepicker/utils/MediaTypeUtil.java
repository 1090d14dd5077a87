/*
 * Stateless singleton that maps media kinds to int codes: 0 other image, 1 GIF, 2 JPG, 3 PNG, 4
 * video.
 */
package com.meltenix.imagepicker.utils;

/**
 * 媒体类型
 */
public class MediaTypeUtil {
    /**
     * The getters expose the private codes, so callers compare against them rather than against
     * literals.
     */
    private static final MediaTypeUtil sInstance = new MediaTypeUtil();
    private static final int TYPE_OTHER_IMAGE = 0;
    private static final int TYPE_GIF = 1;
    private static final int TYPE_JPG = 2;
    private static final int TYPE_PNG = 3;
    private static final int TYPE_VIDEO = 4;

    public static MediaTypeUtil getInstance() {
        return sInstance;
    }

    public int getTYPE_OTHER_IMAGE() {
        return TYPE_OTHER_IMAGE;
    }

    public int getTypeGif() {
        return TYPE_GIF;
    }

    public int getTypeJpg() {
        return TYPE_JPG;
    }

    public int getTypePng() {
        return TYPE_PNG;
    }

    public int getTypeVideo() {
        return TYPE_VIDEO;
    }

    /**
     * Codes 0 to 3 count as image and 4 as video; any other value, such as 5 or -1, is neither.
     */
    public boolean isImage(int type) {
        return type == TYPE_OTHER_IMAGE || type == TYPE_GIF || type == TYPE_JPG || type == TYPE_PNG;
    }

    public boolean isGif(int type) {
        return type == TYPE_GIF;
    }

    public boolean isVideo(int type) {
        return type == TYPE_VIDEO;
    }
}

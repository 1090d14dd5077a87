/*
 * Classifies a path as image, video, GIF, JPEG or PNG purely from its file extension, compared
 * case-insensitively against fixed lists; file contents are never read.
 */
package com.meltenix.imagepicker.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名判断文件类型
 */
public class MediaFile {
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "m4v",
            "flv", "wmv", "ts", "mpg", "mpeg");

    public static boolean isGifFileType(String path) {
        return "gif".equals(extension(path));
    }

    public static boolean isJPGFileType(String path) {
        String ext = extension(path);
        return "jpg".equals(ext) || "jpeg".equals(ext);
    }

    public static boolean isPNGFileType(String path) {
        return "png".equals(extension(path));
    }

    public static boolean isImageFile(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEO.contains(extension(path));
    }

    /**
     * Takes the text after the last dot, lower-cased with the root locale: IMG_01.JPG gives jpg
     * and clip.tar.mp4 gives mp4. A null path or one without a dot gives an empty string, which
     * matches no list.
     */
    private static String extension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}

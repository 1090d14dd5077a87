/*
 * Derives every vault location from one root folder on external storage, fixed when the class
 * loads. Photos, videos, encrypted originals and documents each get a subfolder, while decrypted
 * copies go to the app's private cache instead.
 */
package com.meltenix.imagepicker.utils;

import android.os.Environment;

import com.meltenix.imagepicker.base.SystemContext;

import java.io.File;

/**
 * 保险箱的存储位置（外部存储的隐藏目录下）
 */
public class PathUtils {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".cache" + File.separator + "privacy";
    //图片相册
    public static final String PATH_IMAGE = ROOT + File.separator + "image";
    //视频相册
    public static final String PATH_VIDEO = ROOT + File.separator + "video";
    //加密后的原文件，文件名为原路径的 MD5
    public static final String PATH_ENCODE_ORIGINAL = ROOT + File.separator + "encode";
    public static final String PATH_DOCUMENT = ROOT + File.separator + "document";
    public static final String PATH_DOCUMENT_INDEX = PATH_DOCUMENT + File.separator + "index.json";
    public static final String PATH_DOCUMENT_DIR = PATH_DOCUMENT + File.separator + "files";

    /**
     * 解密后的缓存路径：data/包名/cache/decode/名称
     */
    public static String getTempPath(String name) {
        // SystemContext.mContext must be set before the first call; name abc gives
        // <cacheDir>/decode/abc.
        return SystemContext.mContext.getCacheDir() + File.separator + "decode" + File.separator + name;
    }
}

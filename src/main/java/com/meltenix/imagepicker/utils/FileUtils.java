/*
 * Static file helpers for renaming, existence checks and recursive deletion of an item's encrypted
 * file and its decrypted cache.
 */
package com.meltenix.imagepicker.utils;

import java.io.File;

public class FileUtils {

    public static boolean renameFolder(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFileIfExits(String path) {
        delete(new File(path));
    }

    /**
     * 删除一个条目的加密文件和解密缓存
     */
    public static void deleteAllEncodeFolder(String name) {
        deleteFileIfExits(PathUtils.PATH_ENCODE_ORIGINAL + File.separator + name);
        deleteFileIfExits(PathUtils.getTempPath(name));
    }

    /**
     * Deletes depth-first, children before the parent, because File.delete fails on a non-empty
     * directory. For a plain file or a missing path, listFiles returns null and only the final
     * delete runs.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

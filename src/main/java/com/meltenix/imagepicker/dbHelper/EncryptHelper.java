/*
 * Vault operations on one shared instance, each keyed by the MD5 of an item's original path.
 * encrypt writes the encrypted copy, the album-folder record file and the shared-preferences
 * record, then bumps the count. restore decrypts back to the original path and then calls delete,
 * which removes those same pieces and lowers the count. Encrypted items are handed back as
 * ThumbnailBeans built from their records.
 */
package com.meltenix.imagepicker.dbHelper;

import android.content.Context;
import android.media.MediaScannerConnection;

import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;

import java.io.File;

/**
 * 加密、恢复、删除保险箱中的条目。条目名为原路径的 MD5：加密数据在 PATH_ENCODE_ORIGINAL 下，
 * 相册目录中的同名文件和 SP 中保存它的记录。这些方法读写文件，应在后台线程调用。
 */
public class EncryptHelper {
    private static final EncryptHelper sInstance = new EncryptHelper();

    public static EncryptHelper getInstance() {
        return sInstance;
    }

    /**
     * 由记录生成已加密的条目（LocalThumbnailBean -> ThumbnailBean）
     */
    public ThumbnailBean changeThumbnailBean2LocalThumbnailBean(LocalThumbnailBean local) {
        ThumbnailBean bean = new ThumbnailBean();
        bean.setPath(local.getPath());
        bean.setDate(local.getDate());
        bean.setUri(local.getUri());
        bean.setMimeType(local.getMimeType());
        bean.setType(local.getType());
        bean.setDuration(local.getDuration());
        // The bean keeps its original path but is marked DECODE, with a temp path derived from the
        // same hash as the vault file.
        bean.setSourceType(ThumbnailBean.DECODE);
        bean.setTempPath(PathUtils.getTempPath(MD5Utils.encode(local.getPath())));
        return bean;
    }

    /**
     * 把系统中的文件加密到相册 albumDir，hideOriginal 时删除原文件。失败返回 null
     */
    public ThumbnailBean encrypt(Context context, ThumbnailBean source, String albumDir, boolean hideOriginal) {
        String name = MD5Utils.encode(source.getPath());
        File original = new File(source.getPath());
        File encoded = new File(PathUtils.PATH_ENCODE_ORIGINAL, name);
        // The vault folder is created on demand before writing.
        encoded.getParentFile().mkdirs();
        EncryptUtils.encrypt(original.getPath(), encoded.getPath());
        // Success is judged by size, and a missing original fails too. For example, a 2048-byte
        // photo must give a 2048-byte encrypted file, or the partial copy is removed.
        if (!original.isFile() || encoded.length() != original.length()) {
            encoded.delete();
            return null;
        }
        LocalThumbnailBean local = new LocalThumbnailBean(source, System.currentTimeMillis());
        // If the album record cannot be written, the encrypted file is removed, so no vault file
        // is left without a record.
        if (!SpMd5Util.saveDataAtFolder(new File(albumDir, name), local)) {
            encoded.delete();
            return null;
        }
        SpMd5Util.setObjectToShare(context, name, local);
        SPUtils.addEncodeNum(context);
        // The original is removed only when asked. The media scan runs only if that delete
        // succeeded, so the system gallery drops the entry.
        if (hideOriginal && original.delete()) {
            MediaScannerConnection.scanFile(context, new String[]{original.getPath()}, null, null);
        }
        return changeThumbnailBean2LocalThumbnailBean(local);
    }

    /**
     * 解密回原路径并移出保险箱
     */
    public boolean restore(Context context, ThumbnailBean bean, String albumDir) {
        File original = new File(bean.getPath());
        File encoded = new File(PathUtils.PATH_ENCODE_ORIGINAL, MD5Utils.encode(bean.getPath()));
        if (!encoded.isFile()) {
            return false;
        }
        original.getParentFile().mkdirs();
        EncryptUtils.decrypt(encoded.getPath(), original.getPath());
        // Applies the same size check as encrypt, in reverse.
        if (original.length() != encoded.length()) {
            return false;
        }
        // The vault entry and its records are removed only after a decrypted copy of the right
        // size exists; delete also lowers the count.
        delete(context, bean, albumDir);
        MediaScannerConnection.scanFile(context, new String[]{original.getPath()}, null, null);
        return true;
    }

    /**
     * 从保险箱删除：相册条目、加密文件、解密缓存、记录，加密计数 -1
     */
    public void delete(Context context, ThumbnailBean bean, String albumDir) {
        String name = MD5Utils.encode(bean.getPath());
        FileUtils.deleteFileIfExits(albumDir + File.separator + name);
        FileUtils.deleteAllEncodeFolder(name);
        SpMd5Util.setObjectToShare(context, name, null);
        SPUtils.subEncodeNum(context);
    }
}

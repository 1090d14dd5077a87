/*
 * Decrypts one encrypted item into its cache file on a worker thread and reports through the
 * DecodeListener: onDecodeStart comes first, then onDecodeFailed or onDecodeSuccess. The decrypted
 * bytes go to a per-thread part file, which is renamed onto the cache path only after decryption
 * succeeds.
 */
package com.meltenix.imagepicker.dbHelper.threadpools;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.EncryptUtils;
import com.meltenix.imagepicker.dbHelper.encrypt.Listeners;

import java.io.File;

/**
 * 把加密文件解密到条目的缓存路径(tempPath)
 */
public class TempDecodeTask implements Runnable {
    private final String mEncodePath;
    private final Listeners.DecodeListener mListener;
    private final ThumbnailBean mBean;

    public TempDecodeTask(String encodePath, Listeners.DecodeListener listener, ThumbnailBean bean) {
        mEncodePath = encodePath;
        mListener = listener;
        mBean = bean;
    }

    @Override
    public void run() {
        mListener.onDecodeStart();
        if (!new File(mEncodePath).exists()) {
            mListener.onDecodeFailed("encoded file not found: " + mEncodePath);
            return;
        }
        File temp = new File(mBean.getTempPath());
        temp.getParentFile().mkdirs();
        // 先写到本线程的临时文件再改名，避免读到解密了一半的缓存
        File part = new File(temp.getPath() + "." + Thread.currentThread().getId());
        if (!EncryptUtils.decrypt(mEncodePath, part.getPath()) || !part.renameTo(temp)) {
            part.delete();
            mListener.onDecodeFailed("decode failed: " + mEncodePath);
            return;
        }
        // The success bean carries the cache path, the encrypted path and the item's original
        // path.
        mListener.onDecodeSuccess(new EncryptBean(temp.getPath(), mEncodePath, mBean.getPath(),
                System.currentTimeMillis(), ""));
    }
}

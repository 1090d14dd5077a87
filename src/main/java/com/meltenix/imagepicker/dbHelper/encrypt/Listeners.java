/*
 * Callback for decryption that reports the start, a success with an EncryptBean, or a failure with
 * a message.
 */
package com.meltenix.imagepicker.dbHelper.encrypt;

import com.meltenix.imagepicker.dbHelper.bean.EncryptBean;

public class Listeners {

    /**
     * 解密回调，在解密线程中回调
     */
    public interface DecodeListener {
        void onDecodeStart();

        void onDecodeSuccess(EncryptBean bean);

        void onDecodeFailed(String msg);
    }
}

/*
 * Runs "hello world !!!" through encrypt and then decrypt with the default key and logs both
 * results.
 */
package com.galdalix.browser.view.hmpage.my.api.aes;

import com.blankj.utilcode.util.LogUtils;

public class hello {
    public static void main() {
        FH_CipherUtilWithPHP mc = new FH_CipherUtilWithPHP();
        String input = "hello world !!!";
        String mes = mc.encrypt(input.getBytes());
        LogUtils.d("encrypt" + mes);
        // A null from decrypt makes this String constructor throw NullPointerException.
        String mes2 = new String(mc.decrypt(mes));
        LogUtils.d( "decrypt" + mes2);
    }
}

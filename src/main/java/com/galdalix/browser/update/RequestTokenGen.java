/*
 * Builds a request token by joining five values with underscores after a fixed prefix, then
 * hashing the text with MD5 into a 32-character uppercase hex string.
 */
package com.galdalix.browser.update;

import java.security.MessageDigest;

public class RequestTokenGen {
    public static String getRequestToken(String AppId,String VersionCode,String ChannelCode,
                                         String Time,String PackageName) {
        String requestToken="";

        // Null arguments are joined as the text "null". For example, AppId "1", VersionCode "2"
        // and then "c", "t", "p" give AppupToken_1_2_c_t_p before hashing.
        requestToken= "AppupToken_"+AppId+"_"+VersionCode+"_"+ ChannelCode+"_"
                + Time+"_"+PackageName;
        return genMD5Encode(requestToken,"utf-8");
    }

    private static String byteToHexString(byte[] buf) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff turns a negative byte into 0–255 (for example, -1 becomes ff), and
            // a single hex digit gets a leading zero so every byte takes two characters.
            String temp = Integer.toHexString(buf[i] & 0xff);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }

            buffer.append(temp.toUpperCase());
        }
        return buffer.toString();
    }
    private static String genMD5Encode(String data,String charsetName) {
        String result = null;
        try {
            result = new String(data);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null or empty charset uses the platform default. If hashing throws, result still
            // holds the copied input, and that is returned; a null data argument gives null.
            if(charsetName!=null && !"".equals(charsetName))
                result = byteToHexString(md5.digest(result.getBytes(charsetName)));
            else
                result = byteToHexString(md5.digest(result.getBytes()));
        } catch (Exception exception) {

        }
        return result;
    }
}

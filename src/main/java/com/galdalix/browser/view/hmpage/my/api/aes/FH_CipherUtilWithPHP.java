/*
 * Encrypts bytes with AES in CBC mode under a random 16-byte IV and tags the result with
 * HMAC-SHA256, producing a Base64 string that decrypt reverses. encrypt builds a Message from the
 * IV and ciphertext. Its constructor computes the tag over the Base64 IV followed by the Base64
 * ciphertext, and getRequestData packs all three into URL-safe Base64 JSON. decrypt unpacks that
 * JSON, checks the tag with validMac and decrypts only if the check passes. mKey serves as both
 * the AES key and the HMAC key, and the failures the methods catch come back as null rather than
 * exceptions.
 */
package com.galdalix.browser.view.hmpage.my.api.aes;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class FH_CipherUtilWithPHP {
    private static final String AES_MODE = "AES/CBC/PKCS5PADDING";
    /**
     * Must be 16, 24 or 32 bytes for AES; any other length makes aesCipher catch
     * InvalidKeyException and return null.
     */
    private byte[] mKey;
    private final static String base64Key = "BASE64_KEY_PLACEHOLDER";
    private final static String TAG = "UpCipherUtilWithPHP";

    public FH_CipherUtilWithPHP(){
        mKey = decode(base64Key);
    }

    public FH_CipherUtilWithPHP(byte[] key) {
        mKey = key;
    }

    /**
     * As an inner class, Message uses the enclosing instance's mKey and helper methods.
     */
    public class Message {
        String iv;
        String value;
        String mac;

        public Message(byte[] iv, byte[] value) {
            this.iv = encode(iv);
            this.value = encode(value);
            // The tag covers the Base64 text, not the raw bytes, so a receiver must recompute it
            // over exactly the iv and value strings it received.
            this.mac = toLowerCaseHexString(
                    getMAC((this.iv + this.value).getBytes(), mKey));
        }

        public Message(String iv, String value, String mac) {
            this.iv = iv;
            this.value = value;
            this.mac = mac;
        }

        public String getRequestData() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("iv", iv);
                jsonObject.put("value", value);
                jsonObject.put("mac", mac);
                // URL_SAFE swaps + and / for - and _, and NO_WRAP keeps the output on one line.
                return Base64.encodeToString(jsonObject.toString().getBytes(),
                        Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public boolean validMac() {
            byte[] bytes = getRandomIV(); // 产生随机数，用来生成新的mac
            byte[] rawHmac = getMAC(toLowerCaseHexString(
                            getMAC((iv + value).getBytes(), mKey)) // 将Mac(iv, value)转小写十六进制再取字节
                            .getBytes(), bytes);
            // Both tags are HMACed again under the same random key, so the comparison runs on two
            // 32-byte digests rather than on the strings themselves.
            byte[] MacForGiven = getMAC(mac.getBytes(), bytes);
            return MessageDigest.isEqual(rawHmac, MacForGiven);
        }
    }

    public String encrypt(byte[] input) {
        byte[] iv = getRandomIV();
        byte[] rawData = aesCipher(Cipher.ENCRYPT_MODE, input, mKey, iv);
        return new Message(iv, rawData).getRequestData();
    }

    public byte[] decrypt(String base64Data) {
        try {
            // Decoding uses URL_SAFE to match getRequestData, and a missing iv, value or mac entry
            // throws JSONException and yields null.
            JSONObject jsonObject = new JSONObject(new String(Base64.decode(base64Data,
                    Base64.URL_SAFE)));
            Message message = new Message(jsonObject.getString("iv"),
                    jsonObject.getString("value"),
                    jsonObject.getString("mac"));
            // If the check fails, the mismatch is logged and null is returned without decrypting.
            if (message.validMac()) {
                return aesCipher(Cipher.DECRYPT_MODE, decode(message.value),
                        mKey, decode(message.iv));
            }else{
                Log.d(TAG, "decrypt: validMac false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each call creates and initializes a new Cipher, and a wrong key length, bad padding or an IV
     * that is not 16 bytes is caught and gives null.
     */
    private byte[] aesCipher(int mode, byte[] input, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            SecretKeySpec skey = new SecretKeySpec(key, cipher.getAlgorithm());
            cipher.init(mode, skey, new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }

    private byte[] getRandomIV() {
        // A new SecureRandom is made per call, and 16 bytes matches the AES block size that CBC
        // needs for its IV.
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Returns the 32-byte HMAC-SHA256 of input, or null if the algorithm or the key is rejected.
     */
    private byte[] getMAC(byte[] input, byte[] key) {
        Mac mac = null;

        try {
            mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec skey = new SecretKeySpec(key, mac.getAlgorithm());
            mac.init(skey);
            return mac.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    private String encode(byte[] input) {
        // Uses the standard alphabet with no line breaks; only the outer JSON wrapper uses the
        // URL-safe alphabet.
        byte[] b = Base64.encode(input, Base64.NO_WRAP);
        return new String(b);
    }

    private byte[] decode(String input) {
        return Base64.decode(input, Base64.NO_WRAP);
    }

    /**
     * Returns an empty string for null input, which covers a failed getMAC.
     */
    private String toLowerCaseHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            int d = b & 0xFF;
            // Pads values below 16 so every byte gives two digits: 0x0A becomes "0a" and 0xFF
            // becomes "ff".
            if (d < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(d));
        }

        return sb.toString();
    }
}

/*
 * Stores each desk's saved state in an app-private file named by a prefix plus the desk id, and
 * reads it back. Incognito files use a different prefix and pass through an AES cipher stream. The
 * cipher uses one process-wide key, which is generated on a background pool thread and can be
 * saved to or restored from a Bundle. saveStateInternal and readStateInternal share one field
 * order: an optional checker long, the timestamp, a length-prefixed byte array, the parent id and
 * a UTF opener id.
 */
package com.galdalix.browser.core;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DeskStateSaver {
    private static final String SAVED_STATE_FILE_PREFIX = "desk";
    private static final String SAVED_STATE_FILE_PREFIX_INCOGNITO = "crypt";
    private static final String TAG = "DeskStateSaver";

    /**
     * Written first in every encrypted record and compared as a whole long on read; a mismatch
     * makes readStateInternal return null instead of building a DeskState from the bytes.
     */
    static final long KEY_CHECKER = 0;
    /**
     * Holds the pending key generation between triggerIncognitoKeyGeneration and getKey; getKey
     * clears it once the key has been taken.
     */
    private static FutureTask<SecretKey> sIncognitoKeyGenerator;
    /**
     * The one key shared by every encrypted read and write; restoreEncryptionKey can replace it.
     */
    private static Key mKey;


    /**
     * For example, incognito with id 7 gives "crypt7", and normal with id 7 gives "desk7".
     */
    static String getFilename(boolean incognito, int id) {
        return (incognito ? SAVED_STATE_FILE_PREFIX_INCOGNITO : SAVED_STATE_FILE_PREFIX) + id;
    }

    /**
     * A missing file yields null rather than an exception, so readState(int, Activity) can fall
     * through to the other file variant.
     */
    private static InputStream openStateFile(Activity activity, int id, boolean incognito) {
        try {
            return new BufferedInputStream(activity.openFileInput(getFilename(incognito, id)));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Being synchronized with this guard, repeated calls start at most one generation; an existing
     * key or a pending task makes the call a no-op.
     */
    static synchronized void triggerIncognitoKeyGeneration() {
        if (mKey != null || sIncognitoKeyGenerator != null) return;
        sIncognitoKeyGenerator = new FutureTask<SecretKey>(new Callable<SecretKey>() {
            @Override
            public SecretKey call() throws Exception {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                // Produces a 128-bit AES key seeded from the named SecureRandom algorithm.
                keyGenerator.init(128, SecureRandom.getInstance("SHA1PRNG"));
                return keyGenerator.generateKey();
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(sIncognitoKeyGenerator);
    }

    /**
     * Blocks on the future until the key exists, starting generation first if needed; an interrupt
     * or a failed generation is rethrown unchecked.
     */
    private static Key getKey() {
        if (mKey == null) {
            triggerIncognitoKeyGeneration();
            try {
                mKey = sIncognitoKeyGenerator.get();
                // Once mKey is set, later calls to triggerIncognitoKeyGeneration return early, so
                // the task is no longer needed.
                sIncognitoKeyGenerator = null;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            }
        }

        return mKey;
    }

    /**
     * Builds a fresh Cipher on each call, initialized with the shared key; on the three caught
     * errors it logs and returns null, and callers then use the stream unwrapped.
     */
    private static Cipher getCipher(int mode) {
        try {
            Cipher c = Cipher.getInstance("AES");
            c.init(mode, getKey());
            return c;
        } catch (NoSuchAlgorithmException e) {
            LogUtils.w("cipher", "Error in the cipher alogrithm", e);
        } catch (InvalidKeyException e) {
            LogUtils.w("cipher", "Wrong key to use in cipher", e);
        } catch (NoSuchPaddingException e) {
            LogUtils.w("cipher", "Error in creating cipher instance", e);
        }
        return null;
    }

    /**
     * Reads fields in the exact order saveStateInternal writes them; the finally block closes the
     * stream on every path, including the early null return. A truncated byte array makes
     * readFully throw EOFException.
     */
    private static DeskState readStateInternal(
            InputStream inputStream, boolean decode) throws IOException {
        DataInputStream input = new DataInputStream(inputStream);
        try {
            if (decode && input.readLong() != KEY_CHECKER) {
                // key doesn't match, bail out
                return null;
            }
            DeskState state = new DeskState();
            state.lastShownTimestamp = input.readLong();
            int stateLength = input.readInt();
            state.state = new byte[stateLength];
            input.readFully(state.state);
            state.parentId = input.readInt();
            try {
                // The opener id is the last field; an EOFException here only leaves it null, and
                // an empty string is mapped back to null to mirror how saveStateInternal stores
                // null.
                state.openerAppId = input.readUTF();
                if ("".equals(state.openerAppId)) state.openerAppId = null;
            } catch (EOFException ex) {
                // the saved state ended before the opener app id; the rest is still usable
                LogUtils.w(TAG, "Failed to read opener app id state from tab state");
            }
            return state;
        } finally {
            input.close();
        }
    }

    /**
     * The decode flag does two things: it selects decryption and tells readStateInternal to expect
     * the checker long.
     */
    public static DeskState readState(
            InputStream inputStream, boolean decode) throws IOException {
        if (decode) {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            if (cipher != null) {
                inputStream = new CipherInputStream(inputStream, cipher);
            }
        }
        return readStateInternal(inputStream, decode);
    }

    /**
     * The plain file is tried first, so if both variants exist for an id the encrypted one is
     * ignored; null means neither exists.
     */
    public static DeskState readState(int id, Activity activity) throws IOException {
        InputStream inStream = openStateFile(activity, id, false);
        if (inStream != null) return readState(inStream, false);

        inStream = openStateFile(activity, id, true);
        if (inStream != null) return readState(inStream, true);

        // can't read state
        return null;
    }

    /**
     * Throws ClassCastException if stateObj is not a DeskState; the field order here must stay in
     * step with readStateInternal.
     */
    private static void saveStateInternal(
            OutputStream outstream, Object stateObj, boolean encode) throws IOException {
        DeskState state = (DeskState) stateObj;
        DataOutputStream output = new DataOutputStream(outstream);
        try {
            if (encode) {
                // write the key checker first so that reading back can verify the decryption
                output.writeLong(KEY_CHECKER);
            }
            output.writeLong(state.lastShownTimestamp);
            output.writeInt(state.state.length);
            output.write(state.state);
            output.writeInt(state.parentId);
            output.writeUTF(state.openerAppId != null ? state.openerAppId : "");
        } finally {
            output.close();
        }
    }

    /**
     * Returns silently when there is no state or no state bytes. Opening the file in private mode
     * replaces any earlier file for the same name, and the incognito flag picks both the prefix
     * and the encryption.
     */
    public static void saveState(int id, Object stateObj, Activity activity, boolean incognito)
            throws IOException {
        if (stateObj == null || ((DeskState) stateObj).state == null) return;
        FileOutputStream fileStream = activity.openFileOutput(getFilename(incognito, id),
                Context.MODE_PRIVATE);
        OutputStream outputStream = fileStream;
        if (incognito) {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            if (cipher != null) {
                outputStream = new CipherOutputStream(fileStream, cipher);
            }
        }
        saveStateInternal(outputStream, stateObj, incognito);
        // The data stream was already closed in saveStateInternal; this closes the file stream
        // again and discards any error.
        if (fileStream != null) try {
            fileStream.close();
        } catch (Exception e) {
        }
    }

    public static void deleteStateFile(int id, Activity activity, boolean incognito) {
        activity.deleteFile(getFilename(incognito, id));
    }

    /**
     * Stores the raw key bytes under "incognito_key" so restoreEncryptionKey can rebuild the same
     * key and read files written before recreation; does nothing when no key exists yet.
     */
    public static void saveEncryptionKey(Bundle outState) {
        if (mKey == null) return;
        byte[] encoded = mKey.getEncoded();
        if (encoded != null) {
            outState.putByteArray("incognito_key", encoded);
        }
    }

    /**
     * Returns false when the bytes are absent or rejected by SecretKeySpec; on success mKey is
     * set, so getKey skips generation.
     */
    public static boolean restoreEncryptionKey(Bundle savedInstanceState) {
        byte[] encoded = savedInstanceState.getByteArray("incognito_key");
        if (encoded == null) return false;
        try {
            mKey = new SecretKeySpec(encoded, "AES");
            return true;
        } catch (IllegalArgumentException ie) {
        }
        return false;
    }


    /**
     * In-memory form of one record; state holds opaque bytes whose length is written as an int
     * prefix.
     */
    static class DeskState {
        public int parentId;
        public byte[] state;
        public long lastShownTimestamp;
        public String openerAppId;
    }
}

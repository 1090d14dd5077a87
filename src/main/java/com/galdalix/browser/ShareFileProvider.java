/*
 * Serves shared content to other apps through a content provider whose only working operation is
 * openFile. A request path is mapped to a stored entry in PicutreShareHandler.sShareUrl, turned
 * into an InputStream by PicutreShareHandler.toInputStream, and streamed to the caller through a
 * pipe filled on a background thread. Query, insert, update, delete and getType return null or 0,
 * so the provider exposes no table data.
 */
package com.galdalix.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.core.PicutreShareHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareFileProvider extends ContentProvider {

    private static final String TAG = "ShareFileProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://cn.shijihaiwai.browser.share");


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {

        // The encoded path is used, so percent-escapes stay in the lookup key; a leading slash is
        // removed, e.g. "/img1" becomes the key "img1".
        String filePath = uri.getEncodedPath();
        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }

        LogUtils.e("H3c", "opeFile:" + filePath);
        String file = PicutreShareHandler.sShareUrl.get(filePath);
        // An unknown key returns null rather than throwing FileNotFoundException, so the caller
        // receives no descriptor.
        if (file == null) {
            return null;
        }

        if (mode.contains("w")) {
        }

        if (mode.contains("r")) {
        }

        if (mode.contains("+")) {
        }

        InputStream inputStream;
        // Null is also returned when toInputStream gives null or when opening the stream or the
        // pipe throws IOException.
        try {
            inputStream = PicutreShareHandler.toInputStream(file);
            if (inputStream != null) {
                return ParcelFileDescriptorUtil.pipeFrom(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }


    @Override
    public Cursor query(Uri uri, String[] defaultProj, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        LogUtils.e(TAG, "openAssetFile");
        return super.openAssetFile(uri, mode);
    }

    /**
     * Bridges Java streams and ParcelFileDescriptor pipes; each call starts one TransferThread
     * that copies between the caller's stream and one end of a new pipe.
     */
    public static class ParcelFileDescriptorUtil {
        /**
         * Creates a new pipe and copies the given stream into its write end,
         * returning the read end.
         */
        public static ParcelFileDescriptor pipeFrom(InputStream in) throws IOException {
            // pipe[0] is the read end handed back to the caller; pipe[1] is wrapped so that
            // closing the stream also closes that descriptor, which lets the reader see end of
            // file once copying finishes.
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor source = pipe[0];
            ParcelFileDescriptor sink = pipe[1];
            new TransferThread(in, new ParcelFileDescriptor.AutoCloseOutputStream(sink)).start();
            return source;
        }

        /**
         * Creates a new pipe and copies its read end into the given stream,
         * returning the write end.
         */
        public static ParcelFileDescriptor pipeTo(OutputStream out) throws IOException {
            ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
            ParcelFileDescriptor source = pipe[0];
            ParcelFileDescriptor sink = pipe[1];
            // Mirror of pipeFrom: the caller writes into the returned write end while the thread
            // drains the read end into out.
            new TransferThread(new ParcelFileDescriptor.AutoCloseInputStream(source), out).start();
            return sink;
        }

        /**
         * Thread to transfer all the data to the target {@code OutputStream}.
         */
        static class TransferThread extends Thread {

            final InputStream mIn;
            final OutputStream mOut;

            TransferThread(InputStream in, OutputStream out) {
                super("ParcelFileDescriptor Transfer Thread");
                mIn = in;
                mOut = out;
                // Daemon, so a stalled copy does not keep the process alive.
                setDaemon(true);
            }

            @Override
            public void run() {
                byte[] buf = new byte[1024];
                int len;
                try {
                    // read returns -1 at end of stream; a 0 also ends the loop.
                    while ((len = mIn.read(buf)) > 0) {
                        mOut.write(buf, 0, len);
                    }
                    mOut.flush();
                } catch (IOException e) {
                    LogUtils.e("TransferThread", e.getMessage());
                } finally {
                    try {
                        mIn.close();
                    } catch (IOException e) {
                    }
                    try {
                        mOut.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}

/*
 * Shares an image found at a URL through the system share chooser. shareImage first checks that
 * external storage is mounted. It then records a timestamped .jpg name against the URL in the
 * static sShareUrl map and sends a content URI that carries that name. downloadForShare instead
 * downloads the image with OkHttp into a timestamped file under Browser/pictures on external
 * storage; back on the UI thread, startShare either shares that file or shows an error dialog
 * chosen by a status code. The static helpers open a GET stream to a URL, either directly or
 * wrapped in an RxJava Observable.
 */
package com.galdalix.browser.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PicutreShareHandler {
    private static final String LOGTAG = "PicutreShareHandler";

    /**
     * Status codes passed to startShare; downloadForShare produces only OK, NETWORK_ERROR and
     * SAVE_PIC_ERROR.
     */
    private static final int OK = 0;
    private static final int NETWORK_ERROR = -1;
    private static final int PIC_TOO_LARGE = -2;
    private static final int DECODE_PIC_ERROR = -3;
    private static final int SAVE_PIC_ERROR = -4;

    private ProgressDialog mShareProgress;
    private Activity mContext;
    private String mSaveFilePath;
    private String mUrl;

    /**
     * Maps each generated file name to its image URL. share2 adds entries, and this class removes
     * none, so the map grows with every share.
     */
    public static Map<String, String> sShareUrl = new HashMap<>();

    public PicutreShareHandler(Activity activity, String url) {
        mContext = activity;
        mUrl = url;
    }

    /**
     * Runs on the UI thread because it dismisses the progress dialog and shows alerts. OK shares
     * mSaveFilePath; every other code shows an alert, and any code without its own case gets the
     * network-error message through default.
     */
    private void startShare(int status) {
        if (mShareProgress.isShowing()) {
            mShareProgress.dismiss();
        }
        switch (status) {
            case OK:
                share(mSaveFilePath);
                break;
            case SAVE_PIC_ERROR:
                CustomAlertDialog.create(mContext)
                        .setTitle(R.string.accessibility_js_modal_dialog_prompt)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.save_error_shared_pic)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            case NETWORK_ERROR:
            default:
                CustomAlertDialog.create(mContext)
                        .setTitle(R.string.accessibility_js_modal_dialog_prompt)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.network_error_shared_pic)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            case DECODE_PIC_ERROR:
                CustomAlertDialog.create(mContext)
                        .setTitle(R.string.accessibility_js_modal_dialog_prompt)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.decode_error_shared_pic)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            case PIC_TOO_LARGE:
                CustomAlertDialog.create(mContext)
                        .setTitle(R.string.accessibility_js_modal_dialog_prompt)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.too_large_shared_pic)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
        }
    }

    /**
     * The path from prepareForSave is discarded here, because share2 sends a content URI rather
     * than a file. The call acts only as a mounted-storage gate, and it creates the pictures
     * directory as a side effect. If storage is missing, a short toast is shown and nothing is
     * shared.
     */
    public void shareImage() {
        LogUtils.v(LOGTAG, "shareImage");
        String str = prepareForSave();
        if (str == null) {
            Toast.makeText(mContext,
                        mContext.getResources().getText(R.string.share_picture_no_sdcard_msg),
                        Toast.LENGTH_SHORT).show();
            return;
        }
        share2();
    }

    /**
     * OkHttp delivers both callbacks on background threads, so each outcome is posted to
     * runOnUiThread before dialogs are touched. The timeouts are 10 s for connect and write and 30
     * s for read.
     */
    private void downloadForShare() {
        mSaveFilePath = prepareForSave();
        OkHttpClient okHttpClient =new OkHttpClient().newBuilder()
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10,TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(mUrl)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startShare(NETWORK_ERROR);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 下载图片到sd卡
                InputStream is = null;
                // Copies the body in 2 KB chunks. A failed read or write posts SAVE_PIC_ERROR and
                // returns before the OK post, and the finally block still closes both streams.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    File file = new File(mSaveFilePath);
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startShare(SAVE_PIC_ERROR);
                        }
                    });
                    return;
                } finally {
                    // Errors while closing are ignored, because the outcome has already been
                    // decided above.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startShare(OK);
                    }
                });
            }
        });
    }

    /**
     * Opens a GET connection with a 5 s connect timeout and no read timeout, and returns the body
     * stream. The caller must close that stream. HttpURLConnection throws IOException here for
     * error statuses.
     */
    public static InputStream toInputStream(String url) throws IOException {
        HttpURLConnection urlConnection = null;
        URL url1 = new URL(url);
        urlConnection = (HttpURLConnection) url1
                .openConnection();
        urlConnection.setConnectTimeout(5 * 1000);
        urlConnection.setRequestMethod("GET");
        urlConnection.connect();
        return urlConnection.getInputStream();
    }

    /**
     * The connection opens only when the Observable is subscribed, on whatever scheduler the
     * subscriber uses. It emits one stream and then completes, or passes the IOException to
     * onError.
     */
    public static Observable<InputStream> getInputStream(String url) {
        return Observable.create(emitter -> {
            try {
                emitter.onNext(toInputStream(url));
                emitter.onComplete();
            } catch (IOException e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    // Check the external storage status and build a new file path for the picture
    private String prepareForSave() {
        // Returns null when storage is not mounted. Otherwise the file name is the current epoch
        // milliseconds, so two calls within the same millisecond give the same path.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        String path =
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Browser/pictures/";

        File dirs = new File(path);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return path + String.valueOf(new Date().getTime()) + ".jpg";
    }

    // Save the picture for share. return the saved path. if failed, return null.
    private String savePicForShare(InputStream is) {
        String savePath = prepareForSave();
        OutputStream os;
        try {
            File file = new File(savePath);
            os = new FileOutputStream(file);
            boolean isCreateSuccess = file.createNewFile();
            byte[] buff = new byte[4096];

            int ret = 0;
            while ((ret = is.read(buff)) != -1) {
                os.write(buff, 0, ret);
            }
            os.flush();
            os.close();
            return savePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes the bitmap as JPEG at quality 50 and returns the path, or null on IOException.
     */
    private String savePicForShare(Bitmap mBitmap) {
        String savePath = prepareForSave();
        OutputStream os;
        try {
            File file = new File(savePath);
            os = new FileOutputStream(file);
            boolean isCreateSuccess = file.createNewFile();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            os.flush();
            os.close();
            return savePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void share(String path) {
        if (path == null) return;
        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.setType("image/jpg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        try {
            mContext.startActivity(
                    Intent.createChooser(send, mContext.getString(
                            R.string.share_link_chooser_title)));
        } catch (ActivityNotFoundException ex) {
            // if no app handles it, do nothing
            ex.printStackTrace();
        }
    }

    /**
     * No file is written here: the content URI carries only the timestamp name, which is
     * registered in sShareUrl before the intent is sent.
     */
    private void share2() {
        String path = String.valueOf(new Date().getTime()) + ".jpg";
        sShareUrl.put(path, mUrl);
        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://cn.shijihaiwai.browser.share/" + path));

        try {
            mContext.startActivity(Intent.createChooser(send,
                    mContext.getString(R.string.share_link_chooser_title)));
        } catch (ActivityNotFoundException ex) {
            // if no app handles it, do nothing
            ex.printStackTrace();
        }
    }
}

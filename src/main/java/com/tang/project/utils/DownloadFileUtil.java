/*
 * Downloads a URL into a file on external storage with OkHttp and reports the outcome through
 * DownloadFileListener. Each overload first checks that external storage is mounted and creates
 * the target directory. If the target file already exists, it reports that path at once and does
 * not download again. Otherwise it enqueues an asynchronous request, and onSuccess or onFailed
 * then runs on an OkHttp callback thread rather than the caller's. The overloads differ only in
 * naming: the first always appends .mp4, while the second takes the extension from the URL path.
 */
package com.tang.project.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

//下载工具类


public class DownloadFileUtil {

    private static final String TAG = "DownloadManagerUtil";

    /**
     * @param context             Context
     * @param url                 需要下载的网络路径
     * @param sdPath              下载到本地的指定目录
     * @param fileName            指定下载文件保存的文件名
     * @param downloadFileListener 下载监听器
     */
    public static void downloadFile(Context context, final String url, final String sdPath, final String fileName,
                                    final DownloadFileListener downloadFileListener) {
        //检查SD卡是否挂载
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "请插入SD卡！", Toast.LENGTH_SHORT).show();
            // The listener must be non-null; nothing is created and no request is made on this
            // path.
            downloadFileListener.noHaveSDCard();
            return;
        }
        // The name always ends in .mp4, whatever the URL serves. For example, fileName "a" with
        // sdPath "/sd/v" gives "/sd/v/a.mp4".
        makeRootDirectory(sdPath);
        // The separator is added by hand because sdPath is joined by string concatenation, not by
        // a File parent.
        final String fileNameInner = File.separator + fileName + ".mp4";
        final File file = new File(sdPath + fileNameInner);
        // Any existing file with this name counts as finished; its size and content are not
        // checked.
        if (file.exists()) {
            //文件已存在
            downloadFileListener.onSuccess(file.getAbsolutePath());
            return;
        }

        // Taken before enqueueing, so totalTime covers queueing as well as transfer.
        final long startTime = System.currentTimeMillis();
        Log.i(TAG, "startTime=" + startTime);
        //下载
        Request request = new Request.Builder()
                .url(url)
                .build();
        // Each call creates a new client.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i(TAG, "download failed");
                downloadFileListener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // A non-2xx status fails before the file is opened, so there is nothing to
                    // delete.
                    if (!response.isSuccessful()) {
                        Log.i(TAG, "download failed, code=" + response.code());
                        downloadFileListener.onFailed();
                        return;
                    }
                    // Okio.sink opens the file for writing, creating or truncating it, and
                    // writeAll copies the body until its source is exhausted.
                    sink = Okio.buffer(Okio.sink(file));
                    sink.writeAll(response.body().source());
                    // Closed here so the data is flushed before success is reported; the finally
                    // block closes it again.
                    sink.close();
                    Log.i(TAG, "download success：：" + sdPath + "");
                    Log.i(TAG, "totalTime=" + (System.currentTimeMillis() - startTime));
                    downloadFileListener.onSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "download failed");
                    // Removes the partial file so that the exists check on a later call does not
                    // treat it as complete.
                    file.delete();
                    downloadFileListener.onFailed();
                } finally {
                    // Runs on every path, including the early return, so the response body is
                    // always released.
                    response.body().close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * @param url                 需要下载的网络路径
     * @param sdPath              下载到本地的指定目录
     * @param fileName            指定下载文件保存的文件名
     * @param downloadFileListener 下载监听器
     */
    public static void  downloadFile(final String url, final String sdPath, final String fileName,
                                     final DownloadFileListener downloadFileListener) {
        //检查SD卡是否挂载
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShort("请插入SD卡！");
            downloadFileListener.noHaveSDCard();
            return;
        }
        // The extension comes from the URL; for example, fileName "a" with a URL path
        // "/x/v.mp3?t=1" gives "a.mp3", and a path with no extension gives plain "a".
        String fileNameinner = fileName + getFileSuffixByUrl(url);
        //如果目录不存在，创建目录
        File file = makeRootDirectory(sdPath);
        // The File(parent, child) constructor inserts the separator, unlike the string
        // concatenation in the other overload.
        final File finalFile = new File(file, fileNameinner);
        if (finalFile.exists()) {
            //文件已存在
            downloadFileListener.onSuccess(finalFile.getAbsolutePath());
            return;
        }
        final long startTime = System.currentTimeMillis();
        Log.i(TAG, "startTime=" + startTime);
        //下载
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i(TAG, "download failed");
                downloadFileListener.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    if (!response.isSuccessful()) {
                        Log.i(TAG, "download failed, code=" + response.code());
                        downloadFileListener.onFailed();
                        return;
                    }
                    sink = Okio.buffer(Okio.sink(finalFile));
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i(TAG, "download success：：" + sdPath + "");
                    Log.i(TAG, "totalTime=" + (System.currentTimeMillis() - startTime));
                    downloadFileListener.onSuccess(finalFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "download failed");
                    finalFile.delete();
                    downloadFileListener.onFailed();
                } finally {
                    response.body().close();
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }


    /**
     * Creates any missing directories and returns the File whether or not mkdirs succeeds. A null
     * path makes the constructor throw; the exception is caught, so null is returned.
     */
    public static File makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {

        }
        return file;
    }

    /**
     * 通过url 获取文件后缀
     */
    private static final String getFileSuffixByUrl(final String url) {
        // Drops the query first. A dot counts only if it comes after the last slash: "/x/v.mp4"
        // gives ".mp4", but "/a.b/c" gives "" because the dot at index 2 precedes the slash at 4.
        final String path = url.split("\\?")[0];
        final int suffixStart = path.lastIndexOf(".");
        return suffixStart > path.lastIndexOf("/") ? path.substring(suffixStart) : "";
    }

    /**
     * 通过url 获取 fileName
     */
    private static final String getFileNameByUrl(final String url) {
        // Takes the text after the last slash up to the first question mark; "/x/v.mp4?t=1" gives
        // "v.mp4".
        final int nameStart = url.lastIndexOf("/");
        final String preName = url.substring(nameStart + 1);
        final int nameEnd = preName.indexOf("?");
        return preName.substring(0, nameEnd == -1 ? preName.length() : nameEnd);
    }


    /**
     * noHaveSDCard and the already-exists onSuccess fire synchronously on the caller's thread; the
     * remaining callbacks come from OkHttp's callback thread.
     */
    public interface DownloadFileListener {
        public void onSuccess(String path);

        public void onFailed();

        public void noHaveSDCard();

    }
}

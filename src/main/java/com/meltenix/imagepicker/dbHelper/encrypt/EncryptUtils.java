/*
 * Turns images into enciphered copies and back, and loads media into views based on whether each
 * item is a plain system file or an enciphered one. encrypt and decrypt XOR every byte with one
 * fixed key, so the same pass both hides a file and restores it. The load methods show a plain
 * item straight from its path, using Glide or the subsampling view. An enciphered item is shown
 * from its cached temp copy when that file exists; otherwise decoding is handed to a
 * TempDecodeTask on the shared thread pool, which receives the caller's DecodeListener.
 */
package com.meltenix.imagepicker.dbHelper.encrypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.threadpools.TempDecodeTask;
import com.meltenix.imagepicker.dbHelper.threadpools.ThreadPoolMgr;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.MediaTypeUtil;
import com.meltenix.imagepicker.utils.PathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 捏图加密工具
 */

public class EncryptUtils {
    private static final String TAG = EncryptUtils.class.getSimpleName();//tag
    private static final int KEY = 0x97;  //密钥

    /**
     * 加密文件
     *
     * @param srcFile  原图路径
     * @param destFile 捏图文件路径
     */
    public static void encrypt(String srcFile, String destFile) {
        //分别定义输入和输出的目标
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile))) {
            int temp; //文件的加密也就是对字节奇异或而已，两次异或就能还原
            // read() yields 0 to 255, or -1 at the end of the stream, and XOR with a key below 256
            // stays in that range. For example, 0x41 ^ 0x97 = 0xD6, and 0xD6 ^ 0x97 gives 0x41
            // again; write stores the low eight bits.
            while ((temp = in.read()) != -1) {
                out.write((temp ^ KEY));
            }
        } catch (FileNotFoundException e) {
            // Failures are only printed and the method returns normally, so destFile may be
            // missing or only partly written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解密文件
     *
     * @param srcFile  捏图文件路径
     * @param destFile 原图路径
     * @return 读写出错时返回 false，此时 destFile 可能只写了一部分
     */
    public static boolean decrypt(String srcFile, String destFile) {
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(srcFile));
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile))) {
            int temp;
            while ((temp = in.read()) != -1) {
                out.write((temp ^ KEY));
            }
            // Both streams are closed, which flushes the buffered output, before this return
            // completes. If closing throws, the catch below runs and the method returns false
            // instead.
            return true;
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * 加载大图(加密前/加密后/gif不处理加载原图大图)
     *
     * @param context
     * @param mediaInfo
     * @param simpleIv
     * @param listener
     */
    public static void loadBigImage(Context context, ThumbnailBean mediaInfo, final SubsamplingScaleImageView simpleIv, Listeners.DecodeListener listener) {
        if (mediaInfo == null) {
            return;
        }
        // A SYSTEM item is set directly from its path, but for a GIF nothing is set here. Any
        // other sourceType uses the temp copy or decodes.
        if (mediaInfo.getSourceType() == ThumbnailBean.SYSTEM) {
            //加密前，非gif直接加载原图
            if (!MediaTypeUtil.getInstance().isGif(mediaInfo.getType())) {
                simpleIv.setImage(ImageSource.uri(mediaInfo.getPath()));
            }
        } else {
            // new File requires a non-null temp path. When a cached copy exists the view loads it;
            // otherwise decodePic runs in the background and this method leaves the view
            // unchanged.
            if (FileUtils.isExist(new File(mediaInfo.getTempPath()))) {
                //本地缓存中已存在，直接加载本地缓存图片
                simpleIv.setImage(ImageSource.uri(mediaInfo.getTempPath()));
            } else {
                //解密原图
                decodePic(mediaInfo, listener);
            }
        }
    }

    /**
     * 加载需要被加密的缩略图
     *
     * @param context
     * @param mediaInfo
     * @param ivCover
     * @param listener
     */
    public static void loadEncodeThumb(Context context, ThumbnailBean mediaInfo, ImageView ivCover, String type, Listeners.DecodeListener listener) {
        if (mediaInfo == null) {
            return;
        }
        // The view is made visible before branching, so it shows even while a background decode is
        // still running and nothing has been loaded into it.
        ivCover.setVisibility(View.VISIBLE);
        // The literal 0 is the value of ThumbnailBean.SYSTEM.
        if (mediaInfo.getSourceType() == 0) {//加密前
            Log.d(TAG, "thumb originPath");
            Glide.with(context)
                    .load(mediaInfo.getPath())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))//中心圆角
                    .into(ivCover);
        } else {//加密后
            String TempPath = mediaInfo.getTempPath();
            // The enciphered branch decodes the image as an ARGB_8888 bitmap, center-cropped with
            // 20-pixel rounded corners, giving the same look as the plain branch.
            if (new File(TempPath).exists()) {
                //有缓存，加载缓存图片
                Glide.with(context)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(TempPath)
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))//中心圆角
                        .into(ivCover);
            } else {
                //无缓存 解码-缩略图
                decodeThumb(mediaInfo, listener);
                Log.d(TAG, "thumb encodePath");
            }
        }
    }

    /**
     * 解密缩略图
     *
     * @param mediaInfo
     */
    private static void decodeThumb(ThumbnailBean mediaInfo, Listeners.DecodeListener listener) {
        // If MD5Utils.encode returns an empty result, the call ends silently and no task is
        // submitted, so the listener is never invoked for that item.
        String encodePath = MD5Utils.encode(mediaInfo.getPath());
        if (TextUtils.isEmpty(encodePath)) {
            return;
        }
        //原图在系统中被删除前，生成的encodePath是固定的
        String originalFilePath = PathUtils.PATH_ENCODE_ORIGINAL + File.separator + encodePath;
        // Decoding runs off the calling thread. This method returns at once and does not update
        // any view itself.
        ThreadPoolMgr.getInstance().getThreadPool().execute(new TempDecodeTask(originalFilePath, listener, mediaInfo));
    }

    /**
     * 普通方式加载，加载缩略图和大图
     *
     * @param context
     * @param mediaInfo
     * @param ivCover
     * @param listener
     */
    public static void loadEncodeImage(Context context, ThumbnailBean mediaInfo, ImageView ivCover, Listeners.DecodeListener listener) {
        if (mediaInfo == null) {
            return;
        }
        ivCover.setVisibility(View.VISIBLE);
        // Covers the same three cases as loadEncodeThumb: the plain path, a cached temp file, or a
        // background decode, though here the last case goes through decodePic.
        if (mediaInfo.getSourceType() == ThumbnailBean.SYSTEM) {//未加密
            Glide.with(context)
                    .load(mediaInfo.getPath())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))//中心圆角
                    .into(ivCover);
            Log.d("EncryptUtils", "loadEncodeImage: init1");
        } else {//已加密
            if (new File(mediaInfo.getTempPath()).exists()) {
                Glide.with(context)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .load(mediaInfo.getTempPath())
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(20)))//中心圆角
                        .into(ivCover);
                Log.d("EncryptUtils", "loadEncodeImage: init2");
            } else {
                Log.d("EncryptUtils", "loadEncodeImage: init3");
                decodePic(mediaInfo, listener);
            }
        }
    }

    /**
     * 解码获取原图
     *
     * @param mediaInfo
     */
    private static void decodePic(ThumbnailBean mediaInfo, Listeners.DecodeListener listener) {
        // Builds the same path as decodeThumb: the file under PATH_ENCODE_ORIGINAL named by
        // MD5Utils.encode of the item path. It then submits the same kind of task.
        String encodePath = MD5Utils.encode(mediaInfo.getPath());
        if (TextUtils.isEmpty(encodePath)) {
            return;
        }
        //原图在系统中被删除前，生成的encodePath是固定的
        String originalFilePath = PathUtils.PATH_ENCODE_ORIGINAL + File.separator + encodePath;

        ThreadPoolMgr.getInstance().getThreadPool().execute(new TempDecodeTask(originalFilePath, listener, mediaInfo));
    }
}

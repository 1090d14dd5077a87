/*
 * Switches the app between a night skin and the default look. setNight first checks whether the
 * night.skin asset has to be copied into the storage base directory. If so, it copies the asset on
 * a background thread, then asks SkinManager to load the skin from that path. A successful load
 * and restore both end in notifyEvt, which posts an EvtSkinChanged and tells BrightPresenter. The
 * static isChanging flag spans both the copy and the skin load, so a request made while either one
 * runs only shows a toast.
 */
package com.galdalix.browser.night;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.MyApplication;
import com.galdalix.browser.activity.setting.BrightPresenter;
import com.galdalix.browser.utils.StorageTools;
import com.zhy.changeskin.SkinManager;
import com.zhy.changeskin.callback.ISkinChangingCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

public class NightManager {
    private static final String TAG = "NightManager";
    /**
     * Set in onStart and cleared in onComplete or onError, so a second setNight during a skin load
     * only shows a toast. It is also set while the asset copy runs.
     */
    private static boolean isChanging = false;

    /**
     * The night state is not stored here; it is read from SkinManager each time, so it follows
     * whatever skin the library currently holds.
     */
    public static boolean isNight() {
        return SkinManager.getInstance().needChangeSkin();
    }

    /**
     * Posted by notifyEvt, carrying the value isNight() returned at the moment of posting.
     */
    public static class EvtSkinChanged {
        private boolean isNight;

        public EvtSkinChanged(boolean isNight) {
            this.isNight = isNight;
        }

        public boolean getIsNight() {
            return isNight;
        }
    }

    /**
     * One name serves both as the asset to read and as the file written under
     * StorageTools.getDirBasePath().
     */
    private static final String SKIN_NAME = "night.skin";

    public static void setNight() {
        if (isChanging) {
            Toast.makeText(MyApplication.getContext(), R.string.change_night_running, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            LogUtils.d(TAG, "night setNight start");
            // An IOException from checkNeedCopy, such as failing to open the asset, goes to the
            // outer catch. There it shows the copy error toast and no load is attempted.
            if (checkNeedCopy(MyApplication.getContext())) {
                // Set before the task starts so that a second tap during the copy is rejected.
                isChanging = true;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... realUrl) {
                        try {
                            // A copy failure is only printed; onPostExecute still runs and
                            // setNightIn tries to load whatever file is at the path.
                            copyBigDataToSD(MyApplication.getContext(), StorageTools.getDirBasePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void nul) {
                        // Cleared just before setNightIn, whose onStart callback sets it again for
                        // the load phase.
                        isChanging = false;
                        setNightIn();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                setNightIn();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(MyApplication.getContext(), "Change Night Copy Error", Toast.LENGTH_SHORT).show();
        }
    }

    private static void setNightIn() {
        // This path is the same one that checkNeedCopy checks and copyBigDataToSD writes, all
        // built from getDirBasePath and SKIN_NAME.
        final String skinPath = StorageTools.getDirBasePath() + File.separator  + SKIN_NAME;
        SkinManager.getInstance().changeSkin(skinPath, "com.wp.browser.night", new ISkinChangingCallback() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "night changeSkin startloadSkin");
                isChanging = true;
            }

            @Override
            public void onComplete() {
                LogUtils.d(TAG, "night changeSkin loadSkinSuccess");
                notifyEvt();
                isChanging = false;
            }

            @Override
            public void onError(Exception e) {
                LogUtils.e(TAG, "night changeSkin loadSkinFail");
                Toast.makeText(MyApplication.getContext(), "Change Night Error", Toast.LENGTH_SHORT).show();
                // The error path posts no event, so listeners keep the state they last received.
                isChanging = false;
            }
        });
    }

    /**
     * Removes the skin and notifies at once, without checking or changing isChanging.
     */
    public static void restore() {
        SkinManager.getInstance().removeAnySkin();
        notifyEvt();
    }

    public static void notifyEvt() {
        EventBus.getDefault().post(new EvtSkinChanged(isNight()));
        BrightPresenter.getInstance().notifyChanged();
    }

    /**
     * strOutFileName is the target directory. Any existing file is deleted first, then the asset
     * is streamed into it in 1024-byte chunks.
     */
    private static void copyBigDataToSD(Context context, String strOutFileName) throws IOException {
        File file_w = new File(strOutFileName+ "/"+ SKIN_NAME);
        if (file_w.exists()) {
            file_w.delete();
        }
        try (OutputStream myOutput = new FileOutputStream(file_w);
             InputStream myInput = context.getAssets().open(SKIN_NAME)) {
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            // The loop ends as soon as read returns 0 or -1.
            while(length > 0)
            {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        }
    }

    /**
     * Returns true when the storage copy is missing or its length differs from the asset's
     * available() count. For example, an asset of 2048 and a file of 1024 gives true, while 2048
     * and 2048 gives false.
     */
    private static boolean checkNeedCopy(Context context) throws IOException {
        long lenAsset;
        try (InputStream assetInput = context.getAssets().open(SKIN_NAME)) {
            lenAsset = assetInput.available();
        }
        String skinPath = StorageTools.getDirBasePath() + File.separator  + SKIN_NAME;
        File file_sd = new File(skinPath);
        if (!file_sd.exists()) {
            return true;
        }
        long lenSd = file_sd.length();
        LogUtils.d(TAG, "night checkNeedCopy asset len="+lenAsset+" Sd len="+lenSd);
        // Only lengths are compared, so a file of the same size but different content is not
        // copied again.
        if (lenAsset == lenSd) return false;
        return true;
    }
}

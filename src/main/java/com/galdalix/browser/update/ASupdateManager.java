/*
 * Checks a remote service for a newer build and reports the result to the caller's Handler as one
 * of three message codes. checkUpdate and checkUpdateDebug first test for any connected network
 * and post NET_ERR_PROMPT if none is found. checkUpdateDebug then requests version data through
 * HomePageRestLoader on the io scheduler and handles the reply on the main thread.
 * mainHandlerSendMessage compares the reply's VersionCode with the installed versionCode and posts
 * either NEW_VERSION_PROMPT, carrying a summary and download URL, or NO_NEW_VERSION_PROMPT.
 */
package com.galdalix.browser.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.view.hmpage.my.api.HomePageRestLoader;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class ASupdateManager {
    private static final String TAG = "ASupdateManager";
    private Context mContext = null;

    //version check
    public static final int NET_ERR_PROMPT = 5;
    /**
     * The codes are consecutive from 5: NET_ERR_PROMPT is 5, NEW_VERSION_PROMPT 6 and
     * NO_NEW_VERSION_PROMPT 7. ASupdateAsist switches on these values.
     */
    public static final int NEW_VERSION_PROMPT = NET_ERR_PROMPT+1;
    public static final int NO_NEW_VERSION_PROMPT = NET_ERR_PROMPT+2;

    public ASupdateManager(Context context,Handler mainHandler) {
        mContext = context;
        mMainHandler = mainHandler;
    }

    public void destroy() {
        mMainHandler = null;
    }

    /**
     * Null after destroy. Every send checks it first, so a reply that arrives after cancellation
     * is dropped.
     */
    private Handler mMainHandler = null;

    /**
     * Reads lines until end of stream and closes the stream in finally, even when reading fails;
     * on an IOException it returns the text read so far.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "/n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }



    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A missing
     * service, a null array or any exception counts as offline.
     */
    private boolean isNetworkAvailable(Context activity){
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if(cm == null)
            return false;
        NetworkInfo[] netinfo;
        try {
            netinfo = cm.getAllNetworkInfo();
            if(netinfo != null){
                for (int i = 0; i < netinfo.length; i++) {
                    if(netinfo[i].getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }



    public void checkUpdate(){
        if(!isNetworkAvailable(mContext)) {
            if(mMainHandler!=null) {
                mMainHandler.sendEmptyMessage(NET_ERR_PROMPT);
            }
            return;
        }

        updateRelease();
    }

    public  static  int TEST_UPDATE=0;
    public void checkUpdateDebug(){
        if(!isNetworkAvailable(mContext)) {
            if(mMainHandler!=null) {
                mMainHandler.sendEmptyMessage(NET_ERR_PROMPT);
            }
            return;
        }


        updateDebug();
    }

    // release update check does nothing
    private void updateRelease(){
    }

    /**
     * The Disposable is not kept, so destroy stops only the resulting messages, not the request
     * itself.
     */
    private void updateDebug(){
        new HomePageRestLoader().getNewVersion2("cn.shijihaiwai.browser","yingyongbao").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<UpdateVersionResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpdateVersionResult releaseVersion) {
                        mainHandlerSendMessage(releaseVersion);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is reported the same way as no network, through the
                        // null branch of mainHandlerSendMessage.
                        mainHandlerSendMessage(null);
                        LogUtils.d(TAG, "updateDebug onError");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.d(TAG, "updateDebug onCompleted");
                    }
                });
    }

    private void mainHandlerSendMessage(UpdateVersionResult releaseVersion) {
        if(mMainHandler==null)
            return ;

        if(releaseVersion==null){
            mMainHandler.sendEmptyMessage(NET_ERR_PROMPT);
            return ;
        }

        // A non-200 code or missing data also counts as a network error, not as "no new version".
        if(releaseVersion.getCode()!= HttpURLConnection.HTTP_OK  || releaseVersion.getData() == null){
            mMainHandler.sendEmptyMessage(NET_ERR_PROMPT);
            return ;
        }

        UpdateVersionInfos versionInfos = releaseVersion.getData();
        Message msg=null;
        // Only a strictly higher remote code prompts an update: remote 12 against local 11 gives
        // NEW_VERSION_PROMPT, while 11 against 11 gives NO_NEW_VERSION_PROMPT. The int local code
        // is widened to long for the comparison.
        if(versionInfos.VersionCode>getLocalVersionCode(mContext)) {
            msg=Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("summary", versionInfos.Description);
            // AppUrl is appended to the loader's BASE_URL to build the full download address.
            bundle.putString("apkDownloadUrl",HomePageRestLoader.BASE_URL +versionInfos.AppUrl);
            msg.what = NEW_VERSION_PROMPT;
            msg.setData(bundle);
            mMainHandler.sendMessage(msg);
        }else{
            mMainHandler.sendEmptyMessage(NO_NEW_VERSION_PROMPT);
        }
    }

    private int getLocalVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {

        }
        // Falls back to 0 when the package lookup fails, so any positive remote VersionCode then
        // counts as newer.
        return 0;
    }
}

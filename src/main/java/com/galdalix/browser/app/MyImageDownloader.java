package com.galdalix.browser.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class MyImageDownloader extends BaseImageDownloader {
    public MyImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if(belongsToApk(imageUri)) {
            return getStreamFromApk(imageUri, extra);
        } else {
            return super.getStreamFromOtherSource(imageUri, extra);
        }
    }

    protected InputStream getStreamFromApk(String imageUri, Object extra) {
        String newUri = cropApk(imageUri);
        Drawable drawable = updateApkIcon(context, newUri);
        return FormatTools.getInstance().Drawable2InputStream(drawable);
    }

    private Drawable updateApkIcon(Context context, String uri){

        if(uri != null){
            File file = new File(uri);
            if(file.exists()){
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info = pm.getPackageArchiveInfo(uri, PackageManager.GET_ACTIVITIES);
                    if(info != null){
                        ApplicationInfo appInfo = info.applicationInfo;
                        // Pointing both source paths at the archive lets getApplicationIcon load
                        // resources from a package that is not installed.
                        appInfo.sourceDir = uri;
                        appInfo.publicSourceDir = uri;
                        return pm.getApplicationIcon(appInfo);
                    }
                } catch (OutOfMemoryError outOfMemoryError){
                    return null;
                } catch (Exception e){
                    return null;
                }
            }
        }
        return null;
    }

    private boolean belongsToApk(String uri){
        // Lowercasing with Locale.US makes the scheme check case-insensitive without depending on
        // the device locale.
        return uri.toLowerCase(Locale.US).startsWith("apk://");
    }

    private String cropApk(String imageUri) {
        if (!belongsToApk(imageUri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", imageUri, "apk"));
        } else {
            return imageUri.substring(6);
        }
    }
}

/*
 * Lazily created singleton that reads the app's own package data through PackageManager; each
 * lookup falls back to "" or 0 when it fails.
 */
package apache.rio.kluas_base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import apache.rio.kluas_base.base.App;

/**
 * 应用包信息：包名、版本、渠道（清单中的 UMENG_CHANNEL）
 */
public class PackageUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /**
     * Built on the first getInstance from App.getContext(), so the Application's static context
     * must already be set by then.
     */
    private static PackageUtil sInstance;
    private final Context mContext;

    private PackageUtil(Context context) {
        // Keeps only the application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized PackageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PackageUtil(App.getContext());
        }
        return sInstance;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Gives "" when the lookup fails or the version name is absent.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Gives 0 when the lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public String getChannelName() {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A manifest meta-data value can parse as a number or a boolean, so get() is used
            // rather than getString().
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                // String.valueOf turns any type into text; for example, a numeric channel 1001
                // becomes "1001".
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when there is no UMENG_CHANNEL entry or the lookup fails.
        return "";
    }

    private PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}

package com.galdalix.browser.activity.setting;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads, sets and clears the device's default browser.
 */
public class DefBroSet {
    /** Package of the default browser found by the last isDefaultOtherBrowser call. */
    static String mOtherPkgName;

    private static Intent webIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
    }

    /**
     * True when some browser (this one included) is the default; mOtherPkgName then names it.
     */
    static boolean isDefaultOtherBrowser(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(webIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        // Without a default the chooser of the system ("android") answers.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            mOtherPkgName = null;
            return false;
        }
        mOtherPkgName = info.activityInfo.packageName;
        return true;
    }

    static void setAsDefaultBrowser(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER)) {
                activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER), 0);
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
        } else {
            activity.startActivity(Intent.createChooser(webIntent(), null));
        }
    }

    /**
     * Clears this app's own default at once (true); for another browser it opens that app's
     * settings page, where the user clears it (false).
     */
    static boolean clearDefaultBrowser(Activity activity) {
        if (mOtherPkgName == null) {
            return true;
        }
        if (mOtherPkgName.equals(activity.getPackageName())) {
            activity.getPackageManager().clearPackagePreferredActivities(mOtherPkgName);
            return true;
        }
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mOtherPkgName, null)));
        return false;
    }
}

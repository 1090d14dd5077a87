package com.galdalix.browser.db;

import android.graphics.Bitmap;

import com.galdalix.browser.utils.Util;
import com.galdalix.browser.view.hmpage.nav.NavUtil;

public class DataControllerUtils {

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return Util.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG, 100);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return Util.bitmapToBytes(bitmap, format, quality);
    }

    /**
     * The key a page's favicon is stored under in the Images table: its top domain, "" when none.
     */
    public static String truncateQuery(String url) {
        String domain = url == null ? null : NavUtil.getTopDomainName(url);
        return domain == null ? "" : domain;
    }
}

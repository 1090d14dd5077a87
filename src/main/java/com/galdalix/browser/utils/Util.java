/*
 * Static helpers for an Android browser: permission lookups over installed packages, date parsing
 * and comparison, the app's version code, loading drawables and assets as bitmaps or Base64, and
 * measuring cookie and cache storage under the app's data directory. The date helpers share two
 * per-thread formatters, and toDate feeds both isToday and needCheckUpdate. The cookie and cache
 * helpers derive sibling directories from getFilesDir and pass them to getFolderSize or
 * readFileOnLine. The last post time and the red-icon flag live in default shared preferences and
 * are written with commit, which blocks until stored.
 */
package com.galdalix.browser.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;

import com.blankj.utilcode.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Util {
    public final static String TAG = "Util";
    public final static String TAG_P = "mini";
    public static final String LASTPOSTTIME = "lastsuccessposttime";
    private static String LOGO_DEFAULT = "logo_default_website";
    public static final String NEEDSHOWRED = "needshowred";
    public static final String REDHASSHOW = "redhasshow";
    private static Boolean sDebugVer = null;

    /**
     * Fetches every installed package with its requested permissions, so each permission query
     * reads the full package list and scans it linearly.
     */
    private static List<PackageInfo> getPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
    }

    public static boolean packageHasPermission(Context context, String permission) {
        Context appContext = context.getApplicationContext();
        String packageName = appContext.getPackageName();
        return packageHasPermission(context, packageName, permission);
    }

    /**
     * Checks requestedPermissions declared by the named package, not whether the permission is
     * granted at run time; gives false when the package is absent or requests nothing.
     */
    public static boolean packageHasPermission(
        Context context, String packageName, String permission) {
        Iterator<PackageInfo> iterator = getPermissions(context).iterator();
        while (iterator.hasNext()) {
            PackageInfo info = iterator.next();
            if (info.packageName.equals(packageName) && info.requestedPermissions != null) {
                String[] requested = info.requestedPermissions;
                int i = requested.length;
                int j = 0;
                // Linear scan that returns on the first exact, case-sensitive match.
                for (; ; ) {
                    if (j >= i) {
                        break;
                    }
                    String str = requested[j];
                    if (str.equals(permission)) {
                        return true;
                    }
                    ++j;
                }
            }
        }
        return false;
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance; both
     * formatters use the default locale and time zone.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };


    /**
     * getPhone returns an empty string, so this yields an empty string whether or not GET_ACCOUNTS
     * is requested; the null check only guards that fallback.
     */
    public static String getUserPhone(Context paramContext) {
        boolean bool = Util.packageHasPermission(paramContext, "android.permission.GET_ACCOUNTS");
        String telephone = "";
        if (bool) {
            telephone = Util.getPhone(paramContext);
            if (telephone != null) {
                return telephone;
            }
            telephone = "";
        }
        return telephone;
    }


    /**
     * Same shape as getUserPhone; getEmail returns an empty string, so the result is empty either
     * way.
     */
    public static String getUserEmail(Context context) {
        boolean bool = Util.packageHasPermission(context, "android.permission.GET_ACCOUNTS");
        String email = "";
        if (bool) {
            email = Util.getEmail(context);
            if (email != null) {
                return email;
            }
            email = "";
        }
        return email;
    }


    /**
     * Only checks that an active network record exists; it does not ask whether that network is
     * connected.
     */
    public static boolean isNetworkConnectionPresent(Context paramContext) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (localConnectivityManager != null) && (localConnectivityManager.getActiveNetworkInfo() != null);
    }

    /**
     * Only a one-character str can match, because each compared piece is one character long. An
     * empty base gives 0.
     */
    public static int containSubs(String base, String str) {
        int i = 0;
        for (int j = 0; j < base.length(); ) {
            if (base.subSequence(j, (j + 1)).equals(str)) {
                i++;
            }
            j++;
        }
        return i;
    }

    /**
     * Rewrites an id as a hex string. A first character outside A–F and a–f takes the decimal
     * branch: up to 15 characters are parsed and 10^18 is added, so "123" becomes the hex of
     * 1000000000000000123. A leading hex letter takes the hex branch with up to 14 characters plus
     * 2×10^18. Any failure, including null, an empty string or mixed input such as "1a", returns
     * str unchanged.
     */
    public static String transferDid(String str) {
        try {
            char c = str.charAt(0);
            if (!(((c >= 'A') && (c <= 'F')) || ((c >= 'a') && (c <= 'f')))) {
                // At most 15 decimal digits keep the value below 10^15, and at most 14 hex digits
                // keep it below 16^14, so neither addition overflows a long.
                long l = Long.parseLong(str.length() >= 16 ? str.substring(0, 15)
                        : str);
                str = Long.toHexString(l + 1000000000000000000L);
            } else {
                long l = Long.parseLong(str.length() >= 15 ? str.substring(0, 14)
                        : str, 16);
                str = Long.toHexString(l + 2000000000000000000L);
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String getCurrentTime() {
        // Wall-clock time in the Hong Kong zone regardless of the device zone, in the same pattern
        // toDate parses.
        Time date = new Time("Asia/Hong_Kong");
        date.setToNow();
        return date.format("%Y-%m-%d %H:%M:%S");
    }

    /**
     * The current Hong Kong time is formatted and reparsed in the default zone, so the day of
     * datestring is compared with today's Hong Kong calendar day; an unparseable datestring gives
     * false.
     */
    public static boolean isToday(String datestring) {
        Date date = toDate(datestring);

        Time time = new Time("Asia/Hong_Kong");
        time.setToNow();
        Date TheTime = toDate(time.format("%Y-%m-%d %H:%M:%S"));
        return date != null && dateFormater2.get().format(TheTime).equals(dateFormater2.get().format(date));
    }

    /**
     * Uses the device's default zone, unlike isToday and getCurrentTime.
     */
    public static String getTodayDate() {
        Date date = new Date();
        return dateFormater2.get().format(date);
    }

    /**
     * Counts whole elapsed days; the sum with 0.5 is truncated back to an int, so 6.9 days gives 6
     * and false, while exactly 7 days gives true.
     */
    public static boolean needCheckUpdate(String datestring) {
        Date date = toDate(datestring);
        long then = date.getTime();
        long now = System.currentTimeMillis();
        int days = (int) (((now - then) / (1000 * 60 * 60 * 24)) + 0.5);
        return (days > 6);
    }

    /**
     * Returns null when the string does not fit yyyy-MM-dd HH:mm:ss; the parse error is only
     * printed.
     */
    public static Date toDate(String datestring) {
        Date date = null;
        try {
            date = dateFormater.get().parse(datestring);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getPkgVersionCodeString(Context context) {
        return "" + getPkgVersionCodeInt(context);
    }

    /**
     * Gives -1 when the package manager cannot find this app's own package.
     */
    public static int getPkgVersionCodeInt(Context context) {
        int versionCode;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * A null name falls back to the default logo name; getIdentifier returns 0 when no drawable
     * has that name.
     */
    public static int getResIdFromName(Context context, String name) {
        String resourceName;
        if (name == null || name.equals(LOGO_DEFAULT))
            resourceName = LOGO_DEFAULT;
        else
            resourceName = name;
        return context.getResources().getIdentifier(resourceName, "drawable",
                context.getPackageName());
    }

    /**
     * Uses the same null fallback as getResIdFromName, then decodes that drawable.
     */
    public static Bitmap getBitmapFromName(Context context, String name) {
        String resourceName;
        if (name == null)
            resourceName = LOGO_DEFAULT;
        else
            resourceName = name;

        return BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName()));
    }

    /**
     * Returns null for a null name, or when the asset cannot be opened or decoded; finally closes
     * the stream whenever it was opened.
     */
    public static Bitmap getBitmapFromAsset(Context context, String file) {
        Bitmap bitmap = null;
        if (file == null)
            return null;

        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(file);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static String getBase64FromAsset(Context context, String file) {
        String res = null;
        if (file == null)
            return null;

        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(file);
            // Sizes the buffer from available() and encodes only the bytes returned by this single
            // read.
            byte[] buffer = new byte[istr.available()];
            int result = istr.read(buffer);
            res = Base64.encodeToString(buffer, 0, result, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    public static String getBase64FromBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        // PNG at quality 100; Base64.DEFAULT wraps output lines, so the string contains newlines.
        byte[] image_array = bitmapToBytes(bitmap,
                Bitmap.CompressFormat.PNG, 100);
        String image_base64 = Base64.encodeToString(image_array, Base64.DEFAULT);
        return image_base64;
    }

    /**
     * A null format falls back to PNG; quality passes straight to compress, which ignores it for
     * PNG.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, final Bitmap.CompressFormat format, final int quality) {

        if (bitmap == null) {
            return null;
        }

        final Bitmap.CompressFormat compressFormat;
        if (format == null) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = format;
        }

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, baos);
        final byte[] bytes = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; toByteArray has already copied the
            // bytes.
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * Falls back to the fixed default when nothing is stored, including after resetLastTime
     * removes the key.
     */
    public static String getLastTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(LASTPOSTTIME, "1970-01-01 08:00:00");
    }

    public static void setLastTime(Context context, String time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LASTPOSTTIME, time).commit();
    }

    public static void resetLastTime(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(LASTPOSTTIME).commit();
        LogUtils.d("devtag", "resetLastTime  LASTPOSTTIME");
    }

    /**
     * Takes yyyy-MM-dd HH:mm:ss as it is. A string with no dash is read as eight compact digits
     * yyyyMMdd: a dash goes in after the year, then at index 7, which counts the first inserted
     * dash, and a midnight time is appended.
     */
    private static String getTimestamp(String time) {
        StringBuffer date = new StringBuffer(time);
        if (date.toString().indexOf("-") == -1) {
            date.insert(4, "-");
            date.insert(7, "-");
            date.append(" 00:00:00");
        }
        return changeDatetoStamp(date.toString());
    }

    /**
     * Parses in the default zone and returns whole seconds since the epoch as a decimal string.
     */
    private static String changeDatetoStamp(String time) {
        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long ts = date.getTime() / 1000;
        return String.valueOf(ts);
    }

    public static void msToDate(long ms) throws Exception {
        Date dat = new Date(ms);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return;
    }

    /**
     * Parses in the default zone; a string that does not match throws ParseException to the
     * caller.
     */
    public static long dateToMs(String date) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millionSeconds = sdf.parse(date).getTime();
        return millionSeconds;
    }

    /**
     * Matches the locale in three case-insensitive passes, most specific first: the full locale
     * string, then the country, then the language. de_AT fails the first two passes and yields DE;
     * zh_TW matches ZH_TW in the first; en_US matches nothing and returns US.
     */
    public static String getCountryCode(Context context) {
        String[] countrycode = new String[]{"AR", "BG", "CN", "CS", "DA",
                "DE", "EL", "ES", "ES_US", "FA", "FI", "FR", "HR",
                "HU", "IT", "IN", "MS_MY", "NB", "NL", "PL", "PT", "PT_BR",
                "RO", "RU", "SK", "SR_RS", "SV", "TH", "TR", "ZH_HK", "ZH_TW",
                "VI",};
        Locale currentlocale = Locale.getDefault();
        String strCurrentCountry = currentlocale.getCountry();
        String strCurrentLanguage = currentlocale.getLanguage();
        String result = "US";
        int i;
        // 32 is the table length; adding entries means raising this bound in all three loops.
        for (i = 0; i < 32; i++) {
            if (countrycode[i].equalsIgnoreCase(currentlocale.toString())) {
                result = countrycode[i];
                break;
            }
        }

        // Reference comparison holds because result still points at the "US" literal unless a
        // table entry was assigned.
        if (result == "US") {
            for (i = 0; i < 32; i++) {
                if (countrycode[i].equalsIgnoreCase(strCurrentCountry)) {
                    result = countrycode[i];
                    break;
                }
            }
        }

        if (result == "US") {
            for (i = 0; i < 32; i++) {
                if (countrycode[i].equalsIgnoreCase(strCurrentLanguage)) {
                    result = countrycode[i];
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sibling paths come from replacing "files" in the files directory path, so .../pkg/files
     * becomes .../pkg/app_webview/Cookies. A missing path has length 0, so an absent cookie store
     * adds nothing.
     */
    public static long getCookieSize(Context context) {

        long getSumCookieSize = 0;
        String cacheCookiedir = context.getFilesDir().getAbsolutePath();

        String webViewCookieDir = cacheCookiedir.replace("files",
                "app_webview/Cookies");
        String crosswalkCookieDir = cacheCookiedir.replace("files",
                "app_xwalkcore/Default/Cookies");
        try {
            getSumCookieSize = getFolderSize(new File(webViewCookieDir));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            getSumCookieSize += getFolderSize(new File(crosswalkCookieDir));
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return getSumCookieSize;
    }

    /**
     * Counts text lines in the two cookie paths; a file that cannot be opened counts as 0 because
     * readFileOnLine catches the error.
     */
    public static long getCookieCounts(Context context) {

        long getSumCookiesCounts = 0;
        String cacheCookiedir = context.getFilesDir().getAbsolutePath();
        String webViewCookieDir = cacheCookiedir.replace("files",
                "app_webview/Cookies");
        String crosswalkCookieDir = cacheCookiedir.replace("files",
                "app_xwalkcore/Default/Cookies");

        try {
            getSumCookiesCounts = readFileOnLine(webViewCookieDir);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            getSumCookiesCounts += (long) readFileOnLine(crosswalkCookieDir);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return getSumCookiesCounts;
    }

    /**
     * The cache directory is the sibling of files, and its size is summed recursively.
     */
    public static long getCacheSize(Context context) {
        long getSumCachesSize = 0;
        String cacheCookiedir = context.getFilesDir().getAbsolutePath();

        String cookie = cacheCookiedir.replace("files", "cache");

        try {
            getSumCachesSize = getFolderSize(new File(cookie));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getSumCachesSize;
    }


    /**
     * Recurses into subdirectories and adds file lengths; a plain file returns its own length. Any
     * exception during the walk, such as listFiles returning null, is printed and the sum so far
     * is returned.
     */
    public static long getFolderSize(final File f) throws Exception {
        long size = 0;
        try {
            if (f.isDirectory()) {
                File[] filelist = f.listFiles();
                for (int i = 0; i < filelist.length; i++) {
                    if (filelist[i].isDirectory()) {
                        size = size + getFolderSize(filelist[i]);
                    } else {
                        size = size + filelist[i].length();
                    }
                }
            } else {
                size = f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getPhone(Context paramContext) {
        return "";
    }

    public static String getEmail(Context paramContext) {
        return "";
    }

    /**
     * Counts lines by calling readLine until end of stream; if opening or reading fails, it
     * returns the count reached so far.
     */
    static int readFileOnLine(String fileName) {
        FileInputStream fstream = null;
        DataInputStream datain = null;
        int line = 0;
        try {
            fstream = new FileInputStream(fileName);
            datain = new DataInputStream(fstream);
            while ((datain.readLine()) != null) {
                line++;
            }
            datain.close();
            fstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Returns false only for three listed hosts, compared case-insensitively; empty input and URLs
     * without a host give true.
     */
    public static boolean urlCanUseMultiWebView(String url) {

        if (TextUtils.isEmpty(url)) {
            return true;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return true;
        } else if (host.equalsIgnoreCase("movie.douban.com")) {
            return false;
        } else if (host.equalsIgnoreCase("wap.ccb.com")) {
            return false;
        } else if (host.equalsIgnoreCase("wap1.icbc.com.cn")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes to a fixed external-storage folder, creating only its last directory level and first
     * deleting any file of the same name. Failures are logged, not thrown.
     */
    public static void saveBitmapToPNG(Bitmap bitmap, String fileName) {
        String mPngPath = "/sdcard/UmeAnimatePngs";
        File mPngDirs = new File(mPngPath);
        if (!mPngDirs.exists()) {
            mPngDirs.mkdir();
        }
        String mPngPath_file = mPngPath + "/" + fileName;
        File mFilename = new File(mPngPath_file);
        if (mFilename.exists()) {
            mFilename.delete();
        }
        FileOutputStream mFos = null;
        try {
            mFos = new FileOutputStream(mFilename);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, mFos);
            mFos.flush();
            mFos.close();
            LogUtils.i("UTIL", "Success save bitmap to file:" + mPngPath_file);
        } catch (Exception e) {
            LogUtils.i("UTIL", "Failed save bitmap to file:" + mPngPath_file);
            e.printStackTrace();
        }
    }

    /**
     * Defaults to true, so the red icon shows until setRedHasShow stores a value.
     */
    public static boolean shouShowRedIcon(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(NEEDSHOWRED, true);
    }

    /**
     * Stores the inverse of showed under NEEDSHOWRED, the key that shouShowRedIcon reads.
     */
    public static void setRedHasShow(Context context, boolean showed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(NEEDSHOWRED,!showed).commit();
    }

    /**
     * Logs only for the "mini" tag, the value of TAG_P; all other tags are dropped.
     */
    public static void zLog(String tag, String text) {
        if (tag != null && tag.equals("mini"))
            LogUtils.i("mini", text);
    }

}

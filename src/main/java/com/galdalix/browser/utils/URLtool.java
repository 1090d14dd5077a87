package com.galdalix.browser.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLtool {

    public final static Pattern BROWSER_ACCEPTED_URI_SCHEMA = Pattern
            .compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript|wtai):)(.*)");

    /**
     * Regex used to strip http from a url.
     */
    private static final Pattern STRIP_URL_PATTERN = Pattern.compile("^http://(.*?)/?$");

    private static final String HTTP_SCHEME = "http://";

    public static String getBaseUrl(String url) {
        URL mUrl;
        try {
            mUrl = new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }

        return mUrl.getHost();
    }

    /**
     * Only the text before the first '#' is compared, so "p#a" and "p#b" are the same page. A null
     * on either side gives false.
     */
    public static boolean samePage(String oldUrl, String newUrl) {
        if (oldUrl != null && newUrl != null) {
            String[] oldUrls = oldUrl.split("#");
            String[] newUrls = newUrl.split("#");
            return oldUrls[0].equals(newUrls[0]);
        } else {
            return false;
        }
    }

    public static String fixUrl(String inUrl) {
        // Urls that already carry a scheme are returned unchanged.
        if (inUrl.contains(":/") || BROWSER_ACCEPTED_URI_SCHEMA.matcher(inUrl).matches()
                || inUrl.regionMatches(true, 0, "mailto:", 0, 7)) {
            return inUrl;
        }

        // Give up, just need to use http://.
        return HTTP_SCHEME + inUrl;
    }

    /**
     * The stream is read to its end but is not closed here. Each chunk of up to 4096 bytes is
     * decoded on its own with the platform default charset.
     */
    public static String streamToString(InputStream is) throws IOException {
        String string = "";
        StringBuffer sb = new StringBuffer();
        byte[] bytes = new byte[4096];
        for (int i; (i = is.read(bytes)) != -1; ) {
            string = new String(bytes, 0, i);
            sb.append(string);
        }
        return sb.toString();
    }


    /**
     * This is percent-decoding only, and '+' is kept as is. The output is never longer than the
     * input, so ret is sized to it and trimmed at the end. For example, "a%20b" gives 3 bytes.
     */
    public static byte[] decode(byte[] bytes) throws IllegalArgumentException {
        byte[] ret = new byte[bytes.length];

        if (bytes.length == 0) {
            return new byte[0];
        }

        int pos = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            switch (b) {
                case '%':
                    // Two bytes must follow '%', so a trailing "%" or "%4" throws.
                    if (bytes.length - i <= 2) {
                        throw new IllegalArgumentException("Invalid format");
                    }
                    // "%2F" gives 16*2+15 = 47. Values above 127 wrap negative in the byte cast,
                    // e.g. "%FF" gives -1.
                    b = (byte) (16 * parseHex(bytes[++i]) + parseHex(bytes[++i]));
                    ret[pos++] = b;
                    break;
                default:
                    ret[pos++] = b;
                    break;
            }
        }

        byte[] r = new byte[pos];
        System.arraycopy(ret, 0, r, 0, pos);
        return r;
    }

    /**
     * Both upper-case and lower-case hex digits are accepted. Anything else throws, and the
     * exception reaches decode's caller.
     */
    private static int parseHex(byte b) {
        if (b >= '0' && b <= '9') {
            return (b - '0');
        } else if (b >= 'A' && b <= 'F') {
            return (b - 'A' + 10);
        } else if (b >= 'a' && b <= 'f') {
            return (b - 'a' + 10);
        } else {
            throw new IllegalArgumentException(
                    "Invalid hex char '" + b + "'");
        }
    }


    /**
     * Strips a leading "http://" and a trailing slash from a url. Useful for
     * comparing urls.
     *
     * @param url Address to strip.
     * @return Stripped url.
     */
    public static String stripUrl(String url) {
        if (url == null) return null;
        Matcher m = STRIP_URL_PATTERN.matcher(url);
        if (m.matches()) return m.group(1);
        return url;
    }


    /**
     * Returns a URL that is stripped of unnecessary elements. As a URL is
     * expected to be non-null, makes the assumption a null URL is okay to
     * simply return null.
     *
     * @param url url to simplify
     * @param trimHttp if true, additionally trims a leading "www." of the host if present
     * @return simplified url or original url if failed to simplify
     */
    public static String simplifyUrl(String url, boolean trimHttp) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        URL inputUrl;
        try {
            inputUrl = new URL(url);
        } catch (MalformedURLException e) {
            return url;  // will just return what is passed in if input url was bad
        }

        if ("http".equals(inputUrl.getProtocol())
                && url.length() > HTTP_SCHEME.length()) {
            // strip the http protocol from the start of the URL and + needed for trailing
            // slash removal below
            url = url.substring(HTTP_SCHEME.length());
        }

        if (trimHttp && inputUrl.getHost().startsWith("www.")) {
            final int idx = url.indexOf("www.");
            url = url.substring(0, idx) + url.substring(idx + 4);
        }

        final String query = inputUrl.getQuery();
        final String ref = inputUrl.getRef();
        // The last character is dropped only for a bare "/" path with no query or ref, and never
        // for file URLs.
        if (!"file".equals(inputUrl.getProtocol())
                && (inputUrl.getQuery() == null || inputUrl.getQuery().isEmpty())
                && (inputUrl.getRef() == null || inputUrl.getRef().isEmpty())
                && "/".equals(inputUrl.getPath())) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

}

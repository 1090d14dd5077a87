package com.galdalix.browser.view.hmpage.nav;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class NavUtil {
    private static final List<String> SECOND_LEVEL = Arrays.asList("com", "net", "org", "gov", "edu", "co", "ac");

    /**
     * Registered domain of a url, e.g. "https://m.news.sina.com.cn/a?b" gives "sina.com.cn" and
     * "www.baidu.com" gives "baidu.com". An IP host is kept whole; null or no host gives "".
     */
    public static String getTopDomainName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (TextUtils.isEmpty(host)) return "";
        host = host.toLowerCase();
        if (host.matches("[0-9.]+") || host.indexOf(':') >= 0) return host;
        String[] parts = host.split("\\.");
        int n = parts.length;
        if (n <= 2) return host;
        int keep = parts[n - 1].length() == 2 && SECOND_LEVEL.contains(parts[n - 2]) ? 3 : 2;
        return TextUtils.join(".", Arrays.copyOfRange(parts, n - keep, n));
    }
}

/*
 * Keeps one lazily created, process-wide list of URL strings without duplicates; isShouldPayUrl
 * answers true for every URL without consulting the list.
 */
package com.galdalix.browser.utils;

import java.util.ArrayList;
import java.util.List;

public class WebUrlFilter {

    private List<String> filters = new ArrayList<>();

    public static WebUrlFilter get() {
        return Holder.instance;
    }

    private static final String TAG = WebUrlFilter.class.getSimpleName();

    public void addFilters(final String url) {
        if (!filters.contains(url)) filters.add(url);
    }

    public boolean isShouldPayUrl(final String url) {

        return true;
    }

    private static class Holder {
        public static final WebUrlFilter instance = new WebUrlFilter();
    }
}

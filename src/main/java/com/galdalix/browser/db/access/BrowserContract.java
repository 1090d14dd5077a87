package com.galdalix.browser.db.access;

import android.net.Uri;

/**
 * URIs served by {@link BrowserProvider}. Column names are the ones BookmarkAccess reads and writes.
 */
public final class BrowserContract {
    public static final String AUTHORITY = "cn.shijihaiwai.browser.browser";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Bookmarks {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "bookmarks");
    }

    /** Favicons keyed by url_key; an update with url_key stores or replaces that key's row. */
    public static final class Images {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "images");
    }

    /** Visited pages: url, title, date (ms), visits. Inserting a known url counts one more visit. */
    public static final class History {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "history");
    }

    /** Read-only union of the bookmark and history urls and titles. */
    public static final class Combined {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "combined");
    }

    /** Read-only: the distinct account_name/account_type pairs of the bookmarks. */
    public static final class Accounts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "accounts");
    }
}

/*
 * Exposes the browser's bookmarks, favicons and history as a ContentProvider over one SQLite file.
 * Each call first maps the uri to a match code, which picks the table. Uris ending in a number are
 * narrowed to that row by withId. Writes to images are upserts keyed by url_key, and writes to
 * history count visits. Every change that touches rows notifies the uri's observers, so cursors
 * returned by query re-query on their own.
 */
package com.galdalix.browser.db.access;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves {@link BrowserContract}: tables bookmarks, images and history, the combined view and the
 * accounts of the bookmarks.
 */
public class BrowserProvider extends ContentProvider {
    /**
     * Match codes. Only BOOKMARKS_ID and HISTORY_ID carry a row id. ACCOUNTS and RESET_DATA have
     * no table of their own in table(), so query and update handle them before it is called.
     */
    private static final int BOOKMARKS = 1, BOOKMARKS_ID = 2, IMAGES = 3, HISTORY = 4, HISTORY_ID = 5,
            COMBINED = 6, ACCOUNTS = 7, RESET_DATA = 8;
    /**
     * A uri not registered below matches NO_MATCH, which table() rejects with
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = BrowserContract.AUTHORITY;
        MATCHER.addURI(a, "bookmarks", BOOKMARKS);
        // "#" accepts only a numeric last segment, so bookmarks/5 gives BOOKMARKS_ID while
        // bookmarks/abc gives no match.
        MATCHER.addURI(a, "bookmarks/#", BOOKMARKS_ID);
        MATCHER.addURI(a, "images", IMAGES);
        MATCHER.addURI(a, "history", HISTORY);
        MATCHER.addURI(a, "history/#", HISTORY_ID);
        MATCHER.addURI(a, "combined", COMBINED);
        MATCHER.addURI(a, "accounts", ACCOUNTS);
        MATCHER.addURI(a, "resetData", RESET_DATA);
    }

    /**
     * Set in onCreate. The database file is opened lazily by the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private DbHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1 of browser.db. onCreate runs only when the file does not exist yet.
            super(context, "browser.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Most flag and counter columns have NOT NULL defaults, so a bookmark inserted with
            // only title and url gets folder 0, deleted 0, position 0 and version 1.
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                    + " url_hostname TEXT, folder INTEGER NOT NULL DEFAULT 0, parent INTEGER, position INTEGER NOT NULL DEFAULT 0,"
                    + " insert_after INTEGER, deleted INTEGER NOT NULL DEFAULT 0, account_name TEXT, account_type TEXT,"
                    + " sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, created INTEGER, modified INTEGER,"
                    + " dirty INTEGER NOT NULL DEFAULT 0, sort INTEGER, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT,"
                    + " sync5 TEXT, depth INTEGER, favicon BLOB, thumbnail BLOB, touch_icon BLOB)");
            // The UNIQUE url_key is what lets CONFLICT_REPLACE in insert and update swap a key's
            // old row for the new one. Columns missing from the new values end up null, because
            // SQLite REPLACE deletes the old row.
            db.execSQL("CREATE TABLE images (url_key TEXT UNIQUE NOT NULL, favicon BLOB, thumbnail BLOB, touch_icon BLOB)");
            // url is UNIQUE, and visits defaults to 1, so the first visit of a url counts once
            // without the caller giving a count.
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE NOT NULL,"
                    + " date INTEGER, visits INTEGER NOT NULL DEFAULT 1)");
            // Only live, non-folder bookmarks appear in the view. UNION drops rows whose url and
            // title both repeat, but the same url under two titles appears twice.
            db.execSQL("CREATE VIEW combined AS SELECT url, title FROM bookmarks WHERE deleted = 0 AND folder = 0"
                    + " UNION SELECT url, title FROM history");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    private static String table(int match) {
        switch (match) {
            case BOOKMARKS:
            case BOOKMARKS_ID:
                return "bookmarks";
            case IMAGES:
                return "images";
            case HISTORY:
            case HISTORY_ID:
                return "history";
            case COMBINED:
                return "combined";
            default:
                // Reached for NO_MATCH, ACCOUNTS and RESET_DATA. Callers that allow the last two
                // test for them before calling here.
                throw new IllegalArgumentException("Unknown uri");
        }
    }

    /** Adds the row id of ".../#" uris to the selection. */
    private static String withId(Uri uri, int match, String selection) {
        if (match != BOOKMARKS_ID && match != HISTORY_ID) return selection;
        // parseId reads the numeric last segment. For example, history/12 with selection "visits >
        // 3" becomes "_id = 12 AND (visits > 3)". The parentheses keep an OR inside the caller's
        // selection from escaping the id filter.
        String byId = "_id = " + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Accounts are a DISTINCT query over bookmarks. With no projection, each
        // account_name/account_type pair appears once.
        if (match == ACCOUNTS) {
            qb.setTables("bookmarks");
            qb.setDistinct(true);
            if (projection == null) projection = new String[]{"account_name", "account_type"};
        } else {
            qb.setTables(table(match));
        }
        Cursor c = qb.query(mHelper.getReadableDatabase(), projection, withId(uri, match, selection),
                selectionArgs, null, null, sortOrder);
        // Registering the request uri makes notifyChange on that same uri mark the cursor's data
        // as changed.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id;
        if (match == IMAGES) {
            // Stores or replaces the favicon row for the given url_key. The returned id is the new
            // rowid.
            id = db.insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else if (match == HISTORY) {
            id = visit(db, values);
        } else if (match == BOOKMARKS) {
            id = db.insert("bookmarks", null, values);
        } else {
            throw new IllegalArgumentException("Unknown uri");
        }
        // insert and insertWithOnConflict return -1 on failure. The caller then gets null and no
        // change is announced.
        if (id < 0) return null;
        notifyChange(uri);
        // A new bookmark's uri is built on the bookmarks content uri. Images and history ids are
        // appended to the uri the caller passed.
        return ContentUris.withAppendedId(match == BOOKMARKS ? BrowserContract.Bookmarks.CONTENT_URI : uri, id);
    }

    /** A url already in history gets one more visit, the new title and the visit date. */
    private long visit(SQLiteDatabase db, ContentValues values) {
        String url = values.getAsString("url");
        // A caller-supplied date is kept. Otherwise the visit is stamped with the current time in
        // milliseconds.
        if (!values.containsKey("date")) values.put("date", System.currentTimeMillis());
        // Looks for an existing row with this url to decide between counting a visit and
        // inserting.
        Cursor c = db.query("history", new String[]{"_id", "visits"}, "url = ?", new String[]{url}, null, null, null);
        try {
            if (c.moveToFirst()) {
                long id = c.getLong(0);
                // Overrides any visits value the caller passed. For example, a stored count of 3
                // becomes 4.
                values.put("visits", c.getInt(1) + 1);
                // Writes all of the caller's values, so a new title replaces the stored one.
                db.update("history", values, "_id = ?", new String[]{String.valueOf(id)});
                return id;
            }
        } finally {
            c.close();
        }
        // A url not seen before is inserted. visits falls back to its column default of 1 unless
        // the values set it.
        return db.insert("history", null, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        // resetData deletes every bookmark row. It announces the change on the bookmarks uri,
        // whatever the count, because the resetData uri has no observers of its own.
        if (match == RESET_DATA) {
            count = db.delete("bookmarks", null, null);
            notifyChange(BrowserContract.Bookmarks.CONTENT_URI);
            return count;
        }
        // An images update carrying url_key and no selection acts as an upsert, reporting 1 row on
        // success and 0 on failure.
        if (match == IMAGES && selection == null && values.containsKey("url_key")) {
            count = db.insertWithOnConflict("images", null, values, SQLiteDatabase.CONFLICT_REPLACE) < 0 ? 0 : 1;
        } else {
            // Any other update is a plain UPDATE on the matched table, narrowed to the row id for
            // ".../#" uris.
            count = db.update(table(match), values, withId(uri, match, selection), selectionArgs);
        }
        // Observers are told only when some row actually changed.
        if (count > 0) notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        // Unknown uris throw from table(). Id uris delete only that row, filtered further by the
        // caller's selection.
        int count = mHelper.getWritableDatabase().delete(table(match), withId(uri, match, selection), selectionArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }
}

/*
 * Stores the address bar's search history in a private SQLite database and builds a favicon cache
 * from the Images content provider. The history table lives in browser_data.db, which the
 * synchronized db method opens lazily through SearchDbHelper on first use. The singleton keeps
 * that helper for the life of the process. getImageCache reads through the content resolver
 * instead and opens no database of its own.
 */
package com.galdalix.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.utils.BrowserHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The browser's own small stores: the address bar's search history, and the favicon cache read
 * from the Images table.
 */
public class DataController {
    private static final String TABLE_SEARCH = "search_history";
    private static DataController sInstance;
    private SearchDbHelper mDbHelper;

    public static synchronized DataController getInstance() {
        if (sInstance == null) {
            sInstance = new DataController();
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase db(Context context) {
        if (mDbHelper == null) {
            // The helper is built with the application context from the first caller; the contexts
            // passed by later callers are not used for it.
            mDbHelper = new SearchDbHelper(context.getApplicationContext());
        }
        return mDbHelper.getWritableDatabase();
    }

    public void addSearchHistory(Context context, String query) {
        // Null or blank queries are not stored, and stored queries are trimmed, so ' cats ' and
        // 'cats' share one row.
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("search", query.trim());
        values.put("date", System.currentTimeMillis());
        // The search column is UNIQUE, so saving a query again replaces its row with the new date.
        // For example, 'cats' saved twice leaves one row, now first in the newest-first order.
        db(context).insertWithOnConflict(TABLE_SEARCH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearSearchHistory(Context context) {
        db(context).delete(TABLE_SEARCH, null, null);
    }

    /**
     * Newest first; entries starting with the prefix.
     */
    public List<UrlInputSuggestion> getSearchHistory(Context context, String prefix, int limit) {
        List<UrlInputSuggestion> list = new ArrayList<>();
        // The prefix goes through BrowserHelper.sqliteEscape, the query declares '/' as LIKE's
        // escape character, and '%' is appended to match on the start. limit caps the number of
        // rows.
        Cursor c = db(context).query(TABLE_SEARCH, new String[]{"search"}, "search like ? escape '/'",
                new String[]{BrowserHelper.sqliteEscape(prefix) + "%"}, null, null, "date desc",
                String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                list.add(new UrlInputSuggestion(c.getString(0)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Favicons by their url_key in the Images table.
     */
    public HashMap<String, SoftReference<Drawable>> getImageCache(Context context) {
        HashMap<String, SoftReference<Drawable>> cache = new HashMap<>();
        Cursor c = null;
        // Any error while reading is logged, and the entries read so far are still returned.
        try {
            c = context.getContentResolver().query(BrowserContract.Images.CONTENT_URI,
                    new String[]{"url_key", "favicon"}, null, null, null);
            while (c != null && c.moveToNext()) {
                byte[] data = c.getBlob(1);
                // Rows with no key or no image data are skipped.
                if (c.getString(0) != null && data != null) {
                    // Each icon is decoded at once but held softly, so the system may reclaim it;
                    // callers must handle a cleared reference.
                    cache.put(c.getString(0), new SoftReference<Drawable>(new BitmapDrawable(
                            context.getResources(), BitmapFactory.decodeByteArray(data, 0, data.length))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return cache;
    }

    private static class SearchDbHelper extends SQLiteOpenHelper {
        SearchDbHelper(Context context) {
            // The history table is created here, in version 1 of browser_data.db.
            super(context, "browser_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_SEARCH
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, search TEXT UNIQUE, date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

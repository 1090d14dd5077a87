/*
 * Reads and writes bookmark rows, folders and account data through the browser's content provider,
 * converting between BookmarkEntity objects and ContentValues or Cursor rows. Writes go through
 * toContentValues and reads through restore, so the column names used by both must match
 * CONTENT_PROJECTION and the provider's schema. Every query method closes its cursor in a finally
 * block and, apart from getAccountId, catches exceptions and returns a default (null, 0, 1 or an
 * empty list) instead of throwing. addBookmark and updateBookmark use getBookmarkByUrl and
 * getMaxPosition to decide between insert and update and to append a bookmark after its siblings.
 * The only shared state is the lazily created singleton.
 */
package com.galdalix.browser.db.access;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;

import com.galdalix.browser.db.DataControllerUtils;
import com.galdalix.browser.db.entity.AccountEntity;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.utils.BrowserHelper;

import java.util.ArrayList;

public class BookmarkAccess {
    /**
     * Three placeholders matched, in order, by the three selection arguments that
     * queryCombinedForUrl builds: the original URL, the current URL and the original URL without a
     * trailing slash.
     */
    static final String QUERY_BOOKMARKS_WHERE = "url == ? OR url == ? OR url == ?";

    /**
     * Columns read back into a BookmarkEntity; the image columns written by toContentValues are
     * not listed here, so entities built by restore never carry favicon, thumbnail or touch icon
     * data. restore looks columns up by name, but getAccountId reads index 0 and relies on "_id"
     * staying first.
     */
    public static final String[] CONTENT_PROJECTION = {"_id", "title",
            "url", "url_hostname",
            "folder", "parent",
            "position", "insert_after",
            "deleted", "account_name",
            "account_type", "sourceid",
            "version", "created",
            "modified", "dirty",
            "sort", "sync1",
            "sync2", "sync3",
            "sync4", "sync5",
            "depth"};

    /**
     * Holds the single instance once getInstance has created it; being public and static, it can
     * also be replaced or cleared from outside.
     */
    public static BookmarkAccess mInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BookmarkAccess getInstance() {
        if (mInstance == null) {
            mInstance = new BookmarkAccess();
        }
        return mInstance;
    }

    /**
     * Maps every entity field to its column except the id, so the result can serve both insert and
     * update, where the row is chosen by a separate selection. Bitmaps are converted to bytes by
     * the shared helper before they are stored.
     */
    private ContentValues toContentValues(BookmarkEntity entity) {
        ContentValues values = new ContentValues();
        values.put("title", entity.mTitle);
        values.put("url", entity.mUrl);
        values.put("url_hostname", entity.mHostName);
        values.put("folder", entity.mIsFolder);
        values.put("parent", entity.mParent);
        values.put("position", entity.mPosition);
        values.put("insert_after", entity.mInsertAfter);
        values.put("deleted", entity.mIsDeleted);
        values.put("account_name", entity.mAccountName);
        values.put("account_type", entity.mAccountType);
        values.put("sourceid", entity.mSourceId);
        values.put("version", entity.mVersion);
        values.put("created", entity.mCreated);
        values.put("modified", entity.mModified);
        values.put("dirty", entity.mDirty);
        values.put("sort", entity.mSortId);
        values.put("sync1", entity.mSync1);
        values.put("sync2", entity.mSync2);
        values.put("sync3", entity.mSync3);
        values.put("sync4", entity.mSync4);
        values.put("sync5", entity.mSync5);
        values.put("depth", entity.mFolderDepth);
        
        values.put("favicon", DataControllerUtils.bitmapToBytes(entity.mFavIcon));
        values.put("thumbnail", DataControllerUtils.bitmapToBytes(entity.mThumbnail));
        values.put("touch_icon", DataControllerUtils.bitmapToBytes(entity.mTouchIcon));
        return values;
    }

    /**
     * Builds an entity from the cursor's current row, so the caller must position the cursor
     * first. Flags stored as integers become true only when the value is exactly 1.
     */
    private BookmarkEntity restore(Cursor cursor) {
        BookmarkEntity entity = new BookmarkEntity();
        entity.mId = cursor.getLong(cursor.getColumnIndex("_id"));
        entity.mTitle = cursor.getString(cursor.getColumnIndex("title"));
        entity.mUrl = cursor.getString(cursor.getColumnIndex("url"));
        entity.mHostName = cursor.getString(cursor.getColumnIndex("url_hostname"));
        entity.mIsFolder = cursor.getInt(cursor.getColumnIndex("folder")) == 1;
        entity.mParent = cursor.getInt(cursor.getColumnIndex("parent"));
        entity.mPosition = cursor.getInt(cursor.getColumnIndex("position"));
        entity.mInsertAfter = cursor.getInt(cursor.getColumnIndex("insert_after"));
        entity.mIsDeleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
        entity.mAccountName = cursor.getString(cursor.getColumnIndex("account_name"));
        entity.mAccountType = cursor.getString(cursor.getColumnIndex("account_type"));
        entity.mSourceId = cursor.getString(cursor.getColumnIndex("sourceid"));
        entity.mVersion = cursor.getInt(cursor.getColumnIndex("version"));
        entity.mCreated = cursor.getLong(cursor.getColumnIndex("created"));
        entity.mModified = cursor.getLong(cursor.getColumnIndex("modified"));
        entity.mDirty = cursor.getInt(cursor.getColumnIndex("dirty"));
        entity.mSortId = cursor.getInt(cursor.getColumnIndex("sort"));
        entity.mSync1 = cursor.getString(cursor.getColumnIndex("sync1"));
        entity.mSync2 = cursor.getString(cursor.getColumnIndex("sync2"));
        entity.mSync3 = cursor.getString(cursor.getColumnIndex("sync3"));
        entity.mSync4 = cursor.getString(cursor.getColumnIndex("sync4"));
        entity.mSync5 = cursor.getString(cursor.getColumnIndex("sync5"));
        entity.mFolderDepth = cursor.getInt(cursor.getColumnIndex("depth"));
        return entity;
    }

    /**
     * Returns the row whose _id equals id, or null when no row matches, the cursor is null or the
     * query throws.
     */
    public BookmarkEntity getBookmarkItem(Context context, long id) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "_id" + "=" + Long.toString(id);
        BookmarkEntity entity = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    CONTENT_PROJECTION, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = restore(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Returns the first bookmark whose url matches either pattern, or null for a null URL, no
     * match or an error. When several rows match, the provider's default order decides which one
     * comes back.
     */
    public BookmarkEntity getBookmarkByUrl(Context context, String url) {
        BookmarkEntity entity = null;
        Cursor cursor = null;
        if (url == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String escapedUrl = BrowserHelper.sqliteEscape(url);
        // Both patterns go through LIKE with '/' declared as the escape character, so the escaped
        // URL is compared as given rather than by raw wildcard matching; the second pattern adds a
        // scheme prefix in that escaped form.
        String[] selectionArgs = { escapedUrl,  "http:////" + escapedUrl };
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    CONTENT_PROJECTION,
                    "url" + " like ? escape '/' "
                            + "or " + "url" + " like ? escape '/'",
                            selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = restore(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entity;
    }
    
    /**
     * The title goes to LIKE unescaped, so % and _ in it act as wildcards, and SQLite compares
     * ASCII letters without regard to case. Only the first matching row is returned.
     */
    public BookmarkEntity getBookmarkByTitle(Context context, String title) {
        BookmarkEntity entity = null;
        Cursor cursor = null;
        if (title == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    CONTENT_PROJECTION,
                    "title" + " like ?"
                            ,
                            new String[] { title }, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = restore(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Finds the highest position among non-folder children of parent by sorting descending and
     * reading the first row. Example: positions 3 and 7 give 7; with no such children, or on
     * error, the result stays 0.
     */
    private int getMaxPosition(Context context, long parent) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int maxIndex = 0;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    new String[] { "position" },
                    "parent=? AND folder=?", new String[] { "" + parent, "0" }, "position DESC");
            if (cursor != null && cursor.moveToFirst()) {
                maxIndex = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return maxIndex;
    }

    /**
     * Inserts the bookmark, or updates the existing row when one with a matching URL is found, and
     * returns the same entity with mId set. In the update branch the values built above go unused,
     * because updateBookmark builds its own.
     */
    public BookmarkEntity addBookmark(Context context, BookmarkEntity entity) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = toContentValues(entity);

        BookmarkEntity bookmarkEntity = getBookmarkByUrl(context, entity.mUrl);
        if (bookmarkEntity != null) {
            entity.mId = bookmarkEntity.mId;
            // The flag passed is true when the entity moves to another parent.
            updateBookmark(context, entity, (entity.mParent != bookmarkEntity.mParent));
        } else {
            // A new non-folder with no position is placed after its siblings: if the largest
            // sibling position is 7, it gets 8; if there are no siblings, it gets 1.
            if (!entity.mIsFolder && entity.mPosition == 0) {
                values.put("position", (getMaxPosition(context, entity.mParent) + 1));
            }
            Uri uri = contentResolver.insert(BrowserContract.Bookmarks.CONTENT_URI, values);
            // Takes the second path segment of the returned URI as the new row id; a null URI or a
            // segment that is not a number throws here.
            entity.mId = Long.parseLong(uri.getPathSegments().get(1));
        }
        return entity;
    }
    
    /**
     * Rewrites every column of the row with id entity.mId. The stored position is replaced with
     * one past the parent's maximum only for a non-folder when isPositionChanaged is true;
     * otherwise the entity's own position is written.
     */
    public BookmarkEntity updateBookmark(Context context, BookmarkEntity entity, boolean isPositionChanaged) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = toContentValues(entity);
        if (!entity.mIsFolder && isPositionChanaged) {
            values.put("position", (getMaxPosition(context, entity.mParent) + 1));
        }
        String selection = "_id" + "=" + Long.toString(entity.mId);
        contentResolver.update(BrowserContract.Bookmarks.CONTENT_URI, values, selection, null);
        return entity;
    }

    /**
     * A permanent delete removes the row itself; otherwise the row is reloaded and written back
     * with deleted set to true. A missing row makes the soft delete do nothing.
     */
    public void deleteBookmark(Context context, long id, boolean isPermanent) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "_id" + "=" + Long.toString(id);
        if (isPermanent) {
            contentResolver.delete(BrowserContract.Bookmarks.CONTENT_URI, selection, null);
        } else {
            BookmarkEntity entity = getBookmarkItem(context, id);
            if (entity == null) {
                return;
            }
            ContentValues values = toContentValues(entity);
            // The reloaded entity has no image data because restore does not read those columns,
            // so they are dropped from the update so that the stored images stay as they are.
            values.remove("favicon");
            values.remove("thumbnail");
            values.remove("touch_icon");
            values.put("deleted", true);
            contentResolver.update(BrowserContract.Bookmarks.CONTENT_URI, values, selection, null);
        }
    }

    /**
     * Deletes every row whose url matches the escaped pattern, using LIKE with '/' as the escape
     * character, so more than one row can be removed.
     */
    public void deleteBookmarkByUrl(Context context, String url) {
        ContentResolver contentResolver = context.getContentResolver();
        String escapedUrl = BrowserHelper.sqliteEscape(url);
        String[] selectionArgs = { escapedUrl };
        contentResolver.delete(BrowserContract.Bookmarks.CONTENT_URI, "url"
                + " like ? escape '/'", selectionArgs);
    }

    /**
     * Deletes only the direct children of parent; rows inside its subfolders keep their parent
     * value and are left in place.
     */
    public void deleteBookmarks(Context context, long parent) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "parent" + "=" + Long.toString(parent);
        contentResolver.delete(BrowserContract.Bookmarks.CONTENT_URI, selection, null);
    }

    /**
     * Strips one trailing slash, then deletes the first bookmark with that exact url whose parent
     * is 1, releasing the page's icon from the WebView icon database first. The result is true in
     * every case, whether a row was deleted or not.
     */
    public boolean removeFromBookmarks(Context context, String url, String title) {
        ContentResolver contentResolver = context.getContentResolver();
        if (url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    new String[] { "_id" }, "url" + " = ? AND " + "parent" + " = 1", new String[] { url }, null);
            if (cursor != null && cursor.moveToFirst()) {
                WebIconDatabase.getInstance().releaseIconForPageUrl(url);
                // The delete targets the row through an id appended to the URI, so only this one
                // row is removed even if other rows have the same url.
                contentResolver.delete(ContentUris.withAppendedId(BrowserContract.Bookmarks.CONTENT_URI, cursor.getLong(0)), null,
                               null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
               cursor.close();
            }
        }
        return true;
    }

    /**
     * Queries the combined URI for the url column of rows matching any of the three URL forms. It
     * returns null when url is null, and otherwise hands the open cursor to the caller, who must
     * close it.
     */
    public Cursor queryCombinedForUrl(Context context, String originalUrl, String url) {
        ContentResolver contentResolver = context.getContentResolver();
        if (url == null) {
            return null;
        }
        if (originalUrl == null) {
            originalUrl = url;
        }
        String[] selectionArgs = { originalUrl, url, originalUrl.endsWith("/") ? originalUrl.substring(0, originalUrl.length() - 1)
                : originalUrl };
        String[] projection = new String[] { "url" };
        return contentResolver.query(BrowserContract.Combined.CONTENT_URI, projection, QUERY_BOOKMARKS_WHERE, selectionArgs, null);
    }

    /**
     * Sets the url of one bookmark, addressed through an id appended to the URI. Only
     * IllegalStateException is caught; any other exception from the provider reaches the caller.
     */
    public void updateBookmarkByHistory(Context context, String url, long bookmarkId) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        try {
            if (values.size() > 0) {
                Uri uri = ContentUris.withAppendedId(BrowserContract.Bookmarks.CONTENT_URI, bookmarkId);
                context.getContentResolver().update(uri, values, null, null);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive parent returns its direct children, including folders. Zero or a negative value
     * returns every non-folder row in the whole tree. Neither query filters out soft-deleted rows,
     * and errors yield whatever was collected so far.
     */
    public ArrayList<BookmarkEntity> getAllBookmarks(Context context, long parent) {
        ArrayList<BookmarkEntity> bookmarkItems = new ArrayList<BookmarkEntity>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            if (parent > 0) {
                cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI, CONTENT_PROJECTION,
                               "parent" + "=?", new String[] { "" + parent }, null);
            } else {
                cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI, CONTENT_PROJECTION,
                               "folder" + "=?", new String[] { "0" }, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BookmarkEntity entity = restore(cursor);
                    bookmarkItems.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bookmarkItems;
    }
    
    /**
     * Returns the first folder whose title matches name through LIKE. The selection does not use
     * parent, so a folder with that title under any parent can be returned.
     */
    public BookmarkEntity getBookmarkFolder(Context context, String name, long parent) {
        BookmarkEntity entity = null;
        Cursor cursor = null;
        if (name == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    CONTENT_PROJECTION,
                    "title" + " like ? "
                             + "AND " + "folder" + "=1"
                            ,
                            new String[] { name }, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = restore(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Collects every folder not marked deleted, sorted by parent id in ascending order, so folders
     * with the same parent end up next to each other.
     */
    public ArrayList<BookmarkEntity> getAllBookmarkFolders(Context context) {
        ArrayList<BookmarkEntity> folderItems = new ArrayList<BookmarkEntity>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    CONTENT_PROJECTION, "folder" + "=? AND " + "deleted" + "=?", new String[] {
                            "1", "0" }, "parent" + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BookmarkEntity entity = restore(cursor);
                    folderItems.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return folderItems;
    }

    /**
     * Same filter as getAllBookmarkFolders, but only for direct children of parent and in the
     * provider's default order.
     */
    public ArrayList<BookmarkEntity> getSubFolders(Context context, long parent) {
        ArrayList<BookmarkEntity> folderItems = new ArrayList<BookmarkEntity>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    CONTENT_PROJECTION, "folder" + "=? AND "
                            + "deleted" + "=? AND " + "parent" + "=?", new String[] {
                            "1", "0", "" + parent }, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BookmarkEntity entity = restore(cursor);
                    folderItems.add(entity);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return folderItems;
    }

    /**
     * Asks the provider for COUNT(*) and reads the single aggregate row. It returns 0 when nothing
     * matches, the cursor is null or the query throws.
     */
    public int getSubFolderCount(Context context, long parent) {
        int total = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI,
                    new String[] { "COUNT(*) AS count" }, "folder" + "=? AND "
                            + "deleted" + "=? AND " + "parent" + "=?", new String[] { "1",
                            "0", "" + parent }, null);
            if (cursor != null && cursor.moveToFirst()) {
                total = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return total;
    }

    /**
     * Compresses the bitmap to PNG at quality 100 and writes it to the images table for both URLs
     * on a background AsyncTask, so the method returns before the write is done.
     */
    public void updateBookmarkFavIcon(final Context context, final String originalUrl, final String url, final Bitmap fav) {
        final ContentResolver cr = context.getContentResolver();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... unused) {
                ContentValues values = new ContentValues();
                values.put("favicon", DataControllerUtils.bitmapToBytes(fav, Bitmap.CompressFormat.PNG, 100));

                try {
                    // Each call has its own catch, so a disk error for the first URL still lets
                    // the second one be tried; other exception types are not caught.
                    updateImages(cr, originalUrl, values);
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                }

                try {
                    updateImages(cr, url, values);
                } catch (SQLiteDiskIOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // The key is put into the shared values object, so the second call replaces the key
            // from the first call. An empty key skips the update, and the provider is given the
            // key inside the values rather than through a selection.
            private void updateImages(ContentResolver cr, String url, ContentValues values) {
                String key = DataControllerUtils.truncateQuery(url);
                if (!TextUtils.isEmpty(key)) {
                    values.put("url_key", key);
                    cr.update(BrowserContract.Images.CONTENT_URI, values, null, null);
                }
            }
        }.execute();
    }

    /**
     * Returns the parent of row id, or 1 when the row is missing, the cursor is null or the query
     * throws.
     */
    public long getParentId(Context context, long id) {
        long nParent = 1;
        ContentResolver contentResolver = context.getContentResolver();
        String selection = "_id" + "=" + Long.toString(id);
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI, new String[] { "parent" },
                            selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                nParent = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nParent;
    }

    /**
     * Overwrites only the position column of one row and leaves its other columns as they are.
     */
    public void updateBookmarkPosition(Context context, long id, int position) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("position", position);
        String selection = "_id" + "=" + Long.toString(id);
        contentResolver.update(BrowserContract.Bookmarks.CONTENT_URI, values, selection, null);
    }

    /**
     * For each url stored on more than one row, deletes the non-folder rows other than the row
     * with the lowest _id. Example: non-folder rows 3, 9 and 12 sharing a url leave only row 3.
     */
    public void deleteDuplicated(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(BrowserContract.Bookmarks.CONTENT_URI,
                "folder=0 AND url IN (SELECT url FROM bookmarks GROUP BY url HAVING COUNT(*) > 1) AND _id NOT IN("
                        + "SELECT MIN(_id) FROM bookmarks " + "GROUP BY url HAVING COUNT(*)>1)", null);
    }

    /**
     * Writes only the depth column of row id.
     */
    public void updateFolderDepth(Context context, long id, int depth) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("depth", depth);
        String selection = "_id" + "=" + Long.toString(id);
        contentResolver.update(BrowserContract.Bookmarks.CONTENT_URI, values, selection, null);
    }
    
    /**
     * Sends an update with no values to the provider's resetData path; what gets reset depends
     * entirely on how the provider handles that URI.
     */
    public static void restoreBookmarks(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.update(Uri.parse(BrowserContract.AUTHORITY_URI + "/" + "resetData"), null, null, null);
    }
    
    /**
     * Returns the direct children of parent, leaving out the row titled "Bookmark Bar" whose sync3
     * is "bookmark_bar" (both compared without regard to case). Unlike the other list methods, it
     * returns null rather than an empty list when there are no rows or the cursor is null.
     */
    public ArrayList<BookmarkEntity> getGoogleRootBookmarks(Context context, long parent) {
        ArrayList<BookmarkEntity> bookmarkItems = new ArrayList<BookmarkEntity>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI, CONTENT_PROJECTION,
                            "parent" + "=?", new String[] { "" + parent }, null);
            // The returns here still run the finally block, so the cursor is closed on these paths
            // as well.
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            } else {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                do {
                    BookmarkEntity entity = restore(cursor);
                    if (!("Bookmark Bar".equalsIgnoreCase(entity.mTitle) && "bookmark_bar".equalsIgnoreCase(entity.mSync3))) {
                        bookmarkItems.add(entity);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bookmarkItems;
    }
    
    /**
     * Reads every account row and keeps overwriting the result, so it returns the last row with a
     * non-null account_name, or null if there is none.
     */
    public AccountEntity getGoogleAccount(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        AccountEntity itemBookmark = null;
        try {
            cursor = contentResolver.query(BrowserContract.Accounts.CONTENT_URI,
                    new String[] {"account_name", "account_type" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String account = cursor.getString(0);
                    if (account != null) {
                        itemBookmark = new AccountEntity();
                        itemBookmark.mAccountName   = cursor.getString(0);
                        itemBookmark.mAccountType = cursor.getString(1);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return itemBookmark;
    }
    
    /**
     * Returns account_name for bookmark id, or null when the row is missing or the query fails.
     */
    public String getAccountName(Context context, Long id) {
        ContentResolver contentResolver = context.getContentResolver();
        String account = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI, CONTENT_PROJECTION,
                    "_id == " + id, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    account = cursor.getString(cursor.getColumnIndex("account_name"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return account;
    }
    
    /**
     * Returns the _id (column 0 of CONTENT_PROJECTION) of the first row for this account whose
     * sync3 marks it as a synced bookmark root, or null when none matches. There is no catch, so
     * provider exceptions reach the caller after the cursor is closed.
     */
    public Long getAccountId(Context context, String account) {
        ContentResolver contentResolver = context.getContentResolver();
        Long accountId = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(BrowserContract.Bookmarks.CONTENT_URI, CONTENT_PROJECTION,
                    "account_name==? and sync3==\"google_chrome_bookmarks\"",
                    new String[] { String.valueOf(account) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                accountId = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountId;
    }
}

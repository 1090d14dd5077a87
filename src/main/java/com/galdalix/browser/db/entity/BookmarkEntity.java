/*
 * Holds one field per column of the bookmarks table. The booleans stand for the 0/1 folder and
 * deleted columns, mSortId for sort, mFolderDepth for depth, and the three bitmaps for the
 * favicon, thumbnail and touch_icon blobs.
 */
package com.galdalix.browser.db.entity;

import android.graphics.Bitmap;

/**
 * One row of the bookmarks table, as BookmarkAccess maps it.
 */
public class BookmarkEntity {
    public long mId;
    public String mTitle;
    public String mUrl;
    public String mHostName;
    public boolean mIsFolder;
    public long mParent;
    public int mPosition;
    public int mInsertAfter;
    public boolean mIsDeleted;
    public String mAccountName;
    public String mAccountType;
    public String mSourceId;
    public int mVersion;
    public long mCreated;
    public long mModified;
    public int mDirty;
    public int mSortId;
    public String mSync1;
    public String mSync2;
    public String mSync3;
    public String mSync4;
    public String mSync5;
    public int mFolderDepth;
    public Bitmap mFavIcon;
    public Bitmap mThumbnail;
    public Bitmap mTouchIcon;
}

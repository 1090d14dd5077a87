/*
 * Queries the Android MediaStore for images and videos and turns the rows into ImageFolder and
 * ThumbnailBean objects for a media picker. The folder loaders return one ImageFolder per album,
 * with the newest item as its cover. The item loaders return the files of one directory or bucket.
 * They drop rows whose file is missing and, for videos, rows with no positive duration or with a
 * duration over a limit. Mixed image-and-video results come from loading each type separately and
 * then merging the two newest-first lists by date with doFolderDataAlgorithm or
 * doThumbnailBeanAlgorithm. Every method is static; the loaders close their cursor in a finally
 * block and, on failure, print the error and return what they collected so far.
 */
package com.meltenix.imagepicker.dbHelper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.utils.MediaFile;
import com.meltenix.imagepicker.utils.MediaTypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DbHelper {

    private static final String TAG = DbHelper.class.getSimpleName();
    private static int HEIGHT;
    /**
     * Maximum heap size the runtime will try to use, in bytes, read once in the static initializer
     * and narrowed to int.
     */
    private static int mMaxMemory;

    static {
        HEIGHT = 0;
        mMaxMemory = (int) Runtime.getRuntime().maxMemory();
    }

    /**
     * Chooses the video or the image folder loader. The image branch passes hasImage true, so each
     * folder's cover comes straight from the folder query rather than from a second query per
     * directory.
     */
    public static ArrayList<ImageFolder> getAllFolderData(Context context, boolean isVideo) {
        if (isVideo) {
            return getAllVideoFolderData(context);
        } else {
            return getAllImageFolderData(context, true);
        }
    }

    /**
     * Builds one mixed folder list. Image and video folders are loaded separately, with their load
     * times logged at error level. Folders of the same directory are then combined, and the rest
     * are merged by cover date, newest first.
     */
    public static ArrayList<ImageFolder> getAllFolderData(Context context, final long maxLength) {
        long start = System.currentTimeMillis();
        ArrayList<ImageFolder> imageFolders = getAllImageFolderData(context, true);
        long imageLoadFinishedTime = System.currentTimeMillis();
        Log.e("DbHelper", "Image load time :" + (imageLoadFinishedTime - start) + "ms");
        ArrayList<ImageFolder> videoFolders = getAllVideoFolderData(context);
        long videoLoadFinishedTime = System.currentTimeMillis();
        Log.e("DbHelper", "Video load time :" + (videoLoadFinishedTime - imageLoadFinishedTime) + "ms");
        // Maps each image folder's cover directory to its index in imageFolders, so doUniformData
        // can find the image folder of the same directory as a video folder. For example, a cover
        // at /sdcard/DCIM/Camera/a.jpg gives the key /sdcard/DCIM/Camera, built the same way as
        // the dir the loaders set on each folder.
        HashMap<String, Integer> hashMap = new HashMap<>();
        if (imageFolders != null) {
            for (int i = 0; i < imageFolders.size(); i++) {
                ImageFolder imageFolder = imageFolders.get(i);
                ThumbnailBean firstThumbnailBean = imageFolder.getFirstThumbnailBean();
                String path = firstThumbnailBean.getPath();
                int index = path.lastIndexOf(File.separator);
                String dir = path.substring(0, index);
                hashMap.put(dir, i);
            }
        }
        return doUniformData(imageFolders, videoFolders, hashMap);
    }

    /**
     * Returns one folder per image display name, each with its newest image as cover. With
     * hasImage false, each folder is rebuilt from a per-directory query that excludes GIFs, and
     * folders left with no images are dropped.
     */
    public static ArrayList<ImageFolder> getAllImageFolderData(Context context, boolean hasImage) {
        Cursor cursor = null;
        ArrayList<ImageFolder> folderArrayList = new ArrayList<>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // This projection is used only on API 28 and lower, where the grouped query makes
            // count(bucket_id) the number of images in each bucket. projectionNew has no aggregate
            // and is used on newer releases.
            String[] projection = {"count(" + MediaStore.MediaColumns.BUCKET_ID + ") as count", MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.MIME_TYPE};
            String[] projectionNew = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.MIME_TYPE};
            String selection = null;
            String[] selectionArgs = null;
            // Above API 28, every image row is fetched newest first, and folders are formed below
            // by keeping the first row of each display name. On 28 and lower, the grouped query
            // already returns one row per bucket.
            if (Build.VERSION.SDK_INT > 28) {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionNew, selection, selectionArgs, MediaStore.MediaColumns.DATE_TAKEN + " DESC");
            } else {
                // The selection closes the WHERE clause early to inject a GROUP BY on the bucket
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "1=1) group by (" + MediaStore.MediaColumns.BUCKET_ID, selectionArgs, MediaStore.MediaColumns.DATE_TAKEN + " DESC");
            }
            // A query that yields no cursor gives an empty folder list rather than an error.
            if (null == cursor) {
                return folderArrayList;
            }
            // Holds the display names already turned into folders. A repeated name is skipped, so
            // the first, newest row of each name supplies the cover. Rows with a null name are
            // deduplicated together, since ArrayList.contains accepts null.
            List<String> listFolderName = new ArrayList<>();
            listFolderName.clear();
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once, after the cursor is known to have a row, and
                // reused for every row.
                int columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                int columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int columnIndexMimeType = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                int columnIndexDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                int columnIndexFolder = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int columnIndexBucketId = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);

                do {
                    String folderName = cursor.getString(columnIndexFolder);
                    if (!listFolderName.contains(folderName)) {
                        listFolderName.add(folderName);

                        ImageFolder imageFolder = new ImageFolder();
                        int count = 0;
                        // The aggregate column exists only in the grouped query. On newer releases
                        // the count stays 0 here and is replaced only when hasImage is false.
                        if (Build.VERSION.SDK_INT <= 28) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        imageFolder.setCount(count);
                        ThumbnailBean thumbnailBean = new ThumbnailBean();
                        thumbnailBean.setDate(cursor.getLong(columnIndexDate));
                        thumbnailBean.setPath(cursor.getString(columnIndexPath));
                        thumbnailBean.setMimeType(cursor.getString(columnIndexMimeType));
                        // The type comes from MediaFile's checks on the path, tried in the order
                        // GIF, JPG, PNG; anything else is marked as other image.
                        if (MediaFile.isGifFileType(thumbnailBean.getPath())) {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeGif());
                        } else if (MediaFile.isJPGFileType(thumbnailBean.getPath())) {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeJpg());
                        } else if (MediaFile.isPNGFileType(thumbnailBean.getPath())) {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTypePng());
                        } else {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTYPE_OTHER_IMAGE());
                        }
                        int id = cursor.getInt(columnIndexId);
                        // Only the path part of the content URI is stored; for id 42 that is
                        // /external/images/media/42.
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        thumbnailBean.setUri(uri.getPath());
                        // The parent directory is everything before the last separator, so
                        // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
                        String dir = thumbnailBean.getPath().substring(0, thumbnailBean.getPath().lastIndexOf(File.separator));

                        // Without a bucket display name, the directory path serves as both dir and
                        // name through setDirAndName.
                        if (folderName == null) {
                            imageFolder.setDirAndName(dir);
                        } else {
                            imageFolder.setDir(dir);
                            imageFolder.setName(folderName);
                        }

                        String bucketId = cursor.getString(columnIndexBucketId);
                        imageFolder.setBucketId(bucketId);
                        // The second query's LIKE pattern also matches files in subdirectories of
                        // dir, so the count and cover can include them.
                        if (!hasImage) {
                            ArrayList<ThumbnailBean> thumbnailBeans = getImageThumbnailBeanFromPathExcludeGif(context, dir);
                            if (thumbnailBeans != null && thumbnailBeans.size() > 0) {
                                imageFolder.setFirstThumbnailBean(thumbnailBeans.get(0));
                                imageFolder.setCount(thumbnailBeans.size());
                                folderArrayList.add(imageFolder);
                            }
                        } else {
                            imageFolder.setFirstThumbnailBean(thumbnailBean);
                            folderArrayList.add(imageFolder);
                        }
                    }
                } while (cursor.moveToNext());

            }
            return folderArrayList;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return folderArrayList;
    }

    /**
     * Video counterpart of getAllImageFolderData with no second query. Every folder keeps the
     * first row of its display name as cover, typed as video, and above API 28 its count stays 0.
     */
    public static ArrayList<ImageFolder> getAllVideoFolderData(Context context) {
        ArrayList<ImageFolder> imageFolderArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = {"count(" + MediaStore.MediaColumns.BUCKET_ID + ") as count", MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.MIME_TYPE};
            String[] projectionNew = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.MIME_TYPE};
            String selection = null;
            String[] selectionArgs = null;
            if (Build.VERSION.SDK_INT > 28) {
                cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionNew, selection, selectionArgs, MediaStore.MediaColumns.DATE_TAKEN + " DESC");
            } else {
                // The selection closes the WHERE clause early to inject a GROUP BY on the bucket
                cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "1=1) group by (" + MediaStore.MediaColumns.BUCKET_ID, selectionArgs, MediaStore.MediaColumns.DATE_TAKEN + " DESC");
            }
            // As with images, a missing cursor gives an empty list.
            if (null == cursor) {
                return imageFolderArrayList;
            }
            // As in the image loader, only the first, newest row of each display name becomes a
            // folder.
            List<String> listFolderName = new ArrayList<>();
            listFolderName.clear();
            int columnIndexFolderName;
            int columnIndexId;
            int columnIndexPath;
            int columnIndexDate;
            int columnIndexBucketId;
            int columnIndexMimeType;
            if (cursor.moveToFirst()) {
                columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                columnIndexDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                columnIndexMimeType = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                columnIndexFolderName = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                columnIndexBucketId = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                do {
                    String folderName = cursor.getString(columnIndexFolderName);
                    if (!listFolderName.contains(folderName)) {
                        listFolderName.add(folderName);

                        ImageFolder imageFolder = new ImageFolder();
                        int count = 0;
                        if (Build.VERSION.SDK_INT <= 28) {
                            count = cursor.getInt(cursor.getColumnIndex("count"));
                        }
                        imageFolder.setCount(count);
                        Log.e("DbHelper", "video ,dir =" + folderName + ",count = " + count);
                        ThumbnailBean thumbnailBean = new ThumbnailBean();
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeVideo());
                        thumbnailBean.setMimeType(cursor.getString(columnIndexMimeType));
                        thumbnailBean.setDate(cursor.getLong(columnIndexDate));
                        thumbnailBean.setPath(cursor.getString(columnIndexPath));
                        int id = cursor.getInt(columnIndexId);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        thumbnailBean.setUri(uri.getPath());
                        String dir = thumbnailBean.getPath().substring(0, thumbnailBean.getPath().lastIndexOf(File.separator));
                        if (folderName == null) {
                            imageFolder.setDirAndName(dir);
                        } else {
                            imageFolder.setDir(dir);
                            imageFolder.setName(folderName);
                        }

                        imageFolder.setFirstThumbnailBean(thumbnailBean);
                        String bucketId = cursor.getString(columnIndexBucketId);
                        imageFolder.setBucketId(bucketId);
                        imageFolderArrayList.add(imageFolder);
                    }

                } while (cursor.moveToNext());
            }
            return imageFolderArrayList;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imageFolderArrayList;
    }

    /**
     * Lists the images under a directory prefix, or every image when path is empty, newest
     * DATE_TAKEN first with ties in ascending _ID order, leaving out GIFs. The result is null only
     * if getting the content resolver fails. If the query yields no cursor, or anything else
     * fails, the list collected so far is returned.
     */
    public static ArrayList<ThumbnailBean> getImageThumbnailBeanFromPathExcludeGif(Context context, String path) {
        Cursor cursor = null;
        ArrayList<ThumbnailBean> thumbnails = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            thumbnails = new ArrayList<>();
            String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.ORIENTATION};
            if (TextUtils.isEmpty(path)) {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            } else {
                // The LIKE argument is the directory, then a separator, then %. So /sdcard/DCIM
                // matches /sdcard/DCIM/a.jpg and also /sdcard/DCIM/Camera/b.jpg.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + " like ? ", new String[]{path + File.separator + "%"}, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            }
            int columnIndexId;
            int columnIndexPath;
            int columnIndexDate;
            if (cursor.moveToFirst()) {
                columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                columnIndexDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
                do {
                    ThumbnailBean thumbnailBean = new ThumbnailBean();
                    int id = cursor.getInt(columnIndexId);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    thumbnailBean.setUri(uri.getPath());
                    thumbnailBean.setPath(cursor.getString(columnIndexPath));
                    thumbnailBean.setDate(cursor.getLong(columnIndexDate));
                    //过滤gif图片
                    if (MediaFile.isGifFileType(thumbnailBean.getPath())) {
                        continue;
                    }

                    if (MediaFile.isJPGFileType(thumbnailBean.getPath())) {
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeJpg());
                    } else if (MediaFile.isPNGFileType(thumbnailBean.getPath())) {
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypePng());
                    } else {
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTYPE_OTHER_IMAGE());
                    }
                    thumbnails.add(thumbnailBean);
                } while (cursor.moveToNext());
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    /**
     * Folds each video folder into the image folder of the same directory and merges everything
     * into one list ordered by cover date, newest first. Matched video folders are removed from
     * videoFolders, so the caller's list is modified. Image folders whose cover becomes a newer
     * video are taken out, re-sorted and merged back, because a newer cover can put them out of
     * order.
     */
    private static ArrayList<ImageFolder> doUniformData(ArrayList<ImageFolder> imageFolders, ArrayList<ImageFolder> videoFolders, HashMap<String, Integer> hashMap) {
        // A null list on either side returns the other list unchanged, without merging or
        // combining folders.
        if (videoFolders == null) {
            return imageFolders;
        }
        if (imageFolders == null) {
            return videoFolders;
        }
        int videoFolderSize = videoFolders.size();
        Set<String> keySet = hashMap.keySet();
        ArrayList<ImageFolder> commonImageFolders = new ArrayList<>();
        for (int i = 0; i < videoFolderSize; i++) {
            ImageFolder videoImageFolder = videoFolders.get(i);
            ThumbnailBean videoThumbnailBean = videoImageFolder.getFirstThumbnailBean();
            String videoDir = videoImageFolder.getDir();
            // A video folder matches when its dir equals the cover directory of some image folder,
            // as recorded in hashMap.
            if (keySet.contains(videoDir)) {
                int index = hashMap.get(videoDir);
                ImageFolder imageFolder = imageFolders.get(index);
                ThumbnailBean imageThumbnailBean = imageFolder.getFirstThumbnailBean();
                // A newer video cover replaces the image cover. The folder is then recorded in
                // commonImageFolders because its position in the date order may no longer hold.
                // With an older video cover, the folder keeps its cover and its place.
                if (videoThumbnailBean.getDate() > imageThumbnailBean.getDate()) {
                    imageFolder.setFirstThumbnailBean(videoThumbnailBean);
                    commonImageFolders.add(imageFolder);
                }
                // The counts are added whether or not the cover changed; for example, 10 images
                // and 3 videos give 13.
                int commonFolderCount = imageFolder.getCount() + videoImageFolder.getCount();
                imageFolder.setCount(commonFolderCount);
                // Removing the matched video folder shifts later elements left, so the size is
                // reduced and i is stepped back to revisit the same index. The indices in hashMap
                // stay valid because imageFolders is not changed until after this loop.
                videoFolders.remove(i);
                videoFolderSize--;
                i--;
            }
        }
        // When no cover changed, imageFolders keeps its order and only the unmatched video folders
        // need merging in.
        if (commonImageFolders.size() == 0) {
            return doFolderDataAlgorithm(imageFolders, videoFolders);
        }
        // removeAll takes the changed folders out of imageFolders using ImageFolder equality. They
        // are then sorted newest first by their new covers and merged back into the rest, and that
        // result is merged with the unmatched video folders.
        imageFolders.removeAll(commonImageFolders);
        quickSort(commonImageFolders, 0, commonImageFolders.size() - 1);
        ArrayList<ImageFolder> mixImageFolders = doFolderDataAlgorithm(imageFolders, commonImageFolders);
        return doFolderDataAlgorithm(mixImageFolders, videoFolders);
    }

    /**
     * Merges two lists, each ordered newest cover first, into one such list by comparing cover
     * dates at the read positions start (into A) and end (into B). On equal dates, B's folder goes
     * first. If one list is empty or null, the other list object itself is returned, not a copy;
     * if both are empty, B is returned. For example, A dates 90, 50 and B date 70 give 90, 70, 50.
     */
    private static ArrayList<ImageFolder> doFolderDataAlgorithm(ArrayList<ImageFolder> imageFolderArrayListA, ArrayList<ImageFolder> imageFolderArrayListB) {
        int lengthA = imageFolderArrayListA == null ? 0 : imageFolderArrayListA.size();
        int lengthB = imageFolderArrayListB == null ? 0 : imageFolderArrayListB.size();
        int length = lengthA + lengthB;
        ArrayList<ImageFolder> imageFolderArrayList = new ArrayList<>(length);
        int start = 0;
        int end = 0;
        if (lengthA == 0) {
            return imageFolderArrayListB;
        }
        if (lengthB == 0) {
            return imageFolderArrayListA;
        }
        // Each pass appends exactly one folder. Once one side is used up, the remaining folders
        // come from the other side in their existing order.
        for (int i = 0; i < length; i++) {
            if (start == lengthA) {
                imageFolderArrayList.add(imageFolderArrayListB.get(end));
                end++;
            } else {
                if (end == lengthB) {
                    imageFolderArrayList.add(imageFolderArrayListA.get(start));
                    start++;
                } else {
                    final ImageFolder imageFolderA = imageFolderArrayListA.get(start);
                    final ThumbnailBean thumbnailBeanA = imageFolderA.getFirstThumbnailBean();
                    final long aDate = thumbnailBeanA.getDate();
                    final ImageFolder imageFolderB = imageFolderArrayListB.get(end);
                    final ThumbnailBean thumbnailBeanB = imageFolderB.getFirstThumbnailBean();
                    final long bDate = thumbnailBeanB.getDate();

                    if (aDate > bDate) {
                        imageFolderArrayList.add(imageFolderArrayListA.get(start));
                        start++;
                    } else {
                        imageFolderArrayList.add(imageFolderArrayListB.get(end));
                        end++;
                    }
                }
            }
        }
        return imageFolderArrayList;
    }

    /**
     * Sorts the inclusive range start..end in place by cover date, newest first, recursing on both
     * sides of the pivot position returned by partition. A single-element range, or an empty list
     * where end is -1, does nothing.
     */
    public static void quickSort(ArrayList<ImageFolder> unsortedImageFolders, int start, int end) {
        int i = start, j = end, mid = 0;
        if (i < j) {
            mid = partition(unsortedImageFolders, i, j);
            quickSort(unsortedImageFolders, i, mid - 1);
            quickSort(unsortedImageFolders, mid + 1, j);
        }
    }

    /**
     * Partitions with the first element as pivot and a moving hole. From the right, it skips
     * folders no newer than the pivot and moves the first newer one into the hole at i. From the
     * left, it skips folders no older and moves the first older one into the hole at j. The pivot
     * fills the last hole, and its index is returned; dates to its left are newer or equal, dates
     * to its right older or equal. For dates 50, 80, 20 the list becomes 80, 50, 20 and 1 is
     * returned.
     */
    public static int partition(ArrayList<ImageFolder> unsortedImageFolders, int i, int j) {
        ImageFolder imageFolder = unsortedImageFolders.get(i);
        while (i < j) {
            while (i < j && unsortedImageFolders.get(j).getFirstThumbnailBean().getDate() <= imageFolder.getFirstThumbnailBean().getDate()) {
                j--;
            }
            unsortedImageFolders.set(i, unsortedImageFolders.get(j));
            while (i < j && unsortedImageFolders.get(i).getFirstThumbnailBean().getDate() >= imageFolder.getFirstThumbnailBean().getDate()) {
                i++;
            }
            unsortedImageFolders.set(j, unsortedImageFolders.get(i));
        }
        unsortedImageFolders.set(i, imageFolder);

        return i;
    }

    /**
     * A maxLength of 0 lets videos of any length through.
     */
    public static ArrayList<ThumbnailBean> getThumbnailBeanFromPath(Context context, String path) {
        return getThumbnailBeanFromPath(context, path, 0L);
    }

    /**
     * Mixed list for one directory. Images and videos are loaded separately, each newest first,
     * then merged by date, with videos going first on equal dates because they are passed as B.
     */
    public static ArrayList<ThumbnailBean> getThumbnailBeanFromPath(Context context, String path, long maxLength) {
        ArrayList<ThumbnailBean> imageThumbnailBeans = getImageThumbnailFromPath(context, path);
        ArrayList<ThumbnailBean> videoThumbnailBeans = getVideoThumbnailFromPath(context, path, maxLength);
        return doThumbnailBeanAlgorithm(imageThumbnailBeans, videoThumbnailBeans);
    }

    /**
     * Lists images under a directory prefix, or all images when path is empty, GIFs included. Rows
     * are skipped when the file no longer exists or MediaFile does not take it as an image. The
     * DATE_TAKEN descending order is what the date merge in doThumbnailBeanAlgorithm expects.
     */
    public static ArrayList<ThumbnailBean> getImageThumbnailFromPath(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ThumbnailBean> thumbnails = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.ORIENTATION};
            if (TextUtils.isEmpty(path)) {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            } else {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + " like ? ", new String[]{path + File.separator + "%"}, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            }
            // With no cursor, the empty list is returned.
            if (cursor != null) {
                int columnIndexId;
                int columnIndexPath;
                int columnIndexDate;
                if (cursor.moveToFirst()) {
                    columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    columnIndexDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                    cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
                    do {
                        ThumbnailBean thumbnailBean = new ThumbnailBean();
                        int id = cursor.getInt(columnIndexId);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        thumbnailBean.setUri(uri.getPath());
                        String tempPath = cursor.getString(columnIndexPath);
                        if (checkImageError(tempPath)) {
                            continue;
                        }
                        thumbnailBean.setPath(tempPath);
                        thumbnailBean.setDate(cursor.getLong(columnIndexDate));

                        if (MediaFile.isGifFileType(thumbnailBean.getPath())) {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeGif());
                        } else if (MediaFile.isJPGFileType(thumbnailBean.getPath())) {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeJpg());
                        } else if (MediaFile.isPNGFileType(thumbnailBean.getPath())) {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTypePng());
                        } else {
                            thumbnailBean.setType(MediaTypeUtil.getInstance().getTYPE_OTHER_IMAGE());
                        }

                        thumbnails.add(thumbnailBean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    /**
     * Lists videos under a directory prefix, or all videos when path is empty, skipping missing or
     * non-video files. maxLength is compared with the MediaStore DURATION value, which is in
     * milliseconds.
     */
    private static ArrayList<ThumbnailBean> getVideoThumbnailFromPath(Context context, String path, long maxLength) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ThumbnailBean> thumbnails = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DURATION};
            if (TextUtils.isEmpty(path)) {
                cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            } else {
                cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.DATA + " like ? ", new String[]{path + File.separator + "%"}, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            }
            if (cursor != null) {
                int columnIndexId;
                int columnIndexPath;
                int columnIndexDate;
                int columnIndexDuration;
                if (cursor.moveToFirst()) {
                    columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    columnIndexDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                    columnIndexDuration = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                    do {
                        ThumbnailBean thumbnailBean = new ThumbnailBean();
                        int id = cursor.getInt(columnIndexId);
                        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                        thumbnailBean.setUri(uri.getPath());
                        String tempPath = cursor.getString(columnIndexPath);
                        if (checkVideoError(tempPath)) {
                            continue;
                        }
                        thumbnailBean.setPath(tempPath);
                        thumbnailBean.setDate(cursor.getLong(columnIndexDate));
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeVideo());

                        long duration = cursor.getLong(columnIndexDuration);
                        // A video is kept only if its duration is positive and either maxLength is
                        // 0 or less or the duration is at most maxLength. For example, with
                        // maxLength 15000 a 20000 ms clip is dropped, and a clip of duration 0 is
                        // always dropped.
                        if (duration> 0) {
                            thumbnailBean.setDuration(duration);
                            if (maxLength<=0||duration<=maxLength) {
                                thumbnails.add(thumbnailBean);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    /**
     * Same newest-first merge as doFolderDataAlgorithm, applied to the beans' own dates. Callers
     * pass images as A and videos as B, so a video precedes an image with the same date. An empty
     * or null side makes the method return the other list object directly.
     */
    private static ArrayList<ThumbnailBean> doThumbnailBeanAlgorithm(ArrayList<ThumbnailBean> thumbnailBeanArrayListA, ArrayList<ThumbnailBean> thumbnailBeanArrayListB) {
        int lengthA = thumbnailBeanArrayListA == null ? 0 : thumbnailBeanArrayListA.size();
        int lengthB = thumbnailBeanArrayListB == null ? 0 : thumbnailBeanArrayListB.size();
        int length = lengthA + lengthB;
        ArrayList<ThumbnailBean> thumbnailBeanArrayList = new ArrayList<>(length);
        int start = 0;
        int end = 0;
        if (lengthA == 0) {
            return thumbnailBeanArrayListB;
        }
        if (lengthB == 0) {
            return thumbnailBeanArrayListA;
        }
        for (int i = 0; i < length; i++) {
            if (start == lengthA) {
                thumbnailBeanArrayList.add(thumbnailBeanArrayListB.get(end));
                end++;
            } else {
                if (end == lengthB) {
                    thumbnailBeanArrayList.add(thumbnailBeanArrayListA.get(start));
                    start++;
                } else {
                    final ThumbnailBean b = thumbnailBeanArrayListB.get(end);
                    long bDate = b.getDate();
                    final ThumbnailBean a = thumbnailBeanArrayListA.get(start);
                    long aDate = a.getDate();

                    if (aDate > bDate) {
                        thumbnailBeanArrayList.add(thumbnailBeanArrayListA.get(start));
                        start++;
                    } else {
                        thumbnailBeanArrayList.add(thumbnailBeanArrayListB.get(end));
                        end++;
                    }
                }
            }
        }
        return thumbnailBeanArrayList;
    }


    /**
     * Single-type listing of one bucket. The video branch applies no duration limit, and the image
     * branch includes GIFs.
     */
    public static ArrayList<ThumbnailBean> getThumbnailBeanFromBucketId(Context context, String bucketId, boolean isVideo) {
        if (isVideo) {
            return getVideoThumbnailBeanFromBucketId(context, bucketId);
        } else {
            return getImageThumbnailBeanFromBucketId(context, bucketId);
        }
    }

    /**
     * The literal 0 is widened to long and means no duration limit.
     */
    public static ArrayList<ThumbnailBean> getThumbnailBeanFromPath(Context context, String path, boolean isVideo) {
        return getThumbnailBeanFromPath(context, path, 0, isVideo);
    }

    /**
     * Loads only one media type. Videos honour maxLength; images ignore it.
     */
    public static ArrayList<ThumbnailBean> getThumbnailBeanFromPath(Context context, String path, long maxLength, boolean isVideo) {
        if (isVideo) {
            return getVideoThumbnailFromPath(context, path, maxLength);
        } else {
            return getImageThumbnailFromPath(context, path);
        }
    }

    /**
     * -1 is at or below 0, so it also means no duration limit.
     */
    public static ArrayList<ThumbnailBean> getThumbnailBeanFromBucketId(Context context, String bucketId) {
        return getThumbnailBeanFromBucketId(context, bucketId, -1L);
    }

    /**
     * Mixed list of one bucket: images including GIFs, plus videos within maxTimeLimit, merged
     * newest first with videos first on equal dates.
     */
    public static ArrayList<ThumbnailBean> getThumbnailBeanFromBucketId(Context context, String bucketId, long maxTimeLimit) {
        ArrayList<ThumbnailBean> imageThumbnailBeans = getImageThumbnailBeanFromBucketId(context, bucketId);
        ArrayList<ThumbnailBean> videoThumbnailBeans = getVideoThumbnailBeanFromBucketId(context, bucketId, maxTimeLimit);
        return doThumbnailBeanAlgorithm(imageThumbnailBeans, videoThumbnailBeans);
    }

    /**
     * GIFs are included.
     */
    public static ArrayList<ThumbnailBean> getImageThumbnailBeanFromBucketId(Context context, String bucketId) {
        return getImageThumbnailBeanFromBucketId(context, bucketId, true);
    }

    /**
     * Lists the images of one bucket, matched exactly on BUCKET_ID and ordered by DATE_TAKEN
     * descending, then _ID ascending. An empty bucketId returns an empty list without querying.
     * Rows whose file is missing or is not an image per MediaFile are skipped. GIFs are skipped as
     * well when isGif is false, and otherwise typed as GIF.
     */
    public static ArrayList<ThumbnailBean> getImageThumbnailBeanFromBucketId(Context context, String bucketId, boolean isGif) {
        Cursor cursor = null;
        ArrayList<ThumbnailBean> thumbnails = new ArrayList<>();
        if (TextUtils.isEmpty(bucketId)) {
            return thumbnails;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.ORIENTATION};
            // The bucket id is passed as a bound argument to "= ?" rather than concatenated into
            // the selection text.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.BUCKET_ID + " = ? ", new String[]{bucketId}, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            if (cursor == null) {
                return thumbnails;
            }
            int columnIndexId;
            int columnIndexPath;
            int columnIndexDate;
            if (cursor.moveToFirst()) {
                columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                columnIndexDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
                do {
                    ThumbnailBean thumbnailBean = new ThumbnailBean();
                    int id = cursor.getInt(columnIndexId);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    thumbnailBean.setUri(uri.getPath());

                    String tempPath = cursor.getString(columnIndexPath);
                    if (checkImageError(tempPath)) {
                        continue;
                    }
                    thumbnailBean.setPath(tempPath);
                    thumbnailBean.setDate(cursor.getLong(columnIndexDate));
                    //过滤gif图片
                    if (MediaFile.isGifFileType(thumbnailBean.getPath())) {
                        if (!isGif) {
                            continue;
                        }
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeGif());
                    } else if (MediaFile.isJPGFileType(thumbnailBean.getPath())) {
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeJpg());
                    } else if (MediaFile.isPNGFileType(thumbnailBean.getPath())) {
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypePng());
                    } else {
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTYPE_OTHER_IMAGE());
                    }
                    thumbnails.add(thumbnailBean);
                } while (cursor.moveToNext());
            }
            return thumbnails;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    public static ArrayList<ThumbnailBean> getVideoThumbnailBeanFromBucketId(Context context, String bucketId) {
        return getVideoThumbnailBeanFromBucketId(context, bucketId, 0L);
    }

    /**
     * A maxLength at or below 0 means no limit; otherwise a video is kept only if its duration is
     * at most maxLength.
     */
    private static ArrayList<ThumbnailBean> getVideoThumbnailBeanFromBucketId(Context context, String bucketId, long maxLength) {
        Cursor cursor = null;
        ArrayList<ThumbnailBean> thumbnails = new ArrayList<>();
        if (TextUtils.isEmpty(bucketId)) {
            return thumbnails;
        }
        try {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DURATION};
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.MediaColumns.BUCKET_ID + " = ? ", new String[]{bucketId}, MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " ASC");
            if (cursor == null) {
                return thumbnails;
            }
            int columnIndexId;
            int columnIndexPath;
            int columnIndexDate;
            int columnIndexDuration;
            if (cursor.moveToFirst()) {
                columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                columnIndexDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                columnIndexDuration = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                do {
                    ThumbnailBean thumbnailBean = new ThumbnailBean();
                    int id = cursor.getInt(columnIndexId);
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    thumbnailBean.setUri(uri.getPath());

                    String tempPath = cursor.getString(columnIndexPath);
                    // Skipped rows are logged at debug level with their path.
                    if (checkVideoError(tempPath)) {
                        Log.d(TAG, "error video path = " + tempPath);
                        continue;
                    }
                    thumbnailBean.setPath(tempPath);
                    long duration = cursor.getLong(columnIndexDuration);
                    // Duration, date and type are filled in only for rows that pass the length
                    // filter, and only those rows are added. A non-positive duration always
                    // excludes the row.
                    if (duration > 0 && (maxLength <= 0 || duration <= maxLength)) {
                        thumbnailBean.setDuration(duration);
                        thumbnailBean.setDate(cursor.getLong(columnIndexDate));
                        thumbnailBean.setType(MediaTypeUtil.getInstance().getTypeVideo());
                        thumbnails.add(thumbnailBean);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }

    /**
     * Returns true when the row should be skipped: either the file does not exist on disk, or
     * MediaFile does not classify the path as an image.
     */
    private static boolean checkImageError(String portraitPath) {
        File file = new File(portraitPath);
        if (!file.exists()) {
            return true;
        }
        return !MediaFile.isImageFile(portraitPath);
    }

    /**
     * Same test for videos, using MediaFile.isVideoFile: true means the file is missing or is not
     * taken as a video.
     */
    private static boolean checkVideoError(String portraitPath) {
        File file = new File(portraitPath);
        if (!file.exists()) {
            return true;
        }
        return !MediaFile.isVideoFile(portraitPath);
    }
}

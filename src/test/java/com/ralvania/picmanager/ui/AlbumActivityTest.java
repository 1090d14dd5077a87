/*
 * Covers the photo and video vaults: files placed in DCIM or Movies and registered in an in-memory
 * MediaStore provider are chosen in ImageSelectorActivity and handed back to AlbumActivity as an
 * activity result; photos are then stored under PATH_IMAGE and PATH_ENCODE_ORIGINAL. The helpers
 * chain openAlbum, openPicker and encrypt in that order, each waiting for a list to fill before
 * the next step, and SPUtils' encode count tracks every add, delete and restore. Native graphics
 * mode lets the preview test draw the SubsamplingScaleImageView and read a real pixel.
 */
package com.ralvania.picmanager.ui;

import static cn.shijihaiwai.browser.StartApp.await;
import static cn.shijihaiwai.browser.StartApp.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.dialog.VipDialog;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galdalix.browser.activity.MainActivity;
import com.meltenix.imagepicker.ImageSelectorActivity;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.ImageSelector;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.ui.fragment.PicFragment;
import com.ralvania.picmanager.ui.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Adding photos and videos to an album through the picker, viewing, restoring and deleting
 * them, and the free-tier limit, from the 私密文件 page on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SPUtils.setPassReslut(app, true);
        // The folder holding PATH_IMAGE is deleted so counts and lists start empty, and Media is
        // registered under the media authority so MediaStore queries reach it.
        FileUtils.deleteFileIfExits(new File(PathUtils.PATH_IMAGE).getParent());
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @Test
    public void pickedPhotoIsEncryptedListedPreviewedAndRestored() throws Exception {
        File photo = addPhoto("a.png", 0xFFFF0000);
        byte[] plain = Files.readAllBytes(photo.toPath());
        AlbumActivity album = openAlbum("照片", "默认相册");
        pickAndEncrypt(album, 1, true);

        // The encoded copy is named by the MD5 of the original path: it keeps the length but not
        // the bytes, the original is gone, an entry exists under PATH_IMAGE/默认相册 and the count is
        // 1.
        String name = MD5Utils.encode(photo.getPath());
        File encoded = new File(PathUtils.PATH_ENCODE_ORIGINAL, name);
        assertFalse(photo.exists());
        assertEquals(plain.length, encoded.length());
        assertFalse(Arrays.equals(plain, Files.readAllBytes(encoded.toPath())));
        assertTrue(new File(PathUtils.PATH_IMAGE + "/默认相册", name).exists());
        assertEquals(1, SPUtils.getEncodeNum(app));
        RecyclerView list = album.findViewById(R.id.album_list);
        assertEquals("a.png", ((TextView) list.getChildAt(0).findViewById(R.id.iv_title)).getText().toString());

        // Tapping the row opens the preview; the draw is retried until the centre pixel is opaque
        // red, 0xFFFF0000 as addPhoto filled it, which shows the decrypted image is on screen.
        list.getChildAt(0).performClick();
        idle();
        SubsamplingScaleImageView preview = album.findViewById(R.id.id_iv_image);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(preview.getWidth() > 0 && preview.getHeight() > 0);
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            preview.draw(new Canvas(shown));
            return shown.getPixel(preview.getWidth() / 2, preview.getHeight() / 2) == 0xFFFF0000;
        });
        // Back closes the preview rather than the activity.
        album.onBackPressed();
        assertEquals(View.GONE, album.findViewById(R.id.album_preview).getVisibility());

        // Restoring all after btn_ok returns the exact bytes to the original path and removes both
        // the encoded file and the album entry.
        album.findViewById(R.id.album_select).performClick();
        album.findViewById(R.id.album_check_all).performClick();
        album.findViewById(R.id.album_restore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> list.getChildCount() == 0);
        assertArrayEquals(plain, Files.readAllBytes(photo.toPath()));
        assertFalse(encoded.exists());
        assertFalse(new File(PathUtils.PATH_IMAGE + "/默认相册", name).exists());
        assertEquals(0, SPUtils.getEncodeNum(app));
    }

    @Test
    public void videoAlbumTakesOnlyVideosAndPlaysTheDecryptedCopy() throws Exception {
        // A photo is added as well, yet the picker shows 1 item, so the video album offers only
        // videos.
        addPhoto("a.png", 0xFFFF0000);
        File clip = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "not really a video".getBytes());
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4");
        AlbumActivity album = openAlbum("视频", "默认视频");
        pickAndEncrypt(album, 1, false);
        // With hide false the dialog_ok button is tapped, and the clip stays where it was.
        assertTrue(clip.exists());

        RecyclerView list = album.findViewById(R.id.album_list);
        // Playback uses the decrypted copy at getTempPath for the clip's MD5; the test waits for
        // it to exist, then checks the video path and that its bytes match the clip.
        File temp = new File(PathUtils.getTempPath(MD5Utils.encode(clip.getPath())));
        await(temp::exists);
        list.getChildAt(0).performClick();
        idle();
        VideoView video = album.findViewById(R.id.id_video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(temp.getPath(), shadowOf(video).getVideoPath());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(temp.toPath()));
    }

    @Test
    public void freeTierRefusesTheSixthItem() throws Exception {
        // Six photos, each a different solid colour; the free tier lets 5 be picked, so tapping
        // the sixth gives the limit toast.
        for (int i = 0; i < 6; i++) {
            addPhoto(i + ".png", 0xFF000000 + i);
        }
        AlbumActivity album = openAlbum("照片", "默认相册");
        ImageSelectorActivity picker = openPicker(album, 5, 6);
        RecyclerView grid = picker.findViewById(com.meltenix.imagepicker.R.id.selector_grid);
        for (int i = 0; i < 6; i++) {
            grid.getChildAt(i).performClick();
        }
        assertEquals("最多只能选择5个文件", ShadowToast.getTextOfLatestToast());
        // Only the 5 accepted photos are encrypted, and the count is 5.
        encrypt(album, picker, false);
        RecyclerView list = album.findViewById(R.id.album_list);
        await(() -> list.getChildCount() == 5);
        assertEquals(5, SPUtils.getEncodeNum(app));

        // At the limit, add starts no picker and shows a VipDialog, the last fragment in the
        // fragment manager.
        album.findViewById(R.id.album_add).performClick();
        idle();
        assertNull(shadowOf(album).getNextStartedActivity());
        Fragment vip = album.getSupportFragmentManager().getFragments().get(album.getSupportFragmentManager().getFragments().size() - 1);
        assertTrue(vip instanceof VipDialog);

        // Deleting one item brings the count to 4; the picker then opens with max 1, 5 minus 4,
        // and still shows all 6 photos, since with hide false the originals stayed in place.
        album.findViewById(R.id.album_select).performClick();
        list.getChildAt(0).performClick();
        album.findViewById(R.id.album_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> list.getChildCount() == 4);
        assertEquals(4, SPUtils.getEncodeNum(app));
        openPicker(album, 1, 6);
    }

    private ImageSelectorActivity openPicker(AlbumActivity album, int max, int shown) throws Exception {
        album.findViewById(R.id.album_add).performClick();
        Intent pick = shadowOf(album).getNextStartedActivity();
        // The album puts the remaining room in MAX_SELECT_COUNT; -1 as the default makes a missing
        // extra fail the check.
        assertEquals(max, pick.getIntExtra(ImageSelector.MAX_SELECT_COUNT, -1));
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(com.meltenix.imagepicker.R.id.selector_grid);
        // The grid fills asynchronously, so the wait is for the expected item count, not just the
        // first row.
        await(() -> grid.getChildCount() == shown);
        return picker;
    }

    private void pickAndEncrypt(AlbumActivity album, int count, boolean hide) throws Exception {
        // The first grid item is picked with max 5, and the album must then list exactly one row.
        ImageSelectorActivity picker = openPicker(album, 5, count);
        RecyclerView grid = picker.findViewById(com.meltenix.imagepicker.R.id.selector_grid);
        grid.getChildAt(0).performClick();
        encrypt(album, picker, hide);
        RecyclerView list = album.findViewById(R.id.album_list);
        await(() -> list.getChildCount() == 1);
    }

    private void encrypt(AlbumActivity album, ImageSelectorActivity picker, boolean hide) {
        picker.findViewById(com.meltenix.imagepicker.R.id.selector_confirm).performClick();
        // Confirming must finish the picker with RESULT_OK; that result is handed to the album
        // through receiveResult with the picker's intent as the request.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(album).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        // hide picks dialog_cancel, after which the photo test finds the original deleted;
        // otherwise dialog_ok, after which originals stay in place.
        ShadowDialog.getLatestDialog().findViewById(hide ? com.meltenix.imagepicker.R.id.dialog_cancel
                : com.meltenix.imagepicker.R.id.dialog_ok).performClick();
    }

    private AlbumActivity openAlbum(String tab, String name) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 视频 uses VideoFragment and any other tab PicFragment; the album row must appear before it
        // can be clicked.
        View page = StartApp.privateTab(main, tab, tab.equals("视频") ? VideoFragment.class : PicFragment.class);
        await(() -> StartApp.findText(page, name) != null);
        StartApp.row(page, name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private File addPhoto(String name, int color) throws Exception {
        // Writes a 40 by 30 PNG in the given colour under DCIM/Camera and registers it as an
        // image.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/png");
        return file;
    }

    private void insert(Uri uri, File file, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // bucket_id is the parent path's hashCode, so files in one folder share a bucket; duration
        // is written for images too, since both tables have the column.
        values.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().hashCode());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.Video.VideoColumns.DURATION, 5000);
        app.getContentResolver().insert(uri, values);
    }

    /** MediaStore's images and videos: the rows the test inserts, queried with the app's SQL. */
    public static class Media extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) gives a database held in memory, so each provider
            // instance starts empty.
            db = SQLiteDatabase.create(null);
            // Both tables share one schema: the columns insert writes, plus orientation.
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("create table " + table + " (_id integer primary key autoincrement, _data text, bucket_id text,"
                        + " bucket_display_name text, datetaken integer, orientation integer, mime_type text, duration integer)");
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI, so the caller gets an item URI back.
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

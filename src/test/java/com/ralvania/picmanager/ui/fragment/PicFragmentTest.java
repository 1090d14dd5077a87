/*
 * Drives the photo tab's album list inside MainActivity on a tall 360 by 1200 dp screen. setUp
 * deletes the image root's parent directory, starts the activity, opens the tab and waits for the
 * default album. lock writes a small file under DCIM and encrypts it into an album through
 * EncryptHelper. Covers are stored with ThumbMd5Util, keyed by the MD5 of the album path. reload
 * pauses and resumes the activity before the tests wait for the list to show a change. Each test
 * then works row menus and dialogs and checks disk, stored keys and counts.
 */
package com.ralvania.picmanager.ui.fragment;

import static cn.shijihaiwai.browser.StartApp.await;
import static cn.shijihaiwai.browser.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.meltenix.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.meltenix.imagepicker.dbHelper.EncryptHelper;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.dbHelper.threadpools.ThreadPoolMgr;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;
import com.meltenix.imagepicker.utils.ThumbMd5Util;
import com.ralvania.picmanager.ui.SetThumbActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The 照片 tab's album list: default album, create, rename, delete and the album cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class PicFragmentTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private View page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SPUtils.setPassReslut(app, true);
        // The parent, not PATH_IMAGE itself, is deleted, so albums from an earlier test are gone
        // too.
        FileUtils.deleteFileIfExits(new File(PathUtils.PATH_IMAGE).getParent());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        page = StartApp.privateTab(controller.get(), "照片", PicFragment.class);
        // The list fills asynchronously, so setUp waits for the default album to appear.
        await(() -> StartApp.findText(page, "默认相册") != null);
    }

    @Test
    public void albumsAreCreatedRenamedAndDeletedWithTheirItems() throws Exception {
        assertTrue(new File(PathUtils.PATH_IMAGE, "默认相册").isDirectory());
        // Two items: the default album and the ＋ 新建 row that create clicks.
        assertEquals(2, list().getAdapter().getItemCount());
        create("旅行");
        create("a.b");
        create("旅行");
        // A dotted name and a repeated name both fall back to a default name, numbered when taken.
        // So three creates give 旅行, 图片相册 and 图片相册1, and 2 + 3 = 5 items.
        assertTrue(new File(PathUtils.PATH_IMAGE, "旅行").isDirectory());
        assertTrue(new File(PathUtils.PATH_IMAGE, "图片相册").isDirectory());
        assertTrue(new File(PathUtils.PATH_IMAGE, "图片相册1").isDirectory());
        assertEquals(5, list().getAdapter().getItemCount());

        menu("默认相册", R.id.id_tv_delete);
        assertEquals("抱歉，默认相册禁止删除", ShadowToast.getTextOfLatestToast());

        String trip = PathUtils.PATH_IMAGE + "/旅行";
        ThumbnailBean first = lock("1.jpg", trip);
        lock("2.jpg", trip);
        lock("3.jpg", PathUtils.PATH_IMAGE + "/默认相册");
        // Sets 旅行's cover to its first item; both keys are MD5s of paths.
        ThumbMd5Util.saveThumb(MD5Utils.encode(trip), MD5Utils.encode(first.getPath()));
        reload();
        // 2 photos is 旅行's count; the default album holds only 3.jpg.
        await(() -> StartApp.findText(page, "2张照片") != null);

        menu("旅行", R.id.id_tv_rename);
        StartApp.nameFolder("游记");
        String notes = PathUtils.PATH_IMAGE + "/游记";
        assertFalse(new File(trip).exists());
        // Renaming carries the cover key over to the new path's MD5 and clears the old one.
        assertEquals(MD5Utils.encode(first.getPath()), ThumbMd5Util.getThumb(MD5Utils.encode(notes), ""));
        assertEquals("", ThumbMd5Util.getThumb(MD5Utils.encode(trip), ""));
        await(() -> StartApp.findText(page, "游记") != null);

        menu("游记", R.id.id_tv_delete);
        // Deleting an album other than the default asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> StartApp.findText(page, "游记") == null);
        assertFalse(new File(notes).exists());
        // Deleting the album removes its items' encrypted originals, their shared-preference
        // entries and its cover key. Of three locked photos, only 3.jpg in the default album
        // remains, hence an encode count of 1.
        assertFalse(new File(PathUtils.PATH_ENCODE_ORIGINAL, MD5Utils.encode(first.getPath())).exists());
        assertNull(SpMd5Util.getObjectFromShare(app, MD5Utils.encode(first.getPath())));
        assertEquals("", ThumbMd5Util.getThumb(MD5Utils.encode(notes), ""));
        assertEquals(1, SPUtils.getEncodeNum(app));
    }

    @Test
    public void chosenCoverIsDecodedForTheAlbumTile() throws Exception {
        String album = PathUtils.PATH_IMAGE + "/默认相册";
        lock("1.jpg", album);
        lock("2.jpg", album);
        reload();
        await(() -> StartApp.findText(page, "2张照片") != null);
        menu("默认相册", R.id.id_tv_set_theme);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        SetThumbActivity covers = Robolectric.buildActivity(SetThumbActivity.class, intent).setup().get();
        RecyclerView grid = covers.findViewById(R.id.it_rv_album);
        await(() -> grid.getChildCount() == 2);
        // the second item, so that a tile showing its first item instead fails
        grid.getChildAt(1).performClick();
        ArrayList<ThumbnailBean> items = ((AlbumDecoderAdapter) grid.getAdapter()).getData();
        // The cover is stored as the MD5 of the second item's path.
        assertEquals(MD5Utils.encode(items.get(1).getPath()), ThumbMd5Util.getThumb(MD5Utils.encode(album), ""));

        covers.finish();
        File firstTemp = new File(items.get(0).getTempPath());
        File coverTemp = new File(items.get(1).getTempPath());
        ThreadPoolExecutor decoder = (ThreadPoolExecutor) ThreadPoolMgr.getInstance().getThreadPool();
        // Waits until both temp files exist and the decoder pool is idle, so no late decode can
        // recreate firstTemp after it is deleted.
        await(() -> firstTemp.exists() && coverTemp.exists() && decoder.getActiveCount() == 0 && decoder.getQueue().isEmpty());
        firstTemp.delete();
        coverTemp.delete();
        reload();
        // After reload only the chosen cover is decoded again; firstTemp stays absent.
        await(coverTemp::exists);
        assertFalse(firstTemp.exists());
    }

    private ThumbnailBean lock(String name, String album) throws Exception {
        // Source files go under DCIM in external storage, with their name in the content so each
        // one differs.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("photo " + name).getBytes());
        ThumbnailBean bean = new ThumbnailBean();
        bean.setPath(file.getPath());
        return EncryptHelper.getInstance().encrypt(app, bean, album, true);
    }

    private void create(String name) throws Exception {
        row("＋ 新建").performClick();
        StartApp.nameFolder(name);
    }

    private void menu(String album, int item) {
        row(album).findViewById(R.id.pic_do_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Lets the menu action's main-thread work run before the caller checks results.
        idle();
    }

    private void reload() {
        // Pausing and resuming the activity is how the tests make the list pick up files changed
        // behind it.
        controller.pause().resume();
    }

    private RecyclerView list() {
        return page.findViewById(R.id.pic_fragment_list);
    }

    private View row(String text) {
        return StartApp.row(list(), text);
    }
}

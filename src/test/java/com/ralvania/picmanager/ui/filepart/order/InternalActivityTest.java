/*
 * Opens the storage browser the way the app does. A document album screen is built from an intent,
 * its add button shows a source list, and index 7 of that list starts InternalActivity. The
 * started intent is kept both to build the browser and to hand its result back. setUp writes three
 * files whose names, sizes and modification times each give a different order, so every sort
 * option yields a distinct list. Helpers open the sort menu, read the visible row names, and find
 * a row by name after idling the main looper.
 */
package com.ralvania.picmanager.ui.filepart.order;

import static cn.shijihaiwai.browser.StartApp.await;
import static cn.shijihaiwai.browser.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.doc.DocLockModel;
import com.ralvania.picmanager.ui.AlbumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage browser a document folder opens to pick files: sorting, the floating menu,
 * copy and paste, and locking the checked files.
 */
@RunWith(RobolectricTestRunner.class)
public class InternalActivityTest {
    private AlbumActivity folder;
    private Intent request;
    private InternalActivity browser;

    @Before
    public void setUp() throws Exception {
        SPUtils.setPassReslut(RuntimeEnvironment.getApplication(), true);
        // Deletes and recreates the document store so the album starts empty; the later wait for
        // exactly one document row depends on it.
        FileUtils.deleteFileIfExits(PathUtils.PATH_DOCUMENT);
        DocLockModel.initDocFile();
        File dir = new File(PathUtils.PATH_DOCUMENT_DIR, "默认相册");
        dir.mkdirs();
        // b: 300 bytes, oldest; a: 100 bytes, newest; C: 200 bytes, in between.
        write("b.txt", 300, 1_000_000L);
        write("a.txt", 100, 3_000_000L);
        write("C.txt", 200, 2_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("select_folder", dir.getPath()).putExtra("select_name", "默认相册")
                .putExtra("select_video", false).putExtra("is_single_folder", true).putExtra("source", false);
        folder = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        folder.findViewById(R.id.album_add).performClick();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getChildAt(7), 7, 7);
        // Kept so that receiveResult can later match the browser's result to this request.
        request = shadowOf(folder).getNextStartedActivity();
        browser = Robolectric.buildActivity(InternalActivity.class, request).setup().get();
    }

    @Test
    public void storageIsSortedByNameDateOrSize() {
        // The default name order puts upper-case C ahead of a, as comparing character codes does.
        assertEquals("C.txt a.txt b.txt", names());
        sort(1);
        // Option 1, newest first: a (3,000,000 ms), C (2,000,000), b (1,000,000).
        assertEquals("a.txt C.txt b.txt", names());
        sort(2);
        // Option 2, largest first: b 300 bytes, C 200, a 100.
        assertEquals("b.txt C.txt a.txt", names());
        sort(0);
        assertEquals("C.txt a.txt b.txt", names());
    }

    @Test
    public void checkedFileIsCopiedThenLockedIntoTheFolder() throws Exception {
        browser.findViewById(R.id.floating_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_create_edit)).setText("Sub");
        dialog.findViewById(R.id.folder_create_ok).performClick();
        // Runs pending main-looper work so the folder exists before it is checked.
        idle();
        File sub = new File(Environment.getExternalStorageDirectory(), "Sub");
        assertTrue(sub.isDirectory());

        row("b.txt").performClick();
        assertEquals(View.VISIBLE, browser.findViewById(R.id.file_bottom_layout).getVisibility());
        browser.findViewById(R.id.file_copy_item).performClick();
        // Opens Sub so the paste lands in it.
        row("Sub").performClick();
        browser.findViewById(R.id.img_paste).performClick();
        File copy = new File(sub, "b.txt");
        assertEquals(300, copy.length());

        // Now inside Sub, this checks the copy, hence a count of one.
        row("b.txt").performClick();
        assertEquals("加密选中的文件(1)", ((TextView) browser.findViewById(R.id.other_bottom_text)).getText().toString());
        browser.findViewById(R.id.other_bottom_layout).performClick();
        // Robolectric does not pass the browser's result back by itself, so it is delivered by
        // hand with the original request intent.
        shadowOf(folder).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        RecyclerView docs = folder.findViewById(R.id.album_list);
        await(() -> docs.getChildCount() == 1);
        // Locking moves the checked file: the copy in Sub is gone, its 300 bytes sit in the album
        // under the MD5 of its path, and the original in the storage root is untouched.
        assertFalse(copy.exists());
        assertEquals(300, new File(PathUtils.PATH_DOCUMENT_DIR + "/默认相册", MD5Utils.encode(copy.getPath())).length());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "b.txt").exists());
    }

    private void sort(int order) {
        browser.findViewById(R.id.file_more_btn).performClick();
        ListView orders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The index picks the sort option: 0 name, 1 date, 2 size, as the sort test shows.
        orders.performItemClick(orders.getChildAt(order), order, order);
        idle();
    }

    private String names() {
        RecyclerView list = browser.findViewById(R.id.file_list);
        List<String> names = new ArrayList<>();
        // Only attached child views are read, so this lists the rows laid out on screen, in
        // display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return String.join(" ", names);
    }

    private View row(String name) {
        // Idles first so rows from the last click are bound before the search.
        idle();
        return StartApp.row(browser.findViewById(R.id.file_list), name);
    }

    private static void write(String name, int size, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), new byte[size]);
        // Asserted because the sort test means nothing if the file system ignores the time.
        assertTrue(file.setLastModified(modified));
    }
}

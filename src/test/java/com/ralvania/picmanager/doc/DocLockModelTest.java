/*
 * Exercises the document vault behind the 文件 tab end to end: scanning external storage into the
 * DatabaseBean file table, locking files into a folder under PATH_DOCUMENT_DIR named by the MD5 of
 * the original path, then moving, renaming, restoring and opening them. setUp wipes and recreates
 * the storage root, points external storage at it, opens MainActivity on the private tab and waits
 * for the default folder row; tests then drive AlbumActivity instances built from the intents that
 * row clicks start. DocLockModel's index map from MD5 to LockDocBean must agree with the files on
 * disk, and SPUtils' encode count follows each lock and restore. Locking and listing finish
 * asynchronously, so the tests poll with await before asserting.
 */
package com.ralvania.picmanager.doc;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.base.RootApp;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.DocLockCallBack;
import com.ralvania.picmanager.ui.AlbumActivity;
import com.ralvania.picmanager.ui.fragment.TextFragment;
import com.ralvania.picmanager.widget.dialog.PlayMusicDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The 文件 tab: document folders, locking, moving, restoring and opening documents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class DocLockModelTest {
    private Application app;
    /**
     * controller is kept so a test can pause and resume MainActivity; page is the private tab's
     * root view that row() searches.
     */
    private ActivityController<MainActivity> controller;
    private View page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SPUtils.setPassReslut(app, true);
        RootApp.setScanFinishStatus(false);
        // The vault's root is fixed when PathUtils is first loaded: keep this test's storage there.
        File storage = new File(PathUtils.PATH_DOCUMENT).getParentFile().getParentFile().getParentFile();
        // Three getParentFile calls climb from PATH_DOCUMENT to the storage root, the same root
        // under which the scan test writes .cache/privacy/document/.doc_temp; deleting and
        // recreating it gives each test an empty vault and empty storage.
        FileUtils.deleteFileIfExits(storage.getPath());
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        page = StartApp.privateTab(controller.get(), "文件", TextFragment.class);
        // The default folder row appears once the tab has loaded its folders.
        await(() -> StartApp.findText(page, "默认相册") != null);
    }

    @Test
    public void documentIsLockedListedMovedAndRestored() throws Exception {
        File note = write("Documents/note.txt", "meeting at nine");
        // plain keeps the original bytes so later checks can show that lock and restore move them
        // unchanged.
        byte[] plain = Files.readAllBytes(note.toPath());
        // The ＋ 新建 row creates a folder; nameFolder fills in its name dialog.
        row("＋ 新建").performClick();
        StartApp.nameFolder("工作");
        assertTrue(new File(PathUtils.PATH_DOCUMENT_DIR, "工作").isDirectory());

        AlbumActivity folder = open("默认相册");
        folder.findViewById(R.id.album_add).performClick();
        // Source index 3 in the add dialog leads to a list where note.txt can be picked; the list
        // fills in asynchronously, hence the wait for its text.
        choose(3);
        await(() -> StartApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "note.txt") != null);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        StartApp.row(pick.getWindow().getDecorView(), "note.txt").performClick();
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView docs = folder.findViewById(R.id.album_list);
        await(() -> docs.getChildCount() == 1);
        // Locking moves the file to 默认相册/<MD5 of its original path> with its bytes as they were,
        // and both the index map and the encode count gain the entry.
        String md5 = MD5Utils.encode(note.getPath());
        File locked = new File(PathUtils.PATH_DOCUMENT_DIR + "/默认相册", md5);
        assertFalse(note.exists());
        assertArrayEquals(plain, Files.readAllBytes(locked.toPath()));
        assertEquals(locked.getPath(), DocLockModel.getIndexMap().get(md5).getLockPath());
        assertEquals(1, SPUtils.getEncodeNum(app));

        // Select mode, tap the row, then Move: with two folders the target list holds one entry,
        // 工作, and choosing it empties this view and rewrites the lock path to /工作/<MD5>.
        folder.findViewById(R.id.album_select).performClick();
        docs.getChildAt(0).performClick();
        folder.findViewById(R.id.album_move).performClick();
        ListView targets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, targets.getCount());
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        await(() -> docs.getChildCount() == 0);
        assertEquals(PathUtils.PATH_DOCUMENT_DIR + "/工作/" + md5, DocLockModel.getIndexMap().get(md5).getLockPath());

        // The folder is closed and MainActivity paused and resumed before the tab is expected to
        // show the count text 1张照片.
        folder.finish();
        controller.pause().resume();
        await(() -> StartApp.findText(page, "1张照片") != null);
        // 工作 is renamed to 资料 through the row's more menu; the locked document is then found
        // inside 资料.
        row("工作").findViewById(R.id.pic_do_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_rename).performClick();
        StartApp.nameFolder("资料");
        await(() -> StartApp.findText(page, "资料") != null);
        folder = open("资料");
        RecyclerView moved = folder.findViewById(R.id.album_list);
        await(() -> moved.getChildCount() == 1);
        // Restore all asks for confirmation; after btn_ok the original path holds the plain bytes
        // again, the index is empty and the count is back to 0.
        folder.findViewById(R.id.album_select).performClick();
        folder.findViewById(R.id.album_check_all).performClick();
        folder.findViewById(R.id.album_restore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> moved.getChildCount() == 0);
        assertArrayEquals(plain, Files.readAllBytes(note.toPath()));
        Map<String, LockDocBean> index = DocLockModel.getIndexMap();
        assertTrue(index.isEmpty());
        assertEquals(0, SPUtils.getEncodeNum(app));
        // The restored file is also expected back in the scan table under type txt.
        boolean listed = false;
        for (MatchedFile file : new DatabaseBean(app).queryMatchedFileByType("txt")) {
            listed |= file.getMFilePath().equals(note.getPath());
        }
        assertTrue(listed);
    }

    @Test
    public void lockedMusicPlaysUntilStoppedAndOtherDocumentsOpenThroughACopy() throws Exception {
        // Every data source is given a 3000 ms duration for ShadowMediaPlayer, and each new player
        // is collected so the last one can be inspected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File song = write("Music/song.mp3", "pretend this is music");
        File note = write("Documents/note.txt", "meeting at nine");
        List<MatchedFile> files = new ArrayList<>();
        for (File file : new File[]{song, note}) {
            // Files are handed to lock directly, skipping the scan and the picker dialog.
            files.add(new MatchedFile(null, file.getPath(), file.length(), file.getName(), "", false));
        }
        lock(files);
        await(() -> DocLockModel.getIndexMap().size() == 2);
        AlbumActivity folder = open("默认相册");
        RecyclerView docs = folder.findViewById(R.id.album_list);
        await(() -> docs.getChildCount() == 2);

        // Music plays straight from the locked file: the player's data source is the MD5-named
        // path inside 默认相册, and exiting the dialog takes the player to END.
        StartApp.row(docs, "song.mp3").performClick();
        PlayMusicDialog player = (PlayMusicDialog) ShadowDialog.getLatestDialog();
        assertTrue(player.isShowing());
        MediaPlayer media = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media).getState());
        assertEquals(DataSource.toDataSource(PathUtils.PATH_DOCUMENT_DIR + "/默认相册/" + MD5Utils.encode(song.getPath())),
                shadowOf(media).getDataSource());
        player.findViewById(R.id.dpm_iv_exit).performClick();
        assertFalse(player.isShowing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());

        // Other documents open through a chooser: the started intent carries an ACTION_VIEW intent
        // in EXTRA_INTENT, reading a plain copy in PATH_DOCUMENT/.doc_temp through a content URI
        // with authority <package>.docs and read permission granted.
        StartApp.row(docs, "note.txt").performClick();
        await(() -> shadowOf(folder).peekNextStartedActivity() != null);
        Intent view = shadowOf(folder).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        File copy = new File(PathUtils.PATH_DOCUMENT + "/.doc_temp", "note.txt");
        assertEquals("meeting at nine", new String(Files.readAllBytes(copy.toPath())));
        assertEquals(app.getPackageName() + ".docs", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void documentStaysOutWhileTheIndexCannotBeWritten_anEmptyIndexFileGetsItsEntry() throws Exception {
        File note = write("Documents/note.txt", "meeting at nine");
        List<MatchedFile> files = Collections.singletonList(
                new MatchedFile(null, note.getPath(), note.length(), note.getName(), "", false));
        // A folder where the index file should be, so the index cannot be written.
        File index = new File(PathUtils.PATH_DOCUMENT_INDEX);
        index.delete();
        index.mkdir();
        // With the index unwritable, lock reports no files, leaves the original in place and does
        // not raise the count.
        assertEquals(0, lock(files).size());
        assertTrue(note.exists());
        assertEquals(0, SPUtils.getEncodeNum(app));

        // An index file left empty, as after an interrupted first write.
        index.delete();
        Files.write(index.toPath(), new byte[0]);
        // A zero-length index file is accepted, and the new entry is written into it.
        assertEquals(1, lock(files).size());
        String md5 = MD5Utils.encode(note.getPath());
        assertEquals(PathUtils.PATH_DOCUMENT_DIR + "/默认相册/" + md5, DocLockModel.getIndexMap().get(md5).getLockPath());
    }

    private List<MatchedFile> lock(List<MatchedFile> files) throws Exception {
        // lockDoc reports through onLockedSuccess; the list is passed through an AtomicReference
        // and await polls until it is set. Messages sent to onLockedFile are ignored.
        AtomicReference<List<MatchedFile>> locked = new AtomicReference<>();
        DocLockModel.lockDoc(app, "默认相册", files, new DocLockCallBack() {
            @Override
            public void onLockedFile(String msg) {
            }

            @Override
            public void onLockedSuccess(List<MatchedFile> list) {
                locked.set(list);
            }
        });
        await(() -> locked.get() != null);
        return locked.get();
    }

    @Test
    public void scanFindsDocumentsByKindAndStoresThem() throws Exception {
        // found lists the ten files the scan must store; the files written after it must be left
        // out: a pdf, a four-byte txt while the stored ones hold twelve bytes, a txt under DCIM
        // and one inside the vault's own .doc_temp.
        String[] found = {"Documents/a.doc", "Documents/b.docx", "Documents/c.xls", "Documents/d.pptx", "Documents/e.txt",
                "Music/f.mp3", "Music/g.wav", "Download/h.zip", "Download/i.rar", "Download/j.apk"};
        for (String path : found) {
            write(path, "some content");
        }
        write("Documents/k.pdf", "some content");
        write("Documents/tiny.txt", "tiny");
        write("DCIM/l.txt", "some content");
        write(".cache/privacy/document/.doc_temp/m.txt", "some content");

        AlbumActivity folder = open("默认相册");
        folder.findViewById(R.id.album_add).performClick();
        // After source index 5 the dialog shows h.zip; the list reached two parents above
        // doc_title holds 2 items.
        choose(5);
        await(() -> StartApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "h.zip") != null);
        RecyclerView zips = (RecyclerView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.doc_title)
                .getParent().getParent();
        assertEquals(2, zips.getAdapter().getItemCount());

        DatabaseBean database = new DatabaseBean(app);
        // The table holds exactly the ten found files; each kind's names are sorted and joined
        // with spaces to compare, for example zip gives "h.zip i.rar", so the .rar file counts as
        // zip.
        assertEquals(found.length, database.queryAllFileList().size());
        String[][] kinds = {{"word", "a.doc b.docx"}, {"excel", "c.xls"}, {"ppt", "d.pptx"}, {"txt", "e.txt"},
                {"music", "f.mp3 g.wav"}, {"zip", "h.zip i.rar"}, {"apk", "j.apk"}};
        for (String[] kind : kinds) {
            List<String> names = new ArrayList<>();
            for (MatchedFile file : database.queryMatchedFileByType(kind[0])) {
                names.add(file.getMFileName());
            }
            Collections.sort(names);
            assertEquals(kind[1], String.join(" ", names));
        }
    }

    /**
     * Clicking a folder row starts AlbumActivity; the started intent is taken from MainActivity's
     * shadow and a new activity is built from it.
     */
    private AlbumActivity open(String name) throws Exception {
        row(name).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        return Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
    }

    private void choose(int item) {
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The same index is passed as position and as id to performItemClick.
        sources.performItemClick(sources.getChildAt(item), item, item);
    }

    private File write(String path, String content) throws Exception {
        // Paths are relative to external storage, which setUp moved to the wiped root; parent
        // folders are created as needed.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private View row(String text) {
        // Rows are looked up by their text inside the tab's pic_fragment_list.
        return StartApp.row(page.findViewById(R.id.pic_fragment_list), text);
    }
}

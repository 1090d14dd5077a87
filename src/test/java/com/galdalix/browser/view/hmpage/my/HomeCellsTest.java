/*
 * Runs the home grid against the StandInServer on a 360x1000 dp screen. start() calls
 * HomePageView.release(), opens the unlocked main screen and polls until the cell layer shows
 * cells, so every test begins with the grid filled. Cells are found by their title text and read
 * back from their title views, and saved state is checked with CellItemEntity.existWithUrl. The
 * tests cover dragging and deleting in edit mode, the order kept across a second start, opening a
 * cell and a hot word, the add dialog's add and remove toggle, and a cell added through a page's
 * JavaScript interface.
 */
package com.galdalix.browser.view.hmpage.my;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.jsplugin.JsFetchPlugin;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab's site cells, hot words and browser list from the server: the saved grid, edit mode,
 * the add-site list and quick links from pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomeCellsTest {

    /**
     * As a class rule, the server wraps every test in the class.
     */
    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    /** The main screen as a start after the unlocked splash opens it, once the home cells have come. */
    private static MainActivity start() throws InterruptedException {
        // release() runs before each new main screen, including the second start in the drag test,
        // whose grid then has to come from the saved cells.
        HomePageView.release();
        MainActivity main = StartApp.unlockedMain();
        // The cells arrive after the activity is built, so the test polls until the grid is
        // non-empty.
        await(() -> !cells(main).isEmpty());
        return main;
    }

    private static ViewGroup cellLayer(MainActivity main) {
        return main.findViewById(R.id.cell_layer);
    }

    /** The titles of the cells, in grid order, without the add tile. */
    private static List<String> cells(MainActivity main) {
        List<String> titles = new ArrayList<>();
        ViewGroup layer = cellLayer(main);
        // The last child is the add tile, hence getChildCount() - 1. A missing layer gives an
        // empty list, which keeps start()'s await polling.
        for (int i = 0; layer != null && i < layer.getChildCount() - 1; i++) {
            titles.add(((TextView) layer.getChildAt(i).findViewById(R.id.cell_item_title)).getText().toString());
        }
        return titles;
    }

    private static View cell(MainActivity main, String title) {
        // findText returns the title view, and its parent is the cell view that takes clicks and
        // long clicks.
        return ((View) StartApp.findText(cellLayer(main), title).getParent());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // dispatchTouchEvent runs synchronously, so the event can be recycled as soon as it
        // returns.
        event.recycle();
    }

    @Test
    public void cellsAreDraggedAndDeletedInEditMode_theGridKeepsItAfterARestart_cellsAndHotWordsOpen() throws Exception {
        MainActivity main = start();
        assertEquals(Arrays.asList("百度", "新浪", "京东"), cells(main));

        // A long click on a cell enters edit mode.
        cell(main, "百度").performLongClick();
        StartApp.idle();
        assertEquals("edit mode hides the bars", View.GONE, main.findViewById(R.id.main_nav).getVisibility());
        ViewGroup layer = cellLayer(main);
        // The layer is treated as five columns wide, so w is one fifth of its width.
        int w = layer.getWidth() / 5;
        // Moving to the middle of the third column in the first row (x = 2.5w, y = 10) carries the
        // held first cell to index 2, so [A, B, C] becomes [B, C, A].
        touch(layer, MotionEvent.ACTION_MOVE, 2 * w + w / 2f, 10);
        touch(layer, MotionEvent.ACTION_UP, 2 * w + w / 2f, 10);
        // 500 ms lets the drop animation finish before the order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("新浪", "京东", "百度"), cells(main));

        cell(main, "新浪").findViewById(R.id.cell_item_delete).performClick();
        StartApp.idle();
        assertEquals(Arrays.asList("京东", "百度"), cells(main));
        // Deleting a cell also removes its saved row, found by URL.
        assertFalse(CellItemEntity.existWithUrl("https://www.sina.com.cn/"));

        // In edit mode, a tap on a cell leaves edit mode rather than opening the site.
        cell(main, "京东").performClick();
        StartApp.idle();
        assertEquals("a tap leaves edit mode", View.VISIBLE, main.findViewById(R.id.main_nav).getVisibility());
        assertEquals(View.GONE, cell(main, "京东").findViewById(R.id.cell_item_delete).getVisibility());

        // The second start builds a new activity, and its order must match the saved one: the
        // first cell was deleted and the dragged cell is still last.
        MainActivity later = start();
        assertEquals(Arrays.asList("京东", "百度"), cells(later));

        cell(later, "百度").performClick();
        StartApp.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A cell opens its site in the current tab's temp view.
        WebView page = (WebView) later.getModel().getCurrentDesk().getTempView();
        assertEquals("https://www.baidu.com/", shadowOf(page).getLastLoadedUrl());

        later.findViewById(R.id.bottom_home).performClick();
        // Waits for both the hot-word list and the browser list from the server before tapping a
        // word.
        await(() -> StartApp.findText(later.findViewById(R.id.recyclerViewHot), "电影推荐") != null
                && BrowserListBean.getBrowserNameList().length > 0);
        assertArrayEquals(new CharSequence[]{"百度", "必应", "搜狗"}, BrowserListBean.getBrowserNameList());
        ((View) StartApp.findText(later.findViewById(R.id.recyclerViewHot), "电影推荐").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page = (WebView) later.getModel().getCurrentDesk().getTempView();
        // The tapped hot word is percent-encoded as UTF-8 and put into the search URL as the wd
        // parameter.
        assertEquals("a hot word is searched", "https://www.baidu.com/s?wd=%E7%94%B5%E5%BD%B1%E6%8E%A8%E8%8D%90",
                shadowOf(page).getLastLoadedUrl());
    }

    private static int commitIcon(View row) {
        // The row's state is read from the resource id of its commit icon: btn_remove for a site
        // already in the grid, btn_add for one that is not.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.hp_add_cell_item_commit)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAddTileListsTheServersSites_aTapAddsOne_aSecondTapRemovesIt() throws Exception {
        MainActivity main = start();
        cell(main, "添加").performClick();
        StartApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.hp_add_cell_list);
        // Two parent steps lead from the title view to the row view that takes the click.
        View added = (View) StartApp.findText(list, "百度").getParent().getParent();
        assertEquals(R.drawable.btn_remove, commitIcon(added));
        View iqiyi = (View) StartApp.findText(list, "爱奇艺").getParent().getParent();
        assertEquals(R.drawable.btn_add, commitIcon(iqiyi));

        // The first tap adds the site: a toast appears, the icon flips to remove and the site
        // becomes the last cell, also saved.
        iqiyi.performClick();
        StartApp.idle();
        assertEquals("\"爱奇艺\"已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_remove, commitIcon(iqiyi));
        assertEquals(Arrays.asList("百度", "新浪", "京东", "爱奇艺"), cells(main));
        assertTrue(CellItemEntity.existWithUrl("https://www.iqiyi.com/"));

        // A second tap on the same row removes the site again and brings the grid back to the
        // three cells.
        iqiyi.performClick();
        StartApp.idle();
        assertEquals("\"爱奇艺\"已移除", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("百度", "新浪", "京东"), cells(main));
        assertFalse(CellItemEntity.existWithUrl("https://www.iqiyi.com/"));
        dialog.findViewById(R.id.hp_add_cell_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPageOffersAWebApplication_itBecomesACell() throws Exception {
        MainActivity main = start();
        WebView page = StartApp.go(main, "www.example.org");
        // The page exposes JsFetchPlugin under the name sunHtmlProxy, and the test calls
        // AddWebApplication directly as page script would.
        JsFetchPlugin plugin = (JsFetchPlugin) shadowOf(page).getJavascriptInterface("sunHtmlProxy");
        plugin.AddWebApplication("app1", "https://app.example.org/", "应用", "", "image/png");
        StartApp.idle();
        assertEquals("\"应用\"已添加", ShadowToast.getTextOfLatestToast());
        assertTrue(CellItemEntity.existWithUrl("https://app.example.org/"));
        // The new cell appears at the end of the grid under the given title, and its URL is saved.
        assertEquals(Arrays.asList("百度", "新浪", "京东", "应用"), cells(main));
    }
}

package com.galdalix.browser.view.hmpage.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.jsplugin.JsFetchPlugin;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The home tab: its site cells (edit, add, quick links), the most-visited links, the url box, QR and 我的. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomePageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(StandInServer.SETTING, StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The main screen as a start after the unlocked splash opens it, once the home cells have come. */
    private static MainActivity start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setPassword(app, "1234");
        SPUtils.setPassReslut(app, true);
        HomePageView.release();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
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
        for (int i = 0; layer != null && i < layer.getChildCount() - 1; i++) {
            titles.add(((TextView) layer.getChildAt(i).findViewById(R.id.cell_item_title)).getText().toString());
        }
        return titles;
    }

    private static View cell(MainActivity main, String title) {
        return ((View) StartApp.findText(cellLayer(main), title).getParent());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cellsAreDraggedAndDeletedInEditMode_theGridKeepsItAfterARestart_cellsAndHotWordsOpen() throws Exception {
        MainActivity main = start();
        assertEquals(Arrays.asList("百度", "新浪", "京东"), cells(main));

        cell(main, "百度").performLongClick();
        StartApp.idle();
        assertEquals("edit mode hides the bars", View.GONE, main.findViewById(R.id.main_nav).getVisibility());
        ViewGroup layer = cellLayer(main);
        int w = layer.getWidth() / 5;
        touch(layer, MotionEvent.ACTION_MOVE, 2 * w + w / 2f, 10);
        touch(layer, MotionEvent.ACTION_UP, 2 * w + w / 2f, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("新浪", "京东", "百度"), cells(main));

        cell(main, "新浪").findViewById(R.id.cell_item_delete).performClick();
        StartApp.idle();
        assertEquals(Arrays.asList("京东", "百度"), cells(main));
        assertFalse(CellItemEntity.existWithUrl("https://www.sina.com.cn/"));

        cell(main, "京东").performClick();
        StartApp.idle();
        assertEquals("a tap leaves edit mode", View.VISIBLE, main.findViewById(R.id.main_nav).getVisibility());
        assertEquals(View.GONE, cell(main, "京东").findViewById(R.id.cell_item_delete).getVisibility());

        MainActivity later = start();
        assertEquals(Arrays.asList("京东", "百度"), cells(later));

        cell(later, "百度").performClick();
        StartApp.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WebView page = (WebView) later.getModel().getCurrentDesk().getTempView();
        assertEquals("https://www.baidu.com/", shadowOf(page).getLastLoadedUrl());

        later.findViewById(R.id.bottom_home).performClick();
        await(() -> StartApp.findText(later.findViewById(R.id.recyclerViewHot), "电影推荐") != null
                && BrowserListBean.getBrowserNameList().length > 0);
        ((View) StartApp.findText(later.findViewById(R.id.recyclerViewHot), "电影推荐").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        page = (WebView) later.getModel().getCurrentDesk().getTempView();
        assertEquals("a hot word is searched", "https://www.baidu.com/s?wd=%E7%94%B5%E5%BD%B1%E6%8E%A8%E8%8D%90",
                shadowOf(page).getLastLoadedUrl());
    }
    private static int commitIcon(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.hp_add_cell_item_commit)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theAddTileListsTheServersSites_aTapAddsOne_aSecondTapRemovesIt() throws Exception {
        MainActivity main = start();
        cell(main, "添加").performClick();
        StartApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.hp_add_cell_list);
        View added = (View) StartApp.findText(list, "百度").getParent().getParent();
        assertEquals(R.drawable.btn_remove, commitIcon(added));
        View iqiyi = (View) StartApp.findText(list, "爱奇艺").getParent().getParent();
        assertEquals(R.drawable.btn_add, commitIcon(iqiyi));

        iqiyi.performClick();
        StartApp.idle();
        assertEquals("\"爱奇艺\"已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.btn_remove, commitIcon(iqiyi));
        assertEquals(Arrays.asList("百度", "新浪", "京东", "爱奇艺"), cells(main));
        assertTrue(CellItemEntity.existWithUrl("https://www.iqiyi.com/"));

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
        EditText edit = main.findViewById(R.id.url_edit);
        edit.setText("www.example.org");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        StartApp.idle();
        WebView page = (WebView) main.getModel().getCurrentDesk().getTempView();
        JsFetchPlugin plugin = (JsFetchPlugin) shadowOf(page).getJavascriptInterface("sunHtmlProxy");
        plugin.AddWebApplication("app1", "https://app.example.org/", "应用", "", "image/png");
        StartApp.idle();
        assertEquals("\"应用\"已添加", ShadowToast.getTextOfLatestToast());
        assertTrue(CellItemEntity.existWithUrl("https://app.example.org/"));
        assertEquals(Arrays.asList("百度", "新浪", "京东", "应用"), cells(main));
    }
    /** Opens an address in the tab as typed in the address bar; the page then finishes loading. */
    private static void visit(MainActivity main, String address) {
        EditText edit = main.findViewById(R.id.url_edit);
        edit.requestFocus();
        edit.setText(address);
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        StartApp.idle();
        WebView page = (WebView) main.getModel().getCurrentDesk().getTempView();
        String url = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        StartApp.idle();
    }

    @Test
    public void visitedSitesAreCountedPerDomain_theTenNewestStay_incognitoCountsNone() throws Exception {
        MainActivity main = start();
        for (LinkItemEntity old : LinkItemEntity.getInstance().getLinkItemList()) {
            LinkItemEntity.delete(old.id);
        }
        for (int i = 0; i <= 10; i++) {
            visit(main, "site" + i + ".com");
        }
        visit(main, "http://www.site5.com/a");
        visit(main, "m.site5.com/b");
        BrowserSettings.getInstance().setIncognitoMode(true);
        visit(main, "secret.com");
        BrowserSettings.getInstance().setIncognitoMode(false);

        main.findViewById(R.id.bottom_home).performClick();
        StartApp.idle();
        ListView links = main.findViewById(R.id.home_link_list);
        assertEquals(10, links.getAdapter().getCount());
        assertEquals("http://site5.com", ((java.util.Map<?, ?>) links.getAdapter().getItem(0)).get("url"));
        List<String> kept = new ArrayList<>();
        for (LinkItemEntity link : LinkItemEntity.getInstance().getLinkItemList()) {
            kept.add(link.topDomain + ":" + link.num);
        }
        assertTrue(kept.toString(), kept.contains("site5.com:2") && kept.contains("site10.com:0"));
        assertFalse(kept.toString(), kept.contains("site0.com:0") || kept.toString().contains("secret"));
    }
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onEvt(EvtHomePageEdit evt) {
        states.add(evt.getState());
    }

    /** A finger drawn sideways across the home page. */
    private static void swipe(View root, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theUrlBoxEditsTheAddress_qrIsAsked_aSwipeTurnsThePage_mineOpensTheMinePage() throws Exception {
        MainActivity main = start();
        EventBus.getDefault().register(this);
        try {
            main.findViewById(R.id.cell_url_edit).performClick();
            StartApp.idle();
            assertTrue(main.findViewById(R.id.url_edit).hasFocus());
            main.findViewById(R.id.qr_scan).performClick();
            assertEquals(Arrays.asList(EvtHomePageEdit.STATE_HOME_URL_EDIT, EvtHomePageEdit.STATE_HOME_QRSCAN), states);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        ViewPager pages = main.findViewById(R.id.home_view_pager);
        View root = main.getWindow().getDecorView();
        swipe(root, 300, 40, 700);
        assertEquals(1, pages.getCurrentItem());
        swipe(root, 40, 300, 700);
        assertEquals(0, pages.getCurrentItem());

        main.findViewById(R.id.home_mine).performClick();
        StartApp.idle();
        assertTrue(main.findViewById(R.id.nav_mine).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.mainlayout).getVisibility());
    }
}

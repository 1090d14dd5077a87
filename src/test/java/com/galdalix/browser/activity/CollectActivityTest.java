/*
 * Adds and removes favourites through the main activity's bottom menu, then opens the favourites
 * list from the same menu and checks opening a favourite and bulk deleting. visit loads an address
 * and reports the page finished; menuItem opens the menu and returns its favourite entry; openList
 * builds CollectActivity from the intent the menu started. Each menu opening advances the looper
 * by 500 ms, so posted menu work has run before items are read or clicked.
 */
package com.galdalix.browser.activity;

import static cn.shijihaiwai.browser.StartApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.db.orm.entity.CollectionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Favourites: the menu adds the page or takes it out; the list opens, checks and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    /**
     * The load is reported as finished after entering the address, so the menu sees the page as
     * loaded.
     */
    private static void visit(MainActivity main, String address) {
        WebView page = StartApp.enter(main, address);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        StartApp.idle();
    }

    /** Opens the menu from the bottom bar and returns its favourite item. */
    private static TextView menuItem(MainActivity main) {
        main.findViewById(R.id.bottom_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main.findViewById(R.id.menu_add_collect);
    }

    private static CollectActivity openList(MainActivity main) {
        main.findViewById(R.id.bottom_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.menu_collect).performClick();
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class, list).setup().get();
        StartApp.idle();
        return screen;
    }

    @Test
    public void theMenuAddsAndRemovesThePage_theListOpensOne_checkedOnesAreDeletedAfterAsking() {
        MainActivity main = StartApp.unlockedMain();
        // On the home page the favourite entry is hidden; cancel closes the menu before the first
        // visit.
        assertEquals("not on the home page", View.GONE, menuItem(main).getVisibility());
        main.findViewById(R.id.menu_cancel).performClick();

        visit(main, "one.example.org");
        TextView item = menuItem(main);
        assertEquals("收藏本页", item.getText().toString());
        // On a page not yet saved the entry adds it; on a saved page the same entry reads 取消收藏 and
        // removes it.
        item.performClick();
        assertEquals("收藏成功", toast());
        visit(main, "two.example.org");
        menuItem(main).performClick();
        visit(main, "three.example.org");
        // three.example.org is added here and removed by the next click, which leaves one and two
        // saved.
        menuItem(main).performClick();
        item = menuItem(main);
        assertEquals("取消收藏", item.getText().toString());
        item.performClick();
        assertEquals("已取消收藏", toast());
        assertFalse(CollectionBean.existWithUrl("http://three.example.org"));

        CollectActivity screen = openList(main);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View first = StartApp.findText(list, "http://one.example.org");
        assertNotNull(first);
        assertEquals(2, list.getAdapter().getItemCount());
        ((View) first.getParent().getParent()).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://one.example.org", open.getDataString());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Opening a favourite sends a view intent with its url to the main activity and finishes
        // the list.
        assertTrue(screen.isFinishing());

        screen = openList(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_bottom_handle).getVisibility());
        TextView delete = screen.findViewById(R.id.tv_bottom_delete);
        delete.performClick();
        // Delete with nothing checked only shows a toast and deletes nothing.
        assertEquals("请选择要删除的收藏", toast());
        StartApp.idle();
        screen.findViewById(R.id.cb_bottom_check_all).performClick();
        StartApp.idle();
        // Check-all marks both rows, and the delete button shows the count.
        assertEquals("删除（2）", delete.getText().toString());
        delete.performClick();
        StartApp.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's 仍然删除 button carries out the deletion.
        StartApp.findText(ask.getWindow().getDecorView(), "仍然删除").performClick();
        StartApp.idle();
        assertEquals(0, CollectionBean.getCollectBeans().size());
        assertEquals("删除（0）", delete.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_empty_view).getVisibility());
        // With no favourites left the empty view shows and the bottom bar with delete and
        // check-all is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom_handle).getVisibility());
    }
}

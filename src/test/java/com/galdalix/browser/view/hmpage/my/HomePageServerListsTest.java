package com.galdalix.browser.view.hmpage.my;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home page's lists from the server stand-in: hot words, the home group's sites, the browser list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomePageServerListsTest {

    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    @Test
    public void theFirstStartFillsTheHomePageFromTheServer() throws Exception {
        HomePageView.release();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = main.getWindow().getDecorView();
        await(() -> StartApp.findText(page, "今日天气") != null && StartApp.findText(page, "京东") != null
                && BrowserListBean.getBrowserNameList().length == 3);
        assertTrue(StartApp.findText(page, "百度") != null);
        assertTrue(StartApp.findText(page, "爱奇艺") == null);
        assertArrayEquals(new CharSequence[]{"百度", "必应", "搜狗"}, BrowserListBean.getBrowserNameList());
    }
}

package com.galdalix.browser.view.hmpage.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.view.hmpage.HomePageView;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The home page's lists from the server stand-in: hot words, the home group's sites, the browser list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomePageServerListsTest {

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
        assertTrue("no answer in time", done.getAsBoolean());
    }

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

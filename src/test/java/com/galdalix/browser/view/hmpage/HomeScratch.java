package com.galdalix.browser.view.hmpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import apache.rio.kluas_base.utils.SPUtils;
import cn.shijihaiwai.browser.StartApp;
import com.galdalix.browser.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScratch {
    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(StandInServer.SETTING, StandInServer.start());
    }
    @AfterClass
    public static void stopServer() { StandInServer.stop(); }

    @Test
    public void look() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setPassword(app, "1234");
        SPUtils.setPassReslut(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        for (int i = 0; i < 50; i++) { Thread.sleep(40); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40)); }
        StartApp.show("home-1", main);
        dump(main.getWindow().getDecorView(), "");
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }
}

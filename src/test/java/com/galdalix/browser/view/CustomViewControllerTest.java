package com.galdalix.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import apache.rio.kluas_base.utils.SPUtils;
import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomViewControllerTest {

    private static class Hidden implements WebChromeClient.CustomViewCallback {
        int calls;

        @Override
        public void onCustomViewHidden() {
            calls++;
        }
    }

    private static boolean windowFull(MainActivity main) {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void aPagesVideoFillsTheScreen_backLeavesTheVideoBeforeThePage() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setPassword(app, "1234");
        SPUtils.setPassReslut(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        StartApp.idle();
        EditText edit = main.findViewById(R.id.url_edit);
        edit.setText("www.example.org/video.html");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        StartApp.idle();
        WebView page = (WebView) main.getModel().getCurrentDesk().getTempView();
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
        StartApp.idle();

        View video = new View(main);
        Hidden callback = new Hidden();
        shadowOf(page).getWebChromeClient().onShowCustomView(video, callback);
        StartApp.idle();
        View holder = (View) video.getParent();
        assertSame(main.getWindow().getDecorView(), holder.getParent());
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertTrue(windowFull(main));

        Hidden second = new Hidden();
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(main), second);
        assertEquals("a second video is declined", 1, second.calls);

        main.onBackPressed();
        StartApp.idle();
        assertNull(holder.getParent());
        assertEquals(1, callback.calls);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(windowFull(main));
        assertSame(page, main.getModel().getCurrentDesk().getSunView());

        main.onBackPressed();
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            root.draw(new Canvas(bitmap));
        }
        StartApp.idle();
        assertTrue("then back goes through the page history", main.getModel().getCurrentDesk().isHomePage());
    }
}

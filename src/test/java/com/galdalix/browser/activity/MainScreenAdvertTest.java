/*
 * Checks how the main screen's video page hosts the SDK feed and how back behaves around the quit
 * advert. The first test finds the feed fragment inside KsVideoFragment's child fragment manager
 * and sees back fall through to the two-press exit. The second stores a quit advert row with
 * LitePal and sees the second back wait for the advert before the screen finishes.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.fragment.KsVideoFragment;
import com.google.gson.Gson;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenAdvertTest {

    @Test
    public void videoPageShowsTheSdkEmptyPageInItsOwnContainer_backGoesOnToTheExitRule() throws Exception {
        MainActivity main = MainActivityTest.startAndUnlock().get();
        main.findViewById(R.id.nav_video).performClick();
        StartApp.idle();
        KsVideoFragment video = (KsVideoFragment) main.getSupportFragmentManager().findFragmentByTag("page_video");
        // The feed sits in the video fragment's own container, so it is looked up in the child
        // fragment manager, and the activity's fragment list must not contain it.
        Fragment feed = video.getChildFragmentManager().findFragmentById(com.tang.project.R.id.container);
        assertTrue(feed.isVisible());
        assertNotNull(StartApp.findText(feed.getView(), "暂无视频内容"));
        assertNotNull(StartApp.findText(video.getView(), "视频"));
        assertTrue(main.getSupportFragmentManager().getFragments().indexOf(feed) < 0);

        main.onBackPressed();
        assertEquals("请再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingShowsTheQuitAdvertFirst() throws Exception {
        MainActivity main = MainActivityTest.startAndUnlock().get();
        // Gson turns the JSON into an AdvertModel that LitePal stores, so the quit location has an
        // advert of type 9 when back is pressed.
        LitePal.saveAll(Collections.singletonList(new Gson().fromJson(
                "{advert_location:'quit',advert_type:9,advert_param_0:'a',advert_param_1:'s'}", AdvertModel.class)));
        main.onBackPressed();
        // Second press of the two-press exit; the finish comes only once the looper has run.
        main.onBackPressed();
        // the interstitial is loading; its dismissal (the stand-in has no ad) closes the screen
        assertFalse(main.isFinishing());
        StartApp.idle();
        assertTrue(main.isFinishing());
    }
}

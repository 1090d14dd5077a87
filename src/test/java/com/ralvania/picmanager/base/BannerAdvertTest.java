/*
 * Checks that AlbumActivity asks for a bottom banner only when a banner advert row is stored and
 * the user is not VIP, and that the banner stays hidden while no ad arrives. openFolder builds a
 * fresh activity each time, so each case reads what the activity set up at creation; the test
 * takes a non-null mTTAdNative as the sign a banner was requested. Signing out after each test
 * keeps a VIP login from reaching other tests.
 */
package com.ralvania.picmanager.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import cn.shijihaiwai.browser.StartApp;

import com.common.tang.utils.MyCommonUtils;
import com.google.gson.Gson;
import com.ralvania.picmanager.ui.AlbumActivity;
import com.tang.project.R;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerAdvertTest {
    @ClassRule
    public static final TestRule SERVER = StartApp.server();


    /** A vault folder opened as the 视频 tab opens it. */
    private static AlbumActivity openFolder() {
        // The folder lives under the app's files dir, and the extras mark it as a video folder, as
        // the 视频 tab passes them.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "vault/videos/a");
        dir.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("select_folder", dir.getPath()).putExtra("select_name", "a").putExtra("select_video", true);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        StartApp.idle();
        return album;
    }

    @After
    public void signOut() {
        MyCommonUtils.logout();
    }

    @Test
    public void bottomBannerIsAskedForNonVipAndStaysOutWithoutAnAd_vipNeverGetsIt() throws Exception {
        AlbumActivity album = openFolder();
        // With no advert rows stored, no banner is requested and the slot stays GONE.
        assertNull(album.mTTAdNative);
        assertEquals(View.GONE, album.findViewById(R.id.album_banner).getVisibility());

        // One AdvertModel parsed from JSON and saved with LitePal gives a banner location; the
        // next activity creates mTTAdNative, yet with no ad served the container has no children
        // and the banner stays GONE.
        LitePal.saveAll(Collections.singletonList(new Gson().fromJson(
                "{advert_location:'banner',advert_type:9,advert_param_0:'a',advert_param_1:'s'}", AdvertModel.class)));
        album = openFolder();
        assertNotNull(album.mTTAdNative);
        assertEquals(View.GONE, album.findViewById(R.id.album_banner).getVisibility());
        assertEquals(0, album.mBannerContainer.getChildCount());

        // After vipUser signs in a VIP, the same stored advert no longer leads to a request.
        StartApp.vipUser("vip-reader");
        album = openFolder();
        assertNull(album.mTTAdNative);
        assertEquals(View.GONE, album.findViewById(R.id.album_banner).getVisibility());
    }
}

/*
 * Opens the private-space page from the main screen with the pass flag already stored, then
 * answers the storage permission request twice through Robolectric shadows: first denied, then
 * granted. answer clicks the overlay's confirm button, takes the request the activity started for
 * a result, and sends back a result intent shaped like the platform's permission answer. The main
 * looper is idled after each click and each result, so posted UI work has run before the
 * visibility checks read the overlay.
 */
package com.common.tang.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 私密文件 page covers its tabs while storage permission is missing, until the user grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateSpaceFragmentTest {
    /**
     * Both storage permissions are requested together, so the result array below holds one entry
     * for each, in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void overlayStaysUntilStorageIsGranted() {
        // Stored before the activity is built, so the page is opened with the pass flag already in
        // shared preferences.
        SPUtils.setPassReslut(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_private).performClick();
        // Runs the page switch posted by the click, so the overlay and its button exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = main.findViewById(R.id.rl_no_permission);
        // The confirm button's id comes from another module's R class, not the browser's.
        View button = main.findViewById(com.tang.project.R.id.bt_confirm);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // A denial has to leave the overlay covering the tabs.
        answer(main, button, PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        answer(main, button, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Taps the overlay's button and answers the system permission screen it opens. */
    private static void answer(MainActivity main, View button, int result) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request intent is kept because receiveResult matches the answer to this request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric's permission checks read the shadow application's granted set, so a grant is
        // recorded there as well as reported in the result.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        // The extras use the platform's permission-result keys, with one result for each requested
        // permission.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

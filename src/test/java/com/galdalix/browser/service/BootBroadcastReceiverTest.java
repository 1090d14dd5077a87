/*
 * Checks that the boot broadcasts and the connectivity broadcast start the services meant for
 * them. For each boot action the test marks the first run as pending, sends the broadcast, takes
 * the started service and runs its intent by hand. The service must then have cleared the
 * first-run flag. A change to a connected WiFi network must start DownloadIntentService with the
 * WiFi status as an extra.
 */
package com.galdalix.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import cn.shijihaiwai.browser.StartApp;

import com.sellevio.DownloadIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The boot and network broadcasts reach the services that act on them. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootReachesTheBootService_aNetworkChangeReachesTheDownloads() {
        // Both the system's ACTION_BOOT_COMPLETED and the app's own "com.galdalix.boot" action are
        // expected to start BootIntentService.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "com.galdalix.boot"}) {
            // The flag is set back to true before each broadcast, so each pass proves that its own
            // service run cleared it.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("browser_first_run", true).commit();
            app.sendBroadcast(new Intent(action));
            StartApp.idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(BootIntentService.class.getName(), started.getComponent().getClassName());
            // Robolectric records the started service without running it, so the intent service is
            // built from that intent and handleIntent is called directly.
            Robolectric.buildIntentService(BootIntentService.class, started).create().handleIntent();
            assertFalse(action, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("browser_first_run", true));
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        BootBroadcastReceiver.handleNetworkChanege(app); // the receiver keeps the last network it saw: the default one
        // Drops any service started by the call above, so the next started service can only come
        // from the WiFi broadcast.
        shadowOf(app).clearStartedServices();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StartApp.idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing "netSt" extra fail the comparison with STATUS_WIFI.
        assertEquals(BootBroadcastReceiver.STATUS_WIFI, started.getIntExtra("netSt", -1));
        // The receiver must also be registered at run time, not only declared for broadcasts.
        assertTrue("registered while the app runs",
                shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof BootBroadcastReceiver));
    }
}

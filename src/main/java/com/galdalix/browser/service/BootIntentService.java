/*
 * Runs broadcast work on the IntentService worker thread. processBroadcastIntent wraps the
 * received broadcast as a parcelable extra of a service intent. onHandleIntent unwraps it and, for
 * the system boot-completed action or the app's own boot action, sets the first-run preference to
 * false.
 */
package com.galdalix.browser.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Handles broadcast intents forwarded by the boot receiver.
 */
public class BootIntentService extends IntentService {

    private static final String ACTION_BROADCAST = "broadcast_receiver";

    public BootIntentService() {
        super(BootIntentService.class.getName());
        // With redelivery on, the system restarts the service with the same intent if its process
        // dies before onHandleIntent returns, so a boot broadcast is not lost.
        setIntentRedelivery(true);
    }

    public static void processBroadcastIntent(Context context, Intent intent) {
        Intent i = new Intent(context, BootIntentService.class);
        i.setAction(ACTION_BROADCAST);
        i.putExtra(Intent.EXTRA_INTENT, intent);
        context.startService(i);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Replaces the wrapper with the original broadcast stored by processBroadcastIntent; the
        // wrapper's own action is never checked.
        intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            onBootCompleted();
        }

        if ("com.galdalix.boot".equals(action)) {
            onBootCompleted();
        }
    }

    private void onBootCompleted() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Writes only while the flag is still at its default of true, so later boots skip the
        // write. commit blocks until the value is stored, and here that happens on the worker
        // thread.
        if (sp.getBoolean("browser_first_run", true)) {
            sp.edit().putBoolean("browser_first_run", false).commit();
        }
    }


    private void setComponentEnabled(Class<?> cls, boolean enabled) {
        ComponentName componentName = new ComponentName(this, cls.getName());
        int flag = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the app's process running after the component's enabled state
        // changes.
        getPackageManager().setComponentEnabledSetting(componentName, flag, PackageManager.DONT_KILL_APP);
    }

}

/*
 * Keeps a process-wide list of weak references to open activities, so the list does not keep them
 * alive, and lets finishAll close every one that still exists. Removal matches the same
 * WeakReference object that was added, because WeakReference compares by identity, not by
 * activity.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity
 */
public class ActivityMgr {
    private static final List<WeakReference<Activity>> sActivities = new ArrayList<>();

    public static void add(WeakReference<Activity> activity) {
        sActivities.add(activity);
    }

    public static void remove(WeakReference<Activity> activity) {
        sActivities.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAll() {
        // Loops over a copy, so a remove made during the loop cannot disturb the iteration.
        for (WeakReference<Activity> reference : new ArrayList<>(sActivities)) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}

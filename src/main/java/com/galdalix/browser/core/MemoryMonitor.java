package com.galdalix.browser.core;

import android.app.ActivityManager;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.common.tang.MyApplication;
import com.galdalix.browser.evt.EvtDesk;
import com.galdalix.browser.evt.EvtOutOfMemory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps desk ids in most-recently-used order from desk events and saves and destroys desks past
 * mMaxActiveDesks. It also frees inactive desks on out-of-memory events. The constructor registers
 * with the default EventBus, and destroy() must be called to unregister it.
 */
public class MemoryMonitor {
    private static final String TAG = "MemoryMonitor";
    private static final int FREE_AS_MUCH_AS_POSSIBLE = Integer.MAX_VALUE;
    /**
     * The desks that needs to be monitored, the head of the list is the most
     * recently selected and touched desks.
     */
    private ArrayList<Integer> mDesks = new ArrayList<>();
    // The max number of active desks
    private int mMaxActiveDesks;
    private Delegate mDelegate;

    private static int sMaxDesk = -1;

    // The maximum number of SunViews per desk
    private static int sMaxSunViewPerDesk = -1;

    public MemoryMonitor(int maxActiveDesks, Delegate delegate) {
        mMaxActiveDesks = maxActiveDesks;
        LogUtils.i(TAG, "Max active desks = " + mMaxActiveDesks);
        mDelegate = delegate;

        EventBus.getDefault().register(this);
    }

    /**
     * Delete the reference to the delegate and unregister the listeners
     */
    public void destroy() {
        mDelegate = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * A callback function for desks events.
     *
     * @param evtDesk Desk event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtDesk(EvtDesk evtDesk) {
        // Event states not listed here are ignored.
        switch (evtDesk.getState()) {
            case 48: {
                onDeskCreating(evtDesk.getDeskId(), evtDesk.isWillBeSelected());
                break;
            }
            case 3: {
                onDeskSelected(evtDesk.getDeskId());
                break;
            }
            case 36: {
                onDeskClosing(evtDesk.getDeskId());
                break;
            }
        }
    }

    /**
     * A callback function when out of memory event received.
     * @param evtOutOfMemory Out of memory event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvtOutOfMemory(EvtOutOfMemory evtOutOfMemory) {
        freeMemory();
    }

    public static Delegate getDefaultDelegate(final SunViewAdapter model) {
        return new Delegate() {

            @Override
            public IDeskModel getDeskModel() {
                return model.getModel();
            }

            @Override
            public void saveStateAndDestroyDesk(int deskId) {
                // The id must still be in the model, because the looked-up desk is used without a
                // null check.
                model.getModel().getDeskById(deskId).saveStateAndDestroy();
            }

            @Override
            public void clearCachedNtpAndThumbnails() {

            }

        };
    }

    /**
     * Compute the max desk and max SunViews per desk that we supported
     *
     * @param context given context for retrieving ActivityManager.
     */
    private static void computeMaxDesk(Context context) {
        // Computed once per process; later calls ignore their context.
        if (sMaxDesk >= 0) return;
        if (context == null) context = MyApplication.getContext();
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        int max_memory = am.getMemoryClass();
        // Desks are clamped to 1..16 and the per-desk count is rounded down to even plus 1, so it
        // is always odd. For example, memory class 64 gives 16 desks and 64/16=4 gives 5. Memory
        // class 256 gives 16 desks and 17. Memory class 2 gives 1 desk and 3.
        sMaxDesk = Math.max(Math.min(max_memory / 4, 16), 1);
        sMaxSunViewPerDesk = max_memory / sMaxDesk / 2 * 2 + 1;
    }

    /**
     * Get the max number of active SunViews per desk
     */
    public static int getMaxSunViewDesks(Context context, boolean wantCurrentDesk) {
        computeMaxDesk(context);
        // Non-current desks get roughly half, still odd. For example, 17 gives 4*2+1=9 and 5 gives
        // 1*2+1=3.
        return wantCurrentDesk ? sMaxSunViewPerDesk : (sMaxSunViewPerDesk / 4) * 2 + 1;
    }

    /**
     * Get the default max desk size
     */
    public static int getDefaultMaxActiveDesks(Context context) {
        computeMaxDesk(context);
        return sMaxDesk;
    }

    /**
     * Frees memory by saving states of inactive desks to reduce the memory
     * on the system.
     */
    private void freeMemory(int numDesksToFree) {
        // Saves and destroys every desk except the one at index(), desks already saved, children
        // of the current desk, and its parent.
        final IDeskModel deskModel = mDelegate.getDeskModel();
        final ArrayList<Tab> desks = new ArrayList<Tab>();
        for (int i = 0; i < deskModel.getCount(); i++) {
            if (i != deskModel.index() && !deskModel.getDesk(i).isSavedAndViewDestroyed()) {
                desks.add(deskModel.getDesk(i));
            }
        }
        final Tab currentTab = deskModel.getCurrentDesk();
        final int currentDeskId = (currentTab != null) ? currentTab.getId() : IDeskModel.INVALID_DESK_ID;
        final int parentDeskId = (currentTab != null) ? currentTab.getParentId() :
                IDeskModel.INVALID_DESK_ID;
        for (int i = 0; i < desks.size(); i++) {
            Tab desk = desks.get(i);
            // Keep the children and the parent of the current desk
            if (desk.getParentId() != currentDeskId &&
                    desk.getId() != parentDeskId) {
                // Free up the desk
                desk.saveStateAndDestroy();
            }
        }
    }

    /**
     * Frees memory by saving state of all inactive desks to reduce the memory
     * on the system.
     */
    public void freeMemory() {
        freeMemory(FREE_AS_MUCH_AS_POSSIBLE);
    }

    private void freezeDesksIfNecessary() {
        // Walks from the tail so the least recently used desks past the limit are frozen. For
        // example, five ids with a limit of 3 freeze indices 4 and 3. Frozen ids stay in mDesks.
        for (int i = mDesks.size() - 1; i >= mMaxActiveDesks; --i) {
            mDelegate.saveStateAndDestroyDesk(mDesks.get(i));
        }
    }

    /**
     * When a desk is created, we either add the desk to the head or follow after the parent
     * desk
     */
    private void onDeskCreating(int deskId, boolean selected) {
        // A desk opened in the background goes just behind the head, so the current desk stays
        // first. Index 1 is valid here because the list is non-empty.
        if (selected || mDesks.size() == 0) {
            // since the newly created will be selected, add it to the
            // head regardless of parent-child relation.
            mDesks.add(0, deskId);
        } else {
            // There is at least one desk.
            mDesks.add(1, deskId);
        }
        freezeDesksIfNecessary();
    }

    private void onDeskSelected(int id) {
        // The Integer cast removes by value, not by position, so the id can then be moved to the
        // head.
        mDesks.remove((Integer) id);
        mDesks.add(0, id);
        freezeDesksIfNecessary();
    }

    private void onDeskClosing(int id) {
        // Removes by value; an unknown id leaves the list unchanged.
        mDesks.remove((Integer) id);
    }

    /**
     * A delegate giving access to the desk model.
     */
    public interface Delegate {
        IDeskModel getDeskModel();

        void saveStateAndDestroyDesk(int deskId);

        void clearCachedNtpAndThumbnails();
    }
}

/*
 * Preloads pages for the adapter's current desk through PreloadPlace objects. A single lazily
 * created place serves prefetchUrl and commitPrefetchUrl. A separate array of MAX_PLACE slots is
 * indexed, and its last slot is kept for the next-page preload. A prefetch is skipped for certain
 * URL prefixes, or when the place already holds that URL. A commit matches the URL ignoring case,
 * refreshes the adapter on success, and destroys the place whatever the result. destroy tears down
 * both kinds and nulls the array, after which the indexed calls do nothing and return false, null
 * or -1.
 */
package com.galdalix.browser.preload;

import com.galdalix.browser.core.PreloadPlace;
import com.galdalix.browser.core.SunViewAdapter;
import com.galdalix.browser.utils.URLtool;

public class PreloadHandler {
    private PreloadPlace mPreloadPlace = null;      //single prefetch url
    private SunViewAdapter adapter;
    /**
     * With 4 slots, index 3 is the next-page slot and indexes 0 to 2 are ordinary;
     * getMaxInstantDesk reports this count.
     */
    private int MAX_PLACE = 4;
    /**
     * Slots stay null until prefetchUrlByIndex fills them, and go back to null after
     * endPrefetchByIndex.
     */
    private PreloadPlace[] mPreloadPlaceIndex = new PreloadPlace[MAX_PLACE];


    public PreloadHandler(SunViewAdapter adapter) {
        this.adapter = adapter;
    }

    public void destroy () {

        // The single place and the indexed slots are destroyed here. Once the array
        // is null, every indexed method returns false, null or -1.
        endPrefetch();
        if (mPreloadPlaceIndex == null) return;
        for (int i = 0; i < MAX_PLACE; i++) {
            endPrefetchByIndex(i);
        }
        mPreloadPlaceIndex = null;
    }

    /**
     * The URL is normalised by fixUrl before the about: and rlk: checks. The place is bound to
     * whichever desk is current when it is first created.
     */
    public void prefetchUrl(String url, int in) {

        url = URLtool.fixUrl(url);
        if (url.startsWith("about:") || url.startsWith("rlk:")) {
            return;
        }
        if (mPreloadPlace == null) {
            mPreloadPlace = new PreloadPlace(adapter.getCurrentDesk());
        }
        if (mPreloadPlace.getPrefetchedUrl() == null || !mPreloadPlace.getPrefetchedUrl().equals(url)) {
            mPreloadPlace.prefetchUrl(url, in);
        }
    }

    private void endPrefetch()  {
        if (mPreloadPlace != null) {
            mPreloadPlace.destroy();
            mPreloadPlace = null;
        }
    }

    /**
     * The place is ended even on a URL mismatch or a failed commit, so a second commit with the
     * same URL returns false.
     */
    public boolean commitPrefetchUrl(String url) {
        boolean sucess = false;

        if (mPreloadPlace != null && mPreloadPlace.getPrefetchedUrl() != null && mPreloadPlace.getPrefetchedUrl().equalsIgnoreCase(url)) {
            if (mPreloadPlace.commitPrefetch()) {
                adapter.notifyDataSetChanged();
                sucess = true;
            }
        }
        endPrefetch();
        return sucess;
    }

    public String getPrefetchedUrl() {
        if (mPreloadPlace != null) return mPreloadPlace.getPrefetchedUrl();
        return null;
    }

    /**
     * Night mode is forwarded only to the next-page slot; the indexed slots 0 to 2 and the single
     * place are untouched.
     */
    public void doNextNightMode(boolean night) {
        if (mPreloadPlaceIndex != null && mPreloadPlaceIndex[MAX_PLACE - 1] != null) {
            mPreloadPlaceIndex[MAX_PLACE - 1].doNightMode(night);
        }
    }

    public void doDOMContentLoadedForPreloadDesk() {
        if (mPreloadPlaceIndex != null && mPreloadPlaceIndex[MAX_PLACE - 1] != null) {
            mPreloadPlaceIndex[MAX_PLACE - 1].doDOMContentLoaded();
        }
    }

    public void doWindowLoadedForPreloadDesk() {
        if (mPreloadPlaceIndex != null && mPreloadPlaceIndex[MAX_PLACE - 1] != null) {
            mPreloadPlaceIndex[MAX_PLACE - 1].doWindowLoaded();
        }
    }

    public int getMaxInstantDesk() {
        return MAX_PLACE;
    }

    /**
     * The old next-page place is destroyed first, so a fresh PreloadPlace is created even when the
     * URL has not changed.
     */
    void prefetchNextPageUrl(String url, int in) {
        if (mPreloadPlaceIndex == null) {
            return;
        }
        endPrefetchByIndex(MAX_PLACE - 1);
        prefetchUrlByIndex(url, in, MAX_PLACE - 1);
    }

    /**
     * Unlike endPrefetchByIndex, this stops loading but leaves the slot and its URL in place.
     */
    void stopNextPagePreload() {
        if (mPreloadPlaceIndex != null && mPreloadPlaceIndex[MAX_PLACE - 1] != null) {
            mPreloadPlaceIndex[MAX_PLACE - 1].stopPreLoad();
        }
    }

    private void prefetchUrlByIndex(String url, int in, int index) {
        if (index >= MAX_PLACE) return;
        if (mPreloadPlaceIndex == null) return;


        url = URLtool.fixUrl(url);
        // The indexed path skips about: and chrome: URLs, whereas prefetchUrl skips about: and
        // rlk: URLs.
        if (url.startsWith("about:") || url.startsWith("chrome:")) {
            return;
        }
        if (mPreloadPlaceIndex[index] == null) {
            mPreloadPlaceIndex[index] = new PreloadPlace(adapter.getCurrentDesk());
            // Only the last slot is flagged as the next-page preload.
            if (index == MAX_PLACE - 1) {
                mPreloadPlaceIndex[index].setNextFlag(true);
            } else {
                mPreloadPlaceIndex[index].setNextFlag(false);
            }
        }
        if (mPreloadPlaceIndex[index].getPrefetchedUrl() == null || !mPreloadPlaceIndex[index].getPrefetchedUrl().equalsIgnoreCase(url)) {
            mPreloadPlaceIndex[index].prefetchUrl(url, in);
        }
    }

    private void endPrefetchByIndex(int index)  {
        if (index >= MAX_PLACE) return;
        if (mPreloadPlaceIndex != null && mPreloadPlaceIndex[index] != null) {
            mPreloadPlaceIndex[index].destroy();
            mPreloadPlaceIndex[index] = null;
        }
    }

    boolean commitPrefetchUrlByIndex(String url, int index) {
        boolean sucess = false;
        if (index >= MAX_PLACE) return false;
        if (mPreloadPlaceIndex == null) return sucess;

        if (mPreloadPlaceIndex[index] != null
                && mPreloadPlaceIndex[index].getPrefetchedUrl() != null && mPreloadPlaceIndex[index].getPrefetchedUrl().equalsIgnoreCase(url)) {
            // setDesk is tried first against the current desk; only if it succeeds is
            // didReceivePageFinished checked. After any outcome, the slot is ended below.
            if(mPreloadPlaceIndex[index].setDesk(adapter.getCurrentDesk()) && mPreloadPlaceIndex[index].didReceivePageFinished()) {
                if (mPreloadPlaceIndex[index].commitPrefetch()) {
                    adapter.notifyDataSetChanged();
                    sucess = true;
                }
            }
        }
        endPrefetchByIndex(index);
        return sucess;
    }

    /**
     * Unlike a commit, this leaves the slot alive and returns true only on a case-insensitive URL
     * match.
     */
    boolean addInstantViewByIndex(String url, int index) {
        boolean ret = false;
        if (index >= MAX_PLACE) return false;
        if (mPreloadPlaceIndex == null) return ret;

        if (mPreloadPlaceIndex[index] != null
                && mPreloadPlaceIndex[index].getPrefetchedUrl() != null && mPreloadPlaceIndex[index].getPrefetchedUrl().equalsIgnoreCase(url)) {
            mPreloadPlaceIndex[index].addInstantViewByIndex();
            ret = true;
        }
        return ret;
    }

    /**
     * Returns null when the index is too high, after destroy, or when the slot is empty.
     */
    public String getPrefetchedUrlByIndex(int index) {
        if (index >= MAX_PLACE) return null;
        if (mPreloadPlaceIndex != null && mPreloadPlaceIndex[index] != null) {
            return mPreloadPlaceIndex[index].getPrefetchedUrl();
        }
        return null;
    }

    /**
     * Slots are scanned from index 0, so if two slots hold the same URL the lower index is
     * returned.
     */
    int getPrefetchedIndexByUrl(String url) {
        if (mPreloadPlaceIndex == null) {
            return -1;
        }
        for (int i = 0; i < MAX_PLACE; i++) {
            if ( mPreloadPlaceIndex[i] != null && mPreloadPlaceIndex[i].getPrefetchedUrl() != null
                    && mPreloadPlaceIndex[i].getPrefetchedUrl().equalsIgnoreCase(url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reports didPageFinished of the first matching slot, which is not the didReceivePageFinished
     * check used by commitPrefetchUrlByIndex.
     */
    boolean isPrefetchedFinishByUrl(String url) {
        if (mPreloadPlaceIndex == null) {
            return false;
        }
        for (int i = 0; i < MAX_PLACE; i++) {
            if ( mPreloadPlaceIndex[i] != null && mPreloadPlaceIndex[i].getPrefetchedUrl() != null
                    && mPreloadPlaceIndex[i].getPrefetchedUrl().equalsIgnoreCase(url)) {
                return mPreloadPlaceIndex[i].didPageFinished();
            }
        }
        return false;
    }
}

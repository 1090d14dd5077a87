/*
 * Implements IDeskModel as a model with nothing in it, handed out as one lazily created shared
 * instance. Every query returns 0, null or false, and every command does nothing, so callers
 * iterating by getCount never touch a desk.
 */
package com.galdalix.browser.core;

import android.view.View;

import com.galdalix.eg.interfc.ISunView;

public class DummyModel implements IDeskModel {

    /**
     * The JVM initializes LazyHolder, and so builds the instance, only on the first call to this
     * method.
     */
    public static DummyModel getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final DummyModel INSTANCE = new DummyModel();
    }


    @Override
    public int indexOf(Tab tab) {
        // Returns 0 rather than INVALID_DESK_INDEX, so with getCount at 0 this value is not a
        // usable position.
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Tab getDesk(int i) {
        // Always null; code that reads desks from this model must handle a missing desk.
        return null;
    }

    @Override
    public int getDeskIndexById(int id) {
        return 0;
    }

    @Override
    public int getDeskIndexByUrl(String url) {
        return 0;
    }

    @Override
    public Tab getDeskById(int id) {
        return null;
    }

    @Override
    public Tab getDeskFromWebView(ISunView view) {
        return null;
    }

    @Override
    public Tab getDeskFromView(ISunView view) {
        return null;
    }

    @Override
    public int index() {
        return 0;
    }

    /**
     * The index is not stored, so index() keeps returning 0 after this call.
     */
    @Override
    public void setIndex(int i) {

    }

    @Override
    public Tab getCurrentDesk() {
        return null;
    }

    @Override
    public Tab launchHome() {
        return null;
    }

    @Override
    public void closeDeskByIndex(int index) {

    }

    @Override
    public void closeDesk(Tab tab, boolean goToOnClose) {

    }

    @Override
    public void closeAllDesks() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void moveDesk(int fromIndex, int toIndex) {

    }

    @Override
    public void registerForContextMenu(View view) {

    }

    @Override
    public void unregisterForContextMenu(View view) {

    }

    /**
     * Like the other creation and launch methods here, this returns null without creating
     * anything.
     */
    @Override
    public Tab createDeskWithNativeContents(int whereToOpen, RunType type, int parentId, int appId, String initialUrl) {
        return null;
    }

    @Override
    public Tab createDesk(int whereToOpen) {
        return null;
    }

    @Override
    public void openNewDesk(String url, int whereToOpen) {

    }

    @Override
    public Tab createNewDesk(String url, RunType transition) {
        return null;
    }

    @Override
    public void closeDesk(Tab tab) {

    }

    @Override
    public Tab getNextDeskIfClosed(int currentDeskId) {
        return null;
    }

    @Override
    public Tab createNewDesk(String url, RunType transition, int parentId, int index) {
        return null;
    }

    @Override
    public Tab launchUrlFromExternalApp(String url, String applicationId, boolean incognito) {
        return null;
    }

    @Override
    public Tab launchUrlInNewDesk(String url, RunType transition) {
        return null;
    }

    @Override
    public boolean supportIntentFilters() {
        // Reports that intent filters are not supported.
        return false;
    }

}

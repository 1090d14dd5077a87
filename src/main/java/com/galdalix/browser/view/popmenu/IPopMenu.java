/*
 * The menu's item actions; only the incognito action is told which state to switch to.
 */
package com.galdalix.browser.view.popmenu;

/**
 * The actions of the menu's items.
 */
public interface IPopMenu {
    void onCopyLink();

    void onWindows();

    void onNightMode();

    void onNonPicMode();

    void onIncognito(boolean incognito);

    void openCollectList();

    void openSlideHistoryList();

    void onOpenDownload();

    void onOpenSettings();
}

package com.galdalix.browser.core;

import com.galdalix.eg.interfc.ISunView;

/**
 * IDeskModel provides the interface for dealing with groups of desks
 * as well as the methods for selecting the active desk
 */
public interface IDeskModel extends Tab.DeskHost {

    /**
     * Records why a desk became the selected one.
     */
    public enum DeskSelectionType {
        FROM_CLOSE,
        FROM_NEW,
        FROM_USER
    }

    /**
     * Records what triggered opening a desk. It is passed to createNewDesk and launchUrlInNewDesk.
     */
    public enum RunType {
        FROM_EXTERNAL_APP,
        FROM_INSTANT,
        FROM_KEYBOARD,
        FROM_LINK,
        FROM_LONGPRESS,
        FROM_MENU,
        FROM_OVERVIEW,
        FROM_RESTORE,
        FROM_TOOLBAR,
        FROM_NATIVE_APP
    }

    /**
     * Returned in place of an id when there is no desk. MemoryMonitor uses it when there is no
     * current desk.
     */
    public static final int INVALID_DESK_ID = -1;
    public static final int INVALID_DESK_INDEX = -1;

    public int indexOf(Tab tab);

    public int getCount();

    // Get the desk at position i.
    public Tab getDesk(int i);

    public int getDeskIndexById(int id);

    public int getDeskIndexByUrl(String url);

    public Tab getDeskById(int id);

    public Tab getDeskFromWebView(ISunView view);

    public Tab getDeskFromView(ISunView view);

    /**
     * MemoryMonitor treats this position as the current desk and never frees it.
     */
    public int index();

    public void setIndex(int i);

    public Tab getCurrentDesk();

    public Tab launchHome();

    public Tab launchUrlFromExternalApp(String url,
                                          String appId, boolean forceNewDesk);

    public Tab launchUrlInNewDesk(String url, RunType type);

    public void closeDeskByIndex(int index);

    public void closeDesk(Tab tab, boolean goToOnClose);

    /**
     * Redeclared from Tab.DeskHost so the model exposes it alongside the other close methods.
     */
    @Override
    public void closeDesk(Tab tab);

    public void closeAllDesks();

    public void destroy();

    public void moveDesk(int fromIndex, int toIndex);

    /**
     * Creates a new desk with native contents.
     *
     * @param whereToOpen  Where the new desk is opened
     * @param transition   How the desk was requested
     * @param parentId     Id of the parent desk
     * @param appId        Id of the application
     * @param initialUrl   The url loaded in the new desk
     * @return the created desk
     */
    public Tab createDeskWithNativeContents(int whereToOpen,
                                              RunType transition,
                                              int parentId,
                                              int appId,
                                              String initialUrl);

    public Tab createNewDesk(String url, RunType transition);

    /**
     * Returns the next desk we should visit if the desk is closed.
     */
    public Tab getNextDeskIfClosed(int currentId);

    public Tab createNewDesk(String url,
                               RunType runType,
                               int parentId,
                               int position);

}

package com.galdalix.browser.core;

/**
 * DeskModelSelector is the interface that encapsulates accessing the currently
 * active model and the ability to swap between them
 */
public interface IDeskModelSelector {
    /**
     * @return The {@link IDeskModel} representing the currently selected tab model.
     */
    public IDeskModel getModel();

    /**
     * Selects the currently active model.
     */
    public void selectModel();
}

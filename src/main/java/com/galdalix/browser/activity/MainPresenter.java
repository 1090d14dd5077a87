package com.galdalix.browser.activity;

import com.galdalix.browser.activity.setting.PreferenceManager;

import javax.inject.Inject;

/**
 * The earlier main-screen presenter; MainPresenter2/3 took over its work. Only its injected
 * preferences remain.
 */
public class MainPresenter {
    @Inject
    PreferenceManager preferenceManager;
}

/*
 * A fragment that only hands its layout resource to the shared base fragment; its view, data and
 * creation hooks add nothing beyond calling the base class.
 */
package com.galdalix.browser.fragment;

import android.os.Bundle;

import cn.shijihaiwai.browser.R;

import com.common.tang.fragment.MyBaseFragment;

public class BrowserFragment extends MyBaseFragment {

    @Override
    public void initializeView() {
        super.initializeView();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_browser;
    }
}

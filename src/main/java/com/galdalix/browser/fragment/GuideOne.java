/*
 * One static guide page; it inflates its layout with a null parent, so the root's layout
 * parameters are not resolved against the container.
 */
package com.galdalix.browser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.shijihaiwai.browser.R;

public class GuideOne extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_one, null);
    }
}

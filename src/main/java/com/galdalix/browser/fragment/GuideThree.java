/*
 * Final guide page: its button records that the guide has been seen, then opens the main page and
 * closes the activity that hosts the guide.
 */
package com.galdalix.browser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import cn.shijihaiwai.browser.R;

import apache.rio.kluas_base.utils.SPUtils;

import java.util.Objects;

public class GuideThree extends Fragment {
    private Button id_fragment_three_guide_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_three, null);
        id_fragment_three_guide_btn = view.findViewById(R.id.id_fragment_three_guide_btn);
        // The flag is stored before navigating, so the guide is marked as seen even if the launch
        // fails; the fragment must still be attached when clicked.
        id_fragment_three_guide_btn.setOnClickListener(v -> {
            /* 是否跳过引导页=true */
            SPUtils.put(Objects.requireNonNull(getActivity()), "is_first", false);
            startActivity();
        });
        return view;
    }


    private void startActivity() {
        readyGoThenKill(".mainpage"); //启动ActivityMain
    }

    private void readyGoThenKill(String name) {
        // The action is the package name plus the suffix, e.g. package p gives action p.mainpage;
        // finishing afterwards keeps the guide off the back stack.
        Intent intent = new Intent(getActivity().getPackageName() + name);
        startActivity(intent);
        getActivity().finish();
    }
}

/*
 * Shows a three-page intro in a ViewPager, with the pages GuideOne, GuideTwo and GuideThree built
 * once and served by index from a list. onCreate sets the layout, then finds the pager, attaches
 * the adapter and finally adds the page listener, which records the selected page index.
 */
package com.galdalix.browser.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.fragment.GuideOne;
import com.galdalix.browser.fragment.GuideThree;
import com.galdalix.browser.fragment.GuideTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */

public class GuideActivity extends BaseActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();

    private ViewPager idViewPager;
    private List<Fragment> fragmentList;
    private int currentIndicator = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The order matters: initData uses the pager found by initView, which needs the layout
        // already set.
        initView(savedInstanceState);
        initData();
        initListener();
    }

    protected void initView(Bundle savedInstanceState) {
        idViewPager = findViewById(R.id.id_view_pager);
    }

    protected void initData() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new GuideOne());
        fragmentList.add(new GuideTwo());
        fragmentList.add(new GuideThree());

        idViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Returns the prebuilt fragment for index 0 to 2, the range given by getCount.
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
    }

    protected void initListener() {
        idViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Stores the index of the page just selected, 0 for the first guide page.
                currentIndicator = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}

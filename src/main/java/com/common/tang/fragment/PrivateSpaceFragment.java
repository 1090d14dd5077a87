/*
 * Shows a private files screen with three tabbed pages (video, photos, files) in a ViewPager, and
 * covers it with a prompt while storage access is denied. initData builds the tabs and pages
 * first, then checks the read and write storage permissions and shows the prompt if either is
 * missing. The prompt's button requests the permissions, and a granted result hides the prompt.
 */
package com.common.tang.fragment;

import android.Manifest;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.feichongtech.permissions.manager.PermissionsManager;

import com.google.android.material.tabs.TabLayout;
import com.ralvania.picmanager.ui.fragment.PicFragment;
import com.ralvania.picmanager.ui.fragment.TextFragment;
import com.ralvania.picmanager.ui.fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public class PrivateSpaceFragment extends MyBaseFragment {
    /**
     * fragments and titles are parallel lists: the title at index i labels the page at index i.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    private MyFragmentStatePagerAdapter pagerAdapter;
    @BindView(cn.shijihaiwai.browser.R.id.tb_layout)
    TabLayout tabLayout;
    @BindView(cn.shijihaiwai.browser.R.id.view_pager)
    ViewPager viewPager;

    @BindView(com.tang.project.R.id.bt_confirm)
    Button confirmBtn;

    @BindView(cn.shijihaiwai.browser.R.id.rl_no_permission)
    RelativeLayout noPermissionRl;

    protected int type = 12;

    @Override
    public int thisLayoutResourceId() {
        return cn.shijihaiwai.browser.R.layout.fragment_private_space;
    }

    @Override
    public void initializeView() {
        super.initializeView();

        // Sets the title bar text to "私密文件" (private files).
        initPubTitleBar("私密文件", "", false);

    }

    @Override
    public void initData() {
        // The pages are built whatever the permission state, so the prompt only covers them.
        initialSortAndPager();

        // checkSelfPermission returns -1 (PERMISSION_DENIED) when access is missing, so each flag
        // is true when that permission is denied.
        boolean isRead = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == -1;
        boolean isWrite = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1;

        // If either permission is denied the prompt is shown; it is hidden again only by a granted
        // request below.
        if (isRead || isWrite) {
            noPermissionRl.setVisibility(View.VISIBLE);
        }
        // Each tap starts a new permission request with a storage explanation text and an empty
        // list; the callback receives whether the request was granted.
        confirmBtn.setOnClickListener(v -> {
            PermissionsManager.INSTANCE
                    .init()
                    .setPermissionsSdList(true)
                    .setPermissionsData("存储权限：用于本机访问和存储照片、视频和文件。", new ArrayList<>())
                    .request(getContext(), it -> {
                        if (it){
                            if (confirmBtn!=null){
                              noPermissionRl.setVisibility(View.GONE);
                            }

                        }

                        // The callback's result type requires a return, so null is returned.
                        return null;
                    });

        });
    }

    private void initialSortAndPager() {
        initialTabAndPages();
    }


    /**
     * Three titles, three pages and three tabs are added in the same order, so the index-based
     * title loop below finds a tab for each title.
     */
    private void initialTabAndPages() {
        titles.add("视频");
        titles.add("照片");
        titles.add("文件");
        fragments.add(new VideoFragment());
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(new PicFragment());
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(new TextFragment());
        tabLayout.addTab(tabLayout.newTab());
        // With setupWithViewPager called before the adapter is set, setting the adapter makes the
        // TabLayout rebuild its tabs from the adapter, which supplies no page titles, so the
        // titles are set afterwards by index.
        tabLayout.setupWithViewPager(viewPager, false);

        // With this behavior only the visible page is resumed; the others stay started.
        pagerAdapter = new MyFragmentStatePagerAdapter(fragments, getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive, so with the middle page selected all three stay in
        // memory.
        viewPager.setOffscreenPageLimit(1);

        for (int i = 0; i < titles.size(); i++) {
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves the pages straight from the shared fragments list, so the count and page order follow
     * that list.
     */
    private class MyFragmentStatePagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public MyFragmentStatePagerAdapter(List<Fragment> fragments, FragmentManager fm, int behavior) {
            super(fm, behavior);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time; the adapter asks for it only when no fragment
            // for that position exists yet in the child manager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}

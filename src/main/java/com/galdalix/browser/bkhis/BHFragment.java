/*
 * Hosts bookmark and history pages in a two-page ViewPager, with tab icons, a sliding underline
 * and bottom buttons that change with the page. BHDataAdapter reuses any BookmarkFragment or
 * HistoryFragment already held by the child FragmentManager, so mBookmarkFragment and
 * mHistoryFragment point at the live pages the bottom buttons call into. Each page change updates
 * button visibility through drawbottom, updates the activity title through
 * BHActivity.setTitleByIndex, and swaps the tab icons. processBack offers a back press to each
 * page in turn.
 */
package com.galdalix.browser.bkhis;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.shijihaiwai.browser.R;

import com.galdalix.browser.activity.BHActivity;
import com.galdalix.browser.bkhis.fragment.BookmarkFragment;
import com.galdalix.browser.bkhis.fragment.HistoryFragment;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BHFragment extends Fragment{

    private Button mManagebookmark;
    private Button mClearTodayHistory;
    private Button mClearHistory;

    private BHDataAdapter mAdapter;
    private ViewPager mViewPager;

    private ImageView mHistoryIcon;
    private ImageView mBookmarkIcon;
    private View mUnderLine;
    private HistoryFragment mHistoryFragment;
    private BookmarkFragment mBookmarkFragment;
    private View thisView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.thisView = inflater.inflate(R.layout.bookmark_history_fragment, null);

        // Building the adapter also assigns mBookmarkFragment and mHistoryFragment, which the
        // bottom-button listeners use.
        mAdapter = new BHDataAdapter(getChildFragmentManager());
        mViewPager = thisView.findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // A limit of 2 keeps both pages' views alive while the other page is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        mBookmarkIcon=thisView.findViewById(R.id.bh_bookmark_icon);
        mBookmarkIcon.setImageResource(R.drawable.skin_tab_bookmark_on);
        mBookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon switches pages only when the other page is showing, and does so with
                // animation.
                if(mViewPager.getCurrentItem()==1){
                    mViewPager.setCurrentItem(0,true);
                }
            }
        });
        mHistoryIcon=thisView.findViewById(R.id.bh_history_icon);
        mHistoryIcon.setImageResource(R.drawable.skin_tab_history);
        mHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mViewPager.getCurrentItem()==0){
                    mViewPager.setCurrentItem(1,true);
                }
            }
        });
        mUnderLine = thisView.findViewById(R.id.underline);

        //底部按钮
        mManagebookmark = thisView.findViewById(R.id.managebookmark);
        mClearTodayHistory = thisView.findViewById(R.id.clearTodayHistory);
        mClearHistory = thisView.findViewById(R.id.clearHistory);

        setBottomClickLisenter();
        // Applies the current skin to the freshly inflated view tree before it is returned.
        SkinManager.getInstance().injectSkin(thisView);
        return thisView;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The underline sits one width per page plus half the scroll pixels. For example,
            // width 200 on page 0 with 300 px scrolled gives 150.
            mUnderLine.setTranslationX((position * mUnderLine.getWidth()) + (positionOffsetPixels / 2));
        }

        @Override
        public void onPageSelected(int position) {
            //底部按钮的显示隐藏处理
            drawbottom(position);
            ((BHActivity) getActivity()).setTitleByIndex(position);
            // Page 0 is bookmarks, so its icon takes the "on" image and history's icon is reset,
            // and the reverse on page 1.
            if(position==0){
                mBookmarkIcon.setImageResource(R.drawable.skin_tab_bookmark_on);
                mHistoryIcon.setImageResource(R.drawable.skin_tab_history);
            }else{
                mBookmarkIcon.setImageResource(R.drawable.skin_tab_bookmark);
                mHistoryIcon.setImageResource(R.drawable.skin_tab_history_on);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    public boolean processBack() {
        // Pages are asked in list order, bookmarks first. The first page that returns true
        // consumes the back press.
        for(BaseFragment view: mAdapter.fragments()) {
            if(view.processBack()) {
                return true;
            }
        }
        return false;
    }

    public class BHDataAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> mFragments = new ArrayList<>();
        private int[] mViewpager_title;

        public BHDataAdapter(FragmentManager fm) {
            super(fm);
            mBookmarkFragment = new BookmarkFragment();
            mHistoryFragment = new HistoryFragment();
            // FragmentPagerAdapter finds previously added fragments by tag instead of calling
            // getItem again, so restored instances replace the fresh ones to keep the fields and
            // the list pointing at the pages actually shown.
            for (Fragment f : fm.getFragments()) {
                if (f instanceof BookmarkFragment) {
                    mBookmarkFragment = (BookmarkFragment) f;
                } else if (f instanceof HistoryFragment) {
                    mHistoryFragment = (HistoryFragment) f;
                }
            }
            mFragments.add(mBookmarkFragment);
            mFragments.add(mHistoryFragment);
            // The title resource ids are indexed in the same order as mFragments, so position 0 is
            // bookmarks and 1 is history.
            mViewpager_title = new int[]{R.string.tab_bookmarks,R.string.tab_history};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be 0 or 1, the length of the title array.
            return getResources().getString(mViewpager_title[position]);
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments != null ? mFragments.size() : 0;
        }
        public List<BaseFragment> fragments() {
            return mFragments;
        }
    }

    public Fragment getCurrentFragment() {
        return mAdapter.getItem(mViewPager.getCurrentItem());
    }

    /*
     * 书签与历史底部按钮的显示隐藏处理方法
     */
    private void drawbottom(int position)
    {
        // All buttons are hidden first, then those of the page are shown. Position 2 leaves all
        // hidden.
        mManagebookmark.setVisibility(View.GONE);
        mClearTodayHistory.setVisibility(View.GONE);
        mClearHistory.setVisibility(View.GONE);
        if(position==0)
        {
            mManagebookmark.setVisibility(View.VISIBLE);
        }

        else if(position==1)
        {
            mClearTodayHistory.setVisibility(View.VISIBLE);
            mClearHistory.setVisibility(View.VISIBLE);
        }
        else if(position==2)
        {
        }
        else
        {
            // Any position other than 0, 1 or 2 falls back to showing only the manage button.
            mManagebookmark.setVisibility(View.VISIBLE);
        }
    }
    /*
    底部按钮事件监听
     */
    private void setBottomClickLisenter(){
        mManagebookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookmarkFragment.manangeButtonClick();
            }
        });

        mClearTodayHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing today's history runs at once, with no confirmation.
                mHistoryFragment.clearTodayButtonClick();
            }
        });

        mClearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing all history runs only after the positive button in this dialog. The
                // negative button closes it with no action.
                CustomAlertDialog.create(getActivity())
                        .setTitle(R.string.history_clear_all)
                        .setMessage(R.string.query_history_clear_all)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mHistoryFragment.clearButtonClick();
                            }
                        })
                        .setNegativeButton(R.string.pic_cancel, null)
                        .show();

            }
        });
    }
}

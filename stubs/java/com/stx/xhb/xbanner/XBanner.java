// Stand-in for XBanner (com.stx.xhb.xbanner.XBanner): shows one page of its data at a time, turning pages on a timer, and has the adapter fill each page.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final List<Object> mData = new ArrayList<>();
    private int mAutoPlayTime = 5000;
    private int mCurrent;
    private OnItemClickListener mClickListener;
    private XBannerAdapter mAdapter;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            showPage((mCurrent + 1) % mData.size());
            postDelayed(this, mAutoPlayTime);
        }
    };

    public XBanner(Context context) {
        super(context);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        mAdapter = adapter;
        if (!mData.isEmpty()) showPage(mCurrent);
    }

    /** One page per model, each inflated from layoutResId. */
    public void setBannerData(int layoutResId, List<? extends BaseBannerInfo> models) {
        removeAllViews();
        mData.clear();
        mData.addAll(models);
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            View page = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
            page.setOnClickListener(v -> {
                if (mClickListener != null) mClickListener.onItemClick(this, mData.get(position), v, position);
            });
            addView(page);
        }
        if (!mData.isEmpty()) showPage(0);
    }

    public void setAutoPalyTime(int millis) {
        mAutoPlayTime = millis;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (mData.size() > 1) postDelayed(mNextPage, mAutoPlayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(mNextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /**
     * Pages change by visibility alone, with no slide and no swiping, unlike XBanner, whose pager
     * slides between pages and follows the finger.
     */
    private void showPage(int position) {
        mCurrent = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        if (mAdapter != null) mAdapter.loadBanner(this, mData.get(position), getChildAt(position), position);
    }
}

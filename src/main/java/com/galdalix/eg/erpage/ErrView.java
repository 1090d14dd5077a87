/*
 * Shows an inflated error layout in place of page content, filling its parent, and acts as a stub
 * browser view whose only navigation is handing URLs to its client. The constructor inflates and
 * attaches the layout through addViewToMe, which also points curSunView at this view. A tap on the
 * error area then calls loadUrl("reload") on this view, which posts the URL to the client's
 * shouldOverrideUrlLoading and records it through the base class. A configuration change
 * re-inflates the layout, and destroy detaches it and clears curSunView so that later taps do
 * nothing.
 */
package com.galdalix.eg.erpage;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import cn.shijihaiwai.browser.R;

import com.galdalix.eg.impl.ExtSunView;
import com.galdalix.eg.interfc.ISunView;
import com.galdalix.eg.interfc.ISunViewCb;
import com.zhy.changeskin.SkinManager;

/**
 * 错误页面View
 */
public class ErrView extends ExtSunView{

    /**
     * Loaded once from a string resource in the constructor and returned unchanged by getTitle.
     */
    private String title = null;

    private View mainView = null;
    /**
     * Match-parent params used both for this view itself and for the inflated child, so the error
     * layout fills whatever container hosts this view.
     */
    private FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Target of the tap-to-reload handler; addViewToMe sets it to this, destroy and deleteMe clear
     * it, and while it is null a tap does nothing.
     */
    private ISunView curSunView = null;

    public ErrView(Context context) {
        super(context);
        setLayoutParams(mLp);
        setFocusable(true);
        setFocusableInTouchMode(true);
        title = context.getString(R.string.net_error_title);
        // Inflates and attaches the error layout and sets curSunView, so the view can be used as
        // soon as it is constructed.
        addViewToMe();
    }

    @Override
    public int getSunViewType() {
        return 4;
    }

    private View makeSecondView(Context context) {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the view has no parent and no layout params until addViewToMe
        // attaches it with mLp.
        View errorView = factory.inflate(R.layout.eg_error_view, null);
        final View cl = errorView.findViewById(R.id.error_layout);
        cl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != curSunView) {
                    // Goes through ErrView.loadUrl, so the string "reload" reaches the client's
                    // shouldOverrideUrlLoading and becomes the recorded URL.
                    curSunView.loadUrl("reload");
                }
            }
        });
        return errorView;
    }
    // -----------------------------------------------------------------------------------

    private void makeSureViewIsCreated(Context context) {
        // Inflates only while mainView is null; onConfigurationChanged clears it first to force a
        // new inflation.
        if (null == mainView) {
            mainView = makeSecondView(context);
        }
    }

    private void addViewToMe() {
        makeSureViewIsCreated(getContext());
        View v = mainView;
        if (null != v) {
            // ViewGroup.addView throws for a child that still has a parent, so any existing parent
            // is detached first.
            ViewGroup vParent = (ViewGroup) v.getParent();
            if (null != vParent) {
                vParent.removeView(v);
            }
        }
        this.addView(v, mLp);
        //入参view的皮肤
        SkinManager.getInstance().injectSkin(v);
        curSunView = this;
    }

    private void deleteMe() {
        // Clears both references only while a layout exists; a second call after destroy does
        // nothing.
        if (null != mainView) {
            mainView = null;
            curSunView = null;
        }
    }

    // -----------------------------------------------------------------------------------

    @Override
    public void destroy() {
        // The base destroy clears the client and the URL, so any loadUrl callback still queued
        // finds no client and skips its notification.
        super.destroy();
        if (null != mainView) {
            this.removeViewInLayout(mainView);
        }
        curSunView = null;
        deleteMe();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public static void release() {
    }

    @Override
    public Bitmap getBitmap(int cx, int cy) {
        Bitmap ret = null;
        // Unlike the base version, a zero or negative size gives null instead of meaning full
        // size, and the image is cut from the enclosing content layout rather than drawn from this
        // view.
        if (cx > 0 && cy > 0) {
            // 向上查找内容布局
            ViewParent vp = getParent();
            View pp = null;
            // Walks up the ancestors until one has the contentlayout id; reaching the root, whose
            // parent is not a View, ends the loop and leads to a null result.
            while (vp instanceof View) {
                if (((View) vp).getId() == R.id.contentlayout) {
                    pp = (View) vp;
                    break;
                }
                vp = vp.getParent();
            }
            if (null == pp) {
                return null;
            }
            // 构建绘制缓存
            pp.setDrawingCacheEnabled(true);
            pp.buildDrawingCache();
            // Crops the top-left cx by cy region of the cached drawing, so both must fit inside
            // the layout's size or createBitmap rejects the region; a 1080x1920 layout with cx=540
            // and cy=960 gives its upper-left quarter.
            ret = Bitmap.createBitmap(pp.getDrawingCache(), 0, 0, cx, cy);
            // Releases the cache and turns caching back off once the crop has been taken.
            pp.destroyDrawingCache();
            pp.setDrawingCacheEnabled(false);
        }

        return ret;
    }

    @Override
    public void loadUrl(String url) {
        if (null != url && !url.isEmpty()) {
            // Script URLs are dropped entirely: they are neither recorded nor passed to the
            // client.
            if (url.startsWith("javascript:")) {
                return;
            }
            // The client call is queued on the view's message queue instead of made inline; when
            // loadUrl runs on the UI thread, super.loadUrl below has already stored url by the
            // time the client sees it.
            post(new Runnable() {
                @Override
                public void run() {
                    ISunViewCb client = getSunViewClient();
                    if (null != client) {
                        client.shouldOverrideUrlLoading(ErrView.this, url);
                    }
                }// run
            }// Runnable
            );
            super.loadUrl(url);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Discards the inflated layout so the next inflation uses resources for the new
        // configuration; nulling mainView is what makes makeSureViewIsCreated inflate again, and
        // addViewToMe applies the skin again.
        this.removeViewInLayout(mainView);
        mainView = null;
        addViewToMe();
    }

}

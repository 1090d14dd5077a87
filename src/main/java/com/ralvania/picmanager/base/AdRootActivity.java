/*
 * Base activity that shows one express banner ad for non-VIP users inside a container that a
 * subclass provides. loadBannerAd picks the "banner" advert. loadBannerExpressAd then sets up the
 * SDK and requests one ad. The load callback keeps the first ad and renders it, and the callbacks
 * set in bindAdListener either put the rendered view into mBannerContainer or clear and hide it.
 * Clicks and impressions are reported through AdvertUtils, and the held ad is destroyed with the
 * activity.
 */
package com.ralvania.picmanager.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralvania.picmanager.config.BannerSizeConfig;
import com.tang.project.utils.MyUtils;
import com.thl.thl_advertlibrary.config.TTAdConfigManager;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.util.List;

public abstract class AdRootActivity extends BasePwdActivity {
    private static final String TAG = AdRootActivity.class.getSimpleName();

    /**
     * Recreated on each loadBannerExpressAd call from the advert's init parameter.
     */
    protected TTAdNative mTTAdNative;
    protected LinearLayout mBannerContainer;
    /**
     * Latest loaded ad; replaced on each successful load and destroyed in onDestroy.
     */
    protected TTNativeExpressAd mTTAd;
    /**
     * Set just before render(); the render callbacks log the elapsed milliseconds since this time.
     */
    protected long startTime = 0;
    /**
     * Makes onDownloadActive log only its first progress callback; it is never reset, so it covers
     * every ad shown by this activity instance.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Overridable VIP check; a true result skips the ad request and hides the banner.
     */
    protected boolean isVip() {
        return MyUtils.isVip();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initAdView must assign mBannerContainer, because loadBannerAd and every callback below
        // use it without a null check.
        initAdView();
    }

    @Override
    protected void initData() {
        loadBannerAd();
    }

    /**
     * Non-VIP users get the "banner" advert, if there is one; otherwise the banner stays hidden.
     * initData calls this only after permissions are granted.
     */
    protected void loadBannerAd() {
        AdvertModel model = AdvertUtils.searchFirstAdvertByLocation("banner");
        // A missing advert and a VIP user both reach the GONE branch, so no SDK work happens for
        // them.
        if (model != null && !isVip()) {
            loadBannerExpressAd(model);
            return;
        }
        mBannerContainer.setVisibility(View.GONE);
    }

    private void loadBannerExpressAd(AdvertModel model) {
        Log.d("xxxxx", "banner,title: " + model.getAdvert_title());
        // advert_param_0 is passed to the SDK init, while advert_param_1 becomes the ad slot code
        // id below.
        TTAdManager adManager = TTAdConfigManager.init(mContext, model.getAdvert_param_0());
        mTTAdNative = adManager.createAdNative(mContext);
        // Asks for the SDK's permissions only when the config manager allows it for this context.
        if (TTAdConfigManager.checkCanRequestPermission(mContext)) {
            adManager.requestPermissionIfNecessary(mContext);
        }

        // Drops any previous banner view before requesting, but keeps the container's visibility
        // until the load result decides it.
        removeChildren();

        // Requests exactly one ad; the express view size comes from the banner_2 values in
        // BannerSizeConfig.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(model.getAdvert_param_1())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(BannerSizeConfig.banner_2_wide, BannerSizeConfig.banner_2_height)
                .setImageAcceptedSize(600, 150)
                .build();

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("xxxxx", "load error : " + code + ", " + message);
                // A failed load clears and hides the container, so no empty space is left.
                removeChildrenInvisiable();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("xxxxx", "load ok,size  : " + ads.size());
                if (ads == null || ads.size() == 0) {
                    removeChildrenInvisiable();
                    return;
                }
                mBannerContainer.setVisibility(View.VISIBLE);
                // Only the first ad is used; listeners are bound before render() so the render
                // outcome reaches onRenderSuccess or onRenderFail.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd, model);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; both refer to the ad just loaded. Clicks
     * and shows are reported against the same AdvertModel that was used for the request.
     */
    private void bindAdListener(TTNativeExpressAd mTTAd, AdvertModel model) {
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("xxxxx", "banner_150,广告被点击");
                AdvertUtils.clickAdvert(mContext, model);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("xxxxx", "banner_150,广告展示");
                AdvertUtils.showAdvertRecord(mContext, model);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("xxxxx", "banner_150,render fail:" + (System.currentTimeMillis() - startTime));
                Log.d("xxxxx", msg + " code:" + code);
                removeChildrenInvisiable();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("xxxxx", "banner_150,render suc:" + (System.currentTimeMillis() - startTime));
                Log.d("xxxxx", "banner_150,渲染成功");
                // Clearing first keeps at most one rendered view in the container, even if render
                // succeeds more than once.
                removeChildren();
                mBannerContainer.setVisibility(View.VISIBLE);
                mBannerContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(mTTAd, false);

        // only download-type ads get a download listener
        if (mTTAd.getInteractionType() != 4) {
            return;
        }
        mTTAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d("xxxxx", "banner_150,点击开始下载");
                // Starting a download is reported the same way as onAdClicked.
                AdvertUtils.clickAdvert(mContext, model);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d("xxxxx", "banner_150,下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_150,下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_150,下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d("xxxxx", "banner_150,安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d("xxxxx", "banner_150,点击安装");
            }
        });
    }

    /**
     * 设置不喜欢原因
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d("xxxxx", "点击 " + value);
                // Choosing a dislike reason removes and hides the banner; cancelling leaves it
                // shown.
                removeChildrenInvisiable();
            }

            @Override
            public void onCancel() {
                Log.d("xxxxx", "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Used on every failure and dismissal path: empties the container and collapses it.
     */
    private void removeChildrenInvisiable() {
        mBannerContainer.removeAllViews();
        mBannerContainer.setVisibility(View.GONE);
    }


    /**
     * Empties the container but leaves its visibility as it is, for paths that add a view or
     * decide visibility next.
     */
    private void removeChildren() {
        mBannerContainer.removeAllViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            // Releases the last loaded ad; mTTAd is null when no ad ever loaded.
            mTTAd.destroy();
        }
    }

    protected abstract void initAdView();
}

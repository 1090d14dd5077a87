/*
 * Fills an XBanner carousel with server adverts stored under the "banner" location, optionally
 * mixed with one local image. It also offers static helpers for another advert carousel, for
 * showing or hiding a banner, and for one content advert. An instance is set up through its
 * chained setters; showAdvertModel then wires the click handler and image loader, builds the pages
 * through setBanners and starts auto-play. The setters must run first, because the local image id
 * and the replace flag are read when the page list is built, while the click listener is read each
 * time a local page is drawn. The static methods share no state with instances.
 */
package com.ralvania.picmanager.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.ralvania.picmanager.bean.BannerImageInfo;
import com.stx.xhb.xbanner.entity.LocalImageInfo;
import com.tang.project.R;
import com.tang.project.utils.MyUtils;
import com.thl.thl_advertlibrary.helper.BannerAdvertHelper;
import com.thl.thl_advertlibrary.helper.InterBannerAdvertHelper;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerADHelper {
    XBanner xBanner;
    /**
     * Kept as a plain Activity but cast to AppCompatActivity when an advert is clicked, so the
     * caller must pass an AppCompatActivity.
     */
    Activity context;
    /**
     * True lets server adverts replace the local image; false shows the local image ahead of them.
     */
    boolean isReplaceLocalAd;
    /**
     * Attached only to local-image pages, never to advert pages.
     */
    View.OnClickListener imageOnClickListener;
    /**
     * Drawable id of the local page; 0 means no local page is added.
     */
    int localAdImageResId;
    /**
     * Every constructor call overwrites this with the newest instance.
     */
    public static BannerADHelper bannerADHelper;

    public BannerADHelper setIsReplaceLocalAd(boolean isReplaceLocalAd) {
        this.isReplaceLocalAd = isReplaceLocalAd;
        return this;
    }

    public BannerADHelper setLocalAdImageResId(int localAdImageResId) {
        this.localAdImageResId = localAdImageResId;
        return this;
    }

    public BannerADHelper setImageOnClickListener(View.OnClickListener imageOnClickListener) {
        this.imageOnClickListener = imageOnClickListener;
        return this;
    }

    public BannerADHelper(XBanner xBanner, Activity activity) {
        this.xBanner = xBanner;
        this.context = activity;
        bannerADHelper = this;
    }

    public void showAdvertModel() {
        List<AdvertModel> list = AdvertUtils.searchAdvertByLocation("banner");


        LogUtils.d("xxxxx", "list : " + list.size());
        // Only pages holding a BannerImageInfo are handled here, and their wrapped AdvertModel is
        // passed to AdvertUtils.clickAdvert.
        xBanner.setOnItemClickListener((banner, model, view, position) -> {
            if (model instanceof BannerImageInfo) {
                AdvertModel advertModel = (AdvertModel) ((BannerImageInfo) model).getXBannerUrl();
                AdvertUtils.clickAdvert((AppCompatActivity) context, advertModel);
            }
        });
        // adverts already reported as shown
        List<AdvertModel> tempList = new ArrayList<>();
        // The loader may run many times for the same advert as pages cycle, so tempList limits
        // AdvertUtils.showAdvert to one call per advert for the life of this loader. For example,
        // two adverts cycling five times give two calls, not ten.
        xBanner.loadImage((banner, model, view, position) -> {
            ImageView imageView = (ImageView) view;
            if (model instanceof BannerImageInfo) {
                AdvertModel advertModel = (AdvertModel) ((BannerImageInfo) model).getXBannerUrl();
                imageView.setTag(null);
                Glide.with(context).load(advertModel.getAdvert_param_0()).into(imageView);
                if (!tempList.contains(advertModel)) {
                    tempList.add(advertModel);
                    AdvertUtils.showAdvert(context, advertModel, xBanner);
                }
            } else if (model instanceof LocalImageInfo) {
                int resID = (int) ((LocalImageInfo) model).getXBannerUrl();
                imageView.setTag(null);
                Glide.with(context).load(resID).into(imageView);
                if (imageOnClickListener != null)
                    imageView.setOnClickListener(imageOnClickListener);
            }


        });

        // Example with two adverts and localAdImageResId set: replacing gives two pages, while
        // integrating gives three with the local image first.
        if (isReplaceLocalAd) {
            replaceLocalAd(list);
        } else {
            integrateLoacalAd(list);
        }




        // Auto-play starts only after the data is in place, and pages switch every 2500 ms.
        xBanner.setAutoPalyTime(2500);
        xBanner.startAutoPlay();

    }


    private void integrateLoacalAd(List<AdvertModel> list) {
        setBanners(list, true);
    }

    /**
     * The server adverts replace the local image; without any, the local image stays.
     */
    private void replaceLocalAd(List<AdvertModel> list) {
        setBanners(list, list.isEmpty());
    }

    /**
     * Builds the page list in display order: the optional local image first, then one page per
     * advert in lookup order. With withLocalAd true but localAdImageResId 0, no local page is
     * added, and an empty list of adverts then leaves the banner without pages.
     */
    private void setBanners(List<AdvertModel> list, boolean withLocalAd) {
        List<BaseBannerInfo> data = new ArrayList<>();
        if (withLocalAd && localAdImageResId != 0) {
            data.add(new LocalImageInfo(localAdImageResId));
        }
        for (AdvertModel advertModel : list) {
            data.add(new BannerImageInfo(advertModel));
        }
        // Every page is inflated from albumui_banner_image, whose root view the loader casts to
        // ImageView.
        xBanner.setBannerData(R.layout.albumui_banner_image, data);
    }


    /**
     * Each page of this carousel hosts an advert view built by BannerAdvertHelper inside a
     * RelativeLayout, not a plain image. Nothing happens when isShowAdvert is false.
     */
    public static void showBannerAdvert(Activity context, XBanner xBanner, boolean isShowAdvert, boolean isShow) {
        if (isShowAdvert) {

            final BannerAdvertHelper bannerAdvertHelper = new BannerAdvertHelper();
            List<AdvertModel> list = AdvertUtils.searchAdvertByLocation("banner");

            List<BannerImageInfo> advertImages = new ArrayList<>();
            // A null or empty lookup result gives an empty page list.
            if (list != null && list.size() > 0) {
                for (AdvertModel advertModel : list) {
                    advertImages.add(new BannerImageInfo(advertModel));
                    // Each advert is recorded as shown here, once, at setup time rather than when
                    // its page is drawn.
                    AdvertUtils.showAdvertRecord(context, advertModel);
                }
            }
            xBanner.setBannerData(R.layout.fhad_item_banner, advertImages);
            xBanner.loadImage((banner, model, view, position) -> {
                // The fhad_item_banner root must be a RelativeLayout, and it is emptied before
                // each draw so the helper always starts from a bare container.
                RelativeLayout relativeLayout = (RelativeLayout) view;
                relativeLayout.removeAllViews();
                if (model instanceof BannerImageInfo) {
                    AdvertModel advertModel = (AdvertModel) ((BannerImageInfo) model).getXBannerUrl();
                    bannerAdvertHelper.showAdvertModelItem((AppCompatActivity) context, relativeLayout, advertModel);

                }
            });
        }
    }

    /**
     * Shows and resumes the banner only when flag is true and MyUtils.isVip() is false; in every
     * other case the banner is hidden with GONE and auto-play stops. A null banner is ignored.
     */
    public static void startOrStopBanner(XBanner xBanner, boolean flag) {
        if (xBanner == null) return;
        if (flag && !MyUtils.isVip()) {
            xBanner.setVisibility(View.VISIBLE);
            xBanner.startAutoPlay();
        } else {
            xBanner.setVisibility(View.GONE);
            xBanner.stopAutoPlay();
        }
    }


    /**
     * Picks the first advert found under "neirong1" through "neirong8", tried in that order, and
     * hands it to the three-argument overload, which hides the container when all eight lookups
     * are empty. Returns at once for a null, destroyed or finishing activity, or for a null
     * container.
     */
    public static void loadContentBanner(AppCompatActivity activity, RelativeLayout relativeLayout) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing())
            return;
        if (relativeLayout == null) return;

        AdvertModel advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong1");
        if (advertModel == null) {
            advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong2");
        }
        if (advertModel == null) {
            advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong3");
        }
        if (advertModel == null) {
            advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong4");
        }
        if (advertModel == null) {
            advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong5");
        }
        if (advertModel == null) {
            advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong6");
        }
        if (advertModel == null) {
            advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong7");
        }
        if (advertModel == null) {
            advertModel = AdvertUtils.searchFirstAdvertByLocation("neirong8");
        }


        loadContentBanner(activity, relativeLayout, advertModel);
    }

    /**
     * Hides the container, then asks InterBannerAdvertHelper to load the advert into it; on
     * success, initSuccess passes the created view to showAdvert. No line here makes the container
     * visible again, so that is left to the helper. A null advert only hides the container.
     */
    public static void loadContentBanner(AppCompatActivity activity, RelativeLayout advContainer, AdvertModel advertModel) {

        if (advertModel == null) {
            advContainer.setVisibility(View.GONE);
            return;
        }
        advContainer.setVisibility(View.GONE);
        InterBannerAdvertHelper advertHelper = new InterBannerAdvertHelper(activity, advertModel);
        advertHelper.setListener(new InterBannerAdvertHelper.OnIntercrionAdvertListener() {
            @Override
            public void initSuccess(View view) {
                // Exceptions while showing are printed and swallowed, so a failure stays inside
                // this callback.
                try {
                    advertHelper.showAdvert(advContainer, view);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void advertClick() {

            }

            @Override
            public void advertDismiss() {

            }
        });
        // The listener is set before initAdvert, so a success reported during loading reaches
        // initSuccess.
        advertHelper.initAdvert(advContainer);
    }
}

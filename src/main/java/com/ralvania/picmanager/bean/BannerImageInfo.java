/*
 * Wraps an AdvertModel as an XBanner item: the whole model is handed back as the banner's URL
 * object, and its advert title becomes the caption.
 */
package com.ralvania.picmanager.bean;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

public class BannerImageInfo extends BaseBannerInfo {
    private AdvertModel bannerRes;

    public BannerImageInfo(AdvertModel bannerRes) {
        this.bannerRes = bannerRes;
    }

    @Override
    public Object getXBannerUrl() {
        return bannerRes;
    }

    @Override
    public String getXBannerTitle() {
        return bannerRes.getAdvert_title();
    }
}

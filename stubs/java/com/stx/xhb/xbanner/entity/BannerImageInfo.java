// Stand-in for XBanner (com.stx.xhb.xbanner.entity.BannerImageInfo): a banner page for any image source.
package com.stx.xhb.xbanner.entity;

public class BannerImageInfo extends BaseBannerInfo {
    private final Object bannerRes;

    public BannerImageInfo(Object bannerRes) {
        this.bannerRes = bannerRes;
    }

    @Override
    public Object getXBannerUrl() {
        return bannerRes;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }
}

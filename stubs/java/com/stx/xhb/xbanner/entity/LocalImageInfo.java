// Stand-in for XBanner (com.stx.xhb.xbanner.entity.LocalImageInfo): a banner page showing a drawable resource.
package com.stx.xhb.xbanner.entity;

public class LocalImageInfo extends BaseBannerInfo {
    private final int bannerRes;

    public LocalImageInfo(int bannerRes) {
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

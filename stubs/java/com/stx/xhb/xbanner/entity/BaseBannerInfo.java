// Stand-in for XBanner (com.stx.xhb.xbanner.entity.BaseBannerInfo): what a banner page shows.
package com.stx.xhb.xbanner.entity;

public abstract class BaseBannerInfo {
    public abstract Object getXBannerUrl();

    public abstract String getXBannerTitle();
}

// Stand-in for the maker's advert library (com.thl.thl_advertlibrary.network.bean.AdvertModel): one advert from the advert server, stored with LitePal.
package com.thl.thl_advertlibrary.network.bean;

import org.litepal.crud.LitePalSupport;

public class AdvertModel extends LitePalSupport {
    private long id;
    /** Where it shows: "open", "quit", "banner", "neirong1".."neirong8". */
    private String advert_location;
    /** 6 = GDT, 9 = Pangle, other = the server's own image advert. */
    private int advert_type;
    private String advert_title;
    /** Own advert: image URL; Pangle: app id. */
    private String advert_param_0;
    /** Own advert: link URL; Pangle: slot id. */
    private String advert_param_1;

    public int getAdvert_type() {
        return advert_type;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public String getAdvert_param_0() {
        return advert_param_0;
    }

    public String getAdvert_param_1() {
        return advert_param_1;
    }
}

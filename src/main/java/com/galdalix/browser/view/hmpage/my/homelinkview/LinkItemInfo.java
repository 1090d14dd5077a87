package com.galdalix.browser.view.hmpage.my.homelinkview;

import java.io.Serializable;

/**
 * One navigation link of the server's link sets (getFirstTypeUrls...), as LinkItemEntity stores it.
 */
public class LinkItemInfo implements Serializable {
    public String title;
    public String url;
    public String imgUrl;
    public String imgBase64;
}

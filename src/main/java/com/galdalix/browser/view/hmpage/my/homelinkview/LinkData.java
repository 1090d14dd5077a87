package com.galdalix.browser.view.hmpage.my.homelinkview;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getFirstTypeUrls/{id}: a set of navigation links.
 */
public class LinkData implements Serializable {
    public int code;
    public String msg;
    public List<LinkItemInfo> data;
}

package com.galdalix.browser.view.hmpage.my.homecellview;

/**
 * One site cell of the home page, as stored in CellItemEntity.
 */
public class CellItemInfo {
    public String idStr;
    public String title;
    public String url;
    public String iconPath;
    public String groupSign;

    public String getGroupSign() {
        return groupSign;
    }
}

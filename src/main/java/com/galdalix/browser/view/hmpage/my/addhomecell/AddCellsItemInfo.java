package com.galdalix.browser.view.hmpage.my.addhomecell;

import java.io.Serializable;

/**
 * One site that can be added to the home page (an entry of the server's menu list); added marks
 * whether it is on the home page.
 */
public class AddCellsItemInfo implements Serializable {
    public String idStr;
    public String menuName;
    public String describe;
    public String menuIcon;
    public String link;

    public boolean added;
}

package com.galdalix.browser.view.hmpage.my.addhomecell;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the server's menu list: its sign (MyConstant.MENU_INDEX for the home grid), its name
 * and its sites.
 */
public class AddGroupCells implements Serializable {
    public String groupSign;
    public String groupName;
    public List<AddCellsItemInfo> menuList;
}

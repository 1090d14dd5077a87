/*
 * Serializable group of addable cells: its id, name, icon, description, the groupBASE64 string and
 * the group's member cells.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import java.io.Serializable;
import java.util.List;

public class AddGroupCellItemInfo implements Serializable {
    public String groupId;
    public String groupName;
    public String groupIcon;
    public String groupDesc;
    public String groupBASE64;

    public List<AddCellItemInfo> groupData;
}

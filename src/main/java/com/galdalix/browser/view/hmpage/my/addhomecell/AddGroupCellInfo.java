package com.galdalix.browser.view.hmpage.my.addhomecell;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GetGroupItemList?type=: the groups of addable sites of one type.
 */
public class AddGroupCellInfo implements Serializable {
    public int code;
    public List<AddGroupCellItemInfo> data;
}

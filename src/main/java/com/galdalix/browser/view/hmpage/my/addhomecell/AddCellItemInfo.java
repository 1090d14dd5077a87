/*
 * Serializable record of one addable cell: its id, title, link, icon, description and added flag.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import java.io.Serializable;

public class AddCellItemInfo implements Serializable {
    public String itemId ;
    public String itemTitle ;
    public String itemUrl ;
    public String itemIcon ;
    public String itemDesc ;

    public boolean added ;
}

/*
 * A callback for entering or leaving edit mode and for a cell's delete badge being tapped.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

public interface CellEditListener {
    void onCellEdit(boolean edit);

    void onCellDelete(CellItemInfo cellItemInfo);
}

package com.galdalix.browser.view.hmpage.my.homecellview;

public interface CellTouchListener {
    /**
     * @param position adapter position of the tapped cell, -1 for the "add" entry
     */
    void onCellTouch(int position);
}

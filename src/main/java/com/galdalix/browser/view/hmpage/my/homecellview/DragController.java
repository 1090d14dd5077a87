package com.galdalix.browser.view.hmpage.my.homecellview;

import android.view.View;

/**
 * Links the cell grid with the drag overlay: the overlay shows the dragged cell's image while the
 * cell itself is hidden, until the overlay reports the end of the drag.
 */
public class DragController {
    private DragLayer mDragLayer;
    private CellLayer mCellLayer;
    private CellItemView mDragView;

    public void setDragLayer(DragLayer dragLayer) {
        mDragLayer = dragLayer;
    }

    public void setCellLayer(CellLayer cellLayer) {
        mCellLayer = cellLayer;
    }

    void startDrag(CellItemView cellItemView) {
        mDragView = cellItemView;
        mDragLayer.startDrag(cellItemView, toDragX(cellItemView.getLeft()), toDragY(cellItemView.getTop()));
        cellItemView.mWrapper.setVisibility(View.INVISIBLE);
    }

    void onDrag(float dx, float dy) {
        mDragLayer.onDrag(dx, dy);
    }

    /**
     * Settles the image at the cell slot (left, top) of the grid.
     */
    void stopDrag(int left, int top) {
        mDragLayer.stopDrag(toDragX(left), toDragY(top));
    }

    public void onDragEnd() {
        if (mDragView != null) {
            mDragView.mWrapper.setVisibility(View.VISIBLE);
            mDragView.mTitleView.setVisibility(View.VISIBLE);
            mDragView = null;
        }
    }

    private int toDragX(int x) {
        return x + mCellLayer.getLeft() - mDragLayer.getLeft();
    }

    private int toDragY(int y) {
        return y + mCellLayer.getTop() - mDragLayer.getTop();
    }
}

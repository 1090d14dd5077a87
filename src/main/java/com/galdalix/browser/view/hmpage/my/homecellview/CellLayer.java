/*
 * Lays out a CellAdapter's views in a five-column grid and turns long presses into edit mode and
 * drags. Each child's index equals its adapter position, and both orders are changed together
 * during a drag. Listeners look up positions at event time for that reason. While mDragView is
 * set, the layer intercepts every touch, moves the cell to the slot under the finger and feeds
 * offsets to DragController. On release it asks DragController to settle the image at the cell's
 * final slot.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of the cells of a CellAdapter. A long press enters edit mode (delete badges) and drags the
 * cell; dropping it on another slot moves it there.
 */
public class CellLayer extends ViewGroup {
    /**
     * The column count is shared by measuring, layout, slotAt and the settle position in
     * onTouchEvent.
     */
    private static final int COLUMNS = 5;

    private CellAdapter mAdapter;
    private DragController mDragController;
    private CellEditListener mCellEditListener;
    private CellTouchListener mCellTouchListener;
    private boolean mEditing;
    private int mCellWidth;
    private int mCellHeight;
    private CellItemView mDragView;
    private float mDownX;
    private float mDownY;

    /**
     * Any change the adapter reports replaces all children with freshly built views.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public CellLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public void setCellEditListener(CellEditListener listener) {
        mCellEditListener = listener;
    }

    public void setCellTouchListener(CellTouchListener listener) {
        mCellTouchListener = listener;
    }

    public CellAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The adapter must not be null, because it is registered and then used by rebuild.
     */
    public void setAdapter(CellAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        rebuild();
    }

    boolean isEditing() {
        return mEditing;
    }

    /**
     * Leaves edit mode.
     */
    public void resumeEdit() {
        mEditing = false;
        if (mAdapter != null) rebuild();
    }

    /**
     * Click handlers capture the child rather than an index, because drags reorder the children
     * after they are built.
     */
    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final CellItemView child = (CellItemView) mAdapter.getView(i, null, this);
            child.setOnClickListener(v -> onCellClick(child));
            child.setOnLongClickListener(v -> startDrag(child));
            child.mDeleteView.setOnClickListener(v -> {
                // The position is resolved when the badge is tapped; the add entry yields null, so
                // its badge does nothing.
                CellItemInfo info = mAdapter.getCellItem(indexOfChild(child));
                if (info != null && mCellEditListener != null) mCellEditListener.onCellDelete(info);
            });
            addView(child);
        }
    }

    private void onCellClick(CellItemView child) {
        // While editing, a tap only asks the listener to leave edit mode; mEditing itself is
        // cleared by resumeEdit.
        if (mEditing) {
            if (mCellEditListener != null) mCellEditListener.onCellEdit(false);
            return;
        }
        int position = indexOfChild(child);
        if (mCellTouchListener != null) {
            // The add entry is reported as -1; for example, with 4 cells, child index 4 gives -1.
            mCellTouchListener.onCellTouch(position < mAdapter.getCellCount() ? position : -1);
        }
    }

    private boolean startDrag(CellItemView child) {
        // Returning false leaves a long press on the add entry unconsumed, so it starts no drag.
        if (indexOfChild(child) >= mAdapter.getCellCount()) return false;
        if (!mEditing) {
            mEditing = true;
            // Badges are shown on the existing children instead of calling rebuild, so the pressed
            // child stays attached and can be dragged.
            for (int i = 0; i < mAdapter.getCellCount(); i++) {
                ((CellItemView) getChildAt(i)).mDeleteView.setVisibility(VISIBLE);
            }
            if (mCellEditListener != null) mCellEditListener.onCellEdit(true);
        }
        mDragView = child;
        mDragController.startDrag(child);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down point is the origin for the drag offsets passed to DragController.onDrag.
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        boolean dragging = mDragView != null;
        // A release right after the long press is intercepted without reaching onTouchEvent.
        if (dragging && ev.getActionMasked() != MotionEvent.ACTION_MOVE) onTouchEvent(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragView == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the original down point, not from the previous move.
                mDragController.onDrag(ev.getX() - mDownX, ev.getY() - mDownY);
                int from = indexOfChild(mDragView);
                int to = slotAt(ev.getX(), ev.getY());
                // For example, a drag from slot 2 to slot 7 moves both the adapter entry and the
                // child view to index 7, shifting slots 3 to 7 back by one.
                if (to != from) {
                    mAdapter.moveCell(from, to);
                    removeView(mDragView);
                    addView(mDragView, to);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = indexOfChild(mDragView);
                mDragView = null;
                // The index becomes grid coordinates: index 7 with 5 columns is column 2, row 1,
                // so the cell lands at (2*width, 1*height).
                mDragController.stopDrag((index % COLUMNS) * mCellWidth, (index / COLUMNS) * mCellHeight);
                break;
        }
        return true;
    }

    /** Index of the cell slot under (x, y), limited to the cells (never the add entry). */
    private int slotAt(float x, float y) {
        // Before the first measure the cell size is 0; returning the current index keeps the cell
        // in place.
        if (mCellWidth == 0 || mCellHeight == 0) return indexOfChild(mDragView);
        int col = Math.max(0, Math.min(COLUMNS - 1, (int) (x / mCellWidth)));
        int row = Math.max(0, (int) (y / mCellHeight));
        // For example, with 4 cells a touch at row 1, column 3 gives 8, which is clamped to 3, so
        // the add entry's slot is never taken.
        return Math.min(row * COLUMNS + col, mAdapter.getCellCount() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division drops any remainder, so up to four pixels on the right stay unused.
        mCellWidth = width / COLUMNS;
        mCellHeight = 0;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured at an unbounded height, and the tallest one sets the height of
            // every row.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mCellHeight = Math.max(mCellHeight, child.getMeasuredHeight());
        }
        // This rounds up; for example, 6 children give 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, rows * mCellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % COLUMNS) * mCellWidth;
            int top = (i / COLUMNS) * mCellHeight;
            getChildAt(i).layout(left, top, left + mCellWidth, top + mCellHeight);
        }
    }
}

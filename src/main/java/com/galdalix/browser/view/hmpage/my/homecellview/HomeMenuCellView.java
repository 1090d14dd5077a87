/*
 * Hosts the shortcut cell grid together with its drag overlay. After inflation it finds the
 * CellLayer and DragLayer children and links both to one shared DragController, so drags in the
 * grid are drawn on the overlay. loadData installs a new CellAdapter, and addCell, deleteCell and
 * touch handling go through whatever adapter the layer currently holds. Edit, delete and touch
 * events from the grid are forwarded to the HomePageController, which must be set before such
 * events arrive. resumeEdit calls the layer's resumeEdit and then saves the adapter's cell order
 * through the controller's data model.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.ObjectUtils;
import com.galdalix.browser.view.hmpage.my.HomePageController;

import java.util.List;

public class HomeMenuCellView extends RelativeLayout implements  CellTouchListener, CellEditListener {



    private DragLayer mDragLayer;
    private DragController mDragController;

    private CellLayer mCellLayer;


    private HomePageController mHomePageController;

    public HomeMenuCellView(Context context) {
        this(context, null);
    }

    public HomeMenuCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeMenuCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initCellView();
    }

    public void addCell(CellItemInfo newCell) {
        // Needs loadData to have run first, since the adapter is read from the layer and cast to
        // CellAdapter.
        CellAdapter cellAdapter = (CellAdapter) mCellLayer.getAdapter();
        cellAdapter.addCell(newCell);
    }

    public void deleteCell(CellItemInfo cellItemInfo) {
        CellAdapter cellAdapter = (CellAdapter) mCellLayer.getAdapter();
        cellAdapter.deleteCell(cellItemInfo);
    }
    public void notifyDataSetInvalidated(){
        CellAdapter cellAdapter = (CellAdapter) mCellLayer.getAdapter();
        // Only this method tolerates a layer with no adapter yet.
        if (cellAdapter != null) {
            cellAdapter.notifyDataSetInvalidated();
        }
    }


    /**
     * Runs from onFinishInflate because the children must exist; both layers and the controller
     * receive references to each other.
     */
    private void initCellView() {
        mDragController = new DragController();
        mCellLayer = findViewById(R.id.cell_layer);
        mCellLayer.setDragController(mDragController);
        mCellLayer.setCellEditListener(this);
        mCellLayer.setCellTouchListener(this);

        mDragLayer = findViewById(R.id.drag_layer);
        mDragLayer.setDragController(mDragController);

        mDragController.setDragLayer(mDragLayer);
        mDragController.setCellLayer(mCellLayer);

    }

    public void loadData(List<CellItemInfo> data) {
        // Each call replaces the adapter with a new one over the given list.
        CellAdapter cellAdapter = new CellAdapter(getContext(), data, mCellLayer);
        mCellLayer.setAdapter(cellAdapter);
    }


    public void setHomePageController(HomePageController mHomePageController) {
        this.mHomePageController = mHomePageController;
    }






    @Override
    public void onCellEdit(boolean edit) {
        mHomePageController.setEdit(edit);
    }

    @Override
    public void onCellDelete(CellItemInfo cellItemInfo) {
        mHomePageController.deleteCell(cellItemInfo);
    }

    @Override
    public void onCellTouch(int position) {

        CellAdapter cellAdapter = (CellAdapter) mCellLayer.getAdapter();
        // Position -1 is treated as a request to add a cell, and the controller receives the
        // adapter's current id list.
        if (position == -1) {
            String cellIdsList = cellAdapter.getCellIdsList();
            mHomePageController.addCell(cellIdsList);
            return;
        }
        CellItemInfo cellItem = cellAdapter.getCellItem(position);
        // A missing item or an empty url makes the touch do nothing.
        if (cellItem == null) {
            return;
        }
        String url = cellItem.url;
        if (ObjectUtils.isEmpty(url)) {
            return;
        }
        if (!checkScheme(cellItem.url)) {
            url = "https://" + url;
        }
        mHomePageController.loadUrl(url);
    }
    boolean checkScheme(String url) {
        int index = url.indexOf("://");//http://
        if (index > 2 && index < 7) {
            return true;
        }
        return false;

    }

    public void resumeEdit() {
        mCellLayer.resumeEdit();
        CellAdapter cellAdapter = (CellAdapter) mCellLayer.getAdapter();
        // The layer's resumeEdit runs before the order is read and saved.
        mHomePageController.getDataModel().saveCellList(cellAdapter.saveCellListOrder());
    }

    public void setHomeMenuController(HomePageCellView homeMenuController) {
    }

    public void relayout(){
        // Only the cell layer is asked to lay out again.
        mCellLayer.requestLayout();
    }

}

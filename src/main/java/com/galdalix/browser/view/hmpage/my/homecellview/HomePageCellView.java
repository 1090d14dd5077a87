/*
 * Builds the home page body: a shortcut grid, a URL entry box, a QR-scan button and a vertical
 * list of hot searches. After inflation it finds these children, wires the two clicks to the
 * HomePageController and sets up the hot-search RecyclerView. Cell lists and single cells are
 * filtered by group sign, so only items whose sign equals MyConstant.MENU_INDEX reach the menu
 * grid; everything else is ignored. loadHotWords fills the hot-search adapter and maps item clicks
 * to a keyword search. The controller is passed down to the grid, whose events call it directly.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.bean.HotWordsBean;

import com.blankj.utilcode.util.ObjectUtils;
import com.common.tang.config.MyConstant;
import com.galdalix.browser.adapter.HotSearchAdapter;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.tang.project.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageCellView extends LinearLayout {

    /**
     * The only grid here; each cell operation filters by group sign and then delegates to it.
     */
    private HomeMenuCellView menuCellView;

    private HotSearchAdapter adapter;
    private RecyclerView recyclerViewHot;
    private HomePageController mHomePageController;

    private Context context;

    private RelativeLayout mCellUrlEdit;
    private ImageView mQrScan;



    public HomePageCellView(Context context) {
        this(context, null);
    }

    public HomePageCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initCellView();
    }


    public void addCell(CellItemInfo newCell) {

        // A cell with an empty or different group sign is dropped without any effect.
        String groupSign = newCell.getGroupSign();
        if (ObjectUtils.isNotEmpty(groupSign)) {
            if (groupSign.equals(MyConstant.MENU_INDEX)) {
                menuCellView.addCell(newCell);
            }
        }
    }

    public void deleteCell(CellItemInfo mDeleteCell) {
        // Uses the same group-sign filter as addCell, so only menu cells can be deleted here.
        String groupSign = mDeleteCell.getGroupSign();
        if (ObjectUtils.isNotEmpty(groupSign)) {
            if (groupSign.equals(MyConstant.MENU_INDEX)) {
                menuCellView.deleteCell(mDeleteCell);

            }
        }

    }

    public void notifyDataSetInvalidated(){
        menuCellView.notifyDataSetInvalidated();
    }

    /**
     * Must run after inflation because every child is looked up by id.
     */
    private void initCellView() {
        menuCellView = findViewById(R.id.home_cell_menu);
        mCellUrlEdit = findViewById(R.id.cell_url_edit);
        recyclerViewHot = findViewById(R.id.recyclerViewHot);
        // Both click handlers check for a null controller because clicks may arrive before
        // setHomePageController.
        mCellUrlEdit.setOnClickListener(v->{
            if (mHomePageController != null) {
                mHomePageController.startUrlSearch();
            }

        });
        mQrScan = findViewById(R.id.qr_scan);
        mQrScan.setOnClickListener(v->{
            if (mHomePageController != null) {
                mHomePageController.startQrScan();
            }

        });
        initRecyclerView();

    }



    private void initRecyclerView() {

        adapter = new HotSearchAdapter();
        // Hot searches are listed vertically in a single column.
        recyclerViewHot.setLayoutManager(new LinearLayoutManager(
                getContext(), RecyclerView.VERTICAL, false
        ));
        MyUtils.optimizeRecyclerView(recyclerViewHot);
        recyclerViewHot.setAdapter(adapter);

    }
    /**
     * Builds a new list keeping input order: of 5 items where 3 carry MENU_INDEX, the grid
     * receives those 3.
     */
    public void loadData(List<CellItemInfo> data) {
        List<CellItemInfo> cells = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            CellItemInfo cellItemInfo = data.get(i);
             String groupSign = cellItemInfo.getGroupSign();
            if (ObjectUtils.isNotEmpty(groupSign)) {
                if (groupSign.equals(MyConstant.MENU_INDEX)) {
                    cells.add(cellItemInfo);
                }
            }


        }
        menuCellView.loadData(cells);
    }





    /**
     * The grid forwards events to this controller without a null check, so it should be set before
     * the user can touch cells.
     */
    public void setHomePageController(HomePageController homePageController) {
        mHomePageController = homePageController;
        menuCellView.setHomePageController(homePageController);
    }

    public void resumeEdit() {
        menuCellView.resumeEdit();
    }

    public void relayout(){
        menuCellView.relayout();
    }

    /**
     * The listener is replaced on each call and captures this list, so a clicked position indexes
     * into the most recently loaded words.
     */
    public void loadHotWords(List<HotWordsBean> hotWordsBean) {
        adapter.replaceData(hotWordsBean);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            String keyword = hotWordsBean.get(position).getKeyword();
            if(mHomePageController != null){
                    mHomePageController.startUrlSearch(keyword);
                }
        });
    }

    public void onPause() {

    }
}

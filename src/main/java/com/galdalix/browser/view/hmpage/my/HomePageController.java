/*
 * Builds and drives the home page as one process-wide controller. The pager and its two pages are
 * inflated on the first getHomePageView and reused until setHomeBase receives a different
 * HomeBase. onResume asks the server again for the menu list, hot words and browser list as long
 * as no menu list has arrived. It also restores the HomeBase's page and refills the most-visited
 * list from LinkItemEntity. Cell edits go through DataModel, which writes CellItemEntity first and
 * then updates the cell view if it exists. Requests to the main screen (edit, add, url box, QR
 * scan, mine) are posted as EvtHomePageEdit events.
 */
package com.galdalix.browser.view.hmpage.my;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.bean.HotWordsBean;

import com.common.tang.MyApplication;
import com.common.tang.config.MyConstant;
import com.common.tang.net.MethodsRequest;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.db.orm.entity.CellItemEntity;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.galdalix.browser.evt.EvtHomePageEdit;
import com.galdalix.browser.view.hmpage.HomeBase;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddCellRecycleAdapter;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddCellsItemInfo;
import com.galdalix.browser.view.hmpage.my.addhomecell.AddGroupCells;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.galdalix.browser.view.hmpage.my.homecellview.HomePageCellView;
import com.tang.project.bean.BaseEntity;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Builds and drives the one home page shared by all home tabs: page 0 holds the site cells, the
 * url box and the hot searches, page 1 the most visited sites. Cells are kept in CellItemEntity;
 * the menu list, browser list and hot words come from the business API.
 */
public class HomePageController {
    /**
     * Set once the default cells have been copied from the home group, so later menu loads never
     * add them again, even after the user deleted them.
     */
    private static final String PREF_CELLS_FILLED = "home_cells_filled";
    /**
     * Created on the first getInstance and kept afterwards.
     */
    private static HomePageController sInstance;

    private final DataModel mDataModel = new DataModel();
    /**
     * The host that receives page changes and url loads. While it is null, loadUrl does nothing.
     */
    private HomeBase mHomeBase;
    private HomeViewPager mViewPager;
    private HomePageCellView mCellView;
    private ListView mLinkList;
    /**
     * True from setEdit(true) until resumeHomeEdit, during which paging is disabled.
     */
    private boolean mEdit;
    /**
     * Stays null until getMenuList succeeds. onResume and addCell treat null as "request it
     * again".
     */
    private List<AddGroupCells> mMenuGroups;

    public static HomePageController getInstance() {
        if (sInstance == null) {
            sInstance = new HomePageController();
        }
        return sInstance;
    }

    /**
     * A new HomeBase (after HomePageView.release()) gets new views and loads the server's lists again.
     */
    public void setHomeBase(HomeBase homeBase) {
        // Only a different HomeBase drops the pager and the menu list. Passing the same one again,
        // or the first one, keeps them.
        if (mHomeBase != null && mHomeBase != homeBase) {
            mViewPager = null;
            mMenuGroups = null;
        }
        mHomeBase = homeBase;
    }

    private static Context context() {
        // Inflating with the activity applies its theme. The application context is used when no
        // MainActivity instance exists.
        return MainActivity.getInstance() != null ? MainActivity.getInstance() : MyApplication.getContext();
    }

    public View getHomePageView() {
        if (mViewPager == null) {
            LayoutInflater inflater = LayoutInflater.from(context());
            mViewPager = (HomeViewPager) inflater.inflate(R.layout.home_page_layout, null);
            // Not attached, because the pager adapter adds the pages itself.
            mCellView = (HomePageCellView) inflater.inflate(R.layout.home_page_cells, mViewPager, false);
            mCellView.setHomePageController(this);
            mCellView.findViewById(R.id.home_mine).setOnClickListener(v -> postState(EvtHomePageEdit.STATE_HOME_MINE, false));
            View links = inflater.inflate(R.layout.home_page_links, mViewPager, false);
            mLinkList = links.findViewById(R.id.home_link_list);
            mLinkList.setEmptyView(links.findViewById(R.id.home_link_empty));
            // Page 0 is the cells and page 1 the links. switchPage and the HomeBase's page index
            // rely on there being exactly two pages.
            mViewPager.setAdapter(new HomePagerAdapter(Arrays.asList(mCellView, links)));
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Mirrors the page into HomeBase so onResume can restore it later.
                    if (mHomeBase != null) mHomeBase.setCurPage(position);
                }
            });
            // Cells are read from the database once here. Later changes reach the view through
            // DataModel.
            mCellView.loadData(mDataModel.getCells());
        }
        return mViewPager;
    }

    /**
     * Until the server's lists have come (e.g. it was unreachable), each showing asks for them again.
     */
    public void onResume() {
        // Nothing to refresh before getHomePageView has built the views.
        if (mViewPager == null) return;
        if (mMenuGroups == null) loadServerLists();
        // -1 (no HomeBase) leaves the current page as it is.
        int page = mHomeBase != null ? mHomeBase.getCurPage() : -1;
        if (page >= 0) mViewPager.setCurrentItem(page, false);
        // Rebuilt on every resume, so sites visited since the last showing appear.
        loadLinks();
    }

    public void onPause() {
        if (mCellView == null) return;
        mCellView.onPause();
        // Leaving the page while editing ends edit mode and saves the cell order.
        if (mEdit) setEdit(false);
    }

    public boolean isEdit() {
        return mEdit;
    }

    public int getCurPage() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    public void switchPage() {
        // 1 - current toggles between page 0 and page 1.
        if (mViewPager != null) mViewPager.setCurrentItem(1 - mViewPager.getCurrentItem(), true);
    }

    /**
     * Entering edit mode freezes the paging and asks the main screen to hide its bars; leaving it
     * saves the cell order.
     */
    public void setEdit(boolean edit) {
        if (edit) {
            mEdit = true;
            // Requires getHomePageView to have created the pager.
            mViewPager.disableScroll();
            postState(EvtHomePageEdit.STATE_HOME_EDIT, true);
        } else {
            // resumeEdit saves the cell order. resumeHomeEdit restores paging and posts its event
            // only if edit mode was on.
            resumeEdit();
            resumeHomeEdit();
        }
    }

    /** Leaves the cells' edit mode and saves their order. */
    public void resumeEdit() {
        if (mCellView != null) mCellView.resumeEdit();
    }

    public void resumeHomeEdit() {
        // Guard so repeated calls post only one STATE_HOME_EDIT false event.
        if (!mEdit) return;
        mEdit = false;
        mViewPager.enableScroll();
        postState(EvtHomePageEdit.STATE_HOME_EDIT, false);
    }

    public void deleteCell(CellItemInfo cell) {
        mDataModel.deleteCell(cell);
    }

    /**
     * Opens the list of sites of the menu list; the ones whose id is in cellIdsList are marked added.
     */
    public void addCell(String cellIdsList) {
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) return;
        // The list is requested and the user is told it is loading. The dialog opens only on a
        // later call after the list has arrived.
        if (mMenuGroups == null) {
            Toast.makeText(activity, R.string.hp_add_cell_loading, Toast.LENGTH_SHORT).show();
            loadMenuList();
            return;
        }
        // Ids are split on commas without trimming, so "12,30" gives "12" and "30", but " 30"
        // would not match "30".
        List<String> ids = Arrays.asList(cellIdsList.split(","));
        List<AddCellsItemInfo> items = new ArrayList<>();
        for (AddGroupCells group : mMenuGroups) {
            if (group.menuList == null) continue;
            for (AddCellsItemInfo item : group.menuList) {
                // The added flag is recomputed on every call, either from the given ids or from a
                // stored cell with the same link. It is written onto the shared menu items.
                item.added = ids.contains(item.idStr) || CellItemEntity.existWithUrl(item.link);
                items.add(item);
            }
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.home_add_cell_dialog, null);
        RecyclerView list = view.findViewById(R.id.hp_add_cell_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new AddCellRecycleAdapter(activity, items, MyConstant.MENU_INDEX));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        view.findViewById(R.id.hp_add_cell_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // Posted once the dialog is on screen.
        postState(EvtHomePageEdit.STATE_ADD, false);
    }

    public void loadUrl(String url) {
        if (mHomeBase != null) mHomeBase.loadUrl(null, null, url);
    }

    public void startUrlSearch() {
        postState(EvtHomePageEdit.STATE_HOME_URL_EDIT, false);
    }

    /**
     * Searches the keyword with the default browser of the browser list; without one the url box
     * is opened.
     */
    public void startUrlSearch(String keyword) {
        List<BrowserListBean> browsers = BrowserListBean.getBrowserItemList();
        // The first stored browser counts as the default. It must have a non-empty search link, or
        // the url box opens instead.
        if (browsers == null || browsers.isEmpty() || TextUtils.isEmpty(browsers.get(0).getBrowserLinkSearch())) {
            startUrlSearch();
            return;
        }
        // The keyword is percent-encoded and appended as is. For example, a link ending in "q="
        // with "a b" gives "q=a%20b".
        loadUrl(browsers.get(0).getBrowserLinkSearch() + Uri.encode(keyword));
    }

    public void startQrScan() {
        postState(EvtHomePageEdit.STATE_HOME_QRSCAN, false);
    }

    public DataModel getDataModel() {
        return mDataModel;
    }

    private static void postState(int state, boolean hideNav) {
        EvtHomePageEdit evt = new EvtHomePageEdit();
        evt.setState(state);
        evt.setHideNav(hideNav);
        EventBus.getDefault().post(evt);
    }

    private void loadLinks() {
        // One two-line row per link: the title above the url.
        List<Map<String, String>> rows = new ArrayList<>();
        List<LinkItemEntity> links = LinkItemEntity.getInstance().getLinkItemList();
        if (links != null) {
            for (LinkItemEntity link : links) {
                Map<String, String> row = new HashMap<>();
                row.put("title", link.title);
                row.put("url", link.url);
                rows.add(row);
            }
        }
        mLinkList.setAdapter(new SimpleAdapter(mLinkList.getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "url"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // The listener reads this call's rows list, so positions match the adapter it was set
        // with.
        mLinkList.setOnItemClickListener((parent, view, position, id) -> loadUrl(rows.get(position).get("url")));
    }

    private void loadServerLists() {
        // Each of the three requests handles its own result. Only the menu list decides whether
        // onResume asks again.
        loadMenuList();
        MethodsRequest.getHotWordsList(new BaseObserver<BaseEntity<List<HotWordsBean>>>() {
            @Override
            public void onNext(BaseEntity<List<HotWordsBean>> entity) {
                // A failed or empty reply leaves the hot words shown before.
                if (MyUtils.isResponseSuccess(entity) && entity.getData() != null) {
                    mCellView.loadHotWords(entity.getData());
                }
            }
        });
        MethodsRequest.getBrowserList(new BaseObserver<BaseEntity<List<BrowserListBean>>>() {
            @Override
            public void onNext(BaseEntity<List<BrowserListBean>> entity) {
                if (MyUtils.isResponseSuccess(entity) && entity.getData() != null) {
                    // The stored list is replaced as a whole, so startUrlSearch reads the newest
                    // browsers from LitePal.
                    BrowserListBean.deleteAll();
                    LitePal.saveAll(entity.getData());
                }
            }
        });
    }

    /**
     * Keeps the menu list for the add-site list. On the first start the sites of the home group
     * become the default cells.
     */
    private void loadMenuList() {
        MethodsRequest.getMenuList(new BaseObserver<BaseEntity<List<AddGroupCells>>>() {
            @Override
            public void onNext(BaseEntity<List<AddGroupCells>> entity) {
                // On failure mMenuGroups stays null, so the next onResume or addCell retries.
                if (!MyUtils.isResponseSuccess(entity) || entity.getData() == null) return;
                mMenuGroups = entity.getData();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
                if (sp.getBoolean(PREF_CELLS_FILLED, false)) return;
                for (AddGroupCells group : mMenuGroups) {
                    // Only the group whose groupSign equals MENU_INDEX supplies default cells.
                    if (!MyConstant.MENU_INDEX.equals(group.groupSign) || group.menuList == null) continue;
                    for (AddCellsItemInfo item : group.menuList) {
                        // DataModel.addCell skips entries with an empty url or a url already
                        // stored.
                        mDataModel.addCell(toCell(item));
                    }
                }
                // The flag is set even when no home group was found, so the defaults are tried
                // only once.
                sp.edit().putBoolean(PREF_CELLS_FILLED, true).apply();
            }
        });
    }

    /**
     * Maps a menu entry to a cell: menuName becomes title, link becomes url, menuIcon becomes
     * iconPath, and the group is always MENU_INDEX.
     */
    private static CellItemInfo toCell(AddCellsItemInfo item) {
        CellItemInfo cell = new CellItemInfo();
        cell.idStr = item.idStr;
        cell.title = item.menuName;
        cell.url = item.link;
        cell.iconPath = item.menuIcon;
        cell.groupSign = MyConstant.MENU_INDEX;
        return cell;
    }

    /**
     * The cells as stored in CellItemEntity, in grid order; changes are shown on the home page.
     */
    public class DataModel {
        List<CellItemInfo> getCells() {
            List<CellItemInfo> cells = new ArrayList<>();
            // false means no eager loading of associations. The order is whatever LitePal returns,
            // which saveCellList keeps equal to grid order.
            List<CellItemEntity> rows = LitePal.findAll(CellItemEntity.class, false);
            if (rows == null) return cells;
            for (CellItemEntity row : rows) {
                CellItemInfo cell = new CellItemInfo();
                cell.idStr = row.getIdStr();
                cell.title = row.getTitle();
                cell.url = row.getUrl();
                cell.iconPath = row.getImgUrl();
                cell.groupSign = row.getGroupSign();
                cells.add(cell);
            }
            return cells;
        }

        public void addCell(CellItemInfo cell) {
            // The url identifies a cell, so adding the same site twice stores and shows it once.
            if (TextUtils.isEmpty(cell.url) || CellItemEntity.existWithUrl(cell.url)) return;
            CellItemEntity.addOrUpdate(toEntity(cell));
            // The database is written first. The view is updated only if it has been built.
            if (mCellView != null) mCellView.addCell(cell);
        }

        public void deleteCell(CellItemInfo cell) {
            // Rows are matched by the cell's url, not its id.
            CellItemEntity.delete(cell.url);
            if (mCellView != null) mCellView.deleteCell(cell);
        }

        public void saveCellList(List<CellItemInfo> cells) {
            // Rewrites the whole table in list order, so the stored order becomes the grid order.
            LitePal.deleteAll(CellItemEntity.class);
            for (CellItemInfo cell : cells) {
                CellItemEntity.addOrUpdate(toEntity(cell));
            }
        }

        /**
         * The inverse of the row-to-cell mapping in getCells.
         */
        private CellItemEntity toEntity(CellItemInfo cell) {
            CellItemEntity entity = new CellItemEntity();
            entity.setIdStr(cell.idStr);
            entity.setTitle(cell.title);
            entity.setUrl(cell.url);
            entity.setImgUrl(cell.iconPath);
            entity.setGroupSign(cell.groupSign);
            return entity;
        }
    }
}

/*
 * Shows the stored CollectionBean favorites in a list with a bottom bar for check-all and delete.
 * initData wires the RecyclerView, its divider, the empty view and the adapter listeners, then
 * loads all beans from LitePal. The check listener keeps the delete count and the check-all box in
 * step with the adapter's checks. Tapping an item opens its URL in MainActivity and closes this
 * screen, and a DataOperatMessage of type 1 carrying a CollectionBean reloads the list.
 */
package com.galdalix.browser.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.activity.MyBaseAppActivity;
import com.common.tang.dialog.CommonTTypeDialog;
import com.galdalix.browser.adapter.CollectItemAdapter;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.galdalix.browser.view.EmptyRecyclerView;
import com.tang.project.message.DataOperatMessage;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class CollectActivity extends MyBaseAppActivity {

    @BindView(com.tang.project.R.id.recyclerView)
    EmptyRecyclerView recyclerView;
    @BindView(R.id.id_empty_view)
    View emptyView;
    @BindView(R.id.ll_bottom_handle)
    LinearLayout bottomHandle;
    @BindView(R.id.tv_bottom_delete)
    TextView bottomDelete;
    @BindView(R.id.cb_bottom_check_all)
    CheckBox bottomCheckAll;
    private List<CollectionBean> collectionBeans = new ArrayList<>();
    private CollectItemAdapter adapter;

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_collect;
    }

    @Override
    public void initializeView() {
        super.initializeView();
        super.initPubTitleBar("收藏", true);
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CollectItemAdapter(this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.custom_divider);
        divider.setDrawable(drawable);
        recyclerView.addItemDecoration(divider);
        // Two listener types are registered: the check listener defined below and the item tap
        // handler that follows.
        adapter.setRecycleListener(itemOnClickedListener);
        adapter.setRecycleListener((CollectItemAdapter.IItemOnClickedListener) (position, bean) -> {
            // The ACTION_VIEW intent is aimed explicitly at MainActivity with the bean's URL as
            // data, and this screen is finished afterwards.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((CollectionBean) bean).getCollectUrl()), this, MainActivity.class));
            finish();
        });
        recyclerView.setEmptyView(emptyView);
        initCollectData();
    }

    CollectItemAdapter.OnItemClickListener itemOnClickedListener = new CollectItemAdapter.OnItemClickListener() {
        @Override
        public void onCheckClick(List<CollectionBean> collectionBeans) {
            // Updates the label and the box from the list the adapter passes in; for example, 2 of
            // 3 checked shows 删除（2） with check-all cleared.
            bottomDelete.setText("删除（" + getCheckNum(collectionBeans) + "）");
            bottomCheckAll.setChecked(isCheckAll(collectionBeans));
        }
    };

    private int getCheckNum(List<CollectionBean> collectionBeans) {
        int result = 0;
        for (CollectionBean bean : collectionBeans) {
            if (bean.isCheck()) {
                result++;
            }
        }
        return result;
    }

    /**
     * An empty list gives false, so the check-all box stays clear when nothing is stored;
     * otherwise the first unchecked bean ends the scan with false.
     */
    private boolean isCheckAll(List<CollectionBean> collectionBeans) {
        boolean result = false;
        if (collectionBeans.size() > 0) {
            result = true;
            for (CollectionBean bean : collectionBeans) {
                if (!bean.isCheck()) {
                    result = false;
                    break;
                }
            }

        }
        return result;
    }

    private void initCollectData() {
        // If the query throws, the previous list stays in place.
        try {
            collectionBeans = LitePal.findAll(CollectionBean.class, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bottom bar is hidden when nothing is stored, and the adapter is updated only when
        // beans exist; a null adapter skips the update.
        bottomHandle.setVisibility(collectionBeans.size() > 0 ? View.VISIBLE : View.GONE);
        if (collectionBeans.size() > 0) {
            if (adapter == null) return;
            adapter.clearAndAddCollectBeans(collectionBeans);
            adapter.showBottomHandle(true);
        }
    }

    private boolean hasCheck(List<CollectionBean> collectionBeans) {
        boolean hasCheck = false;
        if (collectionBeans.size() > 0) {
            for (CollectionBean bean : collectionBeans) {
                if (bean.isCheck()) {
                    hasCheck = true;
                    break;
                }
            }
        }
        return hasCheck;
    }

    @OnClick({R.id.cb_bottom_check_all, R.id.tv_bottom_delete})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_bottom_check_all:
                // The adapter applies the box's new state to every item; the count label is then
                // recomputed from this activity's list.
                adapter.checkAll(bottomCheckAll.isChecked());
                bottomDelete.setText("删除（" + getCheckNum(collectionBeans) + "）");
                break;
            case R.id.tv_bottom_delete:
                // Deletion needs at least one checked item in the adapter's list; otherwise only a
                // toast appears.
                if (!hasCheck(adapter.getCollectionNeans())) {
                    ToastUtils.showShort("请选择要删除的收藏");
                    return;
                }
                // The button set through setCancel, labeled 仍然删除, runs the delete; the setConfirm
                // button has no action.
                CommonTTypeDialog.newInstance("删除", "确定要删除吗？一旦删除将无法恢复。")
                        .setConfirm("我再想想", null)
                        .setCancel("仍然删除", dialogView -> adapter.deleteCollectBean(bottomDelete))
                        .show(getSupportFragmentManager());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(DataOperatMessage message) {
        // Only type 1 messages whose object is a CollectionBean trigger a reload from the
        // database.
        if (message.getType() == 1 && message.getObject() instanceof CollectionBean) {
            initCollectData();
        }
    }
}

package com.common.tang.activity;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.tang.project.utils.MyUtils;
import com.thl.commonframe.base.BaseAppActivity;

/**
 * Base of the app's own screens: binds the views of the layout, keeps the activity as mContext
 * and lets subclasses take clicks through onClick.
 */
public abstract class MyBaseAppActivity extends BaseAppActivity implements View.OnClickListener {
    public Activity mContext;

    @Override
    public void initializeView() {
        mContext = this;
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    public void initRecyclerView(int columnCount, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
        MyUtils.optimizeRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }
}

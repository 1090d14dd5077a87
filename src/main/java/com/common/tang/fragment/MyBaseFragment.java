/*
 * Base fragment that binds views, adapts the layout to a translucent status bar, and offers
 * shortcuts for lists, starting activities and showing load states. initializeView binds the
 * subclass's fields, stores the host activity in mContext and pads a top spacer view, and the
 * helpers that build intents or layout managers rely on mContext being set by then. A load-state
 * holder is created lazily on first use and its retry action calls the onLoadRetry hook. onDestroy
 * releases the view binding.
 */
package com.common.tang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.billy.android.loading.Gloading;
import com.tang.project.utils.GraphicUtils;
import com.tang.project.utils.MyUtils;
import com.tang.v.R;
import com.thl.commonframe.base.BaseAppFragment;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

public class MyBaseFragment extends BaseAppFragment {
    /**
     * Takes the runtime class's simple name, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Stays null until initializeView runs, so the helpers that use it must not be called earlier.
     */
    public Activity mContext;
    private View spanView;

    protected Unbinder unbinder;

    @Override
    public int thisLayoutResourceId() {
        // Subclasses override this to supply their layout.
        return 0;
    }

    @Override
    public void initializeView() {
        // Binding happens first so the subclass's annotated view fields are set before any
        // subclass code after super.initializeView uses them.
        unbinder = ButterKnife.bind(this, rootView);
        mContext = getActivity();
        adjustMarginTop();
        // Makes the status bar transparent with dark text, which is why adjustMarginTop reserves
        // its height at the top.
        StatusBarTransluteUtils.newInstance(mContext).setStatusBarTransparent().setTextBlack(true);

    }

    /**
     * The spacer's height becomes the status bar height plus 2 dp; for example a 63 px status bar
     * at density 3 gives 63 + 6 = 69 px.
     */
    public void adjustMarginTop() {
        spanView = rootView.findViewById(R.id.view_top_span);
        // Layouts without a view_top_span view are left untouched.
        if (spanView == null) return;
        int paddingTopHeight = GraphicUtils.getStatusBarHeight(getActivity()) + GraphicUtils.dp2px(2.0F);
        ViewGroup.LayoutParams mParams = spanView.getLayoutParams();
        mParams.height = paddingTopHeight;
        spanView.setLayoutParams(mParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unbinder is null if initializeView never ran, so it is checked before unbinding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initRecyclerView(int columnCount, RecyclerView recycleView, RecyclerView.Adapter adapter) {
        // Delegates with a value of 5 for maxPool.
        initRecyclerView(columnCount, recycleView, adapter, 5);
    }

    /**
     * @param maxPool not used
     */
    public void initRecyclerView(int columnCount, RecyclerView recycleView, RecyclerView.Adapter adapter, int maxPool) {
        // A vertical staggered grid with columnCount columns; a count of 1 gives a single column
        // list.
        recycleView.setLayoutManager(new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL));
        MyUtils.optimizeRecyclerView(recycleView);
        recycleView.setAdapter(adapter);
    }

    public void initRecyclerView(RecyclerView rv, RecyclerView.Adapter adapter) {
        // Uses mContext, so this overload only works after initializeView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        MyUtils.optimizeRecyclerView(rv);
        rv.setAdapter(adapter);
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The fragment starts the activity, with the bundle's extras copied into the intent when a
        // bundle is given.
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        // Finishes the host activity right after the new one is started, so the user cannot go
        // back to it.
        mContext.finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(mContext, clazz);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    protected void initLoadingStatusViewIfNeed() {
        // The holder is built at most once per fragment by wrapping the host activity; every show
        // method goes through here, so any of them may be called first.
        if (mHolder == null) {
            mHolder = Gloading.getDefault()
                    .wrap(mContext)
                    .withRetry(new Runnable() {
                        @Override
                        public void run() {
                            // The retry action hands control to onLoadRetry, which subclasses
                            // override to reload.
                            onLoadRetry();
                        }
                    });
        }
    }

    /**
     * Does nothing by default, so the retry action has no effect unless a subclass overrides this.
     */
    protected void onLoadRetry() {
    }

    protected Gloading.Holder mHolder;

    public void showLoading() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoading();
    }

    public void showLoadSuccess() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadSuccess();
    }

    public void showLoadFailed() {
        initLoadingStatusViewIfNeed();
        mHolder.showLoadFailed();
    }

    public void showEmpty() {
        initLoadingStatusViewIfNeed();
        mHolder.showEmpty();
    }
}

/*
 * Base fragment that inflates getLayoutId in onCreateView and hands the view to the subclass's
 * binding hook. onViewCreated then stores the host activity and calls initView, initData and
 * initListener in that order, and onDestroyView calls the unbinding hook. Status bar styling is
 * reapplied whenever the fragment is marked visible, and the navigation helpers start activities
 * from the host activity.
 */
package com.ralvania.picmanager.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.zackratos.ultimatebar.UltimateBar;

/**
 * 基类
 */
public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Host activity, set only in onViewCreated; the navigation helpers and setBarPadding use it,
     * so they need the view to have been created.
     */
    protected Activity mContext;

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        initView(view);
        initData();
        initListener();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens here, before onViewCreated, so initView can already use the bound
        // fields.
        onBindButterKnife(view);
        return view;
    }

    /**
     * Reapplies the status bar style only when the fragment becomes visible. Hiding it only
     * records the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setImmersionBar();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding in onDestroyView pairs with binding in onCreateView, since the view can be
        // recreated while the fragment itself lives on.
        onUnBindButterKnife();
    }

    protected void setImmersionBar() {
        // getActivity() is null while the fragment is detached, and styling is then skipped.
        if (getActivity() != null) {
            UltimateBar.Companion.with(getActivity()).statusDark(true).statusDrawable2(null).applyNavigation(false)
                    .navigationDark(false).navigationDrawable2(null).create().immersionBar();
        }
    }

    /**
     * 页面跳转
     *
     * @param clazz Class
     */
    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    /**
     * 页面跳转
     *
     * @param clazz  Class
     * @param bundle Bundle
     */
    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Fragment.startActivity requires the fragment to be attached to its host.
        startActivity(intent);
    }

    /**
     * 页面跳转
     *
     * @param clazz Class
     */
    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * 页面跳转
     *
     * @param clazz  Class
     * @param bundle Bundle
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        // This finishes the host activity, not just the fragment.
        mContext.finish();
    }

    /**
     * 带有结果返回的页面跳转
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(mContext, clazz);
        // The activity is started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 带有结果返回的页面跳转
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 设置状态栏的padding
     */
    public void setBarPadding(View view) {
        // Only the top padding changes, set to the status bar height; left, right and bottom keep
        // their values. Repeated calls do not add up, since the top value is replaced each time.
        view.setPadding(view.getPaddingLeft(), getStatusBarHeight(mContext), view.getPaddingRight(), view.getPaddingBottom());
    }


    private static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension; if the identifier is not found (0),
        // the height falls back to 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置Fragment数据
     */
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * 获取Fragment主布局ID
     */
    protected abstract int getLayoutId();

    /**
     * ButterKnife.bind
     */
    protected abstract void onBindButterKnife(View view);

    /**
     * ButterKnife.unbind
     */
    protected abstract void onUnBindButterKnife();

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化监听
     */
    protected abstract void initListener();
}

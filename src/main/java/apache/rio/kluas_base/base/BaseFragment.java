/*
 * Base class for fragments that splits view setup into subclass hooks: onCreateView inflates the
 * layout from getLayoutId without attaching it, styles the host activity's status bar and calls
 * the bind hook. onViewCreated then stores the host activity in mContext and runs initView,
 * initData and initListener in that order, and onDestroyView calls the unbind hook. The navigation
 * helpers and setBarPadding read mContext, so they are meant to run after onViewCreated.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import apache.rio.kluas_base.utils.Lg;

import com.github.zackratos.ultimatebar.UltimateBar;

public abstract class BaseFragment extends Fragment {
    /**
     * Null until onViewCreated assigns it, so helpers that use it before then have no context.
     */
    public Activity mContext;
    private static final String TAG = BaseFragment.class.getSimpleName();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void onBindButterKnife(View view);

    protected abstract void onUnBindButterKnife();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Assigned before the init hooks so they can use mContext.
        mContext = getActivity();
        initView(view);
        initData();
        initListener();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        //设置状态栏透明
        setImmersionBar();
        //绑定ButterKnife
        onBindButterKnife(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Lg.d(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑ButterKnife
        onUnBindButterKnife();

    }

    protected void getBundleExtras(Bundle extras) {
    }

    protected void setImmersionBar() {
        // Styles the whole host activity, so each fragment that creates its view reapplies the
        // same bar settings.
        UltimateBar ultimateBar = UltimateBar.Companion.with(this.getActivity())
                .statusDark(true)
                .statusDrawable2(null)
                .applyNavigation(false)
                .navigationDark(false)
                .navigationDrawable2(null)
                .create();
        ultimateBar.immersionBar();

    }

    protected void readyGo(Class<?> clz) {
        readyGo(clz, null);
    }

    protected void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(mContext, clz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转到其它Act
     *
     * @param clz 目标Act
     */
    protected void readyGoThenKill(Class<?> clz) {
        readyGoThenKill(clz, null);
    }

    /**
     * 跳转到其它Act
     *
     * @param clz    目标Act
     * @param bundle 传递的参数
     */
    protected void readyGoThenKill(Class<?> clz, Bundle bundle) {
        readyGo(clz, bundle);
        // Finishes the host activity, not only this fragment.
        mContext.finish();
    }

    protected void readyGoForResult(Class<?> clz, int requestCode) {
        Intent intent = new Intent(mContext, clz);
        // Called on the fragment, so the result is delivered to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mContext, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 给view设置状态栏高度的padding
     *
     * @param view 可以是布局的根布局
     */
    public void setBarPadding(View view) {
        // Replaces only the top padding with the status bar height and keeps the other three sides
        // as they were.
        view.setPadding(view.getPaddingLeft(), getStatusBarHeight(mContext), view.getPaddingRight(),
                view.getPaddingBottom());
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度，获取不到时为0
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimension, which gives a height of
        // 0 here.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}

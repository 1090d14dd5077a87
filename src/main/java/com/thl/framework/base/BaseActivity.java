/*
 * Base screen that runs a fixed startup order in onCreate. That order is: open animation, optional
 * FLAG_SECURE, layout, initializeView, loading view, EventBus registration, and finally initParams
 * with the launching intent. On each resume, a screen that requires login finishes and broadcasts
 * a logged-out LoginEvent when the user is not logged in. Otherwise initData runs once for each
 * time isNeedRefresh is set. Subclasses adjust behaviour through thisAnimType, forbidScreenShots
 * and initParams. They also get toolbar helpers that centre the title and recolour the background,
 * title, back arrow and overflow icon.
 */
package com.thl.framework.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.thl.framework.base.Anim.AnimType;
import com.thl.framework.base.Sum.SumFragmentActivity;
import com.thl.framework.common.LoadingView;
import com.thl.framework.common.LoadingViewImpl;
import com.thl.framework.event.LoginEvent;
import com.thl.framework.event.OrderEvent;
import com.thl.framework.statusbar.StatusBarDefaultUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends SumFragmentActivity implements BaseView {
    public Bundle savedInstanceState;
    public LoadingView loadingView;
    /**
     * Starts true so the first onResume calls initData; onNewIntent sets it true again.
     */
    protected boolean isNeedRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // Runs before setContentView; a null animation type means no transition override.
        initOpenAnimAction();
        //禁止截屏
        if (forbidScreenShots()) {
            // Applied before the layout is set, so captures of this window are blocked from the
            // start.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(thisLayoutResourceId());
        //初始化组件
        initializeView();
        //初始化Loading视图
        loadingView = new LoadingViewImpl(this);
        //事件总线
        EventBus.getDefault().register(this);

        // Called last so views and loadingView already exist when parameters are applied.
        initParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initParams(intent);
        isNeedRefresh = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering an object that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Relies on loadingView having been created in onCreate.
        loadingView.hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingView.hideLoading();
        //数据刷新
        if (isMustLogin() && !isLogin()) {
            // Other open login-required screens receive this event in onEvent and finish as well.
            EventBus.getDefault().post(new LoginEvent(false));
            finish();
        } else {
            if (isNeedRefresh) {
                // Cleared before initData so later resumes skip reloading until onNewIntent sets
                // the flag again.
                isNeedRefresh = false;
                initData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only screens that require login react, and only to a logged-out event.
        if (isMustLogin()) {
            if (!event.loginStatus) {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderEvent event) {
    }


    /**
     * 设置Toolbar和标题
     */
    protected void initActionBar(String title) {
        initActionBar(title, false);
    }

    protected void initActionBar(String title, boolean centerTitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (centerTitle) {
                setTitleCenter(title);
            }
        }
    }

    private void setTitleCenter(final String title) {
        // Looks up the toolbar by the appcompat action_bar id; screens without it are left
        // unchanged.
        Toolbar toolbar = findViewById(R.id.action_bar);
        if (toolbar == null) return;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {
                TextView titleView = (TextView) v;
                // Every TextView visited up to and including the match gets centre gravity.
                titleView.setGravity(Gravity.CENTER);
                if (TextUtils.equals(titleView.getText().toString(), title)) {
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so that measured sizes exist. Width is the toolbar width
                            // minus twice the left offset, which gives equal margins; for example
                            // 1080 − 2×144 = 792.
                            titleView.setWidth(toolbar.getWidth() - titleView.getLeft() * 2);
                        }
                    });
                    break;
                }
            }

        }
    }

    /**
     * 根据背景色修改Toolbar、返回图标和菜单的颜色
     */
    protected void changeActionBarColor(final int bgColor) {
        // A bgColor of exactly 20000000 returns early and leaves the toolbar unchanged.
        if (bgColor == 20000000) return;
        final Toolbar toolbar = findViewById(R.id.action_bar);
        // The int returned by the status-bar helper chain becomes the foreground colour for the
        // title, subtitle, back arrow and overflow icon.
        final int color = StatusBarDefaultUtils.newInstance(this).setStatusBarColor(bgColor).setTextColor(bgColor);
        if (toolbar != null) {
            toolbar.post(new Runnable() {
                @Override
                public void run() {
                    toolbar.setBackgroundColor(bgColor);
                    toolbar.setSubtitleTextColor(color);
                    toolbar.setTitleTextColor(color);
                    Drawable drawable = ContextCompat.getDrawable(BaseActivity.this, com.thl.framework.R.drawable.abc_ic_ab_back_material);
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    toolbar.setNavigationIcon(drawable);
                    // Starts from the window root so the overflow button is found wherever it
                    // sits.
                    changeMenuColor((ViewGroup) toolbar.getRootView(), color);
                }
            });
        }
    }

    //修改ToolBar菜单三个小点的颜色
    private void changeMenuColor(ViewGroup parent, int color) {
        // Depth-first search; the return leaves only the current level, so parent levels keep
        // scanning their remaining children.
        if (parent != null && parent instanceof ViewGroup) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View childAt = parent.getChildAt(i);
                if (childAt instanceof ViewGroup) {
                    changeMenuColor((ViewGroup) childAt, color);
                } else {
                    // The overflow button is matched by a substring of its class name.
                    if (childAt.getClass().getName().contains("ActionMenuPresenter$OverflowMenuButton")) {
                        ((ImageView) childAt).setColorFilter(color);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen, and the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // The close animation is set after super.finish so it applies to this exit.
        initCloseAnimAction();
    }

    /**
     * 初始化打开动画
     */
    private void initOpenAnimAction() {
        // ANIM_RIGHT and DEFAULT both use right_enter; only ANIM_BOTTOM differs.
        if (thisAnimType() == null) return;
        switch (thisAnimType()) {
            case ANIM_RIGHT:
                overridePendingTransition(com.thl.framework.R.anim.right_enter, -1);
                break;
            case ANIM_BOTTOM:
                overridePendingTransition(com.thl.framework.R.anim.bottom_enter, -1);
                break;
            case DEFAULT:
                overridePendingTransition(com.thl.framework.R.anim.right_enter, -1);
                break;
        }
    }

    /**
     * 初始化关闭动画
     */
    private void initCloseAnimAction() {
        // Mirrors the opening choice: ANIM_BOTTOM uses bottom_exit, and the other two use
        // right_exit.
        if (thisAnimType() == null) return;
        switch (thisAnimType()) {
            case ANIM_RIGHT:
                overridePendingTransition(-1, com.thl.framework.R.anim.right_exit);
                break;
            case ANIM_BOTTOM:
                overridePendingTransition(-1, com.thl.framework.R.anim.bottom_exit);
                break;
            case DEFAULT:
                overridePendingTransition(-1, com.thl.framework.R.anim.right_exit);
                break;
        }
    }

    /**
     * 设置ACITIVTY动画
     */
    protected AnimType thisAnimType() {
        // Default of null means no custom open or close animation.
        return null;
    }


    /**
     * 设置是否禁止截屏
     */
    protected boolean forbidScreenShots() {
        // Default allows screenshots; overriding to return true sets FLAG_SECURE in onCreate.
        return false;
    }

    /****
     * 接收界面传递参数
     *
     * @param intent
     */
    protected void initParams(Intent intent) {
    }
}

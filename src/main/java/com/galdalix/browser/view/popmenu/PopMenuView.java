/*
 * A browser menu overlay that slides up over the host activity and forwards each menu choice to an
 * IPopMenu listener. The constructor inflates the container, routes every item's clicks to
 * onClick, and leaves everything hidden. show() animates the panel in; when that animation ends, a
 * message to the handler refreshes the toggle highlights and user info. Most clicks hide the menu
 * instantly and then call the listener. Touches on the dimmed area outside the panel hide it with
 * animation, while touches on the activity's bottom bar pass through. After a configuration change
 * the views are rebuilt and the menu reopens if it was showing.
 */
package com.galdalix.browser.view.popmenu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.common.tang.MyApplication;
import com.common.tang.activity.LoginActivity;
import com.di.AppDi;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.night.NightManager;
import com.galdalix.browser.utils.BrowserHelper;
import com.tang.project.config.GlobalInfo;
import com.tang.project.utils.MyUtils;
import com.zhy.changeskin.SkinManager;

import javax.inject.Inject;

/**
 * 菜单
 */
public class PopMenuView extends FrameLayout
        implements View.OnClickListener,View.OnTouchListener{
    /**
     * Message code posted to handler so that setTurnOnStatus runs after the show animation ends.
     */
    private final int  SET_TURNON_STUTAS = 100;
    private View mContainerView = null;
    private Context mContext = null;
    private TextView mCopyUrlView;
    private LinearLayout mSwitcherView;
    private TextView mHistoryView;
    private TextView mCollectView;
    private TextView mNoHistoryView;
    private TextView mNoPicView;
    private TextView mNightModeView;
    private TextView menuCancel;
    private RelativeLayout mLoginRelativeLayout;
    /**
     * Receives menu actions; it is null until setActionListener and again after destroy, so every
     * click branch checks it first.
     */
    private IPopMenu menu = null;
    private View mMenuContainer = null;
    private View mBottom;
    /**
     * Set by setCurrentPageEnable/Disable; when false, the copy-URL item only shows a toast.
     */
    private boolean isShare;
    private TextView mDesksCountTextView = null;
    @Inject
    public PreferenceManager mPreferences;
    private TextView mUserNameTextView;
    private ImageView mHeadImageView;

    /**
     * Views are inflated before injection, so mPreferences is still null during initMenuView; it
     * is first read in setTurnOnStatus, after show.
     */
    public PopMenuView(Context c) {
        super(c);
        mContext = c;
        initMenuView(c);
        // This cast needs the context to be a MainActivity, or construction fails with
        // ClassCastException.
        mBottom = ((MainActivity)mContext).bottomLayout;
        AppDi.getInstance().getAppComponent().inject(this);
    }

    /**
     * Drops the references to the activity, bottom bar and listener; afterwards getMain returns
     * null and clicks no longer reach a listener.
     */
    public void destroy() {
        mContext = null;
        mBottom = null;
        menu = null;
    }

    public PopMenuView(Context c, AttributeSet attrs) {
        super(c, attrs);
        mContext = c;
    }


    /**
     * Builds the whole view tree and can be called again, since reloadViews removes the old tree
     * first.
     */
    private void initMenuView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContainerView = inflater.inflate(
                R.layout.page_menu_window_container, null);
        addView(mContainerView);
        mMenuContainer = mContainerView.findViewById(R.id.menu_container);
        // The full-screen container takes touches so onTouch can detect taps outside the panel.
        mContainerView.setOnTouchListener(this);
        mMenuContainer.setVisibility(View.GONE);

        mNoPicView = mMenuContainer.findViewById(R.id.menu_no_pic);
        menuCancel = mMenuContainer.findViewById(R.id.menu_cancel);
        ImageView mDownloadManager= mMenuContainer.findViewById(R.id.menu_dowload_manager1);
        TextView mSetting = mMenuContainer.findViewById(R.id.menu_settings1);
        mHistoryView = mMenuContainer.findViewById(R.id.menu_history_list);
        mCollectView = mMenuContainer.findViewById(R.id.menu_collect);
        mNightModeView = mMenuContainer.findViewById(R.id.menu_night_mode_page1);
        mNoPicView = mMenuContainer.findViewById(R.id.menu_no_pic);
        mNoHistoryView = mMenuContainer.findViewById(R.id.menu_no_history1);
        mCopyUrlView = mMenuContainer.findViewById(R.id.menu_copy_page_url1);
        mSwitcherView = mMenuContainer.findViewById(R.id.menu_switcher);
        // These views are found through this view's own tree rather than through mMenuContainer,
        // so they may lie anywhere in the inflated layout.
        mDesksCountTextView = findViewById(R.id.desk_switcher_label);
        mLoginRelativeLayout = findViewById(R.id.ll_login);
        mHeadImageView =  findViewById(R.id.iv_header_hit_for_login);
        mUserNameTextView= findViewById(R.id.tv_vip_user_name);

        mNoHistoryView.setOnClickListener(this);
        mCopyUrlView.setOnClickListener(this);
        mSwitcherView.setOnClickListener(this);
        mHistoryView.setOnClickListener(this);
        mNoPicView.setOnClickListener(this);
        mDownloadManager.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mNightModeView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        menuCancel.setOnClickListener(this);
        mLoginRelativeLayout.setOnClickListener(this);

        SkinManager.getInstance().injectSkin(mContainerView);
        // The menu starts hidden; show() is needed to display it.
        mContainerView.setVisibility(View.GONE);
    }

    /**
     *  设置头像
     */
    private void setUserInfo(){
        // Logged-in users with an empty nickname get a blank label.
        if(!MyUtils.isLogin())
        {
            mUserNameTextView.setText("未登录");
        }else {
           if(!TextUtils.isEmpty(MyUtils.getNickName())){
            mUserNameTextView.setText(MyUtils.getNickName());
           } else {
            mUserNameTextView.setText("");
           }
        }

        // Avatar source order: the locally stored header path, then the GlobalInfo avatar, then
        // the default image; load errors and exceptions also fall back to the default.
        try{
            if (!TextUtils.isEmpty(MyUtils.getHeaderImagePath())) {
                    Glide.with(MyApplication.mContext)
                        .load(MyUtils.getHeaderImagePath())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.mipmap.img_xmrtxi)
                        .into(mHeadImageView);
            } else if (GlobalInfo.userInfo != null && !TextUtils.isEmpty(GlobalInfo.userInfo.getAvatar())) {
                Glide.with(MyApplication.mContext)
                        .load(GlobalInfo.userInfo.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.mipmap.img_xmrtxi)
                        .into(mHeadImageView);
            } else{
                mHeadImageView.setImageResource(R.mipmap.img_xmrtxi);
            }
        }catch (Exception e){
            e.printStackTrace();
            mHeadImageView.setImageResource(R.mipmap.img_xmrtxi);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The rebuild runs 150 ms later, after the new configuration has been applied; any
        // exception it throws is discarded.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try { reloadViews(); } catch(Exception exception) {}
            }
        }, 150);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 重置控件
     */
    private void reloadViews() {
        // Visibility is read before the rebuild because initMenuView leaves the new views hidden.
        boolean visibility = isVisibility();
        removeAllViews();
        initMenuView(mContext);
        if(visibility)
            show();
        requestLayout();
    }

    public boolean isVisibility(){
        // Only the inner panel decides visibility; the outer container is hidden and shown
        // together with it.
        return mMenuContainer.getVisibility() != View.GONE;
    }

    /**
     * Returns 0 if the panel has not been laid out yet, for example before it is first shown.
     */
    private int getPopHeight() {
        return mMenuContainer.getHeight();
    }

    /**
     * Returns null when the context is not a MainActivity or after destroy() has cleared it.
     */
    MainActivity getMain() {
        if(mContext instanceof MainActivity)
            return (MainActivity)mContext;
        return null;
    }


    void hideNoAnimation() {
        if(getMain() != null)
            getMain().setPopMaskView(false);
        mMenuContainer.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
    }

    public void hide() {
        // Slides the panel down by its own height over 180 ms while the container fades over 170
        // ms; for example, a 600 px panel moves from offset 0 to 600. When popHeight is 0, there
        // is nothing to slide and both views are hidden at once.
        int popHeight = getPopHeight();
        if(getMain() != null)
            getMain().setPopMaskView(false);

        Animation outAnimation = null;
        try {
            outAnimation = new TranslateAnimation(0, 0, 0, popHeight);
        } catch (Exception e) {
        }
        if(outAnimation == null) {
            mContainerView.setVisibility(View.GONE);
            mMenuContainer.setVisibility(View.GONE);
        }
        outAnimation.setDuration(180);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(170);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
               // The fade starts together with the slide so the two end at about the same time.
               mContainerView.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                mContainerView.setVisibility(View.GONE);
                mMenuContainer.setVisibility(View.GONE);
            }
        });
        if(popHeight > 0)
        {
            mMenuContainer.startAnimation(outAnimation);
        }
        else
        {
            mContainerView.setVisibility(View.GONE);
            mMenuContainer.setVisibility(View.GONE);
        }
    }

    private void showNoAnimation() {
        // Unlike show(), this turns the mask on without a null check, so it needs a MainActivity
        // context.
        getMain().setPopMaskView(true);
        mContainerView.setVisibility(View.VISIBLE);
        mMenuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Posting a message instead of calling setTurnOnStatus directly runs the refresh in a later
     * pass of the handler's message loop.
     */
    private void setViewTurnOnStutas(){
        Message mMessage = new Message();
        mMessage.what = SET_TURNON_STUTAS;
        handler.sendMessage(mMessage);
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs this view.
     */
    final private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == SET_TURNON_STUTAS)
                setTurnOnStatus();
        }
    };

    /**
     * Does nothing; callers may call it safely.
     */
    public void setScreenFull(boolean full) {
    }

    /**
     * Slides the panel up from an offset of popHeight to 0 in 100 ms. If the panel was GONE and
     * never measured, popHeight is 0 and it appears without visible movement. fillAfter keeps the
     * final position until the end callback clears the animation.
     */
    public void show() {
        int popHeight = getPopHeight();
        mContainerView.setVisibility(View.VISIBLE);
        mMenuContainer.setVisibility(View.VISIBLE);
        Animation inAnimation = new TranslateAnimation(0, 0, popHeight, 0);
        inAnimation.setInterpolator(new DecelerateInterpolator(0.7f));
        inAnimation.setDuration(100);
        inAnimation.setFillAfter(true);
        inAnimation.setFillEnabled(true);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The mask turns on when the animation starts, not when show() is called.
                if(getMain() != null)
                    getMain().setPopMaskView(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMenuContainer.clearAnimation();
                setViewTurnOnStutas();
            }
        });
        mMenuContainer.startAnimation(inAnimation);
        // The desk-switcher label shows the window count from MainActivity's model, and is skipped
        // while the instance or model is missing.
        if(MainActivity.getInstance()!=null&& MainActivity.getInstance().getModel()!=null){
            int count=MainActivity.getInstance().getModel().getCount();
            mDesksCountTextView.setText(Integer.toString(count));
        }
    }

    void setActionListener(IPopMenu action) {
        menu = action;
    }

    @Override
    public void onClick(View view) {
        // Nearly every branch hides the menu first, so the action it starts appears without the
        // overlay on top.
        switch (view.getId()) {
            case R.id.menu_cancel:
                hideNoAnimation();
                break;
            case R.id.menu_copy_page_url1:
                // The copy-URL item does nothing but show a toast until setCurrentPageEnable has
                // been called.
                if(!isShare)
                    ToastUtils.showShort("首页不支持复制网址！");
                else {
                    hideNoAnimation();
                    if (menu != null) {
                        menu.onCopyLink();
                    }
                }
                break;
            case R.id.menu_switcher:
                hideNoAnimation();
                if (menu != null) {
                    menu.onWindows();
                }
                break;
            case R.id.menu_night_mode_page1:
                hideNoAnimation();
                if (menu != null) {
                    menu.onNightMode();
                }
                break;
            case R.id.menu_no_pic:
                hideNoAnimation();
                if(menu != null) {
                    menu.onNonPicMode();
                }
                break;
            case R.id.menu_no_history1:
                hideNoAnimation();
                if(menu != null) {
                    // Incognito mode is flipped from the current setting, and the highlight
                    // updates at once rather than waiting for the next setTurnOnStatus.
                    boolean incognito = BrowserSettings.getInstance().getIncognitoMode();
                    if(incognito) {
                        menu.onIncognito(false);
                        mNoHistoryView.setHovered(false);
                    }
                    else {
                        menu.onIncognito(true);
                        mNoHistoryView.setHovered(true);
                    }
                }
                break;
            case R.id.menu_collect:
                hideNoAnimation();
                if(menu != null) {
                    menu.openCollectList();
                }
                break;
            case R.id.menu_history_list:
                hideNoAnimation();
                if(menu != null) {
                    menu.openSlideHistoryList();
                }
                break;
            case R.id.menu_dowload_manager1:
                hideNoAnimation();
                if(menu != null) {
                    menu.onOpenDownload();
                }
                break;
            case R.id.menu_settings1:
                hideNoAnimation();
                if(menu != null) {
                   menu.onOpenSettings();
                }
                break;
            case R.id.ll_login:
                // The login screen opens only for logged-out users; in every case the menu is then
                // hidden.
                if (!MyUtils.isLogin() && mContext != null) {
                    ActivityUtils.startActivity(new Intent(mContext, LoginActivity.class));
                }
                hideNoAnimation();
                break;
        }
    }

    /**
     * Syncs the hovered state of the night, no-image and incognito items with the current
     * settings, then refreshes the user name and avatar. It needs mPreferences to be injected.
     */
    void setTurnOnStatus(){
        mNightModeView.setHovered(NightManager.isNight());

        // Any no-image index above 0 counts as the mode being on.
        if(mPreferences.getNoImageModeIndex() > 0) mNoPicView.setHovered(true);
        else mNoPicView.setHovered(false);
        mNoHistoryView.setHovered(BrowserSettings.getInstance().getIncognitoMode());
        setUserInfo();
    }


    void setCurrentPageDisable() {
        isShare = false;
    }
    void setCurrentPageEnable() {
        isShare = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the menu is visible, every touch on the container is consumed so the page beneath
        // gets none of them; while it is hidden, touches are not handled.
        if(isVisibility()) {
            if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                int x = (int)event.getRawX();
                int y = (int)event.getRawY();

                int[] location = new int[2];
                mMenuContainer.getLocationOnScreen(location);

                int leftX = location[0];
                int topY = location[1];
                // The panel's screen rectangle is its screen position plus its width and height;
                // for example, position (0, 1200) and size 1080×600 give x 0–1080 and y 1200–1800.
                int rightX = location[0] + mMenuContainer.getRight() - mMenuContainer.getLeft();
                int bottomY = location[1] + mMenuContainer.getBottom() - mMenuContainer.getTop();

                int bottomTopY = 0;
                int bottomBottomY = 0;
                // If mBottom is null, both bounds stay 0 and the pass-through test below can never
                // match.
                if(mBottom != null) {
                    mBottom.getLocationOnScreen(location);
                    bottomTopY = location[1];
                    bottomBottomY = location[1] + mBottom.getBottom() - mBottom.getTop();
                }

                if(y > bottomY || y < topY
                        || x > rightX || x < leftX) {
                    // touches on the bottom bar are passed through
                    if(y < bottomBottomY && y >= bottomTopY)
                        return false;
                    // After hiding, the touch's y value is passed with the location bar to
                    // BrowserHelper.isLocationBarClick.
                    hide();
                    if(getMain() != null)
                        BrowserHelper.isLocationBarClick(getMain().getLocationBar(), y);
                }
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns this view itself, so callers can add it to a layout.
     */
    public View getView() {
        return this;
    }
}

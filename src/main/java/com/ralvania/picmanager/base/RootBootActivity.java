/*
 * Runs a launch screen that decides whether to show an opening advert and then hands control to
 * the subclass through skip(). onCreate runs the subclass hooks in a fixed order and ends with
 * initAdvView, so bt_confirm and rl_content must be bound by then. updateAdvert either refreshes
 * the advert list from the server into LitePal or goes straight to showAdvert, which picks the
 * first "open" advert and shows it according to its type. The countdown, the splash listener and
 * the lifecycle methods share the flags advertShowing, isActivityPaused and skipPending, and these
 * decide when skipOver finally posts skip().
 */
package com.ralvania.picmanager.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import apache.rio.kluas_base.base.ActivityMgr;
import apache.rio.kluas_base.utils.NetworkUtil;
import apache.rio.kluas_base.utils.PackageUtil;
import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.widget.NetworkDialog;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.tang.project.R;
import com.thl.thl_advertlibrary.config.TTAdConfigManager;
import com.thl.thl_advertlibrary.network.Fhad_HttpMethodUtils;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.retrofit.FhAd_BaseEntity;
import com.thl.thl_advertlibrary.retrofit.FhAd_BaseObserver;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.thl.thl_advertlibrary.utils.Fhad_TimeCount;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.litepal.LitePal;

public abstract class RootBootActivity extends AppCompatActivity {
    private static final String TAG = RootBootActivity.class.getSimpleName();
    private static final int REQUEST_CODE_PERMISSION = 1001;

    /**
     * Registered with ActivityMgr in onCreate and removed by the same reference in onDestroy.
     */
    private WeakReference<Activity> mWeakReference;

    protected RootBootActivity mContext;

    protected abstract int getLayoutId();

    protected abstract void bindButterKnife();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListener();


    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so a first press
     * lands in the toast branch.
     */
    private long mTimeStamp = 0;

    /**
     * Set when the user skips the splash, so that the later onAdTimeOver returns early instead of
     * calling skipOver a second time.
     */
    protected boolean advertSkipClicked = false;

    protected RelativeLayout rl_content;
    protected Button bt_confirm;
    protected View mIvbg;
    /**
     * Delay in milliseconds for the task posted by skipOver. Finding an advert in showAdvert sets
     * it to 0, and so does skipOverImmediately.
     */
    protected int skipTime = 200;
    /**
     * Launch count read from the ADV_LAUNCH_NUM preference. getAdFromServer stores this value plus
     * one when adverts arrive, but this field keeps the old value.
     */
    protected int times = 0;
    protected boolean advertShowing;
    protected boolean isActivityPaused;
    /**
     * Set when skipOver is called while the activity is paused and no advert is showing. onResume
     * consumes it and retries the skip.
     */
    private boolean skipPending;

    /**
     * Countdown used for adverts that AdvertUtils draws itself. stopTick cancels it and clears the
     * field.
     */
    protected Fhad_TimeCount mTimeCount;

    protected TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Runs right after setContentView, so the layout's views exist when they are bound.
        bindButterKnife();
        mWeakReference = new WeakReference<Activity>(this);
        ActivityMgr.add(mWeakReference);
        setImmersionBar();
        initView(savedInstanceState);
        initData();
        initListener();
        // Must stay last: initAdvView dereferences bt_confirm, which the subclass hooks above must
        // have assigned, or it throws NullPointerException.
        initAdvView();
    }

    protected void setImmersionBar() {
        UltimateBar.Companion.with(this)
                .statusDark(true)
                .statusDrawable2(null)
                .applyNavigation(false).navigationDark(false).navigationDrawable2(null).create().immersionBar();
    }

    protected boolean isNetworkAvailable() {

        return NetworkUtil.isNetworkAvailable(mContext.getApplication());
    }

    protected boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    protected void showNetWorkDialog() {
        // The dialog's only button finishes this activity.
        final NetworkDialog dialog = new NetworkDialog.Builder(this)
                .setButton(getResources().getString(R.string.dialog_i_know)
                        , (view) -> {
                            finish();
                        })
                .create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        // The next activity is started before finish(), so it is already requested when this one
        // closes.
        readyGo(clazz, bundle);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }


    protected void checkExit() {
        // Two presses within 2000 ms exit. For example, presses at t=5000 and t=6500 differ by
        // 1500 and exit, while presses at t=5000 and t=7500 only reset the stamp and show the
        // toast again.
        if (System.currentTimeMillis() - mTimeStamp < 2000) {
            super.onBackPressed();
        } else {
            mTimeStamp = System.currentTimeMillis();
            Toast.makeText(this, "请再次点击退出", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isActivityPaused) isActivityPaused = false;
        // A skip deferred while paused runs here. The paused flag is cleared first, so skipOver
        // can now post it.
        if (skipPending) {
            skipPending = false;
            skipOver();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPaused = true;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stopped before teardown so that the countdown's onFinish cannot call skipOver after
        // destroy.
        stopTick();
        ActivityMgr.remove(mWeakReference);
        super.onDestroy();
    }

    protected void initAdvView() {
        bt_confirm.setOnClickListener(v -> skipOverImmediately());
        // Read once here; it supplies the base for the count stored in getAdFromServer.
        times = (Integer) SPUtils.get(this, "ADV_LAUNCH_NUM", 0);
    }

    protected void updateAdvert() {
        String version_name = (String) SPUtils.get(this, "version_name", "");
        Log.d("xxxxxx", "updateAdvert,version : " + version_name);
        // Fetches from the server when no version is stored or the stored name differs from the
        // installed version name. Otherwise it shows the cached adverts.
        if (version_name.isEmpty() || !version_name.equalsIgnoreCase(PackageUtil.getInstance().getVersionName())) {
            getAdFromServer();
        } else {
            showAdvert();
        }
    }

    private void getAdFromServer() {

        Fhad_HttpMethodUtils.updateAdvert_v2(this, new FhAd_BaseObserver<FhAd_BaseEntity<List<AdvertModel>>>() {
            @Override
            public void onNext(FhAd_BaseEntity<List<AdvertModel>> adverts) {
                // An empty or missing list hides the skip button; a non-empty list bumps the
                // stored launch count.
                if (adverts == null || adverts.getData() == null || adverts.getData().size() <= 0) {
                    bt_confirm.setVisibility(View.GONE);
                } else {
                    SPUtils.put(RootBootActivity.this, "ADV_LAUNCH_NUM", times + 1);
                }
                // The cache is replaced wholesale, so an empty or null response leaves the table
                // empty before showAdvert runs.
                LitePal.deleteAll(AdvertModel.class);
                if (adverts != null && adverts.getData() != null) {
                    LitePal.saveAll(adverts.getData());
                }

                showAdvert();
            }
        });

    }

    protected void showAdvert() {
        AdvertModel model = AdvertUtils.searchFirstAdvertByLocation("open");
        Log.d("xxxxx", "showAdvert,model : " + model);
        if (model != null) {
            // Any advert found drops the skip delay to 0. Each type branch sets advertShowing, so
            // skipOver waits for that advert's own end.
            skipTime = 0;
            // Type 6 goes to showAdGDT, which skips at once.
            if (model.getAdvert_type() == 6) {
                advertShowing = true;
                showAdGDT(model);
            } else if (model.getAdvert_type() == 9) {
                // Type 9 hides bt_confirm, builds the ad manager from param 0 and loads a splash
                // that uses param 1 as its code id.
                bt_confirm.setVisibility(View.GONE);

                advertShowing = true;
                TTAdManager ttAdManager = TTAdConfigManager.init(this, model.getAdvert_param_0());
                mTTAdNative = ttAdManager.createAdNative(this);

                if (TTAdConfigManager.checkCanRequestPermission(RootBootActivity.this)) {
                    ttAdManager.requestPermissionIfNecessary(RootBootActivity.this);
                }
                showAdChuanshanjia(model);
            } else {
                // Other types are drawn into rl_content with a 5-second countdown shown on
                // bt_confirm. When the countdown ends it clears advertShowing and calls skipOver.
                AdvertUtils.showAdvert(this, model, rl_content);
                startTick(5);
                advertShowing = true;
                rl_content.setOnClickListener(v -> {
                    AdvertUtils.clickAdvert(RootBootActivity.this, model);
                });
            }
        } else {
            // With no advert, the screen skips at once.
            skipOverImmediately();
            bt_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * The countdown is dropped, so its end cannot ask for skip() a second time.
     */
    private void stopTick() {
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }
    }

    /**
     * Counts second*1000 ms in 1000 ms ticks, so startTick(5) runs for 5000 ms. The label shows
     * truncated whole seconds, so 4999 ms left shows "4s".
     */
    private void startTick(int second) {
        mTimeCount = new Fhad_TimeCount(second * 1000, 1000, new Fhad_TimeCount.TimeOutCallback() {
            @Override
            public void onFinish() {
                advertShowing = false;
                skipOver();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long num = millisUntilFinished / 1000;
                bt_confirm.setText(num + "s");
            }
        });

        mTimeCount.start();
    }


    /**
     * Clears both blocking flags and the delay, so skipOver posts skip() with no wait even if the
     * activity is paused.
     */
    public void skipOverImmediately() {
        isActivityPaused = false;
        advertShowing = false;
        skipTime = 0;
        skipOver();
    }

    public void skipOver() {
        // Does nothing while an advert is still showing, and waits for onResume while the
        // activity is paused. The skip is posted on rl_content with the skipTime delay rather
        // than run inline.
        if (!advertShowing && !isActivityPaused) {
            rl_content.postDelayed(() -> {
                stopTick();
                skip();
            }, skipTime);
        } else if (!advertShowing) {
            skipPending = true;
        }
    }

    /**
     * Subclass hook, run from the task that skipOver posts after the countdown has been stopped.
     */
    protected abstract void skip();

    private void showAdChuanshanjia(AdvertModel model) {
        // Posted so that rl_content has been laid out and its width and height are real sizes for
        // setImageAcceptedSize.
        rl_content.post(() -> {
            int height = rl_content.getHeight();
            int width = rl_content.getWidth();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(model.getAdvert_param_1())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .build();

            // Load timeout in milliseconds; when it expires, onTimeout skips at once.
            int timeOut = 5000;

            TTAdNative.SplashAdListener listener = new TTAdNative.SplashAdListener() {

                @Override
                public void onError(int i, String s) {
                    Log.d("xxxxx", "loadSplashAd error,code : " + i + ", msg: " + s);
                    // Load errors, timeouts and a null ad all end in skipOverImmediately.
                    skipOverImmediately();
                }

                @Override
                public void onTimeout() {
                    Log.d("xxxxx", "loadSplashAd timeout ");
                    skipOverImmediately();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                    Log.d("xxxxx", "onSplashAdLoad ok ");
                    //获取SplashView
                    if (ttSplashAd == null) {
                        skipOverImmediately();
                        return;
                    }

                    View csj_splashView = ttSplashAd.getSplashView();
                    // Earlier content is removed so that only the splash view fills rl_content.
                    rl_content.removeAllViews();
                    rl_content.addView(csj_splashView);

                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d("RootBootActivity", "onAdClicked: ");
                            AdvertUtils.clickAdvert(RootBootActivity.this, model);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d("RootBootActivity", "onAdShow: ");
                            AdvertUtils.showAdvertRecord(RootBootActivity.this, model);
                        }

                        @Override
                        public void onAdSkip() {
                            Log.d("RootBootActivity", "onAdSkip: ");
                            // The flag makes onAdTimeOver return early after a skip.
                            advertSkipClicked = true;
                            skipOverImmediately();
                        }

                        @Override
                        public void onAdTimeOver() {
                            if (advertSkipClicked) {
                                return;
                            }
                            Log.d("RootBootActivity", "onAdTimeOver: ");
                            // Unlike the skip paths, this keeps the paused check. The timed-out
                            // splash does not leave while the activity is paused; it leaves on
                            // resume.
                            advertShowing = false;
                            skipOver();
                        }
                    });
                }
            };
            mTTAdNative.loadSplashAd(adSlot, listener, timeOut);

        });
    }

    /**
     * Type-6 adverts are not displayed; the launch screen moves on at once.
     */
    private void showAdGDT(AdvertModel model) {
        skipOverImmediately();
    }
}

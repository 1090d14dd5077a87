package com.common.tang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import cn.shijihaiwai.browser.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.thl.thl_advertlibrary.config.TTAdConfigManager;
import com.thl.thl_advertlibrary.network.Fhad_HttpMethodUtils;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.retrofit.FhAd_BaseEntity;
import com.thl.thl_advertlibrary.retrofit.FhAd_BaseObserver;
import com.thl.thl_advertlibrary.utils.AdvertUtils;
import com.thl.thl_advertlibrary.utils.Fhad_TimeCount;

import java.util.List;

import org.litepal.LitePal;

/**
 * Launch screen: shows the app, asks for consent on the first start, then shows the "open"
 * advert to a user who is not VIP and calls skip() when it is over (at once when there is none).
 */
public abstract class BaseSplashActivity extends AppCompatActivity {
    protected ImageView appIcon;
    protected TextView appNameTextView;
    protected int mode;

    private RelativeLayout advertContent;
    private Button skipButton;
    private Fhad_TimeCount timeCount;
    private boolean skipped;

    public abstract void skip();

    public abstract boolean isVip();

    public abstract void isAgree(boolean agree);

    public abstract boolean isAccept();

    public abstract void showAgreementAlert();

    public abstract void initialAppInfo();

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        appIcon = findViewById(R.id.splash_app_icon);
        appNameTextView = findViewById(R.id.splash_app_name);
        advertContent = findViewById(com.tang.project.R.id.rl_content);
        skipButton = findViewById(com.tang.project.R.id.bt_confirm);
        skipButton.setOnClickListener(v -> skipOnce());
        initialAppInfo();
        initData();
        if (isAccept()) {
            startAdvert();
        } else {
            showAgreementAlert();
        }
    }

    /**
     * Runs once consent is given.
     */
    public void startAdvert() {
        if (isVip()) {
            skipOnce();
            return;
        }
        Fhad_HttpMethodUtils.updateAdvert_v2(this, new FhAd_BaseObserver<FhAd_BaseEntity<List<AdvertModel>>>() {
            @Override
            public void onNext(FhAd_BaseEntity<List<AdvertModel>> adverts) {
                LitePal.deleteAll(AdvertModel.class);
                if (adverts != null && adverts.getData() != null) {
                    LitePal.saveAll(adverts.getData());
                }
                showAdvert();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showAdvert();
            }
        });
    }

    /**
     * Type 6 goes on at once, type 9 is the ad SDK's splash, any other type is drawn by the advert
     * library with a 5 s countdown on the skip button.
     */
    private void showAdvert() {
        AdvertModel model = AdvertUtils.searchFirstAdvertByLocation("open");
        if (model == null || model.getAdvert_type() == 6) {
            skipOnce();
        } else if (model.getAdvert_type() == 9) {
            showSdkSplash(model);
        } else {
            AdvertUtils.showAdvert(this, model, advertContent);
            advertContent.setOnClickListener(v -> AdvertUtils.clickAdvert(this, model));
            skipButton.setVisibility(View.VISIBLE);
            timeCount = new Fhad_TimeCount(5000, 1000, new Fhad_TimeCount.TimeOutCallback() {
                @Override
                public void onFinish() {
                    skipOnce();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    skipButton.setText(millisUntilFinished / 1000 + "s");
                }
            });
            timeCount.start();
        }
    }

    private void showSdkSplash(AdvertModel model) {
        TTAdManager manager = TTAdConfigManager.init(this, model.getAdvert_param_0());
        TTAdNative adNative = manager.createAdNative(this);
        advertContent.post(() -> {
            AdSlot adSlot = new AdSlot.Builder().setCodeId(model.getAdvert_param_1()).setSupportDeepLink(true)
                    .setImageAcceptedSize(advertContent.getWidth(), advertContent.getHeight()).build();
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    skipOnce();
                }

                @Override
                public void onTimeout() {
                    skipOnce();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd splashAd) {
                    if (splashAd == null) {
                        skipOnce();
                        return;
                    }
                    advertContent.removeAllViews();
                    advertContent.addView(splashAd.getSplashView());
                    splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            AdvertUtils.clickAdvert(BaseSplashActivity.this, model);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            AdvertUtils.showAdvertRecord(BaseSplashActivity.this, model);
                        }

                        @Override
                        public void onAdSkip() {
                            skipOnce();
                        }

                        @Override
                        public void onAdTimeOver() {
                            skipOnce();
                        }
                    });
                }
            }, 5000);
        });
    }

    private void skipOnce() {
        if (skipped || isFinishing()) return;
        skipped = true;
        if (timeCount != null) {
            timeCount.cancel();
        }
        skipButton.setVisibility(View.GONE);
        skip();
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }
}

/*
 * Attaches a PopMenuView that fills the given container and acts as its action listener, carrying
 * out each item. show reads the current tab each time to enable or disable the page items and set
 * up the favourites item. The item actions copy the url, toggle night, no-image and incognito
 * modes, or open other screens. Preferences are injected in the constructor before any action can
 * run.
 */
package com.galdalix.browser.view.popmenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.blankj.utilcode.util.ToastUtils;
import com.common.tang.activity.SettingActivity;
import com.di.AppDi;
import com.galdalix.browser.activity.BHActivity;
import com.galdalix.browser.activity.CollectActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.setting.BrowserSettings;
import com.galdalix.browser.activity.setting.PreferenceManager;
import com.galdalix.browser.core.Tab;
import com.galdalix.browser.db.orm.entity.CollectionBean;
import com.galdalix.browser.night.NightManager;
import com.sellevio.ZDown;

import javax.inject.Inject;

/**
 * The main screen's menu: shows PopMenuView over the page and carries out its items.
 */
public class PopMenuImpl implements IPopMenu {
    /**
     * Filled by the injection call in the constructor; onNonPicMode depends on it.
     */
    @Inject
    PreferenceManager mPreferences;

    private final MainActivity mActivity;
    private final PopMenuView mMenuView;

    public PopMenuImpl(MainActivity activity, ViewGroup container) {
        AppDi.getInstance().getAppComponent().inject(this);
        mActivity = activity;
        mMenuView = new PopMenuView(activity);
        mMenuView.setActionListener(this);
        container.addView(mMenuView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        // A missing tab and the home page are treated alike: both disable the items that act on
        // the current page.
        Tab desk = mActivity.getModel().getCurrentDesk();
        if (desk == null || desk.isHomePage()) {
            mMenuView.setCurrentPageDisable();
        } else {
            mMenuView.setCurrentPageEnable();
        }
        showCollectItem(desk);
        mMenuView.show();
    }

    /**
     * On a page the menu offers to add it to the favourites, or to take it out of them.
     */
    private void showCollectItem(Tab desk) {
        TextView item = mMenuView.findViewById(R.id.menu_add_collect);
        // url is null for the home page or when there is no tab, and the favourites item is then
        // hidden.
        String url = desk == null || desk.isHomePage() ? null : desk.getUrl();
        item.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (url == null) {
            return;
        }
        // The state is read when the menu opens; the click handler uses this snapshot to choose
        // between removing and adding.
        boolean collected = CollectionBean.existWithUrl(url);
        item.setText(collected ? R.string.menu_collect_remove : R.string.menu_collect_add);
        item.setOnClickListener(v -> {
            hide();
            if (collected) {
                CollectionBean.delete(url);
            } else {
                CollectionBean.addOrUpdate(new CollectionBean(desk.getTitle(), url));
            }
        });
    }

    public void hide() {
        // The menu is hidden without animation, and only if it is showing.
        if (isShowing()) {
            mMenuView.hideNoAnimation();
        }
    }

    public boolean isShowing() {
        return mMenuView.isVisibility();
    }

    public void destroy() {
        mMenuView.destroy();
    }

    @Override
    public void onCopyLink() {
        Tab desk = mActivity.getModel().getCurrentDesk();
        // Without a tab or url, nothing is copied and no toast appears.
        if (desk == null || desk.getUrl() == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, desk.getUrl()));
        ToastUtils.showShort(R.string.menu_url_copied);
    }

    @Override
    public void onWindows() {
        mActivity.showDeskSwitcher();
    }

    @Override
    public void onNightMode() {
        // Each call switches to the opposite of the current night state.
        if (NightManager.isNight()) {
            NightManager.restore();
        } else {
            NightManager.setNight();
        }
    }

    @Override
    public void onNonPicMode() {
        // Any index above 0 counts as on, so a toggle always writes 0 or 1; for example, 2 becomes
        // 0.
        boolean noImage = mPreferences.getNoImageModeIndex() > 0;
        mPreferences.setNoImageModeIndex(noImage ? 0 : 1);
        ToastUtils.showShort(noImage ? R.string.menu_no_pic_off : R.string.menu_no_pic_on);
    }

    @Override
    public void onIncognito(boolean incognito) {
        // The new state comes from the caller rather than from reading the current setting.
        BrowserSettings.getInstance().setIncognitoMode(incognito);
        ToastUtils.showShort(incognito ? R.string.menu_incognito_on : R.string.menu_incognito_off);
    }

    @Override
    public void openCollectList() {
        mActivity.startActivity(new Intent(mActivity, CollectActivity.class));
    }

    @Override
    public void openSlideHistoryList() {
        mActivity.startActivity(new Intent(mActivity, BHActivity.class));
    }

    @Override
    public void onOpenDownload() {
        ZDown.startDownloadList(mActivity);
    }

    @Override
    public void onOpenSettings() {
        mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
    }
}

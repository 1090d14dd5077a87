/*
 * Drives the 我的 page of MainActivity, reached through startAndUnlock, against the StandInServer
 * rule. It covers the account header for stored, signed-out and signed-in users, logout and
 * account deletion from settings, and the VIP purchase through LoginActivity and PayStandIn. It
 * also covers the web pages behind the policy and about entries. openMine keeps the MineFragment's
 * view, and open taps an entry and builds the activity it started with follow. Each test starts
 * signed out and resets PayStandIn to unpaid afterwards, so user and payment state never carry
 * into the next test.
 */
package com.common.tang.fragment;

import static cn.shijihaiwai.browser.StartApp.await;
import static cn.shijihaiwai.browser.StartApp.follow;
import static com.galdalix.browser.activity.MainActivityTest.click;
import static com.galdalix.browser.activity.MainActivityTest.latestDialog;
import static com.galdalix.browser.activity.MainActivityTest.startAndUnlock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_third.PayStandIn;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.AboutUsActivity;
import com.common.tang.activity.LoginActivity;
import com.common.tang.activity.SettingActivity;
import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.custom.ClickText;
import com.common.tang.utils.MyCommonUtils;
import com.galdalix.browser.activity.MainActivity;
import com.google.gson.Gson;
import com.tang.project.bean.response.UserVo;
import com.thl.thl_advertlibrary.activity.Fhad_WebPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The account, VIP and page entries of 我的, reached from the start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {
    private MainActivity main;
    private View mine;

    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    @Before
    public void signedOut() {
        MyCommonUtils.logout();
    }

    @After
    public void unpaid() {
        PayStandIn.answerPaid(false);
    }

    private void openMine() throws Exception {
        main = startAndUnlock().get();
        main.findViewById(R.id.nav_mine).performClick();
        StartApp.idle();
        // Lookups go through the fragment's own view rather than the activity's, because other
        // pages of the main screen reuse some ids.
        for (androidx.fragment.app.Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MineFragment) mine = page.getView();
        }
    }

    /** Taps an entry of 我的 (other pages of the main screen reuse some ids) and builds the screen it starts. */
    private <T extends Activity> T open(int id, Class<T> expected) {
        return open(main, mine.findViewById(id), expected);
    }

    /**
     * Static and taking the starting activity, so entries on other screens, such as
     * AboutUsActivity, can be followed too.
     */
    private static <T extends Activity> T open(Activity from, View entry, Class<T> expected) {
        entry.performClick();
        StartApp.idle();
        return follow(from, expected).get();
    }

    private String mine(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private static void login(LoginActivity login, String account, String nickName) throws Exception {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_nickname)).setText(nickName);
        login.findViewById(R.id.login_submit).performClick();
        // The login screen finishes once login succeeds, so waiting for isFinishing waits for the
        // server round trip.
        await(login::isFinishing);
    }

    private static String loadedUrl(Activity from, View entry) {
        Fhad_WebPageActivity page = open(from, entry, Fhad_WebPageActivity.class);
        // Robolectric's WebView shadow records the last URL loaded into stub_web_view, which is
        // the page the entry asked for.
        return shadowOf((WebView) page.findViewById(R.id.stub_web_view)).getLastLoadedUrl();
    }

    @Test
    public void storedExpiredVipIsRed_logoutLoginAndAccountDeletionUpdateTheHeader() throws Exception {
        // The stored user has vip 1 but an expiry date in the past, so the header shows an
        // ordinary user with the expiry hint in red.
        MyCommonUtils.saveUser(new Gson().fromJson(
                "{\"id\":900,\"nickName\":\"旧会员\",\"vip\":1,\"vipExpireDate\":\"2020-01-01 00:00:00\"}", UserVo.class));
        openMine();
        assertEquals("旧会员", mine(R.id.tv_vip_user_name));
        assertEquals("普通用户", mine(R.id.text_des));
        assertEquals("您的vip专享已过期：2020-01-01 00:00:00", mine(R.id.tv_vip_hint2));
        assertEquals(main.getResources().getColor(com.tang.v.R.color.red),
                ((TextView) mine.findViewById(R.id.tv_vip_hint2)).getCurrentTextColor());

        SettingActivity settings = open(R.id.menu_setting, SettingActivity.class);
        settings.findViewById(R.id.setting_logout).performClick();
        StartApp.idle();
        // Confirming logout resets the header, and the settings screen hides its logout button.
        click(latestDialog(), "退出");
        assertEquals("点击登录", mine(R.id.tv_vip_user_name));
        assertEquals(View.GONE, settings.findViewById(R.id.setting_logout).getVisibility());

        login(open(R.id.ll_login, LoginActivity.class), "mine_user", "小明");
        assertEquals("小明", mine(R.id.tv_vip_user_name));
        assertEquals("您暂时未开通会员", mine(R.id.tv_vip_hint2));
        // Once signed in, tapping the login entry starts no screen.
        mine.findViewById(R.id.ll_login).performClick();
        StartApp.idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        settings = open(R.id.menu_setting, SettingActivity.class);
        settings.findViewById(R.id.setting_cancel_account).performClick();
        StartApp.idle();
        click(latestDialog(), "注销");
        // Account deletion completes asynchronously, so the test waits for its toast before
        // checking that the header shows the signed-out text again.
        await(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点击登录", mine(R.id.tv_vip_user_name));
    }

    @Test
    public void vipPurchaseAsksForLoginAndTerms_paidByTheBillingSideShowsVip() throws Exception {
        openMine();
        VipUpdateActivity2 vip = open(R.id.rl_vip, VipUpdateActivity2.class);
        RecyclerView plans = vip.findViewById(R.id.recyclerView_vip_pay);
        // Plans arrive from the server asynchronously; the wait ends when the adapter holds the
        // three plans.
        await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        TextView terms = vip.findViewById(R.id.vip_private_text);
        // The terms text carries two ClickText spans; the first opens the VIP service page, passed
        // as the "url" extra.
        ClickText[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickText.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        Intent page = shadowOf(vip).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("web/vip_server.html"));

        // Paying while signed out shows a dialog; choosing login opens LoginActivity. After login,
        // the VIP screen's own header shows the buyer's nickname.
        vip.findViewById(R.id.tv_pay_sure).performClick();
        StartApp.idle();
        click(latestDialog(), "立即登录");
        login(follow(vip, LoginActivity.class).get(), "mine_buyer", "买家");
        assertEquals("买家", ((TextView) vip.findViewById(R.id.tv_vip_user_name)).getText().toString());

        // The order count taken here lets the test find the order this purchase creates.
        int orders = StandInServer.orders().size();
        vip.findViewById(R.id.tv_pay_sure).performClick();
        // With the terms box unchecked, pay only shows a toast and creates no order.
        assertEquals("请阅读并同意会员隐私政策", ShadowToast.getTextOfLatestToast());
        StartApp.idle();
        ((CheckBox) vip.findViewById(R.id.rb_login)).setChecked(true);
        PayStandIn.answerPaid(true);
        // Measuring and laying out the RecyclerView by hand creates its child views, so
        // getChildAt(2) is the third plan.
        plans.measure(0, 0);
        plans.layout(0, 0, 1080, 1920);
        plans.getChildAt(2).performClick();
        vip.findViewById(R.id.tv_pay_sure).performClick();
        // the billing side marks the order paid before the app hears of it
        for (int i = 0; i < 250 && StandInServer.orders().size() == orders; i++) {
            Thread.sleep(20);
        }
        assertEquals(3, StandInServer.orders().get(orders).goodsId);
        // Marking the buyer's orders paid on the server side makes the app show the member header
        // and finish the VIP screen.
        StandInServer.payOrders("mine_buyer");
        await(() -> "会员用户".equals(mine(R.id.text_des)));
        assertEquals("永久VIP至尊用户", mine(R.id.tv_vip_hint2));
        assertTrue(vip.isFinishing());
    }

    @Test
    public void aboutUsAndThePolicyEntriesShowTheConfiguredPages() throws Exception {
        openMine();
        // Page URLs are built on the server base held in this system property, e.g. base +
        // "web/private.html".
        String server = System.getProperty(StandInServer.SETTING);
        assertEquals(server + "web/private.html", loadedUrl(main, mine.findViewById(R.id.menu_private)));
        assertEquals(server + "web/agreement.html", loadedUrl(main, mine.findViewById(R.id.menu_user_agreement)));
        AboutUsActivity about = open(R.id.menu_about_us, AboutUsActivity.class);
        // The about screen shows "版本 " followed by the installed package's versionName.
        assertEquals("版本 " + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        assertEquals(server + "web/private.html", loadedUrl(about, about.findViewById(R.id.about_private)));
    }
}

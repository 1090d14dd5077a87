/*
 * Runs the business requests against StandInServer, both through real screens and by calling
 * MethodsRequest directly. The class rule starts one server for all tests, and the @Before method
 * resets its data, signs out and clears cached goods and share config, so each test starts from
 * the same state. Replies arrive asynchronously, so each check waits with StartApp.await on a
 * condition such as an activity finishing, a field being replaced or a reference being set. The
 * data-file test points the server at a temporary copy and rewrites it to show that later requests
 * read the new contents.
 */
package com.common.tang.net;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.LoginActivity;
import com.common.tang.activity.ServerContactActivity;
import com.common.tang.activity.VipUpdateActivity2;
import com.common.tang.utils.MyCommonUtils;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainActivityTest;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.TicketRequestBean;
import com.tang.project.bean.request.WeatherRequestBean;
import com.tang.project.bean.response.AlmanacVo;
import com.tang.project.bean.response.HelpVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.bean.response.WeatherVo;
import com.tang.project.config.GlobalInfo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** The business API's jobs (MethodsRequest) through the screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusinessServerTest {

    /**
     * A class rule, so a single server runs for the whole class and is shared by every test in it.
     */
    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    @Before
    public void signedOut() {
        // Null returns the server to its default data, so a file set by one test does not carry
        // over into the next.
        StandInServer.useData(null);
        MyCommonUtils.logout();
        GlobalInfo.goodsInfoCliVos = null;
        GlobalInfo.configShareVo = null;
    }

    /**
     * Builds a new login screen, fills in account and nickname, and submits; the request is
     * asynchronous, so callers wait on the returned activity.
     */
    private static LoginActivity submitLogin(String account, String nickName) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_nickname)).setText(nickName);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    @Test
    public void loginSendsTheAccountEncrypted_theServersUserComesBackAndReloads() throws Exception {
        LoginActivity login = submitLogin("alice", "小白");
        // The login activity finishing is the sign that the login completed.
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        long id = GlobalInfo.userInfo.getId();

        // Logging in again with the same account and an empty nickname has to return the same user
        // id.
        login = submitLogin("alice", "");
        await(login::isFinishing);
        assertEquals(id, GlobalInfo.userInfo.getId());

        // The old object is kept so the wait can see the reload replace it; the id alone would not
        // change.
        UserVo before = GlobalInfo.userInfo;
        MyCommonUtils.getAndSaveUserInfo(false, login);
        await(() -> GlobalInfo.userInfo != before);
        assertEquals(id, GlobalInfo.userInfo.getId());
        // The nickname from the first login survives the second login, which sent an empty one.
        assertEquals("小白", GlobalInfo.userInfo.getNickName());
    }

    @Test
    public void vipGoodsAreShown_anOrderStaysUnpaidAndGivesNoVip() throws Exception {
        await(submitLogin("bob", "")::isFinishing);
        VipUpdateActivity2 vip = Robolectric.buildActivity(VipUpdateActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), VipUpdateActivity2.class)).setup().get();
        RecyclerView plans = vip.findViewById(R.id.recyclerView_vip_pay);
        // Waits until the goods list has arrived with exactly three plans.
        await(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        // RecyclerView creates its row views only during layout, so it is measured and laid out by
        // hand before getChildAt.
        plans.measure(0, 0);
        plans.layout(0, 0, 1080, 1920);
        assertEquals("月度会员", ((TextView) plans.getChildAt(0).findViewById(R.id.item_vip_name)).getText().toString());

        ((CheckBox) vip.findViewById(R.id.rb_login)).setChecked(true);
        vip.findViewById(R.id.tv_pay_sure).performClick();
        // The payment attempt ends in the failure dialog, yet the server has recorded exactly one
        // order, unpaid, for goods 1.
        await(() -> MainActivityTest.dialogShows("支付失败，请稍后重试"));
        assertEquals(1, StandInServer.orders().size());
        assertFalse(StandInServer.orders().get(0).paid);
        assertEquals(1, StandInServer.orders().get(0).goodsId);

        // Asks the server directly for the permission of goods 1; with the order unpaid, the reply
        // must not be a success.
        TicketRequestBean ticket = new TicketRequestBean();
        ticket.setGoodsId(1);
        AtomicReference<BaseEntity<String>> permission = new AtomicReference<>();
        MethodsRequest.getPersonalPermission(ticket, new BaseObserver<BaseEntity<String>>() {
            @Override
            public void onNext(BaseEntity<String> entity) {
                permission.set(entity);
            }
        });
        UserVo before = GlobalInfo.userInfo;
        MyCommonUtils.getAndSaveUserInfo(false, vip);
        // Waits for both the permission reply and the reloaded user, so the VIP check reads fresh
        // user data.
        await(() -> permission.get() != null && GlobalInfo.userInfo != before);
        assertFalse(MyUtils.isResponseSuccess(permission.get()));
        assertFalse(MyUtils.isVip());
    }

    @Test
    public void shareTextAndServiceQqComeFromTheDataFile_andFollowItsChanges() throws Exception {
        // A temporary copy of the data file, so the test can rewrite it without changing the file
        // under stubs.
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServer.useData(data);

        ServerContactActivity contact = Robolectric.buildActivity(ServerContactActivity.class).setup().get();
        TextView qq = contact.findViewById(R.id.contact_qq);
        // The contact field shows the number read from the data file.
        await(() -> "800012345".equals(qq.getText().toString()));

        // Rewrites the contact number and the share text; a newly built screen has to show the new
        // number, so the file is read again on later requests.
        Files.write(data.toPath(), json.replace("800012345", "800099999").replace("推荐给你！", "快来试试！")
                .getBytes(StandardCharsets.UTF_8));
        TextView qq2 = Robolectric.buildActivity(ServerContactActivity.class).setup().get().findViewById(R.id.contact_qq);
        await(() -> "800099999".equals(qq2.getText().toString()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_mine).performClick();
        // Runs posted work so the mine page is in place before its share entry is clicked.
        StartApp.idle();
        main.findViewById(R.id.menu_share_friend).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_wx) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wx).performClick();
        // The share starts a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("快来试试！"));
        // The shared link is built from the server address held in the system property named by
        // StandInServer.SETTING.
        assertTrue(text, text.endsWith(System.getProperty(StandInServer.SETTING) + "web/download.html"));
    }

    @Test
    public void anUnreachableOrBrokenServerGivesTheErrorToast() throws Exception {
        // With the server stopped the login request fails; finally restarts the server so later
        // tests have one even if an assert here fails.
        StandInServer.stop();
        try {
            LoginActivity login = submitLogin("carol", "");
            await(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
            assertFalse(MyUtils.isLogin());
        } finally {
            StandInServer.start();
        }
        File broken = File.createTempFile("broken", ".json");
        broken.deleteOnExit();
        // A cut-off JSON body, so the server's reply cannot be parsed.
        Files.write(broken.toPath(), "{\"customerService\": ".getBytes(StandardCharsets.UTF_8));
        StandInServer.useData(broken);
        // Clears toasts left by the first half, so the wait below only matches a toast from this
        // request.
        ShadowToast.reset();
        TextView qq = Robolectric.buildActivity(ServerContactActivity.class).setup().get().findViewById(R.id.contact_qq);
        String shown = qq.getText().toString();
        await(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed parse, the contact field still shows what it showed before the reply.
        assertEquals(shown, qq.getText().toString());
    }

    /**
     * Wraps a reference in an observer that stores the reply; the test thread then polls the
     * reference.
     */
    private static <T> BaseObserver<T> into(AtomicReference<T> answer) {
        return new BaseObserver<T>() {
            @Override
            public void onNext(T entity) {
                answer.set(entity);
            }
        };
    }

    @Test
    public void almanacWeatherAndHelpImagesComeFromTheServer() throws Exception {
        AtomicReference<BaseEntity<AlmanacVo>> day = new AtomicReference<>();
        AtomicReference<BaseEntity<AlmanacVo>> unknownDay = new AtomicReference<>();
        AtomicReference<BaseEntity<WeatherVo>> weather = new AtomicReference<>();
        AtomicReference<BaseEntity<HelpVo>> help = new AtomicReference<>();
        MethodsRequest.getAlmanac("2025-01-01", into(day));
        // A date the server has no almanac entry for comes back as a non-success reply.
        MethodsRequest.getAlmanac("2025-01-02", into(unknownDay));
        MethodsRequest.getWeather(new WeatherRequestBean(), into(weather));
        MethodsRequest.getHelpImage("qq", into(help));
        // All four requests run at the same time; the wait ends only once every one has answered.
        await(() -> day.get() != null && unknownDay.get() != null && weather.get() != null && help.get() != null);
        assertEquals("出行 会友", day.get().getData().getYi());
        assertFalse(MyUtils.isResponseSuccess(unknownDay.get()));
        assertEquals("北京", weather.get().getData().getCity());
        // The help image URL is also built on the server address from the same property.
        assertEquals(System.getProperty(StandInServer.SETTING) + "help_qq.png", help.get().getData().getImageUrl());
    }
}

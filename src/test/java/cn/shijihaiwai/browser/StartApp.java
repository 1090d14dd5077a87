package cn.shijihaiwai.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import apache.rio.kluas_base.utils.SPUtils;

import com.common.tang.net.MethodsRequest;
import com.common.tang.utils.MyCommonUtils;
import com.galdalix.browser.activity.MainActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tang.project.bean.BaseEntity;
import com.tang.project.bean.request.LoginRequestBean;
import com.tang.project.bean.request.PayRequestBean;
import com.tang.project.bean.response.OrderVo;
import com.tang.project.bean.response.UserVo;
import com.tang.project.net.retrofit.BaseObserver;
import com.tang.project.utils.MyUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The program's start, as the host starts it: the app's server (the stand-in, on loopback, named by the setting
 * app.server.url), the manifest's Application, then the launcher activity, the first-start consent and guide, the
 * main screen with its vault password (set to 1234) and its four pages; prints what is on each screen and saves
 * screenshots to target/screens. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (not one of Surefire's default test names, so `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

    @ClassRule
    public static final TestRule SERVER = server();

    /** The server stand-in on loopback for a test class, named by the setting app.server.url. */
    public static TestRule server() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                System.setProperty(StandInServer.SETTING, StandInServer.start());
            }

            @Override
            protected void after() {
                StandInServer.useData(null);
                StandInServer.stop();
            }
        };
    }

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = launch().get();
        idle();
        show("1-splash", splash);
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            findText(consent.getWindow().getDecorView(), "同意").performClick();
        }
        Activity screen = follow(splash);
        if (screen == null) return;
        show("2-" + screen.getClass().getSimpleName(), screen);
        if (screen.getClass().getSimpleName().startsWith("Guide")) {     // first start: the guide's last page
            ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.id_view_pager)).setCurrentItem(2, false);
            idle();
            show("2-guide-last", screen);
            screen.findViewById(R.id.id_fragment_three_guide_btn).performClick();
            screen = follow(screen);
            show("3-" + screen.getClass().getSimpleName(), screen);
        }
        View overlay = screen.getWindow().getDecorView().findViewWithTag("window-passwordView");
        for (int round = 0; overlay != null && round < 2; round++) {  // set the vault password, then confirm it
            for (String digit : new String[]{"1", "2", "3", "4"}) {
                findText(overlay, digit).performClick();
                idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        show("4-password-set", screen);
        Dialog hint = ShadowDialog.getLatestDialog();                   // the forgot-password hint, once
        if (hint != null && hint.isShowing()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            findText(hint.getWindow().getDecorView(), "明白了").performClick();
            idle();
        }
        int[] pages = {R.id.nav_video, R.id.nav_private, R.id.nav_mine, R.id.nav_browser};
        for (int i = 0; i < pages.length; i++) {
            screen.findViewById(pages[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            show((5 + i) + "-page-" + screen.getResources().getResourceEntryName(pages[i]), screen);
        }
    }

    /** Builds the activity the given one started (resolving implicit intents as the system would). */
    private static Activity follow(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; next == null && i < 20; i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        if (next == null) {
            show("stuck-" + from.getClass().getSimpleName(), from);
            return null;
        }
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : from.getPackageManager().resolveActivity(next, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next)
                .setup().get();
        idle();
        return activity;
    }

    /** Builds the screen the given one started, which must be of the expected class. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The launcher's start: the activity its intent names, as the host builds it. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(launcherClass(launch), launch).setup();
    }

    public static Class<? extends Activity> launcherClass(Intent launch) throws Exception {
        ComponentName c = launch.getComponent();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(c, PackageManager.GET_META_DATA);
        String name = info.targetActivity != null ? info.targetActivity : c.getClassName();
        return Class.forName(name).asSubclass(Activity.class);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for background work: time passes on the main looper until done holds (at most ~15 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("not in time");
    }

    /**
     * A VIP user as the app gets one: signed in on the server stand-in, an order that only this test call marks
     * paid, then the app's own permission call refreshing the user.
     */
    public static void vipUser(String account) throws InterruptedException {
        LoginRequestBean login = new LoginRequestBean();
        login.setAccount(account);
        AtomicBoolean done = new AtomicBoolean();
        MethodsRequest.login(login, new BaseObserver<BaseEntity<UserVo>>() {
            @Override
            public void onNext(BaseEntity<UserVo> response) {
                MyCommonUtils.saveUser(response.getData());
                done.set(true);
            }
        });
        await(done::get);
        PayRequestBean pay = new PayRequestBean();
        pay.setPayType(1);
        pay.setGoodsId(1);
        done.set(false);
        MethodsRequest.payForVipWithWX(pay, new BaseObserver<BaseEntity<OrderVo>>() {
            @Override
            public void onNext(BaseEntity<OrderVo> response) {
                done.set(true);
            }
        });
        await(done::get);
        StandInServer.payOrders(account);
        MyCommonUtils.getPersonalPermission(true, RuntimeEnvironment.getApplication(), 1);
        await(MyUtils::isVip);
    }

    /** Lets animations run: time passes and the window draws. */
    public static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            root.draw(new Canvas(bitmap));
        }
        idle();
    }

    /** The text of the last toast (the app's ToastUtils shows it in its own view). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The row of a list (RecyclerView) that shows the text. */
    public static View row(View list, String text) {
        View row = findText(list, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The main screen as the splash opens it once the vault password (1234) was typed right. */
    public static MainActivity unlockedMain() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.setPassword(app, "1234");
        SPUtils.setPassReslut(app, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        idle();
        return main;
    }

    /** Puts an address into the bar and presses Go; returns the page the tab loads it in. */
    public static WebView go(MainActivity main, String address) {
        EditText edit = main.findViewById(R.id.url_edit);
        edit.setText(address);
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return (WebView) main.getModel().getCurrentDesk().getTempView();
    }

    /** The same after a tap on the bar, as a user types it. */
    public static WebView enter(MainActivity main, String address) {
        main.findViewById(R.id.url_edit).requestFocus();
        return go(main, address);
    }

    /** Opens an address from the bar and lets the page come far enough to replace the last one. */
    public static WebView open(MainActivity main, String address) {
        WebView page = enter(main, address);
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
        idle();
        return page;
    }

    /** Opens 私密文件 on the main screen, then its tab of that title; returns the view of the tab's page. */
    public static View privateTab(MainActivity main, String title, Class<? extends Fragment> page) {
        main.findViewById(R.id.nav_private).performClick();
        idle();
        ((View) findText(main.findViewById(R.id.tb_layout), title).getParent()).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("page_private")
                .getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView();
        }
        return null;
    }

    /** Types a name into the vault's folder dialog (new or rename) and confirms it. */
    public static void nameFolder(String name) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_create_edit)).setText(name);
        dialog.findViewById(R.id.folder_create_ok).performClick();
        await(() -> !dialog.isShowing());
    }

    /** FileDownloader's service, reached in-process as the system would bind it. */
    public static void bindFileDownloader() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (!FileDownloader.getImpl().isServiceConnected()) {
            shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        }
    }

    /** FileDownloader's message station outlives a test: let it hand over what it still holds. */
    public static void settleDownloads() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        save(name, activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
            save(name + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private static void save(String name, View root) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: target/screens/" + name + ".png");
    }
}

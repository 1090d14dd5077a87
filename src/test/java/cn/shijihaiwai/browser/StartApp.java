package cn.shijihaiwai.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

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

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(StandInServer.SETTING, StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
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

/*
 * Exercises the dialog kit's fragments on a plain FragmentActivity host. Each test shows dialogs
 * through show, taps views by id through click, records listener callbacks as strings in calls,
 * and compares the list's toString. Both helpers idle the main looper, so the fragment transaction
 * and click handlers have finished before anything is asserted. JUnit builds a new instance for
 * each test, so each test gets a fresh host and an empty calls list.
 */
package com.common.tang.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.dialog.selector.SelectorDialog;
import com.tang.project.bean.SelectorInfo;
import com.tang.project.listener.ICommonListener;
import com.tang.project.listener.OnPayClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The com.common.tang.dialog kit as a caller uses it: choices come back through the listeners. */
@RunWith(RobolectricTestRunner.class)
public class DialogKitTest {
    private FragmentActivity host;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void host() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Returns the same dialog with its own type, so a test can show it and keep reading its views
     * in one expression.
     */
    private <T extends BaseNiceDialog> T show(T dialog) {
        // DialogFragment.show only commits a transaction; getView stays null until StartApp.idle
        // runs it.
        dialog.show(host.getSupportFragmentManager());
        StartApp.idle();
        return dialog;
    }

    private void click(BaseNiceDialog dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        StartApp.idle();
    }

    private OnPayClickListener payListener() {
        // Records both callbacks in call order, so the tests can assert that every setPayType
        // report comes before onClick.
        return new OnPayClickListener() {
            @Override
            public void setPayType(int payType) {
                calls.add("type " + payType);
            }

            @Override
            public void onClick(View view) {
                calls.add("pay");
            }
        };
    }

    @Test
    public void payTypeChoice_reachesTheListenerBeforeThePayClick_eachDialogKeepsItsOwn() {
        PayDialog first = PayDialog.newInstance("￥30");
        PayDialog second = PayDialog.newInstance("￥98");
        // Each newInstance call gives a separate fragment, so each keeps its own price: "￥30" and
        // "￥98" below.
        assertNotSame(first, second);
        show((PayDialog) first.setPayClickListener(payListener()));
        show(second);
        assertEquals("￥30", ((TextView) first.getView().findViewById(R.id.tv_pay_price)).getText().toString());
        assertEquals("￥98", ((TextView) second.getView().findViewById(R.id.tv_pay_price)).getText().toString());

        // Checking the Alipay box unchecks the WeChat one. Paying then reports "type 1", "type 2"
        // and "pay" in that order, and dismisses only the dialog that was tapped.
        click(first, R.id.cb_alibaba);
        assertTrue(((CheckBox) first.getView().findViewById(R.id.cb_alibaba)).isChecked());
        assertFalse(((CheckBox) first.getView().findViewById(R.id.cb_weixin)).isChecked());
        click(first, R.id.btn_pay_now);
        assertEquals("[type 1, type 2, pay]", calls.toString());
        assertFalse(first.isAdded());
        assertTrue(second.isAdded());

        calls.clear();
        // The centred variant, with an empty price, sends the same three calls from one tap on its
        // Alipay row and then closes itself.
        PayDialogCenter center = show((PayDialogCenter) PayDialogCenter.newInstance("").setPayClickListener(payListener()));
        click(center, R.id.ll_pay_ali);
        assertEquals("[type 1, type 2, pay]", calls.toString());
        assertFalse(center.isAdded());
    }

    @Test
    public void selectorHandsBackTheTypeOfTheCheckedChoice() {
        // Each choice pairs a label with a type; confirming hands back the checked choice's type,
        // 9 for the second entry.
        SelectorInfo[] choices = {new SelectorInfo("每天", 7), new SelectorInfo("每周", 9)};
        SelectorDialog dialog = show((SelectorDialog) SelectorDialog.newInstance("提醒", choices)
                .setConfirm((ICommonListener<Integer>) result -> calls.add("chose " + result)));
        assertEquals("每周", ((TextView) dialog.getView().findViewById(R.id.tv_ck_2)).getText().toString());

        // The first tap checks radio2 and unchecks radio1. A second tap leaves radio2 checked, so
        // tapping a checked choice does not clear it.
        click(dialog, R.id.cb_radio2);
        assertFalse(((CheckBox) dialog.getView().findViewById(R.id.cb_radio1)).isChecked());
        click(dialog, R.id.cb_radio2);
        assertTrue(((CheckBox) dialog.getView().findViewById(R.id.cb_radio2)).isChecked());
        click(dialog, R.id.btn_my_sure);
        assertEquals("[chose 9]", calls.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void confirmDialogsKeepTheirOwnTexts_andReportTheButtonThenClose() {
        // Two confirm dialogs are shown at once, each with its own title, content and button
        // listener, to show their texts are not shared.
        MyDialog2 bottom = MyDialog2.newInstance("标题", R.mipmap.ic_launchers, "内容一");
        CommonWithIconDialog icon = CommonWithIconDialog.newInstance("图标标题", R.mipmap.ic_launchers, "内容二");
        show((MyDialog2) bottom.setCancel("取消", v -> calls.add("cancel")));
        show((CommonWithIconDialog) icon.setConfirm("好", v -> calls.add("sure")));
        assertEquals("内容一", ((TextView) bottom.getView().findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("图标标题", ((TextView) icon.getView().findViewById(R.id.dialog_title)).getText().toString());

        // Each button reports to its own listener and closes only its own dialog; the expected
        // order follows the order of the taps.
        click(bottom, R.id.btn_my_cancel);
        click(icon, R.id.btn_my_sure);
        assertEquals("[cancel, sure]", calls.toString());
        assertFalse(bottom.isAdded() || icon.isAdded());
    }

    @Test
    public void progressCountsSecondsAndItsTimerStopsWhenDismissed() throws Exception {
        // Asserts at least one tick after about 1.3 s. It then notes the progress shortly after
        // dismiss and checks it is unchanged 2.3 s later, which shows the timer stopped.
        ProgressDilalog2 dialog = show(ProgressDilalog2.newInstance(5, 0, 0, null));
        waitTicks(1300);
        assertTrue("no tick", dialog.mRoundlProgresWithNum.getProgress() >= 1);

        dialog.dismiss();
        waitTicks(100);
        int progress = dialog.mRoundlProgresWithNum.getProgress();
        waitTicks(2300);
        assertEquals(progress, dialog.mRoundlProgresWithNum.getProgress());
    }

    @Test
    public void loadingDialogShownWhenTheScreenRotates_comesBackWithItsLayout() {
        // The controller is kept so the screen can be recreated while the loading dialog is
        // showing.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        NiceDialog.init()
                .setLayoutId(com.common.nicedialog.R.layout.loading_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setText(R.id.loading_text, "正在提交中");
                    }
                })
                .setWidth(100).setHeight(100).setDimAmount(0f)
                .show(screen.get().getSupportFragmentManager());
        StartApp.idle();

        // Recreating destroys and rebuilds the activity; the fragment manager restores the dialog
        // as its only fragment, and its view must again contain loading_text from the layout set
        // before rotation.
        screen.recreate();
        StartApp.idle();
        NiceDialog restored = (NiceDialog) screen.get().getSupportFragmentManager().getFragments().get(0);
        assertNotNull(restored.getView().findViewById(R.id.loading_text));
    }

    private static void waitTicks(long millis) throws InterruptedException {
        // Sleeps the test thread in real time and then runs what is due on the main looper within
        // 50 ms of virtual time, so ticks from a wall-clock timer get delivered.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}

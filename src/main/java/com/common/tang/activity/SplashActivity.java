/*
 * Acts as the entry screen that, based on a stored disguise flag, either moves straight on to the
 * guide or main screen or first shows a working calculator that doubles as a password pad. Keys
 * from CalculatorView build up the text in etInput. The onPwd key either divides the last number
 * by 100 or, when the plain input is long enough, compares it with the stored password and unlocks
 * on a match. Wrong attempts are counted in mErrorTimes, and every third one offers a contact
 * dialog. Agreement acceptance, VIP state and app branding are supplied to BaseSplashActivity
 * through overrides.
 */
package com.common.tang.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.utils.SPUtils;
import apache.rio.kluas_base.utils.SizeUtil;

import butterknife.BindView;

import cn.shijihaiwai.browser.R;

import com.common.tang.MyApplication;
import com.common.tang.dialog.AgreementAlert;
import com.common.tang.helper.ContactServerHelper;
import com.galdalix.browser.activity.GuideActivity;
import com.meltenix.imagepicker.utils.ToastUtils;
import com.ralvania.picmanager.config.RootConfig;
import com.ralvania.picmanager.widget.dialog.DialogHelper;
import com.ralvania.picmanager.widget.password.CalculatorView;
import com.tang.project.utils.MyUtils;
import com.thl.commonframe.config.PreferenceConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.changeskin.SkinManager;

import java.text.DecimalFormat;

public class SplashActivity extends BaseSplashActivity {
    /**
     * Calculator layer; startMode makes it visible only when the disguise flag is non-zero.
     */
    @BindView(R.id.it_calculator)
    RelativeLayout itCalculator;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.calculator_root)
    CalculatorView calculatorRoot;
    @BindView(R.id.as_iv_bask)
    ImageView asIvBask;
    /**
     * Normal splash content from the com.tang.project resources; while disguised it is hidden with
     * INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    @BindView(com.tang.project.R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * Wrong password attempts since the last reset; cleanFlag returns it to 0 after each third
     * miss.
     */
    private int mErrorTimes = 0;
    /**
     * Longest input the keyboard accepts, measured on the trimmed text.
     */
    private static final int MAX = 6;

    @Override
    public void skip() {
        // Whenever the base class calls skip, the flow goes through the disguise check in
        // startMode instead of leaving directly.
        startMode();
    }

    @Override
    public boolean isVip() {
        return MyUtils.isVip();
    }

    @Override
    public void initData() {
        // Base setup runs first, then the skin manager and the ZXing display options are
        // initialised against this activity.
        super.initData();
        SkinManager.getInstance().init(this);
        ZXingLibrary.initDisplayOpinion(this);
    }

    @Override
    public void isAgree(boolean agree) {
        // Shares the "Accept_Agreement" key with isAccept, so the choice stored here is what
        // isAccept reads on later launches.
        PreferenceConfig.setKeyValue("Accept_Agreement", agree);
    }

    @Override
    public boolean isAccept() {
        return PreferenceConfig.getKeyValue("Accept_Agreement", boolean.class);
    }

    @Override
    public void showAgreementAlert() {
        AgreementAlert.showAlertForXia(this);
    }

    @Override
    public void initialAppInfo() {
        // Both views come from the base class and may be absent, hence the null checks.
        if (appIcon != null)
            appIcon.setImageResource(R.mipmap.ic_launchers);
        if (appNameTextView != null)
            appNameTextView.setVisibility(View.VISIBLE);
    }

    private void startMode() {
        // Reads the disguise flag into the inherited mode field; a missing preference counts as 0,
        // meaning no disguise.
        mode = (Integer) SPUtils.get(this, "is_disguise", 0);
        if (mode != 0) {
            itCalculator.setVisibility(View.VISIBLE);
            // Leaves the user on the calculator; moving on now waits for a correct password in
            // onPwd.
            rlContent.setVisibility(View.INVISIBLE);
        } else {
            itCalculator.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            // Without disguise the pass result is recorded as false and the activity hands off at
            // once.
            setPassWordViewState(false);
        }
    }

    // 输入密码正确后关闭伪装
    private void setPassWordViewState(boolean isDisable) {
        // true only from onPwd after a password match; every other call passes false.
        if (isDisable) {
            //成功确定密码后，存入共享参数。
            SPUtils.setPassReslut(MyApplication.mContext, true);
            // The background password state is switched off only on this unlock path.
            SPUtils.setBackgroundShowPwdSate(MyApplication.mContext, false);
        } else {
            //失败后清除共享参数
            SPUtils.setPassReslut(MyApplication.mContext, false);
        }
        // The first start shows the guide, whose last page opens the main screen.
        boolean first = (Boolean) SPUtils.get(this, SPUtils.IS_FIRST, true);
        // A missing IS_FIRST value counts as true, so a fresh install goes to GuideActivity.
        MyUtils.startActivityThenKill(SplashActivity.this, first ? GuideActivity.class
                : com.galdalix.browser.activity.MainActivity.class);
    }

    protected void initListener() {
        // All calculator keys act on etInput's text, which is the only state the calculator keeps
        // between presses.
        calculatorRoot.setOnKeyboardClick(new CalculatorView.OnKeyboardClick() {
            @Override
            public void onClick(String str) {
                String content = etInput.getText().toString();

                // Example: "12345" plus "6" gives "123456"; any further key then shows the
                // password_over toast instead.
                if (content.trim().length() < MAX) {
                    content = content + str;
                    etInput.setText(content);
                } else {
                    ToastUtils.show(getString(com.tang.project.R.string.password_over));
                }
            }

            // Delete the last digit
            @Override
            public void onDelete() {
                String content = etInput.getText().toString();

                // Empty and one-character text both end up empty; longer text loses its last
                // character, so "123" becomes "12".
                if (TextUtils.isEmpty(content)) {
                    etInput.setText("");
                } else if (content.length() == 1) {
                    etInput.setText("");
                } else {
                    etInput.setText(content.substring(0, content.length() - 1));
                }
            }

            // Clear all
            @Override
            public void onClear() {
                etInput.setText("");
            }

            @Override
            public void onResult() {
                getResult();
            }

            @Override
            public void onPwd() {
                String content = etInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    etInput.setText("");
                } else if (content.contains("+") || content.contains("-") || content.contains("×") ||
                        content.contains("÷")) {
                    // Example: "50 + 20" has its last space at index 4, so "20" becomes 0.2 and
                    // the text reads "50 + 0.2".
                    int i = content.lastIndexOf(" ");// 表达式中最后一个空格的位置
                    if (i == content.length() - 1) {// 如果表达式以空格结尾，直接返回，不做任何操作
                        return;
                    }
                    String str = content.substring(i + 1);// 取出最后一个空格之后的数字，将其除以100
                    double number = Double.parseDouble(str);
                    etInput.setText(content.substring(0, i + 1) + format(number / 100));
                } else {
                    if (content.trim().length() < RootConfig.PASSWORD_LENG_MAX) {// 初始为空未输入很多字符则，表示不是在登录
                        // Short plain input is treated as one number, so "250" becomes "2.5".
                        double number = Double.parseDouble(content.trim());
                        etInput.setText(format(number / 100));
                    } else {
                        //判断是否正确 如果不正确则显示数字计算
                        String s = (String) SPUtils.get(getApplicationContext(), "jmxc_mm", "");
                        // Compared case-insensitively with the stored "jmxc_mm" value; a match
                        // unlocks through setPassWordViewState(true).
                        if (content.trim().equalsIgnoreCase(s)) {
                            setPassWordViewState(true);
                        } else {
                            // A miss still shows the divided value, so the screen keeps behaving
                            // like a calculator, and checkPasswordError counts the miss.
                            double number = Double.parseDouble(content.trim());
                            etInput.setText(format(number / 100));
                            checkPasswordError();
                        }
                    }
                }
            }

            @Override
            public void onShowPassWord() {
                // Shows the stored album password in a toast only when one is set.
                String password = SPUtils.getPassword(MyApplication.mContext);
                if (!TextUtils.isEmpty(password)) {
                    ToastUtils.show("您的相册密码是：" + password);
                }
            }


        });
        // The back icon simply closes this activity.
        asIvBask.setOnClickListener((View v) -> {
            finish();
        });
    }

    private void checkPasswordError() {
        // Pre-increment, so the first miss counts as 1 before the threshold check; cleanFlag must
        // run afterwards, since it resets the count checkPwdError just used.
        checkPwdError(++mErrorTimes);
        cleanFlag();
    }

    /**
     * Trace: misses 1 and 2 return early, miss 3 shows the dialog, cleanFlag resets the count, and
     * the next dialog comes on miss 6 overall.
     */
    private void checkPwdError(int errorCount) {
        if (errorCount < 3) {
            return;
        }
        showPwdErrorDialog();
    }

    /**
     * Resets only at 3 or more, which makes the dialog recur on every third miss rather than on
     * each miss after the third.
     */
    private void cleanFlag() {
        if (mErrorTimes < 3)
            return;
        mErrorTimes = 0;
    }

    /**
     * Builds a confirm dialog whose OK button calls ContactServerHelper.getServerQQ before
     * dismissing, while cancel only dismisses; it is sized to 300 by 255 through SizeUtil after
     * being shown.
     */
    private void showPwdErrorDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder();
        builder.setTitle("温馨提示");
        builder.setMessage("是否需要联系客服帮忙处理忘记密码问题?");
        builder.setShowMessage(true);
        builder.setOkText("联系客服");
        builder.setShowEditText(true);
        AlertDialog dialog = DialogHelper.getInstance().createSureDialog(this, builder, new DialogHelper.SureCallback() {
            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(AlertDialog dialog) {
                ContactServerHelper.getServerQQ(SplashActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
        SizeUtil.setDialogSize(dialog, 300, 255);
    }

    /**
     * Evaluates one binary expression, splitting at the first space and taking the single
     * character after it as the operator. Example: "12 × 3" gives f "12", m "×" and s "3", and
     * shows "36".
     */
    private void getResult() {
        String content = etInput.getText().toString();
        if (content == null || content.equals("")) {
            return;
        }
        // Text without a space has no operator yet, so this key leaves it untouched.
        if (!content.contains(" ")) {
            return;
        }
        String f = content.substring(0, content.indexOf(" "));// 取出数字1
        String m = content.substring(content.indexOf(" ") + 1, content.indexOf(" ") + 2);// 取出标记
        // Everything after the operator, trimmed, so "12 + 3" and "12 +3" both yield "3".
        String s = content.substring(content.indexOf(" ") + 2).trim();// 取出数字2

        String result = "";
        // 优先进行是否有为""
        if (!f.equals("") && !s.equals("")) {
            double first = Double.parseDouble(f);
            double second = Double.parseDouble(s);
            // An operator other than the four handled ones leaves the result at 0.
            double lastResult = 0;
            if (m.equals("+")) {
                lastResult = first + second;
            }
            if (m.equals("-")) {
                lastResult = first - second;
            }
            if (m.equals("×")) {
                lastResult = first * second;
            }
            if (m.equals("÷")) {
                // Division by zero yields 0 instead of Infinity.
                if (second == 0) {// 除数不能为0
                    lastResult = 0;
                } else {
                    lastResult = first / second;
                }
            }

            if (!f.contains(".") && !s.contains(".") && !m.equals("÷")) {// 如果参数为小数时，无论如何都按照double结果
                etInput.setText(format(lastResult));
            } else {
                etInput.setText(format(lastResult));
            }
        } else if (!f.equals("") && s.equals("")) {
            // Missing second operand: + and - return the first number unchanged, while × and ÷
            // give 0, so "7 × " shows "0".
            double first = Double.parseDouble(f);
            double lastResult = 0;
            if (m.equals("+")) {
                lastResult = first + 0;
            }
            if (m.equals("-")) {
                lastResult = first - 0;
            }
            if (m.equals("×")) {
                lastResult = 0;
            }
            if (m.equals("÷")) {
                lastResult = 0;
            }
            if (!f.contains(".")) {// 如果参数为小数时，无论如何都按照double结果
                etInput.setText(format(lastResult));
            } else {
                etInput.setText(format(lastResult));
            }
        } else if (f.equals("") && !s.equals("")) {
            // Missing first operand, as in text starting with a space: " - 5" gives f "", m "-"
            // and s "5", and shows "-5".
            double second = Double.parseDouble(s);
            double lastResult = 0;
            if (m.equals("+")) {
                lastResult = 0 + second;
            }
            if (m.equals("-")) {
                lastResult = 0 - second;
            }
            if (m.equals("×")) {
                lastResult = 0;
            }
            if (m.equals("÷")) {
                lastResult = 0;
            }
            if (!s.contains(".")) {// 如果参数为小数时，无论如何都按照double结果
                etInput.setText(format(lastResult));
            } else {
                etInput.setText(format(lastResult));
            }
        } else {
            // Neither operand is present, as in a lone " + ", so the field is cleared.
            etInput.setText(result);
        }
    }

    /**
     * Rounds to at most two decimals with DecimalFormat's default half-even rounding and drops
     * trailing zeros: 2.0 gives "2" and 0.125 gives "0.12".
     */
    private String format(double d) {
       return new DecimalFormat("#.##").format(d);
    }

}

/*
 * Calculator-style keypad that maps each key tap to a callback on one listener and does no
 * arithmetic itself. Key views are looked up by id once inflation finishes, and every key routes
 * its taps through onClick, which picks the callback by view id. Digits and the dot pass their
 * shown label, the four operators pass fixed symbols padded with spaces, and the equals, clear,
 * delete and percent keys fire their own callbacks. A long press on the add key asks for the
 * password to be shown instead.
 */
package com.ralvania.picmanager.widget.password;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

public class CalculatorView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private long VIBRATOR_DURATION = 100;

    /**
     * Text size in sp that onFinishInflate applies to the direct TextView children.
     */
    private float defaultTextSize = 36;

    private TextView key1; // 数字1
    private TextView key2; // 数字2
    private TextView key3; // 数字3
    private TextView key4; // 数字4
    private TextView key5; // 数字5
    private TextView key6; // 数字6
    private TextView key7; // 数字7
    private TextView key8; // 数字8
    private TextView key9; // 数字9
    private TextView key0; // 数字0
    private TextView keyDot; // 点
    private TextView keyAdd; // 加法
    private TextView keySub; // 减法
    private TextView keyMul; // 乘法
    private TextView keyDiv; // 除法
    private TextView keyClr; // 清除所有
    private TextView keyDel; // 删除单个
    /**
     * The equals key is a LinearLayout rather than a TextView, so it only gets a click listener
     * and onClick never reads its text.
     */
    private LinearLayout keyEq; // 等于
    private TextView keyPer; // 隐私密码

    /**
     * Single listener for all keys; it may be null, and every callback site checks it, so taps are
     * ignored until a listener is set.
     */
    private OnKeyboardClick onKeyboardClick;

    public CalculatorView(Context context) {
        super(context);
    }

    public CalculatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalculatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnKeyboardClick getOnKeyboardClick() {
        return onKeyboardClick;
    }

    public void setOnKeyboardClick(OnKeyboardClick onKeyboardClick) {
        this.onKeyboardClick = onKeyboardClick;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Lookups happen here because the children exist only after inflation has finished. Every
        // id must be present in the inflated layout, or the listener calls below fail on a null
        // view.
        key1 = findViewById(R.id.btn_1);
        key2 = findViewById(R.id.btn_2);
        key3 = findViewById(R.id.btn_3);
        key4 = findViewById(R.id.btn_4);
        key5 = findViewById(R.id.btn_5);
        key6 = findViewById(R.id.btn_6);
        key7 = findViewById(R.id.btn_7);
        key8 = findViewById(R.id.btn_8);
        key9 = findViewById(R.id.btn_9);
        key0 = findViewById(R.id.btn_0);
        keyDot = findViewById(R.id.btn_dolt);
        keyAdd = findViewById(R.id.btn_add);
        keySub = findViewById(R.id.btn_sub);
        keyMul = findViewById(R.id.btn_cheng);
        keyDiv = findViewById(R.id.btn_chu);
        keyClr = findViewById(R.id.btn_clear);
        keyDel = findViewById(R.id.btn_delete);
        keyEq = findViewById(R.id.btn_eq);
        keyPer = findViewById(R.id.btn_percent);

        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        key0.setOnClickListener(this);
        keyDot.setOnClickListener(this);

        keyAdd.setOnClickListener(this);
        keySub.setOnClickListener(this);
        keyMul.setOnClickListener(this);
        keyDiv.setOnClickListener(this);
        keyClr.setOnClickListener(this);

        keyDel.setOnClickListener(this);
        keyEq.setOnClickListener(this);
        keyPer.setOnClickListener(this);

        // Only the add key gets a long-click listener, so onLongClick needs no id check.
        keyAdd.setOnLongClickListener(this);

        // This loop resizes only direct children that are TextViews; keys nested inside child
        // layouts keep their own size.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(2, defaultTextSize);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (onKeyboardClick != null) {
            onKeyboardClick.onShowPassWord();
        }
        // Returning true consumes the long press, so the add key's normal click does not also
        // fire.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_eq:
                if (onKeyboardClick != null) {
                    onKeyboardClick.onResult();
                }
                break;
            case R.id.btn_clear:
                if (onKeyboardClick != null) {
                    onKeyboardClick.onClear();
                }
                break;
            case R.id.btn_delete:
                if (onKeyboardClick != null) {
                    onKeyboardClick.onDelete();
                }
                break;
            case R.id.btn_0:
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9: {
                // The key's own label is forwarded; for example, the key showing 7 sends "7". A
                // key with an empty label sends nothing.
                String key = ((TextView) view).getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    if (onKeyboardClick != null) {
                        onKeyboardClick.onClick(key);
                    }
                }
                break;
            }
            case R.id.btn_dolt: {
                String key = ((TextView) view).getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    if (onKeyboardClick != null) {
                        onKeyboardClick.onClick(key);
                    }
                }
                break;
            }
            case R.id.btn_add: {
                // Operators are sent with a space on each side, so appending "3", " + " and "4"
                // builds "3 + 4".
                String x = " + ";
                if (onKeyboardClick != null) {
                    onKeyboardClick.onClick(x);
                }
                break;
            }
            case R.id.btn_sub: {
                String x = " - ";
                if (onKeyboardClick != null) {
                    onKeyboardClick.onClick(x);
                }
                break;
            }
            case R.id.btn_cheng: {
                String x = " × ";
                if (onKeyboardClick != null) {
                    onKeyboardClick.onClick(x);
                }
                break;
            }
            case R.id.btn_chu: {
                String x = " ÷ ";
                if (onKeyboardClick != null) {
                    onKeyboardClick.onClick(x);
                }
                break;
            }
            // The btn_percent key triggers onPwd rather than sending a percent sign.
            case R.id.btn_percent: {
                if (onKeyboardClick != null) {
                    onKeyboardClick.onPwd();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Callbacks the host implements. onClick receives digit, dot or operator text to append, and
     * the other methods signal whole-key actions.
     */
    public interface OnKeyboardClick {
        void onClick(String key);

        void onDelete();

        void onResult();

        void onShowPassWord();

        void onClear();

        void onPwd();

    }

}

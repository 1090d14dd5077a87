/*
 * Numeric PIN-style keypad that turns digit taps into integer callbacks and gives a short
 * vibration after each tap it handles. The key views are found and wired once inflation finishes,
 * and the system vibrator is fetched at that point through the application-wide context. onClick
 * picks the callback by view id: digits parse their label into an int, and the delete key fires
 * onDelete. A long press on delete asks for the password to be shown.
 */
package com.ralvania.picmanager.widget.password;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;

import com.common.tang.MyApplication;

public class KeyboardView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate after each click.
     */
    private long VIBRATOR_DURATION = 100;

    private float defaultTextSize = 30;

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
    private TextView keyDel; // 删除单个

    /**
     * Null if the service lookup returns nothing; the click handler checks for null before
     * vibrating.
     */
    private Vibrator vibrator;
    private OnKeyboardClick onKeyboardClick;

    public KeyboardView(Context context) {
        super(context);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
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

        key1 = findViewById(R.id.keyboard_key_1);
        key2 = findViewById(R.id.keyboard_key_2);
        key3 = findViewById(R.id.keyboard_key_3);
        key4 = findViewById(R.id.keyboard_key_4);
        key5 = findViewById(R.id.keyboard_key_5);
        key6 = findViewById(R.id.keyboard_key_6);
        key7 = findViewById(R.id.keyboard_key_7);
        key8 = findViewById(R.id.keyboard_key_8);
        key9 = findViewById(R.id.keyboard_key_9);
        key0 = findViewById(R.id.keyboard_key_0);
        keyDel = findViewById(R.id.keyboard_key_del);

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
        keyDel.setOnClickListener(this);
        // Delete is the only key with a long-click listener, though onLongClick still checks the
        // id before acting.
        keyDel.setOnLongClickListener(this);

        // This loop resizes only direct TextView children, in sp; keys inside nested layouts are
        // left unchanged.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(2, defaultTextSize);
            }
        }
        // Fetched through MyApplication.mContext instead of this view's own context, so that field
        // must already be set when this layout inflates.
        vibrator = (Vibrator) MyApplication.mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (onKeyboardClick != null) {
            if (id == R.id.keyboard_key_del) {
                onKeyboardClick.onShowPassWord();
            }
        }
        // Returning true consumes the press even when no listener is set, so a long press on
        // delete never also fires a delete click.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keyboard_key_del:
                if (onKeyboardClick != null) {
                    onKeyboardClick.onDelete();
                }
                break;
            case R.id.keyboard_key_0:
            case R.id.keyboard_key_1:
            case R.id.keyboard_key_2:
            case R.id.keyboard_key_3:
            case R.id.keyboard_key_4:
            case R.id.keyboard_key_5:
            case R.id.keyboard_key_6:
            case R.id.keyboard_key_7:
            case R.id.keyboard_key_8:
            case R.id.keyboard_key_9: {
                // The digit comes from the key's label, not its id. The label must be numeric
                // text, because Integer.valueOf throws on anything else.
                String key = ((TextView) view).getText().toString();
                if (!TextUtils.isEmpty(key)) {
                    // For example, the label "7" becomes the int 7 that is passed to the listener.
                    int num = Integer.valueOf(key);
                    if (onKeyboardClick != null) {
                        onKeyboardClick.onClick(num);
                    }
                }
                break;
            }
            default:
                break;
        }
        // This runs after the switch for every click the view receives, so delete taps vibrate
        // too.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATOR_DURATION);
        }
    }

    /**
     * Unlike CalculatorView's listener, digits arrive here as ints rather than text, and there is
     * no onResult.
     */
    public interface OnKeyboardClick {
        void onClick(int key);

        void onDelete();

        void onShowPassWord();

        void onClear();

        void onPwd();

    }

}

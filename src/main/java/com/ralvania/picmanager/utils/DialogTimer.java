/*
 * Static helpers: a countdown that locks a TextView button while showing the seconds left, regex
 * checks for a mobile number and an email address, and an MD5 hex digest. The methods are
 * independent and share no state.
 */
package com.ralvania.picmanager.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.tang.project.R;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogTimer {
    /**
     * Disables and greys the view, counts down while writing textName with the remaining seconds
     * in brackets, and at the end restores the text, enabled state and background. The weak
     * reference lets the view be collected, and once it is, the timer cancels itself.
     */
    public static void startTimer(final WeakReference<TextView> tvVerifyCode,
                                  final String textName, int totalSeconds, int intervalSeconds) {
        tvVerifyCode.get().setBackgroundResource(R.drawable.default_gray_bg);

        tvVerifyCode.get().setEnabled(false);
        // Example: 60 and 1 give a 60000 ms timer ticking every 990 ms.
        CountDownTimer timer = new CountDownTimer(totalSeconds * 1000, intervalSeconds * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (tvVerifyCode.get() == null) {
                    cancel();
                    return;
                }

                // Adding 15 ms before dividing makes a reading just under a whole second count as
                // that second: 58990 ms shows 59, not 58.
                tvVerifyCode.get().setText(textName + "(" + String.valueOf((millisUntilFinished + 15) / 1000) + ")");
            }

            @Override
            public void onFinish() {
                if (tvVerifyCode.get() == null) {
                    cancel();
                    return;
                }
                tvVerifyCode.get().setEnabled(true);
                tvVerifyCode.get().setText(textName);
                tvVerifyCode.get().setBackgroundResource(R.drawable.default_ok_bg);
            }
        };
        timer.start();
    }


    public static boolean isMobile(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        // Matches only a whole string of 11 digits whose first digit is 1 and whose second is 3,
        // 4, 5, 7, 8 or 9.
        String regExp = "[1][345789]\\d{9}";
        return mobiles.matches(regExp);
    }

    public static boolean isEmail(String strEmail) {
        if (strEmail == null) {
            return false;
        }
        // The local part starts with a letter or digit and needs at least one more, each
        // optionally after a single '-', '|' or '.'. The domain is one or more labels, each
        // allowing one hyphenated part, and ends in a letters-only suffix of two or more.
        String strPattern = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        if (!m.matches()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, each
     * byte padded to two digits, giving 32 characters. Empty or null input, or a missing
     * algorithm, gives an empty string.
     */
    public static String MD5(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        String md5 = "";
        try {
            MessageDigest messageDigest = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] bytes = messageDigest.digest(str.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps a negative byte to 0..255 before formatting, so -1
                // becomes ff rather than ffffffff.
                int bt = b & 0xff;
                String s = Integer.toHexString(bt);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                builder.append(s);
            }
            md5 = builder.toString();
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }
}

package com.tang.project.bean;

import android.text.SpannableString;

/**
 * A SpannableString made from a (possibly styled) text, so more spans can be laid over it.
 */
public class MySpannableString extends SpannableString {
    public MySpannableString(CharSequence source) {
        super(source);
    }
}

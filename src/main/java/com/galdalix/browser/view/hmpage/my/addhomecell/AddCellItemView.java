/*
 * A plain FrameLayout with no extra behaviour; the shorter constructors chain down to the
 * three-argument one with a null attribute set and a zero default style.
 */
package com.galdalix.browser.view.hmpage.my.addhomecell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AddCellItemView extends FrameLayout {

    public AddCellItemView(Context context) {
        this(context, null);
    }

    public AddCellItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddCellItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

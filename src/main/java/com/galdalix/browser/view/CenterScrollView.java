/*
 * Keeps the single LinearLayout child of this scroll view centred when it fits and pinned to the
 * top when it is taller, deciding again each time the scroll view's size changes. The child must
 * be a LinearLayout, or the cast throws.
 */
package com.galdalix.browser.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class CenterScrollView extends ScrollView {

    public CenterScrollView(Context context) {
        this(context,null);
    }

    public CenterScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CenterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Posted so the check runs after the current layout pass, when the child's measured height
        // matches the new size h.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                if (getChildCount() > 0) {
                    boolean update = false;
                    LinearLayout child = (LinearLayout) getChildAt(0);

                    LayoutParams params = (LayoutParams) child.getLayoutParams();

                    // Gravity is only written when it differs from the target. For example, h=800
                    // with a 1200-tall child switches to TOP, and h=1200 with an 800-tall child
                    // switches to CENTER; unchanged cases skip setLayoutParams and the extra
                    // layout it requests.
                    if ((h < child.getMeasuredHeight()) && (params.gravity != Gravity.TOP)) {
                        params.gravity = Gravity.TOP;
                        update = true;
                    } else if ((h >= child.getMeasuredHeight()) && (params.gravity != Gravity.CENTER)) {
                        params.gravity = Gravity.CENTER;
                        update = true;
                    }

                    if (update) {
                        child.setLayoutParams(params);
                    }

                }
            }
        });
    }


}

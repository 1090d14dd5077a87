/*
 * Top bar shell that creates its ToolbarViewCtl once the layout is inflated and forwards window
 * attach and detach to it. getDelegate returns null until inflation finishes.
 */
package com.galdalix.browser.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The browser's top bar; ToolbarViewCtl drives it.
 */
public class ToolbarView extends LinearLayout {
    private ToolbarViewCtl mDelegate;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDelegate = new ToolbarViewCtl(this);
    }

    public ToolbarViewCtl getDelegate() {
        return mDelegate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDelegate.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The controller hears about detaching before super runs, while the view is still
        // attached; attaching is forwarded after super.
        mDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }
}

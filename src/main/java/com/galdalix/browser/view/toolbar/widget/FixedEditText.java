/*
 * An edit text that ignores vertical scrolls except those made while the framework brings a caret
 * offset into view. bringPointIntoView raises a flag that scrollTo reads, and clears it afterwards
 * even if the superclass call throws.
 */
package com.galdalix.browser.view.toolbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class FixedEditText extends AppCompatEditText {
	
	private boolean mBringingPointIntoView = false;

	public FixedEditText(Context context) {
		super(context);
	}

	public FixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean bringPointIntoView(int offset) {
		boolean handled = false;
		try {
			mBringingPointIntoView = true;
			handled = super.bringPointIntoView(offset);
		} catch (Exception e) {
			// ignore
		}
		// Reached on both the normal and the exception path, so later scrolls are vertically
		// locked again; a swallowed exception leaves handled false.
		mBringingPointIntoView = false;
		return handled;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Outside bringPointIntoView the current vertical scroll is kept, so only horizontal
		// movement goes through.
		super.scrollTo(x, mBringingPointIntoView ? y : getScrollY());
	}
}

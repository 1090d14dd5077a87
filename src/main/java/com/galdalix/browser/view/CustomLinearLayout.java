/*
 * Caps this LinearLayout's height at 900 pixels when the parent gives an AT_MOST height, by
 * measuring a second time with the tighter spec. EXACTLY and UNSPECIFIED heights keep the first
 * measurement.
 */
package com.galdalix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);


		int width = measureWidth(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = 0;
		if(heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if(heightMode == MeasureSpec.AT_MOST) {
			// For example, AT_MOST 1500 becomes AT_MOST 900, while AT_MOST 600 stays 600; this
			// second super.onMeasure call replaces the first result.
			height = Math.min(900, heightSize);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
	}


	/**
	 * Yields the exact size for an EXACTLY spec and 0 for every other mode.
	 */
	private int measureWidth(int measureSpec) {
		//initial size default = 0
		int width = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		//specification of fix value
		if(mode == MeasureSpec.EXACTLY) {
			width = size;
		} else {
			if(mode == MeasureSpec.AT_MOST) {//specification of wrap
				width = Math.min(0, size);
			}
		}

		return width;
	}


}

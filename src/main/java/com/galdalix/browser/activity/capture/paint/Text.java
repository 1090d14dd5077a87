/*
 * Paints a fixed string at the current stop point; save and drawHistory record and replay nothing.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Text extends Drawer {

	Paint mTextmBrush;
	String mText = "sss";

	public Text(int typeId, Paint mBrush) {
		super(typeId, mBrush);

		// A copy, so later setColor calls on the shared brush do not change the text paint.
		mTextmBrush = new Paint(mBrush);
		mTextmBrush.setTextSize(50);
		mTextmBrush.setTypeface(Typeface.DEFAULT);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawText(this.mText, this.mStopPointF.x, this.mStopPointF.y, mTextmBrush);
	}

	@Override
	public void save() {

	}

	@Override
	public void drawHistory(Canvas canvas) {

	}
}

/*
 * Draws a straight segment from a drag's start point to its stop point. Each finished segment's
 * endpoints and a brush copy are kept for replay in order and for undo through the inherited
 * remove.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;

public class StraightLine extends Drawer {

	public StraightLine(int typeId, Paint mBrush) {
		super(typeId, mBrush);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawLine(mStartPointF.x, mStartPointF.y, mStopPointF.x, mStopPointF.y, mBrush);
	}

	@Override
	public void save() {
		// Storing the references is enough because reset replaces both points after save.
		mStartPointFList.add(mStartPointF);
		mStopPointFList.add(mStopPointF);
		mBrushList.add(new Paint(mBrush));
	}

	@Override
	public void drawHistory(Canvas canvas) {
		int n = mStartPointFList.size();
		for (int i = 0; i < n; i++) {
			float startX = mStartPointFList.get(i).x;
			float stopX = mStopPointFList.get(i).x;
			float startY = mStartPointFList.get(i).y;
			float stopY = mStopPointFList.get(i).y;

			canvas.drawLine(startX, startY, stopX, stopY, mBrushList.get(i));
		}
	}
}

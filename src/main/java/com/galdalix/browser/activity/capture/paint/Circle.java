/*
 * Draws a circle fitted to the box spanned by a drag's start and stop points. Each finished
 * circle's points and a copy of its brush are kept so the whole set can be repainted later.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Circle extends Drawer {

	public Circle(int typeId, Paint mBrush) {
		super(typeId, mBrush);
	}

	@Override
	public void draw(Canvas canvas) {
		float startX = mStartPointF.x;
		float stopX = mStopPointF.x;
		float startY = mStartPointF.y;
		float stopY = mStopPointF.y;
		float x = startX + (stopX - startX) / 2;
		float y = startY + (stopY - startY) / 2;
		// The radius is half the longer side of that box: start (10,20) and stop (50,40) give
		// center (30,30) and radius max(20,10) = 20.
		float radius = java.lang.Math.max(Math.abs(startX - stopX) / 2, Math.abs(startY - stopY) / 2);
		canvas.drawCircle(x, y, radius, mBrush);
	}

	@Override
	public void save() {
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
			float x = startX + (stopX - startX) / 2;
			float y = startY + (stopY - startY) / 2;
			float radius = java.lang.Math.max(Math.abs(startX - stopX) / 2, Math.abs(startY - stopY) / 2);
			canvas.drawCircle(x, y, radius, mBrushList.get(i));
		}
	}
}

/*
 * Draws an oval inscribed in the box whose corners are a drag's start and stop points, and stores
 * a copy of each finished box with its brush for replay and undo.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Oval extends Drawer {

	RectF rectF = null;
	public List<RectF> mRectFList = new ArrayList<RectF>();

	public Oval(int typeId, Paint brush) {
		super(typeId, brush);
		rectF = new RectF();
	}

	@Override
	public void draw(Canvas canvas) {
		rectF.left = mStartPointF.x;
		rectF.right = mStopPointF.x;
		rectF.top = mStartPointF.y;
		rectF.bottom = mStopPointF.y;
		canvas.drawOval(rectF, mBrush);
	}

	@Override
	public void save() {
		// Copies rectF as last filled by draw, so draw must run before save for the stored box to
		// match the current points.
		mRectFList.add(new RectF(rectF));
		mBrushList.add(new Paint(mBrush));
	}

	@Override
	public void drawHistory(Canvas canvas) {
		int n = mRectFList.size();
		for (int i = 0; i < n; i++) {
			canvas.drawOval(mRectFList.get(i), mBrushList.get(i));
		}
	}

	@Override
	public boolean remove() {
		if (this.mRectFList.size() > 0) {
			mRectFList.remove(mRectFList.size() - 1);
			mBrushList.remove(mBrushList.get(mBrushList.size() - 1));
			return true;
		}
		return false;
	}
}

/*
 * Draws freehand strokes as smoothed paths with the base brush. Each stroke is built during moves
 * and painted live, then on lift it is copied with its brush into history lists that drawHistory
 * replays and remove pops.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathLine extends Drawer {

	private static final float TOUCH_TOLERANCE = 4;
	private float mX, mY;

	Path mPath = null;
	public List<Path> mPathList = new ArrayList<Path>();

	public PathLine(int typeId, Paint brush) {
		super(typeId, brush);
		mPath = new Path();

	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawPath(mPath, mBrush);
	}

	@Override
	public void fingerDown(float x, float y,Canvas canvas) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	@Override
	public void fingerMove(float x, float y, Canvas canvas) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 pixels on both axes are ignored; otherwise a quadratic curve runs to the
		// midpoint with the previous point as control, so from (0,0) a move to (10,0) adds a curve
		// ending at (5,0).
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		if (canvas != null) {
			draw(canvas);
		}
	}

	@Override
	public void fingerUp(float x, float y,Canvas canvas) {
		// Closes the stroke from the last curve end to the last accepted point.
		mPath.lineTo(mX, mY);
		if (canvas != null) {
			draw(canvas);
		}
		save();
		mPath.reset();
	}

	@Override
	public void save() {
		mPathList.add(new Path(mPath));
		mBrushList.add(new Paint(mBrush));
	}

	@Override
	public void drawHistory(Canvas canvas) {
		if(canvas == null)
			return;
		int n = mPathList.size();
		for (int i = 0; i < n; i++) {
			canvas.drawPath(mPathList.get(i), mBrushList.get(i));
		}
	}

	@Override
	public boolean remove() {
		if (this.mPathList.size() > 0) {
			mPathList.remove(mPathList.get(mPathList.size() - 1));
			mBrushList.remove(mBrushList.get(mBrushList.size() - 1));
			return true;
		}
		return false;
	}
}

/*
 * Erases along a smoothed finger path that grows while the finger moves and is painted live. On
 * lift the path is finished, painted, and copied with its paint into history lists replayed by
 * drawHistory and popped by remove. The shared start and stop points are not used.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.ArrayList;
import java.util.List;

public class Eraser extends Drawer {
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;

	Paint eraser;
	Path mPath = null;
	public List<Path> mPathList = new ArrayList<Path>();

	public Eraser(int typeId, Paint brush) {
		super(typeId, brush);
		mPath = new Path();

		eraser = new Paint();
		eraser.setColor(0xFFFFFFFF);
		// DST_OUT clears destination pixels under the stroke by the source alpha, so the full
		// alpha here leaves erased pixels fully transparent.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeWidth(13);
	}

	@Override
	public void setStrokeWidth(int w) {
		super.setStrokeWidth(w);
		// Both paints change because drawing and saving use the eraser paint, not the base brush.
		eraser.setStrokeWidth(w);
	}

	@Override
	public void draw(Canvas canvas) {
		if(canvas != null) {
			canvas.drawPath(mPath, eraser);
		}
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
		// Moves under 4 pixels on both axes are skipped; otherwise the curve ends midway between
		// the last and new points, using the last point as its control.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		if(canvas != null) {
			draw(canvas);
		}
	}

	@Override
	public void fingerUp(float x, float y,Canvas canvas) {
		mPath.lineTo(mX, mY);
		draw(canvas);
		save();
		mPath.reset();
	}

	@Override
	public void save() {
		mPathList.add(new Path(mPath));
		mBrushList.add(new Paint(eraser));
	}

	@Override
	public void drawHistory(Canvas canvas) {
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

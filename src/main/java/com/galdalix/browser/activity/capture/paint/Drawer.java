/*
 * Base for the capture painting tools: fingerDown, any number of fingerMove calls and then
 * fingerUp set a start and stop point. fingerUp draws the shape once when given a canvas, records
 * it through the subclass's save, and then clears the points. Recorded shapes sit in parallel
 * lists indexed alike; drawHistory repaints them in order and remove trims them from the end as an
 * undo.
 */
package com.galdalix.browser.activity.capture.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public abstract class Drawer {

	protected Paint mBrush;
	public PointF mStartPointF, mStopPointF;

	public List<PointF> mStartPointFList = new ArrayList<PointF>();
	public List<PointF> mStopPointFList = new ArrayList<PointF>();

	public List<Paint> mBrushList = new ArrayList<Paint>();

	public int mTypeId;

	public Drawer(int typeId, Paint brush) {
		this.mTypeId = typeId;
		this.mBrush = brush;
	}

	public void reset() {
		// Fresh objects rather than zeroing in place, so points already stored by save stay
		// unchanged; fingerDown relies on this to create the points before setting them.
		mStartPointF = new PointF(0, 0);
		mStopPointF = new PointF(0, 0);
	}

	public abstract void draw(Canvas canvas);

	public abstract void save();

	public abstract void drawHistory(Canvas canvas);

	public Paint getBrush() {
		return this.mBrush;
	}

	public void setColor(int color) {
		mBrush.setColor(color);
	}

	public void setStrokeWidth(int w) {
		mBrush.setStrokeWidth(w);
	}

	public void fingerDown(float x, float y,Canvas canvas) {
		reset();
		mStartPointF.x = x;
		mStartPointF.y = y;
	}

	public void fingerMove(float x, float y, Canvas canvas) {
		mStopPointF.x = x;
		mStopPointF.y = y;
	}

	public void fingerUp(float x, float y,Canvas canvas) {
		mStopPointF.x = x;
		mStopPointF.y = y;
		if (canvas != null) {
			draw(canvas);
		}
		save();
		reset();
	}

	public boolean remove() {
		if (this.mStartPointFList.size() > 0) {
			mStartPointFList.remove(mStartPointFList.size() - 1);
			mStopPointFList.remove(mStopPointFList.size() - 1);
			mBrushList.remove(mBrushList.get(mBrushList.size() - 1));
			return true;
		}
		return false;
	}
}

/*
 * Draws each paint tool onto a 100x100 ARGB bitmap under native graphics and reads single pixels
 * back. It checks where a drag places each shape, that every Drawer's history replays each shape
 * with the brush it was drawn with, and that remove drops the newest entry. fresh replaces the
 * bitmap that assertPx reads, so every check reads the canvas created last.
 */
package com.galdalix.browser.activity.capture.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerRulesTest {

	private Bitmap bmp;

	private Canvas fresh(int fill) {
		bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(fill);
		return new Canvas(bmp);
	}

	private static Paint brush(Paint.Style style) {
		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setStyle(style);
		p.setStrokeWidth(4);
		return p;
	}

	private static void drag(Drawer d, float x0, float y0, float x1, float y1, Canvas c) {
		d.fingerDown(x0, y0, c);
		d.fingerMove(x1, y1, c);
		d.fingerUp(x1, y1, c);
	}

	private void assertPx(int color, int x, int y) {
		// Colours are compared as hex strings so a failure shows readable ARGB values, e.g.
		// ffff0000 for red.
		assertEquals("pixel " + x + "," + y, Integer.toHexString(color), Integer.toHexString(bmp.getPixel(x, y)));
	}

	@Test
	public void dragDrawsTheShapeWhereTheFingerWent() {
		// circle: centre is the drag's midpoint (30,25), radius half the longer side (20)
		drag(new Circle(0, brush(Paint.Style.FILL)), 10, 20, 50, 30, fresh(0));
		assertPx(Color.RED, 30, 25);
		assertPx(Color.RED, 12, 25);
		// Radius 20 from x 30 reaches x 10, so x 12 is red and x 8 empty; upward it reaches y 5,
		// so y 3 is empty.
		assertPx(0, 8, 25);
		assertPx(0, 30, 3);
		// rect dragged right-to-left and up covers the bounds of the drag
		drag(new Rect(0, brush(Paint.Style.FILL)), 60, 70, 20, 40, fresh(0));
		// The drag spans x 20..60 and y 40..70 whatever its direction, so x 18 and y 72 lie just
		// outside.
		assertPx(Color.RED, 22, 42);
		assertPx(Color.RED, 58, 68);
		assertPx(0, 18, 50);
		assertPx(0, 40, 72);
		// oval fills its drag box but not the box's corners
		drag(new Oval(0, brush(Paint.Style.FILL)), 0, 0, 80, 40, fresh(0));
		assertPx(Color.RED, 40, 20);
		// For the box 0..80 by 0..40, (3,20) lies inside the ellipse, while corner point (3,3)
		// gives (37/40)² + (17/20)² ≈ 1.58, which is outside.
		assertPx(Color.RED, 3, 20);
		assertPx(0, 3, 3);
		// straight line between the two touch points, nothing beyond them
		drag(new StraightLine(0, brush(Paint.Style.STROKE)), 10, 80, 90, 80, fresh(0));
		assertPx(Color.RED, 50, 80);
		// A width of 4 about y 80 covers roughly y 78..82, so y 75 stays empty; x 5 lies before
		// the start point at x 10.
		assertPx(0, 50, 75);
		assertPx(0, 5, 80);
		// free path runs through its points: along the top, then down the right side
		Canvas c = fresh(0);
		PathLine path = new PathLine(0, brush(Paint.Style.STROKE));
		path.fingerDown(10, 10, c);
		path.fingerMove(50, 10, c);
		path.fingerMove(50, 50, c);
		path.fingerUp(50, 50, c);
		assertPx(Color.RED, 20, 10);
		assertPx(Color.RED, 50, 45);
		assertPx(0, 30, 30);
	}

	@Test
	public void historyKeepsEachShapeWithItsBrushAndUndoDropsOnlyTheLast() {
		Drawer[] tools = {new Circle(0, brush(Paint.Style.FILL)), new Oval(0, brush(Paint.Style.FILL)),
				new Rect(0, brush(Paint.Style.FILL)), new StraightLine(0, brush(Paint.Style.STROKE)),
				new PathLine(0, brush(Paint.Style.STROKE))};
		for (Drawer t : tools) {
			String name = t.getClass().getSimpleName();
			Canvas c = fresh(0);
			drag(t, 10, 10, 30, 30, c);
			// Each colour change applies only to later shapes; YELLOW is set before the replay to
			// show that history keeps each shape's own brush rather than the current one.
			t.setColor(Color.BLUE);
			drag(t, 50, 10, 70, 30, c);
			t.setColor(Color.GREEN);
			drag(t, 10, 10, 30, 30, c); // same drag as the first shape, other brush
			t.setColor(Color.YELLOW);
			// Replaying onto an empty bitmap shows only the history: the green third shape lies
			// over the red first one at (20,20), and the blue one sits at (60,20).
			t.drawHistory(fresh(0));
			assertEquals(name, Color.GREEN, bmp.getPixel(20, 20));
			assertEquals(name, Color.BLUE, bmp.getPixel(60, 20));

			assertTrue(name, t.remove());
			t.drawHistory(fresh(0));
			assertEquals(name, Color.RED, bmp.getPixel(20, 20));
			assertEquals(name, Color.BLUE, bmp.getPixel(60, 20));

			assertTrue(name, t.remove());
			t.drawHistory(fresh(0));
			assertEquals(name, Color.RED, bmp.getPixel(20, 20));
			assertEquals(name, 0, bmp.getPixel(60, 20));

			assertTrue(name, t.remove());
			// Three shapes give three successful removes; the fourth finds the history empty and
			// returns false.
			assertFalse(name, t.remove());
		}
	}

	@Test
	public void eraserClearsUnderItsStrokeOnlyAndUndoes() {
		Canvas c = fresh(0);
		drag(new Rect(0, brush(Paint.Style.FILL)), 0, 0, 100, 100, c);
		Eraser eraser = new Eraser(0, brush(Paint.Style.STROKE));
		eraser.setStrokeWidth(10);
		drag(eraser, 10, 50, 90, 50, c);
		assertPx(0, 50, 50);
		// A 10-pixel stroke along y 50 clears y 45..55, so (50,54) is cleared, (50,40) kept, and
		// (95,50) lies past the stroke's end at x 90.
		assertPx(0, 50, 54);
		assertPx(Color.RED, 50, 40);
		assertPx(Color.RED, 95, 50);

		// Replaying onto a red-filled bitmap repeats the clearing. The rectangle drawn by another
		// Drawer is not in the eraser's history, so one remove empties it.
		eraser.drawHistory(fresh(Color.RED));
		assertPx(0, 50, 50);
		assertPx(Color.RED, 50, 40);
		assertTrue(eraser.remove());
		eraser.drawHistory(fresh(Color.RED));
		assertPx(Color.RED, 50, 50);
		assertFalse(eraser.remove());
	}
}

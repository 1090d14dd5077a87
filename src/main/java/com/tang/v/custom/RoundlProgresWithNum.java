/*
 * Draws a ring whose coloured arc covers progress out of max, starting at twelve o'clock and
 * running clockwise, with a whole number centred inside it. Each setter stores its value and calls
 * invalidate(), so onDraw repaints from the three fields; reduceSecondsElapsed lets a countdown
 * step the number down by one per call.
 */
package com.tang.v.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tang.v.R;

/**
 * A ring that fills with progress / max and shows the seconds left in its middle.
 */
public class RoundlProgresWithNum extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private int secondsElapsed;

    public RoundlProgresWithNum(Context context) {
        this(context, null);
    }

    public RoundlProgresWithNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and scaled to pixels by the screen density,
        // e.g. 4 dp becomes 12 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(getResources().getColor(R.color.round_progress_text));
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke, because the stroke is centred on the oval's edge and
        // would otherwise be clipped by the view bounds.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setColor(getResources().getColor(R.color.round_progress_ring));
        canvas.drawOval(oval, ringPaint);
        // With max of zero or less no fill arc is drawn, which also keeps the division below from
        // dividing by zero.
        if (max > 0) {
            ringPaint.setColor(getResources().getColor(R.color.round_progress_fill));
            // Progress above max is capped, so the sweep never exceeds 360 degrees; e.g. progress
            // 25 of max 100 sweeps 360 * 25 / 100 = 90 degrees.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, ringPaint);
        }
        // Centres the text vertically: ascent is negative, so subtracting half of descent plus
        // ascent moves the baseline down until the glyphs' middle sits at the view's centre.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // Negative counts are shown as 0, so calling reduceSecondsElapsed past zero never displays
        // a minus sign.
        canvas.drawText(String.valueOf(Math.max(secondsElapsed, 0)), getWidth() / 2f, baseline, textPaint);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getSecondsElapsed() {
        return secondsElapsed;
    }

    public void setSecondsElapsed(int secondsElapsed) {
        this.secondsElapsed = secondsElapsed;
        invalidate();
    }

    public void reduceSecondsElapsed() {
        secondsElapsed--;
        invalidate();
    }
}

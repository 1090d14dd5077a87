/*
 * Turns a Drawable into an in-memory PNG stream through one shared instance. A BitmapDrawable
 * gives its bitmap as is. Any other drawable is first drawn onto a new ARGB_8888 bitmap. The
 * compressed bytes are then wrapped in a ByteArrayInputStream.
 */
package com.galdalix.browser.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Converts drawables to PNG streams for the image loader.
 */
public class FormatTools {
    /**
     * Created eagerly when the class loads. The class holds no state, so sharing it is harmless.
     */
    private static final FormatTools sInstance = new FormatTools();

    public static FormatTools getInstance() {
        return sInstance;
    }

    /**
     * Returns null for a null drawable.
     */
    public InputStream Drawable2InputStream(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // getIntrinsicWidth/Height return -1 for drawables without a natural size, such as a
            // plain colour. Clamping to 1 gives a 1x1 bitmap there, because createBitmap rejects
            // zero or negative sizes.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, or the drawable paints into its old bounds, which
            // may be empty.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The whole image sits in memory twice: once in the output buffer and once in the array
        // copied out of it.
        return new ByteArrayInputStream(out.toByteArray());
    }
}

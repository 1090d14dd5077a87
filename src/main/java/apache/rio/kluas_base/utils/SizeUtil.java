/*
 * Converts between dp and pixel sizes using the display density and shapes AlertDialog windows.
 * Each dialog helper sets a transparent background and, in most cases, the ActivityStyle window
 * animation, then picks a gravity and writes a width and height into the window's layout params.
 * Sizes given in dp are converted with dip2px(float), so those helpers need init to have been
 * called before use.
 */
package apache.rio.kluas_base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.R;
import apache.rio.kluas_base.base.App;

public class SizeUtil {
    /**
     * Set only by init and read only by dip2px(float).
     */
    private static Context mContext;

    public SizeUtil() {
    }

    public static void init(Context context) {
        // Keeps the application context, not the passed one, in this static field.
        mContext = context.getApplicationContext();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10dp at density
        // 2.75 is 27.5 + 0.5 = 28.0, giving 28px.
        return (int) (dpValue * scale + 0.5F);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // 100px at density 2.75 is about 36.36 + 0.5 = 36.86, which truncates to 36dp.
        return (int) (pxValue / scale + 0.5F);
    }

    public static int dip2px(float dpValue) {
        // Uses the context stored by init, so calling this before init throws
        // NullPointerException.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    public static int px2dip(float pxValue) {
        // Uses App.mContext rather than the field set by init, so this conversion does not depend
        // on init.
        float scale = App.mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }

    private static final String TAG = SizeUtil.class.getSimpleName();


    public static void setDialog(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.ActivityStyle); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width is 80 percent of the default display width, e.g. 1080px gives 864px; height then
        // wraps the content.
        int width = (int) (0.8 * window.getWindowManager().getDefaultDisplay()
                .getWidth());
        lp.width = width;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static void setShareDialog(AlertDialog alertDialog, int height) {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.ActivityStyle); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        int width = (int) (0.8 * window.getWindowManager().getDefaultDisplay()
                .getWidth());
        lp.width = width;
        // height is taken in dp and converted, e.g. 200dp at density 3 gives 600px.
        lp.height = dip2px(height);
        window.setAttributes(lp);
    }

    public static void setDialogSize(AlertDialog alertDialog, int width) {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.ActivityStyle); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Only the width comes from the caller in dp; height wraps the content.
        lp.width = dip2px(width);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static void setDialogSize(AlertDialog alertDialog, int width, int height) {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.ActivityStyle); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = dip2px(width);
        lp.height = dip2px(height);
        window.setAttributes(lp);
    }

    public static void setMatchBottomDialog(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.ActivityStyle); // 添加动画
        // Docks the dialog at the bottom edge with full width and wrapped height.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static void setDialogSize(int gavtiy, AlertDialog alertDialog, int width) {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.ActivityStyle); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        // The caller supplies the gravity, so width and height are set as in the other size
        // helpers but the position is left to the caller.
        window.setGravity(gavtiy);
        lp.width = dip2px(width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static void setDialogSize(AlertDialog alertDialog, int width, int height, int[] location) {
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // TOP | LEFT gravity makes lp.x and lp.y offsets from the window's top-left corner.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Shifts 76dp left of and 8dp below the given point: at density 3, location {300, 500}
        // gives x = 300 - 228 = 72 and y = 500 + 24 = 524.
        int x = location[0] - dip2px(76f);
        int y = location[1] + dip2px(8f);
        Log.d(TAG, "location :" + "x =" + x + " , " + "y= " + y);
        if (x <= 0) {
            // A non-positive x is replaced by the dialog width plus 4dp: with location[0] 200 at
            // density 3, x is -28, so for width 120 it becomes dip2px(124) = 372.
            x = dip2px(width + 4);
        }
        if (y <= 0) {
            // A non-positive y falls back to the raw y of location without the 8dp offset.
            y = location[1];
        }
        lp.x = x;
        lp.y = y;
        lp.width = dip2px(width);
        lp.height = dip2px(height);
        window.setAttributes(lp);
    }
}

/*
 * Converts between dp and pixels using the screen density, and sizes and places AlertDialog
 * windows. Each dialog helper gives the window a transparent background, sets gravity, fills
 * WindowManager.LayoutParams and writes them back with setAttributes, which applies the change.
 * Sizes passed in dp go through dip2px, and the overloads without a Context use
 * MyApplication.mContext.
 */
package com.ralvania.picmanager.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.common.tang.MyApplication;
import com.tang.project.R;


public class SizeUtil {

	private static final String TAG = SizeUtil.class.getSimpleName();

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, which
		// becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);

	}

	public static int dip2px(float dpValue) {
		final float scale = MyApplication.mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(float pxValue) {
		final float scale = MyApplication.mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);

	}

	public static void setDialog(AlertDialog mAlertDialog) {
		Window window = mAlertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.ActivityStyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Width is 90% of the display width, and the height follows the content.
		lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	public static void setDialogSize(Context context, AlertDialog mAlertDialog, int width, int height) {
		Window window = mAlertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowAnimations(R.style.ActivityStyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		lp.width = dip2px(context, width);
		lp.height = dip2px(context, height);
		window.setAttributes(lp);
	}

	public static void setDialogSize(Context context, AlertDialog mAlertDialog, int width, int height, int gravity) {
		Window window = mAlertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setWindowAnimations(R.style.ActivityStyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		lp.width = dip2px(context, width);
		lp.height = dip2px(context, height);
		window.setAttributes(lp);
	}

	/**
	 * Places the dialog near a point given in pixels, 76 dp to its left and 8 dp below, measured
	 * from the top-left. A non-positive x falls back to width + 4 dp, and a non-positive y falls
	 * back to the raw point. Example at density 2 with point (100, 300) and width 120: x is 100 -
	 * 152 = -52, so lp.x becomes 248, and y is 316.
	 */
	public static void setDialogSize(Context context, AlertDialog mAlertDialog, int width, int height, int[] location) {
		Window window = mAlertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		int x = location[0] - dip2px(context, 76);
		int y = location[1] + dip2px(context, 8);
		Log.d(TAG, "location :x =" + x + " , y= " + y);
		lp.x = x > 0 ? x : dip2px(context, width + 4);
		lp.y = y > 0 ? y : location[1];
		lp.width = dip2px(context, width);
		lp.height = dip2px(context, height);
		window.setAttributes(lp);
	}

	/**
	 * Uses location as pixel offsets from the top-start corner as given; only the width is
	 * converted from dp.
	 */
	public static void setDialogSize(AlertDialog mAlertDialog, int width, int height, int[] location) {
		Window window = mAlertDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.START | Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
			lp.x  = location[0];
			lp.y  = location[1];
		lp.width = dip2px(width);
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}


	/**
	 * With bottom gravity, lp.y is the gap from the screen bottom, so the dialog's bottom edge
	 * sits 4 px above location[1]. Example: a screen height of 2000 and a point y of 1800 give
	 * lp.y 204. Width is 30% of the display.
	 */
	public static void setMenuDialog(AlertDialog mAlertDialog, int[] location) {
		Window window = mAlertDialog.getWindow();
		if (window == null) return;
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.END | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		int y = window.getWindowManager().getDefaultDisplay().getHeight() - location[1] + 4;
		lp.y =y;
		lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.3);
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
}

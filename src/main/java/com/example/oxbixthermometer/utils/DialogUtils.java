/*
 * Builds an AlertDialog whose content is a layout inflated from a resource and whose size is a
 * fraction of the activity's display, and returns it hidden for the caller to show.
 */
package com.example.oxbixthermometer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class DialogUtils {
	/**
	 * 创建自定义dialog
	 *
	 * @param context
	 * @param resoureLayout
	 * @param wRate
	 * @param hRate
	 * @return
	 */
	public static AlertDialog createDiaLog(Activity context, int resoureLayout,
			float wRate, float hRate) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		// Showing and dismissing once runs the dialog's creation step, so the builder's default
		// content does not replace the custom view set next when the caller later shows it.
		dialog.show();
		dialog.dismiss();

		View view = getDialogView(context, resoureLayout);
		dialog.setContentView(view);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setLayout(setDilogWidth(context, wRate), setDilogHeight(context, hRate));
		return dialog;
	}

	/**
	 * 通过resoureLayout获取渲染rootView
	 *
	 * @return rootView
	 */
	public static View getDialogView(Activity context, int resoureLayout) {
		return LayoutInflater.from(context).inflate(resoureLayout, null);
	}

	/**
	 *
	 * @param context
	 * @param rate
	 * @return
	 */
	public static int setDilogWidth(Activity context, float rate) {
		// The rate is a fraction of the display width in pixels, truncated: 1080 px at 0.8 gives
		// 864.
		return (int) (context.getWindowManager().getDefaultDisplay()
				.getWidth() * rate);
	}

	public static int setDilogHeight(Activity context, float rate) {
		return (int) (context.getWindowManager().getDefaultDisplay()
				.getHeight() * rate);
	}

}

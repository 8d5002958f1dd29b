/*
 * Holds one static helper that rescales a bitmap by width.
 */
package com.example.oxbixthermometer.utils;

import android.graphics.Bitmap;

/**
 * Scaling for the dial images.
 */
public class BitmapUtils {

	/**
	 * A copy of bitmap scaled to width, its aspect kept: 200x100 at width 50 gives 50x25.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int width) {
		// A height under 0.5 would round to 0, which createScaledBitmap rejects, so a 1000x1
		// bitmap at width 50 gets height 1.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

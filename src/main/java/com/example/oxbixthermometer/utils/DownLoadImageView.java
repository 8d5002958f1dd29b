/*
 * Loads a picture from a URL into an ImageView with xUtils BitmapUtils, using one local drawable
 * both while loading and on failure. The view's tag remembers the last URL, so a repeated call for
 * the same URL does nothing. The load callbacks then put either the failure drawable or the loaded
 * bitmap on the view. A private helper can cross-fade a bitmap in.
 */
package com.example.oxbixthermometer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class DownLoadImageView {

	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	public static void showImageView(Context context,
			final ImageView imageView, int localDrawableId, String picUrl) {
		// A null URL skips the tag check and leaves the tag as it was, so the load below runs on
		// every call.
		if (picUrl != null) {

			if (picUrl.equals(imageView.getTag())) {

				return;

			} else {

				imageView.setTag(picUrl);

			}
		}

		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(true);// 设置磁盘缓存开启
		bitmapUtils.configMemoryCacheEnabled(true);// 设置内存缓存开启

		BitmapDisplayConfig pbDisplayConfig = new BitmapDisplayConfig();

		pbDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(
				localDrawableId));
		pbDisplayConfig.setLoadFailedDrawable(context.getResources()
				.getDrawable(localDrawableId));
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, e.g. a 1000×1000
		// image takes about 2 MB instead of 4 MB.
		pbDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);

		bitmapUtils.display(imageView, picUrl, pbDisplayConfig,
				new BitmapLoadCallBack<ImageView>() {

					@Override
					@SuppressLint("NewApi")
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {

						int cuVersion = Build.VERSION.SDK_INT;
						// Each branch sets the drawable handed in by xUtils on the view.
						if (container instanceof ImageView) {
							ImageView imageVeiw = (ImageView) container;
							imageVeiw.setImageDrawable(drawable);
						} else if (cuVersion <= Build.VERSION_CODES.DONUT) {
							container.setImageDrawable(drawable);

						} else {
							container.setImageDrawable(drawable);
						}

					}

					@Override
					@SuppressLint("NewApi")
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig bitDisCon,
							BitmapLoadFrom bitLoaFro) {

						int cuVersion = Build.VERSION.SDK_INT;

						if (container instanceof ImageView) {
							ImageView imageVeiw = (ImageView) container;
							// The downloaded bitmap is wrapped in a BitmapDrawable and set
							// directly, so it replaces the loading drawable with no transition.
							imageVeiw.setImageDrawable(new BitmapDrawable(
									bitmap));

						} else if (cuVersion <= Build.VERSION_CODES.DONUT) {

							container.setImageDrawable(new BitmapDrawable(
									bitmap));

						} else {

							container.setImageDrawable(new BitmapDrawable(
									bitmap));
						}

					}

					@Override
					public void onLoading(ImageView container, String uri,
							BitmapDisplayConfig config, long total, long current) {

						super.onLoading(container, uri, config, total, current);
					}
				});

	}

	/**
	 * 图片渐入显示
	 *
	 * @param imageView
	 * @param bitmap
	 */
	private static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Layers the transparent drawable under the bitmap and fades from the first to the second
		// over 500 ms.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

}

// Stand-in for xUtils 2's BitmapUtils: loads an image url off the main thread (HttpURLConnection,
// BitmapFactory) and hands the bitmap, or the failure drawable, to the callback on the main looper.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
	/**
	 * Shared by every instance, as the library's cache is: callers make a new BitmapUtils per image.
	 */
	private static final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Off until configMemoryCacheEnabled(true) is called, while the library's memory cache is on
	 * by default.
	 */
	private boolean memoryCacheEnabled;

	public BitmapUtils(Context context) {
	}

	/**
	 * This stand-in keeps no disk cache: an image not in the memory cache is always fetched.
	 */
	public void configDiskCacheEnabled(boolean enabled) {
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		this.memoryCacheEnabled = enabled;
	}

	public <T extends View> void display(final T container, final String uri,
			final BitmapDisplayConfig displayConfig, final BitmapLoadCallBack<T> callBack) {
		if (memoryCacheEnabled) {
			Bitmap cached;
			synchronized (memoryCache) {
				cached = memoryCache.get(uri);
			}
			if (cached != null) {
				callBack.onLoadCompleted(container, uri, cached, displayConfig,
						BitmapLoadFrom.MEMORY_CACHE);
				return;
			}
		}
		((ImageView) container).setImageDrawable(displayConfig.getLoadingDrawable());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Decoded at full size on a new thread per call; the library scales the image down
				// to the display config's maximum size and loads through a thread pool.
				final Bitmap bitmap = load(uri, displayConfig.getBitmapConfig());
				if (bitmap != null && memoryCacheEnabled) {
					synchronized (memoryCache) {
						memoryCache.put(uri, bitmap);
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							callBack.onLoadCompleted(container, uri, bitmap, displayConfig,
									BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri,
									displayConfig.getLoadFailedDrawable());
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The decoded image, or null when the url cannot be read or is not an image.
	 */
	private static Bitmap load(String uri, Bitmap.Config bitmapConfig) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				if (conn.getResponseCode() / 100 != 2) {
					return null;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = bitmapConfig;
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// a bad url (null included), a refused connection or a broken stream
			return null;
		}
	}
}

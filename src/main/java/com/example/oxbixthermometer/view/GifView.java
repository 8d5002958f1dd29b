/*
 * Custom view that decodes a GIF from a raw resource into a Movie and animates it. onMeasure sizes
 * the view to the movie. onDraw picks the frame from elapsed uptime, draws it scaled to fit, then
 * invalidates to schedule the next frame.
 */
package com.example.oxbixthermometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF from res/raw with Movie, redrawing itself while it is shown.
 */
public class GifView extends View {
	/** Frame time used for a GIF that reports no duration. */
	private static final int DEFAULT_DURATION = 1000;
	private Movie movie;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Movie draws on a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Starts playing the GIF of the raw resource rawId.
	 */
	public void setMovieResource(int rawId) {
		InputStream in = getResources().openRawResource(rawId);
		movie = Movie.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A start of 0 makes the next onDraw take the current time as the start, so the new GIF
		// plays from its first frame.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null || movie.width() == 0 || movie.height() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		if (duration == 0) {
			duration = DEFAULT_DURATION;
		}
		// The elapsed time wraps at the duration: 2000 ms into an 800 ms GIF shows the frame at
		// 400 ms.
		movie.setTime((int) ((now - movieStart) % duration));
		// Scaled to fit the view, aspect kept, and centred.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		// A 100x100 movie in a 300x200 view scales by 2 and is shifted 50 px right and 0 px down.
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		invalidate();
	}
}

// Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer).
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * How one series is drawn: its colour and its point marks.
 */
public class XYSeriesRenderer {

	/**
	 * AChartEngine's XYSeriesRenderer inherits colour from SimpleSeriesRenderer; this stub extends
	 * nothing.
	 */
	private int mColor = Color.BLUE;
	private PointStyle mPointStyle = PointStyle.POINT;
	private boolean mFillPoints;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}
}

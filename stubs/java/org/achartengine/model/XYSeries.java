// Stand-in for AChartEngine's XYSeries (org.achartengine.model).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled series of (x, y) points, kept in the order they were added.
 */
public class XYSeries {

	private List<Double> mX = new ArrayList<Double>();
	private List<Double> mY = new ArrayList<Double>();

	/**
	 * The title is ignored here; AChartEngine's XYSeries keeps it for getTitle.
	 */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}
}

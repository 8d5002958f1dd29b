// Stand-in for AChartEngine's XYMultipleSeriesDataset (org.achartengine.model).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series a chart draws.
 */
public class XYMultipleSeriesDataset {

	private List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public int getSeriesCount() {
		return mSeries.size();
	}

	public XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}

// Stand-in for AChartEngine's ChartFactory (org.achartengine).
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds chart views.
 */
public class ChartFactory {

	/**
	 * A line chart of the dataset, its lines smoothed by the given factor (0 draws straight
	 * segments).
	 */
	public static GraphicalView getCubeLineChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			float smoothness) {
		// Skips AChartEngine's check that dataset and renderer series counts match, which throws
		// there.
		return new GraphicalView(context, dataset, renderer, smoothness);
	}
}

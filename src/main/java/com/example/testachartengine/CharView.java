/*
 * Helpers for achartengine line charts. buildDataset turns value arrays into series, buildRenderer
 * gives each series a colour and a point style, and setChartSettings fixes the titles, axis ranges
 * and colours. The dataset and the renderer pair up by index, so titles and colors go in the same
 * order.
 */
package com.example.testachartengine;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Builds the data and the look of the line charts.
 */
public class CharView {

	/**
	 * One series per title, its points taken from the x and y arrays at the same index.
	 */
	public static XYMultipleSeriesDataset buildDataset(String[] titles,
			List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// The points follow the x array: a shorter y array throws
			// ArrayIndexOutOfBoundsException, and extra y values are ignored. Titles {"a"} with x
			// {1,2} and y {36.5,37} give series a with (1,36.5) and (2,37).
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * One series renderer per colour; with showPoints the points are marked by filled circles.
	 */
	public static XYMultipleSeriesRenderer buildRenderer(int[] colors, boolean showPoints) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			if (showPoints) {
				r.setPointStyle(PointStyle.CIRCLE);
				r.setFillPoints(true);
			} else {
				r.setPointStyle(PointStyle.POINT);
			}
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	public static void setChartSettings(XYMultipleSeriesRenderer renderer, String title,
			String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax,
			int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// Setting all four limits fixes the visible range instead of fitting it to the data.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}

// Stand-in for AChartEngine's PointStyle (org.achartengine.chart).
package org.achartengine.chart;

/**
 * How the points of a series are marked: POINT a single pixel, CIRCLE a circle of the
 * renderer's point size.
 */
public enum PointStyle {
	POINT, CIRCLE
}

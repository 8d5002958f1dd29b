// Stand-in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How a chart is drawn: the series renderers, the axis range, colours, labels and margins.
 * The chart view pans x within the pan limits while x pan is enabled; y pan, zoom, legend and
 * chart-value settings are only kept, the chart view does not use them.
 */
public class XYMultipleSeriesRenderer {

	/**
	 * Only XYSeriesRenderer is held and returned here, while AChartEngine keeps this list in
	 * DefaultRenderer, which its XYMultipleSeriesRenderer extends, as SimpleSeriesRenderer.
	 */
	private List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();

	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private double mXAxisMin;
	private double mXAxisMax;
	private double mYAxisMin;
	private double mYAxisMax;
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;
	private float mLabelsTextSize = 10;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private Paint.Align mYLabelsAlign = Paint.Align.CENTER;
	private Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private boolean mShowGrid;
	private int mBackgroundColor = Color.BLACK;
	private boolean mApplyBackgroundColor;
	private int mMarginsColor = Color.TRANSPARENT;
	/** Top, left, bottom, right. */
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private float mPointSize = 3;

	private boolean mFitLegend;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10;
	private double[] mPanLimits;
	private boolean mPanXEnabled = true;
	private boolean mPanYEnabled = true;
	private boolean mZoomXEnabled = true;
	private boolean mZoomYEnabled = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	/** The colour of the chart and axis titles. */
	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	/** There is one y scale, so the scale index is not kept. */
	public int getYLabelsColor(int scale) {
		return mYLabelsColor;
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	/** How many numeric x labels are drawn; 0 draws only the text labels. */
	public int getXLabels() {
		return mXLabels;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public Paint.Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	/** The x text labels by their x value, in x order. */
	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	/** Top, left, bottom, right, in pixels. */
	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public void setFitLegend(boolean fit) {
		mFitLegend = fit;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public void setChartValuesTextSize(float textSize) {
		mChartValuesTextSize = textSize;
	}

	/** x min, x max, y min, y max; null when none were set. */
	public double[] getPanLimits() {
		return mPanLimits;
	}

	public void setPanLimits(double[] panLimits) {
		mPanLimits = panLimits;
	}

	public boolean isPanXEnabled() {
		return mPanXEnabled;
	}

	/**
	 * This stub has no isPanYEnabled, so the y flag can't be read back, unlike AChartEngine's
	 * class.
	 */
	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}

	/**
	 * This stub has no isZoomXEnabled or isZoomYEnabled to read these back, unlike AChartEngine's
	 * class.
	 */
	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		mZoomXEnabled = enabledX;
		mZoomYEnabled = enabledY;
	}
}

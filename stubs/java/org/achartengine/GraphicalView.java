// Stand-in for AChartEngine's GraphicalView (org.achartengine), drawing a cubic line chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Draws the dataset's series as lines inside the renderer's margins, scaled from its axis
 * range (x min to max, y min to max), with the axes, the grid when it is shown, the numeric
 * y labels, the x text labels that fall in the x range and the titles. A drag pans the x range
 * when the renderer enables x pan.
 */
public class GraphicalView extends View {

	private static final int LABEL_GAP = 4;

	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private float mSmoothness;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mChart = new Rect();
	private DecimalFormat mFormat = new DecimalFormat("#.##");
	private float mLastX;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, float smoothness) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mSmoothness = smoothness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		XYMultipleSeriesRenderer r = mRenderer;
		int[] margins = r.getMargins();
		mChart.set(margins[1], margins[0], getWidth() - margins[3], getHeight() - margins[2]);
		if (mChart.width() <= 0 || mChart.height() <= 0) {
			return;
		}

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(r.getMarginsColor());
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		if (r.isApplyBackgroundColor()) {
			mPaint.setColor(r.getBackgroundColor());
			canvas.drawRect(mChart, mPaint);
		}

		mPaint.setTextSize(r.getLabelsTextSize());
		mPaint.setStrokeWidth(1);
		drawXLabels(canvas, r);
		drawYLabels(canvas, r);

		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(mChart.left, mChart.bottom, mChart.right, mChart.bottom, mPaint);
		canvas.drawLine(mChart.left, mChart.top, mChart.left, mChart.bottom, mPaint);

		drawTitles(canvas, r);

		canvas.save();
		canvas.clipRect(mChart);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			if (i < r.getSeriesRendererCount()) {
				drawSeries(canvas, mDataset.getSeriesAt(i), r.getSeriesRendererAt(i), r);
			}
		}
		canvas.restore();
	}

	/**
	 * While x pan is enabled, a drag moves the x range by the dragged distance in chart units,
	 * the way the content follows the finger; the y range stays.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only x panning is handled here; AChartEngine's view also pans y and zooms when the
		// renderer enables them.
		if (!mRenderer.isPanXEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mChart.width() > 0) {
			panX((mLastX - event.getX()) * (mRenderer.getXAxisMax() - mRenderer.getXAxisMin())
					/ mChart.width());
		}
		mLastX = event.getX();
		return true;
	}

	/** Shifts the x range by dx, kept inside the x pan limits, its width unchanged; redraws. */
	private void panX(double dx) {
		XYMultipleSeriesRenderer r = mRenderer;
		double min = r.getXAxisMin() + dx;
		double max = r.getXAxisMax() + dx;
		double[] limits = r.getPanLimits();
		if (limits != null) {
			if (max > limits[1]) {
				min -= max - limits[1];
				max = limits[1];
			}
			if (min < limits[0]) {
				max += limits[0] - min;
				min = limits[0];
			}
		}
		r.setXAxisMin(min);
		r.setXAxisMax(max);
		invalidate();
	}

	private float toX(double x) {
		XYMultipleSeriesRenderer r = mRenderer;
		return (float) (mChart.left + (x - r.getXAxisMin()) * mChart.width()
				/ (r.getXAxisMax() - r.getXAxisMin()));
	}

	private float toY(double y) {
		XYMultipleSeriesRenderer r = mRenderer;
		return (float) (mChart.bottom - (y - r.getYAxisMin()) * mChart.height()
				/ (r.getYAxisMax() - r.getYAxisMin()));
	}

	/** The x text labels in the x range, then the numeric ones; a grid line at each. */
	private void drawXLabels(Canvas canvas, XYMultipleSeriesRenderer r) {
		double min = r.getXAxisMin();
		double max = r.getXAxisMax();
		mPaint.setTextAlign(Paint.Align.CENTER);
		// About the height of a digit below the axis, so the labels fit a bottom margin of the
		// text size.
		float textY = mChart.bottom + LABEL_GAP + r.getLabelsTextSize() * 3 / 4;
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			double x = label.getKey();
			if (x >= min && x <= max) {
				drawXLabel(canvas, r, toX(x), textY, label.getValue());
			}
		}
		int count = r.getXLabels();
		for (int i = 0; i <= count && count > 0; i++) {
			double x = min + i * (max - min) / count;
			drawXLabel(canvas, r, toX(x), textY, mFormat.format(x));
		}
	}

	private void drawXLabel(Canvas canvas, XYMultipleSeriesRenderer r, float x, float textY,
			String text) {
		if (r.isShowGrid()) {
			mPaint.setColor(r.getAxesColor());
			canvas.drawLine(x, mChart.top, x, mChart.bottom, mPaint);
		}
		mPaint.setColor(r.getXLabelsColor());
		canvas.drawText(text, x, textY, mPaint);
	}

	/** Numeric y labels beside the y axis, placed by the y labels align; a grid line at each. */
	private void drawYLabels(Canvas canvas, XYMultipleSeriesRenderer r) {
		int count = r.getYLabels();
		if (count <= 0) {
			return;
		}
		Paint.Align align = r.getYLabelsAlign();
		mPaint.setTextAlign(align);
		float textX = align == Paint.Align.RIGHT ? mChart.left - LABEL_GAP
				: mChart.left + LABEL_GAP;
		double min = r.getYAxisMin();
		double max = r.getYAxisMax();
		for (int i = 0; i <= count; i++) {
			double y = min + i * (max - min) / count;
			float py = toY(y);
			if (r.isShowGrid()) {
				mPaint.setColor(r.getAxesColor());
				canvas.drawLine(mChart.left, py, mChart.right, py, mPaint);
			}
			mPaint.setColor(r.getYLabelsColor(0));
			canvas.drawText(mFormat.format(y), textX, py + r.getLabelsTextSize() / 3, mPaint);
		}
	}

	/** The chart title above the chart, the x title below it, the y title turned along the left. */
	private void drawTitles(Canvas canvas, XYMultipleSeriesRenderer r) {
		float size = r.getLabelsTextSize();
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getChartTitle(), mChart.centerX(), size, mPaint);
		canvas.drawText(r.getXTitle(), mChart.centerX(), getHeight() - LABEL_GAP, mPaint);
		canvas.save();
		canvas.rotate(-90, size, mChart.centerY());
		canvas.drawText(r.getYTitle(), size, mChart.centerY(), mPaint);
		canvas.restore();
	}

	/**
	 * The series as one path through its points, each segment a cubic whose control points
	 * follow the neighbouring points by the smoothness factor; then the point marks.
	 */
	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer,
			XYMultipleSeriesRenderer r) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		float[] px = new float[n];
		float[] py = new float[n];
		for (int i = 0; i < n; i++) {
			px[i] = toX(series.getX(i));
			py[i] = toY(series.getY(i));
		}
		Path path = new Path();
		path.moveTo(px[0], py[0]);
		for (int i = 0; i < n - 1; i++) {
			int prev = Math.max(i - 1, 0);
			int next = Math.min(i + 2, n - 1);
			float c1x = px[i] + (px[i + 1] - px[prev]) * mSmoothness;
			float c1y = py[i] + (py[i + 1] - py[prev]) * mSmoothness;
			float c2x = px[i + 1] - (px[next] - px[i]) * mSmoothness;
			float c2y = py[i + 1] - (py[next] - py[i]) * mSmoothness;
			path.cubicTo(c1x, c1y, c2x, c2y, px[i + 1], py[i + 1]);
		}
		mPaint.setColor(seriesRenderer.getColor());
		mPaint.setStyle(Paint.Style.STROKE);
		// A fixed width of 2; AChartEngine draws with the series renderer's line width.
		mPaint.setStrokeWidth(2);
		canvas.drawPath(path, mPaint);

		if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
			mPaint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < n; i++) {
				canvas.drawCircle(px[i], py[i], r.getPointSize(), mPaint);
			}
		} else {
			for (int i = 0; i < n; i++) {
				canvas.drawPoint(px[i], py[i], mPaint);
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);
	}
}

/*
 * Draws a line through an array of temperatures, with a red dot at each point. Samples are spaced
 * one fifth of the usable width apart, and each value is scaled upward from 20. Values under 30
 * are drawn on the bottom line. After the first point, values of 20 or less are left out of the
 * line and get no dot. setTemp replaces the array and redraws.
 */
package com.example.oxbixthermometer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShiView extends View {
	private Canvas canvass;
	private Paint paint;
	private float unitW;
	private float unitH;
	private int width;
	private int height;
	float[] temp;
	private Context context;

	public ShiView(Context context, float[] tp, int position) {
		super(context);
		temp = tp;
		this.context = context;
	}

	public ShiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShiView(Context context) {
		super(context);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = canvas.getWidth();
		height = canvas.getHeight();
		// Both units use integer division before being stored as floats. A 390 px tall view gives
		// (390 - 40) / 35 = 10 px per degree, so 36.5 sits at y = 390 - 10 - 16.5 * 10 = 215.
		unitW = (width - 40) / 5;
		unitH = (height - 40) / 35;
		canvass = canvas;
		paint = new Paint();
		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		paint.setTextSize(20);
		paint.reset();
		paint.setColor(Color.rgb(130, 130, 130));
		paint.setStyle(Paint.Style.STROKE);//这里注意如果想连着画此处不能写成paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);//线的宽度
		Path path = new Path(); // 实例化路径
		Path paths = new Path();
		// The first value is not checked against 20, so it always starts the path, either on the
		// bottom line or at its scaled height.
		if (temp[0]<30) {
			path.moveTo(20, height - 10 );
		}else {
			path.moveTo(20, height - 10-(temp[0]-20)*unitH);
		}
		for(int i=1;i<temp.length;i++)
		{
			if (temp[i]>20) {
				if (temp[i]<30) {
					path.lineTo(i*unitW+20, height - 10 );
				}else {
					path.lineTo(i*unitW+20, height - 10-(temp[i]-20)*unitH);
				}
			}
		}
		canvas.drawPath(path, paint);	        
		canvas.drawPath(paths, paint);	        
		paint.reset();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		// The dots use the same positions as the line, with a 10 px radius, and follow the same 20
		// and 30 thresholds.
		for(int i=0;i<temp.length;i++)
		{
			if (temp[i]>=30) {
				canvas.drawCircle(i*unitW+20, height - 10-(temp[i]-20)*unitH, 10, paint);
			}else if (temp[i]>20) {
				canvas.drawCircle(i*unitW+20, height - 10, 10, paint);
			}
		}
	}
	public void setTemp(float[] tp) {
		this.temp = tp;
		invalidate();
	}
}

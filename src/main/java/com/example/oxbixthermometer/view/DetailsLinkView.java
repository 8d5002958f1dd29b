/*
 * Plots a temperature-over-time line chart from a list of TempDTO readings on a 5x5 grid inside a
 * 50 px margin. The constructor that takes the list fixes the time window, from the first
 * reading's date to one minute past the last. onDraw then maps each reading's date onto x and its
 * temperature onto y, with 37 on the bottom line and one grid row per degree above it. The list is
 * held in a static field, so every instance draws whichever list was passed most recently.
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

import com.example.oxbixthermometer.dto.TempDTO;
import com.example.oxbixthermometer.utils.TempUtils;

import java.util.Calendar;
import java.util.List;

public class DetailsLinkView extends View{
	private Context context;
	private Canvas canvass;
	private Paint paint;
	private int unitW;
	private int unitH;
	private int width;
	private int height;
	private int LRMargin = 50;
	private float unitValue; 
	long startTime ;//记录的开始时间
	long endTime ;//记录的结束时间
	/**
	 * Static, so all instances share it; onDraw reads it without a size check and needs at least
	 * one element.
	 */
	static List<TempDTO> temp;
	public DetailsLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailsLinkView(Context context) {
		super(context);
	}

	public DetailsLinkView(Context context, List<TempDTO> temp) {
		super(context);
		DetailsLinkView.temp = temp;
		this.context = context;
		// Assumes the list is non-empty and ordered by date, since the window runs from element 0
		// to the last element.
		startTime = temp.get(0).getDate();
		endTime = temp.get(temp.size()-1).getDate() + 1000 * 60;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = canvas.getWidth();
		height = canvas.getHeight();
		// Integer division: a 500 px wide view gives (500 - 100) / 5 = 80 px per column.
		unitW = (width - 2 * LRMargin) / 5;
		unitH = (height - 2 * LRMargin) / 5;
		// Pixels per millisecond of the time window. A 400 px plot area over a 240000 ms window
		// gives about 0.00167, so a reading 120000 ms after the start lands at x = 50 + 200 = 250.
		unitValue = (float) (((width - 2 * LRMargin) * 1.0 / ((endTime - startTime))));
		canvass = canvas;
		paint = new Paint();
		paint.reset();
		paint.setColor(Color.rgb(130, 130, 130));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(5);
		paint.setTextSize(20);
		paint.setAntiAlias(true);
		// 画底线
		canvas.drawLine(15,height-LRMargin,width-15,height-LRMargin, paint);
		// 画左轴
		canvas.drawLine(LRMargin, height - LRMargin, LRMargin, 15, paint);
		paint.setStrokeWidth(1);
		for (int i = 1; i < 6; i++) 
		{
			// 横线
			canvas.drawLine(LRMargin, height - LRMargin - i * unitH, width
					- LRMargin, height - LRMargin - i * unitH, paint);
		}

		for (int i = 1; i < 6; i++) 
		{
			// 竖线
			canvas.drawLine(LRMargin + i * unitW, height - LRMargin, LRMargin
					+ i * unitW, LRMargin, paint);
		}
		for (int i = 0; i < 5; i++) 
		{
			// Each label is the hour:minute at the next fifth of the window, using long integer
			// division. Minutes are not zero-padded, so 9:05 prints as 9:5.
			Calendar calendar = TempUtils.getData(startTime + i*(endTime-startTime)/5);
			String dataString = calendar.get(Calendar.HOUR_OF_DAY) +":"+ calendar.get(Calendar.MINUTE);
			float dataWidth = paint.measureText(dataString);
			canvas.drawText(dataString, i * unitW+30-dataWidth/2,height-5,paint);
		}

		// Labels step by 1 from 37 to 42, one per grid row.
		for (int i = 0; i < 6; i++) 
		{
			Calendar calendar = TempUtils.getData(startTime + i*(endTime-startTime)/5);
			String dataString = calendar.get(Calendar.HOUR_OF_DAY) +":"+ calendar.get(Calendar.MINUTE);
			float dataWidth = paint.measureText(dataString);
			//显示的温度值
			canvas.drawText(37+i+"", LRMargin-20-dataWidth/2, height - LRMargin - 
					i * unitH, paint);
		}
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);//这里注意如果想连着画此处不能写成paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);//线的宽度
		Path path = new Path(); // 实例化路径
		Path paths = new Path();
		paint.setColor(Color.RED);
		// Readings under 37 are pinned to the bottom line. With height 350, unitH is (350 - 100) /
		// 5 = 50, so 38.5 maps to y = 350 - 50 - 1.5 * 50 = 225.
		if (temp.get(0).getTemp()<37) {
			path.moveTo(LRMargin, height - LRMargin);
		}else {
			path.moveTo(LRMargin, height - LRMargin-(temp.get(0).getTemp()-37)*unitH);
		}
		for(int i=1;i<temp.size();i++)
		{
			if (temp.get(i).getTemp()<37) {
				path.lineTo(LRMargin+(temp.get(i).getDate()-startTime)*unitValue, height - LRMargin);
			}else {
				path.lineTo(
						LRMargin + (temp.get(i).getDate()-startTime) * unitValue,
						height - LRMargin - (temp.get(i).getTemp()-37) * unitH);
			}
		}
		canvas.drawPath(path, paint);	        
		canvas.drawPath(paths, paint);	        
		paint.reset();
	}
}

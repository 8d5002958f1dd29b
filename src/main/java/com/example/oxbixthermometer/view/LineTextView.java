/*
 * A TextView that can add a border line on any of its four edges, chosen by the TextLine styleable
 * attributes or by the setters. Each flag is an int, and any non-zero value draws that edge in
 * box_border_color at the DIMEN_4PX stroke width, on top of the normal text drawing.
 */
package com.example.oxbixthermometer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.oxbixthermometer.R;

public class LineTextView extends TextView {

	public Context context;
	/**
	 * Edge flags: 0 hides the line and any other value shows it.
	 */
	public int topishave = 0;
	private int bottonishave = 0;
	private int leftishave = 0;
	private int rightishave = 0;

	public LineTextView(Context context) {
		this(context, null);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		// A missing attribute gives 0, meaning no line.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,R.styleable.TextLine);
		topishave = mTypedArray.getInteger(R.styleable.TextLine_topishave , 0);
		bottonishave = mTypedArray.getInteger(R.styleable.TextLine_bottonishave , 0);
		leftishave = mTypedArray.getInteger(R.styleable.TextLine_leftishave , 0);
		rightishave = mTypedArray.getInteger(R.styleable.TextLine_rightishave , 0);
		mTypedArray.recycle();
	}

	public int isTopishave() {
		return topishave;
	}

	/**
	 * The setters only store the flag and do not invalidate, so a change appears only on the next
	 * redraw.
	 */
	public void setTopishave(int topishave) {
		this.topishave = topishave;
	}
	
	public int isBottonishave() {
		return bottonishave;
	}

	public void setBottonishave(int bottonishave) {
		this.bottonishave = bottonishave;
	}

	public int isLeftishave() {
		return leftishave;
	}

	public void setLeftishave(int leftishave) {
		this.leftishave = leftishave;
	}

	public int isRightishave() {
		return rightishave;
	}

	public void setRightishave(int rightishave) {
		this.rightishave = rightishave;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The text is drawn first, so the border lines paint over it where they overlap.
		super.onDraw(canvas);
		//定义画笔
		Paint paint = new Paint();
		//画笔线宽
		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.DIMEN_4PX));
		//画笔颜色
		paint.setColor(getResources().getColor(R.color.box_border_color));
		// The top and left lines run along coordinate 0, so half of their stroke width falls
		// outside the view. The bottom and right lines sit one pixel in from the far edge.
		if(topishave != 0){
			//矩形上边线
			canvas.drawLine(0, 0, getWidth(), 0, paint);
		}
		if(bottonishave != 0){
			//矩形下边线
			canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
		}
		if(leftishave != 0){
			//矩形左边线
			canvas.drawLine(0, 0, 0, getHeight(), paint);
		}
		if(rightishave != 0){
			//矩形右边线
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
		}
	}
}

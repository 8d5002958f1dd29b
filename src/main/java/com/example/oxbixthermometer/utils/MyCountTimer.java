/*
 * Counts down on a TextView, such as a send-code button. Each tick disables it and shows the
 * seconds left; on finish it is re-enabled and shows a final string resource. The optional colors
 * for the idle and counting states are applied only when non-zero.
 */
package com.example.oxbixthermometer.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

import com.example.oxbixthermometer.R;

public class MyCountTimer extends CountDownTimer {
	private TextView btn;
	/**
	 * 计时时间一分钟
	 */
	public static final int TIME_COUNT = 60000;
	private int normalColor, timingColor;

	/**
	 * 定时结束显示的提示字样
	 */
	private int endStrRid;

	/**
	 * 定时中前缀提示字样
	 */
	private String frontStr = "";

	/**
	 * @param btn 按钮对象
	 */
	public MyCountTimer(TextView btn) {

		// By default it runs for 60 seconds and ticks once per second.
		super(TIME_COUNT, 1000);
		this.btn = btn;
		endStrRid = R.string.get_code_text;

	}

	public MyCountTimer(TextView btn, int endStrRid) {
		super(TIME_COUNT, 1000);
		this.btn = btn;
		this.endStrRid = endStrRid;
	}

	public MyCountTimer(long millisInFuture, long countDownInterval,
			TextView btn, int endStrRid, String frontStr) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
		this.endStrRid = endStrRid;
		this.frontStr = frontStr;
	}

	public MyCountTimer(TextView tv_varify, int normalColor, int timingColor) {
		this(tv_varify);
		this.normalColor = normalColor;
		this.timingColor = timingColor;
	}

	@Override
	public void onFinish() {
		// Any color but 0 is applied, opaque (negative) ones too; 0, the default, leaves it as it is.
		if (normalColor != 0) {
			btn.setTextColor(normalColor);
		}
		btn.setText(endStrRid);
		btn.setEnabled(true);

	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (timingColor != 0) {
			btn.setTextColor(timingColor);
		}
		btn.setEnabled(false);
		if (TextUtils.isEmpty(frontStr)) {
			// Seconds use whole-number division, e.g. 59,400 ms shows 59. Without a prefix the
			// text reads like 59s后重新获取; with a prefix it is just the prefix, the number and s.
			btn.setText(frontStr + millisUntilFinished / 1000 + "s后重新获取");
		} else {
			btn.setText(frontStr + millisUntilFinished / 1000 + "s");
		}

	}

}

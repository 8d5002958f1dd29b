package com.example.oxbixthermometer.widget;

import java.util.Calendar;

/**
 * Told what happens in the SlideDateTimePicker dialog.
 */
public interface SlideDateTimeListener {

	/**
	 * OK was pressed; date holds the chosen date and time (seconds and milliseconds zero).
	 */
	void onDateTimeSet(Calendar date);

	/**
	 * Cancel was pressed.
	 */
	void onDateTimeCancel();
}

/*
 * Schedules and cancels broadcasts with the action COM.MY.BANGLE.ALARM through AlarmManager,
 * carrying the plan id as the planId extra. Each PendingIntent uses planId as its request code, so
 * one plan id maps to one pending alarm. Scheduling again with the same id replaces the earlier
 * alarm, and cancleAlarmTime rebuilds that same intent to cancel it. Times are wall-clock
 * (RTC_WAKEUP) and wake the device when due.
 */
package com.example.oxbixthermometer.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * 设置闹钟 1.setClock(context, hour_of_day, minute , planId, repeat , period ); 2.cancleAlarmTime(context,
 * planId);
 */
public class AlarmSet {
	/**
	 * 设置闹钟时间（重复或单次）
	 * 
	 * @param context
	 * @param hour_of_day
	 * @param minute
	 * @param planId
	 * @param repeat
	 * @param period
	 */
	public static void setClock(Context context, int hour_of_day, int minute,
			int planId, boolean repeat, String period) {
		Intent intent = new Intent("COM.MY.BANGLE.ALARM");
		intent.putExtra("planId", planId);
		Log.e("error", "planId" + planId);
		PendingIntent sender = PendingIntent.getBroadcast(context, planId,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		// Today's date is kept and only the clock time is replaced, with seconds and milliseconds
		// zeroed so the alarm fires exactly on the minute.
		calendar.set(Calendar.HOUR_OF_DAY, hour_of_day);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		if (repeat) {

			// Repeats every day. A time already passed today starts the next day.
			if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
			am.setRepeating(AlarmManager.RTC_WAKEUP, calendar
					.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);

			Log.e("error", "设置了重复闹钟");
		} else {
			Log.e("error", "设置了单次闹钟");
			if (calendar.getTimeInMillis() <= Calendar.getInstance()
					.getTimeInMillis()) {// 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
				// Adds one day in milliseconds (24*60*60*1000 = 86,400,000), e.g. 07:00 requested
				// at 08:00 fires at 07:00 tomorrow.
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
						+ 24 * 60 * 60 * 1000, sender);

			} else {
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						sender);
			}

		}
	}

	/**
	 * 设置闹钟时间（一次）
	 * 
	 * @param context
	 * @param time
	 * @param planId
	 */
	public static void setOnceClock(Context context, long time, int planId) {
		Intent intent = new Intent("COM.MY.BANGLE.ALARM");
		Log.e("error", "planId==" + planId);
		intent.putExtra("planId", planId);
		PendingIntent sender = PendingIntent.getBroadcast(context, planId,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Log.e("error", "设置了单次闹钟");
		// Unlike setClock, the time here is an absolute epoch-millisecond value from the caller; a
		// time not after now is pushed forward by one day.
		if (time <= Calendar.getInstance().getTimeInMillis()) {
			am.set(AlarmManager.RTC_WAKEUP, time + 24 * 60 * 60 * 1000, sender);
			Log.e("error", "设置的闹钟时间小于当前时间");

		} else {
			am.set(AlarmManager.RTC_WAKEUP, time, sender);
		}
	}

	/**
	 * 设置闹钟时间（重复）
	 * 
	 * @param context
	 * @param hour_of_day
	 * @param minute
	 * @param planId
	 */
	public static void setRepeatClock(Context context, int hour_of_day,
			int minute, int planId) {
		Intent intent = new Intent("COM.MY.BANGLE.ALARM");
		intent.putExtra("planId", planId);
		Log.e("error", "planId" + planId);
		PendingIntent sender = PendingIntent.getBroadcast(context, planId,
				intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour_of_day);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// This follows the same daily rule as setClock's repeating branch: the first trigger is
		// the next occurrence of the time, then one fires every AlarmManager.INTERVAL_DAY.
		if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, sender);
		Log.e("error", "设置了重复闹钟");
	}

	/**
	 * 取消指定时间的闹钟
	 * 
	 * @param context
	 * @param planId
	 */
	public static void cancleAlarmTime(Context context, int planId) {
		// No extra is added here because PendingIntent matching ignores extras, so the action plus
		// the planId request code are enough to find the alarm set above.
		Intent intent = new Intent("COM.MY.BANGLE.ALARM");
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(context, planId,
				intent, 0);
		am.cancel(sender);
		
	}
}

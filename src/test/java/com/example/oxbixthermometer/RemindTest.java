/*
 * Covers reminders. Two reminders picked with the date-time dialog on tab 2 of MainActivity must
 * become two list rows, two stored AlarmEntity records and two AlarmManager alarms carrying their
 * ids under "planId". Swiping one away removes all three traces; firing the other shows the alert
 * and vibrates until dismissed, and dismissing also removes it. Other tests check the ids given
 * out by AlaUtils.find after deletes, AlarmSet moving a past once alarm to the next day and
 * cancelling by id, and the receiver ignoring an unknown id while a cancel keeps the reminder.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.broadcast.AlarmReceiver;
import com.example.oxbixthermometer.entity.AlarmEntity;
import com.example.oxbixthermometer.utils.AlaUtils;
import com.example.oxbixthermometer.utils.AlarmSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The reminders tab, adding with the picker, swipe-delete and the alarm going off. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	/**
	 * JUnit makes a new instance per test, so these fields are fetched again for every test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records every alarm set or cancelled, so the tests can read the scheduled list.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Runs the main-looper tasks due within the next 100 ms of the fake clock, letting posted
	 * dialog and list work finish.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Tomorrow keeps the time in the future, so the once alarm is never moved a day ahead; seconds
	 * and milliseconds are zeroed so it equals the trigger time exactly.
	 */
	private static Calendar tomorrowAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		// Year, month and day are read back after add, so a month end has already rolled over, for
		// example Jan 31 becomes Feb 1.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/**
	 * Opens the picker from the title button, finds its dialog fragment by the tag
	 * "SlideDateTimePicker", sets the date and time and confirms.
	 */
	private static void pick(MainActivity main, Calendar when) {
		main.findViewById(R.id.ll_title_right).performClick();
		idle();
		View picker = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker")).getView();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(when.get(Calendar.YEAR),
				when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
		((TimePicker) picker.findViewById(R.id.timePicker)).setCurrentMinute(when.get(Calendar.MINUTE));
		picker.findViewById(R.id.okButton).performClick();
		idle();
	}

	/**
	 * Depth-first search for a TextView with exactly this text that is also shown, so a hidden
	 * delete button is not matched; gives null when none is found.
	 */
	private static TextView withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Moves from 20 px short of the right edge, past 120 px short of it, to x = 20 within 20 ms,
	 * along the row's middle.
	 */
	private static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, list.getWidth() - 120, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, y, 0));
	}

	/**
	 * Reads "planId" from the PendingIntent's saved intent; -1 when missing, which matches none of
	 * the stored ids.
	 */
	private static int planId(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent().getIntExtra("planId", -1);
	}

	@Test
	public void pickedReminderIsListedScheduledSwipeDeletedAndRingsUntilAcknowledged() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 2 is the reminders list, empty at first.
		main.setFragment(2);
		idle();
		ListView list = (ListView) main.findViewById(R.id.lv_kinsfolk);
		assertEquals(0, list.getCount());
		Calendar first = tomorrowAt(7, 45);
		Calendar second = tomorrowAt(8, 10);
		pick(main, first);
		pick(main, second);

		// getChildCount counts the rows actually laid out, so both reminders must be drawn.
		assertEquals(2, list.getChildCount());
		assertTrue(withText(list.getChildAt(0), "07:45") != null);
		assertTrue(withText(list.getChildAt(1), "08:10") != null);
		List<AlarmEntity> stored = AlaUtils.showClock();
		assertEquals(2, stored.size());
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The alarms' order is not assumed; each one is matched to its reminder through planId.
		for (ScheduledAlarm alarm : scheduled) {
			boolean isFirst = planId(alarm) == stored.get(0).getAlarmId();
			assertTrue(isFirst || planId(alarm) == stored.get(1).getAlarmId());
			assertEquals((isFirst ? first : second).getTimeInMillis(), alarm.getTriggerAtMs());
		}

		swipeLeft(list, list.getChildAt(0));
		// The delete text only matches once the swipe has made it visible.
		withText(list.getChildAt(0), "删除").performClick();
		idle();
		assertEquals(1, list.getCount());
		assertTrue(withText(list.getChildAt(0), "08:10") != null);
		assertEquals(1, AlaUtils.showClock().size());
		ScheduledAlarm left = alarms.getScheduledAlarms().get(0);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(stored.get(1).getAlarmId(), planId(left));

		// Sending the PendingIntent fires it as AlarmManager would at the trigger time.
		left.operation.send();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("体温已达预警值", shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(vibrator).isVibrating());
		// The negative button stops the vibration and removes the reminder from the list, the
		// store and AlarmManager.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(0, list.getCount());
		assertEquals(0, AlaUtils.showClock().size());
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void newReminderIdIsAboveEveryStoredKeyAfterDeletes() {
		// find gives -1 on an empty store, so find() + 1 hands out ids 0, 1 and 2 in turn.
		assertEquals(-1, AlaUtils.find());
		AlarmEntity[] saved = new AlarmEntity[3];
		for (int i = 0; i < 3; i++) {
			saved[i] = new AlarmEntity(AlaUtils.find() + 1, 9, i, "星期一", "");
			AlaUtils.saveClockToDB(saved[i]);
		}
		// After the two lower ids are deleted, find still reports the highest saved id, so the
		// next id, 3, stays above every stored key.
		AlaUtils.delAlarm(saved[0]);
		AlaUtils.delAlarm(saved[1]);
		assertEquals(saved[2].getId(), AlaUtils.find());
		assertTrue(AlaUtils.find() + 1 > saved[2].getAlarmId());
	}

	@Test
	public void onceAlarmAlreadyPastRingsTheNextDayAndCancelHitsOnlyItsId() {
		long now = System.currentTimeMillis();
		// A time one minute past is moved one day ahead, by 24 * 3600 * 1000 = 86,400,000 ms; the
		// future time is kept as given.
		AlarmSet.setOnceClock(app, now - 60000, 5);
		AlarmSet.setOnceClock(app, now + 60000, 6);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		for (ScheduledAlarm alarm : scheduled) {
			assertEquals(planId(alarm) == 5 ? now - 60000 + 24 * 3600 * 1000L : now + 60000, alarm.getTriggerAtMs());
		}
		// Cancelling id 5 leaves only the alarm with id 6.
		AlarmSet.cancleAlarmTime(app, 5);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(6, planId(alarms.getScheduledAlarms().get(0)));
	}

	@Test
	public void unknownAlarmShowsNothingAndBackKeepsTheReminderButStopsTheVibration() {
		AlarmEntity kept = new AlarmEntity(4, 9, 30, "星期一", "");
		AlaUtils.saveClockToDB(kept);
		// Id 9 was never stored, so no dialog appears and nothing vibrates.
		new AlarmReceiver().onReceive(app, new Intent("COM.MY.BANGLE.ALARM").putExtra("planId", 9));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(shadowOf(vibrator).isVibrating());

		new AlarmReceiver().onReceive(app, new Intent("COM.MY.BANGLE.ALARM").putExtra("planId", 4));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(vibrator).isVibrating());
		// cancel, as the back key does, stops the vibration but keeps the reminder in the store.
		dialog.cancel();
		idle();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(1, AlaUtils.showClock().size());
	}
}

/*
 * Drives the history screens end to end and in parts. The first test registers a user against
 * TestServer, adds a child and uploads six readings. MainActivity's tab 1 then lists the child, a
 * click opens HistoryActivity with one row per day, and a row's button opens
 * HistoryDetailsActivity with that day's chart. The other tests call the parsing and
 * chart-building methods directly on instances that were never started, or build the details
 * screen from a SerializableMap extra. Throughout, a day is a map from its date to a list of
 * one-entry maps, each from temperature text to time of day.
 */
package com.example.oxbixthermometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.oxbixthermometer.Accounts;
import com.example.oxbixthermometer.Async;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.TestServer;
import com.example.oxbixthermometer.adapter.DayTempAdapter;
import com.example.oxbixthermometer.bean.SerializableMap;
import com.example.oxbixthermometer.dto.UploadTempDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The history tab, a child's days and a day's chart. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@BeforeClass
	public static void server() {
		// Started once for the class, before any test; only the end-to-end test talks to it,
		// through OxBixNetEnginClient.
		TestServer.start();
	}

	private static int badge(View button) {
		// Returns the drawable resource id the background was created from, which is how a row's
		// or screen's temperature band is read.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void uploadedReadingsShowAsDaysNewestFirstAndADayOpensItsChart() throws Exception {
		final OxBixNetEnginClient client = new OxBixNetEnginClient();
		final String tel = "13912340012";
		Type userType = new TypeToken<Response<UserDTO>>() {
		}.getType();
		// A code is requested first so that TestServer.smsCode has one for this number to hand to
		// register.
		Accounts.call(userType, cb -> client.getVerificationCode(tel, cb));
		final String code = TestServer.smsCode(tel);
		final String token = Accounts.<UserDTO>call(userType,
				cb -> client.register(tel, code, "pass12", cb)).getResponse().getTokenKey();
		UserDTO user = Accounts.<UserDTO>call(userType,
				cb -> client.addChild(token, "小明", "3", "男", "95", cb)).getResponse();
		final String id = user.getTchilds().get(0).getId() + "";
		Type uploadType = new TypeToken<Response<UploadTempDTO>>() {
		}.getType();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Six readings over three days, given out of order: 12-31 at 21:40 and 23:05, 01-02 at
		// 08:30, 09:15 and 10:00, and 01-10 at 07:05.
		for (final String r : new String[] { "2024-01-02 09:15 38.6", "2023-12-31 21:40 36.8",
				"2024-01-10 07:05 39.2", "2024-01-02 08:30 37.2", "2023-12-31 23:05 37.1",
				"2024-01-02 10:00 37.8" }) {
			// Characters 0 to 15 are the local date and time, turned into epoch millis as text;
			// from character 17 on is the temperature.
			final String time = format.parse(r.substring(0, 16)).getTime() + "";
			// Status 3 is the success code here, as in the JSON that the parsing test feeds to
			// getDataForJson.
			assertEquals(3, Accounts.call(uploadType, cb -> client.uploadCashTemp(token, id, r.substring(17), time, cb)).getStatus());
		}
		// Saved before MainActivity is built; the list below waits for exactly this one child.
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), user);

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.setFragment(1);
		// The child list fills asynchronously, so the test polls until the view exists and holds
		// the one child.
		Async.until(() -> main.findViewById(R.id.lv_kinsfolk) != null
				&& ((ListView) main.findViewById(R.id.lv_kinsfolk)).getCount() == 1);
		ListView children = (ListView) main.findViewById(R.id.lv_kinsfolk);
		View child = children.getAdapter().getView(0, null, children);
		assertEquals("小明", text(child, R.id.tv_child_name));
		// The click only records an Intent; HistoryActivity is built from it on the next line.
		children.performItemClick(child, 0, 0);

		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("小明的体温记录", text(history.getWindow().getDecorView(), R.id.title_tv));
		final ListView days = (ListView) history.findViewById(R.id.pinnedListView);
		Async.until(() -> days.getCount() == 3);
		// Newest day first. Run time spans the day's earliest to latest reading, end temperature
		// is the latest reading's, and max is the highest. On 01-02 that gives 08:30 to 10:00, end
		// 37.8 at 10:00 and max 38.6 at 09:15. 01-10 has one reading, so both ends are 07:05.
		String[][] rows = { { "01-10", "07:05——07:05", "结束温度:39.2", "39.2" },
				{ "01-02", "08:30——10:00", "结束温度:37.8", "38.6" },
				{ "12-31", "21:40——23:05", "结束温度:37.1", "37.1" } };
		// Bands follow the max as checked in highestTemperaturePicksTheBand: 39.2 gives four, 38.6
		// three and 37.1 two.
		int[] badges = { R.drawable.test_wendu_four, R.drawable.test_wendu_three, R.drawable.test_wendu_two };
		View secondDay = null;
		for (int i = 0; i < 3; i++) {
			View row = days.getAdapter().getView(i, null, days);
			assertEquals(rows[i][0], text(row, R.id.tv_day));
			assertEquals(rows[i][1], text(row, R.id.tv_run_time));
			assertEquals(rows[i][2], text(row, R.id.tv_end_temp));
			assertEquals(rows[i][3], text(row, R.id.tv_max));
			assertEquals(badges[i], badge(row.findViewById(R.id.bt_wendu_a)));
			// the small curve draws the day's readings
			row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			row.layout(0, 0, 480, row.getMeasuredHeight());
			row.draw(new Canvas(Bitmap.createBitmap(480, row.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
			if (i == 1) {
				secondDay = row;
			}
		}

		// This is the 01-02 row's button; the details screen gets that day through the next
		// started Intent.
		secondDay.findViewById(R.id.ll_btn).performClick();
		HistoryDetailsActivity details = Robolectric.buildActivity(HistoryDetailsActivity.class,
				shadowOf(history).getNextStartedActivity()).setup().get();
		assertEquals("38.6℃", text(details.getWindow().getDecorView(), R.id.tv_max_temp));
		assertEquals(R.drawable.test_wendu_three, badge(details.findViewById(R.id.bt_wendu_a)));
		assertTrue(((android.view.ViewGroup) details.findViewById(R.id.ll_add_linkchat)).getChildAt(0) instanceof GraphicalView);
		// The series is in time order (08:30, 09:15, 10:00), though 09:15 was uploaded first.
		XYSeries series = details.initTempAndDate().getSeriesAt(0);
		assertEquals(3, series.getItemCount());
		assertEquals(37.2, series.getY(0), 1e-6);
		assertEquals(38.6, series.getY(1), 1e-6);
		assertEquals(37.8, series.getY(2), 1e-6);
	}

	@Test
	public void daysAreParsedNewestFirstAndBadEntriesLeftOut() {
		HistoryActivity history = new HistoryActivity();
		// The response maps each date to readings written "temperature,millis" and joined by ';'.
		// The keys come out of order, "x.y" is not a date, and "38.1,1.5" has a fractional time.
		List<Map<String, List<Map<String, String>>>> days = history.getDataForJson("{\"status\":3,\"response\":{"
				+ "\"2023-12-31\":\"36.8,1704055200000\",\"2024-02-01\":\"37.0,1706780400000;38.1,1.5\","
				+ "\"2024-01-30\":\"37.5,1706608800000\",\"x.y\":\"37.0,1\"}}");
		List<String> keys = new ArrayList<String>();
		for (Map<String, List<Map<String, String>>> day : days) {
			keys.addAll(day.keySet());
		}
		// Only the three real dates remain, newest first.
		assertEquals(Arrays.asList("2024-02-01", "2024-01-30", "2023-12-31"), keys);
		// the reading whose time is not whole millis is dropped
		assertEquals(1, days.get(0).get("2024-02-01").size());
		// The kept reading maps its temperature text to the local HH:mm of its millis.
		assertEquals(new SimpleDateFormat("HH:mm").format(1706780400000L),
				days.get(0).get("2024-02-01").get(0).get("37.0"));

		// A status other than 3, an empty response and text that is not JSON each give an empty
		// list rather than an exception.
		assertTrue(history.getDataForJson("{\"status\":2,\"msg\":\"no such child\",\"response\":null}").isEmpty());
		assertTrue(history.getDataForJson("{\"status\":3,\"response\":{}}").isEmpty());
		assertTrue(history.getDataForJson("not json").isEmpty());
	}

	/**
	 * Builds one day keyed 2024-01-02 from alternating temperature and time strings; an odd count
	 * throws on tempAndTime[i + 1].
	 */
	private static Map<String, List<Map<String, String>>> day(String... tempAndTime) {
		List<Map<String, String>> readings = new ArrayList<Map<String, String>>();
		for (int i = 0; i < tempAndTime.length; i += 2) {
			readings.add(Collections.singletonMap(tempAndTime[i], tempAndTime[i + 1]));
		}
		Map<String, List<Map<String, String>>> day = new HashMap<String, List<Map<String, String>>>();
		day.put("2024-01-02", readings);
		return day;
	}

	@Test
	public void chartPlacesReadingsByTimeOfDayAfterTheHourLabels() {
		HistoryDetailsActivity details = new HistoryDetailsActivity();
		Map<String, List<Map<String, String>>> day = day("37.2", "08:30", "37.4", "08:59", "37.6", "09:00", "38.0", "21:45");
		// These run on an activity that was never created, so the series comes only from what
		// getTemp and setxValue store.
		details.getTemp(day);
		details.setxValue(details.getStartTime(day));
		XYSeries series = details.initTempAndDate().getSeriesAt(0);
		// the label "h:00" sits at x = h + 1
		assertEquals(9.5, series.getX(0), 1e-6);
		assertEquals(9 + 59 / 60.0, series.getX(1), 1e-6);
		assertEquals(10.0, series.getX(2), 1e-6);
		assertEquals(22.75, series.getX(3), 1e-6);
		assertEquals(8.0, details.xMin, 1e-6);
		// With four readings no points are drawn; the single-reading day below turns them on.
		assertFalse(details.isShowPoint);

		HistoryDetailsActivity single = new HistoryDetailsActivity();
		single.getTemp(day("36.9", "23:10"));
		assertTrue(single.isShowPoint);
	}

	private static HistoryDetailsActivity details(Map<String, List<Map<String, String>>> day) {
		SerializableMap map = new SerializableMap();
		map.setMap(day);
		Bundle extras = new Bundle();
		extras.putSerializable("tempDao", map);
		// The day travels as a SerializableMap under the "tempDao" extra, the key
		// HistoryDetailsActivity reads it from in this test.
		return Robolectric.buildActivity(HistoryDetailsActivity.class, new Intent().putExtras(extras)).setup().get();
	}

	/** The texts the chart draws: the hour labels, then the rest. */
	private static String drawn(View chart) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		StringBuilder hours = new StringBuilder();
		// Text not ending in ":00" goes after the " |" marker, giving "hours | rest"; the tests
		// compare the hour run and keep the rest as a fixed tail.
		StringBuilder rest = new StringBuilder(" |");
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			String text = shadowOf(canvas).getDrawnTextEvent(i).text;
			(text.endsWith(":00") ? hours : rest).append(' ').append(text);
		}
		return hours.toString().trim() + rest;
	}

	private static void drag(View chart, float fromX, float toX, float down) {
		// Each call is one gesture: down, a halfway move, a final move and up, all sharing one
		// down time. down is the vertical offset from y 300.
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300 + down / 2, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, 300 + down, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 300 + down, 0));
	}

	@Test
	public void aDaysChartPansSidewaysWithinTheDay() {
		HistoryDetailsActivity details = details(day("36.8", "06:10", "37.5", "09:30", "38.2", "14:40"));
		View chart = ((ViewGroup) details.findViewById(R.id.ll_add_linkchat)).getChildAt(0);
		// A fixed 480 by 600 size lets the drags below map pixel distances to known hours.
		chart.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 600);
		// 380 px between the margins show 5 hours from the first reading's hour
		String first = drawn(chart);
		// The first reading is at 06:10, so x starts at 6, where label 5:00 sits, and the window
		// ends at 11 with 10:00.
		assertTrue(first, first.startsWith("5:00 6:00 7:00 8:00 9:00 10:00 |"));
		// The tail from '|' holds the other drawn text, which panning must leave unchanged.
		String others = first.substring(first.indexOf('|'));

		// the content follows the finger: 380 px to the left shows 5 hours later, 14:40 among them
		drag(chart, 400, 20, 0);
		assertEquals("10:00 11:00 12:00 13:00 14:00 15:00 " + others, drawn(chart));
		// a vertical drag moves nothing
		drag(chart, 200, 200, 250);
		assertEquals("10:00 11:00 12:00 13:00 14:00 15:00 " + others, drawn(chart));
		// the window stops at the pan limits, 0 and 26, keeping its width
		for (int i = 0; i < 4; i++) {
			drag(chart, 400, 20, 0);
		}
		assertEquals("20:00 21:00 22:00 23:00 24:00 " + others, drawn(chart));
		// Six drags right overshoot the start; held at 0, the window shows x 0 to 5, labels 0:00
		// to 4:00.
		for (int i = 0; i < 6; i++) {
			drag(chart, 20, 400, 0);
		}
		assertEquals("0:00 1:00 2:00 3:00 4:00 " + others, drawn(chart));
	}

	@Test
	public void highestTemperaturePicksTheBand() {
		// Each pair sits just below and exactly at the 37.0, 38.0 and 39.0 limits.
		String[] temps = { "36.9", "37.0", "37.9", "38.0", "38.9", "39.0" };
		int[] bands = { R.drawable.test_wendu_one, R.drawable.test_wendu_two, R.drawable.test_wendu_two,
				R.drawable.test_wendu_three, R.drawable.test_wendu_three, R.drawable.test_wendu_four };
		for (int i = 0; i < temps.length; i++) {
			List<Map<String, List<Map<String, String>>>> list = new ArrayList<Map<String, List<Map<String, String>>>>();
			// The middle reading is always the highest, since 36.0 and 35.5 are below every value
			// tried.
			list.add(day("36.0", "08:00", temps[i], "09:00", "35.5", "10:00"));
			DayTempAdapter adapter = new DayTempAdapter(RuntimeEnvironment.getApplication(), list, null);
			View row = adapter.getView(0, null, null);
			assertEquals(temps[i], text(row, R.id.tv_max));
			// The temperature is the failure message, so a wrong band names its value.
			assertEquals(temps[i], bands[i], badge(row.findViewById(R.id.bt_wendu_a)));

			HistoryDetailsActivity details = details(list.get(0));
			assertEquals(temps[i] + "℃", text(details.getWindow().getDecorView(), R.id.tv_max_temp));
			assertEquals(temps[i], bands[i], badge(details.findViewById(R.id.bt_wendu_a)));
		}
	}
}

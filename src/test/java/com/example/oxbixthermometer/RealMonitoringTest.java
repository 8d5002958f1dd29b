/*
 * Checks the monitoring screen for a child chosen from the children list. A reading uploaded ten
 * minutes ago is shown with a warning and its time, and a fresh one hides the warning and shows
 * the plain current-temperature label. A second test feeds raw replies to getDataForJson. As
 * asserted, status 2 and a reading with no time both give null, while "value,time" gives the value
 * and getTime then reports the current minute.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.RealMonitoringActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.view.DisplayView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Real-time monitoring of a chosen child's last temperature. */
@RunWith(RobolectricTestRunner.class)
public class RealMonitoringTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void chosenChildsLastReadingShowsAndAStaleOneIsFlagged() throws Exception {
		final UserDTO user = Accounts.registerAndStore();
		final String id = Accounts.call(cb -> Accounts.client.addChild(user.getTokenKey(), "Tom", "3", "男", "95", cb))
				.getResponse().getTchilds().get(0).getId() + "";
		// 10 * 60000 ms is ten minutes before now; the time is uploaded as a decimal string of
		// milliseconds.
		final long old = System.currentTimeMillis() - 10 * 60000;
		Accounts.call(cb -> Accounts.client.uploadCashTemp(user.getTokenKey(), id, "38.2", old + "", cb));
		// Clearing this static field makes the screen start with no chosen child.
		Constant.childDto = null;
		ActivityController<RealMonitoringActivity> controller = Robolectric.buildActivity(RealMonitoringActivity.class).setup();
		final Activity monitor = controller.get();

		// rl_person opens the children list, which loads asynchronously.
		Activity person = Screens.open(monitor, R.id.rl_person);
		final ListView children = (ListView) person.findViewById(R.id.lv_kinsfolk);
		Async.until(() -> children.getCount() == 1);
		children.performItemClick(children.getChildAt(0), 0, 0);
		// Choosing a row finishes the list screen. No result is handed back, yet pause and resume
		// alone make the monitor show Tom.
		assertEquals(true, person.isFinishing());
		controller.pause().resume();
		assertEquals("Tom", text(monitor, R.id.tv_person));
		final DisplayView dial = (DisplayView) monitor.findViewById(R.id.td_view);
		// Exact float equality holds because the shown value is compared with the same float
		// literal that was uploaded.
		Async.until(() -> dial.getWenduValue() == 38.2f);
		assertEquals(View.VISIBLE, monitor.findViewById(R.id.tv_state).getVisibility());
		// The expected text keeps its two inner spaces and its trailing space exactly.
		assertEquals("Tom  当前未测温! ", text(monitor, R.id.tv_state));
		// The old reading's time is shown to the minute, in the default time zone.
		assertEquals("显示体温时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(old)), text(monitor, R.id.tv_test));

		// A reading stamped with the current time replaces the stale one, so the warning
		// disappears.
		Accounts.call(cb -> Accounts.client.uploadCashTemp(user.getTokenKey(), id, "36.6", System.currentTimeMillis() + "", cb));
		controller.pause().resume();
		Async.until(() -> dial.getWenduValue() == 36.6f);
		assertEquals(View.GONE, monitor.findViewById(R.id.tv_state).getVisibility());
		assertEquals("当前温度", text(monitor, R.id.tv_test));
	}

	@Test
	public void replyWithoutAReadingIsDroppedAndADottedTimeMeansNow() throws Exception {
		// The activity is built without setup, so no lifecycle runs; only its parsing methods are
		// used.
		RealMonitoringActivity monitor = Robolectric.buildActivity(RealMonitoringActivity.class).get();
		assertNull(monitor.getDataForJson("{\"status\":2,\"msg\":\"no reading\",\"response\":null}"));
		assertNull(monitor.getDataForJson("{\"status\":3,\"msg\":\"ok\",\"response\":\"36.8\"}"));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		// Here a time written with a dot and exponent counts as now: getTime gives the current
		// minute in the same pattern.
		assertEquals("36.8", monitor.getDataForJson("{\"status\":3,\"msg\":\"ok\",\"response\":\"36.8,1.5E12\"}"));
		assertEquals(now, monitor.getTime());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

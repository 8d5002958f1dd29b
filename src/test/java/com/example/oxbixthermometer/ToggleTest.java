/*
 * Checks the two toggles on the fourth tab of MainActivity. Without a connection, both refuse with
 * a toast and stay off. Once the service is connected to a Thermometer, the alarm toggle sets the
 * static flag and the stored choice, and each press of the find toggle writes a frame to the
 * device. Finally, a new LoginActivity must read the stored alarm choice back, and the tab must
 * show it again when it resumes.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabWidget;
import android.widget.ToggleButton;

import com.example.oxbixthermometer.activity.LoginActivity;
import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.utils.ShardPreUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The toggles on the my tab (MyFragment): the alarm and finding the thermometer. */
@RunWith(RobolectricTestRunner.class)
public class ToggleTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@After
	public void calm() {
		// Resets shared statics that other tests read.
		Constant.temp_amarm = false;
		BluStaValue.deviceConnctState = false;
	}

	@Test
	public void togglesNeedTheThermometerAlarmIsRememberedFindWritesFff4() {
		// Starts disconnected so that the first presses take the not-connected path.
		BluStaValue.deviceConnctState = false;
		Thermometer thermometer = new Thermometer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
		// Index 3 is the my tab; idling lets its fragment build before its views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ToggleButton alarm = main.findViewById(R.id.tb_lose);
		ToggleButton find = main.findViewById(R.id.tb_find_blu);

		alarm.performClick();
		assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
		// All three must stay off: the button, the static flag and the stored choice.
		assertFalse(alarm.isChecked() || Constant.temp_amarm || ShardPreUtils.readAmarm(main));
		// Cleared so that the next toast read cannot return the alarm toggle's toast.
		ShadowToast.reset();
		find.performClick();
		assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isChecked());

		// Connects straight through the service rather than the dial; the idle delivers the
		// connection answer.
		OxbixApplication.getmBluetoothLeService().connect(Thermometer.ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		alarm.performClick();
		assertTrue(alarm.isChecked() && Constant.temp_amarm && ShardPreUtils.readAmarm(main));
		find.performClick();
		// Each press writes a fixed five-byte frame, and the second press writes a different one,
		// so find switches between two states.
		assertArrayEquals(new byte[] { -5, 2, 1, -2, -3 }, thermometer.written());
		find.performClick();
		assertArrayEquals(new byte[] { -5, 2, 0, -16, -3 }, thermometer.written());

		// remembered: the next start reads it back, and the tab shows it
		Constant.temp_amarm = false;
		// A fresh LoginActivity must load the stored choice into Constant.temp_amarm, which was
		// cleared just above.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertTrue(Constant.temp_amarm);
		// Pausing and resuming makes the tab read the choice into its toggle again.
		controller.pause().resume();
		assertTrue(alarm.isChecked());
	}
}

/*
 * Tests BluetoothLeService as the application binds it. Each test first connects the service to a
 * fresh Thermometer in connect(), then feeds frames, signal readings or a disconnect. It checks
 * the shared statics in BluStaValue and Constant together with the broadcasts sent. broadcasts()
 * drains the recorded intents on each call, so every assertion sees only the actions caused since
 * the previous call. The statics are reset before and after each test because other tests read
 * them too.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.os.Looper;

import com.example.oxbixthermometer.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The link to the thermometer (BluetoothLeService), as the app binds it. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerLinkTest {

	private Thermometer thermometer;

	@Before
	public void connect() {
		// Cleared so that the first assertion proves this connect set the flag; a limit of 100
		// keeps readings from alarming until a test lowers it.
		BluStaValue.deviceConnctState = false;
		Constant.temp_amarm = false;
		Constant.limit_Temperature = 100.0f;
		thermometer = new Thermometer();
		// Lets pending main-looper work run before the service is used.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(OxbixApplication.getmBluetoothLeService().connect(Thermometer.ADDRESS));
		// Delivers the connection answer that Thermometer posted with zero delay, along with the
		// work that follows it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void calm() {
		Constant.temp_amarm = false;
		BluStaValue.deviceConnctState = false;
	}

	/** The actions broadcast since the last call. */
	private static List<String> broadcasts() {
		Application app = RuntimeEnvironment.getApplication();
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		// Cleared after reading, so the next call returns only new actions.
		shadowOf(app).clearBroadcastIntents();
		return actions;
	}

	@Test
	public void framesBecomeReadingsAndAlarms() {
		assertTrue(BluStaValue.deviceConnctState);
		assertTrue(broadcasts().contains(BluStaValue.ACTION_CONNECT));
		// notifications on fff3 were switched on at the device
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, thermometer.written());

		// 36 and 5 give 36.5; under the limit of 100, only the temperature broadcast goes out.
		thermometer.send(36, 5, false);
		assertEquals(36.5f, BluStaValue.tmp, 0.001f);
		assertEquals(List.of(BluStaValue.ACTION_TEMPERATURE), broadcasts());

		// At a limit of 38.0, a reading of exactly 38.0 raises no alarm but 38.1 does, so the
		// alarm needs a reading above the limit.
		Constant.limit_Temperature = 38.0f;
		thermometer.send(38, 0, false);
		assertEquals(List.of(BluStaValue.ACTION_TEMPERATURE), broadcasts());
		thermometer.send(38, 1, false);
		assertEquals(38.1f, BluStaValue.tmp, 0.001f);
		assertEquals(List.of(BluStaValue.ACTION_TEMPERATURE, Constant.ACTION_TEMP_AMARM), broadcasts());

		// The low-power flag adds the power broadcast; there is no alarm, since 36.2 is under
		// 38.0.
		thermometer.send(36, 2, true);
		assertEquals(List.of(BluStaValue.ACTION_TEMPERATURE, Constant.ACTION_POWER), broadcasts());

		// a frame that is not 7 bytes long is no reading
		thermometer.send(new byte[] { (byte) 0xFE, 0x06, 40, 0, 0, (byte) 0xBB });
		// The six-byte frame leaves the last reading, 36.2, in place and broadcasts nothing.
		assertEquals(36.2f, BluStaValue.tmp, 0.001f);
		assertEquals(List.of(), broadcasts());

		// A disconnect clears the connected flag and broadcasts exactly once.
		thermometer.leave();
		assertFalse(BluStaValue.deviceConnctState);
		assertEquals(List.of(BluStaValue.ACTION_DISCONNECT), broadcasts());
	}

	@Test
	public void weakSignalRaisesTheDistanceAlarmOnlyWhilePolled() throws Exception {
		// Drains the broadcasts sent at connect time.
		broadcasts();
		thermometer.rssi(-95);
		// Waits longer than one 2-second poll period while the alarm is off; a weak -95 dBm signal
		// still brings no distance alarm.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(broadcasts().contains(Constant.ACTION_DISTANCE_AMARM));

		// the alarm toggle on: the service polls the RSSI every 2 s
		Constant.temp_amarm = true;
		final List<String> seen = new ArrayList<String>();
		Async.until(() -> {
			seen.addAll(broadcasts());
			return seen.contains(Constant.ACTION_DISTANCE_AMARM);
		});
		// Turned off again so that no poll adds broadcasts while the direct reads below are
		// checked.
		Constant.temp_amarm = false;

		// -90 dBm is the edge
		thermometer.rssi(-89);
		// Each read reports the set value to the app's callback: -89 raises nothing and -90 raises
		// the alarm, so the alarm fires at -90 dBm or weaker.
		thermometer.gatt().readRemoteRssi();
		assertEquals(List.of(), broadcasts());
		thermometer.rssi(-90);
		thermometer.gatt().readRemoteRssi();
		assertEquals(List.of(Constant.ACTION_DISTANCE_AMARM), broadcasts());
		thermometer.rssi(-50);
	}

	@Test
	public void thePollStopsAtUnbindAndStartsAgainAtTheNextBind() throws Exception {
		BluetoothLeService service = OxbixApplication.getmBluetoothLeService();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
		// The count from Async.threads before unbinding; unbinding must end one thread, and
		// binding must restore the count at once.
		long bound = Async.threads(BluetoothLeService.class);
		service.onUnbind(intent);
		// The poll ends asynchronously, so the count is polled until it drops.
		Async.until(() -> Async.threads(BluetoothLeService.class) == bound - 1);
		service.onBind(intent);
		assertEquals(bound, Async.threads(BluetoothLeService.class));
	}
}

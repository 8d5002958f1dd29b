/*
 * Builds a BLE peripheral out of Robolectric's Bluetooth shadows for the tests to drive. The
 * constructor enables the adapter, names the remote device and installs a GATT interceptor. That
 * interceptor captures the app's GATT, exposes the service and reports the connection after a
 * delay. advertise feeds running LE scans, and send pushes frames straight into the app's GATT
 * callback. send, rssi, leave, written and gatt work on the captured GATT, so they need a connect
 * first. drawn renders a view onto a recording canvas and returns what was drawn as a string for
 * assertions.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import org.robolectric.shadows.ShadowCanvas;

/**
 * Plays the thermometer, with Robolectric's Bluetooth shadows as its host: it advertises as
 * "BabySit" to every LE scan running, offers service fff0 (fff3 notifies through descriptor 2902,
 * fff4 takes writes), answers a connect once the app holds its GATT, and sends 7-byte frames on
 * fff3 (byte 2 whole degrees, byte 3 tenths, byte 5 0xBB for low power).
 */
public class Thermometer {

	public static final String ADDRESS = "0C:B2:B7:3A:11:20";
	/**
	 * The Bluetooth base UUID suffix; each short UUID below is prefixed with 0000 and its 16-bit
	 * form.
	 */
	private static final String BASE = "-0000-1000-8000-00805f9b34fb";

	public final BluetoothDevice device;
	/**
	 * Kept as a field because send must set its value and pass this same object to the callback.
	 */
	private final BluetoothGattCharacteristic fff3 = new BluetoothGattCharacteristic(
			UUID.fromString("0000fff3" + BASE), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	/**
	 * Null until the app connects, so every method that uses it needs a connect first.
	 */
	private BluetoothGatt gatt;
	/** How long, in ms, the device takes to answer a connect. */
	private long answersAfter;

	public Thermometer() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Enabled so that the app sees Bluetooth as on and can scan.
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("BabySit");
		final BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0" + BASE),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		fff3.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902" + BASE),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(fff3);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff4" + BASE),
				BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0));
		// Runs when the app calls connectGatt on this device, receiving the GATT that the app is
		// about to get back.
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			shadowOf(g).addDiscoverableService(service);
			// Allows the app's request for notifications on fff3 to succeed.
			shadowOf(g).allowCharacteristicNotification(fff3);
			// a radio answers later: once connectGatt has returned the GATT to the app
			new Handler(Looper.getMainLooper()).postDelayed(() -> shadowOf(g).notifyConnection(ADDRESS), answersAfter);
		});
	}

	/** Answers every LE scan now running, as the device's advertisement does. */
	public void advertise() {
		// The list is copied first because a scan callback may stop its scan and change the
		// shadow's list during the loop.
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			// -60 is the signal strength in dBm that each scan callback receives.
			scan.onLeScan(device, -60, new byte[] { 2, 1, 6 });
		}
	}

	/**
	 * Taps the idle dial and lets it find the device, which answers the connect only after the
	 * scan's ten seconds: the dial shows the search, then the connecting until the answer.
	 */
	public void connectLate(View dial) {
		// 10500 ms is past the ten-second scan, so the answer lands between the two idles below:
		// still connecting at 10 s, answered by 11 s.
		answersAfter = 10500;
		dial.performClick();
		assertTrue(drawn(dial).startsWith("设备搜索中..."));
		advertise();
		assertTrue(drawn(dial).startsWith("连接中..."));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(drawn(dial).startsWith("连接中..."));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Notifies a frame on fff3. */
	public void send(int degrees, int tenths, boolean lowPower) {
		// For example, send(36, 5, false) puts 36 in byte 2 and 5 in byte 3, which the app reads
		// as 36.5.
		send(new byte[] { (byte) 0xFE, 0x07, (byte) degrees, (byte) tenths, 0, (byte) (lowPower ? 0xBB : 0xAA), 0 });
	}

	public void send(byte[] frame) {
		fff3.setValue(frame);
		// Calls the app's callback directly on the calling thread, as if the notification had
		// arrived.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, fff3, frame);
	}

	/** The signal strength the next RSSI read reports. */
	public void rssi(int dbm) {
		// Takes effect only when the app next calls readRemoteRssi.
		shadowOf(gatt).setRssi(dbm);
	}

	/** The device goes out of range or off. */
	public void leave() {
		// Reports a disconnect to the app's callback.
		shadowOf(gatt).notifyDisconnection(ADDRESS);
	}

	public BluetoothGatt gatt() {
		return gatt;
	}

	/** The last bytes the app wrote to the device (a descriptor or a characteristic). */
	public byte[] written() {
		// Only the last write counts, so a later characteristic write hides an earlier descriptor
		// write.
		return shadowOf(gatt).getLatestWrittenBytes();
	}

	/** What a dial view draws: its texts and, in order, the sizes of its bitmaps. */
	public static String drawn(View dial) {
		// A Robolectric canvas records the calls made on it, so the 480 by 480 bitmap only gives
		// the dial a surface to draw on.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
		dial.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.append(shadow.getDrawnTextEvent(i).text);
		}
		// The texts come first, joined without separators, then the shadow's description, which
		// lists the drawn bitmaps; callers match prefixes and substrings of this.
		return texts + " | " + shadow.getDescription();
	}
}

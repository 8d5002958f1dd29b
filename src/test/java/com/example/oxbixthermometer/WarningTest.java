/*
 * Checks the alarm path. A reading from the simulated Thermometer, or an app broadcast, should
 * show an AlertDialog with a fixed message and record one start of MusicService. That service,
 * built directly, plays the raw music resource. Before each test the three Constant dialog fields
 * are set true and recorded service starts are cleared, so each test begins from the same state.
 * warning() drains the main looper and reads the newest dialog still showing. soundStarted()
 * consumes the recorded starts, so each check sees only the starts made since the previous one.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.example.oxbixthermometer.service.MusicService;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The warnings (MySelfReceiver) and the alarm sound (MusicService). */
@RunWith(RobolectricTestRunner.class)
public class WarningTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void flags() {
		Constant.dialog_temp_amarm = true;
		Constant.dialog_distance = true;
		Constant.dialog_power = true;
		// Starts left over from an earlier test would otherwise make this test's first
		// soundStarted() see two Intents and fail.
		shadowOf(app).clearStartedServices();
	}

	private String warning() {
		// Broadcasts and posted work run on the main looper, so it is drained before the dialog is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed or cancelled dialog is no longer showing and counts as no warning, so null
		// covers both that case and no dialog at all.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	private boolean soundStarted() {
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// Clearing here means a second call with no new start in between returns false.
		shadowOf(app).clearStartedServices();
		// Only exactly one start passes, so two starts for one event fail the check as well.
		return started.size() == 1 && MusicService.class.getName().equals(started.get(0).getComponent().getClassName());
	}

	@Test
	public void feverFromTheThermometerWarnsAndSoundsTheAlarm() {
		Thermometer thermometer = new Thermometer();
		shadowOf(Looper.getMainLooper()).idle();
		OxbixApplication.getmBluetoothLeService().connect(Thermometer.ADDRESS);
		// Runs what construction and connect queued on the main looper before any reading is sent.
		shadowOf(Looper.getMainLooper()).idle();
		Constant.limit_Temperature = 38.0f;
		// The temperature warning needs this flag on, as the second test shows by turning it off.
		SharePreferenceUser.saveSharWarn(app, true);

		thermometer.send(38, 5, false);
		assertEquals("温度超过警戒温度！", warning());
		assertTrue(soundStarted());

		// the sound: res/raw/music, played
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
				+ "/" + R.raw.music), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects every MediaPlayer created from here on, so the asserts can check that the
		// service made exactly one, from R.raw.music, and started it.
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The start recorded above is only an Intent and ran no service code, so the service is
		// built and started here by hand.
		Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		assertEquals(1, players.size());
		assertEquals(R.raw.music, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isPlaying());

		// "got it" turns the temperature warning off
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(warning());
		// The click also clears the warn flag, which is why the next reading gives neither a
		// dialog nor a sound.
		assertFalse(SharePreferenceUser.getShareWarn(app));
		thermometer.send(39, 0, false);
		assertNull(warning());
		assertFalse(soundStarted());

		// after "got it" the low-power warning shows again at the next low-power frame
		thermometer.send(36, 5, true);
		assertEquals("您的设备电量不足，请及时更换电池！", warning());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(warning());
		// Forgets the dismissed dialog, so the message below can only come from a dialog made for
		// the next frame.
		ShadowAlertDialog.reset();
		thermometer.send(36, 5, true);
		assertEquals("您的设备电量不足，请及时更换电池！", warning());
		thermometer.leave();
	}

	@Test
	public void eachWarningShowsOnceUntilCancelledAndAlwaysSounds() {
		app.sendBroadcast(new Intent(Constant.ACTION_DISTANCE_AMARM));
		assertEquals("设备已离开安全距离！", warning());
		assertTrue(soundStarted());
		AlertDialog distance = ShadowAlertDialog.getLatestAlertDialog();
		app.sendBroadcast(new Intent(Constant.ACTION_DISTANCE_AMARM));
		warning();
		// The same object is still the latest, so the repeated broadcast built no second dialog,
		// though the alarm sounded again.
		assertEquals(distance, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(soundStarted());

		app.sendBroadcast(new Intent(Constant.ACTION_POWER));
		assertEquals("您的设备电量不足，请及时更换电池！", warning());
		assertTrue(soundStarted());

		// a cancelled warning may show again
		distance.cancel();
		app.sendBroadcast(new Intent(Constant.ACTION_DISTANCE_AMARM));
		assertEquals("设备已离开安全距离！", warning());
		assertTrue(distance != ShadowAlertDialog.getLatestAlertDialog() && soundStarted());

		// the temperature warning only while the warn flag is on
		SharePreferenceUser.saveSharWarn(app, false);
		app.sendBroadcast(new Intent(Constant.ACTION_TEMP_AMARM));
		// The distance dialog is still the newest one showing, so no temperature dialog was made.
		assertEquals("设备已离开安全距离！", warning());
		assertFalse(soundStarted());
	}
}

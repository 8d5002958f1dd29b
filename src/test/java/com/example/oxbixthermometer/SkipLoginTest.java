/*
 * Checks that skipping login clears any stored member and opens the temperature test screen, and
 * that measuring works there without an account. A user is stored first so that the clearing can
 * be seen. The dial is then taken through a late connect with Thermometer and fed one frame, and
 * what it draws is read back. Finally, a button in the dial's dialog closes the dialog and changes
 * what the dial draws.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.example.oxbixthermometer.activity.LoginActivity;
import com.example.oxbixthermometer.activity.TempTestActivity;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Skip the login to the temperature test screen (TempTestActivity). */
@RunWith(RobolectricTestRunner.class)
public class SkipLoginTest {

	@BeforeClass
	public static void server() {
		// TestServer.start returns at once after the first call in this JVM, so every test class
		// can call it safely.
		TestServer.start();
	}

	@Test
	public void skippingLoginForgetsTheUserAndMeasuresWithoutAccount() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The member is stored beforehand so the assertNull below proves that skipping removed it.
		SharePreferenceUser.saveShareMember(context, Accounts.newUser());
		// A static flag that an earlier test may have left set; the dial must start from the
		// disconnected state.
		BluStaValue.deviceConnctState = false;
		// Created before the activities so that the adapter is enabled and the GATT interceptor is
		// installed before the dial scans.
		Thermometer thermometer = new Thermometer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_jump_login).performClick();
		assertNull(SharePreferenceUser.readShareMember(context));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TempTestActivity.class.getName(), next.getComponent().getClassName());

		TempTestActivity test = Robolectric.buildActivity(TempTestActivity.class, next).setup().get();
		RadioGroup dots = test.findViewById(R.id.radio_group);
		// The page dots are filled asynchronously, so the wait for two children lets the screen
		// finish building before the dial is used.
		Async.until(() -> dots.getChildCount() == 2);

		View dial = test.findViewById(R.id.td_view);
		thermometer.connectLate(dial);
		// 39 whole degrees and 2 tenths at normal power, which the dial must draw as 39.2 together
		// with the drawable named in the assertion.
		thermometer.send(39, 2, false);
		// Lets the reading reach the dial through the main looper before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		String drawn = Thermometer.drawn(dial);
		// The whole drawing record is the failure message, so a mismatch shows what was drawn
		// instead.
		assertTrue(drawn, drawn.startsWith("39.2℃") && drawn.contains("drawable/test_wendu_four"));

		dial.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_accounts_config).performClick();
		// Runs the dismissal and the redraw that the dialog button queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(Thermometer.drawn(dial).startsWith("点击连接"));
	}
}

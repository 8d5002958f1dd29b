/*
 * Runs MainActivity with the home tab showing, against TestServer and the Thermometer helper. The
 * first test follows the ad carousel from loading to an ad tap, then the child chosen in
 * PersonActivity, then connecting the dial, reading from it and disconnecting, and finally checks
 * that the carousel timer stops once the activity is destroyed. The other tests cover a scan that
 * finds nothing within ten seconds, and a thermometer that leaves while another tab is showing.
 * The main looper is advanced by hand throughout, and each test relies on the static BluStaValue
 * state being set first.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.activity.PersonActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.fragment.HomeFragment;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab of the main screen (HomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void homeShowsAdsChildAndLiveReading() throws Exception {
		// Stores a user with two children; Leo is the one at index 1 in the child list.
		UserDTO user = Accounts.newUser("Mia", "Leo");
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), user);
		BluStaValue.deviceConnctState = false;
		Thermometer thermometer = new Thermometer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Gallery gallery = main.findViewById(R.id.gallery_adv_show);
		RadioGroup dots = main.findViewById(R.id.radio_group);
		View dial = main.findViewById(R.id.td_view);

		// the ads of user/turn, their images from /imgSrc/, a dot each, and the carousel turns
		Async.until(() -> dots.getChildCount() == 2 && gallery.getChildCount() > 0
				&& ((ImageView) gallery.getChildAt(0).findViewById(R.id.im_show_gallery)).getDrawable()
						.getIntrinsicWidth() == 720);
		// The carousel moves to position 1 on its own, and the radio ids match the positions, so
		// dot 1 is checked.
		Async.until(() -> gallery.getSelectedItemPosition() == 1);
		assertEquals(1, dots.getCheckedRadioButtonId());
		// the endless gallery: position 3 of 2 ads is the second
		gallery.performItemClick(gallery.getSelectedView(), 3, gallery.getItemIdAtPosition(3));
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://www.example.com/ad2", ad.getDataString());

		// the child row: the choice made in the child list shows on return
		main.findViewById(R.id.rl_person).performClick();
		Intent choose = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), choose.getComponent().getClassName());
		// The main screen is paused while the child list is in front and resumed afterwards, so
		// the row is shown again with the new choice.
		controller.pause();
		PersonActivity person = Robolectric.buildActivity(PersonActivity.class, choose).setup().get();
		ListView children = person.findViewById(R.id.lv_kinsfolk);
		Async.until(() -> children.getAdapter().getCount() == 2);
		shadowOf(children).performItemClick(1);
		assertTrue(person.isFinishing());
		controller.resume();
		assertEquals("Leo", ((TextView) main.findViewById(R.id.tv_person)).getText().toString());

		// the dial: scan, find, connect, read; found in the scan's ten seconds, the device still
		// shows as connecting after them until it answers
		assertTrue(Thermometer.drawn(dial).startsWith("点击连接"));
		thermometer.connectLate(dial);
		// The reading is sent as 37 and 6, which the dial shows as 37.6℃; that falls in band two,
		// as in DialTest.
		thermometer.send(37, 6, false);
		shadowOf(Looper.getMainLooper()).idle();
		String drawn = Thermometer.drawn(dial);
		assertTrue(drawn, drawn.startsWith("37.6℃") && drawn.contains("drawable/test_wendu_two"));

		// a tap while connected offers to disconnect; confirming does
		dial.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_accounts_config).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Thermometer.drawn(dial).startsWith("点击连接"));
		// Both the shared flag and the shadow GATT connection must be down after confirming.
		assertTrue(!BluStaValue.deviceConnctState && !shadowOf(thermometer.gatt()).isConnected());

		// leaving the main screen stops the carousel's timer
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		// The carousel's timer runs in real time, so the test sleeps for real and then checks that
		// position has not moved.
		controller.pause().stop().destroy();
		int at = home.position;
		Thread.sleep(2500);
		assertEquals(at, home.position);
	}

	@Test
	public void noThermometerWithinTenSecondsEndsTheScan() {
		new Thermometer();
		// The Thermometer exists but is never told to advertise, so the scan that the tap starts
		// can find nothing.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View dial = main.findViewById(R.id.td_view);
		dial.performClick();
		assertEquals(1, shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
		// Ten seconds of looper time fire the scan timeout, which shows the toast, stops the one
		// registered LE scan and returns the dial to idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("未搜索到该设备", ShadowToast.getTextOfLatestToast());
		assertTrue(Thermometer.drawn(dial).startsWith("点击连接"));
		assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void aThermometerLeavingWhileAnotherTabShowsLeavesTheDialIdle() throws Exception {
		Accounts.registerAndStore();
		BluStaValue.deviceConnctState = false;
		Thermometer thermometer = new Thermometer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentTabHost tabs = main.findViewById(R.id.tabhost);
		main.findViewById(R.id.td_view).performClick();
		thermometer.advertise();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BluStaValue.deviceConnctState);

		// on the 我的 tab past the scan's ten seconds, the thermometer goes away
		tabs.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		thermometer.leave();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Thermometer.drawn(main.findViewById(R.id.td_view)).startsWith("点击连接"));
	}
}

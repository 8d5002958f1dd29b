/*
 * Covers MainActivity's shell: the Bluetooth enable request, the four tabs and their fragments,
 * the default child created for a user without children, and the two-press Back exit. The shared
 * user record and the Bluetooth adapter's enabled state are set before each activity is built, and
 * the main looper is advanced by hand for the delayed checks.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.fragment.HistoryFragment;
import com.example.oxbixthermometer.fragment.HomeFragment;
import com.example.oxbixthermometer.fragment.MyFragment;
import com.example.oxbixthermometer.fragment.RemindFragment;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.Permission;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void tabsSwitchFragmentsChildlessUserGetsDefaultChildBluetoothOffIsAsked() throws Exception {
		// a user whose child list came back null
		JsonObject json = new Gson().toJsonTree(Accounts.newUser()).getAsJsonObject();
		// Removing the key makes Gson leave the child list null, which is the case under test.
		json.remove("tchilds");
		UserDTO user = new Gson().fromJson(json, UserDTO.class);
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), user);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Bluetooth check runs only after the main looper has advanced, so 10 ms of looper
		// time are run before the request is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());

		TabWidget tabs = main.findViewById(android.R.id.tabs);
		assertEquals(4, tabs.getTabCount());
		int[] titles = { R.string.home_page_text, R.string.history_text, R.string.remind_text, R.string.my_text };
		int[] icons = { R.drawable.tab_one_btn, R.drawable.tab_two_btn, R.drawable.tab_three_btn,
				R.drawable.tab_four_btn };
		Class<?>[] fragments = { HomeFragment.class, HistoryFragment.class, RemindFragment.class, MyFragment.class };
		// Tab 0 shows first, so going from the last tab back to the first makes every click a
		// switch to another tab.
		for (int i = 3; i >= 0; i--) {
			tabs.getChildTabViewAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(main.getString(titles[i]),
					((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
			ImageView icon = tabs.getChildTabViewAt(i).findViewById(R.id.imageview);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(fragments[i],
					main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		}

		// child/add: the phone number as name, age 2, height 120, girl
		String tel = user.getTel();
		Async.until(() -> Accounts.post("child/allChild", "token", user.getTokenKey()).toString().contains(
				"\"name\":\"" + tel + "\",\"age\":\"2\",\"sex\":\"女\",\"height\":\"120\""));
	}

	@Test
	public void backOnceWarnsTwiceWithinTwoSecondsLeaves() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// With Bluetooth on, no enable request is made.
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		// The first Back warns. After a full 2000 ms the window has passed, so the second Back
		// only warns again, and a third Back 1900 ms later falls inside it.
		back(main);
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		ShadowToast.reset();
		back(main);
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));

		// a second Back within 2 s ends the process: refuse that exit for this test's sake
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The home intent was started before the exit was attempted.
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Only a key-down event is sent, and that alone triggers the Back handling.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}

/*
 * Launches the app through the launcher activity and checks which screen it forwards to, depending
 * on the stored member and its auto-login flag. launch() looks the launcher activity up in the
 * package manager, asserts that it finishes itself, and returns the intent it started. Each test
 * then checks that target and the statics in Constant that the start fills in. The auto-login test
 * walks a full cycle: a login with the box ticked, a start that restores limit, child and alarm, a
 * warning change that the next start picks up, and a login without the box that sends the start
 * back to login.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.oxbixthermometer.activity.LoginActivity;
import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.activity.SettingActivity;
import com.example.oxbixthermometer.activity.WarnTempActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.ShardPreUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app launched through its manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Launches the app as the launcher does and returns the screen the start opens. */
	@SuppressWarnings("unchecked")
	private Intent launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Fails early if the application's static instance is still null.
		assertTrue(OxbixApplication.getApplication() != null);
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The cast is unchecked because Class.forName returns Class<?>; the launcher entry must be
		// an Activity for the build below.
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(start, launcher).setup().get();
		// The start screen only forwards: it must finish itself, and its successor is the one
		// activity it started.
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void withoutStoredUserTheStartOpensLogin() throws Exception {
		// With no stored member, the start must forward to login, and login must stay open.
		Intent next = launch();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertFalse(login.isFinishing());
	}

	@Test
	public void autoLoginStartSetsUpAsLoginDoesAndKeepsTheChoiceUntilALoginWithoutIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String tel = "13800000011";
		Accounts.register(tel, "abc123");
		// The alarm choice is stored as on, so that the next start has a true value to load into
		// Constant.temp_amarm.
		ShardPreUtils.writeAmarm(context, true);
		// logged in with auto login ticked, the childless user gets one default child
		LoginActivity login = LoginTest.login(tel, "abc123", true, true);
		// The login goes over the network, so the test waits until the login screen finishes.
		Async.until(login::isFinishing);
		// MainActivity must be set up before the default child is created; the wait below polls
		// the stored member until it holds one child.
		Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		Async.until(() -> SharePreferenceUser.readShareMember(context).getTchilds().size() == 1);

		// the next start sets the warning limit, the current child and the alarm choice
		Constant.limit_Temperature = 100;
		// Together with the line above, these values differ from what the start should load, so
		// each assertion after launch() proves that the start set it.
		Constant.childDto = null;
		Constant.temp_amarm = false;
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// 50 is the limit the start loads for this user, who set no warning temperature; the
		// current child is the default one, named after the phone number.
		assertEquals(50f, Constant.limit_Temperature, 0f);
		assertEquals(tel, Constant.childDto.getName());
		assertTrue(Constant.temp_amarm);
		Robolectric.buildActivity(MainActivity.class, next).setup();

		// a new warning temperature keeps the choice, and the start takes it
		Screens.type(Robolectric.buildActivity(WarnTempActivity.class).setup().get(), R.id.et_temp, "38.5", R.id.btn_finish);
		// Waits for the server to confirm the change before the next start is checked.
		Async.until(() -> "报警温度已经修改".equals(Accounts.toast()));
		// Reset so that the following launch has to reload 38.5 from the stored member.
		Constant.limit_Temperature = 100;
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(38.5f, Constant.limit_Temperature, 0f);

		// a login without the box ticked ends it
		login = LoginTest.login(tel, "abc123", true, false);
		// After a login without the box ticked, the stored choice no longer skips login, and the
		// start opens login.
		Async.until(login::isFinishing);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void logoutEndsAutoLogin() throws Exception {
		UserDTO user = Accounts.newUser("A");
		// Marked for auto login straight in storage, without a server login.
		user.setAuto(true);
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), user);
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertFalse(main.isFinishing());

		// Logging out in settings must finish the MainActivity that is already open and end auto
		// login, so the next start goes to login.
		Accounts.click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.btn_logout);
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}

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
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app launched through its manifest's launcher activity. */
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
		assertTrue(OxbixApplication.getApplication() != null);
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(start, launcher).setup().get();
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void withoutStoredUserTheStartOpensLogin() throws Exception {
		Intent next = launch();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertFalse(login.isFinishing());
	}

	@Test
	public void autoLoginUserGoesStraightToTheMainScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UserDTO user = new Gson().fromJson("{\"tokenKey\":\"t\",\"tel\":\"13800000000\",\"tchilds\":[{\"id\":1,\"name\":\"A\"}]}", UserDTO.class);
		user.setAuto(true);
		SharePreferenceUser.saveShareMember(context, user);
		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertFalse(main.isFinishing());

		user.setAuto(false);
		SharePreferenceUser.saveShareMember(context, user);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}

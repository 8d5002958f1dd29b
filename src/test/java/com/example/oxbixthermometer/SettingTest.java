/*
 * Covers SettingActivity: the version label, About Us, changing the password, feedback and logging
 * out. signIn registers, logs in with a raw post and stores the reply as the login screen does,
 * and login reports only the raw status. The feedback check reads the server's log file, found
 * through a system property. The logout test first connects the app's Bluetooth LE service to a
 * shadow device so that the disconnect can be seen.
 */
package com.example.oxbixthermometer;

import static com.example.oxbixthermometer.Accounts.click;
import static com.example.oxbixthermometer.Accounts.toast;
import static com.example.oxbixthermometer.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.AboutUsActivity;
import com.example.oxbixthermometer.activity.AlterPswdActivity;
import com.example.oxbixthermometer.activity.FeekbackActivity;
import com.example.oxbixthermometer.activity.LoginActivity;
import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.activity.SettingActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

/** Settings: version, change password, feedback, about us, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** A registered user, logged in and stored as the login screen stores it. */
	private static void signIn(String tel, String password) throws Exception {
		Accounts.register(tel, password);
		// The "response" element is written back out as JSON text and parsed into a UserDTO.
		String user = Accounts.post("user/login", "userName", tel, "password", password).get("response").toString();
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), new Gson().fromJson(user, UserDTO.class));
	}

	/**
	 * As asserted below, status 3 means accepted and 902 is the reply for the password replaced
	 * earlier.
	 */
	private static int login(String tel, String password) throws Exception {
		return Accounts.post("user/login", "userName", tel, "password", password).get("status").getAsInt();
	}

	/**
	 * Takes the next started intent off the queue, checks its class and builds that screen with
	 * it.
	 */
	private static Activity open(Activity from, int row, Class<? extends Activity> screen) {
		click(from, row);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void settingsShowTheVersionAndOpenEachScreen() throws Exception {
		signIn("13400000001", "abc123");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("版本:温度计v1.0", ((TextView) setting.findViewById(R.id.tv_versionname)).getText().toString());
		Activity about = open(setting, R.id.rl_about_us, AboutUsActivity.class);
		// The About Us title must match the resource string.
		assertEquals(about.getString(R.string.about_us_text), ((TextView) about.findViewById(R.id.title_tv)).getText());

		// The password changes from abc123 to xyz789; the logins at the end confirm that on the
		// server.
		final Activity alter = open(setting, R.id.rl_alter_pswd, AlterPswdActivity.class);
		type(alter, R.id.et_old_pswd, "abc123");
		type(alter, R.id.et_new_pswd, "xyz789");
		type(alter, R.id.et_new_config_pswd, "xyz789");
		click(alter, R.id.btn_finish);
		Async.until(alter::isFinishing);
		assertEquals("密码修改成功", toast());

		final Activity feedback = open(setting, R.id.rl_feekback, FeekbackActivity.class);
		type(feedback, R.id.et_context, "好用");
		click(feedback, R.id.btn_submit);
		Async.until(feedback::isFinishing);
		assertEquals("提交成功", toast());
		// The whole server log is read as UTF-8 from the path in "oxbix.server.log".
		String log = new String(Files.readAllBytes(new File(System.getProperty("oxbix.server.log")).toPath()), "UTF-8");
		assertTrue(log.contains("Feedback from 13400000001: 好用"));
		// The old password now gives 902 and the new one gives 3.
		assertEquals(902, login("13400000001", "abc123"));
		assertEquals(3, login("13400000001", "xyz789"));
	}

	@Test
	public void changePasswordChecksLocallyThenRefusesAWrongOldOne() throws Exception {
		signIn("13400000002", "abc123");
		// Each row is old, new, repeat and the expected toast. New passwords of 5 and 16
		// characters are refused, so 6 to 15 pass the local check.
		String[][] tries = {{"", "xyz789", "xyz789", "请输入旧密码"},
				{"abc123", "abc123", "abc123", "新密码不能和旧密码相同"},
				{"abc123", "", "xyz789", "请输入新密码"},
				{"abc123", "xyz789", "xyz788", "两次输入的密码不统一"},
				{"abc123", "xyz789", "", "请再次输入新密码"},
				{"abc123", "xyz78", "xyz78", "密码长度应为6-15位"},
				{"abc123", "abcdefghij123456", "abcdefghij123456", "密码长度应为6-15位"}};
		// One screen serves every row; all three fields are typed again each time.
		AlterPswdActivity alter = Robolectric.buildActivity(AlterPswdActivity.class).setup().get();
		for (String[] t : tries) {
			type(alter, R.id.et_old_pswd, t[0]);
			type(alter, R.id.et_new_pswd, t[1]);
			type(alter, R.id.et_new_config_pswd, t[2]);
			click(alter, R.id.btn_finish);
			assertEquals(t[3], toast());
		}
		// The wrong old password and a new one of 15 characters pass the local checks, so the
		// refusal comes from the server, and abc123 still logs in with status 3.
		type(alter, R.id.et_old_pswd, "abc124");
		type(alter, R.id.et_new_config_pswd, "abcdefghij12345");
		type(alter, R.id.et_new_pswd, "abcdefghij12345");
		click(alter, R.id.btn_finish);
		Async.until(() -> "旧密码错误".equals(toast()));
		assertFalse(alter.isFinishing());
		assertEquals(3, login("13400000002", "abc123"));
	}

	@Test
	public void logoutDisconnectsTheThermometerClosesEveryScreenAndShowsLogin() throws Exception {
		signIn("13400000003", "abc123");
		// After the adapter is enabled, idling runs the main-looper work that this change posts.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(Looper.getMainLooper()).idle();
		// The GATT taken here is the first one the shadow recorded for that address.
		assertTrue(OxbixApplication.getmBluetoothLeService().connect("AA:BB:CC:DD:EE:01"));
		BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01"))
				.getBluetoothGatts().get(0);
		// A discoverable service with SERVICE_UUID1 is added before the connection is reported;
		// the test then waits for deviceConnctState to become true.
		shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.fromString(BluStaValue.SERVICE_UUID1), 0));
		shadowOf(gatt).notifyConnection("AA:BB:CC:DD:EE:01");
		Async.until(() -> BluStaValue.deviceConnctState);

		// Three screens are open, so the test can check that logout finishes them all.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Activity about = open(setting, R.id.rl_about_us, AboutUsActivity.class);
		click(setting, R.id.btn_logout);
		// Logout disconnects the GATT, clears the flag, finishes every screen and starts
		// LoginActivity from the settings screen.
		assertFalse(shadowOf(gatt).isConnected());
		assertFalse(BluStaValue.deviceConnctState);
		assertTrue(main.isFinishing() && setting.isFinishing() && about.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}
}

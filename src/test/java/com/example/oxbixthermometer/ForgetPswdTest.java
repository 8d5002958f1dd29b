/*
 * Takes ForgetPswdActivity through the full reset against TestServer. The SMS code is requested,
 * read back from the server and entered, and then the old password must fail while the new one
 * logs in. A separate test runs the local form checks, which must answer before any request is
 * sent. The last one checks that an unregistered number and a wrong code are refused by the
 * server.
 */
package com.example.oxbixthermometer;

import static com.example.oxbixthermometer.Accounts.click;
import static com.example.oxbixthermometer.Accounts.toast;
import static com.example.oxbixthermometer.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.example.oxbixthermometer.activity.ForgetPswdActivity;
import com.example.oxbixthermometer.activity.LoginActivity;
import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPswdTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Each call builds a new activity, so no state carries over between the rows of a table test.
	 */
	private static ForgetPswdActivity fill(String tel, String code, String password, String again) {
		ForgetPswdActivity forget = Robolectric.buildActivity(ForgetPswdActivity.class).setup().get();
		type(forget, R.id.et_phone, tel);
		type(forget, R.id.et_code, code);
		type(forget, R.id.et_new_pswd, password);
		type(forget, R.id.et_two_pswd, again);
		return forget;
	}

	@Test
	public void theSmsCodeSetsANewPasswordThatLogsIn() throws Exception {
		Accounts.register("13500000001", "old123");
		final ForgetPswdActivity forget = fill("", "", "new1234", "new1234");
		// With the phone field empty the code button answers at once with a toast, and no request
		// is sent.
		click(forget, R.id.btn_get_code);
		assertEquals("请输入手机号码", toast());
		type(forget, R.id.et_phone, "13500000001");
		click(forget, R.id.btn_get_code);
		Async.until(() -> "获取验证码成功".equals(toast()));
		// Once the code is sent the button is disabled, so the same code cannot be requested again
		// at once.
		assertFalse(((Button) forget.findViewById(R.id.btn_get_code)).isEnabled());

		// TestServer.smsCode returns the code the server issued for this number.
		type(forget, R.id.et_code, TestServer.smsCode("13500000001"));
		click(forget, R.id.btn_forget_pswd);
		Async.until(forget::isFinishing);
		assertEquals("密码已找回，请重新登录!", toast());
		assertEquals("13500000001", SharePreferenceUser.readShareMember(forget).getTel());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(forget).getNextStartedActivity().getComponent().getClassName());

		// The old password is now refused, and that login screen stays open, as the last assertion
		// confirms.
		LoginActivity login = LoginTest.login("13500000001", "old123", true, false);
		Async.until(() -> "用户名或者密码错误".equals(toast()));
		final LoginActivity again = LoginTest.login("13500000001", "new1234", true, false);
		Async.until(again::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertFalse(login.isFinishing());
	}

	@Test
	public void localChecksComeBeforeTheServer() throws Exception {
		// Each row holds phone, code, password, repeat and the expected toast. A blank in any
		// field gives 请完善资料. Passwords of 5 and 16 characters fail the length check, so lengths 6
		// to 15 pass it; the next test uses a 15-character password.
		String[][] tries = {{"", "1", "abc123", "abc123", "请完善资料"},
				{"13500000002", "1", "abc123", "abc124", "两次输入的密码不统一"},
				{"13500000002", "", "abc123", "abc123", "请完善资料"},
				{"13500000002", "1", "abc12", "abc12", "密码长度应为6-15位"},
				{"13500000002", "1", "", "abc123", "请完善资料"},
				{"13500000002", "1", "abcdefghij12345x", "abcdefghij12345x", "密码长度应为6-15位"},
				{"13500000002", "1", "abc123", "", "请完善资料"}};
		for (String[] t : tries) {
			click(fill(t[0], t[1], t[2], t[3]), R.id.btn_forget_pswd);
			assertEquals(t[4], toast());
		}
	}

	@Test
	public void anUnknownNumberAndAWrongCodeAreRefused() throws Exception {
		ForgetPswdActivity forget = fill("13599999999", "123456", "abc123", "abc123");
		click(forget, R.id.btn_forget_pswd);
		Async.until(() -> "手机号码未注册".equals(toast()));
		Accounts.register("13500000003", "abc123");
		Accounts.post("user/getCode", "tel", "13500000003");
		// Chooses a code that is sure to differ from the one the server issued.
		String wrong = TestServer.smsCode("13500000003").equals("000000") ? "000001" : "000000";
		forget = fill("13500000003", wrong, "abcdefghij12345", "abcdefghij12345");
		click(forget, R.id.btn_forget_pswd);
		Async.until(() -> "wrong code".equals(toast()));
		assertFalse(forget.isFinishing());
		// Status 3 answers the login with the original password, so the refused reset left the
		// password unchanged.
		assertEquals(3, Accounts.post("user/login", "userName", "13500000003", "password", "abc123")
				.get("status").getAsInt());
	}
}

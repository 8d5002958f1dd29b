/*
 * Drives RegisterActivity through fill, which builds a fresh screen and types the phone, code and
 * both passwords. The tests cover a code request whose button counts down sixty seconds before
 * registering succeeds, the phone check on the code button, the local checks that come before any
 * request, and the server refusing a taken number or a wrong code. Raw login posts confirm the
 * server's state: status 3 when accepted and 0 when the number never registered, as asserted.
 */
package com.example.oxbixthermometer;

import static com.example.oxbixthermometer.Accounts.click;
import static com.example.oxbixthermometer.Accounts.toast;
import static com.example.oxbixthermometer.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.example.oxbixthermometer.activity.LoginActivity;
import com.example.oxbixthermometer.activity.RegisterActivity;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Register with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Each call builds a new activity, so no text or countdown carries over between tries.
	 */
	private static RegisterActivity fill(String tel, String code, String password, String again) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone, tel);
		type(register, R.id.et_code, code);
		type(register, R.id.et_new_pswd, password);
		type(register, R.id.et_two_pswd, again);
		return register;
	}

	@Test
	public void theSmsCodeRegistersAndTheButtonCountsDownAMinute() throws Exception {
		// The code starts empty and is typed in only after the server has sent one.
		final RegisterActivity register = fill("13600000001", "", "abc123", "abc123");
		Button getCode = register.findViewById(R.id.btn_get_code);
		click(register, R.id.btn_get_code);
		Async.until(() -> "获取验证码成功".equals(toast()));
		// The label reads 60 or 59 depending on whether one tick has already run.
		assertTrue(getCode.getText().toString().matches("(59|60)s后重新获取"));
		assertFalse(getCode.isEnabled());
		// Advancing the main looper clock by sixty seconds runs the whole countdown, after which
		// the button shows its resource text and is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(register.getString(R.string.get_code_text), getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// TestServer.smsCode gives the code the server sent to that number.
		type(register, R.id.et_code, TestServer.smsCode("13600000001"));
		click(register, R.id.btn_register);
		Async.until(register::isFinishing);
		assertEquals("注册成功!", toast());
		assertEquals("13600000001", SharePreferenceUser.readShareMember(register).getTel());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// The new account accepts its password, so login returns status 3.
		assertEquals(3, Accounts.post("user/login", "userName", "13600000001", "password", "abc123")
				.get("status").getAsInt());
	}

	@Test
	public void getCodeNeedsAPhoneNumberOfTheRightForm() throws Exception {
		RegisterActivity register = fill("", "", "", "");
		click(register, R.id.btn_get_code);
		assertEquals("请输入手机号码", toast());
		// The bad numbers have a 12 prefix, ten digits, twelve digits or a letter; each is passed
		// as the assert message so a failure names it.
		for (String bad : new String[] {"12600000001", "1360000000", "136000000012", "1360000000a"}) {
			type(register, R.id.et_phone, bad);
			click(register, R.id.btn_get_code);
			assertEquals(bad, "请输入正确的手机号码", toast());
		}
		// A 14 prefix passes the check and reaches the server.
		type(register, R.id.et_phone, "14600000001");
		click(register, R.id.btn_get_code);
		Async.until(() -> "获取验证码成功".equals(toast()));
	}

	@Test
	public void localChecksComeBeforeTheServer() throws Exception {
		// Each row is phone, code, password, repeat and the expected toast. Any empty field gives
		// the same message; a mismatch is reported only with every field filled, and 5 or 7
		// characters are refused, so a password must have exactly 6.
		String[][] tries = {{"", "1", "abc123", "abc123", "请完善资料"},
				{"13600000002", "1", "abc123", "abc124", "两次输入的密码不统一"},
				{"13600000002", "", "abc123", "abc123", "请完善资料"},
				{"13600000002", "1", "abc1234", "abc1234", "密码长度应为6位"},
				{"13600000002", "1", "", "abc123", "请完善资料"},
				{"13600000002", "1", "abc12", "abc12", "密码长度应为6位"},
				{"13600000002", "1", "abc123", "", "请完善资料"}};
		for (String[] t : tries) {
			RegisterActivity register = fill(t[0], t[1], t[2], t[3]);
			click(register, R.id.btn_register);
			assertEquals(t[4], toast());
		}
	}

	@Test
	public void aTakenNumberAndAWrongCodeAreRefused() throws Exception {
		// Registering this number first makes it taken before the screen tries it.
		Accounts.register("13600000003", "abc123");
		RegisterActivity register = fill("13600000003", "123456", "abc123", "abc123");
		click(register, R.id.btn_register);
		Async.until(() -> "手机号码已存在".equals(toast()));
		// A code is requested so that one exists; the wrong code is any six digits that differ
		// from it, for example 000001 when the real one is 000000.
		Accounts.post("user/getCode", "tel", "13600000004");
		String wrong = TestServer.smsCode("13600000004").equals("000000") ? "000001" : "000000";
		register = fill("13600000004", wrong, "abc123", "abc123");
		click(register, R.id.btn_register);
		Async.until(() -> "手机验证码错误，请重试".equals(toast()));
		// The refused screen stays open, and the number never became an account, so login returns
		// 0.
		assertFalse(register.isFinishing());
		assertEquals(0, Accounts.post("user/login", "userName", "13600000004", "password", "abc123")
				.get("status").getAsInt());
	}
}

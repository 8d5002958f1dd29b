/*
 * Covers LoginActivity against TestServer. The login helper fills the form, ticks the agreement
 * and optional auto-login, and presses the button. The tests check the saved user, the child and
 * warning limit loaded at login, and where WelcomeActivity goes next time. Local checks must
 * answer before any request is sent. A failed server answer keeps the screen, and with no route to
 * the server the network-failure toast is shown. The agreement link opens a bundled HTML page.
 */
package com.example.oxbixthermometer;

import static com.example.oxbixthermometer.Accounts.click;
import static com.example.oxbixthermometer.Accounts.toast;
import static com.example.oxbixthermometer.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.example.oxbixthermometer.activity.LoginActivity;
import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.activity.UserAgreementActivity;
import com.example.oxbixthermometer.activity.WelcomeActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** Log in and the user agreement, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The login screen with the fields typed in and the agreement ticked, the button pressed. */
	static LoginActivity login(String tel, String password, boolean agree, boolean auto) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, tel);
		type(login, R.id.et_password, password);
		if (agree) {
			click(login, R.id.ll_ck);
		}
		if (auto) {
			click(login, R.id.ck_auto);
		}
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginSavesTheUserOpensTheMainScreenAndAutoLoginSkipsItNextStart() throws Exception {
		String token = Accounts.register("13700000001", "abc123");
		Accounts.post("child/add", "token", token, "name", "Kid", "age", "2", "sex", "1", "height", "80");
		// The limit is set to 100 first, so the 50 checked after login can only have been written
		// by the login.
		Constant.limit_Temperature = 100;

		final LoginActivity login = login("13700000001", "abc123", true, true);
		Async.until(login::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		UserDTO saved = SharePreferenceUser.readShareMember(context());
		assertEquals("13700000001", saved.getTel());
		assertTrue(saved.isAuto());
		assertEquals("Kid", Constant.childDto.getName());
		// No warning temperature was set for this account, and login leaves the limit at 50.
		assertEquals(50f, Constant.limit_Temperature, 0f);

		// With auto-login saved, the welcome screen skips the login screen and opens MainActivity.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void localChecksComeBeforeTheServer() throws Exception {
		LoginActivity login = login("", "abc123", true, false);
		assertEquals("用户名或密码不能为空", toast());
		// Passwords of 5 and 13 characters fail the length check, so 6 to 12 pass, which differs
		// from the reset screen's 6 to 15. A password of two spaces counts as empty.
		String[][] tries = {{"abc12", "密码长度应为6-12位"}, {"  ", "用户名或密码不能为空"},
				{"abcdefghi1234", "密码长度应为6-12位"}};
		type(login, R.id.et_username, "13700000002");
		for (String[] t : tries) {
			type(login, R.id.et_password, t[0]);
			click(login, R.id.btn_login);
			assertEquals(t[1], toast());
		}
		// Without the agreement ticked, nothing is started and the screen stays open.
		login = login("13700000002", "abc123", false, false);
		assertEquals("请先阅读并同意用户协议", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void serverAnswersOtherThanThreeKeepTheScreenAndAWarnTempIsTheLimit() throws Exception {
		String token = Accounts.register("13700000003", "abc123");
		LoginActivity login = login("13799999999", "abc123", true, false);
		Async.until(() -> "账号未注册".equals(toast()));
		login = login("13700000003", "abc124", true, false);
		Async.until(() -> "用户名或者密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// A failed login stores no user at all.
		assertNull(SharePreferenceUser.readShareMember(context()));

		// A warnTemp set on the server becomes Constant.limit_Temperature when the user next logs
		// in; auto-login was not ticked, so the welcome screen goes back to the login screen.
		Accounts.post("user/setWarm", "token", token, "warnTemp", "38.5");
		final LoginActivity next = login("13700000003", "abc123", true, false);
		Async.until(next::isFinishing);
		assertEquals(38.5f, Constant.limit_Temperature, 0f);
		assertFalse(SharePreferenceUser.readShareMember(context()).isAuto());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	/** No route to the server: every connection goes through a proxy that is not there. */
	@Test
	public void noServerSaysTheNetworkFailed() throws Exception {
		// The port is taken and then released, so nothing listens on it and every proxied
		// connection is refused.
		ServerSocket free = new ServerSocket(0);
		final Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", free.getLocalPort()));
		free.close();
		ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(dead);
			}

			// Left empty, so failed connections are not reported anywhere else.
			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			LoginActivity login = login("13700000004", "abc123", true, false);
			Async.until(() -> context().getString(R.string.net_position_text).equals(toast()));
			assertFalse(login.isFinishing());
		} finally {
			// The default selector is put back even when an assertion fails, so later tests in the
			// same JVM reach the server.
			ProxySelector.setDefault(before);
		}
	}

	@Test
	public void userDealShowsTheAgreementPage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_user_deal);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
		Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, next).setup().get();
		WebView web = agreement.findViewById(R.id.wb_user);
		assertEquals("file:///android_asset/user.html", shadowOf(web).getLastLoadedUrl());
		// Besides the URL, the bundled asset itself must exist and contain 协议.
		assertTrue(new String(context().getAssets().open("user.html").readAllBytes(), "UTF-8").contains("协议"));
	}
}

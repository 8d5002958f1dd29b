/*
 * Test helpers that create accounts, either by raw form posts to the server named by the
 * oxbix.server system property or through the app's OxBixNetEnginClient. They also drive
 * Robolectric screens by typing, clicking and reading toasts. call turns the client's callback
 * style into a blocking result by waiting until the callback has stored a reply.
 */
package com.example.oxbixthermometer;

import android.app.Activity;
import android.widget.TextView;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Real users made through the app's own client or straight on the server stand-in, and typing into a screen. */
public final class Accounts {

	/**
	 * One shared client serves every test.
	 */
	public static final OxBixNetEnginClient client = new OxBixNetEnginClient();

	private Accounts() {
	}

	/** Posts form fields (name, value, ...) to a REST path; returns the reply. */
	public static JsonObject post(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		// Fields come in name/value pairs, and an odd count throws ArrayIndexOutOfBoundsException.
		// Only values are URL-encoded, so ("tel", "1 2") gives tel=1+2.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("oxbix.server")
				+ "/thermometer/rest/" + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		// An HTTP error status makes getInputStream throw, so a failed call surfaces as an
		// exception.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Registers tel with the SMS code it is sent; returns the user's token. */
	public static String register(String tel, String password) throws Exception {
		// The code is requested first, so that TestServer.smsCode has one to return for the
		// register post.
		post("user/getCode", "tel", tel);
		JsonObject reply = post("user/register", "tel", tel, "code", TestServer.smsCode(tel), "password", password);
		return reply.getAsJsonObject("response").get("tokenKey").getAsString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks a view; the toasts shown before are forgotten. */
	public static void click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Sends one request through the app's client and waits for the server's reply. */
	public static Response<UserDTO> call(Consumer<OxbixRequestCallBack> request) throws Exception {
		return call(new TypeToken<Response<UserDTO>>() {
		}.getType(), request);
	}

	/** The same, for a reply of the given type. */
	public static <T> Response<T> call(Type type, Consumer<OxbixRequestCallBack> request) throws Exception {
		// The AtomicReference makes the reply set in the callback visible to the waiting check.
		final AtomicReference<Response<T>> reply = new AtomicReference<Response<T>>();
		request.accept(new OxbixRequestCallBack(new DefaultCallBackListener<T>() {
			@Override
			public void onSuccess(Response<T> rp) {
				reply.set(rp);
			}

			@Override
			public void onSuccess(String rp) {
				// A reply that arrives as a plain string fails the test with that text.
				throw new AssertionError(rp);
			}
		}, type));
		Async.until(() -> reply.get() != null);
		return reply.get();
	}

	/** Registers a new phone number with the SMS code the server sent, and stores the user as login does. */
	public static UserDTO registerAndStore() throws Exception {
		// nextInt gives 0 to 899999999, so the suffix always has 9 digits, and the number has 11,
		// from 13100000000 to 13999999999.
		final String tel = "13" + (100000000 + new Random().nextInt(900000000));
		call(cb -> client.getVerificationCode(tel, cb));
		final String code = TestServer.smsCode(tel);
		UserDTO user = call(cb -> client.register(tel, code, "secret1", cb)).getResponse();
		// The server's user has no auto key, so saveShareMember keeps any stored choice.
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** A new account on a phone number no other test uses, with the children named (age 3). */
	public static UserDTO newUser(String... children) throws Exception {
		// The last 8 digits of nanoTime, zero-padded, follow 139: a remainder of 42 gives
		// 13900000042.
		String tel = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		post("user/getCode", "tel", tel);
		JsonObject reply = post("user/register", "tel", tel, "code", TestServer.smsCode(tel), "password", "secret1");
		for (String child : children) {
			// Each child/add reply replaces reply, and the next token is read from it. The UserDTO
			// returned therefore comes from the last reply, or from register's reply when no child
			// is named.
			reply = post("child/add", "token", reply.getAsJsonObject("response").get("tokenKey").getAsString(),
					"name", child, "age", "3", "sex", "男", "height", "95");
		}
		return new Gson().fromJson(reply.get("response"), UserDTO.class);
	}
}

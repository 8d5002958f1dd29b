package com.example.oxbixthermometer;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowToast;

/** Accounts made straight on the server stand-in, and typing into a screen. */
public final class Accounts {

	private Accounts() {
	}

	/** Posts form fields (name, value, ...) to a REST path; returns the reply. */
	public static JsonObject post(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("oxbix.server")
				+ "/thermometer/rest/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Registers tel with the SMS code it is sent; returns the user's token. */
	public static String register(String tel, String password) throws Exception {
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
}

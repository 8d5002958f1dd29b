package com.example.oxbixthermometer;

import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.response.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The server stand-in's REST paths called straight, to make a test's account and to read what the
 * app left on the server.
 */
public final class Rest {

	private Rest() {
	}

	/** Posts the fields (name, value, ...) and returns the reply's JSON. */
	public static String post(String path, String... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(
				System.getProperty("oxbix.server") + "/thermometer/rest/" + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A new account on a phone number no other test uses, with the children named (age 3). */
	public static UserDTO register(String... children) throws IOException {
		String tel = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		post("user/getCode", "tel", tel);
		String json = post("user/register", "tel", tel, "code", TestServer.smsCode(tel), "password", "secret1");
		for (String child : children) {
			json = post("child/add", "token", user(json).getTokenKey(), "name", child, "age", "3", "sex", "男",
					"height", "95");
		}
		return user(json);
	}

	public static UserDTO user(String json) {
		Response<UserDTO> reply = new Gson().fromJson(json, new TypeToken<Response<UserDTO>>() {
		}.getType());
		return reply.getResponse();
	}
}

package com.example.oxbixthermometer;

import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Real users made through the app's own client and the server stand-in. */
public final class Accounts {

	public static final OxBixNetEnginClient client = new OxBixNetEnginClient();

	private Accounts() {
	}

	/** Sends one request through the app's client and waits for the server's reply. */
	public static Response<UserDTO> call(Consumer<OxbixRequestCallBack> request) throws Exception {
		final AtomicReference<Response<UserDTO>> reply = new AtomicReference<Response<UserDTO>>();
		request.accept(new OxbixRequestCallBack(new DefaultCallBackListener<UserDTO>() {
			@Override
			public void onSuccess(Response<UserDTO> rp) {
				reply.set(rp);
			}

			@Override
			public void onSuccess(String rp) {
				throw new AssertionError(rp);
			}
		}, new TypeToken<Response<UserDTO>>() {
		}.getType()));
		Async.until(() -> reply.get() != null);
		return reply.get();
	}

	/** Registers a new phone number with the SMS code the server sent, and stores the user as login does. */
	public static UserDTO registerAndStore() throws Exception {
		final String tel = "13" + (100000000 + new Random().nextInt(900000000));
		call(cb -> client.getVerificationCode(tel, cb));
		final String code = TestServer.smsCode(tel);
		UserDTO user = call(cb -> client.register(tel, code, "secret1", cb)).getResponse();
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), user);
		return user;
	}
}

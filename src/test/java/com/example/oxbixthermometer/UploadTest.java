/*
 * Tests UpdateTMPService's upload of the current child's temperature. tick calls the private
 * uploadTemp by reflection instead of waiting for the timer, and the server's getLastTemp and
 * getDateTempList answers show what arrived. The main test uploads first with no device. It then
 * uploads with every connection sent to a socket that closes at once, so the reading lands in
 * TempDbHelper's store. Next it uploads a device reading. Last, it starts a new service, which
 * sends the stored reading and clears the store. The second test checks that the service's thread
 * ends when the service is destroyed.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.oxbixthermometer.dto.ChildTempDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.service.UpdateTMPService;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.example.oxbixthermometer.utils.TempDbHelper;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The background upload of the temperature (UpdateTMPService, TempDbHelper). */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@After
	public void calm() {
		// Resets shared statics that other tests read.
		BluStaValue.deviceConnctState = false;
		Constant.childDto = null;
	}

	/** What the 2-minute timer runs. */
	private static void tick(UpdateTMPService service) throws Exception {
		// Reflection is needed because uploadTemp is private; renaming it makes this lookup throw
		// NoSuchMethodException.
		Method upload = UpdateTMPService.class.getDeclaredMethod("uploadTemp");
		upload.setAccessible(true);
		upload.invoke(service);
	}

	@Test
	public void readingsGoUpFailuresAreCachedAndSentAtTheNextStart() throws Exception {
		UserDTO user = Accounts.newUser("Kai");
		SharePreferenceUser.saveShareMember(context, user);
		// The new user's first child becomes the current child that uploads report for.
		Constant.childDto = user.getTchilds().get(0);
		// Request fields for the server calls, as name and value pairs.
		String[] lastTemp = { "token", user.getTokenKey(), "childName", "Kai" };
		BluStaValue.deviceConnctState = false;
		// Created and never destroyed here; the uploads checked below come from tick.
		UpdateTMPService service = Robolectric.buildService(UpdateTMPService.class).create().get();

		// no thermometer: 32.0
		tick(service);
		// With no device connected, the service reports 32.0; the leading quote and trailing comma
		// keep the match from landing inside another number.
		Async.until(() -> Accounts.post("child/getLastTemp", lastTemp).toString().contains("\"32.0,"));

		// the server out of reach: the reading is kept
		ServerSocket dead = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					dead.accept().close();
				}
			} catch (IOException closed) {
				// the test is over with it
			}
		}).start();
		// The default selector is saved for the finally block; the replacement routes every URI
		// through the dead socket as an HTTP proxy.
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, dead.getLocalSocketAddress()));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		try {
			tick(service);
			// A failed upload is stored, so the wait ends when the store holds exactly one entry.
			Async.until(() -> TempDbHelper.getChildInfo(context).size() == 1);
		} finally {
			// Restored even if the wait fails, because the default selector is shared by the whole
			// JVM.
			ProxySelector.setDefault(direct);
			dead.close();
		}
		ChildTempDTO kept = TempDbHelper.getChildInfo(context).get(0);
		// The stored entry keeps the child's id as a string and the 32.0 reading.
		assertEquals(String.valueOf(Constant.childDto.getId()), kept.getId());
		assertEquals("32.0", kept.getTemp());

		// the thermometer's reading
		Thermometer thermometer = new Thermometer();
		// Lets pending main-looper work run before connecting.
		shadowOf(Looper.getMainLooper()).idle();
		OxbixApplication.getmBluetoothLeService().connect(Thermometer.ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		// 37 and 4 give 37.4, which the next upload must carry instead of 32.0.
		thermometer.send(37, 4, false);
		tick(service);
		Async.until(() -> Accounts.post("child/getLastTemp", lastTemp).toString().contains("\"37.4,"));

		// the next start sends what was kept, at its own time, and forgets it
		Robolectric.buildService(UpdateTMPService.class).create();
		// A new service's create sends what was stored, so the wait ends when the store is empty.
		// The day list must then show 32.0 with the stored entry's own time.
		Async.until(() -> TempDbHelper.getChildInfo(context).isEmpty());
		assertTrue(Accounts.post("child/getDateTempList", "token", user.getTokenKey(), "childName", "Kai")
				.toString().contains("32.0," + kept.getTime()));
	}

	@Test
	public void theUploadLoopEndsWithItsService() throws Exception {
		// The thread count from Async.threads before create; create adds one thread, and destroy
		// must bring the count back.
		long before = Async.threads(UpdateTMPService.class);
		ServiceController<UpdateTMPService> started = Robolectric.buildService(UpdateTMPService.class).create();
		assertEquals(before + 1, Async.threads(UpdateTMPService.class));
		started.destroy();
		Async.until(() -> Async.threads(UpdateTMPService.class) == before);
	}
}

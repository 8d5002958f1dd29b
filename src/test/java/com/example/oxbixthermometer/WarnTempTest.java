/*
 * Covers WarnTempActivity. The field starts with the stored member's warning temperature. A valid
 * entry updates the server, the static limit, the stored member and the stored warn switch. An
 * entry that isn't a number leaves all of them as they were. Both tests register a fresh user on
 * the server and store it before opening the screen.
 */
package com.example.oxbixthermometer;

import static com.example.oxbixthermometer.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.WarnTempActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting the warning temperature. */
@RunWith(RobolectricTestRunner.class)
public class WarnTempTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void newWarningTemperatureIsSetStoredAndSwitchedOn() throws Exception {
		final UserDTO user = Accounts.registerAndStore();
		// The warning is set on the server first and the returned member is stored, so the screen
		// has 38.5 to show.
		UserDTO warned = Accounts.call(cb -> Accounts.client.setWarmTemp(user.getTokenKey(), "38.5", cb)).getResponse();
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), warned);
		Activity warn = Robolectric.buildActivity(WarnTempActivity.class).setup().get();
		assertEquals("38.5", ((TextView) warn.findViewById(R.id.et_temp)).getText().toString());

		type(warn, R.id.et_temp, "37.2", R.id.btn_finish);
		// The checks after the confirming toast run only once the change has completed.
		Async.until(() -> "报警温度已经修改".equals(ShadowToast.getTextOfLatestToast()));
		// 37.2 must reach the static limit, the stored member and the stored warn switch.
		assertEquals(37.2f, Constant.limit_Temperature, 0f);
		assertEquals(37.2f, SharePreferenceUser.readShareMember(warn).getWarnTemp(), 0f);
		assertTrue(SharePreferenceUser.getShareWarn(warn));
	}

	@Test
	public void aValueThatIsNotANumberChangesNothing() throws Exception {
		Accounts.registerAndStore();
		// 100 differs from anything typed, so an unchanged value shows that nothing was applied.
		Constant.limit_Temperature = 100.0f;
		Activity warn = Robolectric.buildActivity(WarnTempActivity.class).setup().get();
		// A user without a warning temperature gets an empty field.
		assertEquals("", ((TextView) warn.findViewById(R.id.et_temp)).getText().toString());
		type(warn, R.id.et_temp, "abc", R.id.btn_finish);
		// No toast is shown in this case, so the test waits until the latest dialog exists and is
		// closed.
		Async.until(() -> {
			Dialog loading = ShadowDialog.getLatestDialog();
			return loading != null && !loading.isShowing();
		});
		assertEquals(100.0f, Constant.limit_Temperature, 0f);
		assertNull(SharePreferenceUser.readShareMember(warn).getWarnTemp());
		assertFalse(SharePreferenceUser.getShareWarn(warn));
		// No toast was shown at all, neither for success nor for an error.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}

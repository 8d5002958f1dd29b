/*
 * Checks the fourth tab of MainActivity. At first it shows the default head image and an empty
 * height. After the profile and warning temperature are changed on the server and the reply is
 * stored in preferences, a pause and resume must refresh every field and load the uploaded
 * picture. It ends by tapping each row and checking which activity that row starts.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.AlterInfoActivity;
import com.example.oxbixthermometer.activity.MainActivity;
import com.example.oxbixthermometer.activity.MyChildActivity;
import com.example.oxbixthermometer.activity.RealMonitoringActivity;
import com.example.oxbixthermometer.activity.SettingActivity;
import com.example.oxbixthermometer.activity.WarnTempActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

/** The "my" tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void myTabShowsTheStoredUserAndOpensEachScreen() throws Exception {
		final UserDTO user = Accounts.registerAndStore();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		final ImageView head = (ImageView) main.findViewById(R.id.iv_head);
		// getCreatedFromResId proves the head still shows the default resource, before any image
		// exists.
		assertEquals(R.drawable.ico_head_defalt, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertEquals("", text(main, R.id.tv_height));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is 12 by 8, so a width of 12 later shows that the downloaded picture is this
		// one; NO_WRAP keeps line breaks out of the Base64 text.
		Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final String image = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		Accounts.call(cb -> Accounts.client.uploadInfo(user.getTokenKey(), image, "Mia", "女", "96", "3", cb));
		// The reply to setWarmTemp carries the user with all the edits, and it is stored because
		// the tab reads from preferences.
		UserDTO edited = Accounts.call(cb -> Accounts.client.setWarmTemp(user.getTokenKey(), "38.5", cb)).getResponse();
		SharePreferenceUser.saveShareMember(RuntimeEnvironment.getApplication(), edited);
		// The fields are only read again on resume, so nothing changes until this pause and
		// resume.
		controller.pause().resume();
		assertEquals("Mia", text(main, R.id.tv_nickname_text));
		assertEquals("女", text(main, R.id.tv_sex));
		assertEquals("96CM", text(main, R.id.tv_height));
		assertEquals("3岁", text(main, R.id.tv_age));
		assertEquals("38.5℃", text(main, R.id.tv_warn_temp));
		// The tag is set at once, but the bitmap arrives later, hence the wait.
		assertEquals(Config.IMAGE_URL + edited.getImage(), head.getTag());
		Async.until(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 12);

		// rows and screens are parallel arrays: row i must start screens[i].
		// getNextStartedActivity takes each intent off the queue, so every check sees the intent
		// from its own tap.
		int[] rows = { R.id.ll_alter_info, R.id.rl_my_child, R.id.rl_real_monitoring, R.id.rl_set_temp, R.id.rl_setting };
		Class<?>[] screens = { AlterInfoActivity.class, MyChildActivity.class, RealMonitoringActivity.class,
				WarnTempActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}

/*
 * Drives the profile editor, AlterInfoActivity, against TestServer through Robolectric. Each field
 * editor is opened from the profile screen, typed into and finished. The test then runs the main
 * looper until the answer shows on the profile screen and in the user that SharePreferenceUser
 * stores. The avatar part follows the chain of activity results: the camera, which is cancelled,
 * then a pick, a crop with request code 3, an upload and a download. The other tests check that
 * every editor refuses blank input, and that after a login elsewhere the screens leave the stored
 * user and the warning limit unchanged.
 */
package com.example.oxbixthermometer;

import static com.example.oxbixthermometer.Screens.open;
import static com.example.oxbixthermometer.Screens.returnTo;
import static com.example.oxbixthermometer.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.AgeActivity;
import com.example.oxbixthermometer.activity.AlterInfoActivity;
import com.example.oxbixthermometer.activity.HeightActivity;
import com.example.oxbixthermometer.activity.ItAgeActivity;
import com.example.oxbixthermometer.activity.ItHeightActivity;
import com.example.oxbixthermometer.activity.ItNIcknameActivity;
import com.example.oxbixthermometer.activity.MyChildActivity;
import com.example.oxbixthermometer.activity.NIcknameActivity;
import com.example.oxbixthermometer.activity.WarnTempActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile, field by field and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AlterInfoTest {

	/**
	 * Runs once for the class, so the server is up before any test registers or logs in.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void eachEditorSendsItsFieldAndTheCroppedAvatarIsUploaded() throws Exception {
		// The registered user is stored, so AlterInfoActivity shows that user and the later
		// readShareMember calls read the same record back.
		Accounts.registerAndStore();
		final AlterInfoActivity alter = Robolectric.buildActivity(AlterInfoActivity.class).setup().get();
		// The nickname is typed with spaces around it and the label waited for is "Bo", so the
		// value is trimmed before it is saved and shown.
		returnTo(alter, type(open(alter, R.id.rl_nick_name), R.id.et_nickname, " Bo ", R.id.btn_finish));
		// The server's answer reaches the screen only when the main looper runs, so the label is
		// polled through Async.until rather than read at once.
		Async.until(() -> text(alter, R.id.tv_nickname).equals("Bo"));
		Activity sex = open(alter, R.id.rl_sex);
		sex.findViewById(R.id.rl_woman).performClick();
		returnTo(alter, sex);
		Async.until(() -> text(alter, R.id.tv_sex).equals("女"));
		// The height and age editors reuse the et_nickname field id; 98 comes back shown as "98CM"
		// and 4 as "4岁", while the stored user keeps the bare numbers.
		returnTo(alter, type(open(alter, R.id.rl_height), R.id.et_nickname, "98", R.id.btn_finish));
		Async.until(() -> text(alter, R.id.tv_height).equals("98CM"));
		returnTo(alter, type(open(alter, R.id.rl_age), R.id.et_nickname, "4", R.id.btn_finish));
		Async.until(() -> text(alter, R.id.tv_user_age).equals("4岁"));
		UserDTO stored = SharePreferenceUser.readShareMember(alter);
		// Joining the four stored fields into one string lets a single failed assertion show all
		// of them together.
		assertEquals("Bo 女 98 4", stored.getNickName() + " " + stored.getSex() + " " + stored.getHeight() + " " + stored.getAge());

		// a photo not taken is not cropped
		Robolectric.setupContentProvider(MyChildTest.MediaScanner.class, MediaStore.AUTHORITY);
		// The upload row opens a choice dialog: item 0 is the camera and item 1 is the gallery.
		alter.findViewById(R.id.rl_upload_img).performClick();
		ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("拍照", choice.getItems()[0].toString());
		choice.clickOnItem(0);
		// The camera request is answered RESULT_CANCELED with no data, and the next check still
		// finds the capture intent rather than a crop request, so a cancelled photo starts no
		// crop.
		shadowOf(alter).receiveResult(shadowOf(alter).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(alter).getNextStartedActivity().getAction());
		alter.findViewById(R.id.rl_upload_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(alter).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(alter).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// A picked image leads straight to a crop request with request code 3 whose data is the
		// picked uri.
		IntentForResult crop = shadowOf(alter).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		// The crop answers with a 20 x 20 bitmap in the "data" extra, and that bitmap is what gets
		// uploaded.
		final Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		shadowOf(alter).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Only after the upload succeeds does the stored user get an image path, so the test waits
		// for it to become non-null.
		Async.until(() -> SharePreferenceUser.readShareMember(alter).getImage() != null);
		final ImageView head = (ImageView) alter.findViewById(R.id.iv_head_photo);
		// The head view is tagged with Config.IMAGE_URL plus the stored path, which ties the view
		// to the uploaded file.
		assertEquals(Config.IMAGE_URL + SharePreferenceUser.readShareMember(alter).getImage(), head.getTag());
		// The drawable must hold a different bitmap object from the cropped one yet still be 20
		// wide, so it was downloaded again from the server rather than set from the crop result.
		Async.until(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap() != cropped
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 20);
	}

	@Test
	public void editorsRefuseAnEmptyField() throws Exception {
		// The editors and the expected toasts are parallel arrays: index i pairs an editor with
		// its message, and the It editors repeat the same three messages.
		Class<?>[] editors = { NIcknameActivity.class, HeightActivity.class, AgeActivity.class,
				ItNIcknameActivity.class, ItHeightActivity.class, ItAgeActivity.class };
		String[] messages = { "昵称不能为空", "身高不能为空", "年龄不能为空", "昵称不能为空", "身高不能为空", "年龄不能为空" };
		for (int i = 0; i < editors.length; i++) {
			@SuppressWarnings("unchecked")
			Activity editor = Robolectric.buildActivity((Class<? extends Activity>) editors[i]).setup().get();
			// Two spaces count as empty, so blank input is refused after trimming, and the editor
			// must stay open.
			type(editor, R.id.et_nickname, "  ", R.id.btn_finish);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertFalse(editor.isFinishing());
		}
	}

	@Test
	public void aLoginElsewhereIsToldAndChangesNothing() throws Exception {
		final UserDTO user = Accounts.registerAndStore();
		// Logging in again with the stored user's number from the test's own client starts a new
		// session, and the screens' later calls then get the "elsewhere" answer.
		Accounts.call(cb -> Accounts.client.login(user.getTel(), "secret1", cb));
		final String elsewhere = "您的账号已在别处登录";
		AlterInfoActivity alter = Robolectric.buildActivity(AlterInfoActivity.class).setup().get();
		returnTo(alter, type(open(alter, R.id.rl_nick_name), R.id.et_nickname, "Bo", R.id.btn_finish));
		Async.until(() -> elsewhere.equals(ShadowToast.getTextOfLatestToast()));
		// The nickname stays null, so the refused edit changes nothing locally.
		assertNull(SharePreferenceUser.readShareMember(alter).getNickName());
		ShadowToast.reset();
		// Setting up MyChildActivity alone triggers a server call that gets the same answer.
		Robolectric.buildActivity(MyChildActivity.class).setup();
		Async.until(() -> elsewhere.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		// The limit is set to 100 beforehand, so the final assertion shows that the refused
		// warning-temperature save of 37 left it unchanged.
		Constant.limit_Temperature = 100.0f;
		type(Robolectric.buildActivity(WarnTempActivity.class).setup().get(), R.id.et_temp, "37", R.id.btn_finish);
		Async.until(() -> elsewhere.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100.0f, Constant.limit_Temperature, 0f);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

/*
 * Drives the children screens end to end against the test server: one child added through the
 * client, a second through the add screen, then edits to the second child's name, sex, age, height
 * and photo, and finally a swipe on the first row that reveals and taps its delete button. The
 * list inside the one MyChildActivity is the shared state throughout, because each edit made on
 * AlterItsInfoActivity is checked to reach both that editor's labels and the list's items. A
 * second test checks the add screen's local checks, which run in the order name, age, height, and
 * then reads the saved child back through login.
 */
package com.example.oxbixthermometer;

import static com.example.oxbixthermometer.Screens.open;
import static com.example.oxbixthermometer.Screens.returnTo;
import static com.example.oxbixthermometer.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.oxbixthermometer.activity.AddChildActivity;
import com.example.oxbixthermometer.activity.AlterItsInfoActivity;
import com.example.oxbixthermometer.activity.MyChildActivity;
import com.example.oxbixthermometer.dto.ChildDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.ImageUpload;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My children: the list, adding, editing and swipe-deleting a child. */
@RunWith(RobolectricTestRunner.class)
public class MyChildTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void addEditAndSwipeDeleteChildren() throws Exception {
		// Every test registers its own user, and the client call below uses that user's token.
		final UserDTO user = Accounts.registerAndStore();
		// Adding Amy through the client first means the list opens with one row, so Ben, added
		// through the screen, is expected at position 1.
		Accounts.call(cb -> Accounts.client.addChild(user.getTokenKey(), "Amy", "5", "女", "110", cb));
		// setup runs the create, start and resume steps, which start the list fetch; the rows
		// arrive later, hence the wait below.
		final MyChildActivity my = Robolectric.buildActivity(MyChildActivity.class).setup().get();
		final ListView list = (ListView) my.findViewById(R.id.lv_kinsfolk);
		Async.until(() -> list.getCount() == 1);

		// The add screen is built from the very intent the tap started, so its result can later be
		// handed back to the list screen.
		Activity add = open(my, R.id.ll_title_right);
		((TextView) add.findViewById(R.id.et_name)).setText("Ben");
		((TextView) add.findViewById(R.id.et_age)).setText("2");
		// The sex comes from this tap, not from a field; the list later shows it as 女.
		add.findViewById(R.id.ll_woman).performClick();
		// Only this tap sends anything, and the reply is asynchronous, so the test waits for the
		// screen to finish before reading the toast.
		type(add, R.id.et_height, "88", R.id.btn_add);
		Async.until(add::isFinishing);
		assertEquals("孩子添加成功", ShadowToast.getTextOfLatestToast());
		// The list only grows to two rows after the add screen's result reaches it.
		returnTo(my, add);
		Async.until(() -> list.getCount() == 2);
		assertEquals("Ben 女", child(list, 1).getName() + " " + child(list, 1).getSex());

		// Clicking row 1 makes the list start the editor; getNextStartedActivity also takes that
		// intent off the queue.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent edit = shadowOf(my).getNextStartedActivity();
		// The editor shows the height with a CM suffix and the age with a 岁 suffix, joined here
		// with spaces into one string to compare.
		final Activity its = Robolectric.buildActivity(AlterItsInfoActivity.class, edit).setup().get();
		assertEquals("Ben 女 88CM 2岁", text(its, R.id.tv_nickname) + " " + text(its, R.id.tv_sex) + " "
				+ text(its, R.id.tv_height) + " " + text(its, R.id.tv_user_age));
		// The nickname editor opens already filled with the current name.
		Activity name = open(its, R.id.rl_nick_name);
		assertEquals("Ben", text(name, R.id.et_nickname));
		// type returns the editor it tapped, so its result goes straight back to the child's
		// editor.
		returnTo(its, type(name, R.id.et_nickname, "Benny", R.id.btn_finish));
		// Both the list item and the editor's label must change, which shows the edit reaches the
		// list as well as the open editor.
		Async.until(() -> child(list, 1).getName().equals("Benny") && text(its, R.id.tv_nickname).equals("Benny"));
		// Choosing the man row needs no finish button; returning the result alone is enough for
		// the label to change.
		Activity sex = open(its, R.id.rl_sex);
		sex.findViewById(R.id.rl_man).performClick();
		returnTo(its, sex);
		Async.until(() -> text(its, R.id.tv_sex).equals("男"));
		// The age and height editors are filled through the same et_nickname field id.
		returnTo(its, type(open(its, R.id.rl_age), R.id.et_nickname, "3", R.id.btn_finish));
		Async.until(() -> text(its, R.id.tv_user_age).equals("3岁"));
		returnTo(its, type(open(its, R.id.rl_height), R.id.et_nickname, "95", R.id.btn_finish));
		// The list item keeps the height as the bare string "95", without the CM suffix.
		Async.until(() -> text(its, R.id.tv_height).equals("95CM") && "95".equals(child(list, 1).getHeight()));

		// MediaScanner is registered under the media authority before the photo flow starts, so
		// provider calls to that authority reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		its.findViewById(R.id.rl_upload_img).performClick();
		// Item 0 of the photo dialog must be the camera, because the next started intent is
		// checked to be ACTION_IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult camera = shadowOf(its).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera result carries no data; the editor then asks for a crop of
		// ImageUpload.tempFile.
		shadowOf(its).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(its).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(ImageUpload.tempFile), crop.intent.getData());
		// The crop hands back a 16 by 16 bitmap under the "data" extra, and the upload finishes
		// asynchronously.
		shadowOf(its).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		Async.until(() -> child(list, 1).getImage() != null);
		// The head photo's tag is the image name from the list item, prefixed with
		// Config.IMAGE_URL.
		assertEquals(Config.IMAGE_URL + child(list, 1).getImage(), its.findViewById(R.id.iv_head_photo).getTag());

		// The swipe is on row 0, Amy's row, at its vertical middle.
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// The finger moves left from 80% through 50% to 20% of the list width over 100 ms, with
		// the same start time on all three events.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() * 0.8f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() * 0.5f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() * 0.2f, y, 0));
		// The row's second child is the delete area, hidden until the swipe.
		View delete = row.getChildAt(1);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals("删除", ((TextView) ((ViewGroup) delete).getChildAt(0)).getText().toString());
		((ViewGroup) delete).getChildAt(0).performClick();
		// After the delete only Benny is left, now at position 0, so the swiped row was Amy's.
		Async.until(() -> list.getCount() == 1);
		assertEquals("Benny", child(list, 0).getName());
	}

	@Test
	public void addChildChecksEachFieldBeforeSending() throws Exception {
		final UserDTO user = Accounts.registerAndStore();
		Activity add = Robolectric.buildActivity(AddChildActivity.class).setup().get();
		// A single space is refused like an empty name, and each tap reports only the first field
		// still missing.
		type(add, R.id.et_name, " ", R.id.btn_add);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_name, "Cat", R.id.btn_add);
		assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_age, "1", R.id.btn_add);
		assertEquals("请输入身高", ShadowToast.getTextOfLatestToast());
		// Woman and then man are tapped; the later tap wins, and the child is stored as 男.
		add.findViewById(R.id.ll_woman).performClick();
		add.findViewById(R.id.ll_man).performClick();
		type(add, R.id.et_height, "70", R.id.btn_add);
		Async.until(add::isFinishing);
		// The login reply carries the user's children, which must now hold exactly the one child
		// added here.
		List<ChildDTO> childs = Accounts.call(cb -> Accounts.client.login(user.getTel(), "secret1", cb)).getResponse().getTchilds();
		assertEquals(1, childs.size());
		assertEquals("Cat 男", childs.get(0).getName() + " " + childs.get(0).getSex());
	}

	/** The host's media scanner, which turns the camera's output file into a content uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Whatever method is asked for, the reply is a Bundle holding one fixed content uri under
		 * EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * true marks the provider as loaded; the other methods store and return nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * The cast assumes the list's adapter holds ChildDTO items.
	 */
	private static ChildDTO child(ListView list, int position) {
		return (ChildDTO) list.getItemAtPosition(position);
	}

	/**
	 * Assumes the id belongs to a TextView on that activity.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

/*
 * Helpers that move between screens. open taps a view and builds the activity from the intent that
 * the tap started. type fills a field, taps a button and returns the editor so it can be passed
 * on. returnTo then delivers the finished screen's result code and intent to the screen that
 * started it.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** Moving between screens as the user does: a tap that opens a screen, and its result handed back. */
public final class Screens {

	private Screens() {
	}

	/** Taps the view and starts the screen that the tap asked for. */
	@SuppressWarnings("unchecked")
	public static Activity open(Activity from, int viewId) throws Exception {
		from.findViewById(viewId).performClick();
		// peek leaves the intent queued, so a test can still take it with getNextStartedActivity.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		// The activity class is loaded from the intent's component name; the cast is unchecked.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	public static void returnTo(Activity from, Activity finished) {
		// A screen that never finished fails here rather than passing on an empty result.
		assertTrue(finished.isFinishing());
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Types into the editor's field and taps its finish button. */
	public static Activity type(Activity editor, int fieldId, String text, int buttonId) {
		((EditText) editor.findViewById(fieldId)).setText(text);
		editor.findViewById(buttonId).performClick();
		return editor;
	}
}

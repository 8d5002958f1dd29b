/*
 * Checks TemperatureDisplayView on its own, with no activity around it. setRotate is fed
 * temperatures and the returned angle is checked. Then BluStaValue's static connection flag and
 * reading are set, and what Thermometer.drawn reports is checked for the state text, the reading
 * and the band badge. A canvas wider than tall checks where the dial, pointer and reading are
 * placed, and DisplayView is held to the same layout rule.
 */
package com.example.oxbixthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.oxbixthermometer.view.DisplayView;
import com.example.oxbixthermometer.view.TemperatureDisplayView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** The rules under the dial (TemperatureDisplayView, and DisplayView where they share one): its state texts, reading, band badge and pointer. */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

	/**
	 * JUnit builds a new test instance for each test, so each test gets a fresh dial.
	 */
	private final TemperatureDisplayView dial = new TemperatureDisplayView(RuntimeEnvironment.getApplication());

	/**
	 * BluStaValue is static and is shared by every test in the JVM, so it is reset to disconnected
	 * and idle after each test.
	 */
	@After
	public void idle() {
		BluStaValue.deviceConnctState = false;
		dial.setStateValue(0);
	}

	@Test
	public void pointerTurnsSlowlyUpTo35ThenFastUpTo42() {
		// Below 30 and above 42 the angle is 0. From 30 (180) each degree adds 4.5 up to 35,
		// giving 180 + 5 × 4.5 = 202.5. Past 35 each degree adds 45: 36 gives 247.5 and 42 gives
		// 247.5 + 6 × 45 = 517.5.
		assertEquals(0f, dial.setRotate(29.9f), 0.01f);
		assertEquals(180f, dial.setRotate(30f), 0.01f);
		assertEquals(202.5f, dial.setRotate(35f), 0.01f);
		assertEquals(247.5f, dial.setRotate(36f), 0.01f);
		assertEquals(517.5f, dial.setRotate(42f), 0.01f);
		assertEquals(0f, dial.setRotate(42.1f), 0.01f);
	}

	@Test
	public void idleDialNamesItsStateConnectedDialShowsReadingAndBand() {
		// States 0, 1 and 2 each name themselves; state 7 draws an empty text before the " | "
		// separator.
		String[] texts = { "点击连接", "设备搜索中...", "连接中...", "" };
		int[] states = { 0, 1, 2, 7 };
		for (int i = 0; i < states.length; i++) {
			dial.setStateValue(states[i]);
			assertTrue(Thermometer.drawn(dial).startsWith(texts[i] + " | "));
		}

		BluStaValue.deviceConnctState = true;
		// The band edges: 35.5 shows no badge, 35.6 starts band one, 37.0 is band two, 38.9 is
		// band three and 39.0 starts band four.
		float[] readings = { 35.5f, 35.6f, 37.0f, 38.9f, 39.0f };
		String[] badges = { null, "test_wendu_one", "test_wendu_two", "test_wendu_three", "test_wendu_four" };
		for (int i = 0; i < readings.length; i++) {
			BluStaValue.tmp = readings[i];
			String drawn = Thermometer.drawn(dial);
			assertTrue(drawn, drawn.startsWith(readings[i] + "℃ | "));
			assertTrue(drawn, drawn.contains("ico_wendu_start") && drawn.contains("ico_wendu_point"));
			if (badges[i] == null) {
				assertFalse(drawn, drawn.contains("test_wendu"));
			} else {
				assertTrue(drawn, drawn.contains(badges[i]));
			}
		}
	}

	@Test
	public void dialWiderThanTallKeepsPointerAndReadingOnTheDialAtItsTopLeft() {
		BluStaValue.deviceConnctState = true;
		BluStaValue.tmp = 37.0f;
		for (View view : new View[] { dial, new DisplayView(RuntimeEnvironment.getApplication()) }) {
			// On a 480 x 240 canvas the dial is scaled to the height, so it is 240 square at the
			// left.
			Canvas canvas = new Canvas(Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888));
			view.draw(canvas);
			ShadowCanvas shadow = shadowOf(canvas);
			String drawn = shadow.getDescription();
			// The dial is scaled to the height and drawn at (0, 0); the pointer, as big, goes there too.
			assertTrue(drawn, drawn.contains("ico_wendu_start scaled to 240 x 240 with filter true\n"));
			assertTrue(drawn, drawn.endsWith("ico_wendu_point scaled to 240 x 240 with filter true"));
			ShadowCanvas.TextHistoryEvent reading = shadow.getDrawnTextEvent(0);
			// The reading's left x plus half its measured width must be 120, the centre of the
			// 240-wide dial, not the centre of the canvas.
			assertEquals(120f, reading.x + reading.paint.measureText(reading.text) / 2, 1f);
		}
	}
}

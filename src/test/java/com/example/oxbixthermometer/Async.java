/*
 * Polls a condition on the Robolectric main looper for up to ten seconds, and counts the live
 * threads that belong to a given class.
 */
package com.example.oxbixthermometer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * The HTTP stand-in answers on a worker thread and posts its callbacks to the main looper, which
 * Robolectric runs only when told: run it until the condition holds.
 */
public final class Async {

	private Async() {
	}

	/**
	 * Each round first runs every task queued on the main looper and then tests the condition; it
	 * sleeps 20 ms between rounds and throws AssertionError after 10 s. An exception thrown by the
	 * condition is passed on to the caller.
	 */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** The live threads whose class is declared inside owner, e.g. a service's loop. */
	public static long threads(Class<?> owner) {
		// The enclosing class is compared by identity, so a thread counts only if its class is
		// declared directly inside owner.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getClass().getEnclosingClass() == owner).count();
	}
}

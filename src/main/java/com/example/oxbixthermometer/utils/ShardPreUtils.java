/*
 * Stores and reads one boolean under the key state in the app's shared preferences file.
 */
package com.example.oxbixthermometer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.oxbixthermometer.Constant;

public class ShardPreUtils {

	public static void writeAmarm(Context context, boolean state) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SHAREDPREFERENCES_FILENAME,
				Context.MODE_APPEND);
		// clear() removes every other key in this file before state is written, and commit()
		// writes synchronously.
		sp.edit().clear().putBoolean("state", state).commit();
	}

	public static boolean readAmarm(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SHAREDPREFERENCES_FILENAME,
				Context.MODE_APPEND);
		// Returns false when nothing has been saved yet.
		return sp.getBoolean("state", false);
	}

}

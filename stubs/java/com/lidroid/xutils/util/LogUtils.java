// Stand-in for xUtils 2's LogUtils: error logging through android.util.Log, tagged with the caller.
package com.lidroid.xutils.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

	public static String customTagPrefix = "";

	public static void e(String content) {
		Log.e(callerTag(), content);
	}

	private static String callerTag() {
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		String tag = className.substring(className.lastIndexOf('.') + 1) + "."
				+ caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
		return TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
	}
}

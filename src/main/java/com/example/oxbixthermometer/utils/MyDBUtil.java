/*
 * Opens the xUtils DbUtils for the database named by Constant.DBNAME; every call goes through
 * DbUtils.create.
 */
package com.example.oxbixthermometer.utils;

import android.content.Context;

import com.example.oxbixthermometer.Constant;
import com.lidroid.xutils.DbUtils;

/**
 * The app's database (Constant.DBNAME); OxbixApplication keeps the one it gets.
 */
public class MyDBUtil {

	public static DbUtils getdbInstance(Context context) {
		return DbUtils.create(context, Constant.DBNAME);
	}
}

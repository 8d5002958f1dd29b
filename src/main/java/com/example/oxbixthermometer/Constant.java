/*
 * Keeps app-wide settings in static fields: broadcast action names for child updates and alarms,
 * database and preference file names, network timeout and retry counts, alarm thresholds and
 * dialog switches, the selected child and a manual-disconnect flag. The mutable fields are global
 * state that any activity or service may read or change.
 */
package com.example.oxbixthermometer;

import com.example.oxbixthermometer.dto.ChildDTO;

public class Constant {
	/** 是否测试用孩子数据 */
	public static boolean isChild = true;
	public static boolean testChild = true;

	/** 我的孩子 */
	public static final String ACTION_UPDATE_MYCHILD = "com.oxbox.thermomter.child";
	/** 报警广播 */
	public static final String ACTION_AMARM = "com.oxbox.thermomter.ACTION_AMARM";
	/** 体温超过限制温度报警 */
	public static final String ACTION_TEMP_AMARM = "com.oxbox.thermomter.ACTION_TEMP_AMARM";
	/** 距离报警 */
	public static final String ACTION_DISTANCE_AMARM = "com.oxbox.thermomter.ACTION_DISTANCE_AMARM";
	/** 电量低报警 */
	public static final String ACTION_POWER = "com.oxbox.thermomter.ACTION_POWER";

	/** 数据库名字 */
	public static final String DBNAME = "oxbixframwork.db";

	/** SharedPreferences文件名 */
	public static final String SHAREDPREFERENCES_FILENAME = "oxbix_skin";

	/**
	 * Starts as null, unlike BluStaValue.deviceAddress, which starts as an empty string; the two
	 * are separate fields.
	 */
	public static String deviceAddress;

	public static final String PROJECT_NAME = "oxbix_xxx_project";// 当前项目名称
	/** 网络超时请求时间 */
	public static final int OUTTIME_REQUEST = 5000;
	/** 请求失败请求次数 */
	public static final int REQUEST_COUNT = 3;

	// 体温
	public static float limit_Temperature = 100.0f;
	// 体温报警 初始是没打开的
	public static boolean temp_amarm = false;
	// 体温的对话框
	public static boolean dialog_temp_amarm = true;
//	 距离
	public static boolean dialog_distance = true;
//	 电量
	public static boolean dialog_power = true;

	// 孩子选择对象
	public static ChildDTO childDto = null;

	public static boolean manualdisconnection = false; //判断是否手动断开蓝牙
}

/*
 * Builds the REST and image base URLs once, in a static initializer, from a server root that the
 * oxbix.server system property can override.
 */
package com.example.oxbixthermometer;

public class Config {
	private static boolean isLocation = false;// 是否调试
	public static String URL_ROOT = null;
	public static String URL_AGENT_ROOT = null;
	public static String IMAGE_URL = null;
	/** 服务器地址，系统属性 oxbix.server 可指向别的服务器 */
	private static final String SERVER = System.getProperty("oxbix.server", "http://203.0.113.10:8081");
	static {
		if (isLocation) {
			URL_ROOT = "http://192.168.0.131:8081/thermometer/rest/";// 测试地址
			IMAGE_URL = "http://192.168.0.131:8081/imgSrc/";

		} else {
			// Each URL is the root plus a fixed path, so a property value ending in a slash would
			// produce a double slash.
			URL_ROOT = SERVER + "/thermometer/rest/";
			IMAGE_URL = SERVER + "/imgSrc/";
		}
	}

	public static int DBVERSION = 1;// 数据库版本
}

/*
 * On process start it stores itself in a static field, sets up the database through MyDBUtil, and
 * binds the Bluetooth LE service and the temperature service. The bound BluetoothLeService is kept
 * in a static field that the connection callback fills and the disconnect callback clears, so
 * getmBluetoothLeService returns null until binding completes. The static helpers go through
 * getApplication(), so they depend on onCreate having already run.
 */
package com.example.oxbixthermometer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.oxbixthermometer.service.BluetoothLeService;
import com.example.oxbixthermometer.service.UpdateTMPService;
import com.example.oxbixthermometer.utils.MyDBUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

public class OxbixApplication extends Application {
	private static BluetoothLeService mBluetoothLeService = null;
	private static OxbixApplication application;
	public static DbUtils mDbUtils;
	public static boolean isOpenDebugSql = false;// 当在释放版本不显示打印的sql语句，默认不显示

	public static BluetoothLeService getmBluetoothLeService() {
		return mBluetoothLeService;
	}

	public static void setmBluetoothLeService(
			BluetoothLeService mBluetoothLeService) {
		getApplication();
		OxbixApplication.mBluetoothLeService = mBluetoothLeService;
	}

	public static OxbixApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initBlueTooth, which builds its Intent and binds through
		// getApplication(); a null application there would throw.
		application = this;
		LogUtils.customTagPrefix = "TAG";// 打印标签
		// 初始化数据库
		mDbUtils = MyDBUtil.getdbInstance(this);
		initBlueTooth();
//		初始化体温
		initTMPService();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void registerActivityLifecycleCallbacks(
			ActivityLifecycleCallbacks callback) {
		super.registerActivityLifecycleCallbacks(callback);
	}

	public static void initBlueTooth() {
		Intent gattServiceIntent = new Intent(getApplication(),
				BluetoothLeService.class);
		// BIND_AUTO_CREATE creates the service if it is not already running, and the binding is
		// tied to the application context.
		getApplication().bindService(gattServiceIntent, mServiceConnection,
				BIND_AUTO_CREATE);
	}

	public static final ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The binder is cast to BluetoothLeService.LocalBinder to reach the service instance;
			// from here on getmBluetoothLeService returns non-null.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
			}
		}

		public void onServiceDisconnected(ComponentName componentName) {
			// Reset so callers can test for null instead of using a service that is no longer
			// connected.
			mBluetoothLeService = null;
		}

	};

	@Override
	public void unregisterActivityLifecycleCallbacks(
			ActivityLifecycleCallbacks callback) {
		super.unregisterActivityLifecycleCallbacks(callback);
	}

	/**
	 * 初始化服务，向手机环境添加服务
	 */
	private void initTMPService(){
		Intent ServiceIntent = new Intent(getApplication(),UpdateTMPService.class);
		getApplication().bindService(ServiceIntent, mTmpServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * 体温服务绑定回调
	 */
	public static final ServiceConnection mTmpServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * 需解绑服务
	 */
	private void ondestory(){
		unbindService(mServiceConnection);
	}

}

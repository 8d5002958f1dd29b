/*
 * Temperature screen that finds, connects to and disconnects from a BLE device and shows an ad
 * carousel. Tapping the temperature view starts a scan, or asks whether to disconnect when
 * BluStaValue marks a device as connected. The scan callback connects to a device named "BabySit".
 * A timer ends the scan after BluStaValue.SCAN_PERIOD if no such device was found. The view state
 * is set directly while scanning and connecting, and later connect, temperature and disconnect
 * broadcasts redraw it through viewReceiver.
 */
package com.example.oxbixthermometer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.BluStaValue;
import com.example.oxbixthermometer.OxbixApplication;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.adapter.GalleryAdapter;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.BitmapDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.service.BluetoothLeService;
import com.example.oxbixthermometer.utils.DialogUtils;
import com.example.oxbixthermometer.view.TemperatureDisplayView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName:  TempTestActivity 
 * @Description:温度测试界面
 */
public class TempTestActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;		//返回 
	@ViewInject(R.id.gallery_adv_show)
	private Gallery gallery_adv_show;		//广告轮播
	@ViewInject(R.id.radio_group)
	private RadioGroup radio_group;			//指示器
	@ViewInject(R.id.td_view)
	TemperatureDisplayView td_view;			//根据蓝牙状态，进行温度检测
	@ViewInject(R.id.ll_view)
	private LinearLayout ll_view;
	private GalleryAdapter galleryAdapter;	//广告轮播适配器
	private List<BitmapDTO> gallerylist;	//广告轮播数据
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	/**
	 * These flags are static, so their values outlive this activity and carry into the next
	 * instance. startScan gates new scans started by td_view taps, and scanDevice tells the
	 * timeout whether the target was found.
	 */
	private static boolean scanDevice = false;		//设备硬件是否存在
	private static boolean isClick = true;			//检测设备时是否拦截单击事件
	private static boolean startScan = true;		//开启检测设备时是否拦截单击事件
	private BluetoothAdapter mBluetoothAdapter;
    @SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
    	//扫描获取设备的name，名称为BabySit时停止扫描并连接设备
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The name check, stopLeScan and connect run through runOnUiThread. This places them
            // on the main thread alongside the timeout runnable posted from scanLeDevice.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(device.getName() != null){
                		LogUtils.e("device.getName():"+device.getName().toString());
                	}
                    // Only an exact name match after trimming starts a connection. scanDevice is
                    // set so the pending timeout leaves the view alone, and startScan is reopened
                    // so a later tap can scan again. The scan is stopped before connectDevice is
                    // called.
                    if(device.getName() != null && "BabySit".equals(device.getName().toString().trim())){
                    	startScan = true;
                    	scanDevice = true;
                    	mBluetoothAdapter.stopLeScan(mLeScanCallback);
                  	   //连接设备
                  	   BluStaValue.disconnState = true;
                  	   connectDevice(device.getAddress());
                    }
                }
            });
        }
    };
    /**
     * 
     * @Title: viewReceiver 
     * @Description: 响应广播，对蓝牙连接、断开连接、检测温度进行对应的动态改变
     */			
    public final BroadcastReceiver viewReceiver = new BroadcastReceiver() {
        @SuppressLint("ResourceAsColor")
		@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connect and temperature broadcasts just redraw td_view from its current state. A
            // disconnect first resets the state to 0, so the redraw shows the not-connected view.
            if(action.equals(BluStaValue.ACTION_CONNECT)){//连接成功
            	isClick = true;
            	td_view.initView();		//根据蓝牙状态，进行温度检测
            }else if(action.equals(BluStaValue.ACTION_TEMPERATURE)){//正在测试温度
            	td_view.initView();
            }else if(action.equals(BluStaValue.ACTION_DISCONNECT)){//蓝牙未连接
            	td_view.setStateValue(0);
            	isClick = true;
            	td_view.initView();
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_temp_test);
		super.onCreate(savedInstanceState);
		reAppction();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the scan and unregistering the receiver pair with a scan started by a tap and
        // with the registration made in reAppction during onCreate.
        scanLeDevice(false);
        unregisterReceiver(viewReceiver);
        td_view.destroyDrawingCache();
        td_view.DisBitmap();
    }
	/**
	 * 
	 * @Title: reAppction 
	 * @Description: 注册蓝牙状态广播
	 */
	private void reAppction(){
		final IntentFilter intentFilter = new IntentFilter(); 
        //断开连接、连接成功Action
		intentFilter.addAction(BluStaValue.ACTION_DISCONNECT);
		intentFilter.addAction(BluStaValue.ACTION_CONNECT);
		//正在测量温度Action
		intentFilter.addAction(BluStaValue.ACTION_TEMPERATURE);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it receives
        // broadcasts for the whole life of the activity, including while it is in the background.
        registerReceiver(viewReceiver, intentFilter);
	}
	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}
	@Override
	public void initData() {
		((TextView)findViewById(R.id.title_tv)).setText(R.string.temp_test_text);
		// 初始化BluetoothAdapter
		final BluetoothManager bluetoothManager =(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// mBluetoothAdapter is used by scanLeDevice and the scan callback. scanLeDevice(false)
		// checks it for null before stopping a scan.
		mBluetoothAdapter = bluetoothManager.getAdapter();
		//广告初始化设配
		gallerylist = new ArrayList<BitmapDTO>();
		galleryAdapter = new GalleryAdapter(this, gallerylist);
		gallery_adv_show.setAdapter(galleryAdapter);
		initNet();	//获取广告数据
	}
	/**
	 * 
	 * @Title: initNet 
	 * @Description: 获取广告数据
	 */
	private void initNet() {
		OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		//解析json,并将数据保存在对应的jsonbean中
		Type jsonType = new TypeToken<Response<List<BitmapDTO>>>() {}.getType();
		netEnginClient.turnBitmap(new OxbixRequestCallBack(new DefaultCallBackListener<List<BitmapDTO>>() {
			@Override
			public void onSuccess(Response<List<BitmapDTO>> bitmapResponse) {
				int status = bitmapResponse.getStatus();
				// Only status 3 fills the carousel; other statuses, and onFailure, leave the list
				// as it was. The list is refilled in place with clear and addAll, the adapter is
				// notified, and the indicator is rebuilt with one dot per item.
				if (status == 3) {
					gallerylist.clear();
					gallerylist.addAll(bitmapResponse.getResponse());
					galleryAdapter.notifyDataSetChanged();
					addGuideIntor(gallerylist.size());	//指示器
				}
			}
			@Override
			public void onFailure(Exception error) {}

			@Override
			public void onStart() {}

		}, jsonType));
		
	}
	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		//对应设备的连接和断开，对应温度检测
		td_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//如果已连接设备，弹出是否断开
				if(BluStaValue.deviceConnctState){
					AlertDialog alertdialog = DialogUtils.createDiaLog(TempTestActivity.this, R.layout.dailog_accountsrecharge, 0.75f, 0.26f);
					initDialog(alertdialog);
				}else{
					// While a scan is running startScan is false, so further taps do nothing until
					// a device is found or the timeout reopens scanning.
					if(startScan){
						scanLeDevice(true);
					}
				}
			}
		});
		//广告的监听
		gallery_adv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {}

		});
		//轮播监听
		gallery_adv_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Positions past the end of the list are folded back with modulo. For example,
				// with 3 ads, position 7 gives 7 % 3 = 1, which matches the radio button whose id
				// addGuideIntor set to 1.
				int pos = position;
				if (gallerylist != null && gallerylist.size() != 0) {
					if (position >= gallerylist.size()) {
						pos = position % gallerylist.size();
					}
				}
				radio_group.check(radio_group.getChildAt(pos).getId());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});
	}
	//点击事件的判断
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_title_left:
				finish();
				break;
		}
	}
	//扫描蓝牙设备
	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
        if (enable) {
        	// State 1 is shown while scanning. startScan is cleared to block new scans, and
        	// scanDevice is reset so the timeout can tell whether this scan found the device.
        	td_view.setStateValue(1);
        	startScan = false;
        	scanDevice = false;
        	//开始扫描
        	mBluetoothAdapter.startLeScan(mLeScanCallback);
            //10000ms 后结束扫描
        	new Handler().postDelayed(new Runnable() {
                // Runs 10000 ms later whether or not the device was found, but resets the view
                // and stops the scan only when none was.
                @Override
                public void run() {
                	//恢复未连接状态，未找到设备时停止扫描
                	startScan = true;
                	isClick = true;
                	if(!scanDevice){
                		td_view.setStateValue(0);
                		Toast.makeText(TempTestActivity.this,"未搜索到该设备", Toast.LENGTH_SHORT).show();
	                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                	}
                }
            }, BluStaValue.SCAN_PERIOD);
        } else {
        	startScan = true;
    		if(mBluetoothAdapter != null){
        		mBluetoothAdapter.stopLeScan(mLeScanCallback);
    		}
        }
    }
	/**
	 * 
	 * @Title: connectDevice 
	 * @Description: 连接设备
	 * @param address
	 */
	private void connectDevice(String address) {
		//正在连接
		td_view.setStateValue(2);
		// If the application holds no BLE service yet, initBlueTooth is called and the service is
		// fetched again. If it is still null, the view stays in state 2 and no connect call is
		// made.
		BluetoothLeService mBluetoothLeService = OxbixApplication.getmBluetoothLeService();
		//BLE服务非空直接连接
		if(mBluetoothLeService != null){
			mBluetoothLeService.connect(address);
		}else{
			//初始化 BLE服务设配
			OxbixApplication.initBlueTooth();
			mBluetoothLeService = OxbixApplication.getmBluetoothLeService();
			//连接
			if(mBluetoothLeService != null){
				mBluetoothLeService.connect(address);
			}
		}
	}
	/**
	 * 
	 * @Title: disDevice 
	 * @Description: 断开设备连接
	 */
	private void disDevice() {
		BluetoothLeService mBluetoothLeService = OxbixApplication.getmBluetoothLeService();
		// disconnState is set before the service lookup, so it is raised even when no service can
		// be obtained and nothing is disconnected.
		BluStaValue.disconnState = true;
		//断开连接
		if(mBluetoothLeService != null){
			mBluetoothLeService.disconnect();
		}else{
			OxbixApplication.initBlueTooth();
			mBluetoothLeService = OxbixApplication.getmBluetoothLeService();
			if(mBluetoothLeService != null){
				mBluetoothLeService.disconnect();
			}
		}
	}
	/**
	 * 
	 * @Title: addGuideIntor 
	 * @Description: 广告指示器的初始化
	 * @param size
	 */
	@SuppressLint("NewApi")
	private void addGuideIntor(int size) {
		// Clearing first makes each successful load replace the dots instead of adding more.
		radio_group.removeAllViews();
		for (int i = 0; i < size; i++) {//设置多个指引导航图标
			RadioButton radioButton = new RadioButton(this);
			// Ids run from 0 to size-1, so the carousel listener can map a position straight to
			// its dot. The 20 by 20 size and the margin of 10 are given in pixels.
			radioButton.setId(i);
			radioButton.setButtonDrawable(android.R.color.transparent);//去掉默认radiobutton的样式
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);//大小尺寸和间隔
			params.leftMargin = 10;
			radioButton.setLayoutParams(params);
			//背景选择器的设置
			radioButton.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.circle_radiobutton));
			radio_group.addView(radioButton);
		}
	}
	/**
	 * 
	 * @Title: initDialog 
	 * @Description: 初始化弹窗控件
	 * @param alertdialog
	 */
	private void initDialog(final AlertDialog alertdialog) {
		View view = alertdialog.getWindow().getDecorView();
		alertdialog.setCancelable(true);
		TextView dialog_accounts_config = (TextView) view.findViewById(R.id.dialog_accounts_config);
		TextView dialog_accounts_cancel = (TextView) view.findViewById(R.id.dialog_accounts_cancel);
		// The dialog is cancelable, so closing it with back leaves the connection as it is, the
		// same as the cancel button.
		alertdialog.show();
		//确定
		dialog_accounts_config.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog and then calls disDevice. td_view changes only
				// when the disconnect broadcast reaches viewReceiver.
				alertdialog.dismiss();
				disDevice();
				isClick = false;
			}
		});
		//弹窗取消
		dialog_accounts_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
			}
		});
	}
}

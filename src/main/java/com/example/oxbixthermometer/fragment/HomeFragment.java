/*
 * Drives the home screen: a temperature display, an image carousel loaded from the network, a row
 * that opens PersonActivity, and a scan-and-connect flow for a BLE thermometer. Tapping the
 * display opens a disconnect-confirmation dialog when a device is connected. Otherwise, if no scan
 * is running, it starts an LE scan, and the scan callback connects to the first device named
 * "BabySit" through the application's BluetoothLeService. A receiver, registered in onResume and
 * removed in onPause, redraws the display on connect, temperature and disconnect broadcasts. A
 * Timer thread advances the carousel index and posts to a handler, which wraps the index and
 * selects that Gallery item. Each selection checks the matching indicator button built by
 * addGuideIntor.
 */
package com.example.oxbixthermometer.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.BluStaValue;
import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.OxbixApplication;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.activity.PersonActivity;
import com.example.oxbixthermometer.adapter.GalleryAdapter;
import com.example.oxbixthermometer.base.BaseAdapterFragment;
import com.example.oxbixthermometer.dto.BitmapDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.service.BluetoothLeService;
import com.example.oxbixthermometer.utils.DialogUtils;
import com.example.oxbixthermometer.view.TemperatureDisplayView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在需要根据状态更换TemperatureDisplayView下方控件的状态时，可以获取
 * TemperatureDisplayView.getStateValue()值 0:未连接 1：扫描中 2：已连接
 * 
 */

public class HomeFragment extends BaseAdapterFragment implements View.OnClickListener {

	// ***********界面变量***********
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	// 温度显示
	@ViewInject(R.id.td_view)
	TemperatureDisplayView td_view;
	// 图片轮播
	@ViewInject(R.id.ll_view)
	private LinearLayout ll_view;
	@ViewInject(R.id.gallery_adv_show)
	private Gallery gallery_adv_show;
	@ViewInject(R.id.radio_group)
	private RadioGroup radio_group;
	// 孩子信息
	@ViewInject(R.id.rl_person)
	private RelativeLayout rl_person;
	@ViewInject(R.id.tv_person)
	private TextView tv_person;

	// ***********变量***********
	// 扫描设备
	private static boolean scanDevice =false;
	private static boolean isClick=true;
	/**
	 * This gates tap-to-scan: it is false while a scan runs, so repeated taps cannot start
	 * overlapping scans. It returns to true when the device is found, when the scan period ends,
	 * or through scanLeDevice(false). Being static, it is shared by every instance of this
	 * fragment.
	 */
	private static boolean startScan=true; 
	/**
	 * This is the message code shared by imageTask and the handler. With DELYTIME at 0, each
	 * posted message is queued with no extra delay beyond the timer period.
	 */
	private static int IMAGECHANGE = 0;
	private static int DELYTIME=0;
	private GalleryAdapter galleryAdapter;
	private List<BitmapDTO> gallerylist;// 显示图片数据
	/**
	 * The timer thread increments this and the handler wraps it, so it stays below the image count
	 * once a message has been handled.
	 */
	public int position;
	private Timer timer;
	private BluetoothAdapter mBluetoothAdapter;

	// ***********界面初始化***********
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, R.layout.fragment_home);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Constant.testChild) {
			if (Constant.childDto != null) {
				tv_person.setText(Constant.childDto.getName());
			}
			Constant.testChild = false;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluStaValue.ACTION_DISCONNECT);
		intentFilter.addAction(BluStaValue.ACTION_CONNECT);
		intentFilter.addAction(BluStaValue.ACTION_TEMPERATURE);
		intentFilter.addAction(Constant.ACTION_DISTANCE_AMARM);
		// Registering here and unregistering in onPause keeps each registration paired with
		// exactly one removal.
		mActivity.registerReceiver(viewReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		mActivity.unregisterReceiver(viewReceiver);
	}

	// 广播接受者
	public final BroadcastReceiver viewReceiver = new BroadcastReceiver() {
		@Override
		@SuppressLint("ResourceAsColor")
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(BluStaValue.ACTION_CONNECT)) {
				// 连接成功
				isClick=true;
				td_view.initView();
			} else if (action.equals(BluStaValue.ACTION_TEMPERATURE)) {
				td_view.initView();
			} else if (action.equals(BluStaValue.ACTION_DISCONNECT)) {
				// 断开连接
				td_view.setStateValue(0);
				isClick=true;
				td_view.initView();
				TemperatureDisplayView.getStateValue();
			}
		}
	};

	@Override
	public void initData() {
		final BluetoothManager bluetoothManager = (BluetoothManager) mActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter is kept for starting and stopping LE scans; scanLeDevice(false) checks it
		// for null before stopping.
		mBluetoothAdapter = bluetoothManager.getAdapter();

		gallerylist = new ArrayList<BitmapDTO>();
		galleryAdapter = new GalleryAdapter(mActivity, gallerylist);
		gallery_adv_show.setAdapter(galleryAdapter);
		// initNet also creates and schedules the carousel timer, so every call to initData starts
		// one timer.
		initNet();
	}

	// ***********网络***********
	private void initNet() {

		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		Type type = new TypeToken<Response<List<BitmapDTO>>>() {
		}.getType();

		netEnginClient.turnBitmap(new OxbixRequestCallBack(new DefaultCallBackListener<List<BitmapDTO>>() {
			@Override
			public void onSuccess(Response<List<BitmapDTO>> rp) {
				// Only status 3 replaces the images. The indicators are then rebuilt to the new
				// count, for example three images give three buttons with ids 0, 1 and 2.
				if (rp.getStatus() == 3) {
					gallerylist.clear();
					gallerylist.addAll(rp.getResponse());
					galleryAdapter.notifyDataSetChanged();
					addGuideIntor(gallerylist.size());
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Exception ex) {
			}
		}, type));

		// The carousel advances every 2000 ms after a first delay of 2000 ms. The timer thread
		// never touches views; it only posts to handler. onDestroy cancels it.
		timer = new Timer();
		timer.schedule(imageTask, 2000, 2000);
	}

	@Override
	public void setListener() {
		rl_person.setOnClickListener(this);

		td_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connection state chooses the action: connected opens the disconnect dialog, and
				// unconnected may start a scan.
				if(BluStaValue.deviceConnctState){
					AlertDialog dialog = DialogUtils.createDiaLog(mActivity,
							R.layout.dailog_accountsrecharge, (float) 0.75, (float) 0.26);
					initDialog(dialog);
				}else{
					if(startScan){
						//  当扫描状态为false时，不可以点击连接按钮
						scanLeDevice(true);
					}
				}
				
				
			}
		});
		// 轮播图 点击时的监听事件
		gallery_adv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// The item id is used as an index into gallerylist, so GalleryAdapter's ids must
				// be list positions.
				intent.setData(Uri.parse(gallerylist.get((int) id).getUrl()));
				startActivity(intent);
			}
		});

		// Gallery 滚动监听
		gallery_adv_show.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition, long id) {
				// This local copy shadows the field, so a manual scroll does not move the timer's
				// own index.
				int position = selectedPosition;
				if (gallerylist != null && gallerylist.size() != 0) {
					if (position >= gallerylist.size()) {
						// This wraps positions beyond the list size, for example selection 4 with
						// three images checks button 1.
						position = position % gallerylist.size();
					}
				}
				// This relies on addGuideIntor adding one button per image in list order, so child
				// n is indicator n.
				radio_group.check(radio_group.getChildAt(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放资源
		timer.cancel();
		scanLeDevice(false);
		td_view.destroyDrawingCache();
		td_view.DisBitmap();
	}

	// ***********自定义************
	/**
	 * 定时任务 handler通信
	 */
	public TimerTask imageTask = new TimerTask() {
		@Override
		public void run() {
			// This runs on the Timer thread, so it only posts a message. The handler was created
			// with the fragment and applies the selection on that thread's looper.
			handler.sendEmptyMessageDelayed(IMAGECHANGE, DELYTIME);
			position++;
		}
	};

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == IMAGECHANGE) {
				if (gallerylist == null || gallerylist.size() == 0) {
					return;
				}
				// For example, with three images and position 5, the index becomes 2 and is stored
				// back so the counter does not keep growing.
				if (position >= gallerylist.size()) {
					position = position % gallerylist.size();
				}
				gallery_adv_show.setSelection(position);
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person:
			person();
			break;
		default:
			break;
		}
	}

	private void person() {
		Intent intent = new Intent(mActivity, PersonActivity.class);
		startActivity(intent);
	}
	@SuppressLint("NewApi")
	private void scanLeDevice( final boolean enable) {
		
		if (enable) {
			// This switches the display to its scanning state before the scan begins, and the
			// flags mark a scan in progress with nothing found yet.
			td_view.setStateValue(1);
			startScan = false;
			scanDevice =false;
			// The scan runs for at most SCAN_PERIOD (10 s). After that another scan is allowed,
			// and the view returns to state 0 unless a found device is still connecting.
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startScan=true;
                        isClick=true;
                        if(!scanDevice || BluStaValue.deviceConnctState){
                        	td_view.setStateValue(0);
                        }
                        // When nothing was found, the scan is still running and is stopped here.
                        // When a device was found, the callback has already stopped it.
                        if(!scanDevice){
                        	Toast.makeText(mActivity, "未搜索到该设备", Toast.LENGTH_SHORT).show();
                        	 mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        }
                       
                    }
            }, BluStaValue.SCAN_PERIOD);
		} else {
			startScan=true;
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	}

	// ***********蓝牙***********
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// The results are handled on the UI thread because they change the display, the shared
			// flags and the connection.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (device.getName() != null) {
						LogUtils.e("device.getName():" + device.getName().toString());
					}
					// Only an exact match after trimming, with a non-null name, is accepted. The
					// scan stops at once, so the first matching device is the one connected.
					if (device.getName() != null && "BabySit".equals(device.getName().toString().trim())) {
						startScan=true;
						scanDevice=true;
						//停止扫描
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						
						BluStaValue.disconnState=true;
						// The address is kept in Constant so that code outside this callback can
						// reach the chosen device.
						Constant.deviceAddress=device.getAddress();
						connectDevice(device.getAddress());
					}
				}
			});
		}

	};

	private void connectDevice(String address) {

		// The display shows the connected state as soon as a connect is requested, before the
		// service reports the result.
		td_view.setStateValue(2);

		final BluetoothLeService mBluetoothLeService = OxbixApplication.getmBluetoothLeService();
		if (mBluetoothLeService != null) {
			mBluetoothLeService.connect(address);
		} else {
			// If the application has no service yet, initBlueTooth is called and the lookup is
			// tried once more; if it is still null, no connect call is made.
			OxbixApplication.initBlueTooth();
			final BluetoothLeService mBluetoothLeService2 = OxbixApplication.getmBluetoothLeService();
			if (mBluetoothLeService2 != null) {
				mBluetoothLeService2.connect(address);
			}
		}
	}

	/**
	 * This mirrors connectDevice, with the same single retry after initBlueTooth, and it marks
	 * disconnState before asking the service to disconnect.
	 */
	private void disDevice() {
		final BluetoothLeService mBluetoothLeService = OxbixApplication.getmBluetoothLeService();
		BluStaValue.disconnState = true;
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		} else {
			OxbixApplication.initBlueTooth();
			final BluetoothLeService mBluetoothLeService2 = OxbixApplication.getmBluetoothLeService();
			if (mBluetoothLeService2 != null) {
				mBluetoothLeService2.disconnect();
			}
		}
	}

	@SuppressLint("NewApi")
	private void addGuideIntor(int lenth) {
		// Existing buttons are removed first, so reloading the images does not leave extra
		// indicators.
		radio_group.removeAllViews();
		for (int i = 0; i < lenth; i++) {
			RadioButton radioButtonT = new RadioButton(mActivity);
			// The button id equals its index, which is what onItemSelected checks.
			radioButtonT.setId(i);
			radioButtonT.setButtonDrawable(android.R.color.transparent);
			// The size values are in pixels: each dot is 20 by 20 with a 10-pixel left gap.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);
			params.leftMargin = 10;
			radioButtonT.setLayoutParams(params);
			radioButtonT.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_radiobutton));
			radio_group.addView(radioButtonT);
		}
	}

	private void initDialog(final AlertDialog dialog) {
		View decorView = dialog.getWindow().getDecorView();
		dialog.setCancelable(true);
		TextView tv_dialog_accounts_config = (TextView) decorView.findViewById(R.id.dialog_accounts_config);
		TextView tv_dialog_accounts_cancel = (TextView) decorView.findViewById(R.id.dialog_accounts_cancel);
		dialog.show();
		tv_dialog_accounts_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming dismisses the dialog, asks the service to disconnect, and records in
				// Constant.manualdisconnection that the user chose to disconnect.
				dialog.dismiss();
				disDevice();
				isClick=false;
				Constant.manualdisconnection=true;
			}
		});
		tv_dialog_accounts_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}

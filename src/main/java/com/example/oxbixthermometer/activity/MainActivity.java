/*
 * Main screen. It builds four tabs in a FragmentTabHost from three arrays indexed by tab position.
 * On create it reads the stored user; if that user has no children, it asks the server to add one
 * default child from the user's own fields. When that request returns status 3, it stores the
 * returned user and sets Constant.isChild. Shortly after setup it asks the system to enable
 * Bluetooth if it is off. The back key uses a two-press exit timed by mHandler and isExit.
 */
package com.example.oxbixthermometer.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.fragment.HistoryFragment;
import com.example.oxbixthermometer.fragment.HomeFragment;
import com.example.oxbixthermometer.fragment.MyFragment;
import com.example.oxbixthermometer.fragment.RemindFragment;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;

import java.lang.reflect.Type;

/**
 * 主界面
 */
public class MainActivity extends BaseAdapterActivity {
	/**
	 * The user read from SharePreferenceUser in onCreate; it is null when nothing is stored, and
	 * then no default child is added.
	 */
	UserDTO dto;
	private LayoutInflater layoutInflater;
	/**
	 * fragmentArray, mImageViewArray and mTextviewArray run in parallel, and index i in each
	 * belongs to the same tab. Adding a tab means extending all three; mTextviewArray has a fixed
	 * size of 4.
	 */
	private Class[] fragmentArray = { HomeFragment.class,
			HistoryFragment.class, RemindFragment.class, MyFragment.class };
	private int mImageViewArray[] = { R.drawable.tab_one_btn,
			R.drawable.tab_two_btn, R.drawable.tab_three_btn,
			R.drawable.tab_four_btn };
	
	/**
	 * Filled from string resources in initData before any tab is built, because the labels serve
	 * as both tab tags and indicator text.
	 */
	private String mTextviewArray[] = new String[4];
	private FragmentTabHost mTabHost;
	/**
	 * True only during the 2000 ms after a first back press.
	 */
	private boolean isExit = false;
	private static final int REQUEST_ENABLE_BT = 1;

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Any message resets isExit; exitProject sends the only one, delayed by 2000 ms.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so the tab host view already exists when the
		// base class's onCreate runs.
		setContentView(R.layout.activity_main);

		super.onCreate(savedInstanceState);
		dto = SharePreferenceUser.readShareMember(this);
		// A default child is requested only when a saved user exists and has an empty or no child
		// list.
		if (dto != null && (dto.getTchilds() == null || dto.getTchilds().size() == 0)) {
			addDefeautChild();
		}

	}

	/** 注册后登陆前，如果这个账号没有孩子信息 */
	private void addDefeautChild() {
		// The user's name is preferred; if it is null, the phone value from getTel is used as the
		// child's name.
		String name;
		if (dto.getName() == null) {
			name = dto.getTel();
		} else {
			name = dto.getName();
		}
		// Default values when the user has none: age "2" and height "120". The sex is always "女",
		// whatever the user data holds.
		String age = "2";
		if (dto.getAge() != null) {
			age = dto.getAge();
		}

		String height = "120";
		if (dto.getHeight() != null) {
			height = dto.getHeight();
		}

		final String tempName = name;
		final String tempAge = age;
		final String tempHeight = height;
		final String tempSex = "女";
		OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		Type type = new TypeToken<Response<UserDTO>>() {
		}.getType();
		String tempToken = null;
		if (dto != null) {
			tempToken = dto.getTokenKey();
		}
		// This request shows no loading dialog and no message for any outcome; only status 3
		// changes any state.
		netEnginClient.addChild(tempToken, tempName, tempAge, tempSex,
				tempHeight, new OxbixRequestCallBack(
						new DefaultCallBackListener<UserDTO>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onSuccess(Response<UserDTO> rp) {
								int status = rp.getStatus();
								// Only status 3 sets Constant.isChild and stores the user with the
								// child. Other statuses and network failures are ignored without
								// any message.
								if (rp.getStatus() == 3) {
									Constant.isChild = true;
									// The stored user is replaced by the server's response, so
									// later readShareMember calls return the account with its new
									// child.
									SharePreferenceUser.saveShareMember(MainActivity.this, rp.getResponse());
								}
								if (rp.getStatus() == 5) {
								}
							}

							@Override
							public void onFailure(Exception ex) {

							}

						}, type));
	}

	@Override
	public void findViewByID() {

		ViewUtils.inject(this);

		// The tab host is looked up by id here rather than through @ViewInject.
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);

	}

	@Override
	public void initData() {
		mTextviewArray[0] = getResources().getString(R.string.home_page_text);
		mTextviewArray[1] = getResources().getString(R.string.history_text);
		mTextviewArray[2] = getResources().getString(R.string.remind_text);
		mTextviewArray[3] = getResources().getString(R.string.my_text);
		layoutInflater = LayoutInflater.from(this);
		// setup must come before any addTab; fragments are placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentArray.length;
		// The loop count comes from fragmentArray, so the other two arrays must be at least as
		// long.
		for (int i = 0; i < count; i++) {

			// Each tab's tag is its localized label, so a tab's identity depends on the current
			// string resources.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// The background can be set only after addTab has created the widget child at index i.
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}

		mTabHost.setCurrentTab(0);
		// Posted to this thread's queue with a 1 ms delay, so the Bluetooth check runs after
		// initData returns instead of inside it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				mBluetoothAdapter = mBluetoothManager.getAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					if (!mBluetoothAdapter.isEnabled()) {
						// ACTION_REQUEST_ENABLE opens the system prompt that asks the user to turn
						// Bluetooth on.
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent,
								REQUEST_ENABLE_BT);
					}
				}
			}
		}, 1);
	}

	@Override
	public void setListener() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 切换Fragment
	public void setFragment(int position) {
		// position is an index into fragmentArray, 0 to 3.
		mTabHost.setCurrentTab(position);
	}

	private View getTabItemView(int index) {
		// Inflated without a parent; the tab host takes the returned view as the indicator for tab
		// index.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}

	// 监听返回按钮点击的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never reaches super.onKeyDown, so the default back action does not finish
		// this activity; every other key does reach it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitProject();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * 双击退出
	 */
	private void exitProject() {
		// Trace: a press at 0 ms sets isExit and schedules a reset at 2000 ms. A second press at
		// 1500 ms exits; a press at 2500 ms counts as a first press again.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), getText(R.string.exit_app),
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// The home screen is brought up, then System.exit(0) ends the whole process.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

			System.exit(0);
		}

	}


	@Override
	protected void onResume() {
		super.onResume();
	}
}

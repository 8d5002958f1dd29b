/*
 * Shows the signed-in user's profile page, with avatar, nickname, sex, age, height and warning
 * temperature read from stored preferences, plus two toggles that act on the connected
 * thermometer. onCreateView passes inflation to the base class's initView, while initData and
 * setListener fill in the title bar and wire the rows and toggles. Every onResume fetches the
 * Bluetooth service from the application again and re-reads the profile through initSelf, so
 * values saved while another activity was in front appear on return. Row clicks only launch
 * activities. The find toggle writes start or close bytes to a characteristic through the shared
 * BluetoothLeService.
 */
package com.example.oxbixthermometer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.oxbixthermometer.BluStaValue;
import com.example.oxbixthermometer.Config;
import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.OxbixApplication;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.activity.AlterInfoActivity;
import com.example.oxbixthermometer.activity.MyChildActivity;
import com.example.oxbixthermometer.activity.RealMonitoringActivity;
import com.example.oxbixthermometer.activity.SettingActivity;
import com.example.oxbixthermometer.activity.WarnTempActivity;
import com.example.oxbixthermometer.base.BaseAdapterFragment;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.service.BluetoothLeService;
import com.example.oxbixthermometer.utils.DownLoadImageView;
import com.example.oxbixthermometer.utils.ShardPreUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyFragment extends BaseAdapterFragment implements View.OnClickListener {

	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;

	@ViewInject(R.id.rl_my_child)
	private RelativeLayout rl_my_child;

	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_height)
	private TextView tv_height;
	@ViewInject(R.id.tv_warn_temp)
	private TextView tv_warn_temp;
	@ViewInject(R.id.tb_lose)
	private ToggleButton tb_lose;
	@ViewInject(R.id.tb_find_blu)
	private ToggleButton tb_find_blu;
	@ViewInject(R.id.rl_setting)
	private RelativeLayout rl_setting;
	@ViewInject(R.id.rl_set_temp)
	private RelativeLayout rl_set_temp;
	@ViewInject(R.id.rl_real_monitoring)
	private RelativeLayout rl_real_monitoring;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.tv_nickname_text)
	private TextView tv_nickname_text;
	@ViewInject(R.id.ll_alter_info)
	private LinearLayout ll_alter_info;
	/**
	 * Taken from the application in onCreateView and again in onResume; it can be null, which the
	 * find toggle checks before it calls send.
	 */
	BluetoothLeService bluetoothLeService;
	/**
	 * Last profile read by initSelf; when it is null the text fields keep whatever they already
	 * showed.
	 */
	UserDTO dto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bluetoothLeService = OxbixApplication.getmBluetoothLeService();
		return initView(inflater, R.layout.fragment_my);
	}

	@Override
	public void onResume() {
		super.onResume();
		bluetoothLeService = OxbixApplication.getmBluetoothLeService();
		initSelf();
	}

	@Override
	public void initData() {
		// The left title slot is hidden but keeps its space, so the title text stays where the
		// layout puts it.
		ll_title_left.setVisibility(View.INVISIBLE);
		title_tv.setText(R.string.my_text);

	}

	@Override
	public void setListener() {
		rl_setting.setOnClickListener(this);
		ll_alter_info.setOnClickListener(this);
		rl_set_temp.setOnClickListener(this);
		rl_my_child.setOnClickListener(this);
		rl_real_monitoring.setOnClickListener(this);
		// The alarm flag is kept in two places: Constant.temp_amarm in memory, which initSelf
		// reads back, and preferences through ShardPreUtils.
		tb_lose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!BluStaValue.deviceConnctState) {
					Toast.makeText(getActivity(), "蓝牙未连接", Toast.LENGTH_SHORT).show();
					tb_lose.setChecked(false);
					// the button was switched back off, so store that state
					isChecked = false;
				}
				Constant.temp_amarm = isChecked;
				ShardPreUtils.writeAmarm(mActivity, isChecked);
			}
		});

		// When a device is connected, checking sends startByte and unchecking sends closeByte.
		tb_find_blu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (bluetoothLeService == null || !BluStaValue.deviceConnctState) {
					Toast.makeText(getActivity(), "蓝牙未连接", Toast.LENGTH_SHORT).show();
					// If the switch was on, setChecked(false) calls this listener again with
					// false. The call lands in this same branch, so nothing is sent while
					// disconnected.
					tb_find_blu.setChecked(false);
				} else {
					if (isChecked) {
						send(BluStaValue.startByte);
					} else {
						send(BluStaValue.closeByte);
					}
				}

			}
		});
	}

	/**
	 * Writes to characteristic CHA_UUID2 of service SERVICE_UUID1. Both callers check that
	 * bluetoothLeService is not null first.
	 */
	private void send(byte[] data) {
		bluetoothLeService.writeLlsAlertLevel(BluStaValue.SERVICE_UUID1,
				BluStaValue.CHA_UUID2, data);
	}

	@Override
	public void onClick(View v) {
		// Only the five views registered in setListener send clicks here. Each case starts one
		// activity and returns at once.
		switch (v.getId()) {
		case R.id.ll_alter_info:
			alterInfo();
			break;
		case R.id.rl_real_monitoring:
			realMonitoring();
			break;
		case R.id.rl_set_temp:
			setWarnTemp();
			break;
		case R.id.rl_my_child:
			myChild();
			break;
		case R.id.rl_setting:
			setting();
			break;

		default:
			break;
		}
	}

	private void realMonitoring() {
		Intent intent = new Intent(mActivity, RealMonitoringActivity.class);
		startActivity(intent);
	}

	private void myChild() {
		Intent intent = new Intent(mActivity, MyChildActivity.class);
		startActivity(intent);
	}

	private void setWarnTemp() {
		Intent intent = new Intent(mActivity, WarnTempActivity.class);
		startActivity(intent);
	}

	private void alterInfo() {
		Intent intent = new Intent(mActivity, AlterInfoActivity.class);
		startActivity(intent);
	}

	private void setting() {
		Intent intent = new Intent(mActivity, SettingActivity.class);
		startActivity(intent);
	}

	private void initSelf() {
		// If the toggle listener is already attached, this call runs it. With no device connected,
		// a stored true is switched back off and written as false.
		tb_lose.setChecked(Constant.temp_amarm);

		dto = SharePreferenceUser.readShareMember(mActivity);
		// Both branches pass the default head drawable. When there is no image name, only the base
		// Config.IMAGE_URL is passed.
		if (dto != null && dto.getImage() != null) {

			DownLoadImageView.showImageView(getActivity(), iv_head,
					R.drawable.ico_head_defalt, Config.IMAGE_URL
							+ dto.getImage());
		} else {
			DownLoadImageView.showImageView(getActivity(), iv_head,
					R.drawable.ico_head_defalt, Config.IMAGE_URL + "");
		}

		// Each field falls back to an empty string, so text from an earlier profile is cleared.
		// Units are appended to the raw value: a height of 120 shows as "120CM" and a warning
		// temperature of 38.5 as "38.5℃".
		if (dto != null) {
			if (!TextUtils.isEmpty(dto.getNickName())) {
				tv_nickname_text.setText(dto.getNickName());
			} else {
				tv_nickname_text.setText("");
			}

			if (!TextUtils.isEmpty(dto.getSex())) {
				tv_sex.setText(dto.getSex());
			} else {
				tv_sex.setText("");
			}
			if (dto.getHeight() != null) {
				tv_height.setText(dto.getHeight() + "CM");
			} else {
				tv_height.setText("");
			}
			if (dto.getAge() != null) {
				tv_age.setText(dto.getAge() + "岁");
			} else {
				tv_age.setText("");
			}
			if (dto.getWarnTemp() != null) {
				tv_warn_temp.setText(dto.getWarnTemp() + "℃");

			} else {
				tv_warn_temp.setText("");
			}
		}
	}
}

package com.example.oxbixthermometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

/**
 * 启动界面：选择了自动登录的用户直接进入主界面，否则进入登录界面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		UserDTO dto = SharePreferenceUser.readShareMember(this);
		if (dto != null && dto.isAuto()) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}

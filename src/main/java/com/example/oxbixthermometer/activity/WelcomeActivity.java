/*
 * Chooses the first screen at launch from the stored user, then closes itself; with auto-login on
 * it fills Constant before MainActivity starts, since no login screen runs first.
 */
package com.example.oxbixthermometer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.example.oxbixthermometer.utils.ShardPreUtils;

/**
 * 启动界面：选择了自动登录的用户直接进入主界面，否则进入登录界面。自动登录时设置登录成功时
 * 设置的报警温度、当前孩子和报警开关
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		UserDTO dto = SharePreferenceUser.readShareMember(this);
		if (dto != null && dto.isAuto()) {
			// warnTemp is a Float and may be null, in which case the limit falls to 50.
			Constant.limit_Temperature = dto.getWarnTemp() != null ? dto.getWarnTemp() : 50;
			if (dto.getTchilds() != null && dto.getTchilds().size() > 0) {
				// With an empty or missing child list, Constant.childDto keeps whatever value it
				// already had.
				Constant.childDto = dto.getTchilds().get(0);
			}
			Constant.temp_amarm = ShardPreUtils.readAmarm(this);
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// Finishing takes this screen off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
}

/*
 * Screen for editing the user's alarm temperature. initData fills the text field from the user
 * saved in shared preferences, and setListener wires the back area and the finish button. Pressing
 * finish runs settingTemp, which sends the saved token key and the typed text to the server. A
 * status-3 reply updates the global limit, the stored user and the warn flag, then reloads the
 * screen from the returned user. The dto field is the shared state: initData sets it, and a
 * successful save replaces it.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;

public class WarnTempActivity extends BaseAdapterActivity implements
		View.OnClickListener {
	// 标题栏相关
	@ViewInject(R.id.btn_finish)
	private Button btn_finish;
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	// 带编辑的体温
	@ViewInject(R.id.et_temp)
	private EditText et_temp;
	// 加入进度条提示
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_warn_temp);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);

	}

	@Override
	public void initData() {
		// 设置标题栏相关
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(R.string.set_warn_temp_text);
		// The dialog is handed to LoadUtils when a request starts; because initData runs again
		// after a successful save, the field is then replaced by a new dialog.
		alertDialog = new AlertDialog.Builder(WarnTempActivity.this).create();
		dto = SharePreferenceUser.readShareMember(WarnTempActivity.this);
		// With no saved user the field is left untouched; with a user but no alarm temperature it
		// is cleared, otherwise the value is concatenated into text.
		if (dto != null) {
			if (dto.getWarnTemp() != null) {
				et_temp.setText("" + dto.getWarnTemp());
			} else {
				et_temp.setText("");
			}
		}

	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
		case R.id.btn_finish:
			settingTemp();
			break;
		default:
			break;
		}

	}

	/**
	 * The logged-in user read in initData; settingTemp needs its token key and treats null as the
	 * account being logged in elsewhere.
	 */
	UserDTO dto;

	// 修改用户的的报警温度
	private void settingTemp() {
		final String temp = et_temp.getText().toString().trim();
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		// Describes the generic Response<UserDTO> shape for the callback, which a plain class
		// literal cannot express because of type erasure.
		Type type = new TypeToken<Response<UserDTO>>() {
		}.getType();
		if (dto != null) {
			String tokenKey = dto.getTokenKey();
			netEnginClient.setWarmTemp(tokenKey, temp,
					new OxbixRequestCallBack(
							new DefaultCallBackListener<UserDTO>() {

								@Override
								public void onStart() {
									LoadUtils.createDialog(WarnTempActivity.this.alertDialog,
											WarnTempActivity.this,
											netEnginClient,
											R.string.load_submit_text, true);
								}

								@Override
								public void onSuccess(Response<UserDTO> rp) {

									WarnTempActivity.this.alertDialog.cancel();
									// Status 3 is handled as success; any status other than 3 or 5
									// only closes the dialog, with no message.
									if (rp.getStatus() == 3) {
										Constant.limit_Temperature = Float
												.valueOf(temp);
										Toast.makeText(WarnTempActivity.this,
												"报警温度已经修改", Toast.LENGTH_SHORT)
												.show();
										SharePreferenceUser.saveShareMember(
												WarnTempActivity.this,
												rp.getResponse());
										SharePreferenceUser
												.saveSharWarn(
														WarnTempActivity.this,
														true);
										// Replacing dto before initData makes the field show the
										// value the server returned rather than the typed text.
										WarnTempActivity.this.dto = rp.getResponse();
										WarnTempActivity.this.initData();
									}
									if (rp.getStatus() == 5) {
										Toast.makeText(WarnTempActivity.this,
												"您的账号已在别处登录",
												Toast.LENGTH_SHORT).show();
									}

								}

								@Override
								public void onFailure(Exception ex) {
									Toast.makeText(WarnTempActivity.this,
											R.string.net_position_text,
											Toast.LENGTH_SHORT).show();
									WarnTempActivity.this.alertDialog.cancel();
								}
							}, type));
		} else {
			Toast.makeText(WarnTempActivity.this, "您的账号已在别处登录",
					Toast.LENGTH_SHORT).show();
		}
	}

}

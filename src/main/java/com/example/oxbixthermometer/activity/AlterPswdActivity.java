/*
 * Lets a logged-in user change their password. complete validates the three trimmed inputs in a
 * fixed order and shows the first failing rule as a toast. Only when every rule passes does it
 * call updatePswd with the stored token. A status 3 reply saves the returned user through
 * SharePreferenceUser and closes the screen.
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

public class AlterPswdActivity extends BaseAdapterActivity implements View.OnClickListener {
	
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	@ViewInject(R.id.et_old_pswd)
	private EditText et_old_pswd;
	
	@ViewInject(R.id.et_new_pswd)
	private EditText et_new_pswd;
	
	@ViewInject(R.id.et_new_config_pswd)
	private EditText et_new_config_pswd;
	
	@ViewInject(R.id.btn_finish)
	private Button btn_finish;
	
	private AlertDialog alertDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it exists when the base class's onCreate
		// runs.
		setContentView(R.layout.activity_alter_pswd);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.alter_pswd_text);
		// Loading dialog for the update request; onSuccess and onFailure both cancel it.
		alertDialog = new AlertDialog.Builder(this).create();
		
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			complete();
			break;
		case R.id.ll_title_left:
			finish();
			break;
		default:
			break;
		}

	}
	
	private void complete() {
		
		// All three inputs are trimmed, so spaces at either end are ignored both in the checks and
		// in what is sent.
		String pswd = et_old_pswd.getText().toString().trim();
		String one_password = et_new_pswd.getText().toString().trim();
		String two_password = et_new_config_pswd.getText().toString().trim();
		
		
		// The checks run in order, and only the first failure is reported. With old "abc123", new
		// "abc123" and confirmation "abc124", the user sees the same-as-old message, not the
		// mismatch message. The length rule comes last. It counts the trimmed new password and
		// allows 6 to 15 characters inclusive, so a matching "12345" reaches the length message.
		if (pswd.isEmpty()) {
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		}else if (one_password.isEmpty()) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if (two_password.isEmpty()) {
			Toast.makeText(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
		} else if (one_password.equals(pswd)) {
			Toast.makeText(this, "新密码不能和旧密码相同", Toast.LENGTH_SHORT).show();
		}else if (!one_password.equals(two_password)) {
			Toast.makeText(this, "两次输入的密码不统一", Toast.LENGTH_SHORT).show();
		}else if (one_password.length() >= 6 && one_password.length() <= 15) {
			final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
			Type type = new TypeToken<Response<UserDTO>>() {
			}.getType();
			// The request needs the token of the user stored at login; without one, no request is
			// sent.
			UserDTO dto = SharePreferenceUser.readShareMember(this);
			if (dto != null) {
				String token = dto.getTokenKey();
				// The confirmation is sent as the new password; at this point it equals
				// one_password.
				netEnginClient.updatePswd(token, pswd, two_password,
						new OxbixRequestCallBack(
								new DefaultCallBackListener<UserDTO>() {
									@Override
									public void onStart() {
										LoadUtils.createDialog(alertDialog,
												AlterPswdActivity.this,
												netEnginClient,
												R.string.load_submit_text, true);
									}

									@Override
									public void onSuccess(Response<UserDTO> rp) {
										alertDialog.cancel();
										if (rp.getStatus() == 3) {
											// Stores the user object from the reply before
											// closing, so later requests read it through
											// readShareMember.
											SharePreferenceUser
													.saveShareMember(AlterPswdActivity.this,
															rp.getResponse());
												Toast.makeText(AlterPswdActivity.this, "密码修改成功",
														Toast.LENGTH_SHORT).show();
												finish();
										}
										if (rp.getStatus() == 5) {
											Toast.makeText(AlterPswdActivity.this,
													"旧密码错误", Toast.LENGTH_SHORT).show();
										}else if (rp.getStatus() == 5) {
											Toast.makeText(AlterPswdActivity.this,
													"您的账号已在别处登录", Toast.LENGTH_SHORT).show();
										}

									}

									@Override
									public void onFailure(Exception ex) {
										// Shows a network error and closes the dialog; the inputs
										// stay filled so the user can try again.
										Toast.makeText(AlterPswdActivity.this,
												R.string.net_position_text,
												Toast.LENGTH_SHORT).show();
										alertDialog.cancel();
									}
								}, type));
			}else {
				Toast.makeText(this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "密码长度应为6-15位", Toast.LENGTH_SHORT).show();
		}
	}
}

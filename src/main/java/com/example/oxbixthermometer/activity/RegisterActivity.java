/*
 * Registration screen: it requests an SMS code for a phone number that passes a pattern check,
 * then submits phone, code and a 6-character password typed twice. Both requests go through
 * OxBixNetEnginClient, and one AlertDialog serves as the loading indicator. LoadUtils shows it in
 * onStart, and success or failure cancels it. On a successful registration the returned user is
 * saved to shared preferences and LoginActivity opens in place of this screen.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.TelcodeDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.MyCountTimer;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;

public class RegisterActivity extends BaseAdapterActivity implements View.OnClickListener{
	
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	
	@ViewInject(R.id.et_code)
	private EditText et_code;
	
	@ViewInject(R.id.et_new_pswd)
	private EditText et_new_pswd;
	
	@ViewInject(R.id.et_two_pswd)
	private EditText et_two_pswd;
	
	@ViewInject(R.id.btn_get_code)
	private Button btn_get_code;
	
	@ViewInject(R.id.btn_register)
	private Button btn_register;
	
	/**
	 * Created once in initData and reused by both requests.
	 */
	private AlertDialog alertDialog;
	/**
	 * Matches 11 characters: "1", one character from the bracket class, then nine digits ([0-9]
	 * and \d{8}); for example 13800000000 passes and 12800000000 does not.
	 */
	private String numberMach =  "^1[3|4|5|8][0-9]\\d{8}$";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
		
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.register_text);
		alertDialog = new AlertDialog.Builder(this).create();
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			this.finish();
			break;
		case R.id.btn_get_code:
			getCode();
			break;
		case R.id.btn_register:
			register();
			break;
		default:
			break;
		}
		
	}

	private void getCode() {
		String mobile_number  = et_phone.getText().toString().trim();
		if(mobile_number.isEmpty()){
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		}else{
			// matches() must cover the whole string, so surrounding characters or extra digits
			// fail.
			if(!mobile_number.matches(numberMach)){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			}else{
				final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
				Type type = new TypeToken<Response<TelcodeDTO>>(){}.getType();
				// Requests the code, with the response parsed as Response<TelcodeDTO>.
				netEnginClient.getVerificationCode(mobile_number, new OxbixRequestCallBack(new DefaultCallBackListener<TelcodeDTO>(){

					@Override
					public void onStart() {
						LoadUtils.createDialog(alertDialog, RegisterActivity.this, netEnginClient, R.string.load_getcode_text, true);
					}

					@Override
					public void onSuccess(Response<TelcodeDTO> t) {
						alertDialog.cancel();
						// Only status 3 starts MyCountTimer on the code button and confirms; other
						// statuses just close the dialog without a message.
						if(t.getStatus()==3){
							new MyCountTimer(btn_get_code).start();
							Toast.makeText(RegisterActivity.this, "获取验证码成功", Toast.LENGTH_LONG).show();
						}
						
					}

					// Adds nothing beyond the listener's default handling of cancellation.
					@Override
					public void onCancelled() {
						super.onCancelled();
					}
					
					@Override
					public void onFailure(Exception ex) {
						Toast.makeText(RegisterActivity.this, R.string.net_position_text, Toast.LENGTH_SHORT).show();
						alertDialog.cancel();
					}
				}, type));
			}
			
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure stops the method: any empty field, then
	 * unequal passwords, then a length other than 6. Example: "12345" typed twice gets past the
	 * match check and stops at the length message.
	 */
	private void register(){
		String tel= et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String password = et_new_pswd.getText().toString().trim();
		String two_password = et_two_pswd.getText().toString().trim();
		if(tel.isEmpty()){
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if(code.isEmpty()){
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if(password.isEmpty()){
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if(two_password.isEmpty()){
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if(!password.equals(two_password)){
			Toast.makeText(this, "两次输入的密码不统一", Toast.LENGTH_LONG).show();
		}else if(password.length()!=6){
			Toast.makeText(this, "密码长度应为6位", Toast.LENGTH_LONG).show();
		}else{
			final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
			Type type = new TypeToken<Response<UserDTO>>(){}.getType();
			netEnginClient.register(tel, code, password, new OxbixRequestCallBack(new DefaultCallBackListener<UserDTO>(){
				@Override
				public void onStart() {
					LoadUtils.createDialog(alertDialog, RegisterActivity.this, netEnginClient, R.string.load_register_text, true);
				}
				@Override
				public void onSuccess(Response<UserDTO> t) {
					alertDialog.cancel();
					// Status 3 is success, 1 means the number is already registered, and every
					// other status is reported as a wrong verification code.
					if(t.getStatus()==3){
						Toast.makeText(RegisterActivity.this, "注册成功!", Toast.LENGTH_LONG).show();
						//保存用户信息
						SharePreferenceUser.saveShareMember(RegisterActivity.this, t.getResponse());
						Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
						RegisterActivity.this.startActivity(intent);
						RegisterActivity.this.finish();
					}else if(t.getStatus()==1){
						Toast.makeText(RegisterActivity.this, "手机号码已存在", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(RegisterActivity.this, "手机验证码错误，请重试", Toast.LENGTH_LONG).show();
					}
					
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
				}

				
				@Override
				public void onFailure(Exception ex) {
					Toast.makeText(RegisterActivity.this, R.string.net_position_text, Toast.LENGTH_LONG).show();
					alertDialog.cancel();
				}
			},type));
		}
	}

}

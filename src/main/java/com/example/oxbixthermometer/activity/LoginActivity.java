/*
 * Login screen: it checks the typed username, password and agreement checkbox, then sends a login
 * request through OxBixNetEnginClient. On status 3 it sets Constant.limit_Temperature and
 * Constant.childDto and saves the returned user with SharePreferenceUser. It then opens
 * MainActivity and finishes itself. The other controls only start other activities; skipping login
 * first clears the stored user. A single AlertDialog made in initData is shown when the request
 * starts and cancelled in both the success and the failure callback.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.ChildDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.ShardPreUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseAdapterActivity implements
		View.OnClickListener {

	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.tv_user_deal)
	private TextView tv_user_deal;
	@ViewInject(R.id.et_username)
	private EditText et_username; // 账号
	@ViewInject(R.id.et_password)
	private EditText et_password; // 密码
	@ViewInject(R.id.btn_register)
	private Button btn_register; // 注册
	@ViewInject(R.id.btn_login)
	private Button btn_login; // 登录
	@ViewInject(R.id.ck_auto)
	private CheckBox ck_auto; // 自动登录
	@ViewInject(R.id.ck_seal)
	private CheckBox ck_seal; // 同意
	@ViewInject(R.id.ll_ck)
	private LinearLayout ll_ck;
	@ViewInject(R.id.ll_forget_pswd)
	private LinearLayout ll_forget_pswd; //忘记密码
	@ViewInject(R.id.tv_jump_login)
	private TextView tv_jump_login; //跳过登录
	/**
	 * Built once in initData and reused for every login request; onSuccess and onFailure both
	 * cancel it.
	 */
	private AlertDialog alertDialog; // 加载动画

	public static boolean isRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, so the view hierarchy already exists while the
		// base class's onCreate runs.
		setContentView(R.layout.activity_login);

		super.onCreate(savedInstanceState);

	}

	@Override
	public void findViewByID() {

		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		
		((TextView) findViewById(R.id.title_tv)).setText(R.string.login_text);
		
		alertDialog = new AlertDialog.Builder(this).create();// 创建对话框

		// Copies the value read by ShardPreUtils.readAmarm into the global Constant.temp_amarm as
		// soon as this screen starts, before any login.
		Constant.temp_amarm = ShardPreUtils.readAmarm(this);

	}

	@Override
	public void setListener() {
		
		// 隐藏左标题栏
		ll_title_left.setVisibility(View.INVISIBLE);

		// A click anywhere in the ll_ck row flips ck_seal, so the whole row works as the agreement
		// toggle.
		ll_ck.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		ll_forget_pswd.setOnClickListener(this);
		tv_user_deal.setOnClickListener(this);
		tv_jump_login.setOnClickListener(this);

	}

	// 点击事件监听
	@Override
	public void onClick(View v) {
		// Dispatches on view id; a view id with no case is ignored.
		switch (v.getId()) {
		case R.id.ll_ck:
			// Login only proceeds while ck_seal is checked, so this toggle gates the request.
			ck_seal.setChecked(!ck_seal.isChecked());
			break;
		case R.id.tv_user_deal://用户协议
			userDeal(); 
			break;
			
		case R.id.btn_login: // 登录
			login();
			break;
		case R.id.btn_register: // 注册
			register();
			break;
		case R.id.ll_forget_pswd: //忘记密码
			forgetPswd();
			break;
		case R.id.tv_jump_login: //跳过登录
			jumpLogin();
			break;
		
		}
	}

	/**
	 * 跳过登录
	 */
	private void jumpLogin() {
		//清除用户数据
		SharePreferenceUser.clearAll(this);
		
		// The stored user is cleared first, so TempTestActivity starts with no saved account; this
		// screen is not finished and stays on the back stack.
		Intent intent = new Intent(this, TempTestActivity.class);
		startActivity(intent);
		
	}

	/** 用户协议 */	
	private void userDeal() {
		Intent intent = new Intent(this, UserAgreementActivity.class);  
		startActivity(intent);
	}

	/**
	 * 忘记密码
	 */
	private void forgetPswd() {
		Intent intent = new Intent(this, ForgetPswdActivity.class);  
		startActivity(intent);
		
	}

	/**
	 * 正常注册
	 */
	private void register() {
		Intent intent = new Intent(this, RegisterActivity.class);  
		startActivity(intent);
		
	}

	/**
	 * 登录
	 */
	private void login() {
		// Both values are trimmed, so a password of " 123456 " is checked and sent as "123456".
		String userName = et_username.getText().toString().trim();
		String pwd = et_password.getText().toString().trim();
		// Only the first failing check shows a message, in this order: empty username, empty
		// password, length outside 6 to 12 inclusive, then agreement unchecked. For example,
		// "12345" (5) or a 13-character password shows the length message.
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG)
					.show();
		} else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG)
					.show();
		} else if ((pwd.length() < 6) || (pwd.length() > 12)) {
			Toast.makeText(LoginActivity.this, "密码长度应为6-12位", Toast.LENGTH_LONG)
					.show();
		} else {
			if (!ck_seal.isChecked()) {
				Toast.makeText(LoginActivity.this, "请先阅读并同意用户协议",
						Toast.LENGTH_LONG).show();
			} else {
				// Declared final so the anonymous listener's onStart can hand the same client to
				// LoadUtils.createDialog.
				final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
				// The Gson TypeToken keeps the full generic type Response<UserDTO>, which a plain
				// class literal would lose to erasure, so the callback can parse into it.
				Type type = new TypeToken<Response<UserDTO>>() {
				}.getType();
				netEnginClient.login(userName, pwd, new OxbixRequestCallBack(
						new DefaultCallBackListener<UserDTO>() {

							@Override
							public void onStart() {
								LoadUtils.createDialog(alertDialog,
										LoginActivity.this, netEnginClient,
										R.string.load_login_text, true);
							}

							@Override
							public void onSuccess(Response<UserDTO> rp) {
								UserDTO dto;
								// The dialog is closed before the status is examined, so it
								// disappears for every status, including ones with no case.
								alertDialog.cancel();
								// Status 3 means success, 0 an unregistered account and 902 a
								// wrong username or password; any other status gives no message.
								switch (rp.getStatus()) {
								case 3:// 登录成功
									// Only the first child in the list becomes Constant.childDto.
									// When the list is null or empty, the earlier
									// Constant.childDto is left unchanged.
									List<ChildDTO> listdto = rp.getResponse()
											.getTchilds();
									
									//儿童预警温度设置的接口字段
									if(rp.getResponse().getWarnTemp() != null){
										//如果获取到的预警温度为空，就设置默认的预警温度值为50
										Constant.limit_Temperature = rp.getResponse().getWarnTemp();
										
									}else{
										Constant.limit_Temperature = 50;
									}
									

									if ((listdto != null) && listdto.size() > 0) {
										Constant.childDto = listdto.get(0);
									}

									dto = rp.getResponse();
									// The auto-login choice is written onto the DTO before saving,
									// so the stored user carries it.
									dto.setAuto(ck_auto.isChecked());
									// 将对象保存到SharedPreferences
									SharePreferenceUser.saveShareMember(
											LoginActivity.this, dto);
									// The user must be saved before this point, because
									// MainActivity.onCreate reads it back with
									// SharePreferenceUser.readShareMember.
									Intent intent = new Intent(
											LoginActivity.this,
											MainActivity.class);
									startActivity(intent);
									// Finishing removes this screen, so pressing back in
									// MainActivity does not return to login.
									finish(); // 关闭当前Activity
									break;
								case 0: // 账号未注册
									Toast.makeText(LoginActivity.this,
											"账号未注册", Toast.LENGTH_SHORT).show();
									break;
								case 902: // 用户名或者密码错误
									Toast.makeText(LoginActivity.this,
											"用户名或者密码错误", Toast.LENGTH_SHORT)
											.show();
									break;
								default:
									break;
								}

							}

							@Override
							public void onFailure(Exception ex) {
								// A network failure shows a toast and closes the loading dialog;
								// the user can simply press login again.
								Toast.makeText(LoginActivity.this,
										R.string.net_position_text,
										Toast.LENGTH_SHORT).show();
								alertDialog.cancel();
							}

						}, type));

			}

		}
	}
}

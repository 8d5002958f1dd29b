/*
 * Lets a user reset a forgotten password. They enter a phone number and request a verification
 * code, then submit that code with a new password typed twice. findViewByID must run before
 * setListener and any click, because the listeners and checks use fields that ViewUtils.inject
 * fills. Both requests share the one AlertDialog built in initData. The dialog is shown in each
 * request's onStart and cancelled on success or failure. In both replies, status 3 means the
 * server accepted the request.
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

/** 
 * 此Activity  实现忘记密码
 * 
 **/
public class ForgetPswdActivity extends BaseAdapterActivity implements
		View.OnClickListener {

	//手机号
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	
	//验证码
	@ViewInject(R.id.et_code)
	private EditText et_code;
	
	//新密码
	@ViewInject(R.id.et_new_pswd)
	private EditText et_new_pswd;
	
	//确认新密码
	@ViewInject(R.id.et_two_pswd)
	private EditText et_two_pswd;
	
	//返回Activity 进行返回退出
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
		
	//获取验证码
	@ViewInject(R.id.btn_get_code)
	private Button btn_get_code;
	
	//忘记密码按钮
	@ViewInject(R.id.btn_forget_pswd)
	private Button btn_forget_pswd;
	
	//加载网络Dialog
	private AlertDialog alertDialog;
		
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because the injected fields and the title
		// TextView lookup in initData are resolved against this content view.
		setContentView(R.layout.activity_forget_pswd);
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#findViewByID()
	 */
	@Override
	public void findViewByID() {
		// xUtils looks up each @ViewInject id in the current content view and assigns the matching
		// view to the field, so this needs the layout already set.
		ViewUtils.inject(this);
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#initData()
	 */
	@Override
	public void initData() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.forget_pswd_text);
		// One dialog is created here and reused by both network calls; their callbacks dereference
		// it, so initData must have run before either button is clicked.
		alertDialog = new AlertDialog.Builder(this).create();		
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#setListener()
	 */
	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_forget_pswd.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the three views registered in setListener route here; any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.btn_get_code:
			//获得验证码
			getCode();
			break;
		case R.id.btn_forget_pswd:
			//忘记密码
			forgetPswd();
			break;
		case R.id.ll_title_left:
			//点击返回按钮
			this.finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * 获得验证码
	 */
	private void getCode() {
		// The number is trimmed, so whitespace-only input counts as empty and sends no request;
		// its format is not checked.
		String username = et_phone.getText().toString().trim();
		if (username.isEmpty()) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		}else {
			OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
			 // The anonymous TypeToken subclass keeps the full generic type Response<TelcodeDTO>
			 // at runtime, which type erasure would otherwise reduce to a raw Response, so the
			 // reply can be parsed into the nested DTO.
			 Type type = new TypeToken<Response<TelcodeDTO>>(){}.getType();
			 netEnginClient.getVerificationCode(username,new OxbixRequestCallBack(
					 new DefaultCallBackListener<TelcodeDTO>() {
						@Override
						public void onStart() {
							// The shared dialog is shown with the get-code text; the client is
							// handed to LoadUtils along with it.
							LoadUtils.createDialog(alertDialog, ForgetPswdActivity.this, netEnginClient, R.string.load_getcode_text, true);
						}
						@Override
						public void onSuccess(Response<TelcodeDTO> t) {
							alertDialog.cancel();
							// Only status 3 starts MyCountTimer on the get-code button and shows
							// the success toast; any other status just closes the dialog with no
							// message.
							if(t.getStatus() ==3){
								new MyCountTimer(btn_get_code).start();
								Toast.makeText(ForgetPswdActivity.this, "获取验证码成功",Toast.LENGTH_LONG).show();
							}							
						}
						@Override
						public void onCancelled() {
							super.onCancelled();
						}
						@Override
						public void onFailure(Exception ex) {
							// On a network failure the user gets the network-error text and the
							// dialog is dismissed.
							Toast.makeText(ForgetPswdActivity.this, R.string.net_position_text, Toast.LENGTH_SHORT).show();
							alertDialog.cancel();
						}
		            }, type));
		}
	}
	
	/**
	 * 忘记密码
	 */
	private void forgetPswd() {
		String tel = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String password = et_new_pswd.getText().toString().trim();
		String two_password = et_two_pswd.getText().toString().trim();
		
		// Checks run in order and stop at the first failure. For example, a filled phone with an
		// empty code shows the incomplete-form message and sends nothing; all four empty-field
		// cases share that message.
		if (tel.isEmpty()) {
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if (code.isEmpty()) {
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if (password.isEmpty()) {
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if (two_password.isEmpty()) {
			Toast.makeText(this, "请完善资料", Toast.LENGTH_LONG).show();
		}else if (!password.equals(two_password)) {
			Toast.makeText(this, "两次输入的密码不统一", Toast.LENGTH_LONG).show();
		}else if (password.length()<6||password.length()>15) {
			Toast.makeText(this, "密码长度应为6-15位", Toast.LENGTH_LONG).show();
		}else {
			//请求网络
			OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
			 // Same TypeToken technique as for the code request, here so the reply body parses
			 // into a UserDTO.
			 Type type = new TypeToken<Response<UserDTO>>(){}.getType();
			 netEnginClient.forgetPswd(tel,code,password,new OxbixRequestCallBack(
					 new DefaultCallBackListener<UserDTO>() {
						@Override
						public void onStart() {
							LoadUtils.createDialog(alertDialog, ForgetPswdActivity.this, netEnginClient, R.string.load_forget_text, true);
						}
						@Override
						public void onSuccess(Response<UserDTO> t) {
							alertDialog.cancel();
							// Status 3 stores the returned user and opens the login screen; 0 and
							// 2 both report an unregistered number; any other status shows the
							// server's message.
							if (t.getStatus() == 3) {
								Toast.makeText(ForgetPswdActivity.this, "密码已找回，请重新登录!", Toast.LENGTH_SHORT).show();
								//保存用户信息
								SharePreferenceUser.saveShareMember(ForgetPswdActivity.this, t.getResponse());
								Intent intent = new Intent(ForgetPswdActivity.this, LoginActivity.class);
								startActivity(intent);
								// Finishing removes the reset form from the back stack, so
								// pressing back on the login screen does not return to it.
								finish();
							}else if (t.getStatus() == 0) {
								Toast.makeText(ForgetPswdActivity.this, "手机号码未注册", Toast.LENGTH_SHORT).show();
							}else if (t.getStatus() == 2) {
								Toast.makeText(ForgetPswdActivity.this, "手机号码未注册", Toast.LENGTH_SHORT).show();
							}else {
								// String concatenation turns a null message into the text "null"
								// instead of throwing.
								Toast.makeText(ForgetPswdActivity.this, ""+t.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onCancelled() {
							super.onCancelled();
						}
						@Override
						public void onFailure(Exception ex) {
							Toast.makeText(ForgetPswdActivity.this, R.string.net_position_text, Toast.LENGTH_SHORT).show();
							alertDialog.cancel();
						}
		            }, type));
		}
		
	}
	
}

/*
 * Collects a child's name, age, height and sex, and sends them with the stored user's token
 * through OxBixNetEnginClient.addChild. Two checkbox rows act as a radio pair that keeps sex in
 * step with the checked box. A waiting dialog is shown when the request starts and is cancelled on
 * success or failure. Status 3 returns result code 200, sets Constant.isChild and closes the
 * screen, while status 5 reports a login elsewhere.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class AddChildActivity extends BaseAdapterActivity implements View.OnClickListener{
	/** 顶部左边图标 */
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_age)
	private EditText et_age;
	@ViewInject(R.id.et_height)
	private EditText et_height;
	@ViewInject(R.id.cb_man)
	private CheckBox cb_man;
	@ViewInject(R.id.cb_woman)
	private CheckBox cb_woman;
	@ViewInject(R.id.ll_man)
	private LinearLayout ll_man;
	@ViewInject(R.id.ll_woman)
	private LinearLayout ll_woman;
	@ViewInject(R.id.btn_add)
	private Button btn_add;
	/**
	 * Sent as it is if the user never taps a sex row, so the default is male whatever the
	 * checkboxes show.
	 */
	String sex = "男";
	/** 等待框 */
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_child);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
		
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.add_text);
		// Created before any click can start a request, because onStart and both result callbacks
		// use it.
		alertDialog = new AlertDialog.Builder(this).create();
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		ll_man.setOnClickListener(this);
		ll_woman.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_man :
			// Tapping the row that is already selected does nothing; tapping the other row flips
			// both boxes and sex together, so they cannot drift apart.
			if (!cb_man.isChecked()) {
				sex = "男";
				cb_man.setChecked(true);
				cb_woman.setChecked(false);
			}
			
			break;
		case R.id.ll_woman :
			if (!cb_woman.isChecked()) {
				sex = "女";
				cb_man.setChecked(false);
				cb_woman.setChecked(true);
			}
			
			
			break;
		case R.id.btn_add :
			addChild();
			
			break;
		case R.id.ll_title_left :
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks name, then age, then height, and stops at the first empty one with a toast, so only
	 * one message shows. Values are trimmed, so whitespace-only input counts as empty; age and
	 * height are not checked for being numbers.
	 */
	private void addChild(){
		String user_name = et_name.getText().toString().trim();
		String user_age = et_age.getText().toString().trim();
		String user_height = et_height.getText().toString().trim();
		
		if(user_name.isEmpty()){
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(user_age.isEmpty()){
			Toast.makeText(this, "请输入年龄", Toast.LENGTH_SHORT).show();
		}else if(user_height.isEmpty()){
			Toast.makeText(this, "请输入身高", Toast.LENGTH_SHORT).show();
		}else{
			final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
			Type type = new TypeToken<Response<UserDTO>>() {
			}.getType();
			// A null saved user means there is no token to send, so the same logged-in-elsewhere
			// message as status 5 is shown and no request is made.
			UserDTO dto = SharePreferenceUser.readShareMember(this);
			if(dto != null){
				String token = dto.getTokenKey();
				netEnginClient.addChild(token, user_name, user_age, sex, user_height, new OxbixRequestCallBack(new DefaultCallBackListener<UserDTO>(){
					@Override
					public void onStart() {
						LoadUtils.createDialog(alertDialog, AddChildActivity.this, netEnginClient, R.string.load_submit_text, true);
					}

					@Override
					public void onSuccess(Response<UserDTO> rp) {
						alertDialog.cancel();
						// Only status 3 counts as success; any status other than 3 or 5 just
						// closes the dialog and leaves the form open.
						if (rp.getStatus() == 3) {
							Toast.makeText(AddChildActivity.this, "孩子添加成功", Toast.LENGTH_SHORT).show();
//							返回孩子界面
							Intent intent = new Intent();
							// Result code 200 tells the calling activity that a child was added;
							// the Intent carries no extras.
							setResult(200, intent);
//							显示是否孩子
                            Constant.isChild = true;   
							finish();
						}
						if(rp.getStatus() == 5){//此账号在别处登录
							Toast.makeText(AddChildActivity.this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
			        		}
					}

		            @Override
					public void onFailure(Exception ex) {
						Toast.makeText(AddChildActivity.this, R.string.net_position_text, Toast.LENGTH_SHORT).show();
						alertDialog.cancel();
					}
					
				},type));
			}else{
				Toast.makeText(this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}

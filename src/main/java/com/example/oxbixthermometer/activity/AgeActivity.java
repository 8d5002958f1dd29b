/*
 * Lets the user edit their age and hands the new value back to the caller without saving it. The
 * field is prefilled from the stored user, and on finish a non-empty trimmed value is returned as
 * the age extra with result code 202. AlterInfoActivity, request 102, then sends that value to the
 * server.
 */
package com.example.oxbixthermometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改年龄
 */
public class AgeActivity extends BaseAdapterActivity implements View.OnClickListener{
	/** 顶部左边图标 */
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	/** 顶部右边图标（保存） */
	@ViewInject(R.id.iv_title_right)
	private ImageView iv_title_right;
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	@ViewInject(R.id.btn_finish)
	private Button btn_finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reuses the height layout, so the age text sits in the field with id et_nickname.
		setContentView(R.layout.activity_height);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.alter_age_text);
		UserDTO dto = SharePreferenceUser.readShareMember(this);
		if(dto != null){
			if(dto.getAge() != null){
				// Appending an empty string turns the value into text, so an age of 7 becomes "7".
				et_nickname.setText(dto.getAge()+"");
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
		case R.id.btn_finish :
			saveAge();
			break;
		case R.id.ll_title_left :
			finish();
			break;
		default:
			break;
		}
	}
	
	private void saveAge(){
		String age = et_nickname.getText().toString().trim();
		// Only emptiness is checked, so non-numeric text is passed back unchanged.
		if(TextUtils.isEmpty(age)){
			Toast.makeText(this, "年龄不能为空", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent();
			intent.putExtra("age", age);
			setResult(202, intent);
			finish();
		}
	}

}

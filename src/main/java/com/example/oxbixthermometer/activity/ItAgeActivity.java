/*
 * Lets the user edit an age, prefilled from the ChildDTO passed as "childDTO", and returns the
 * trimmed text to the caller under "age" with result code 202. It reuses the activity_height
 * layout and its et_nickname field. An empty entry shows a toast and keeps the screen open.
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
import com.example.oxbixthermometer.dto.ChildDTO;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ItAgeActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	@ViewInject(R.id.btn_finish)
	private Button btn_finish;
	@ViewInject(R.id.iv_title_right)
	private ImageView iv_title_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_height);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		TextView tv_title_tv = (TextView) this.findViewById(R.id.title_tv);
		tv_title_tv.setText(R.string.alter_age_text);
		
		Intent it = this.getIntent();
		ChildDTO child = (ChildDTO) it.getSerializableExtra("childDTO");
		
		// A missing DTO or age leaves the field empty; the + "" turns the age value into text.
		if(child!=null){
			if(child.getAge()!=null){
				et_nickname.setText(child.getAge()+"");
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
		switch(v.getId()){
		case R.id.ll_title_left:
			// Leaving through the back area sets no result, so the caller receives
			// RESULT_CANCELED.
			finish();
			break;
		case R.id.btn_finish:
			saveAge();
			
			
			break;
		}
	}
	/**
	 * 保存年龄
	 */
	private void saveAge() {
		String age = et_nickname.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces also counts as empty.
		if(TextUtils.isEmpty(age)){
			Toast.makeText(this, "年龄不能为空", Toast.LENGTH_LONG).show();
		}else{
			Intent it = new Intent();
			it.putExtra("age", age);
			// 202 marks an age result; the sibling edit screens use 200 for nickname, 201 for sex
			// and 203 for height, so the caller can tell them apart.
			setResult(202, it);
			finish();
		}	
	}
}

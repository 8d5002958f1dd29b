/*
 * Lets the user edit their height. The field is prefilled from the stored member data. The
 * activity does not save anything itself: on finish it hands the trimmed text back to the calling
 * activity as the "height" extra with result code 203.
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
 * 此Activity  实现修改身高功能
 * 
 **/
public class HeightActivity extends BaseAdapterActivity implements
		View.OnClickListener {
	
	//edittext 内容
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	
	//ll_title_left 返回上一个Activity
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	@ViewInject(R.id.iv_title_right)
	private ImageView iv_title_right;
	
	//完成
	@ViewInject(R.id.btn_finish)
	private Button btn_finish;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_height);
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#findViewByID()
	 */
	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#initData()
	 */
	@Override
	public void initData() {
		((TextView) findViewById(R.id.title_tv)).setText(R.string.alter_height_text);
		// The field is prefilled only when a stored user exists and has a height; the empty-string
		// concatenation turns the value into text.
		UserDTO dto = SharePreferenceUser.readShareMember(this);
		if (dto!=null&&dto.getHeight()!=null) {
			et_nickname.setText(dto.getHeight()+"");
		}
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#setListener()
	 */
	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish://保存身高
			saveHeight();
			break;
		case R.id.ll_title_left://返回上一界面
			// Leaving this way never calls setResult, so the caller gets RESULT_CANCELED with no
			// data.
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 保存身高
	 */
	private void saveHeight() {
		String height = et_nickname.getText().toString().trim();
		// Whitespace-only input is rejected because the text is trimmed first; there is no numeric
		// check, so any non-blank text is returned.
		if (TextUtils.isEmpty(height)) {
			Toast.makeText(this, "身高不能为空", Toast.LENGTH_LONG).show();
		}else {
			//将身高返回给上一个Activity
			Intent intent = new Intent();
			intent.putExtra("height", height);
			// The caller must match result code 203 to read the value, which arrives as a String
			// under "height", not as a number.
			setResult(203, intent);
			finish();
		}
	}

}

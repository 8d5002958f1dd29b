/*
 * Lets the user edit a nickname: the field is prefilled from the stored user, and the finish
 * button hands the trimmed text back to the calling screen with result code 200 and closes. Empty
 * input only shows a toast and keeps the screen open.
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

public class NIcknameActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.iv_title_right)
	private ImageView iv_title_right;
	@ViewInject(R.id.btn_finish)
	private Button btn_finish;
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views exist when ViewUtils.inject looks
		// them up.
		setContentView(R.layout.activity_nickname);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
		
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.alter_nickname_text);
		UserDTO dto = SharePreferenceUser.readShareMember(this);
		if(dto!=null&&dto.getNickName()!=null){
			// Appending "" turns the stored nickname into plain text for the field.
			et_nickname.setText(dto.getNickName()+"");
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
			this.finish();
			break;
		case R.id.btn_finish:
			savaNickname();
			break;
		default:
			break;
		}
		
	}

	private void savaNickname() {
		String nickname = et_nickname.getText().toString().trim();
		// Trimming first means input made only of spaces is rejected as empty.
		if(TextUtils.isEmpty(nickname)){
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent();
			intent.putExtra("nickname", nickname);
			// The caller reads the new name from the "nickname" extra only when it sees result
			// code 200.
			this.setResult(200, intent);
			this.finish();
		}
	}

}

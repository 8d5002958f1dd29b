/*
 * Gender picker that checks the stored gender when it opens. On any choice it returns that gender
 * to the caller as the "sex" extra with result code 201, then finishes. Row clicks and checkbox
 * changes both lead to man() or woman(), and those two methods keep the two boxes mutually
 * exclusive.
 */
package com.example.oxbixthermometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName:  SexActivity 
 * @Description: 性别界面
 */
public class SexActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.rl_man)
	private RelativeLayout rl_man;			//性别为男
	@ViewInject(R.id.rl_woman)
	private RelativeLayout rl_woman;		//性别为女
	@ViewInject(R.id.ck_man)
	private CheckBox ck_man;				//性别决定
	@ViewInject(R.id.ck_woman)
	private CheckBox ck_woman;
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;	//返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sex);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}
	@Override
	public void initData() {
		((TextView)findViewById(R.id.title_tv)).setText(R.string.alter_sex_text);
		UserDTO userDto = SharePreferenceUser.readShareMember(this);
		// A missing user, a missing sex or the value "男" checks the male box, and any other value
		// checks the female box. The null checks keep a user with no saved profile on the male
		// default instead of failing on getSex().
		if(userDto == null || userDto.getSex() == null || userDto.getSex().equals("男")){
			ck_woman.setChecked(false);
			ck_man.setChecked(true);
		}else{
			ck_woman.setChecked(true);
			ck_man.setChecked(false);
		}
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		rl_man.setOnClickListener(this);
		rl_woman.setOnClickListener(this);
		ck_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,boolean falge) {
				// Unchecking one box counts as choosing the other, so each change to either box
				// ends in exactly one call to man() or woman().
				if(falge){
					man();
				}else{
					woman();
				}
			}
		});
		ck_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,boolean falge) {
				if(falge){
					woman();
				}else{
					man();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_man:
				man();
				break;
			case R.id.rl_woman:
				woman();
				break;
			case R.id.ll_title_left:
				finish();
				break;
		}
	}
	/**
	 * 
	 * @Title: woman 
	 * @Description: 性别为女
	 */
	private void woman() {
		// setChecked fires the listeners above when a box's state actually changes, so this call
		// can re-enter man() or woman(). Every path sets result 201 with a "sex" extra and
		// finishes.
		ck_woman.setChecked(true);
		ck_man.setChecked(false);
		Intent intent = new Intent();
		intent.putExtra("sex", "女");
		setResult(201, intent);
		finish();
	}
	/**
	 * 
	 * @Title: man 
	 * @Description: 性别为男
	 */
	private void man() {
		ck_woman.setChecked(false);
		ck_man.setChecked(true);
		Intent intent = new Intent();
		intent.putExtra("sex", "男");
		setResult(201, intent);
		finish();
	}
	
}

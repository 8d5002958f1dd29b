/*
 * Lets the user pick a child's sex and returns "男" or "女" under "sex" with result code 201 as soon
 * as a choice is made. The initial ticks come from the ChildDTO passed as "childDTO". Taps on
 * either row and check changes on either box all lead to man() or woman(). Each of these sets the
 * two boxes as an exclusive pair, sets the result and finishes.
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
import com.example.oxbixthermometer.dto.ChildDTO;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ItSexActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	@ViewInject(R.id.ck_man)
	private CheckBox ck_man;
	@ViewInject(R.id.ck_woman)
	private CheckBox ck_woman;
	
	@ViewInject(R.id.rl_man)
	private RelativeLayout rl_man;
	@ViewInject(R.id.rl_woman)
	private RelativeLayout rl_woman;
	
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
		TextView tv_title_tv = (TextView) this.findViewById(R.id.title_tv);
		tv_title_tv.setText(R.string.alter_sex_text);
		
		Intent it = this.getIntent();
		ChildDTO child = (ChildDTO) it.getSerializableExtra("childDTO");
		
		// Only a non-null sex other than "男" ticks the woman box; a missing DTO or sex defaults to
		// man.
		if(child!=null && child.getSex()!=null && !child.getSex().equals("男")){
			ck_woman.setChecked(true);
			ck_man.setChecked(false);
		}else{
			ck_woman.setChecked(false);
			ck_man.setChecked(true);
		}
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		rl_man.setOnClickListener(this);
		rl_woman.setOnClickListener(this);
		
		ck_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean falge) {
				// Unticking the man box counts as choosing woman, so tapping an already-ticked box
				// switches to the other value.
				if(falge){
					man();
				}else{
					woman();
				}
				
			}
		});
		ck_woman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean falge) {
				// This mirrors the man box: unticking woman selects man.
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
			// The back area closes without a result, so the caller gets RESULT_CANCELED.
			finish();
			break;
		}
	}
	/**
	 * 女
	 */
	private void woman() {
		ck_woman.setChecked(true);
		ck_man.setChecked(false);
		Intent it = new Intent();
		it.putExtra("sex", "女");
		// Both choices share code 201; the value under "sex" is what tells them apart.
		setResult(201, it);
		finish();
	}
	/**
	 * 男
	 */
	private void man() {
		ck_woman.setChecked(false);
		ck_man.setChecked(true);
		Intent it = new Intent();
		it.putExtra("sex", "男");
		setResult(201, it);
		finish();
	}

}

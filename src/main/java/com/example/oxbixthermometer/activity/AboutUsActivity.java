/*
 * Shows the about-us screen with its title text and a back area that closes the activity.
 */
package com.example.oxbixthermometer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AboutUsActivity extends BaseAdapterActivity implements
		View.OnClickListener {

	/** 顶部左边图标 */
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_us);
		
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void findViewByID() {
		// Fills the @ViewInject fields; ll_title_left stays null until this runs, so setListener
		// depends on it having run first.
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.about_us_text);
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		// Only the title-bar back area is handled; every other id falls through to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.ll_title_left :
			finish();
			break;

		default:
			break;
		}
	}
	

}

/*
 * Concrete activity base whose onCreate plays a slide-in transition, then runs findViewByID,
 * initData and setListener in that order, then locks portrait, hides the soft keyboard and
 * registers the activity with ActivityCollectorUtils until onDestroy.
 */
package com.example.oxbixthermometer.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.utils.ActivityCollectorUtils;

public class BaseAdapterActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs inside a subclass's super.onCreate call, so the hooks fire before any code the
		// subclass places after that call.
		start();
		//不允许横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			ActivityCollectorUtils.addActivity(this); //加入ActivityCollector
			
	}
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	public void start(){
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//界面右侧进入向左渐出
		findViewByID();
		initData();
		setListener();
	}
	@Override
	public void findViewByID() {
		
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void setListener() {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the collector drops each activity once
		// it is destroyed.
		ActivityCollectorUtils.removeActivity(this); 
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}

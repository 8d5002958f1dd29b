/*
 * Shows the user agreement by loading a page bundled in the app's assets into a WebView with
 * JavaScript enabled. The back row in the title bar finishes the activity.
 */
package com.example.oxbixthermometer.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName:  UserAgreementActivity 
 * @Description: 用户协议界面
 */
public class UserAgreementActivity extends BaseAdapterActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;	//返回 
	@ViewInject(R.id.wb_user)
	private WebView wb_user;			//用户协议内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, since ViewUtils.inject resolves the annotated
		// views against the current content view.
		setContentView(R.layout.activity_user_agreement);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		//改变标题
		((TextView)findViewById(R.id.title_tv)).setText(R.string.user_agreement_text);
		//加载协议内容
		WebSettings webSettings = wb_user.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持javascript
		wb_user.loadUrl("file:///android_asset/user.html");
	}

	@Override
	public void setListener() {
		//返回
		ll_title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_title_left:	//返回
				finish();
				break;
		}
	}
}

/*
 * Settings screen that shows the app's version name, opens the password-change, feedback and about
 * screens, and logs the user out. Each row's click goes through onClick to a small method that
 * starts the matching activity. Logout drops any active BLE connection through the shared
 * BluetoothLeService, then clears stored user data, closes the collected activities and opens the
 * login screen.
 */
package com.example.oxbixthermometer.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oxbixthermometer.BluStaValue;
import com.example.oxbixthermometer.OxbixApplication;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.service.BluetoothLeService;
import com.example.oxbixthermometer.utils.ActivityCollectorUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @ClassName:  SettingActivity 
 * @Description:设置界面
 */
public class SettingActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;		//返回
	@ViewInject(R.id.rl_alter_pswd)
	private RelativeLayout rl_alter_pswd;	//密码修改
	@ViewInject(R.id.rl_feekback)
	private RelativeLayout rl_feekback;		//意见反馈
	@ViewInject(R.id.rl_about_us)
	private RelativeLayout rl_about_us;		//关于我们
	@ViewInject(R.id.btn_logout)
	private Button btn_logout;				//登出
	@ViewInject(R.id.tv_versionname)
	private TextView tv_versionname;		//软件版本
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because ViewUtils.inject in findViewByID looks
		// up the @ViewInject ids in the current content view, so the layout must already be in
		// place when that hook runs.
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}
	@Override
	public void initData() {
		((TextView)findViewById(R.id.title_tv)).setText(R.string.setting_text);
		try {
            // versionName is read from the installed package's info. If the lookup throws, the
            // exception is only printed and the version text keeps whatever the layout holds.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_versionname.setText("版本:温度计v" +versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		rl_alter_pswd.setOnClickListener(this);
		rl_feekback.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any id not listed here is ignored.
		switch(v.getId()){
			case R.id.rl_alter_pswd:		//修改密码
				alterPswd();
				break;
			case R.id.rl_feekback:			//意见反馈
				feekBack();
				break;
			case R.id.rl_about_us:			//关于我们
				aboutUs();
				break;
			case R.id.btn_logout:			//退出登录
				logout();
				break;
			case R.id.ll_title_left:		//返回
				finish();
				break;
		}
	}
	/**
	 * 
	 * @Title: logout
	 * @Description: 退出登录
	 */
	private void logout() {
		//断开蓝牙连接
		if(BluStaValue.deviceConnctState){
			BluetoothLeService service = OxbixApplication.getmBluetoothLeService();
			if(service != null){
				// disconnState is set just before disconnect() and only when a service instance
				// was obtained. When BluStaValue does not mark a device as connected, no service
				// call is made.
				BluStaValue.disconnState = true;
				service.disconnect();
			}else{
				service = OxbixApplication.getmBluetoothLeService();
				if(service != null){
					BluStaValue.disconnState = true;
					service.disconnect();
				}
			}
		}
		//清除用户数据，下次启动进入登录界面
		SharePreferenceUser.clearAll(this);
		//关闭其它界面的activity,并跳转到登录界面
		ActivityCollectorUtils.finishAll();
		// The login activity is started only after finishAll has returned, so that call cannot
		// close it. Because stored user data was already cleared, the next launch also begins at
		// login.
		Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
	}	
	/**
	 * 
	 * @Title: aboutUs 
	 * @Description: 跳转到关于我们界面
	 */
	private void aboutUs() {
		Intent intent = new Intent(this,AboutUsActivity.class);
        startActivity(intent);
	}
	/**
	 * 
	 * @Title: feekBack 
	 * @Description: 跳转到意见反馈界面
	 */
	
	private void feekBack() {
		Intent intent = new Intent(this,FeekbackActivity.class);
        startActivity(intent);
	}
	/**
	 * 
	 * @Title: alterPswd 
	 * @Description: 跳转到密码修改界面
	 */
	private void alterPswd() {
		Intent intent = new Intent(this,AlterPswdActivity.class);
        startActivity(intent);
	}
}

/*
 * Shows the latest temperature of the child chosen in PersonActivity and flags when no reading has
 * come in for more than 8 minutes. Each onResume starts a MyThread that calls getWendu and then
 * sleeps 2 minutes, in a loop. getWendu asks the server for the child's last temperature, and
 * getDataForJson turns the reply into temperature text while storing the reading time in the field
 * time. The text is posted to myHandler, which updates DisplayView on the main thread and then
 * calls showDialog to set the status lines from that time. Tapping the person row opens
 * PersonActivity to change the child.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.UploadTempDTO;
import com.example.oxbixthermometer.dto.UseRecord;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.example.oxbixthermometer.view.DisplayView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 温度计获取到的实时体温
 *
 */
public class RealMonitoringActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.td_view)
	private DisplayView td_view;
	@ViewInject(R.id.rl_person)
	private RelativeLayout layout;
	@ViewInject(R.id.tv_test)
	private TextView currentTemp;
	@ViewInject(R.id.tv_person)
	private TextView tv_person;
	@ViewInject(R.id.tv_state)
	private TextView tv_state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_real_monitoring);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.curret_temperature_text);
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person:
			person();
			break;
		case R.id.ll_title_left:
			this.finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onResume() {
		// A new polling thread is started on every resume.
		MyThread myThread= new MyThread();
		myThread.start();
		// Shows the child picked in PersonActivity, which stores it in Constant.childDto before
		// closing.
		if(Constant.childDto!=null){
			tv_person.setText(Constant.childDto.getName());
		}
		super.onResume();
	}
	/**
	 * Returns the top temperature of whichever record the set's iterator yields first, or 30 when
	 * the set is empty; Constant.childDto must not be null.
	 */
	public double getTemp(){
		Set<UseRecord> UseRecords = Constant.childDto.getUseRecords();
		Iterator<UseRecord> it = UseRecords.iterator();
		if(it.hasNext()){
			UseRecord record = it.next();
			return record.getTopTemp().doubleValue();
		}
		return 30;
	}
	
	/**
	 * Builds a reminder dialog in which both the button and a cancel only dismiss it.
	 */
	private void initDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("您已经8以上分钟没有测量体温了");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void person(){
		Intent intent = new Intent(RealMonitoringActivity.this, PersonActivity.class);
		startActivity(intent);
	}
	/**
	 * Runs on the polling thread; the result reaches the UI only through myHandler.
	 */
	private void getWendu() {
		OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		new TypeToken<Response<UploadTempDTO>>(){}.getType();
		UserDTO dto = SharePreferenceUser.readShareMember(this);
		if(dto!=null){
			String token = dto.getTokenKey();
			// Without a chosen child nothing is requested in this cycle, and the thread simply
			// sleeps again.
			if(Constant.childDto!=null){
				netEnginClient.getLastTemp(token, Constant.childDto.getName(), new OxbixRequestCallBack(new DefaultCallBackListener<String>(){

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String response) {
						// Null here means status other than 3 or an unreadable reply, and then no
						// message is sent so the display keeps its last value.
						String json = getDataForJson(response);
						if(json!=null){
							Message message = new Message();
							message.obj=json;
							myHandler.sendMessage(message);
						}
							
					}

					@Override
					public void onFailure(Exception ex) {
						Toast.makeText(RealMonitoringActivity.this, R.string.net_position_text, Toast.LENGTH_SHORT).show();
					}
				}));
			}
		}else{
			// Toast needs a Looper on the calling thread, which here is the polling thread;
			// Looper.loop() does not return until that looper quits.
			Looper.prepare();
			Toast.makeText(this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
			Looper.loop();
		}
	}
	
	/**
	 * Built in a field initializer with the no-argument constructor, so it is bound to the main
	 * thread's looper and can touch views.
	 */
	private Handler myHandler = new Handler() { 
	    @Override 
	    public void handleMessage(Message msg) { 
	        super.handleMessage(msg); 
	        String json = (String)msg.obj;
	        try {
	        	td_view.setWenduValue(Float.parseFloat(json));
			} catch (Exception e) {
				// Text that is not a number, or a null message, shows 37 instead.
				td_view.setWenduValue(37);
			}
	        // The status lines are refreshed after every received reading, using the time that
	        // getDataForJson just stored.
	        showDialog();
	    } 
	};
	
	/**
	 * Time of the last reading in milliseconds since the epoch; written on the request callback
	 * and read by showDialog and getTime.
	 */
	long time;
	
	/**
	 * Expects {"status":..., "response":"temp,millis"}. For status 3 it stores millis in time and
	 * returns the temperature text, so "36.8,120000" gives "36.8". Any other status, malformed
	 * JSON or a response without a millis part gives null.
	 */
	public String getDataForJson(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				int status = jsonObject.getInt("status");
				String response = jsonObject.getString("response");
				if(status==3){
					String[] split = response.split(",");
					
					// A millis part with a dot in it is replaced by the current time, so that
					// reading counts as fresh.
					if(split[1].contains(".")){
						split[1]=String.valueOf(System.currentTimeMillis());
					}
					time=Long.parseLong(split[1]);
					return split[0];
				}
			} catch (JSONException | RuntimeException e1) {
				e1.printStackTrace();
			}
		return null;
	}
	
	public void showDialog(){
		// 480000 ms is 8 minutes. Example: time 1,000,000 and now 1,500,000 give 500,000, which is
		// more than 480,000, so the "not measured" state and the time of the last reading are
		// shown.
		if(System.currentTimeMillis()-time>480000){
			System.getProperty("line.separator");
			tv_state.setVisibility(View.VISIBLE);
			tv_state.setText(Constant.childDto.getName()+"  当前未测温! ");
			currentTemp.setText("显示体温时间:"+getTime());
		}else{
			tv_state.setVisibility(View.GONE);
			currentTemp.setText("当前温度");
		}
	}
	
	/**
	 * Formats the stored reading time; dropping the last three characters removes ":ss", so the
	 * text ends at the minutes.
	 */
	public String getTime(){
		java.util.Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		return time.substring(0, time.length()-3);
	}
	
	/**
	 * Polls every 120000 ms (2 minutes). An interrupt is only logged and the loop goes on, so
	 * interrupting does not stop it.
	 */
	class MyThread extends Thread{

		@Override
		public void run() {
			while(true){
					try {
						getWendu();
						Thread.sleep(120000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
		
	}
}

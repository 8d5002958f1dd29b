/*
 * Handles an alarm broadcast by loading the AlarmEntity whose _alarmId matches the intent's
 * planId, then shows a system-alert dialog and starts a repeating vibration. Pressing the button
 * cancels the alarm, deletes the row and broadcasts Constant.ACTION_AMARM so lists refresh.
 * Cancelling the dialog does the same only for one-day alarms whose remindWeek is "0". The context
 * and vibrator are kept in fields so the dialog callbacks can still reach them after onReceive
 * returns.
 */
package com.example.oxbixthermometer.broadcast;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.OxbixApplication;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.entity.AlarmEntity;
import com.example.oxbixthermometer.utils.AlarmSet;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class AlarmReceiver extends BroadcastReceiver {
	private AlarmEntity entity; 
	private Vibrator  vibrator; //震动
	private Context context;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		intent.hasExtra("planId");
		// Falls back to id 3 when the intent carries no planId extra.
		int id=intent.getIntExtra("planId", 3);
		DbUtils mDbUtils=OxbixApplication.mDbUtils;
		try {
			// The id is matched as a string against the _alarmId column. findFirst gives null when
			// no row matches, and then nothing is shown.
			entity = mDbUtils.findFirst(Selector.from(AlarmEntity.class)  
					.where("_alarmId", "=", id+""));  
			Log.e("error", "id"+id);
			if (entity != null) {  
				showDialogInBroadcastReceiver(context,entity);
			} 
		} catch (DbException e) {
			e.printStackTrace();
		}  
	} 
	/*
	 * 显示闹钟提醒
	 */
	private void showDialogInBroadcastReceiver(final Context context,final AlarmEntity entity){  
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.clock_icon);
		builder.setTitle("闹钟");
		builder.setMessage("体温已达预警值");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//闹钟取消
				AlarmSet.cancleAlarmTime(context, entity.getAlarmId());
				//删除闹钟并通知刷新
				updateClockList(entity);
				dialog.dismiss();
				//关闭震动
				canCelVibrator();
			}
		});
		 final Dialog dialog=builder.create();
		 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 
			@Override
			public void onCancel(DialogInterface di) {
				 //单天标志
				if ("0".equals(entity.getRemindWeek())) {
					AlarmSet.cancleAlarmTime(context, entity.getAlarmId());
					updateClockList(entity);
				}
				dialog.dismiss();
				//关闭震动
				canCelVibrator();
			}
		});
		// TYPE_SYSTEM_ALERT lets the dialog open from a receiver Context that is not an activity.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		//震动提醒
		playVibrator();
	}
	/*
	 * 删除闹钟并发送刷新广播
	 */
	private void updateClockList(AlarmEntity entity){
		try {
			OxbixApplication.mDbUtils.delete(entity);
			Intent intent=new Intent(Constant.ACTION_AMARM);
			context.sendBroadcast(intent);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	// 手机震动，参数是震动时机
	public void playVibrator() {
		vibrator = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
		long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
		// Repeat index 2 loops the pattern from its second 100 ms pause, giving 100 ms off and 400
		// ms on until cancel is called.
		vibrator.vibrate(pattern, 2);  
	}
		
	//关闭震动提醒
	public void canCelVibrator() {
		if (vibrator!= null)
			vibrator.cancel();
	}
}

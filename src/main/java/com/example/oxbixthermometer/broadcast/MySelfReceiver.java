/*
 * Reacts to three alarm broadcasts (temperature, distance and low power). For each one it shows a
 * system-alert warning dialog when its Constant flag allows, and starts MusicService. The
 * temperature alarm only fires while the stored warn preference is true. Pressing 知道了 on that
 * dialog turns the preference off, so later temperature broadcasts are ignored until it is set
 * again.
 */
package com.example.oxbixthermometer.broadcast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.service.MusicService;
import com.example.oxbixthermometer.utils.SharePreferenceUser;

public class MySelfReceiver extends BroadcastReceiver {
	private Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action =intent.getAction();
		this.context=context;
		// Read for every action, but only the temperature branch checks it.
		boolean isWarn =SharePreferenceUser.getShareWarn(context);
//		体温闹钟
		if (action.equals(Constant.ACTION_TEMP_AMARM)&&isWarn) {
			// Each Constant flag keeps at most one dialog per alarm type: initDialog clears it,
			// and only the cancel listener (Back or 知道了) sets it back.
			if (Constant.dialog_temp_amarm) {
				initDialog(1);
			}
			Intent myInent =new Intent(context,MusicService.class);
			context.startService(myInent);
			
		} 
//		超出安全距离
		else if (action.equals(Constant.ACTION_DISTANCE_AMARM)) {
			if (Constant.dialog_distance) {
				initDialog(2);
			}
			Intent myInent =new Intent(context,MusicService.class);
			context.startService(myInent);
			
		} 
//		电量不足
		else if (action.equals(Constant.ACTION_POWER)) {
			if (Constant.dialog_power) {
				initDialog(3);
			}
			Intent myInent =new Intent(context,MusicService.class);
			context.startService(myInent);
		}
	}
	
	/**
	 * type picks the message and the flag: 1 is temperature, 2 is distance and 3 is power. Any
	 * other value shows a dialog with only the title.
	 */
	private void initDialog(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("警告提醒");
		switch (type) {
		case 1:
//			体温报警
			Constant.dialog_temp_amarm =false;
			builder.setMessage("温度超过警戒温度！");
			break;
		case 2:
//			轨迹报警
			Constant.dialog_distance =false;
			builder.setMessage("设备已离开安全距离！");
			break;
		case 3:
//			电量报警
			Constant.dialog_power=false;
			builder.setMessage("您的设备电量不足，请及时更换电池！");
			break;
		default:
			break;
		}
		

		builder.setNegativeButton("知道了",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
//						如果时温度报警，点击后就将状态清楚
						if (type == 1) {
							SharePreferenceUser.saveSharWarn(context, false);
						}
						// cancel is used rather than dismiss so the cancel listener below runs and
						// sets the flag back.
						dialog.cancel();
					}
				});
		final Dialog dialog =builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			 
			@Override
			public void onCancel(DialogInterface di) {
				switch (type) {
				case 1:
					Constant.dialog_temp_amarm =true;
					break;
				case 2:
					Constant.dialog_distance =true;
					break;
				case 3:
					Constant.dialog_power=true;
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		
	}
}

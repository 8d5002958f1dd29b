/*
 * Uploads the latest temperature for the selected child every two minutes, and on creation
 * re-sends readings cached after earlier failures. onCreate sends each cached row through
 * uploadCashTemp, which deletes the row by its time once the upload succeeds, then starts a thread
 * that calls uploadTemp in a loop. uploadTemp sends BluStaValue.tmp and saves it to the local
 * cache if the upload fails. Both paths depend on the shared BluStaValue fields set by the
 * Bluetooth service, Constant.childDto and the stored user token.
 */
package com.example.oxbixthermometer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.example.oxbixthermometer.BluStaValue;
import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.dto.ChildTempDTO;
import com.example.oxbixthermometer.dto.UploadTempDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.example.oxbixthermometer.utils.TempDbHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 上传温度的服务类
 */
public class UpdateTMPService extends Service {
	
	/**
	 * Kept so onDestroy can interrupt it.
	 */
	private UpdateTmpThread updateTmpThread;
	
	class UpdateTmpThread extends Thread{
		public void run() {
			try {
				while(true){
					// Sleeps before each upload, so the first upload comes two minutes after
					// start; an interrupt during the sleep ends the loop.
					Thread.sleep(2*60*1000);
					uploadTemp();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		};
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// These rows come from uploadTemp's failure path.
		for (ChildTempDTO cash : TempDbHelper.getChildInfo(getApplicationContext())) {
			uploadCashTemp(cash.getId(), cash.getTemp(), cash.getTime());
		}
		// onCreate runs once per service instance, so one upload thread runs per instance, until
		// onDestroy interrupts it.
		updateTmpThread = new UpdateTmpThread ();
		updateTmpThread.start();
	}

	@Override
	public void onDestroy() {
		updateTmpThread.interrupt();
		super.onDestroy();
	}

	/**
     * 判断有无网络。
     * @return true:代表的是有网络，false 代表的是没有网络。
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                // 判断是否连接上网络
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (netInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            result = true;
                            break;
                        } else if (netInfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
	
	
	/**
	 * 上传温度
	 */
	private void uploadTemp(){
		OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		// The TypeToken keeps the generic type, so the callback can parse the reply as
		// Response<UploadTempDTO>.
		Type type = new TypeToken<Response<UploadTempDTO>>(){}.getType();
        UserDTO dto = SharePreferenceUser.readShareMember(this);
        // Nothing is sent without a stored user, and nothing without a selected child.
        if(dto != null ){
        	String token = dto.getTokenKey();
        	if(Constant.childDto != null ){
        		if(!(BluStaValue.deviceConnctState)){
        					// The upload then reports 32.0. The shared value stays 32.0 until the
        					// next notification, which also makes uploadCashTemp skip cached rows.
        					BluStaValue.tmp=32.0F;
        		}
        		netEnginClient.uploadTemp(token,Constant.childDto.getId()+"", BluStaValue.tmp+"", 
        				new OxbixRequestCallBack(new DefaultCallBackListener<UploadTempDTO>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(Response<UploadTempDTO> rp) {
								// The response status is not acted on.
								rp.getStatus();
								rp.getStatus();
							}

							// Saves BluStaValue.tmp as it is when the failure arrives, with the
							// current time in milliseconds, which later serves as the delete key.
							@Override
							public void onFailure(Exception ex) {
								// Keep the reading locally when the upload fails
								TempDbHelper.savetempInfo(getApplicationContext(),Constant.childDto.getId()+"",BluStaValue.tmp+"",getTime());
							}
        				}, type));
        	}
        }
	}
	
	
	private void uploadCashTemp(String memberSeq,String tmp ,String time){
		OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
        UserDTO dto = SharePreferenceUser.readShareMember(this);
        if(dto != null ){
        	String token = dto.getTokenKey();
        	// The check uses the current live reading, not the cached one. Example: after a
        	// disconnect tmp is 32.0, so the upload is skipped; after discovery it is 35.0, so it
        	// proceeds.
        	if(BluStaValue.tmp<35.0f)return;
        	netEnginClient.uploadCashTemp(token,memberSeq, tmp,time, 
        			new OxbixRequestCallBack(new DefaultCallBackListener<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String msg) {
							// Deletes by the time string, so rows saved in the same millisecond
							// share a key.
							TempDbHelper.deleteTemp(UpdateTMPService.this,time);
						}

						@Override
						public void onFailure(Exception ex) {
						}
        	}));
        }
	}
	
	/**
	 * Returns the current time as decimal milliseconds since the epoch.
	 */
	public String getTime(){
		Date utilDate = new Date();
		return utilDate.getTime()+"".trim();
	}
	
}

/*
 * Shows one child's temperature history grouped by day, newest day first. initData takes the child
 * from the intent and binds DayTempAdapter to an empty list, then initNet requests that child's
 * records using the stored token. getDataForJson turns the raw JSON reply into one single-entry
 * map per day, from date key to a list of maps that map a reading's first field to its time as
 * HH:mm. Those maps replace the contents of the static tempData in place. Tapping an item sends
 * that day's map, read from the view's tag, to HistoryDetailsActivity.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.adapter.DayTempAdapter;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.bean.SerializableMap;
import com.example.oxbixthermometer.dto.ChildDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 此Activity  实现体温数据展示
 * 
 **/
public class HistoryActivity extends BaseAdapterActivity implements
		View.OnClickListener {
	//体温数据列表
	public static ArrayList<Map<String, List<Map<String, String>>>> tempData;
	//Adapter
	DayTempAdapter sectionedAdapter;

	//ll_title_left 返回上一个Activity
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	
	//体温列表
	@ViewInject(R.id.pinnedListView)
	private ListView tempListView;

	/**
	 * Loading dialog shown while the history request runs and cancelled when it succeeds or fails.
	 */
	private AlertDialog alertDialog;

	ChildDTO childDTO;
	UserDTO dto;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history);
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#findViewByID()
	 */
	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#initData()
	 */
	@Override
	public void initData() {
		alertDialog = new AlertDialog.Builder(this).create();
		// childDTO is set only when the extra is present; without it the title is left unchanged
		// and initNet sends no request.
		if (getIntent().hasExtra("childDTO")) {
			childDTO = (ChildDTO) getIntent().getSerializableExtra("childDTO");
		}
		if (childDTO != null) {
			((TextView) findViewById(R.id.title_tv)).setText(childDTO.getName()+"的体温记录");
		}
		
		// tempData is static, so each new instance replaces the list for every holder of the
		// field; the adapter keeps this exact list object.
		tempData = new ArrayList<Map<String, List<Map<String, String>>>>();
		sectionedAdapter = new DayTempAdapter(HistoryActivity.this, tempData, listener);
		tempListView.setAdapter(sectionedAdapter);
		
		initNet();
	}

	/* (non-Javadoc)
	 * @see com.example.oxbixthermometer.base.BaseAdapterActivity#setListener()
	 */
	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left://返回上一界面
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 体温数据展示
	 */
	private void initNet() {
		OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		// With no stored user, a logged-in-elsewhere message is shown; with a user but no child,
		// nothing happens and no message appears.
		dto = SharePreferenceUser.readShareMember(this);
		if (dto!=null) {
			String tokenKey = dto.getTokenKey();
			if (childDTO!=null) {
			// The callback is typed String and given no TypeToken, so the reply arrives as raw
			// JSON text for getDataForJson.
			netEnginClient.getTempList(tokenKey, childDTO.getName(), new OxbixRequestCallBack(
			new DefaultCallBackListener<String>() {
				@Override
				public void onStart() {
					LoadUtils.createDialog(alertDialog, HistoryActivity.this, netEnginClient,
							R.string.load_text, true);
				}

				@Override
				public void onSuccess(String msg) {
					alertDialog.cancel();
					//解析返回数据
					List<Map<String, List<Map<String, String>>>> data = getDataForJson(msg);
					// The list is cleared and refilled, not reassigned, because the adapter still
					// holds the list object created in initData.
					tempData.clear();
					tempData.addAll(data);
					sectionedAdapter.notifyDataSetChanged();
				}
		
				@Override
				public void onFailure(Exception ex) {
					Toast.makeText(HistoryActivity.this, R.string.net_position_text,
							Toast.LENGTH_SHORT).show();
					alertDialog.cancel();
				}
			}));
			}
		}else {
			Toast.makeText(this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
		}
	}

	 /**
	  * Expects an object with "status" and "response", where "response" is read as text and parsed
	  * a second time as an object keyed by day. Any status other than 3, or a JSONException,
	  * yields an empty list.
	  */
	 public List<Map<String, List<Map<String, String>>>> getDataForJson(String jsonString){
		List<Map<String, List<Map<String, String>>>> data = new ArrayList<Map<String,List<Map<String,String>>>>();//最上面的大列表  一天一个map
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int status = jsonObject.getInt("status");
			String response = jsonObject.getString("response");
			//解析一个装有多天体温数据的 json
			JSONObject  DateAndTemp= new JSONObject(response);
			 // The response is parsed before this check, so a response that is not a JSON object
			 // throws and is caught even when the status is not 3.
			 if(status == 3){
				 //迭代器
				 Iterator<String> keys = DateAndTemp.keys();
				 List<Integer> time = new ArrayList<Integer>();
				 while(keys.hasNext()){//循环体温数据
					String key = keys.next();           // 时间
					// Keys containing "." are skipped; every other key is taken as a yyyy-MM-dd
					// date and turned into the 8-digit integer yyyyMMdd.
					if (!key.contains(".")) {
					 int mt = getDateNumber(key);//去掉时间中的”-“之后的 整数  便于从后向前依次遍历map
					 time.add(mt);
					}
				 }
				 // Sorting ascending and then reversing gives descending order; yyyyMMdd integers
				 // sort in calendar order, so the newest day comes first.
				 Collections.sort(time);//排序
				 Collections.reverse(time);
				 
				 for (int i = 0; i < time.size(); i++) {
					int mt = time.get(i);
					// getKey rebuilds the original key from the integer, which only matches if
					// keys are exactly zero-padded yyyy-MM-dd; DateAndTemp.get throws
					// JSONException when no key matches.
					String key = getKey(mt);
					String value = DateAndTemp.get(key).toString();// 一天的体温数据
					 List<Map<String, String>> tP =  getTempList(value);//得到一天的实体类
					 Map<String, List<Map<String, String>>> dT = new HashMap<String, List<Map<String,String>>>();//放置一天的数据
					 dT.put(key, tP);
					 data.add(dT);
				}
				 return data;
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	 }
	 
	 
	/**
	 * The value is entries separated by ";", each in the form "first,millis". Each entry needs a
	 * comma; an entry whose second part contains "." is dropped, and any other becomes a one-entry
	 * map from the first part to its HH:mm time.
	 */
	public List<Map<String, String>> getTempList(String value){
		String[] temp =  value.split(";");//得到一天的体温数据
		List<Map<String, String>> tp = new ArrayList<Map<String,String>>();//装有一天的数据
		for (int i = 0; i < temp.length; i++) {
			String[] dateAndTemp = temp[i].split(",");
			Map<String, String> dP = new HashMap<String, String>();
			if (!dateAndTemp[1].contains(".")) {
				dP.put(dateAndTemp[0], getTime(dateAndTemp[1]));
				tp.add(dP);
			}
		}
		return tp;
	}
	

	 /**
	  * Parses epoch milliseconds and formats them in the device's default time zone. In
	  * "yyyy-MM-dd HH:mm:ss", characters 0–9 are the date, 10 is a space and 11–15 are HH:mm,
	  * which the substring keeps.
	  */
	 public String getTime(String time){
		 long longdate = Long.parseLong(time);
		 Date utilDate = new Date(longdate);
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  String t = formatter.format(utilDate);
		  t = t.substring(11, 16);
		  return t;
	 }
	 
	 public int getDateNumber(String time){
		  // Every hyphen is removed, so yyyy-MM-dd becomes yyyyMMdd. Non-digit leftovers make
		  // Integer.parseInt throw NumberFormatException, which the JSONException handler in
		  // getDataForJson does not catch.
		  String t = time.replace("-", "").trim();
		  return Integer.parseInt(t);
	}
	 
	public String getKey(int time){
		String t = String.valueOf(time);
		// Reverses getDateNumber for 8-digit values by re-inserting hyphens after the 4th and 6th
		// digits; a shorter value makes substring throw.
		return t.substring(0, 4)+"-"+t.substring(4, 6)+"-"+t.substring(6, 8);
	}
	 
	//child item 点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			@SuppressWarnings("unchecked")
			Map<String, List<Map<String, String>>> temp = (Map<String, List<Map<String, String>>>) arg0.getTag();
			Intent intent = new Intent(HistoryActivity.this, HistoryDetailsActivity.class);
			// The map is wrapped in SerializableMap so it can travel in the Bundle under
			// "tempDao".
			SerializableMap serializableMap = new SerializableMap();
			serializableMap.setMap(temp);
			Bundle bundle = new Bundle();
			bundle.putSerializable("tempDao", serializableMap);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}

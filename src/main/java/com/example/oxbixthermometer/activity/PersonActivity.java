/*
 * Loads the logged-in user's children from the server and lists them, and a tap stores the chosen
 * child in static fields of Constant before closing. The list object is shared with
 * HistoryAdapter, so the request callback refills that list in place and notifies the adapter. One
 * AlertDialog serves as the loading indicator: LoadUtils shows it in onStart, and both success and
 * failure cancel it. Without a stored user no request is made and a toast is shown.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.adapter.HistoryAdapter;
import com.example.oxbixthermometer.base.BaseAdapterActivity;
import com.example.oxbixthermometer.dto.ChildDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择小孩
 *
 */
public class PersonActivity extends BaseAdapterActivity implements View.OnClickListener{
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.lv_kinsfolk)
	private ListView lv_kinsfolk;
	
	private HistoryAdapter adapter;
	
	private List<ChildDTO> data;
	/**
	 * The stored user, read in initNET; its token key authorizes the children request.
	 */
	UserDTO dto;
	private AlertDialog alertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sel_person);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
		
	}

	@Override
	public void initData() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.sel_child_text);
		// Created once and reused by LoadUtils for every load.
		alertDialog = new AlertDialog.Builder(this).create();
		data = new ArrayList<ChildDTO>();
		// The adapter keeps this same list reference, so later changes to data plus
		// notifyDataSetChanged update the view without a new adapter.
		adapter = new HistoryAdapter(this, data);
		lv_kinsfolk.setAdapter(adapter);
		initNET();
		
	}

	private void initNET() {
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		// The generic type lets the callback parse the body into Response<List<ChildDTO>>.
		Type type = new TypeToken<Response<List<ChildDTO>>>(){}.getType();
		dto = SharePreferenceUser.readShareMember(this);
		if(dto!=null){
			String tokenKey = dto.getTokenKey();
			netEnginClient.getChild(tokenKey,new OxbixRequestCallBack(new DefaultCallBackListener<List<ChildDTO>>(){
				
				public void onStart() {
					LoadUtils.createDialog(alertDialog, PersonActivity.this, netEnginClient, R.string.load_text, true);
				};
				
				@Override
				public void onSuccess(Response<List<ChildDTO>> rp) {
					alertDialog.cancel();
					// Status 3 means the list arrived; clearing first keeps a repeated load from
					// duplicating entries.
					if(rp.getStatus()==3){
						data.clear();
						data.addAll(rp.getResponse());
						adapter.notifyDataSetChanged();
					}
					// Status 5 is reported as a login from another device; any other status just
					// closes the dialog and leaves the list as it was.
					if(rp.getStatus()==5){
						Toast.makeText(PersonActivity.this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(Exception ex) {
					Toast.makeText(PersonActivity.this, R.string.net_position_text, Toast.LENGTH_SHORT).show();
					alertDialog.cancel();
				}
			},type));
		}else{
			Toast.makeText(this, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void setListener() {
		ll_title_left.setOnClickListener(this);
		lv_kinsfolk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The child is taken from the adapter at the tapped position, so it matches the
				// row shown.
				ChildDTO child = (ChildDTO) parent.getAdapter().getItem(position);
				// Other screens read this static selection, for example RealMonitoringActivity
				// shows its name and polls with it on resume.
				Constant.childDto=child;
				Constant.testChild = true;
				finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			this.finish();
			break;
		default:
			break;
		}
		
	}
}

/*
 * Lists the stored user's children and opens HistoryActivity for the child that is tapped.
 * initData builds an empty list that is shared with HistoryAdapter and sets Constant.isChild.
 * onResume fetches only while that flag is true, and it clears the flag before fetching. The fetch
 * sends the user's token key, and a reply with status 3 replaces the shared list in place and
 * refreshes the adapter.
 */
package com.example.oxbixthermometer.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.activity.HistoryActivity;
import com.example.oxbixthermometer.adapter.HistoryAdapter;
import com.example.oxbixthermometer.base.BaseAdapterFragment;
import com.example.oxbixthermometer.dto.ChildDTO;
import com.example.oxbixthermometer.dto.UserDTO;
import com.example.oxbixthermometer.net.DefaultCallBackListener;
import com.example.oxbixthermometer.net.OxBixNetEnginClient;
import com.example.oxbixthermometer.net.OxbixRequestCallBack;
import com.example.oxbixthermometer.response.Response;
import com.example.oxbixthermometer.utils.LoadUtils;
import com.example.oxbixthermometer.utils.SharePreferenceUser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 记录的一级界面
 *
 */
public class HistoryFragment extends BaseAdapterFragment {

	@ViewInject(R.id.lv_kinsfolk)
	private ListView lv_kinsfolk;
	/**
	 * The adapter holds this same instance, so updates must clear and refill it rather than assign
	 * a new list.
	 */
	private List<ChildDTO> data;
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	private HistoryAdapter adapter;
	/**
	 * One dialog is created per view and reused as the loading indicator for every fetch. Both the
	 * success and failure callbacks cancel it.
	 */
	private AlertDialog alertDialog;
	/**
	 * This is read again from shared preferences on each fetch; null means no stored login, and
	 * then no request is sent.
	 */
	UserDTO dto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, R.layout.fragment_history);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(Constant.isChild){
			// The flag is cleared first, so later resumes, such as returning from HistoryActivity,
			// do not fetch again unless something sets it back to true.
			Constant.isChild=false;
			initNET();
		}
	}
	@Override
	public void initData() {
		ll_title_left.setVisibility(View.INVISIBLE);
		Constant.isChild=true;
		alertDialog=new AlertDialog.Builder(mActivity).create();
		title_tv.setText(R.string.history_record_text);
		data = new ArrayList<ChildDTO>();
		adapter = new HistoryAdapter(mActivity, data);
		lv_kinsfolk.setAdapter(adapter);
	}
	/**
	 * 孩子们
	 */
	private void initNET() {
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		Type type = new TypeToken<Response<List<ChildDTO>>>() {
		}.getType();

		dto=SharePreferenceUser.readShareMember(mActivity);
		
		if(dto!=null){
			String tokenKey=dto.getTokenKey();
			netEnginClient.getChild(tokenKey, new OxbixRequestCallBack(
					new DefaultCallBackListener<List<ChildDTO>>() {
						@Override
						public void onStart() {
							LoadUtils.createDialog(alertDialog, mActivity, netEnginClient, R.string.load_text, true);
						}
		
						@Override
						public void onSuccess(Response<List<ChildDTO>> rp) {
							alertDialog.cancel();
							// Only status 3 replaces the list. For example, a status-3 reply with
							// two children leaves exactly those two rows, while any other status
							// keeps the rows already shown.
							if (rp.getStatus() == 3) {
								data.clear();
								data.addAll(rp.getResponse());
								adapter.notifyDataSetChanged();
							}
							if (rp.getStatus() == 5) {
								Toast.makeText(mActivity, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
								
							}
						}
						@Override
						public void onFailure(Exception ex) {
							Toast.makeText(mActivity, R.string.net_position_text, Toast.LENGTH_SHORT).show();
							alertDialog.cancel();
						}
					}, type));
		}else{
			// With no stored user, the same logged-in-elsewhere toast appears and no network call
			// is made.
			Toast.makeText(mActivity, "您的账号已在别处登录", Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public void setListener() {
		lv_kinsfolk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ChildDTO childDTO = (ChildDTO) adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(mActivity, HistoryActivity.class);
				// This putExtra call compiles only if ChildDTO is Serializable or Parcelable, so
				// HistoryActivity receives it through the matching getter.
				intent.putExtra("childDTO", childDTO);
				startActivity(intent);
			}
		});
	}
	
}

/*
 * Lists the stored account's children in a swipe-menu list whose rows come from the data list
 * shared with HistoryAdapter. initNET loads the list from the server using the stored user's
 * token. It runs at setup, on an ACTION_UPDATE_MYCHILD broadcast and on return from
 * AddChildActivity (request code 100). Swiping a row offers delete, which calls delChild; the
 * server's remaining list then replaces data and Constant.isChild is set. Tapping a row opens
 * AlterItsInfoActivity with that ChildDTO. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.example.oxbixthermometer.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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

public class MyChildActivity extends BaseAdapterActivity implements
		View.OnClickListener {
	/**
	 * Re-read on each initNET call. delChild uses the token of the last read, and if this is null
	 * it only shows a message.
	 */
	UserDTO dto;
	@ViewInject(R.id.lv_kinsfolk)
	private SwipeMenuListView lv_kinsfolk;
	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.ll_title_right)
	private LinearLayout ll_title_right;

	/**
	 * A single loading dialog shared by the load and delete requests; each callback cancels it.
	 */
	private AlertDialog alertDialog;
	private HistoryAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in initData. It is changed in place with
	 * clear and addAll, so assigning a new list here later would leave the adapter showing the old
	 * one.
	 */
	private List<ChildDTO> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the view hierarchy exists while the base
		// class's onCreate runs.
		setContentView(R.layout.activity_my_child);
		super.onCreate(savedInstanceState);
		
		// 注册该广播
		IntentFilter intentFilter = new IntentFilter();
		// From here until onDestroy, every broadcast with this action reloads the list through the
		// receiver.
		intentFilter.addAction(Constant.ACTION_UPDATE_MYCHILD);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// 解绑广播
		unregisterReceiver(receiver);
	}

	@Override
	public void findViewByID() {
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		
		((TextView) findViewById(R.id.title_tv)).setText(R.string.my_child_text);
		// Shows the right title button, which opens the add-child screen.
		ll_title_right.setVisibility(View.VISIBLE);
		alertDialog = new AlertDialog.Builder(this).create();// 创建对话框
		data = new ArrayList<ChildDTO>();
		
		adapter = new HistoryAdapter(this, data);
		lv_kinsfolk.setAdapter(adapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets exactly one menu item, so index 0 in onMenuItemClick is always delete.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						MyChildActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		lv_kinsfolk.setMenuCreator(creator);

		// step 2. listener item click event
		lv_kinsfolk
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Only index 0 exists; any other index does nothing.
						switch (index) {
						case 0:
							// position is the row's index in data, and delChild reads
							// data.get(position) to find the child's id.
							delChild(position);
							break;
						}
						// false : 表示系统默认的关闭功能关闭菜单
						// true : 表示侧滑菜单自己的处理方式，我们自己的业务逻辑完成时，需要手动关闭菜单。否则菜单停留
						return false;
					}
				});
		
		// The first load runs last, after the adapter and swipe menu are in place, so a quick
		// response has somewhere to show.
		initNET();
	}

	@Override
	public void setListener() {
		
		ll_title_left.setOnClickListener(this);
		ll_title_right.setOnClickListener(this);

		lv_kinsfolk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The local dto shadows the field. putExtra needs ChildDTO to be Serializable or
				// Parcelable for this call to compile.
				ChildDTO dto = (ChildDTO) parent.getAdapter().getItem(position);
				Intent intent = new Intent(MyChildActivity.this,
						AlterItsInfoActivity.class);
				intent.putExtra("childDTO", dto);
				startActivity(intent);
			}
		});
	}

	/**
	 * 接收广播
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action again, even though the filter only admits ACTION_UPDATE_MYCHILD.
			if (intent.getAction().equals(Constant.ACTION_UPDATE_MYCHILD)) {
				initNET();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;

		case R.id.ll_title_right: // 添加儿童
			addChild();
			break;
		}

	}

	/**
	 * 添加儿童
	 */
	private void addChild() {
		Intent intent = new Intent(this, AddChildActivity.class);
		// Request code 100 is matched in onActivityResult to reload the list.
		startActivityForResult(intent, 100);

	}

	/**
	 * Converts dp to pixels for the current screen; for example, 90 dp at density 2.0 gives 180
	 * px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void initNET() {
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		Type type = new TypeToken<Response<List<ChildDTO>>>() {
		}.getType();
		// Reads the stored user again, so the token comes from the most recently saved account.
		// With no stored user, no request is sent.
		dto = SharePreferenceUser.readShareMember(this);
		if (dto != null) {
			String tokenKey = dto.getTokenKey();
			netEnginClient.getChild(tokenKey, new OxbixRequestCallBack(
					new DefaultCallBackListener<List<ChildDTO>>() {

						@Override
						public void onStart() {
							LoadUtils.createDialog(alertDialog,
									MyChildActivity.this, netEnginClient,
									R.string.load_text, true);
						}

						@Override
						public void onSuccess(Response<List<ChildDTO>> rp) {

							// The dialog closes first. Status 3 replaces the whole list, status 5
							// reports a login elsewhere, and any other status leaves the list as
							// it was.
							int status = rp.getStatus();
							alertDialog.cancel();
							switch (status) {
							case 3: // 查询成功
								// Cleared and refilled in place so the adapter's reference stays
								// valid before notifyDataSetChanged.
								data.clear();
								data.addAll(rp.getResponse());
								adapter.notifyDataSetChanged();
								break;
							case 5:
								Toast.makeText(MyChildActivity.this,
										"您的账号已在别处登录",
										Toast.LENGTH_SHORT).show();
								break;
							}

						}

						@Override
						public void onFailure(Exception ex) {
							// A network failure leaves the list as it was and closes the dialog.
							Toast.makeText(MyChildActivity.this,
									R.string.net_position_text,
									Toast.LENGTH_SHORT).show();
							alertDialog.cancel();
						}

					}, type));

		} else {
			// A missing stored user shows the same message as server status 5.
			Toast.makeText(MyChildActivity.this, "您的账号已在别处登录",
					Toast.LENGTH_SHORT).show();

		}

	}

	protected void delChild(int position) {
		final OxBixNetEnginClient netEnginClient = new OxBixNetEnginClient();
		Type type = new TypeToken<Response<List<ChildDTO>>>() {
		}.getType();
		if (dto != null) {
			String tokenKey = dto.getTokenKey();
			// The child's id is turned into a string by concatenation with "", e.g. 42 becomes
			// "42". position must be a valid index into data.
			netEnginClient.delChild(tokenKey, data.get(position).getId() + "",
					new OxbixRequestCallBack(
							new DefaultCallBackListener<List<ChildDTO>>() {

								@Override
								public void onStart() {
									LoadUtils.createDialog(alertDialog,
											MyChildActivity.this,
											netEnginClient, R.string.load_text,
											true);
								}

								@Override
								public void onSuccess(Response<List<ChildDTO>> rp) {

									int status = rp.getStatus();
									alertDialog.cancel();
									switch (status) {
									// On success the server's returned list replaces data in
									// place, and Constant.isChild is set to true, the same flag
									// MainActivity sets after adding a default child.
									case 3:
										data.clear();

										data.addAll(rp.getResponse());
										adapter.notifyDataSetChanged();
										//儿童数据发生变化
										Constant.isChild = true;
										
										break;

									case 5:
										Toast.makeText(MyChildActivity.this,
												"您的账号已在别处登录",
												Toast.LENGTH_SHORT).show();
										break;
									}

								}

								@Override
								public void onFailure(Exception ex) {
									// On failure data is untouched, so the deleted row stays
									// visible.
									Toast.makeText(MyChildActivity.this,
											R.string.net_position_text,
											Toast.LENGTH_SHORT).show();
									alertDialog.cancel();
								}

							}, type));

		} else {
			// Shows the signed-in-elsewhere message when dto is null, for example when no user is
			// stored.
			Toast.makeText(MyChildActivity.this, "您的账号已在别处登录",
					Toast.LENGTH_SHORT).show();

		}
	}

	//添加孩子后返回时重新刷新列表
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Only request code 100 triggers a reload. The result code is not checked, so returning by
		// cancel also reloads.
		if(requestCode == 100){
			//加载孩子列表
			initNET();
		}
	}
}

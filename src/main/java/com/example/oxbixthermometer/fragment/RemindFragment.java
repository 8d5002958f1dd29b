/*
 * Lists stored reminder alarms in a swipe-to-delete list and lets the user add a one-time alarm
 * through a date-time picker. The list is backed by the data field, which the adapter shares.
 * initList refills it from AlaUtils.showClock on setup, after each add and delete, and when an
 * ACTION_AMARM broadcast arrives. To add an alarm, a click on the right title slot clears the
 * reminder text and opens the picker. The picker's callback records the hour, minute and time in
 * milliseconds, then addAlarm saves the alarm and schedules it. The receiver registered in
 * onCreateView is unregistered in onDestroyView, so these two calls always come in pairs.
 */
package com.example.oxbixthermometer.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.oxbixthermometer.Constant;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.adapter.AlarmRemindAdapter;
import com.example.oxbixthermometer.base.BaseAdapterFragment;
import com.example.oxbixthermometer.entity.AlarmEntity;
import com.example.oxbixthermometer.utils.AlaUtils;
import com.example.oxbixthermometer.utils.AlarmSet;
import com.example.oxbixthermometer.widget.SlideDateTimeListener;
import com.example.oxbixthermometer.widget.SlideDateTimePicker;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RemindFragment extends BaseAdapterFragment implements
		View.OnClickListener {

	@ViewInject(R.id.ll_title_left)
	private LinearLayout ll_title_left;
	@ViewInject(R.id.ll_title_right)
	private LinearLayout ll_title_right;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.lv_kinsfolk)
	private SwipeMenuListView lv_kinsfolk;

	/**
	 * The adapter holds this same list object, so initList changes it in place and never replaces
	 * it.
	 */
	private List<AlarmEntity> data;
	private AlarmRemindAdapter adapter;

	private int clockHour;// 闹钟小时
	private int clockMinute;// 闹钟分钟
	private String PeriodText;
	private String PeriodStr;
	private Calendar timeCalendar;
	/**
	 * The reminder message stored with the next alarm. It is set to "" before each picker opens
	 * and read by addAlarm. Being static, it is shared by every instance.
	 */
	public static String context = "";// 提醒消息
	/**
	 * The chosen moment in epoch milliseconds, handed to AlarmSet.setOnceClock.
	 */
	private long clock_time;

	@SuppressLint("SimpleDateFormat")
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Calendar date) {

			// HOUR_OF_DAY runs from 0 to 23, so a 9 PM pick gives 21.
			clockHour = date.get(Calendar.HOUR_OF_DAY);
			clockMinute = date.get(Calendar.MINUTE);
			Log.e("error", clockHour + ":" + clockMinute);
			// Zeroes only the seconds field: 21:30:47 becomes 21:30:00, and the millisecond field
			// is left as it was.
			date.clear(Calendar.SECOND);
			Date d = new Date(date.getTimeInMillis());// 显示闹钟时间，并根据格式化要求定格式
			// The pattern kk prints hours as 1 to 24. The result is only logged.
			SimpleDateFormat df = new SimpleDateFormat("MM-dd kk:mm");
			String time = df.format(d);
			Log.e("error", "显示的闹钟时间:" + time);

			clock_time = d.getTime();
			Log.e("error", "闹钟时间" + clock_time);
			// addAlarm reads clockHour, clockMinute and clock_time, so all three must be set
			// before this call.
			addAlarm();
		}

		@Override
		public void onDateTimeCancel() {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.ACTION_AMARM);
		// Paired with the unregister in onDestroyView. When the view is recreated, the receiver is
		// registered once more.
		mActivity.registerReceiver(receiver, intentFilter);
		return initView(inflater, R.layout.fragment_remind);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterReceiver(receiver);
	}

	@Override
	public void initData() {
		ll_title_left.setVisibility(View.INVISIBLE);
		ll_title_right.setVisibility(View.VISIBLE);
		title_tv.setText(R.string.remind_text);
		data = new ArrayList<AlarmEntity>();
		adapter = new AlarmRemindAdapter(mActivity, data);
		lv_kinsfolk.setAdapter(adapter);

		// Each row gets a single delete item, so in the click listener below index 0 always means
		// delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		lv_kinsfolk.setMenuCreator(creator);
		lv_kinsfolk
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu menu, int index) {
						// The position indexes data, which matches the rows on screen because the
						// adapter shows that same list.
						switch (index) {
						case 0:
							deleteAlarm(position);
							break;
						default:
							break;
						}
						return false;
					}
				});
		initList();

	}

	/**
	 * 删除
	 * 
	 * @param position
	 */
	protected void deleteAlarm(int position) {
		// Removes the database row first, then cancels the scheduled alarm with the same id, then
		// reloads the list so the positions match again.
		AlaUtils.delAlarm(data.get(position));
		AlarmSet.cancleAlarmTime(mActivity, data.get(position).getAlarmId());
		initList();
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// Clearing and then adding all rows keeps the adapter's list reference valid before it is
		// told to redraw.
		data.clear();
		data.addAll(AlaUtils.showClock());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setListener() {
		ll_title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			// Clears the reminder text so the new alarm does not carry the previous message.
			context = "";
			showSlideDateTimePicker();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加闹钟
	 */
	private void showSlideDateTimePicker() {
		// The picker opens at the current date and time on a 24-hour clock. Its result arrives in
		// listener.onDateTimeSet.
		new SlideDateTimePicker.Builder(mActivity.getSupportFragmentManager())
				.setListener(listener).setInitialDate(new Date())
				.setIs24HourTime(true).build().show();
	}

	/**
	 * 把闹钟信息添加到数据库
	 * 
	 */
	private void addAlarm() {
		// The same id goes to the database row and to the scheduled alarm, which lets deleteAlarm
		// cancel it by getAlarmId. If find returns 3, the new alarm gets 4.
		int maxId = AlaUtils.find();
		AlarmEntity alarmEntity = new AlarmEntity(maxId + 1, clockHour,
				clockMinute, "星期一", context);
		// The database row is saved before the alarm is scheduled, and initList then shows the new
		// entry.
		AlaUtils.saveClockToDB(alarmEntity);
		AlarmSet.setOnceClock(mActivity, clock_time, maxId + 1);
		initList();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the list when another component broadcasts a change, so alarms added or
			// removed elsewhere appear here.
			if (intent.getAction().equals(Constant.ACTION_AMARM)) {
				initList();
			}
		}
	};

	private int dp2px(int dp) {
		// Converts density-independent pixels with the screen's metrics, and the cast truncates
		// the result. At a density of 2.0, the 90 dp delete button becomes 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}

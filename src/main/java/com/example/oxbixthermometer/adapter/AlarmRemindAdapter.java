/*
 * Binds a list of AlarmEntity to rows of R.layout.item_alarm for a ListView. getView inflates a
 * row only when no recycled one is given, and keeps the row's two TextViews in a ViewHolder stored
 * as its tag. Later binds of that row therefore skip the view lookups.
 */
package com.example.oxbixthermometer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.entity.AlarmEntity;

import java.util.List;

/**
 * The reminders, one row each showing the time as HH:mm and the text. It keeps the caller's
 * list, so the caller changes that list and calls notifyDataSetChanged.
 */
public class AlarmRemindAdapter extends BaseAdapter {
	private Context context;
	private List<AlarmEntity> data;

	public AlarmRemindAdapter(Context context, List<AlarmEntity> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after the list changes the same id names a different
		// reminder.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_alarm, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		AlarmEntity alarm = data.get(position);
		// Hour 7 and minute 5 show as 07:05.
		vh.time.setText(String.format("%02d:%02d", alarm.getRemindHour(), alarm.getRemindMinute()));
		vh.text.setText(alarm.getContext());
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView text;

		public ViewHolder(View view) {
			time = (TextView) view.findViewById(R.id.tv_user_time);
			text = (TextView) view.findViewById(R.id.tv_context);
		}
	}
}

/*
 * Binds a list of ChildDTO to rows of R.layout.item_history, one name per row. Rows are recycled
 * through convertView, and each row's name TextView is cached in a ViewHolder tag.
 */
package com.example.oxbixthermometer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.dto.ChildDTO;

import java.util.List;

/**
 * The children, one row each showing the name. It keeps the caller's list, so the caller changes
 * that list and calls notifyDataSetChanged.
 */
public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private List<ChildDTO> data;

	public HistoryAdapter(Context context, List<ChildDTO> data) {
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
		// The id is the position, not ChildDTO.getId(), so it follows the row rather than the
		// child.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_history, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			// A recycled row always carries the ViewHolder that was set when it was inflated.
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(data.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;

		public ViewHolder(View view) {
			name = (TextView) view.findViewById(R.id.tv_child_name);
		}
	}
}

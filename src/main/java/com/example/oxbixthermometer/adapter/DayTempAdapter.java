/*
 * List adapter showing one row per run of temperature readings. Each element of tempData is a map
 * keyed by a day label, whose value is an ordered list of one-entry maps from a temperature string
 * to a time string. getView reads a row's map through the helper methods to fill the day, the
 * start and end times, the last and highest temperatures and the curve, and colours a button by
 * the highest reading. The row's map is put on its ll_btn layout as a tag, so the shared click
 * listener can tell which row was pressed.
 */
package com.example.oxbixthermometer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.view.ShiView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DayTempAdapter extends BaseAdapter {
	private List<Map<String, List<Map<String, String>>>> tempData;
	private Context mcontext;
	/**
	 * layout and btn are overwritten on every getView call and only refer to the most recently
	 * bound row.
	 */
	LinearLayout layout;
	private View.OnClickListener listener;
	Button btn;

	public DayTempAdapter(Context context,
			List<Map<String, List<Map<String, String>>>> tempData,
			View.OnClickListener listener) {
		this.mcontext = context;
		this.tempData = tempData;
		this.listener = listener;

	}

	@Override
	public int getCount() {
		return tempData.size();
	}

	@Override
	public Object getItem(int position) {
		return tempData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewhodler = null;
		// A new row view gets a ViewHolder stored in its tag; a recycled view reuses the one
		// already there, which is read back below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.list_item, null);
			TextView day = (TextView) convertView.findViewById(R.id.tv_day);
			TextView endTemp = (TextView) convertView
					.findViewById(R.id.tv_end_temp);
			TextView time = (TextView) convertView
					.findViewById(R.id.tv_run_time);
			TextView maxTemp = (TextView) convertView.findViewById(R.id.tv_max);
			ShiView tempCurve = (ShiView) convertView.findViewById(R.id.lay);
			viewhodler = new ViewHolder(day, endTemp, time, maxTemp, tempCurve);

			convertView.setTag(viewhodler);
		}
		Map<String, List<Map<String, String>>> Tmap = tempData.get(position);

		layout = (LinearLayout) convertView.findViewById(R.id.ll_btn);

		btn = (Button) convertView.findViewById(R.id.bt_wendu_a);
		layout.setOnClickListener(listener);

		// The tag must be set on every bind, because recycled views move between positions and the
		// listener reads the row data from it.
		layout.setTag(Tmap);

		viewhodler = (ViewHolder) convertView.getTag();
		viewhodler.day.setText(getDay(Tmap));
		viewhodler.time.setText(getStartAndEnd(Tmap));
		viewhodler.endTemp.setText("结束温度:" + getEndTemp(Tmap));
		viewhodler.maxTemp.setText(getTopTemp(Tmap));
		viewhodler.tempCurve.setTemp(getTemp(Tmap));
		// The highest reading picks the button background in one-degree bands: below 37, below 38,
		// below 39, and 39 or more; for example, 38.5 falls in the third band.
		float topTemp = Float.parseFloat(getTopTemp(Tmap));
		if (topTemp < 37.0) {
			btn.setBackgroundResource(R.drawable.test_wendu_one);
		} else if (topTemp < 38.0) {
			btn.setBackgroundResource(R.drawable.test_wendu_two);
		} else if (topTemp < 39.0) {
			btn.setBackgroundResource(R.drawable.test_wendu_three);
		} else {
			btn.setBackgroundResource(R.drawable.test_wendu_four);
		}

		return convertView;
	}

	/**
	 * Returns the first key without its first five characters, so a ten-character key keeps its
	 * last five; returns null for an empty map. The key needs at least five characters.
	 */
	public String getDay(Map<String, List<Map<String, String>>> map) {
		String day = null;
		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		if (iterator.hasNext()) {
			String key = iterator.next();
			day = key.substring(5, key.length());
		}
		return day;
	}

	/**
	 * The start time is the value of the first entry and the end time is the value of the last,
	 * joined by a double dash; with several keys, the last key visited wins. Each list must be
	 * non-empty, or get(0) throws.
	 */
	public String getStartAndEnd(Map<String, List<Map<String, String>>> map) {
		String sT = null;
		String eT = null;
		Set<String> set = map.keySet();
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			List<Map<String, String>> temp = map.get(key);
			Map<String, String> tMap = temp.get(0);
			Set<String> start = tMap.keySet();
			for (Iterator<String> iterator1 = start.iterator(); iterator1
					.hasNext();) {
				String st = iterator1.next();
				sT = tMap.get(st);

			}
			Map<String, String> eMap = temp.get(temp.size() - 1);
			Set<String> end = eMap.keySet();
			for (Iterator<String> iterator2 = end.iterator(); iterator2
					.hasNext();) {
				String st = iterator2.next();
				eT = eMap.get(st);

			}

		}

		return sT + "——" + eT;
	}

	/**
	 * Returns the temperature key of the last entry under the first key visited, or null when the
	 * map is empty.
	 */
	public String getEndTemp(Map<String, List<Map<String, String>>> map) {
		String s = null;
		Set<String> set = map.keySet();
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			List<Map<String, String>> temp = map.get(key);
			Map<String, String> eTemp = temp.get(temp.size() - 1);
			Set<String> end = eTemp.keySet();
			Iterator<String> iterator2 = end.iterator();
			if (iterator2.hasNext()) {
				s = iterator2.next();
				return s;
			}
		}
		return s;
	}

	/**
	 * Parses every temperature key of every entry, sorts them ascending and returns the last one
	 * (the maximum) as text: readings 36.8, 38.2 and 37.5 give "38.2". At least one reading is
	 * needed, since an empty list makes get(-1) throw.
	 */
	public String getTopTemp(Map<String, List<Map<String, String>>> map) {
		List<Float> topT = new ArrayList<Float>();
		Set<String> set = map.keySet();
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			List<Map<String, String>> temp = map.get(key);
			for (int i = 0; i < temp.size(); i++) {
				Map<String, String> dT = temp.get(i);
				Set<String> tp = dT.keySet();
				for (Iterator<String> iterator2 = tp.iterator(); iterator2
						.hasNext();) {
					String top = iterator2.next();
					topT.add(Float.parseFloat(top));

				}

			}
			Collections.sort(topT);
		}

		return topT.get(topT.size() - 1) + "".trim();
	}

	/**
	 * Builds the curve points in list order from the temperature keys; the array is sized by the
	 * list of the last key visited, and null is returned for an empty map.
	 */
	public float[] getTemp(Map<String, List<Map<String, String>>> timeMap) {
		float[] temp = null;
		Set<String> set = timeMap.keySet();
		for (Iterator<String> iterator = set.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			List<Map<String, String>> Dtemp = timeMap.get(key);
			temp = new float[Dtemp.size()];
			for (int i = 0; i < Dtemp.size(); i++) {
				Map<String, String> dalyTemp = Dtemp.get(i);
				Set<String> setKey = dalyTemp.keySet();
				for (Iterator<String> iterator2 = setKey.iterator(); iterator2
						.hasNext();) {
					String tkey = iterator2.next();
					temp[i] = Float.parseFloat(tkey);
				}

			}
		}
		return temp;
	}

	class ViewHolder {
		TextView day;
		TextView time;

		TextView endTemp;
		TextView maxTemp;
		ShiView tempCurve;

		/**
		 * The argument order is day, endTemp, time, which differs from the field order, so callers
		 * must pass endTemp before time.
		 */
		public ViewHolder(TextView day, TextView endTemp, TextView time,
				TextView maxTemp, ShiView tempCurve) {
			this.day = day;
			this.endTemp = endTemp;
			this.time = time;
			this.tempCurve = tempCurve;
			this.maxTemp = maxTemp;
		}

	}
}

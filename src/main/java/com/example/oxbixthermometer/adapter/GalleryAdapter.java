/*
 * Adapter that turns a list of BitmapDTO into image views for a looping gallery. A non-empty list
 * reports Integer.MAX_VALUE items, and every position is folded back onto the list with a modulo,
 * so scrolling never reaches an end.
 */
package com.example.oxbixthermometer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.oxbixthermometer.Config;
import com.example.oxbixthermometer.R;
import com.example.oxbixthermometer.dto.BitmapDTO;
import com.example.oxbixthermometer.utils.DownLoadImageView;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private List<BitmapDTO> gallerylist;
	private Context context;

	public GalleryAdapter(Context context, List<BitmapDTO> gallerylist) {
		this.context = context;
		this.gallerylist = gallerylist;

	}

	@Override
	public int getCount() {
		// A null or empty list reports zero items, so no view is requested and the get calls in
		// getView never run on it.
		if (gallerylist != null && gallerylist.size() != 0) {
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (gallerylist != null && gallerylist.size() != 0) {
			// Returns the wrapped index rather than the BitmapDTO; with a list of 3, position 7
			// gives 1. For non-negative positions this equals position % size.
			return position >= gallerylist.size() ? (position % gallerylist
					.size()) : position;
		}
		return position;
	}

	@Override
	public long getItemId(int position) {
		if (gallerylist != null && gallerylist.size() != 0) {
			return position >= gallerylist.size() ? (position % gallerylist
					.size()) : position;
		}
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (gallerylist != null && gallerylist.size() != 0) {
			position = position >= gallerylist.size() ? (position % gallerylist
					.size()) : position;
		}
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gallery, null);
			vh = new ViewHolder(convertView);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An entry without an image name still triggers a load, with Config.IMAGE_URL alone as the
		// address.
		if (gallerylist.get(position).getImg() != null) {
			DownLoadImageView.showImageView(context, vh.im,
					R.drawable.ico_welcome_title, Config.IMAGE_URL
							+ gallerylist.get(position).getImg());
		} else {
			DownLoadImageView.showImageView(context, vh.im,
					R.drawable.ico_welcome_title, String.valueOf(Config.IMAGE_URL));
		}

		LogUtils.e("gallerylist.get(position).getImg()"
				+ gallerylist.get(position).getImg());
		return convertView;
	}

	class ViewHolder {
		public ImageView im;

		public ViewHolder(View view) {
			im = (ImageView) view.findViewById(R.id.im_show_gallery);

		}
	}

}

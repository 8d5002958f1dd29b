// Stand-in for the SwipeMenuListView library's SwipeMenu (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one list row, in the order they were added.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems;

	/**
	 * The context is ignored here; the library's SwipeMenu keeps it and returns it from
	 * getContext.
	 */
	public SwipeMenu(Context context) {
		mItems = new ArrayList<SwipeMenuItem>();
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}

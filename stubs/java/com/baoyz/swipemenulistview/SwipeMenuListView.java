// Stand-in for the SwipeMenuListView library's SwipeMenuListView (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows carry a menu. Each row of the adapter is wrapped in a horizontal
 * container holding the row view and a strip with the menu built by the menu creator for
 * that row. A left swipe on a row shows its strip, a right swipe hides it. A tap on an item
 * of the strip calls the menu item click listener; when that returns false the menu closes.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mTouchPosition = INVALID_POSITION;
	private boolean mSwiping;
	/** Adapter position of the row whose menu is shown, or INVALID_POSITION. */
	private int mOpenPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOpenPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalDrag(ev)) {
				// From here on the events come to onTouchEvent.
				mSwiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && isHorizontalDrag(ev)) {
				mSwiping = true;
				cancelListTouch(ev);
			}
			if (mSwiping) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mSwiping && isHorizontalDrag(ev)) {
				mSwiping = true;
				cancelListTouch(ev);
			}
			if (mSwiping) {
				mSwiping = false;
				// Any leftward drag past the touch slop opens the menu here. The library opens
				// only on a fling or a drag beyond half the menu's width, and otherwise closes it.
				if (ev.getX() < mDownX) {
					openMenu();
				} else {
					closeMenu();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
		mSwiping = false;
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return dx > mTouchSlop && dx > dy;
	}

	/** Ends the list's own handling of this touch (press, click, long press, scroll). */
	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void openMenu() {
		View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
		if (child instanceof MenuRow) {
			mOpenPosition = ((MenuRow) child).position;
			updateMenus();
		}
	}

	private void closeMenu() {
		mOpenPosition = INVALID_POSITION;
		updateMenus();
	}

	private void updateMenus() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				MenuRow row = (MenuRow) child;
				row.showMenu(row.position == mOpenPosition);
			}
		}
	}

	/**
	 * One wrapped row: the app's row view, then the menu strip.
	 */
	private class MenuRow extends LinearLayout {

		int position;
		View content;
		SwipeMenu menu;
		private LinearLayout menuStrip;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menuStrip = new LinearLayout(context);
			menuStrip.setOrientation(HORIZONTAL);
			menuStrip.setVisibility(GONE);
			addView(menuStrip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}

		void bind(int position, View view) {
			this.position = position;
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
				addView(view, 0, new LinearLayout.LayoutParams(0, height, 1f));
				content = view;
			}
			menuStrip.removeAllViews();
			menu = null;
			if (mMenuCreator != null) {
				menu = new SwipeMenu(getContext());
				// The menu gets no view type here, while the library sets the row's view type on
				// it before calling the creator.
				mMenuCreator.create(menu);
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					menuStrip.addView(createItemView(items.get(i), i));
				}
			}
			showMenu(position == mOpenPosition);
		}

		void showMenu(boolean show) {
			// The strip appears or vanishes at once beside the narrowed row, with no animation;
			// the library slides the row aside to uncover its menu.
			menuStrip.setVisibility(show ? VISIBLE : GONE);
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			tv.setText(item.getTitle());
			tv.setTextSize(item.getTitleSize());
			tv.setTextColor(item.getTitleColor());
			tv.setBackground(item.getBackground());
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
					LayoutParams.MATCH_PARENT));
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener == null
							|| !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
						closeMenu();
					}
				}
			});
			return tv;
		}
	}

	/**
	 * Wraps the app's adapter: every call goes through to it, only the row views are wrapped.
	 * Observers are registered on the app's adapter, so its notifyDataSetChanged reaches the
	 * list.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			View content;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				content = mAdapter.getView(position, row.content, parent);
			} else {
				row = new MenuRow(getContext());
				content = mAdapter.getView(position, null, parent);
			}
			row.bind(position, content);
			return row;
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}

// Stand-in for the SwipeMenuListView library's SwipeMenuItem (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a row's menu: a title shown with its size and colour on a background, in a
 * strip of the given width in pixels.
 */
public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;

	/**
	 * The context is ignored here; the library's SwipeMenuItem keeps it to resolve the resource
	 * ids its other setters accept.
	 */
	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Text size in sp. */
	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}

// Stand-in for the SwipeMenuListView library's SwipeMenuCreator (com.baoyz.swipemenulistview).
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one list row with its items.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}

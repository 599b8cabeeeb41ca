/*
 * Callback that receives a MyScrollView with its new and previous x and y positions.
 */
package com.jallatec.hfco2o.view;

public interface ScrollViewListener {
	void onScrollChanged(MyScrollView scrollView,
					int x, int y, int oldx, int oldy);
}

/*
 * Callbacks that receive a ZSwipeItem when it starts or ends opening or closing, on offset
 * updates, and on release with x and y velocities.
 */
package com.jallatec.hfco2o.view;

public interface SwipeListener {

	void onStartOpen(ZSwipeItem layout);

	void onOpen(ZSwipeItem layout);

	void onStartClose(ZSwipeItem layout);

	void onClose(ZSwipeItem layout);

	void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

	void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}

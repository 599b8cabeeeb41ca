/*
 * Callback pair, told when a WheelView's scrolling starts and when it finishes.
 */
package com.jallatec.hfco2o.view;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

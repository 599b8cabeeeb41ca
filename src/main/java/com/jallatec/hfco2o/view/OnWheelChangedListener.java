/*
 * Callback that receives a WheelView together with its old and new values.
 */
package com.jallatec.hfco2o.view;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Two enum constants, LayDown and PullOut, with no behavior of their own.
 */
package com.jallatec.hfco2o.view;

public enum ShowMode {
    LayDown,
    PullOut
}

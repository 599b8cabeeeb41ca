/*
 * Two enum constants, Single and Multiple, with no behavior of their own.
 */
package com.jallatec.hfco2o.view;

public enum Mode {
    Single,
    Multiple
}

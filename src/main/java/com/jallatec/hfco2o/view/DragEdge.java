/*
 * Four enum constants, one per edge: Left, Right, Top and Bottom.
 */
package com.jallatec.hfco2o.view;

public enum DragEdge {
    Left,
    Right,
    Top,
    Bottom
}

package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Delivery area of a goods detail (no fields are read by the app).
 */
public class AreaBean implements Serializable {
}

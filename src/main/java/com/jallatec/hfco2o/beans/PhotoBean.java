package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Carousel photo of a goods detail (no fields are read by the app).
 */
public class PhotoBean implements Serializable {
}

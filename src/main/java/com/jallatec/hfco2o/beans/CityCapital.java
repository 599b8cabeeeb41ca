/*
 * Holds one city row: its two id strings, its name, and the province it belongs to through
 * FATHERID. The getter and setter names follow the upper-case field names as written.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * A city from city_table.
 */
public class CityCapital implements Serializable {
    /**
     * CITY_ID and CITYID are separate fields, and each setter changes only its own.
     */
    private String CITY_ID;
    private String CITYID;
    private String CITY;
    /**
     * PROVINCEID of the province
     */
    private String FATHERID;

    public String getCITY_ID() {
        return CITY_ID;
    }

    public void setCITY_ID(String CITY_ID) {
        this.CITY_ID = CITY_ID;
    }

    public String getCITYID() {
        return CITYID;
    }

    public void setCITYID(String CITYID) {
        this.CITYID = CITYID;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getFATHERID() {
        return FATHERID;
    }

    public void setFATHERID(String FATHERID) {
        this.FATHERID = FATHERID;
    }
}

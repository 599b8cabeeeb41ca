/*
 * Holds one province row as three string fields whose upper-case names match the getter and setter
 * names exactly; nothing is converted, so the ids stay text and each field is null until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * A province from provincel_capital.
 */
public class ProvincelCapital implements Serializable {
    private String PRO_ID;
    private String PROVINCE;
    private String PROVINCEID;

    public String getPRO_ID() {
        return PRO_ID;
    }

    public void setPRO_ID(String PRO_ID) {
        this.PRO_ID = PRO_ID;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public String getPROVINCEID() {
        return PROVINCEID;
    }

    public void setPROVINCEID(String PROVINCEID) {
        this.PROVINCEID = PROVINCEID;
    }
}

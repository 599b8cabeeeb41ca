/*
 * Holds a passenger's name, identity number and phone as plain strings with paired getters and
 * setters; nothing is checked or formatted, and each field is null until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Passenger stored in the passengerinfos table.
 */
public class PassengerBean implements Serializable {
    private String name;
    private String idNo;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

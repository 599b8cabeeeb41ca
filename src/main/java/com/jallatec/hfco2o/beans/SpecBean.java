package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Goods spec group.
 */
public class SpecBean implements Serializable {
    /**
     * Spec group name
     */
    private String name;
    /**
     * Comma separated values
     */
    private String val;
    /**
     * Comma separated ids, paired with val by index
     */
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

/*
 * Holds a category's id, name and parent_id as plain strings with paired getters and setters;
 * nothing is checked or converted, so ids compare as text and each field is null until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Goods category.
 */
public class SortTypeBean implements Serializable {
    private String id;
    private String name;
    private String parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}

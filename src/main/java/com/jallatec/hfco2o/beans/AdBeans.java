/*
 * Holds one news flash item as four plain strings with getters and setters and no checks, so unset
 * fields are null. Being Serializable with only String fields, it can be put whole into an Intent
 * or Bundle.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Home page news flash item.
 */
public class AdBeans implements Serializable {
    private String id;
    private String title;
    private String url;
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}

/*
 * Groups one home page ad block, its id, title and content strings, with the list of its ads. That
 * list is a public field created empty, so it is not null unless reassigned. It has no getter or
 * setter, and callers fill it directly.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home page ad block with its ads.
 */
public class HomePageADBean implements Serializable {
    private String id;
    private String ap_title;
    private String ap_content;
    /**
     * Ads of this block
     */
    public ArrayList<HomePageADItemBean> adsList = new ArrayList<HomePageADItemBean>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAp_title() {
        return ap_title;
    }

    public void setAp_title(String ap_title) {
        this.ap_title = ap_title;
    }

    public String getAp_content() {
        return ap_content;
    }

    public void setAp_content(String ap_content) {
        this.ap_content = ap_content;
    }
}

/*
 * Holds one top banner as three strings: its link URL, title and photo. Each is set and returned
 * unchanged without checks, so any of them may be null until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Home page top banner.
 */
public class HomePageBannerBean implements Serializable {
    private String ad_url;
    private String ad_title;
    private String photo;

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}

/*
 * Holds one home page advertisement: its link, title, ad image, background image and caption, all
 * Strings behind plain getters and setters.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Implementing Serializable lets an item and its String fields go through Java object
 * serialization.
 */
public class HomePageADItemBean implements Serializable{
    /**
     * 广告链接
     */
    private String ad_url;
    /**
     * 广告标题
     */
    private String ad_title;
    /**
     * 广告图片
     */
    private String adphoto;
    /**
     * 背景图片
     */
    private String backphoto;
    /**
     * 广告说明文字
     */
    private String ad_text;

    public String getAd_url() {
        return ad_url;
    }

    /**
     * The link is stored as given; nothing checks that it is a well-formed URL or that it is
     * non-empty.
     */
    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getAdphoto() {
        return adphoto;
    }

    public void setAdphoto(String adphoto) {
        this.adphoto = adphoto;
    }

    public String getBackphoto() {
        return backphoto;
    }

    public void setBackphoto(String backphoto) {
        this.backphoto = backphoto;
    }

    public String getAd_text() {
        return ad_text;
    }

    public void setAd_text(String ad_text) {
        this.ad_text = ad_text;
    }
}

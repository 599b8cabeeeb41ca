/*
 * Holds one review as plain strings: the reviewer, their image, the text, its time, the spec
 * bought and any store reply. Each accessor reads or writes one field without checks, so unset
 * fields are null.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * One goods review.
 */
public class AppraiseBeans implements Serializable {
    /**
     * Reviewer name
     */
    private String name;
    /**
     * Reviewer head image
     */
    private String imgUrl;
    private String content;
    /**
     * Kept as the string that was set; nothing here parses or formats it.
     */
    private String time;
    /**
     * Spec of the goods bought
     */
    private String spec;
    /**
     * Store's reply, empty if none
     */
    private String recontent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * Only the setter fills this, so both null and an empty string can come back, and display code
     * has to treat both as no reply.
     */
    public String getRecontent() {
        return recontent;
    }

    public void setRecontent(String recontent) {
        this.recontent = recontent;
    }
}

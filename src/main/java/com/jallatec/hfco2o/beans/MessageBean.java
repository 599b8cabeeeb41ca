/*
 * Holds one message as plain string fields with paired getters and setters. Nothing is parsed,
 * validated or defaulted, so every field stays null until set, and values such as the time and the
 * read flag are kept as text. The class is Serializable, so any field added later must itself be
 * serializable.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Message center message, also stored in the local messagetosqlitechenghao1 table.
 */
public class MessageBean implements Serializable {
    /**
     * Local row id
     */
    private String id;
    /**
     * Server message id
     */
    private String id2;
    private String title;
    private String content;
    /**
     * Kept as whatever text is given; no date format is applied or checked here.
     */
    private String time;
    private String phone;
    /**
     * "0" unread, "1" read
     */
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

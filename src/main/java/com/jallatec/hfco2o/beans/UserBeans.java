/*
 * Holds a user name, password and memory value as plain strings with paired getters and setters;
 * nothing is checked or converted, and each field is null until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Remembered login user in rank.db.
 */
public class UserBeans implements Serializable {
    private String userName;
    private String userPwd;
    private String memory;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }
}

/*
 * Builds an EaseUser whose username is first lowercased; a null name throws NullPointerException.
 */
package com.jallatec.hfco2o.chat;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * 自定义Robot类
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}

/*
 * Holds the store data shown with goods details; GoodDetailsBean keeps one in its public
 * store_info member, created at construction. Every field except userCare is a String, so codes
 * such as store_type and store_status arrive as text. Each field has only a plain getter and
 * setter.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * 查看商品详情时获取的商铺信息的实体类
 */

public class StoreInfoBean implements Serializable {
    /**
     * 展示的页面地址二
     */
    private String path2;
    /**
     * 展示的页面地址一
     */
    private String path1;
    /**
     * 门店代码
     */
    private String id;
    /**
     * 头部宽度
     */
    private String headWidth;
    /**
     * 头部高度
     */
    private String headHeight;
    /**
     * 商铺名字
     */
    private String store_name;
    /**
     * 商铺类型   0普通    1欢乐购物自由购  2欣欣
     */
    private String store_type;
    /**
     * 商铺状态
     * store_status  1为关闭  2为开启
     */
    private String store_status;
    /**
     * 商铺关心数量
     */
    private String careNum;
    /**
     * 用户是否已经关心该商铺
     * userCare   0未关心   1已关心
     */
    private int userCare;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeadHeight() {
        return headHeight;
    }

    /**
     * headWidth and headHeight are Strings, so a caller sizing a view must parse them. Either one
     * may be null if it was never set.
     */
    public void setHeadHeight(String headHeight) {
        this.headHeight = headHeight;
    }

    public String getHeadWidth() {
        return headWidth;
    }

    public void setHeadWidth(String headWidth) {
        this.headWidth = headWidth;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_status() {
        return store_status;
    }

    /**
     * store_status is not an int, so it must be compared as text, for example "2" for open.
     */
    public void setStore_status(String store_status) {
        this.store_status = store_status;
    }

    public String getCareNum() {
        return careNum;
    }

    public void setCareNum(String careNum) {
        this.careNum = careNum;
    }

    public int getUserCare() {
        return userCare;
    }

    /**
     * userCare is an int, so it starts at 0, meaning not cared, until it is set. No range is
     * checked.
     */
    public void setUserCare(int userCare) {
        this.userCare = userCare;
    }

    public String getStore_type() {
        return store_type;
    }

    /**
     * store_type codes such as "1" are also text, and they are not checked against the listed
     * values.
     */
    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }
}

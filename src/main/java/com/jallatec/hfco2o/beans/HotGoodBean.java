/*
 * Holds one hot-selling goods entry: ids for the goods and its store, a name, an image address, a
 * sales count, an activity flag and three prices, all kept as Strings. Each field has only a plain
 * getter and setter, so values are stored and returned unchanged and read as null until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * 热卖商品实体类
 */

public class HotGoodBean implements Serializable{
    /**
     * 活动标识
     */
    private String activity_status;
    /**
     * 商品编号
     */
    private String goodsId;
    /**
     * 抢购价格
     */
    private String goods_current_price;
    /**
     * 商品原价
     */
    private String goods_price;
    /**
     * 商品名称
     */
    private String goods_name;
    /**
     * 店铺编号
     */
    private String storeId;
    /**
     * 商品图片地址
     */
    private String photo;
    /**
     * 商品销售数量
     */
    private String goods_salenum;
    /**
     * 商品门店价格
     */
    private String store_price;

    /**
     * activity_status is text, and its values are neither defined nor checked here.
     */
    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    public String getGoods_current_price() {
        return goods_current_price;
    }

    /**
     * Three prices are kept: flash-sale, original and store. No order is enforced between them,
     * and each needs parsing before any arithmetic.
     */
    public void setGoods_current_price(String goods_current_price) {
        this.goods_current_price = goods_current_price;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * goodsId and storeId are camelCase, unlike the other fields, and their accessors follow that,
     * for example getGoodsId beside getGoods_name.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(String goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public String getStore_price() {
        return store_price;
    }

    public void setStore_price(String store_price) {
        this.store_price = store_price;
    }
}

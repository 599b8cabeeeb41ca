/*
 * Describes one goods item for listing and ordering: ids, title, shop, image, three price strings
 * with an activity flag, plus buy count, shipping fee and cart ids for ordering. Every value is a
 * string with a plain accessor, so nothing here computes totals or checks that prices are numeric.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Goods shown in goods lists and bought on the submit-order screens.
 */
public class GoodBean implements Serializable {
    private String id;
    private String store_id;
    private String title;
    private String shopName;
    private String imgUrl;
    /**
     * price, store_price and goods_current_price are independent strings. No accessor picks
     * between them, so the caller chooses which one to show, reading activity_status together with
     * goods_current_price.
     */
    private String price;
    private String store_price;
    private String goods_current_price;
    /**
     * "2" when goods_current_price is the activity price
     */
    private String activity_status;
    /**
     * Buy count
     */
    private String num;
    /**
     * Shipping fee
     */
    private String fee;
    /**
     * Goods cart ids
     */
    private String gcids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStore_price() {
        return store_price;
    }

    public void setStore_price(String store_price) {
        this.store_price = store_price;
    }

    public String getGoods_current_price() {
        return goods_current_price;
    }

    public void setGoods_current_price(String goods_current_price) {
        this.goods_current_price = goods_current_price;
    }

    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    /**
     * The count comes back as a string, so a count of 3 is "3" and must be parsed before it is
     * multiplied by a price.
     */
    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * The fee is a separate string and is not included in any price field here.
     */
    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getGcids() {
        return gcids;
    }

    public void setGcids(String gcids) {
        this.gcids = gcids;
    }
}

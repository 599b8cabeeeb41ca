/*
 * Carries the data for one goods detail view: name, prices, fees and counts as Strings, a
 * favourite flag as an int, and four public members for the store, delivery areas, photos and
 * specs. Those four members are created at construction, so they are never null on a fresh object.
 * They have no getters or setters, so callers read and fill them directly. Each private field is
 * reached only through its own plain getter and setter, with no parsing or checks.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查看商品详情时获取的商品实体类
 */

public class GoodDetailsBean implements Serializable {
    /**
     * 活动类型   有活动和无活动两种状态
     */
    private String activity_status;
    /**
     * 配送方式 true表示显示
     */
    private String delivery_status;
    /**
     * 价格   活动价格  false为没有线上
     */
    private String goods_current_price;
    /**
     * 价格类型区分字段   普通价格   抢购价格
     */
    private String bargain_status;
    /**
     * 运费
     */
    private String goods_fee;
    /**
     * EMS运费
     */
    private String ems_fee;
    /**
     * 商品名字
     */
    private String goods_name;
    /**
     * 商品收藏数
     */
    private String favorite_nub;
    /**
     * 快递费
     */
    private String express_fee;
    /**
     * 销量
     */
    private String sales_nub;
    /**
     * 门店价格
     */
    private String storeprice;
    /**
     * 平充大包邮费
     */
    private String mail_trans_fee;
    /**
     * 商品原价
     */
    private String goods_price;
    /**
     * 收藏字段  1表示已收藏，0表示未收藏
     */
    private int goodsFav;

    /**
     * 商铺信息bean
     */
    public StoreInfoBean store_info = new StoreInfoBean();

    /**
     * 配送区域的集合
     */
    public ArrayList<AreaBean> areaList = new ArrayList<>();

    /**
     * 商品轮播图的集合
     */
    public ArrayList<PhotoBean> photoList = new ArrayList<>();

    /**
     * 商品规格的集合
     */
    public ArrayList<SpecBean> specList = new ArrayList<>();

    public String getActivity_status() {
        return activity_status;
    }

    public void setActivity_status(String activity_status) {
        this.activity_status = activity_status;
    }

    /**
     * delivery_status holds a flag as text, such as "true", so callers compare the String rather
     * than a boolean.
     */
    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    /**
     * goods_current_price may hold the text "false" instead of a number, so it must be checked
     * before it is parsed as a price.
     */
    public String getGoods_current_price() {
        return goods_current_price;
    }

    public void setGoods_current_price(String goods_current_price) {
        this.goods_current_price = goods_current_price;
    }

    public String getBargain_status() {
        return bargain_status;
    }

    public void setBargain_status(String bargain_status) {
        this.bargain_status = bargain_status;
    }

    public String getGoods_fee() {
        return goods_fee;
    }

    /**
     * This fee and ems_fee, express_fee and mail_trans_fee are all Strings. Arithmetic on them
     * needs parsing first, and an unset fee is null.
     */
    public void setGoods_fee(String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getEms_fee() {
        return ems_fee;
    }

    public void setEms_fee(String ems_fee) {
        this.ems_fee = ems_fee;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    /**
     * favorite_nub and sales_nub are counts kept as text, not as numbers.
     */
    public String getFavorite_nub() {
        return favorite_nub;
    }

    public void setFavorite_nub(String favorite_nub) {
        this.favorite_nub = favorite_nub;
    }

    public String getExpress_fee() {
        return express_fee;
    }

    public void setExpress_fee(String express_fee) {
        this.express_fee = express_fee;
    }

    public String getSales_nub() {
        return sales_nub;
    }

    public void setSales_nub(String sales_nub) {
        this.sales_nub = sales_nub;
    }

    public String getStoreprice() {
        return storeprice;
    }

    public void setStoreprice(String storeprice) {
        this.storeprice = storeprice;
    }

    public String getMail_trans_fee() {
        return mail_trans_fee;
    }

    public void setMail_trans_fee(String mail_trans_fee) {
        this.mail_trans_fee = mail_trans_fee;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    /**
     * goodsFav is an int, so it starts at 0, meaning not favourited, until it is set. Any other
     * int is accepted without a check.
     */
    public int getGoodsFav() {
        return goodsFav;
    }

    public void setGoodsFav(int goodsFav) {
        this.goodsFav = goodsFav;
    }
}

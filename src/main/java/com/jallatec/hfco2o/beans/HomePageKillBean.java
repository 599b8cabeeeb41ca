/*
 * Holds one item of today's flash sale for the home page: the sale id, the goods id, an image
 * address, the sale time and two prices. All of these are Strings behind plain getters and
 * setters.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * 首页今日秒杀实体类
 */

public class HomePageKillBean implements Serializable{
    /**
     * 抢购编号
     */
    private String id;
    /**
     * 当前价格
     */
    private String current_price;
    /**
     * 图片地址
     */
    private String picUrl;
    /**
     * 抢购时间
     */
    private String seckill_time;
    /**
     * 抢购价格
     */
    private String seckill_price;
    /**
     * 商品编号
     */
    private String goods_id;

    /**
     * id numbers the flash sale and goods_id numbers the goods, so the two are distinct keys.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * seckill_price and current_price are separate pieces of text, and nothing ties one to the
     * other.
     */
    public String getSeckill_price() {
        return seckill_price;
    }

    public void setSeckill_price(String seckill_price) {
        this.seckill_price = seckill_price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSeckill_time() {
        return seckill_time;
    }

    /**
     * seckill_time is stored as text, and no format is checked.
     */
    public void setSeckill_time(String seckill_time) {
        this.seckill_time = seckill_time;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(String current_price) {
        this.current_price = current_price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}

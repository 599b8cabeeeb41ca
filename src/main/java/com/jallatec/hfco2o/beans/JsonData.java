/*
 * Carries one row of server data in loose string fields, shared by several kinds of rows, so most
 * fields stay null on any given row. Prices and counts are kept as strings. numCount, goodNum,
 * chooseBl and storeSame hold typed values for cart display and selection. The nested list lets
 * one instance act as a store's order with its goods lines as child JsonData, giving a two-level
 * tree. Each accessor reads or writes one field with no checks or conversion.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Generic row holder filled by hand from the server's JSON: order goods lines, shopping cart
 * rows, addresses, bank cards, coupons, bill entries and tracking entries each use the fields they
 * need and leave the others unset.
 */
public class JsonData implements Serializable {
    /**
     * Record id (address, coupon)
     */
    private String id;
    /**
     * Order id; for cart rows the user id
     */
    private String order_id;
    /**
     * Order detail (goods line) id
     */
    private String order_detail_id;
    /**
     * The status is a string that this class does not interpret, so comparisons happen where it is
     * read.
     */
    private String order_status;
    /**
     * Goods cart id of an order line
     */
    private String gcid;
    private String goods_id;
    /**
     * Goods name; for tracking rows the tracking text
     */
    private String goods_name;
    private String spec_info;
    /**
     * Goods count; for tracking rows the time
     */
    private String count;
    /**
     * price, goodPrice, totalPrice and ship_price are separate strings with no link between them.
     * Setting one never updates totalPrice, so whoever fills the row must set each one.
     */
    private String price;
    private String goodPrice;
    private String totalPrice;
    private String ship_price;
    private String picUrl;
    private String store_id;
    private String store_name;
    /**
     * refundStatus, return_status and return_type are independent strings that this class neither
     * checks nor combines.
     */
    private String refundStatus;
    private String return_status;
    private String return_type;
    /**
     * Goods count as a number
     */
    private int numCount;
    /**
     * Goods lines of one store's order
     */
    private ArrayList<JsonData> list = new ArrayList<JsonData>();
    /**
     * shoppingCarId and goodsCartId are two fields distinct from gcid above, and each setter
     * touches only its own.
     */
    private String shoppingCarId;
    private String goodsCartId;
    /**
     * Number of cart rows of the same store
     */
    private int goodNum;
    /**
     * Whether the cart row is selected
     */
    private boolean chooseBl;
    /**
     * False for the first cart row of a store, which shows the store header
     */
    private boolean storeSame;
    /**
     * The address fields start here. The name, both phone fields and the province, city and area
     * parts are stored separately, with area_id and area_info kept apart from areaName.
     */
    private String trueName;
    private String mobile;
    private String province;
    private String city;
    private String areaName;
    private String area_id;
    private String area_info;
    /**
     * Bank card fields, each returned exactly as set.
     */
    private String bank_id;
    private String bank_name;
    private String bank_type;
    private String bank_cardno;
    private String telephone;
    /**
     * Coupon and bill fields from here down are strings, set and returned unchanged.
     */
    private String ticketype;
    private String limitMoney;
    private String money;
    private String endTime;
    private String months;
    private String date_format;
    private String income;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The same getter serves both meanings, so callers must know which kind of row they hold.
     */
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_detail_id() {
        return order_detail_id;
    }

    public void setOrder_detail_id(String order_detail_id) {
        this.order_detail_id = order_detail_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getGcid() {
        return gcid;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * TrackingAdapter shows this value as the tracking entry text.
     */
    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSpec_info() {
        return spec_info;
    }

    public void setSpec_info(String spec_info) {
        this.spec_info = spec_info;
    }

    /**
     * Goods rows return a goods count here and tracking rows a time string, as TrackingAdapter
     * reads it. Parsing the value as a number only makes sense for goods rows.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getShip_price() {
        return ship_price;
    }

    public void setShip_price(String ship_price) {
        this.ship_price = ship_price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getReturn_status() {
        return return_status;
    }

    public void setReturn_status(String return_status) {
        this.return_status = return_status;
    }

    public String getReturn_type() {
        return return_type;
    }

    public void setReturn_type(String return_type) {
        this.return_type = return_type;
    }

    /**
     * Returns 0 until set, since an int field defaults to zero. It is not derived from the count
     * string, so the two can disagree, for example count "3" with numCount 0.
     */
    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    /**
     * Returns the live list rather than a copy, so adding to the result changes this row's
     * children. It is empty, not null, until setList replaces it.
     */
    public ArrayList<JsonData> getList() {
        return list;
    }

    /**
     * Stores the given list by reference, so the caller's later changes show through here, and
     * passing null makes getList return null.
     */
    public void setList(ArrayList<JsonData> list) {
        this.list = list;
    }

    public String getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(String shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
    }

    public String getGoodsCartId() {
        return goodsCartId;
    }

    public void setGoodsCartId(String goodsCartId) {
        this.goodsCartId = goodsCartId;
    }

    /**
     * Defaults to 0. Nothing here counts the store's rows, so the value is whatever the filler
     * set.
     */
    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    /**
     * Defaults to false, so a new row starts unselected until setChooseBl(true) is called.
     */
    public boolean getChooseBl() {
        return chooseBl;
    }

    public void setChooseBl(boolean chooseBl) {
        this.chooseBl = chooseBl;
    }

    /**
     * Defaults to false, which per the field note makes the row show the store header. The filler
     * must set true on every later row of the same store; for example, rows A, B and C of one
     * store get false, true and true.
     */
    public boolean getStoreSame() {
        return storeSame;
    }

    public void setStoreSame(boolean storeSame) {
        this.storeSame = storeSame;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_type() {
        return bank_type;
    }

    public void setBank_type(String bank_type) {
        this.bank_type = bank_type;
    }

    public String getBank_cardno() {
        return bank_cardno;
    }

    public void setBank_cardno(String bank_cardno) {
        this.bank_cardno = bank_cardno;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTicketype() {
        return ticketype;
    }

    public void setTicketype(String ticketype) {
        this.ticketype = ticketype;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public String getDate_format() {
        return date_format;
    }

    public void setDate_format(String date_format) {
        this.date_format = date_format;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    /**
     * The type is a string that this class does not interpret; callers decide what its values
     * mean.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

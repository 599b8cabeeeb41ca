package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Order goods line passed to the return-goods screen.
 */
public class ApplyBean implements Serializable {
    /**
     * Goods cart id of the order line
     */
    private String id;
    private String count;
    /**
     * Most that can be refunded, shipping included
     */
    private String totalMoney;
    /**
     * Shipping fee
     */
    private String trackingFee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTrackingFee() {
        return trackingFee;
    }

    public void setTrackingFee(String trackingFee) {
        this.trackingFee = trackingFee;
    }
}

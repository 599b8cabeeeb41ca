/*
 * Carries the evaluation summary shown with goods details: four counts held as Strings and a
 * public list of AppraiseBeans items. The list is created empty rather than null and has no
 * accessor, so callers add to it directly.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查看商品详情时获取的评价实体类
 */

public class EvaluateBean implements Serializable{
    /**
     * 总评价数
     */
    private String totalNub;
    /**
     * 好评数
     */
    private String goodNub;
    /**
     * 中评数
     */
    private String commonNub;
    /**
     * 差评数
     */
    private String badNub;

    /**
     * Evaluate子项集合
     */
    public ArrayList<AppraiseBeans> list = new ArrayList<>();

    /**
     * The four counts are independent Strings, so nothing makes the total equal the sum of the
     * other three.
     */
    public String getTotalNub() {
        return totalNub;
    }

    public void setTotalNub(String totalNub) {
        this.totalNub = totalNub;
    }

    public String getGoodNub() {
        return goodNub;
    }

    public void setGoodNub(String goodNub) {
        this.goodNub = goodNub;
    }

    public String getCommonNub() {
        return commonNub;
    }

    public void setCommonNub(String commonNub) {
        this.commonNub = commonNub;
    }

    public String getBadNub() {
        return badNub;
    }

    public void setBadNub(String badNub) {
        this.badNub = badNub;
    }
}

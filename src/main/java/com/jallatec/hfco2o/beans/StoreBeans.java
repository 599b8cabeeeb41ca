/*
 * Holds a grid cell's title, price and image url as plain strings; the price is not parsed, so any
 * number formatting is left to the caller, and each field is null until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Goods cell of the store grid.
 */
public class StoreBeans implements Serializable {
    private String title;
    private String price;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

package com.jallatec.hfco2o.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home page ad blocks and seckill goods.
 */
public class HomePageBean implements Serializable {
    /**
     * Ad blocks
     */
    public ArrayList<HomePageADBean> adList = new ArrayList<HomePageADBean>();
    /**
     * Today's seckill goods
     */
    public ArrayList<HomePageKillBean> killList = new ArrayList<HomePageKillBean>();
}

package com.jallatec.hfco2o.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of child categories shown in the right list of the category screen.
 */
public class SortGridBean implements Serializable {
    public ArrayList<SortTypeBean> list = new ArrayList<SortTypeBean>();
}

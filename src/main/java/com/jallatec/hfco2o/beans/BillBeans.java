package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * Invoice choice of an order.
 */
public class BillBeans implements Serializable {
    /**
     * -1 no invoice, 0 personal, 1 company
     */
    private String billType;
    /**
     * Invoice title when billType is 1
     */
    private String companyName;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}

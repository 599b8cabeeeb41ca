/*
 * Pairs a bank code with its display name, both strings held without checks, so either may be null
 * until set.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * A bank from the bank_info table.
 */
public class Bank implements Serializable {
    private String bank_code;
    private String bank_name;

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}

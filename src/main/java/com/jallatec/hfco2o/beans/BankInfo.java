/*
 * Holds one bank card record made of thirteen String fields, each reached only through its own
 * getter and setter pair. Nothing is parsed, checked or derived: a setter stores the reference it
 * is given and the matching getter hands the same reference back, so every field reads as null
 * until it is set. The class implements Serializable, so an instance and its String fields can be
 * written and read back through Java object serialization.
 */
package com.jallatec.hfco2o.beans;

import java.io.Serializable;

/**
 * 银行卡信息实体类
 */

public class BankInfo implements Serializable{

    /**
     * Every field is a String, including flags, dates and numbers, so callers compare or parse the
     * text themselves.
     */
    private String CARD_TYPE;
    private String CARD_NO;
    private String CARD_BANK;
    private String IS_DEBIT;
    private String UPDATE_FLAG;
    /**
     * DATETIME is kept as text, and no format is enforced here.
     */
    private String DATETIME;
    private String BANK_NAME;
    private String BACK_COMMENT;
    private String CUST_NAME;
    private String CUST_CRED_NO;
    private String USR_STATUS;
    private String BANK_STATUS;
    private String MOBILE;

    public String getCARD_TYPE() {
        return CARD_TYPE;
    }

    /**
     * Setters perform no validation, so null, empty or duplicate values are stored exactly as
     * given.
     */
    public void setCARD_TYPE(String CARD_TYPE) {
        this.CARD_TYPE = CARD_TYPE;
    }

    public String getCARD_NO() {
        return CARD_NO;
    }

    public void setCARD_NO(String CARD_NO) {
        this.CARD_NO = CARD_NO;
    }

    public String getCARD_BANK() {
        return CARD_BANK;
    }

    public void setCARD_BANK(String CARD_BANK) {
        this.CARD_BANK = CARD_BANK;
    }

    public String getIS_DEBIT() {
        return IS_DEBIT;
    }

    public void setIS_DEBIT(String IS_DEBIT) {
        this.IS_DEBIT = IS_DEBIT;
    }

    public String getUPDATE_FLAG() {
        return UPDATE_FLAG;
    }

    public void setUPDATE_FLAG(String UPDATE_FLAG) {
        this.UPDATE_FLAG = UPDATE_FLAG;
    }

    public String getDATETIME() {
        return DATETIME;
    }

    public void setDATETIME(String DATETIME) {
        this.DATETIME = DATETIME;
    }

    public String getBANK_NAME() {
        return BANK_NAME;
    }

    public void setBANK_NAME(String BANK_NAME) {
        this.BANK_NAME = BANK_NAME;
    }

    public String getBACK_COMMENT() {
        return BACK_COMMENT;
    }

    public void setBACK_COMMENT(String BACK_COMMENT) {
        this.BACK_COMMENT = BACK_COMMENT;
    }

    public String getCUST_NAME() {
        return CUST_NAME;
    }

    public void setCUST_NAME(String CUST_NAME) {
        this.CUST_NAME = CUST_NAME;
    }

    public String getCUST_CRED_NO() {
        return CUST_CRED_NO;
    }

    public void setCUST_CRED_NO(String CUST_CRED_NO) {
        this.CUST_CRED_NO = CUST_CRED_NO;
    }

    public String getUSR_STATUS() {
        return USR_STATUS;
    }

    public void setUSR_STATUS(String USR_STATUS) {
        this.USR_STATUS = USR_STATUS;
    }

    public String getBANK_STATUS() {
        return BANK_STATUS;
    }

    public void setBANK_STATUS(String BANK_STATUS) {
        this.BANK_STATUS = BANK_STATUS;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }
}

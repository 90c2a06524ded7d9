/*
 * Holds one bank branch record as six strings: bsb, bank name, state code and state, suburb code
 * and suburb. The constructor sets all six together, and the paired getters and setters read or
 * replace them one at a time. Nothing is checked or derived, so any field may be null or empty as
 * passed in.
 */
package com.ixnevel.c4umembers.model;

public class BankBSB {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * without going through the accessors.
     */
    String bsb,bankName,stateCode,state,suburbCode,suburb;

    public BankBSB(String bsb, String bankName, String stateCode, String state, String suburbCode, String suburb) {
        this.bsb = bsb;
        this.bankName = bankName;
        this.stateCode = stateCode;
        this.state = state;
        this.suburbCode = suburbCode;
        this.suburb = suburb;
    }

    public String getBsb() {
        return bsb;
    }

    public void setBsb(String bsb) {
        this.bsb = bsb;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSuburbCode() {
        return suburbCode;
    }

    public void setSuburbCode(String suburbCode) {
        this.suburbCode = suburbCode;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }


}

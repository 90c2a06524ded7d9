/*
 * Pairs a bank name with a second search name. Both are set by the constructor and can be changed
 * by setters, and neither is checked or derived from the other.
 */
package com.ixnevel.c4umembers.model;

public class BankName {
    String bankName,bankSearchName;

    public BankName(String bankName, String bankSearchName) {
        this.bankName = bankName;
        this.bankSearchName = bankSearchName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankSearchName() {
        return bankSearchName;
    }

    public void setBankSearchName(String bankSearchName) {
        this.bankSearchName = bankSearchName;
    }
}

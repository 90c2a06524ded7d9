/*
 * Describes one bank transfer within a payslip: bank name, amount and account holder, all strings
 * kept as given.
 */
package com.ixnevel.c4umembers.model;

public class PaySlipBankDetail {
	private String bankName;
	/**
	 * The amount is text, not a number, so any arithmetic or formatting must parse it first.
	 */
	private String transferAmount;
	private String accountHolderName;
	/**
	 * This is the only constructor, so each instance is built with all three values supplied, any
	 * of which may be null.
	 */
	public PaySlipBankDetail(String bankName, String transferAmount,
			String accountHolderName) {
		super();
		this.bankName = bankName;
		this.transferAmount = transferAmount;
		this.accountHolderName = accountHolderName;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getTransferAmount() {
		return transferAmount;
	}
	public void setTransferAmount(String transferAmount) {
		this.transferAmount = transferAmount;
	}
	public String getAccountHolderName() {
		return accountHolderName;
	}
	public void setAccountHolderName(String accountHolderName) {
		this.accountHolderName = accountHolderName;
	}
	
	
}

/*
 * Links a qualification to a pay level and its code, all held as strings; the fields are
 * package-private, so classes in this package can read and write them without the accessors.
 */
package com.ixnevel.c4umembers.model;

public class QualPayLevelDetails {
	String qual;
	String payLevel;
	String payLevelCode;
	
	public QualPayLevelDetails() {
	}
	
	public QualPayLevelDetails(String qual, String payLevel,
			String payLevelCode) {
		super();
		this.qual = qual;
		this.payLevel = payLevel;
		this.payLevelCode = payLevelCode;
	}
	public String getQual() {
		return qual;
	}
	public void setQual(String qual) {
		this.qual = qual;
	}
	public String getPayLevel() {
		return payLevel;
	}
	public void setPayLevel(String payLevel) {
		this.payLevel = payLevel;
	}
	public String getPayLevelCode() {
		return payLevelCode;
	}
	public void setPayLevelCode(String payLevelCode) {
		this.payLevelCode = payLevelCode;
	}
	

}

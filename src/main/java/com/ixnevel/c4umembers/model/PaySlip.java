/*
 * Groups one month's payslips: a month name, a file path and a list of PaySlipDetail entries, each
 * with its own bank transfer lines. Equality and hashing use only the month name, so two instances
 * for the same month compare equal whatever their path or details.
 */
package com.ixnevel.c4umembers.model;

import java.util.List;

public class PaySlip {
	private String monthName;
	private String filePath;
	/**
	 * Stored as the given list reference; stays null after the no-argument constructor.
	 */
	private List<PaySlipDetail> payslipDetail;
	
	public PaySlip() {
		super();
	}
	
	public PaySlip(String monthName, String filePath,
			List<PaySlipDetail> payslipDetail) {
		super();
		this.monthName = monthName;
		this.filePath = filePath;
		this.payslipDetail = payslipDetail;
	}
	public String getMonthName() {
		return monthName;
	}
	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public List<PaySlipDetail> getPayslipDetail() {
		return payslipDetail;
	}
	public void setPayslipDetail(List<PaySlipDetail> payslipDetail) {
		this.payslipDetail = payslipDetail;
	}
	/**
	 * Hashes only monthName to match equals; a null month gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((monthName == null) ? 0 : monthName.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PaySlip other = (PaySlip) obj;
		if (monthName == null) {
			if (other.monthName != null)
				return false;
		} else if (!monthName.equals(other.monthName))
			return false;
		return true;
	}
	
	
	
}

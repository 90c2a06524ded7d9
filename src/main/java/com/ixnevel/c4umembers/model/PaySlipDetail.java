/*
 * Describes one payslip within a month: its number, amount, ending date, file name, transfer date,
 * a path for web viewing and the bank transfers that paid it. All values are plain strings stored
 * as given, and the bank list is held by reference, so later changes to that list show through
 * getPayslipBankDetail.
 */
package com.ixnevel.c4umembers.model;

import java.util.List;

public class PaySlipDetail {
	private String payslipNo;
	/**
	 * Amount and dates are kept as text; callers parse them if they need numbers or dates.
	 */
	private String payslipAmount;
	private String payslipEndingDate;
	private String fileName;
	private String transferDate;
	
		private String FilePathForWeb;
		
		public String getFilePathForWeb() {
			return FilePathForWeb;
		}


		public void setFilePathForWeb(String filePathForWeb) {
			FilePathForWeb = filePathForWeb;
		}


	private List<PaySlipBankDetail> payslipBankDetail;
	
	public PaySlipDetail() {
		super();
	}
	
	public PaySlipDetail(String payslipNo, String payslipAmount,
			String payslipEndingDate, String fileName, String transferDate,
			String FilePathForWeb,
			List<PaySlipBankDetail> payslipBankDetail) {
		super();
		this.payslipNo = payslipNo;
		this.payslipAmount = payslipAmount;
		this.payslipEndingDate = payslipEndingDate;
		this.fileName = fileName;
		this.transferDate = transferDate;
		// The parameter has the same capitalised name as the field, so this. is required here;
		// without it the parameter would be assigned to itself and the field would stay null.
		this.FilePathForWeb=FilePathForWeb;
		this.payslipBankDetail = payslipBankDetail;
	}
	public String getPayslipNo() {
		return payslipNo;
	}
	public void setPayslipNo(String payslipNo) {
		this.payslipNo = payslipNo;
	}
	public String getPayslipAmount() {
		return payslipAmount;
	}
	public void setPayslipAmount(String payslipAmount) {
		this.payslipAmount = payslipAmount;
	}
	public String getPayslipEndingDate() {
		return payslipEndingDate;
	}
	public void setPayslipEndingDate(String payslipEndingDate) {
		this.payslipEndingDate = payslipEndingDate;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getTransferDate() {
		return transferDate;
	}
	public void setTransferDate(String transferDate) {
		this.transferDate = transferDate;
	}
	public List<PaySlipBankDetail> getPayslipBankDetail() {
		return payslipBankDetail;
	}
	public void setPayslipBankDetail(List<PaySlipBankDetail> payslipBankDetail) {
		this.payslipBankDetail = payslipBankDetail;
	}
	
	
}

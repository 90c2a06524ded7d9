/*
 * Holds a shift date string, a count of shifts and a control number as given; the no-argument
 * constructor leaves the count at 0 and the strings null.
 */
package com.ixnevel.c4umembers.model;

public class ReleasedShifts {
	
	private String shiftDat;
	private int shiftCount;
	private String shiftControlNo;
	
	public ReleasedShifts() {
	}
	
	public ReleasedShifts(String shiftDat, int shiftCount,
			String shiftControlNo) {
		super();
		this.shiftDat = shiftDat;
		this.shiftCount = shiftCount;
		this.shiftControlNo = shiftControlNo;
	}
	public String getShiftDat() {
		return shiftDat;
	}
	public void setShiftDat(String shiftDat) {
		this.shiftDat = shiftDat;
	}
	public int getShiftCount() {
		return shiftCount;
	}
	public void setShiftCount(int shiftCount) {
		this.shiftCount = shiftCount;
	}
	public String getShiftControlNo() {
		return shiftControlNo;
	}
	public void setShiftControlNo(String shiftControlNo) {
		this.shiftControlNo = shiftControlNo;
	}
	
	

}

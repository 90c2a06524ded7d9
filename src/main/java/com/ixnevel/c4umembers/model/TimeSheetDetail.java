/*
 * Holds one shift's timesheet entry: start, end and break times, worked hours, area,
 * qualification, expertise, shift type and duration, the authorising person, SAH check-in and
 * check-out times, the shift date and day, notes and a few flags. Times and hours are strings, so
 * no arithmetic or validation happens here. The full constructor sets every value and marks the
 * entry unedited. Most fields then have setters, while the SAH times, shift day and
 * CLHIsAuthorizeTimesheetYN can only be read.
 */
package com.ixnevel.c4umembers.model;

public class TimeSheetDetail {

	public TimeSheetDetail() {
	}

	/**
	 * startTime, endTime, breakTime and notes default to empty strings rather than null, so after
	 * the no-argument constructor they can be shown or compared without a null check; the other
	 * strings stay null.
	 */
	private String startTime = "";
	private String endTime = "";
	private String areaCode;
	private String areaName;
	private String qualification;
	private String breakTime = "";
	private String wkdHrs;
	private String expertiseCode;
	private String expertiseName;
	private String shiftType;
	private String shiftDuration;
	private String authorisedPersonName;
	private String authorisedPersonCode;
	private String SAHShiftCheckedInTime;
	/**
	 * Getter for a flag declared further down, which only the full constructor sets; it defaults
	 * to false.
	 */
	public boolean isCLHIsAuthorizeTimesheetYN() {
		return CLHIsAuthorizeTimesheetYN;
	}

	private String SAHShiftCheckedOutTime;
	/**
	 * Set only by the constructor and its setter; nothing in this class changes it when other
	 * fields change.
	 */
	private boolean changeInTimeSheetFlag;
	private String shiftdate;
	private String notes = "";
	/**
	 * Starts false, and the full constructor sets it false again; only setEdited changes it, so
	 * the other setters do not mark the entry as edited.
	 */
	private boolean isEdited = false;
	private String shiftDay;
	
	public String getShiftDay() {
		return shiftDay;
	}

	private boolean CLHIsAuthorizeTimesheetYN = false;
	
	

	public boolean isEdited() {
		return isEdited;
	}

	public void setEdited(boolean edited) {
		isEdited = edited;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getShiftdate() {
		return shiftdate;
	}

	public void setShiftdate(String shiftdate) {
		this.shiftdate = shiftdate;
	}

	/**
	 * Takes nineteen values in a fixed order, seventeen of them Strings, so arguments passed out
	 * of order still compile; the seventeenth parameter, date, fills shiftdate.
	 */
	public TimeSheetDetail(String startTime, String endTime, String areaCode,
			String areaName, String qualification, String breakTime,
			String wkdHrs, String expertiseCode, String expertiseName,
			String shiftType, String shiftDuration,
			String authorisedPersonName, String authorisedPersonCode,
			String sAHShiftCheckedInTime, String sAHShiftCheckedOutTime,
			boolean changeInTimeSheetFlag, String date, String shiftDay,
			boolean CLHIsAuthorizeTimesheetYN) {
		super();
		this.startTime = startTime;
		this.endTime = endTime;
		this.areaCode = areaCode;
		this.areaName = areaName;
		this.qualification = qualification;
		this.breakTime = breakTime;
		this.wkdHrs = wkdHrs;
		this.expertiseCode = expertiseCode;
		this.expertiseName = expertiseName;
		this.shiftType = shiftType;
		this.shiftDuration = shiftDuration;
		this.authorisedPersonName = authorisedPersonName;
		this.authorisedPersonCode = authorisedPersonCode;
		// These two fields have no setters, so this constructor is the only place they receive
		// values.
		SAHShiftCheckedInTime = sAHShiftCheckedInTime;
		SAHShiftCheckedOutTime = sAHShiftCheckedOutTime;
		this.changeInTimeSheetFlag = changeInTimeSheetFlag;
		shiftdate = date;
		isEdited = false;
		this.shiftDay = shiftDay;
		this.CLHIsAuthorizeTimesheetYN = CLHIsAuthorizeTimesheetYN;
	}

	public String getSAHShiftCheckedInTime() {
		return SAHShiftCheckedInTime;
	}

	public String getSAHShiftCheckedOutTime() {
		return SAHShiftCheckedOutTime;
	}

	

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getBreakTime() {
		return breakTime;
	}

	public void setBreakTime(String breakTime) {
		this.breakTime = breakTime;
	}

	public String getWkdHrs() {
		return wkdHrs;
	}

	public void setWkdHrs(String wkdHrs) {
		this.wkdHrs = wkdHrs;
	}

	public String getExpertiseCode() {
		return expertiseCode;
	}

	public void setExpertiseCode(String expertiseCode) {
		this.expertiseCode = expertiseCode;
	}

	public String getExpertiseName() {
		return expertiseName;
	}

	public void setExpertiseName(String expertiseName) {
		this.expertiseName = expertiseName;
	}

	public String getShiftType() {
		return shiftType;
	}

	public void setShiftType(String shiftType) {
		this.shiftType = shiftType;
	}

	public String getShiftDuration() {
		return shiftDuration;
	}

	public void setShiftDuration(String shiftDuration) {
		this.shiftDuration = shiftDuration;
	}

	public String getAuthorisedPersonName() {
		return authorisedPersonName;
	}

	public void setAuthorisedPersonName(String authorisedPersonName) {
		this.authorisedPersonName = authorisedPersonName;
	}

	public String getAuthorisedPersonCode() {
		return authorisedPersonCode;
	}

	public void setAuthorisedPersonCode(String authorisedPersonCode) {
		this.authorisedPersonCode = authorisedPersonCode;
	}

	public boolean isChangeInTimeSheetFlag() {
		return changeInTimeSheetFlag;
	}

	public void setChangeInTimeSheetFlag(boolean changeInTimeSheetFlag) {
		this.changeInTimeSheetFlag = changeInTimeSheetFlag;
	}
}

/*
 * Singleton holding timesheet data shared between screens: several lists of Country entries, the
 * current and original lists of TimeSheetDetail, and one selected detail. Every list starts empty,
 * not null, and getters hand out the live lists, so callers that add to them change the shared
 * state directly. Setters store the caller's list itself rather than a copy.
 */
package com.ixnevel.c4umembers.utility;

import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.TimeSheetDetail;

import java.util.ArrayList;
import java.util.List;

public class TimesheetJsonLocator {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static TimesheetJsonLocator timeSheetJsonLocator = new TimesheetJsonLocator();

	private TimesheetJsonLocator() {
	}

	private List<Country> areaList = new ArrayList<Country>();
	private List<Country> expertiseList = new ArrayList<Country>();
	private List<Country> authorisedPersonList = new ArrayList<Country>();
	
	
	private List<Country> journey_options  = new ArrayList<Country>();
	private List<Country> journey_address = new ArrayList<Country>();
	
	private List<TimeSheetDetail> timesheet_list  = new ArrayList<TimeSheetDetail>();
	/**
	 * Has no setter, so this list object stays the same for the life of the class; callers can
	 * only change it through the returned reference.
	 */
	private List<TimeSheetDetail> orignal_timesheet_list = new ArrayList<TimeSheetDetail>();
	
	private List<Country> shiftTypeList= new ArrayList<Country>();
	/**
	 * Stays null until setTimesheetDetail is called.
	 */
	private TimeSheetDetail timesheetDetail;

	
	

	public List<TimeSheetDetail> getOrignal_timesheet_list() {
		return orignal_timesheet_list;
	}

	public List<TimeSheetDetail> getTimesheet_list() {
		return timesheet_list;
	}

	/**
	 * After this call, changes made through the caller's reference are also seen through
	 * getTimesheet_list, since both point at one list.
	 */
	public void setTimesheet_list(List<TimeSheetDetail> timesheet_list) {
		this.timesheet_list = timesheet_list;
	}

	public List<Country> getJourney_address() {
		return journey_address;
	}

	public void setJourney_address(List<Country> journey_address) {
		this.journey_address = journey_address;
	}

	public List<Country> getJourney_options() {
		return journey_options;
	}

	public void setJourney_options(List<Country> journey_options) {
		this.journey_options = journey_options;
	}

	public static TimesheetJsonLocator getInstance() {
		return timeSheetJsonLocator;
	}

	public TimeSheetDetail getTimesheetDetail() {
		return timesheetDetail;
	}

	public void setTimesheetDetail(TimeSheetDetail timesheetDetail) {
		this.timesheetDetail = timesheetDetail;
	}

	public List<Country> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<Country> areaList) {
		this.areaList = areaList;
	}

	public List<Country> getExpertiseList() {
		return expertiseList;
	}

	public void setExpertiseList(List<Country> expertiseList) {
		this.expertiseList = expertiseList;
	}

	public List<Country> getAuthorisedPersonList() {
		return authorisedPersonList;
	}

	public void setAuthorisedPersonList(List<Country> authorisedPersonList) {
		this.authorisedPersonList = authorisedPersonList;
	}

	

	

	public List<Country> getShiftTypeList() {
		return shiftTypeList;
	}

	/**
	 * Passing null replaces the empty default, so getShiftTypeList would then return null.
	 */
	public void setShiftTypeList(List<Country> shiftTypeList) {
		this.shiftTypeList = shiftTypeList;
	}
	
	
	

}

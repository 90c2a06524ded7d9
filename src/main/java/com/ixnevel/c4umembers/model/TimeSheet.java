package com.ixnevel.c4umembers.model;

/**
 * One shift waiting for its timesheet, as the timesheet list shows it.
 */
public class TimeSheet {

	private final String controlCode;
	private final String date;
	private final String shiftType;
	private final String clientName;
	private final String clientCode;
	private final boolean ischeckedout;
	private final String shiftDay;

	/**
	 * @param date the shift date, MM/dd/yyyy
	 * @param shiftDay the short weekday name, e.g. "Mon"
	 */
	public TimeSheet(String controlCode, String date, String shiftType, String clientName, String clientCode,
			boolean ischeckedout, String shiftDay) {
		this.controlCode = controlCode;
		this.date = date;
		this.shiftType = shiftType;
		this.clientName = clientName;
		this.clientCode = clientCode;
		this.ischeckedout = ischeckedout;
		this.shiftDay = shiftDay;
	}

	public String getControlCode() {
		return controlCode;
	}

	public String getDate() {
		return date;
	}

	public String getShiftType() {
		return shiftType;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientCode() {
		return clientCode;
	}

	public boolean isIscheckedout() {
		return ischeckedout;
	}

	public String getShiftDay() {
		return shiftDay;
	}
}

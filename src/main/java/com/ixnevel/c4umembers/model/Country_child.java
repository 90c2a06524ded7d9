package com.ixnevel.c4umembers.model;

/**
 * A child row of a Continent group: its code and name, whether it is selected, and whether the member clicked
 * it (only clicked rows are sent when saving).
 */
public class Country_child {

	private boolean isclicked = false;
	private String code;
	private String name;
	private boolean childSelected;

	public Country_child(String code, String name, int unused, boolean childSelected) {
		this.code = code;
		this.name = name;
		this.childSelected = childSelected;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean isChildSelected() {
		return childSelected;
	}

	public void setChildSelected(boolean childSelected) {
		this.childSelected = childSelected;
	}

	public boolean isclicked() {
		return isclicked;
	}

	public void setIsclicked(boolean isclicked) {
		this.isclicked = isclicked;
	}
}

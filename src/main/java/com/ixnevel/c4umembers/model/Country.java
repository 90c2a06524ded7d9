package com.ixnevel.c4umembers.model;

/** A name and its id, the item of the app's pickers; the id "-1" marks a placeholder entry. */
public class Country {

	private final String countryName;
	private final String countryId;

	public Country(String countryName, String countryId) {
		this.countryName = countryName;
		this.countryId = countryId;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryId() {
		return countryId;
	}
}

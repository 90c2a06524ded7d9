package com.ixnevel.c4umembers.model;

/**
 * A name and its id, the item of the app's pickers; the id "-1" marks a placeholder entry. Two items with the same id
 * are the same item (the screens find a saved choice in their lists with indexOf).
 */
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

	@Override
	public boolean equals(Object other) {
		return other instanceof Country && String.valueOf(countryId).equals(String.valueOf(((Country) other).countryId));
	}

	@Override
	public int hashCode() {
		return String.valueOf(countryId).hashCode();
	}
}

package com.ixnevel.c4umembers.model;

/**
 * An entry of the new-bank screen's pick lists (bank, state, suburb): a name and its code. Two entries are equal
 * when their names are, so that a typed name finds its entry with indexOf.
 */
public class BankTypeAutoCompleteTextView {

	private String countryName;
	private String countryId;

	public BankTypeAutoCompleteTextView(String countryName, String countryId) {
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
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BankTypeAutoCompleteTextView)) {
			return false;
		}
		String other = ((BankTypeAutoCompleteTextView) o).countryName;
		return countryName == null ? other == null : countryName.equals(other);
	}

	@Override
	public int hashCode() {
		return countryName == null ? 0 : countryName.hashCode();
	}

}

package com.ixnevel.c4umembers.model;

/** The member's home address: its type, street, country, state and suburb (each a name and id) and post code. */
public class AddressDetail {

	private Country addressType;
	private String street;
	private Country country;
	private Country state;
	private Country suburb;
	private String postCode;

	public AddressDetail(Country addressType, String street, Country country, Country state, Country suburb,
			String postCode) {
		this.addressType = addressType;
		this.street = street;
		this.country = country;
		this.state = state;
		this.suburb = suburb;
		this.postCode = postCode;
	}

	public Country getAddressType() {
		return addressType;
	}

	public String getStreet() {
		return street;
	}

	public Country getCountry() {
		return country;
	}

	public Country getState() {
		return state;
	}

	public Country getSuburb() {
		return suburb;
	}

	public String getPostCode() {
		return postCode;
	}
}

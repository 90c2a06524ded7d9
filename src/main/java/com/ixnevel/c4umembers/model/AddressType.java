package com.ixnevel.c4umembers.model;

/** A pair of texts, as the sign-in screens' banners use it: the first is the title, the second the text. */
public class AddressType {

	private String addressTypeId;
	private String addressTypeName;

	public AddressType(String addressTypeId, String addressTypeName) {
		this.addressTypeId = addressTypeId;
		this.addressTypeName = addressTypeName;
	}

	public String getAddressTypeId() {
		return addressTypeId;
	}

	public String getAddressTypeName() {
		return addressTypeName;
	}
}

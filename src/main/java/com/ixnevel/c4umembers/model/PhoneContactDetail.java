package com.ixnevel.c4umembers.model;

/**
 * The member's phone numbers: home, mobile and other (work), the preferred time to call ("AM"/"PM") and the
 * preferred number ("Home"/"Mobile"/"Work").
 */
public class PhoneContactDetail {

	private String homePhoneNo;
	private String mobileNo;
	private String preferredContactTime;
	private String preferredContactNo;
	private String otherNo;

	public PhoneContactDetail(String homePhoneNo, String mobileNo, String preferredContactTime,
			String preferredContactNo, String otherNo) {
		this.homePhoneNo = homePhoneNo;
		this.mobileNo = mobileNo;
		this.preferredContactTime = preferredContactTime;
		this.preferredContactNo = preferredContactNo;
		this.otherNo = otherNo;
	}

	public String getHomePhoneNo() {
		return homePhoneNo;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public String getPreferredContactTime() {
		return preferredContactTime;
	}

	public String getPreferredContactNo() {
		return preferredContactNo;
	}

	public String getOtherNo() {
		return otherNo;
	}
}

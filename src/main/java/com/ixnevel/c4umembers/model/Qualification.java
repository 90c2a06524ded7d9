/*
 * Holds one qualification record (id, registration number, expiry date, pay level and registration
 * date) and implements Parcelable so it can travel between Android components. writeToParcel
 * writes the five strings in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.ixnevel.c4umembers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Qualification  implements Parcelable{
	public String QualID;
	public String RegistrationNo;
	public String DateOfExpiry;
	public String PayLevel;
	public String DateOfReg;
	
	public Qualification() {
	}
	
	public Qualification(String qualID, String registrationNo,
			String dateOfExpiry, String payLevel, String dateOfReg) {
		super();
		QualID = qualID;
		RegistrationNo = registrationNo;
		DateOfExpiry = dateOfExpiry;
		PayLevel = payLevel;
		DateOfReg = dateOfReg;
	}
	public String getQualID() {
		return QualID;
	}
	public void setQualID(String qualID) {
		QualID = qualID;
	}
	public String getRegistrationNo() {
		return RegistrationNo;
	}
	public void setRegistrationNo(String registrationNo) {
		RegistrationNo = registrationNo;
	}
	public String getDateOfExpiry() {
		return DateOfExpiry;
	}
	public void setDateOfExpiry(String dateOfExpiry) {
		DateOfExpiry = dateOfExpiry;
	}
	public String getPayLevel() {
		return PayLevel;
	}
	public void setPayLevel(String payLevel) {
		PayLevel = payLevel;
	}
	public String getDateOfReg() {
		return DateOfReg;
	}
	public void setDateOfReg(String dateOfReg) {
		DateOfReg = dateOfReg;
	}
	
	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances from a
	 * Parcel, so the name must stay as it is.
	 */
	public static final Parcelable.Creator<Qualification> CREATOR = new Parcelable.Creator<Qualification>()
	{
		public Qualification createFromParcel(Parcel in) {
			return new Qualification(in);
		}

		public Qualification[] newArray(int size) {
			return new Qualification[size];
		}
	};

	public static Parcelable.Creator<Qualification> getCreator() {
		return CREATOR;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side without the other shifts every later value into the wrong field.
	 */
	public Qualification(Parcel in)
	{       
		QualID=in.readString();
		RegistrationNo=in.readString();
		DateOfExpiry=in.readString();
		PayLevel=in.readString();
		DateOfReg=in.readString();
		
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(QualID);
		dest.writeString(RegistrationNo);
		dest.writeString(DateOfExpiry);
		dest.writeString(PayLevel);
		dest.writeString(DateOfReg);
	}
	
}

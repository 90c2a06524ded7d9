/*
 * Holds eight strings, of which only credit can change after construction, through setCredit.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR rebuilds instances and arrays from a Parcel.
 */
package com.ixnevel.c4umembers.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the member's bank accounts: account name and number, bank, state, BSB, status, credit percentage and
 * suburb. Parcelable, so the bank list travels to the new-bank screen.
 */
public class BankDetails implements Parcelable {

	private String bankAccName;
	private String bankAccNo;
	private String bankName;
	private String state;
	private String bsb;
	private String status;
	private String credit;
	private String suburb;

	public BankDetails(String bankAccName, String bankAccNo, String bankName, String state, String bsb,
			String status, String credit, String suburb) {
		this.bankAccName = bankAccName;
		this.bankAccNo = bankAccNo;
		this.bankName = bankName;
		this.state = state;
		this.bsb = bsb;
		this.status = status;
		this.credit = credit;
		this.suburb = suburb;
	}

	/**
	 * Java evaluates the arguments left to right, so the reads fill bankAccName through suburb in
	 * the order writeToParcel wrote them. Adding or moving a field needs the same change in both
	 * places, or values shift into the wrong fields.
	 */
	protected BankDetails(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString());
	}

	public static final Creator<BankDetails> CREATOR = new Creator<BankDetails>() {
		@Override
		public BankDetails createFromParcel(Parcel in) {
			return new BankDetails(in);
		}

		@Override
		public BankDetails[] newArray(int size) {
			return new BankDetails[size];
		}
	};

	@Override
	public int describeContents() {
		// The parcel holds only strings and no file descriptors, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(bankAccName);
		dest.writeString(bankAccNo);
		dest.writeString(bankName);
		dest.writeString(state);
		dest.writeString(bsb);
		dest.writeString(status);
		dest.writeString(credit);
		dest.writeString(suburb);
	}

	public String getBankAccName() {
		return bankAccName;
	}

	public String getBankAccNo() {
		return bankAccNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getState() {
		return state;
	}

	public String getBsb() {
		return bsb;
	}

	public String getStatus() {
		return status;
	}

	public String getCredit() {
		return credit;
	}

	/**
	 * The only setter, so every field but credit stays as constructed or unparcelled.
	 */
	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getSuburb() {
		return suburb;
	}
}

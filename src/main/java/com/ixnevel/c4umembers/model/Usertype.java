/*
 * Holds a user or expertise type as an id and a description, both defaulting to empty strings, and
 * implements Parcelable so it can pass between Android components. Equality and hashing prefer the
 * id whenever it is non-null and non-empty and fall back to the description otherwise, so entries
 * without an id can still be matched by their text.
 */
package com.ixnevel.c4umembers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Usertype implements Parcelable {
	private String expetiseID = "";
	private String description = "";

	/**
	 * Reads id then description, matching the write order in writeToParcel; changing one side
	 * without the other swaps the two values.
	 */
	public Usertype(Parcel in) {
		expetiseID = in.readString();
		description = in.readString();
	}

	public Usertype(String expetiseID, String description) {
		super();
		this.expetiseID = expetiseID;
		this.description = description;
	}

	public String getExpetiseID() {
		return expetiseID;
	}

	public void setExpetiseID(String expetiseID) {
		this.expetiseID = expetiseID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public static final Parcelable.Creator<Usertype> CREATOR = new Parcelable.Creator<Usertype>() {
		public Usertype createFromParcel(Parcel in) {
			return new Usertype(in);
		}

		public Usertype[] newArray(int size) {
			return new Usertype[size];
		}
	};

	public static Parcelable.Creator<Usertype> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(expetiseID);
		dest.writeString(description);
	}

	/**
	 * Follows equals: uses the id when it is set, otherwise the description. For example,
	 * description "A" (hash 65) with a null id gives 65.
	 */
	@Override
	public int hashCode() {

		if ((expetiseID != null) && (!(expetiseID.equals(""))))
			return expetiseID.hashCode();
		return (description == null) ? 0 : description.hashCode();
	}

	// Compares by expertise id when one is set, otherwise by description.
	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Usertype other = (Usertype) obj;
		// A null description here fails against any other whose description is set, before the ids
		// are compared: this with id "7" and no description against id "7" with description "X"
		// returns false.
		if ((description == null) && (other.description != null)) {
			return false;
		} else if ((expetiseID != null) && (!(expetiseID.equals(""
				)))) {
			if (!expetiseID.equals(other.expetiseID))
				return false;
		} else {
			if ((description != null) && (!description.equals(other.description)))
				return false;
		}

		return true;
	}

}

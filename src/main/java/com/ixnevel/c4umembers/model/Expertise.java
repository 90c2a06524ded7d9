/*
 * Carries an expertise id and description and can be passed between Android components as a
 * Parcelable. writeToParcel writes the id then the description, and the Parcel constructor reads
 * them back in that same order, so the two must change together. Equality and hash code use only
 * the id, so two entries with the same id but different descriptions count as equal in sets and
 * lists.
 */
package com.ixnevel.c4umembers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Expertise implements Parcelable
{
    private String expetiseID = "";
    private String description = "";

    public Expertise(Parcel in)
    {
        expetiseID = in.readString();
        description = in.readString();
    }

    public Expertise(String expetiseID, String description)
    {
        this.expetiseID = expetiseID;
        this.description = description;
    }

    public String getExpetiseID()
    {
        return expetiseID;
    }

    public void setExpetiseID(String expetiseID)
    {
        this.expetiseID = expetiseID;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public static Creator<Expertise> getCreator()
    {
        return CREATOR;
    }

    public static final Creator<Expertise> CREATOR = new Creator<Expertise>()
    {
        @Override
        public Expertise createFromParcel(Parcel in)
        {
            return new Expertise(in);
        }

        @Override
        public Expertise[] newArray(int size)
        {
            return new Expertise[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(expetiseID);
        dest.writeString(description);
    }

    @Override
    public boolean equals(Object o)
    {
        // Assumes o is an Expertise and that expetiseID is non-null.
        return expetiseID.equals(((Expertise)o).getExpetiseID());
    }

    @Override
    public int hashCode()
    {
        return expetiseID.hashCode();
    }
}

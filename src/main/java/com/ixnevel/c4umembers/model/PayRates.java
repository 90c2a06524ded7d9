/*
 * Holds pay rates for one day as strings: a day label plus am, pm and ns values. It can be passed
 * between Android components as a Parcelable. writeToParcel writes day, am, pm and ns in that
 * order, and the Parcel constructor reads them in the same order, so adding or reordering a field
 * means changing both.
 */
package com.ixnevel.c4umembers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayRates implements Parcelable
{
    private String day;
    private String am;
    private String pm;
    private String ns;

    /**
     * Leaves all four fields null until set.
     */
    public PayRates()
    {

    }

    public PayRates(String day, String am, String pm, String ns)
    {
        this.day = day;
        this.am = am;
        this.pm = pm;
        this.ns = ns;
    }

    public String getDay()
    {
        return day;
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public String getAm()
    {
        return am;
    }

    public void setAm(String am)
    {
        this.am = am;
    }

    public String getPm()
    {
        return pm;
    }

    public void setPm(String pm)
    {
        this.pm = pm;
    }

    public String getNs()
    {
        return ns;
    }

    public void setNs(String ns)
    {
        this.ns = ns;
    }

    public static Creator<PayRates> getCreator()
    {
        return CREATOR;
    }

    /**
     * Public so CREATOR can call it; its read order must match writeToParcel exactly.
     */
    public PayRates(Parcel in)
    {
        day = in.readString();
        am = in.readString();
        pm = in.readString();
        ns = in.readString();
    }

    public static final Creator<PayRates> CREATOR = new Creator<PayRates>()
    {
        @Override
        public PayRates createFromParcel(Parcel in)
        {
            return new PayRates(in);
        }

        @Override
        public PayRates[] newArray(int size)
        {
            return new PayRates[size];
        }
    };

    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors or other special objects are written to the
        // parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(day);
        dest.writeString(am);
        dest.writeString(pm);
        dest.writeString(ns);
    }
}

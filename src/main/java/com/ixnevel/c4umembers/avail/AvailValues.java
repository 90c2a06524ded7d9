/*
 * Holds one availability row: a date string, integer codes for standby, double-shift and the am,
 * pm and ns slots, a notes string, and a separate notes list read by index. The getters and
 * setters only read and write these fields.
 */
package com.ixnevel.c4umembers.avail;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AvailValues {
    private String date;
    private int standby;
    private int doubleshift;
    private String notes;
    private int am;
    private int pm;
    private int ns;
    private List<String> noteslist = new ArrayList<>();
    /**
     * Static, so the instance methods getFirst_flag and setFirst_flag share one value across every
     * AvailValues.
     */
    private static int first_flag = 0;

    public AvailValues() {
    }

    public AvailValues(String date, String notes, int standby, int doubleshift, int am, int pm, int ns, List notesList) {
        this.date = date;
        this.standby = standby;
        this.doubleshift = doubleshift;
        this.notes = notes;
        this.am = am;
        this.pm = pm;
        this.ns = ns;
        // The list is stored as given, not copied; a null list throws NullPointerException in the
        // log call below.
        noteslist = notesList;
        Log.e("avail", "size " + notesList.size());
    }


    public String getNotes() {
        return notes;
    }

    public int getFirst_flag() {
        return first_flag;
    }

    public void setFirst_flag(int first_flag) {
        AvailValues.first_flag = first_flag;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStandby() {
        return standby;
    }

    public void setStandby(int standby) {
        this.standby = standby;
    }

    public int getDoubleshift() {
        return doubleshift;
    }

    public void setDoubleshift(int doubleshift) {
        this.doubleshift = doubleshift;
    }

    public int getAm() {
        return am;
    }

    public void setAm(int am) {
        this.am = am;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public int getNs() {
        return ns;
    }

    public void setNs(int ns) {
        this.ns = ns;
    }

    /**
     * Returns an empty string when the list is null or empty; otherwise returns entry n, throwing
     * IndexOutOfBoundsException if n is out of range.
     */
    public String getTempNotes(int n) {

        String rs = "";

        if (noteslist != null) {
            if (noteslist.size() > 0)
                rs = noteslist.get(n);
        }
        return rs;
    }
}

/*
 * Holds shift data for three slots named Am, Pm and Ns, each with a string value, an int
 * description and a note string. The six-argument constructor leaves the notes null, and the
 * nine-argument one sets them. The no-argument constructor leaves every string null and every int
 * zero. Setters let callers fill or change any field afterwards.
 */
package com.ixnevel.c4umembers.model;

public class MyShifts {
    private String shiftAm, shiftPm, shiftNs;
    /**
     * These are ints rather than text despite the Desc names, and they stay 0 when no constructor
     * sets them.
     */
    private int shiftAmDesc, shiftPmDesc, shiftNSDesc;
    private String shiftAmnote,shiftPmnote,shiftNsnote;

    public MyShifts() {
    }

    public String getShiftAmnote() {
        return shiftAmnote;
    }

    public void setShiftAmnote(String shiftAmnote) {
        this.shiftAmnote = shiftAmnote;
    }

    public String getShiftPmnote() {
        return shiftPmnote;
    }

    public void setShiftPmnote(String shiftPmnote) {
        this.shiftPmnote = shiftPmnote;
    }

    public String getShiftNsnote() {
        return shiftNsnote;
    }

    public void setShiftNsnote(String shiftNsnote) {
        this.shiftNsnote = shiftNsnote;
    }

    /**
     * Argument order is the three shift strings, then the three ints, then the three notes, each
     * group in Am, Pm, Ns order.
     */
    public MyShifts(String shiftAm, String shiftPm, String shiftNs, int shiftAmDesc, int shiftPmDesc, int shiftNSDesc, String shiftAmnote, String shiftPmnote, String shiftNsnote) {
        this.shiftAm = shiftAm;
        this.shiftPm = shiftPm;
        this.shiftNs = shiftNs;
        this.shiftAmDesc = shiftAmDesc;
        this.shiftPmDesc = shiftPmDesc;
        this.shiftNSDesc = shiftNSDesc;
        this.shiftAmnote = shiftAmnote;
        this.shiftPmnote = shiftPmnote;
        this.shiftNsnote = shiftNsnote;
    }

    /**
     * Same as the nine-argument form without the notes, which stay null.
     */
    public MyShifts(String shiftAm, String shiftPm, String shiftNs, int shiftAmDesc, int shiftPmDesc, int shiftNSDesc) {
        this.shiftAm = shiftAm;
        this.shiftPm = shiftPm;
        this.shiftNs = shiftNs;
        this.shiftAmDesc = shiftAmDesc;
        this.shiftPmDesc = shiftPmDesc;
        this.shiftNSDesc = shiftNSDesc;
    }

    public String getShiftAm() {
        return shiftAm;
    }

    public void setShiftAm(String shiftAm) {
        this.shiftAm = shiftAm;
    }

    public String getShiftPm() {
        return shiftPm;
    }

    public void setShiftPm(String shiftPm) {
        this.shiftPm = shiftPm;
    }

    public String getShiftNs() {
        return shiftNs;
    }

    public void setShiftNs(String shiftNs) {
        this.shiftNs = shiftNs;
    }

    public int getShiftAmDesc() {
        return shiftAmDesc;
    }

    public void setShiftAmDesc(int shiftAmDesc) {
        this.shiftAmDesc = shiftAmDesc;
    }

    public int getShiftPmDesc() {
        return shiftPmDesc;
    }

    public void setShiftPmDesc(int shiftPmDesc) {
        this.shiftPmDesc = shiftPmDesc;
    }

    /**
     * The accessor keeps the capital NS of shiftNSDesc, unlike the Ns spelling of the other
     * night-slot members.
     */
    public int getShiftNSDesc() {
        return shiftNSDesc;
    }

    public void setShiftNSDesc(int shiftNSDesc) {
        this.shiftNSDesc = shiftNSDesc;
    }
}

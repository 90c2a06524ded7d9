/*
 * Maps one disputed timesheet record from JSON through Gson. Each field carries @SerializedName
 * with the exact JSON key, and also @Expose, which matters when the Gson instance is built to
 * handle only exposed fields. The record holds three parallel sets of values prefixed A, M and C,
 * each with start and end times, break minutes and worked hours. Only A and C add full start and
 * end date-times, and only M and C add notes. A shift id, client name, date, header title and
 * staff instructions complete the record. Every value is a String, so times and numbers arrive
 * unparsed and any conversion is left to callers.
 */
package com.ixnevel.c4umembers.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisputedTimesheetModel {

    /**
     * Gson leaves a field null when its key is absent from the JSON, so any getter here can return
     * null. The field name can change freely, but the key string must match the JSON exactly.
     */
    @SerializedName("SAHShiftCtrl")
    @Expose
    private String sAHShiftCtrl;
    @SerializedName("ClientName")
    @Expose
    private String clientName;
    @SerializedName("ShiftDate")
    @Expose
    private String shiftDate;
    @SerializedName("AStartTime")
    @Expose
    private String aStartTime;
    @SerializedName("AEndTime")
    @Expose
    private String aEndTime;
    @SerializedName("ABreakMin")
    @Expose
    private String aBreakMin;
    /**
     * The key is AStartdateTime with a lower-case d, unlike AEndDateTime and CStartDateTime. It
     * must stay exactly as written to match the incoming key.
     */
    @SerializedName("AStartdateTime")
    @Expose
    private String aStartdateTime;
    @SerializedName("AEndDateTime")
    @Expose
    private String aEndDateTime;
    /**
     * The M set has no date-time fields, only times, break, worked hours and notes.
     */
    @SerializedName("MStartTime")
    @Expose
    private String mStartTime;
    @SerializedName("MEndTime")
    @Expose
    private String mEndTime;
    @SerializedName("MBreakMin")
    @Expose
    private String mBreakMin;
    @SerializedName("MWkdHours")
    @Expose
    private String mWkdHours;
    @SerializedName("MNotes")
    @Expose
    private String mNotes;
    @SerializedName("CStartTime")
    @Expose
    private String cStartTime;
    @SerializedName("CEndTime")
    @Expose
    private String cEndTime;
    @SerializedName("CBreakMin")
    @Expose
    private String cBreakMin;
    @SerializedName("CNotes")
    @Expose
    private String cNotes;
    @SerializedName("CStartDateTime")
    @Expose
    private String cStartDateTime;
    @SerializedName("CEndDateTime")
    @Expose
    private String cEndDateTime;
    /**
     * HDRtitle and staffinstructions use their own key casing, which differs from the capitalised
     * keys elsewhere; Gson matches keys case-sensitively.
     */
    @SerializedName("HDRtitle")
    @Expose
    private String hDRtitle;
    @SerializedName("staffinstructions")
    @Expose
    private String staffinstructions;
    /**
     * AWkdHours and CWkdHours sit apart from the rest of their sets, but field order does not
     * affect Gson mapping, which goes by key.
     */
    @SerializedName("AWkdHours")
    @Expose
    private String aWkdHours;
    @SerializedName("CWkdHours")
    @Expose
    private String cWkdHours;

    /**
     * Accessor names capitalise the one-letter prefix, so getAStartTime reads aStartTime. The
     * accessors only get and set, with no parsing or checks.
     */
    public String getSAHShiftCtrl() {
        return sAHShiftCtrl;
    }

    public void setSAHShiftCtrl(String sAHShiftCtrl) {
        this.sAHShiftCtrl = sAHShiftCtrl;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public String getAStartTime() {
        return aStartTime;
    }

    public void setAStartTime(String aStartTime) {
        this.aStartTime = aStartTime;
    }

    public String getAEndTime() {
        return aEndTime;
    }

    public void setAEndTime(String aEndTime) {
        this.aEndTime = aEndTime;
    }

    public String getABreakMin() {
        return aBreakMin;
    }

    public void setABreakMin(String aBreakMin) {
        this.aBreakMin = aBreakMin;
    }

    public String getAStartdateTime() {
        return aStartdateTime;
    }

    public void setAStartdateTime(String aStartdateTime) {
        this.aStartdateTime = aStartdateTime;
    }

    public String getAEndDateTime() {
        return aEndDateTime;
    }

    public void setAEndDateTime(String aEndDateTime) {
        this.aEndDateTime = aEndDateTime;
    }

    public String getMStartTime() {
        return mStartTime;
    }

    public void setMStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getMEndTime() {
        return mEndTime;
    }

    public void setMEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getMBreakMin() {
        return mBreakMin;
    }

    public void setMBreakMin(String mBreakMin) {
        this.mBreakMin = mBreakMin;
    }

    public String getMWkdHours() {
        return mWkdHours;
    }

    public void setMWkdHours(String mWkdHours) {
        this.mWkdHours = mWkdHours;
    }

    public String getMNotes() {
        return mNotes;
    }

    public void setMNotes(String mNotes) {
        this.mNotes = mNotes;
    }

    public String getCStartTime() {
        return cStartTime;
    }

    public void setCStartTime(String cStartTime) {
        this.cStartTime = cStartTime;
    }

    public String getCEndTime() {
        return cEndTime;
    }

    public void setCEndTime(String cEndTime) {
        this.cEndTime = cEndTime;
    }

    public String getCBreakMin() {
        return cBreakMin;
    }

    public void setCBreakMin(String cBreakMin) {
        this.cBreakMin = cBreakMin;
    }

    public String getCNotes() {
        return cNotes;
    }

    public void setCNotes(String cNotes) {
        this.cNotes = cNotes;
    }

    public String getCStartDateTime() {
        return cStartDateTime;
    }

    public void setCStartDateTime(String cStartDateTime) {
        this.cStartDateTime = cStartDateTime;
    }

    public String getCEndDateTime() {
        return cEndDateTime;
    }

    public void setCEndDateTime(String cEndDateTime) {
        this.cEndDateTime = cEndDateTime;
    }

    public String getHDRtitle() {
        return hDRtitle;
    }

    public void setHDRtitle(String hDRtitle) {
        this.hDRtitle = hDRtitle;
    }

    public String getStaffinstructions() {
        return staffinstructions;
    }

    public void setStaffinstructions(String staffinstructions) {
        this.staffinstructions = staffinstructions;
    }

    public String getAWkdHours() {
        return aWkdHours;
    }

    public void setAWkdHours(String aWkdHours) {
        this.aWkdHours = aWkdHours;
    }

    public String getCWkdHours() {
        return cWkdHours;
    }

    public void setCWkdHours(String cWkdHours) {
        this.cWkdHours = cWkdHours;
    }

}

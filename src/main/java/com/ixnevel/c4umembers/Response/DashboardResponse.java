/*
 * Plain data holder that Gson fills from a dashboard JSON reply, mapping each capitalised JSON key
 * to the field of the same name through @SerializedName. Nearly every value is kept as a raw
 * String, so callers must parse or compare the text themselves. @Expose only matters when the Gson
 * instance is built to exclude fields without it, and every field here carries it.
 */
package com.ixnevel.c4umembers.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardResponse {
    /**
     * Has a getter but no setter, so only Gson deserialization ever fills this value.
     */
    @SerializedName("AlertDetails")
    @Expose
    private String AlertDetails;

    public String getDisputeDtl() {
        return DisputeDtl;
    }

    public void setDisputeDtl(String disputeDtl) {
        DisputeDtl = disputeDtl;
    }

    /**
     * Declared after its accessors; Gson matches by the annotation, not by field order, so
     * placement has no effect.
     */
    @SerializedName("DisputeDtl")
    @Expose
    private String DisputeDtl;
    public String getAlertDetails() {
        return AlertDetails;

    }
    /**
     * The only numeric field: if the reply omits the key, Gson leaves it at the int default of 0
     * instead of null, so callers cannot tell a missing duration from a zero one.
     */
    @SerializedName("ShiftCheckinDuration")
    @Expose
    private int ShiftCheckinDuration;

    public int getShiftCheckinDuration() {
        return ShiftCheckinDuration;
    }

    public void setShiftCheckinDuration(int shiftCheckinDuration) {
        ShiftCheckinDuration = shiftCheckinDuration;
    }

    /**
     * These string fields each take the JSON key named in their annotation verbatim; renaming a
     * field is harmless but changing the annotation text breaks the mapping.
     */
    @SerializedName("BackgroundShift")
    @Expose
    private String BackgroundShift;
    @SerializedName("Availability")
    @Expose
    private String Availability;
    @SerializedName("MbrImpMessage")
    @Expose
    private String MbrImpMessage;
    @SerializedName("MbrImpStatus")
    @Expose
    private String MbrImpStatus;
    @SerializedName("MbrImpTitle")
    @Expose
    private String MbrImpTitle;
    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("ReleasedShift")
    @Expose
    private String ReleasedShift;
    @SerializedName("Status")
    @Expose
    private String Status;
    @SerializedName("Timesheets")
    @Expose
    private String Timesheets;

    public String getBackgroundShift() {
        return BackgroundShift;
    }

    public void setBackgroundShift(String backgroundShift) {
        BackgroundShift = backgroundShift;
    }

    public String getAvailability() {
        return Availability;
    }

    public void setAvailability(String Availability) {
        this.Availability = Availability;
    }
    public String getMbrImpMessage() {
        return MbrImpMessage;
    }

    /**
     * The parameter is named Message but is written to MbrImpMessage; the separate Message field
     * is left untouched by this setter.
     */
    public void setMbrImpMessage(String Message) {
        this.MbrImpMessage = Message;
    }
    public String getMbrImpStatus() {
        return MbrImpStatus;
    }

    public void setMbrImpStatus(String MbrImpStatus) {
        this.MbrImpStatus = MbrImpStatus;
    }
    public String getMbrImpTitle() {
        return MbrImpTitle;
    }

    public void setMbrImpTitle(String MbrImpTitle) {
        this.MbrImpTitle = MbrImpTitle;
    }
    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }
    public String getReleasedShift() {
        return ReleasedShift;
    }

    public void setReleasedShift(String ReleasedShift) {
        this.ReleasedShift = ReleasedShift;
    }
    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
    public String getTimesheets() {
        return Timesheets;
    }

    public void setTimesheets(String Timesheets) {
        this.Timesheets = Timesheets;
    }

    /**
     * Declared after the setters above; Gson maps them by annotation regardless of position.
     */
    @SerializedName("UpcomingShift")
    @Expose
    private String UpcomingShift;
    @SerializedName("UrgentReply")
    @Expose
    private String UrgentReply;
    public String getUpcomingShift() {
        return UpcomingShift;
    }

    public void setUpcomingShift(String UpcomingShift) {
        this.UpcomingShift = UpcomingShift;
    }
    public String getUrgentReply() {
        return UrgentReply;
    }

    public void setUrgentReply(String UrgentReply) {
        this.UrgentReply = UrgentReply;
    }

}

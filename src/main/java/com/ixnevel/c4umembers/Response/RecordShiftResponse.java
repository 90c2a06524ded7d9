/*
 * Gson target for the reply to a shift record request, holding locations, client and shift
 * identifiers, check-in state and shift times. Java fields use lower-case names while
 * @SerializedName binds them to the capitalised JSON keys, so the annotation text, not the field
 * name, must match the server. All values, times included, stay as unparsed Strings, and any key
 * absent from the reply leaves its field null. Every field except AlertDetails has a getter and a
 * setter.
 */
package com.ixnevel.c4umembers.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordShiftResponse {
    /**
     * Unlike the other fields it has no setter, so it is only ever filled by Gson.
     */
    @SerializedName("AlertDetails")
    @Expose
    private String AlertDetails;

    public String getAlertDetails() {
        return AlertDetails;

    }


    @SerializedName("DeliveryLocation")
    @Expose
    private String deliveryLocation;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * The three SAH fields bind to keys prefixed SAH; the getters expose them as getSAH..., so the
     * lower-case s in the field name never appears outside this class.
     */
    @SerializedName("SAHCltCode")
    @Expose
    private String sAHCltCode;
    @SerializedName("SAHShiftCtrl")
    @Expose
    private String sAHShiftCtrl;
    @SerializedName("SAHShiftDate")
    @Expose
    private String sAHShiftDate;
    @SerializedName("ServiceLocation")
    @Expose
    private String serviceLocation;
    /**
     * Check-in status and the check-in and check-out times arrive as plain text; nothing here
     * parses or validates them, so an absent key simply leaves null.
     */
    @SerializedName("ShiftCheckedInStatus")
    @Expose
    private String shiftCheckedInStatus;
    @SerializedName("ShiftCheckedInTime")
    @Expose
    private String shiftCheckedInTime;
    @SerializedName("ShiftCheckedOutTime")
    @Expose
    private String shiftCheckedOutTime;
    /**
     * Start and end times are kept as the server sends them; any ordering or format rule has to be
     * applied by the caller.
     */
    @SerializedName("ShiftEndTime")
    @Expose
    private String shiftEndTime;
    @SerializedName("ShiftStartTime")
    @Expose
    private String shiftStartTime;
    @SerializedName("ShiftType")
    @Expose
    private String shiftType;
    /**
     * Status and message are independent strings; this class does not tie one to the other.
     */
    @SerializedName("Status")
    @Expose
    private String status;

    /**
     *
     * @return
     * The deliveryLocation
     */
    public String getDeliveryLocation() {
        return deliveryLocation;
    }

    /**
     *
     * @param deliveryLocation
     * The DeliveryLocation
     */
    public void setDeliveryLocation(String deliveryLocation) {
        this.deliveryLocation = deliveryLocation;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The Message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The sAHCltCode
     */
    public String getSAHCltCode() {
        return sAHCltCode;
    }

    /**
     *
     * @param sAHCltCode
     * The SAHCltCode
     */
    public void setSAHCltCode(String sAHCltCode) {
        this.sAHCltCode = sAHCltCode;
    }

    /**
     *
     * @return
     * The sAHShiftCtrl
     */
    public String getSAHShiftCtrl() {
        return sAHShiftCtrl;
    }

    /**
     *
     * @param sAHShiftCtrl
     * The SAHShiftCtrl
     */
    public void setSAHShiftCtrl(String sAHShiftCtrl) {
        this.sAHShiftCtrl = sAHShiftCtrl;
    }

    /**
     *
     * @return
     * The sAHShiftDate
     */
    public String getSAHShiftDate() {
        return sAHShiftDate;
    }

    /**
     *
     * @param sAHShiftDate
     * The SAHShiftDate
     */
    public void setSAHShiftDate(String sAHShiftDate) {
        this.sAHShiftDate = sAHShiftDate;
    }

    /**
     *
     * @return
     * The serviceLocation
     */
    public String getServiceLocation() {
        return serviceLocation;
    }

    /**
     *
     * @param serviceLocation
     * The ServiceLocation
     */
    public void setServiceLocation(String serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    /**
     *
     * @return
     * The shiftCheckedInStatus
     */
    public String getShiftCheckedInStatus() {
        return shiftCheckedInStatus;
    }

    /**
     *
     * @param shiftCheckedInStatus
     * The ShiftCheckedInStatus
     */
    public void setShiftCheckedInStatus(String shiftCheckedInStatus) {
        this.shiftCheckedInStatus = shiftCheckedInStatus;
    }

    /**
     *
     * @return
     * The shiftCheckedInTime
     */
    public String getShiftCheckedInTime() {
        return shiftCheckedInTime;
    }

    /**
     *
     * @param shiftCheckedInTime
     * The ShiftCheckedInTime
     */
    public void setShiftCheckedInTime(String shiftCheckedInTime) {
        this.shiftCheckedInTime = shiftCheckedInTime;
    }

    /**
     *
     * @return
     * The shiftCheckedOutTime
     */
    public String getShiftCheckedOutTime() {
        return shiftCheckedOutTime;
    }

    /**
     *
     * @param shiftCheckedOutTime
     * The ShiftCheckedOutTime
     */
    public void setShiftCheckedOutTime(String shiftCheckedOutTime) {
        this.shiftCheckedOutTime = shiftCheckedOutTime;
    }

    /**
     *
     * @return
     * The shiftEndTime
     */
    public String getShiftEndTime() {
        return shiftEndTime;
    }

    /**
     *
     * @param shiftEndTime
     * The ShiftEndTime
     */
    public void setShiftEndTime(String shiftEndTime) {
        this.shiftEndTime = shiftEndTime;
    }

    /**
     *
     * @return
     * The shiftStartTime
     */
    public String getShiftStartTime() {
        return shiftStartTime;
    }

    /**
     *
     * @param shiftStartTime
     * The ShiftStartTime
     */
    public void setShiftStartTime(String shiftStartTime) {
        this.shiftStartTime = shiftStartTime;
    }

    /**
     *
     * @return
     * The shiftType
     */
    public String getShiftType() {
        return shiftType;
    }

    /**
     *
     * @param shiftType
     * The ShiftType
     */
    public void setShiftType(String shiftType) {
        this.shiftType = shiftType;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The Status
     */
    public void setStatus(String status) {
        this.status = status;
    }
}

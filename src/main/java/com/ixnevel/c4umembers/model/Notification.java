package com.ixnevel.c4umembers.model;

/**
 * One notification of the inbox: from the members service (SMSId) or stored on the device. Two notifications are
 * the same when id, title and message match (the screens look a pushed one up with indexOf); the list is ordered
 * newest first (by dateMillis), those without a time last. Date, time and read mark are not kept: no screen reads
 * them back.
 */
public class Notification implements Comparable<Notification> {

    private final String smsId;
    private final String title;
    private final String message;
    private final String shiftCtrlNo;
    private final String displayTime;
    private final Long dateMillis;

    public Notification(String smsId, String title, String message, String date, String time, String shiftCtrlNo,
                        String displayTime, boolean isRead, Long dateMillis) {
        this.smsId = smsId;
        this.title = title;
        this.message = message;
        this.shiftCtrlNo = shiftCtrlNo;
        this.displayTime = displayTime;
        this.dateMillis = dateMillis;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getShiftCtrlNo() {
        return shiftCtrlNo;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Notification)) {
            return false;
        }
        Notification other = (Notification) o;
        return same(smsId, other.smsId) && same(title, other.title) && same(message, other.message);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * hash(smsId) + hash(title)) + hash(message);
    }

    @Override
    public int compareTo(Notification other) {
        if (dateMillis == null) {
            return other.dateMillis == null ? 0 : 1;
        }
        if (other.dateMillis == null) {
            return -1;
        }
        return other.dateMillis.compareTo(dateMillis);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hash(String s) {
        return s == null ? 0 : s.hashCode();
    }
}

// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for notifications and their read marks, the profile picture, a shift's worth, the start of a shift, a shift's client documents, the day's dashboard.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The members service: notifications and their read marks, the profile picture, a shift's worth, the start of a
 * shift, a shift's client documents, and the day's dashboard. One method per operation, in the order of
 * MembersService.TABLE. Notifications live in the state's "notifications" array (SMSId, MemberId, Title, Message,
 * SMSDate MM/dd/yyyy, SMSTime H:mm, SMSIfShiftCtrlNo, IsRead, Important: an unread important notification is the
 * member's important message); profile pictures in "profilePictures" (MemberId, img). The dashboard reads the
 * shifts, released shifts and clients (ShiftOps), availability (AvailabilityOps) and timesheets (TimesheetOps).
 */
public final class DashboardOps {

    private DashboardOps() {
    }

    /**
     * GetNotificationsUrl (ApplicationConstants.GET_NOTIFICATIONS_URL): path /{memberId}/{phoneType} → MbrNotification,
     * the member's unread notifications ("" when none), and the important message (MbrImpStatus Y/N, MbrImpTitle,
     * MbrImpMessage).
     */
    public static JSONObject getNotificationsUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.segment(0));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.segment(0) + ".", "Notifications");
        }
        JSONArray unread = new JSONArray();
        for (JSONObject n : unread(r.state, member.optString("MemberId"))) {
            unread.put(new JSONObject()
                    .put("SMSId", n.optInt("SMSId"))
                    .put("Title", n.optString("Title"))
                    .put("Message", n.optString("Message"))
                    .put("SMSDate", n.optString("SMSDate"))
                    .put("SMSTime", n.optString("SMSTime"))
                    .put("SMSIfShiftCtrlNo", n.optString("SMSIfShiftCtrlNo")));
        }
        return important(Envelope.ok().put("MbrNotification", Envelope.list(unread)), r.state,
                member.optString("MemberId"));
    }

    /**
     * UpdateReadNotificationsUrl (ApplicationConstants.UPDATE_READ_NOTIFICATIONS_URL): NotificationId, a comma list of
     * SMSIds (",12,15") → those notifications are read. Refused when it names none that exists.
     */
    public static JSONObject updateReadNotificationsUrl(Request r) throws Exception {
        int marked = 0;
        for (String id : r.param("NotificationId").split(",")) {
            JSONObject n = id.trim().isEmpty() ? null : r.state.find("notifications", "SMSId", id.trim());
            if (n != null) {
                n.put("IsRead", true);
                marked++;
            }
        }
        if (marked == 0) {
            return Envelope.error(-1, "No notification with the ID " + r.param("NotificationId") + ".", "Notifications");
        }
        return Envelope.ok().put("Message", marked + (marked == 1 ? " notification" : " notifications") + " marked read.");
    }

    /** ProfilePicUrl (ApplicationConstants.PROFILE_PIC_URL): path /{memberId} → img, the picture in base64 ("" when none). */
    public static JSONObject profilePicUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.segment(0));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.segment(0) + ".", "Profile Picture");
        }
        JSONObject picture = r.state.find("profilePictures", "MemberId", member.optString("MemberId"));
        return Envelope.ok().put("img", picture == null ? "" : picture.optString("img"));
    }

    /** SaveProfilePicUrl (ApplicationConstants.SAVE_PROFILE_PIC_URL): MemberId, img (base64 JPEG; "" removes the picture). */
    public static JSONObject saveProfilePicUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.param("MemberId") + ".", "Profile Picture");
        }
        String img = r.param("img").trim();
        if (!img.isEmpty() && !isPicture(img)) {
            return Envelope.error(-1, "The picture could not be read.", "Profile Picture");
        }
        String id = member.optString("MemberId");
        JSONObject picture = r.state.find("profilePictures", "MemberId", id);
        if (picture == null) {
            picture = new JSONObject().put("MemberId", id);
            r.state.array("profilePictures").put(picture);
        }
        picture.put("img", img);
        return Envelope.ok().put("Message", img.isEmpty() ? "Your profile picture has been removed."
                : "Your profile picture has been saved.");
    }

    /**
     * ShiftRateUrl (ApplicationConstants.SHIFT_RATE_URL): MbrId, ShiftCtrlNum (the member's shift or a released shift
     * open to them) → RatePerHours (the client's rate for the member's qualification), WorkHours (the shift's length
     * less its break) and TotalWorth. Refused when the client does not show its shifts' worth.
     */
    public static JSONObject shiftRateUrl(Request r) throws Exception {
        ShiftOps.materialize(r.state);
        JSONObject member = r.state.member(r.param("MbrId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MbrId") + ".", "Shift Worth");
        }
        String ctrl = r.param("ShiftCtrlNum").trim();
        JSONObject s = ShiftOps.memberShift(r.state, member.getString("MemberId"), ctrl);
        if (s == null) {
            JSONObject rel = r.state.find("releasedShifts", "ShiftCtrl", ctrl);
            s = rel != null && ShiftOps.openTo(rel, member) ? rel : null;
        }
        if (s == null) {
            return Envelope.error(-1, "Shift " + ctrl + " is neither yours nor open to you.", "Shift Worth");
        }
        JSONObject c = ShiftOps.client(r.state, s.optString("ClientCode"));
        if (c == null || !c.optBoolean("CLHIsShowShiftTotalValueYN")) {
            return Envelope.error(-1, (c == null ? s.optString("ClientCode") : c.optString("CLHName"))
                    + " does not show the worth of its shifts.", "Shift Worth");
        }
        JSONObject rates = c.optJSONObject("PayRates");
        String qual = member.optString("QualCode");
        if (rates == null || rates.optString(qual).isEmpty()) {
            return Envelope.error(-1, c.optString("CLHName") + " has no pay rate for " + qual + ".", "Shift Worth");
        }
        BigDecimal rate = new BigDecimal(rates.getString(qual));
        long minutes = Duration.between(ShiftOps.start(s), ShiftOps.end(s)).toMinutes() - s.optLong("BreakMins");
        BigDecimal hours = BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
        return Envelope.ok()
                .put("RatePerHours", "$" + rate.setScale(2, RoundingMode.HALF_UP))
                .put("WorkHours", hours.toPlainString())
                .put("TotalWorth", "$" + rate.multiply(hours).setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * StartShiftUrl (ApplicationConstants.START_SHIFT_URL): MbrId, MemberGPSLocation, ShiftCtrlNum → the member's
     * arrival at the client: a check-in of today's booked shift at that location, from the time check-in opens to the
     * shift's end.
     */
    public static JSONObject startShiftUrl(Request r) throws Exception {
        ShiftOps.materialize(r.state);
        JSONObject s = ShiftOps.memberShift(r.state, r.param("MbrId"), r.param("ShiftCtrlNum"));
        if (s == null || !ShiftOps.isBooking(s)) {
            return Envelope.error(-1, "Shift " + r.param("ShiftCtrlNum") + " is not a shift you have accepted.", "Start Shift");
        }
        String where = r.param("MemberGPSLocation").trim();
        if (where.isEmpty()) {
            return Envelope.error(-1, "Your location is not known yet. Please try again.", "Start Shift");
        }
        if (!s.optString("CheckInStatus", "NO").equals("NO")) {
            return Envelope.error(-1, "You have already checked in to this shift.", "Start Shift");
        }
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        if (now.isBefore(ShiftOps.start(s).minusMinutes(ShiftOps.CHECK_IN_OPENS_MIN)) || !now.isBefore(ShiftOps.end(s))) {
            return Envelope.error(-1, "This shift runs from " + ShiftOps.start(s).format(ShiftOps.DEVICE_TIME) + " to "
                    + ShiftOps.end(s).format(ShiftOps.DEVICE_TIME) + ": it cannot be started now.", "Start Shift");
        }
        s.put("CheckInStatus", "CI").put("CheckedInTime", now.format(ShiftOps.HM)).put("CheckInLocation", where);
        return Envelope.ok().put("Message", "Shift Started: you arrived at " + now.format(ShiftOps.HM) + ".");
    }

    /**
     * GetDocumentsUrl (ApplicationConstants.GET_DOCUMENTS_URL): ClientId (ClientCode or ClientHID; else the client of
     * the shift ShiftCtrlNum), ShiftCtrlNum, MemberId → ViewDocumentDetails, the client's documents (DocumentName,
     * DocHTTPLocation). Refused when the client shares none with members.
     */
    public static JSONObject getDocumentsUrl(Request r) throws Exception {
        if (r.state.member(r.param("MemberId")) == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberId") + ".", "Documents");
        }
        JSONObject c = ShiftOps.client(r.state, r.param("ClientId").trim());
        if (c == null) {
            JSONObject s = r.state.find("shifts", "ShiftCtrl", r.param("ShiftCtrlNum"));
            s = s != null ? s : r.state.find("releasedShifts", "ShiftCtrl", r.param("ShiftCtrlNum"));
            c = s == null ? null : ShiftOps.client(r.state, s.optString("ClientCode"));
        }
        if (c == null) {
            return Envelope.error(-1, "No client " + r.param("ClientId") + ".", "Documents");
        }
        JSONArray docs = c.optJSONArray("Documents");
        if (!c.optBoolean("CLHIsShowShiftDocumentsToMember")) {
            return Envelope.error(-1, c.optString("CLHName") + " does not share its documents with members.", "Documents");
        }
        if (docs == null || docs.length() == 0) {
            return Envelope.error(-1, c.optString("CLHName") + " has no documents for this shift.", "Documents");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < docs.length(); i++) {
            JSONObject d = docs.getJSONObject(i);
            list.put(new JSONObject().put("DocumentName", d.optString("DocumentName"))
                    .put("DocHTTPLocation", d.optString("DocHTTPLocation")));
        }
        return Envelope.ok().put("ViewDocumentDetails", Envelope.list(list));
    }

    /**
     * GetDashboard (services.gitAPI.loadDashboard): MemberId, Date ("yyyy/MM/dd";
     * today or later), timeZone → [DashboardResponse]: the day's availability (casual, else the permanent week's day),
     * the upcoming booked shift (its countdown, check-in state and client flags), the first shift awaiting the
     * member's answer, the released shifts open to the member that day, the timesheets pending by that day, the
     * disputed timesheets, today's shifts still to check in to (for the reminders), the important message and the
     * check-in lead time (the company's ShiftCheckinDuration, in minutes). An empty section is the text "false".
     */
    public static JSONObject getDashboard(Request r) throws Exception {
        ShiftOps.materialize(r.state);
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return ShiftOps.arrayAnswer(Envelope.error(-1, "No member with the ID " + r.param("MemberId") + ".", "Dashboard"));
        }
        LocalDate day = day(r.param("Date"));
        if (day == null) {
            return ShiftOps.arrayAnswer(Envelope.error(-1, "The date " + r.param("Date") + " is not a date.", "Dashboard"));
        }
        LocalDate today = ShiftOps.today();
        if (day.isBefore(today)) {
            return ShiftOps.arrayAnswer(Envelope.error(-1, "Please choose today or a later date.", "Dashboard"));
        }
        String id = member.getString("MemberId");
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> bookings = new ArrayList<>();
        List<JSONObject> open = new ArrayList<>();
        JSONArray background = new JSONArray();
        for (JSONObject s : r.state.findAll("shifts", "MemberId", id)) {
            LocalDate d = ShiftOps.date(s);
            if (ShiftOps.isBooking(s) && d.equals(day)) {
                bookings.add(s);
            } else if (ShiftOps.statusCode(s) >= 1 && ShiftOps.statusCode(s) <= 4 && d.equals(day)) {
                open.add(s);
            }
            if (ShiftOps.isBooking(s) && d.equals(today) && s.optString("CheckInStatus", "NO").equals("NO")
                    && ShiftOps.start(s).isAfter(now)) {
                background.put(new JSONObject().put("SAHShiftCtrl", s.getString("ShiftCtrl"))
                        .put("SMDShiftAssignStTime", s.getString("StTime")));
            }
        }
        Comparator<JSONObject> byStart = Comparator.comparing(ShiftOps::start);
        bookings.sort(byStart);
        open.sort(byStart);
        JSONObject upcoming = null;
        for (JSONObject s : bookings) {
            if (upcoming == null && ShiftOps.end(s).isAfter(now)) {
                upcoming = s;
            }
        }
        if (upcoming == null && !bookings.isEmpty()) {
            upcoming = bookings.get(bookings.size() - 1);
        }
        int released = 0;
        for (JSONObject rel : r.state.objects("releasedShifts")) {
            if (ShiftOps.openTo(rel, member) && ShiftOps.date(rel).equals(day)) {
                released++;
            }
        }
        int pending = 0;
        int disputed = 0;
        for (JSONObject ts : r.state.findAll("timesheets", "MemberId", id)) {
            TimesheetOps.Sheet sheet = new TimesheetOps.Sheet(r.state, ts);
            LocalDate d = sheet.date();
            if (sheet.status().equals(TimesheetOps.DUE) && d != null && !d.isAfter(day) && !d.isAfter(today)) {
                pending++;
            } else if (sheet.status().equals(TimesheetOps.DISPUTED)) {
                disputed++;
            }
        }
        JSONObject answer = Envelope.ok()
                .put("Availability", orFalse(availability(r.state, id, day)))
                .put("UpcomingShift", upcoming == null ? "false" : new JSONArray().put(upcoming(r.state, member, upcoming, now)).toString())
                .put("UrgentReply", open.isEmpty() ? "false" : new JSONArray().put(urgent(r.state, member, open.get(0))).toString())
                .put("ReleasedShift", released == 0 ? "false" : released + (released == 1 ? " shift is" : " shifts are")
                        + " released for this date.")
                .put("Timesheets", pending == 0 ? "false" : pending + (pending == 1 ? " timesheet is" : " timesheets are")
                        + " pending submission.")
                .put("DisputeDtl", disputed == 0 ? "false" : disputed + (disputed == 1 ? " disputed timesheet awaits"
                        : " disputed timesheets await") + " your answer.")
                .put("BackgroundShift", background.length() == 0 ? "false" : background.toString())
                .put("ShiftCheckinDuration", r.state.company().optInt("ShiftCheckinDuration"));
        return ShiftOps.arrayAnswer(important(answer, r.state, id));
    }

    // ---- helpers ----

    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /** The dashboard's date, "yyyy/MM/dd"; null when it is not one. */
    static LocalDate day(String text) {
        try {
            return LocalDate.parse(text.trim(), APP_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Base64 (line breaks allowed) of a JPEG or PNG picture. */
    static boolean isPicture(String base64) {
        if (!base64.matches("[A-Za-z0-9+/=\\s]+")) {
            return false;
        }
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return false;
        }
        boolean jpeg = b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        boolean png = b.length > 8 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return jpeg || png;
    }

    static String orFalse(JSONObject item) {
        return item == null ? "false" : new JSONArray().put(item).toString();
    }

    /**
     * The member's availability on a day: the casual entry ("availability", AvailType C unless it says otherwise),
     * else the day of the permanent week (AvailType P: A → 1, P → 2 for the shifts ticked Y, N → 0, U → 3); null
     * when neither has the day.
     */
    static JSONObject availability(State state, String memberId, LocalDate day) throws Exception {
        JSONObject casual = AvailabilityOps.day(state, memberId, day, ZoneId.systemDefault());
        JSONObject a = new JSONObject().put("Dt", day.format(AvailabilityOps.DT));
        if (casual != null) {
            for (String s : AvailabilityOps.SHIFTS) {
                a.put(s, casual.optInt(s, 3));
            }
            return a.put("SB", casual.optInt("SB")).put("DS", casual.optInt("DS"))
                    .put("AvailType", casual.optString("AvailType", "C")).put("Note", casual.optString("Note"));
        }
        JSONObject week = state.find("permanentAvailability", "MemberId", memberId);
        String weekday = day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase();
        JSONObject d = week == null ? null : AvailabilityOps.dayOf(week.optJSONArray("Days"), weekday);
        if (d == null) {
            return null;
        }
        String anpu = d.optString("ANPU");
        for (String s : AvailabilityOps.SHIFTS) {
            boolean ticked = d.optString("Shift" + s).equalsIgnoreCase("Y");
            a.put(s, anpu.equals("U") ? 3 : !ticked || anpu.equals("N") ? 0 : anpu.equals("P") ? 2 : 1);
        }
        return a.put("SB", 0).put("DS", 0).put("AvailType", "P").put("Note", week.optString("PerAvlNote"));
    }

    /** The keys both shift cards share: addresses, the AM/PM/NS slot of the shift, date, client and times. */
    static JSONObject card(State state, JSONObject member, JSONObject s) throws Exception {
        JSONObject c = ShiftOps.client(state, s.optString("ClientCode"));
        c = c == null ? new JSONObject() : c;
        JSONObject card = new JSONObject()
                .put("MemberAddress", member.optString("HomePlace"))
                .put("ServiceAddress", c.optString("Address"))
                .put("ShiftDate", ShiftOps.date(s).format(ShiftOps.DMY))
                .put("SAHCltName", c.optString("CLHName", s.optString("ClientCode")))
                .put("SMDShiftAssignStTime", s.getString("StTime"))
                .put("SMDShiftAssignEnTime", s.getString("EnTime"));
        for (String t : AvailabilityOps.SHIFTS) {
            boolean mine = t.equals(s.optString("ShiftType"));
            card.put("Shift" + t, mine ? s.getString("ShiftCtrl") : "")
                    .put("Shift" + t + "Desc", mine ? ShiftOps.statusCode(s) : 0)
                    .put("Shift" + t + "Note", mine ? s.optString("Note") : "");
        }
        return card;
    }

    /** The upcoming shift: the card plus its place of appointment, check-in state, minutes to its start and flags. */
    static JSONObject upcoming(State state, JSONObject member, JSONObject s, LocalDateTime now) throws Exception {
        JSONObject c = ShiftOps.client(state, s.optString("ClientCode"));
        c = c == null ? new JSONObject() : c;
        // minutes to the start, rounded up; 0 while the shift runs; negative once it has ended
        long remaining = ShiftOps.start(s).isAfter(now) ? (Duration.between(now, ShiftOps.start(s)).getSeconds() + 59) / 60
                : ShiftOps.end(s).isAfter(now) ? 0 : -1 - Duration.between(ShiftOps.end(s), now).toMinutes();
        return card(state, member, s)
                .put("ServiceAddressAppointment", s.optString("DelName").isEmpty() ? c.optString("Address")
                        : s.optString("DelName") + ", " + c.optString("Address"))
                .put("ShiftCtrl", s.getString("ShiftCtrl"))
                .put("SAHCltCode", c.optString("ClientCode", s.optString("ClientCode")))
                .put("ShiftCheckedInStatus", s.optString("CheckInStatus", "NO"))
                .put("ShiftRemainingTime", remaining)
                .put("TravelCode", s.optString("TravelCode"))
                .put("CLHIsTravelAllowanceClaimYN", c.optBoolean("CLHIsTravelAllowanceClaimYN"))
                .put("ACRDCoShiftCheckinStamp", c.optBoolean("ACRDCoShiftCheckinStamp"))
                .put("CLHIsHideAddToCalenderYN", c.optBoolean("CLHIsHideAddToCalenderYN"))
                .put("CLHIsShowShiftDocumentsToMember", c.optBoolean("CLHIsShowShiftDocumentsToMember"));
    }

    /** The shift awaiting the member's answer: the card plus whether the client shows the shift's worth. */
    static JSONObject urgent(State state, JSONObject member, JSONObject s) throws Exception {
        JSONObject c = ShiftOps.client(state, s.optString("ClientCode"));
        return card(state, member, s).put("CLHIsShowShiftTotalValueYN", c != null && c.optBoolean("CLHIsShowShiftTotalValueYN"));
    }

    /** The member's unread notifications, in the data's order. */
    static List<JSONObject> unread(State state, String memberId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : state.findAll("notifications", "MemberId", memberId)) {
            if (!n.optBoolean("IsRead")) {
                list.add(n);
            }
        }
        return list;
    }

    /** Puts MbrImpStatus, MbrImpTitle and MbrImpMessage: the member's last unread important notification. */
    static JSONObject important(JSONObject answer, State state, String memberId) throws Exception {
        JSONObject last = null;
        for (JSONObject n : unread(state, memberId)) {
            if (n.optBoolean("Important")) {
                last = n;
            }
        }
        return answer.put("MbrImpStatus", last == null ? "N" : "Y")
                .put("MbrImpTitle", last == null ? "" : last.optString("Title"))
                .put("MbrImpMessage", last == null ? "" : last.optString("Message"));
    }
}

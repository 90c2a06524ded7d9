// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for timesheets, their details and submits (signature, group, multiple), co-payment, disputed timesheets, travel journeys.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The members service: timesheets, their details and submits (signature, group, multiple), co-payment, disputed
 * timesheets, travel journeys. One method per operation, in the order of MembersService.TABLE.
 * <p>
 * Data: "timesheets" holds one item per worked shift of a member ("ShiftCtrl" names the shift of "shifts"; the shift
 * gives the date, times, break, area, qualification, check-in/out and travel code, and its client of "clients" the
 * name, address and timesheet rules). The item holds the timesheet's own state: "Status" ("Due" until submitted, then
 * "Submitted", when the shift's CheckInStatus becomes "TS"; "Disputed" when the client's figures differ, then "Agreed"
 * or "Investigating"), whether the client takes signatures ("AutoSignatureRequired"), the pickers' lists ("Areas",
 * "ExpertiseOptions", "ShiftTypes", "Supervisors"), the travel claim's text ("TravelDescription"), and what the calls
 * save ("CoPayment", "Submitted", "ClientFigures", "DisputeAnswer"). "journeys" holds the travel claims' journeys
 * (ShiftCtrl, MemberId, JourneyNumber, DistanceKm, From, To, Notes); a booked shift has its travel claim before its
 * timesheet exists. ShiftDate in the answers, and the Date the app sends back from it, are dd/MM/yyyy.
 */
public final class TimesheetOps {

    private TimesheetOps() {
    }

    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final String DUE = "Due";
    static final String SUBMITTED = "Submitted";
    static final String DISPUTED = "Disputed";
    /** The statuses of a shift the member works. */
    static final List<String> BOOKED = java.util.Arrays.asList("booked", "accepted", "confirmed");

    // ---------------------------------------------------------------- the list and a timesheet's details

    /** GetTimesheetUrlWithTimezone: MemberID, timeZone → MbrTimeSht, the member's due timesheets of the shifts that have ended. */
    public static JSONObject getTimesheetUrlWithTimezone(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberID"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberID") + ".", "Timesheets");
        }
        List<Sheet> due = new ArrayList<>();
        for (JSONObject ts : r.state.findAll("timesheets", "MemberId", member.optString("MemberId"))) {
            Sheet s = new Sheet(r.state, ts);
            if (s.status().equals(DUE) && s.ended()) {
                due.add(s);
            }
        }
        due.sort(Comparator.comparing(Sheet::date).thenComparing(Sheet::start));
        JSONArray list = new JSONArray();
        for (Sheet s : due) {
            list.put(new JSONObject()
                    .put("SAHCltCode", s.ctrl())
                    .put("SAHShiftDate", s.date().format(US))
                    .put("SAHShiftCode", s.type())
                    .put("SAHCltCode1", s.clientCode())
                    .put("SAHCltName", s.clientName())
                    .put("SAHIsCheckedOut", s.checkedOut().isEmpty() ? "false" : "true"));
        }
        return Envelope.ok().put("MbrTimeSht", Envelope.list(list));
    }

    /** GetTimesheetDetailUrl: MbrId, ShiftCtrl, ShiftType, ShiftDate → MbrTimeSht [shift], MbrArea, MbrExpt, ShiftType, MbrAuth. */
    public static JSONObject getTimesheetDetailUrl(Request r) throws Exception {
        Sheet s = sheet(r.state, r.param("MbrId"), r.param("ShiftCtrl"));
        JSONObject refused = refuseUnlessDue(s, r.param("ShiftCtrl"), "Timesheet");
        if (refused != null) {
            return refused;
        }
        JSONObject detail = new JSONObject()
                .put("SAHCltDelCode", s.areaCode())
                .put("SAHCltCode", s.clientCode())
                .put("SAHDelName", s.areaName())
                .put("SAHQualCode", s.qual())
                .put("SAHExpertCode", s.expertCode())
                .put("SAHExpertDesc", s.expertDesc())
                .put("SAHShiftStTime", s.start())
                .put("SAHShiftEnTime", s.end())
                .put("SAHShiftDate", s.date().format(DAY_FIRST))
                .put("ShiftDate", s.date().format(DAY_FIRST))
                .put("BreakMins", s.breakMins())
                .put("SAHShiftCheckedInTime", s.checkedIn())
                .put("SAHShiftCheckedOutTime", s.checkedOut())
                .put("CLHIsCoPaymentYN", s.rule("CLHIsCoPaymentYN"))
                .put("CLHIsTravelAllowanceClaimYN", s.rule("CLHIsTravelAllowanceClaimYN"))
                .put("CLHIsAuthorizeTimesheetYN", s.rule("CLHIsAuthorizeTimesheetYN"))
                .put("IsAutoSignatureRequired", s.ts.optBoolean("AutoSignatureRequired"))
                .put("CLHIsShowShiftDocumentsToMember", s.rule("CLHIsShowShiftDocumentsToMember"))
                .put("WrkHr", workedHours(s.start(), s.end(), s.breakMins()))
                .put("Period", period(s.start(), s.end()))
                .put("TravelCode", s.travelCode());
        JSONArray shiftTypes = new JSONArray();
        JSONArray types = s.ts.optJSONArray("ShiftTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            shiftTypes.put(new JSONObject().put("ShiftName", types.getString(i)));
        }
        return Envelope.ok()
                .put("MbrTimeSht", new JSONArray().put(detail).toString())
                .put("MbrArea", Envelope.list(s.ts.optJSONArray("Areas")))
                .put("MbrExpt", Envelope.list(s.ts.optJSONArray("ExpertiseOptions")))
                .put("ShiftType", Envelope.list(shiftTypes))
                .put("MbrAuth", Envelope.list(s.ts.optJSONArray("Supervisors")));
    }

    /** SaveAmount: ShiftCtrlNum, CoPaymentAmount, CoPaymentNote → the due timesheet's co-payment claim. */
    public static JSONObject saveAmount(Request r) throws Exception {
        Sheet s = sheet(r.state, "", r.param("ShiftCtrlNum"));
        JSONObject refused = refuseUnlessDue(s, r.param("ShiftCtrlNum"), "Co Payment");
        if (refused != null) {
            return refused;
        }
        if (!s.rule("CLHIsCoPaymentYN")) {
            return Envelope.error(-1, s.clientName() + " does not take co-payments.", "Co Payment");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.param("CoPaymentAmount").trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (!(amount > 0) || r.param("CoPaymentNote").trim().isEmpty()) {
            return Envelope.error(-1, "Please enter a co-payment amount above 0 and a note.", "Co Payment");
        }
        s.ts.put("CoPayment", new JSONObject()
                .put("Amount", String.format(Locale.ROOT, "%.2f", amount))
                .put("Note", r.param("CoPaymentNote").trim())
                .put("SavedAt", LocalDateTime.now().format(STAMP)));
        return Envelope.ok().put("Message",
                String.format(Locale.ROOT, "Co-payment of $%.2f saved for %s.", amount, s.clientName()));
    }

    // ---------------------------------------------------------------- submits

    /** SaveTimesheetWithSignature: MemberId, ShiftDtl [one shift], ImgSupervisorSign, ImgMembersSign, SupervisorLocation, MembersLocation. */
    public static JSONObject saveTimesheetWithSignature(Request r) throws Exception {
        return submit(r, "Signature", false);
    }

    /** SaveGroupTimesheetWithSignature: as SaveTimesheetWithSignature, with several shifts of one client. */
    public static JSONObject saveGroupTimesheetWithSignature(Request r) throws Exception {
        return submit(r, "Signature", true);
    }

    /** GetMultipleTimesheetDtl: ShiftCtrlNum (comma list) → ClientDtl, ShiftDtl (in the order asked), ProfessionalDtl. */
    public static JSONObject getMultipleTimesheetDtl(Request r) throws Exception {
        List<Sheet> sheets = new ArrayList<>();
        for (String ctrl : r.param("ShiftCtrlNum").split(",")) {
            if (ctrl.trim().isEmpty()) {
                continue;
            }
            Sheet s = sheet(r.state, "", ctrl.trim());
            JSONObject refused = refuseUnlessDue(s, ctrl.trim(), "Group Timesheet");
            if (refused != null) {
                return refused;
            }
            if (!sheets.isEmpty() && !sheets.get(0).clientCode().equalsIgnoreCase(s.clientCode())) {
                return Envelope.error(-1, "A group timesheet covers the shifts of one client only.", "Group Timesheet");
            }
            sheets.add(s);
        }
        if (sheets.isEmpty()) {
            return Envelope.error(-1, "No shift was chosen.", "Group Timesheet");
        }
        Sheet first = sheets.get(0);
        JSONArray shifts = new JSONArray();
        for (Sheet s : sheets) {
            shifts.put(new JSONObject()
                    .put("SAHCltDelCode", s.areaCode())
                    .put("SAHCltCode", s.clientCode())
                    .put("SAHDelName", s.areaName())
                    .put("SAHQualCode", s.qual())
                    .put("SAHExpertCode", s.expertCode())
                    .put("SAHExpertDesc", s.expertDesc())
                    .put("SAHShiftStTime", s.start())
                    .put("SAHShiftEnTime", s.end())
                    .put("SAHShiftCode", s.type())
                    .put("BreakMins", s.breakMins())
                    .put("SAHShiftDate", s.date().format(US))
                    .put("SAHShiftDay", s.date().getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH))
                    .put("WrkHr", workedHours(s.start(), s.end(), s.breakMins()))
                    .put("Period", period(s.start(), s.end())));
        }
        JSONArray client = new JSONArray().put(new JSONObject()
                .put("IsAutoSignatureRequired", String.valueOf(first.ts.optBoolean("AutoSignatureRequired")))
                .put("CLHIsAuthorizeTimesheetYN", String.valueOf(first.rule("CLHIsAuthorizeTimesheetYN"))));
        return Envelope.ok()
                .put("ClientDtl", client.toString())
                .put("ShiftDtl", shifts.toString())
                .put("ProfessionalDtl", Envelope.list(first.ts.optJSONArray("Supervisors")));
    }

    /** SubmitMultipleTimesheet: MemberId, ShiftDtl [one or more shifts of one client], img (the docket's JPEG, base64). */
    public static JSONObject submitMultipleTimesheet(Request r) throws Exception {
        return submit(r, "Docket", true);
    }

    // ---------------------------------------------------------------- disputed timesheets

    /** GetDisputedTimesheets: timeZone, PhoneType, MemberId → TimeshetDtl, the member's disputed timesheets ("[]" when none). */
    public static JSONObject getDisputedTimesheets(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return plainError("No member with the ID " + r.param("MemberId") + ".");
        }
        List<Sheet> disputed = new ArrayList<>();
        for (JSONObject ts : r.state.findAll("timesheets", "MemberId", member.optString("MemberId"))) {
            Sheet s = new Sheet(r.state, ts);
            if (s.status().equals(DISPUTED)) {
                disputed.add(s);
            }
        }
        disputed.sort(Comparator.comparing(Sheet::date));
        JSONArray list = new JSONArray();
        for (Sheet s : disputed) {
            JSONObject m = s.ts.optJSONObject("Submitted");
            JSONObject c = s.ts.optJSONObject("ClientFigures");
            m = m == null ? new JSONObject() : m;
            c = c == null ? new JSONObject() : c;
            String booked = s.date().format(DAY_FIRST);
            list.put(new JSONObject()
                    .put("SAHShiftCtrl", s.ctrl())
                    .put("ClientName", s.clientName())
                    .put("ShiftDate", booked)
                    .put("HDRtitle", s.date().getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH)
                            + " " + booked + " " + s.type())
                    .put("AStartTime", s.start())
                    .put("AEndTime", s.end())
                    .put("ABreakMin", s.breakMins())
                    .put("AWkdHours", hoursText(s.start(), s.end(), s.breakMins()))
                    .put("AStartdateTime", booked + " " + s.start())
                    .put("AEndDateTime", endDate(s.date(), s.start(), s.end()).format(DAY_FIRST) + " " + s.end())
                    .put("MStartTime", m.optString("StartTime"))
                    .put("MEndTime", m.optString("EndTime"))
                    .put("MBreakMin", m.optString("MealsBreak"))
                    .put("MWkdHours", hoursText(m.optString("StartTime"), m.optString("EndTime"), m.optString("MealsBreak")))
                    .put("MNotes", m.optString("TimeSheetNote"))
                    .put("CStartTime", c.optString("StartTime"))
                    .put("CEndTime", c.optString("EndTime"))
                    .put("CBreakMin", c.optString("BreakMins"))
                    .put("CWkdHours", hoursText(c.optString("StartTime"), c.optString("EndTime"), c.optString("BreakMins")))
                    .put("CNotes", c.optString("Notes"))
                    .put("CStartDateTime", booked + " " + c.optString("StartTime"))
                    .put("CEndDateTime", endDate(s.date(), c.optString("StartTime"), c.optString("EndTime")).format(DAY_FIRST)
                            + " " + c.optString("EndTime"))
                    .put("staffinstructions", "Compare the client's figures with yours, then agree or disagree."));
        }
        // the caller parses the list with Gson and closes the screen on an empty array
        return Envelope.ok().put("TimeshetDtl", list.toString());
    }

    /** SubmitDisputedTimesheets: IsAgreeYN (Y/N), PhoneType, ShiftCrtlNo, MemberId → Message, Title. */
    public static JSONObject submitDisputedTimesheets(Request r) throws Exception {
        Sheet s = sheet(r.state, r.param("MemberId"), r.param("ShiftCrtlNo"));
        if (s == null) {
            return plainError("No timesheet of yours has the shift number " + r.param("ShiftCrtlNo") + ".");
        }
        if (!s.status().equals(DISPUTED)) {
            return plainError("The timesheet of " + s.date().format(DAY_FIRST) + " is no longer in dispute.");
        }
        String answer = r.param("IsAgreeYN").trim().toUpperCase();
        if (!answer.equals("Y") && !answer.equals("N")) {
            return plainError("Please agree or disagree with the client's figures.");
        }
        boolean agree = answer.equals("Y");
        s.ts.put("Status", agree ? "Agreed" : "Investigating");
        s.ts.put("DisputeAnswer", new JSONObject().put("IsAgreeYN", answer).put("PhoneType", r.param("PhoneType"))
                .put("AnsweredAt", LocalDateTime.now().format(STAMP)));
        return Envelope.ok()
                .put("Title", agree ? "Thank you" : "Sent for review")
                .put("Message", agree
                        ? "The client's figures for " + s.clientName() + " on " + s.date().format(DAY_FIRST) + " go to payroll."
                        : "An agency staff member will investigate your shift of " + s.date().format(DAY_FIRST) + " at "
                        + s.clientName() + " and contact you.");
    }

    // ---------------------------------------------------------------- travel claims

    /** GetTravelDetails: ShiftCtrlNum, TravelCode, MbrId → DescTravelClaimInfoDetails, TotalTravelClaimInfoDetails, TravelClaimInfoDetails. */
    public static JSONObject getTravelDetails(Request r) throws Exception {
        Sheet s = claim(r.state, r.param("MbrId"), r.param("ShiftCtrlNum"));
        JSONObject refused = refuseTravel(s, r.param("ShiftCtrlNum"), r.param("TravelCode"));
        if (refused != null) {
            return refused;
        }
        List<JSONObject> journeys = journeys(r.state, s);
        JSONArray list = new JSONArray();
        double total = 0;
        for (JSONObject j : journeys) {
            total += j.optDouble("DistanceKm", 0);
            list.put(new JSONObject()
                    .put("SCDJourneyNumber", j.optInt("JourneyNumber"))
                    .put("SCDJourneyDistanceInKM", km(j.optDouble("DistanceKm", 0)))
                    .put("SCDJourneyFromAddress1", j.optString("From"))
                    .put("SCDJourneyToAddress1", j.optString("To"))
                    .put("SCDJourneyNotes", j.optString("Notes")));
        }
        JSONArray totals = new JSONArray().put(new JSONObject()
                .put("Total Travel KMS", km(total))
                .put("Total Journies", journeys.size()));
        // an empty array (not "") makes the screen show its no-journey views
        return Envelope.ok()
                .put("DescTravelClaimInfoDetails", s.ts.optString("TravelDescription"))
                .put("TotalTravelClaimInfoDetails", list.toString())
                .put("TravelClaimInfoDetails", totals.toString());
    }

    /** GetServiceLocationForBookedShift: MbrID, Date (dd/MM/yyyy) → TravelClaimInfoDetails: home, then the clients of the member's shifts of that day. */
    public static JSONObject getServiceLocationForBookedShift(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MbrID"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MbrID") + ".", "Travel Claim");
        }
        LocalDate day;
        try {
            day = LocalDate.parse(r.param("Date").trim(), DAY_FIRST);
        } catch (RuntimeException e) {
            return Envelope.error(-1, "The shift date " + r.param("Date") + " is not a date.", "Travel Claim");
        }
        JSONArray list = new JSONArray();
        for (JSONObject shift : r.state.findAll("shifts", "MemberId", member.optString("MemberId"))) {
            Sheet s = new Sheet(r.state, new JSONObject().put("ShiftCtrl", shift.optString("ShiftCtrl")));
            String address = s.address();
            if (day.equals(s.date()) && BOOKED.contains(shift.optString("Status").toLowerCase(Locale.ROOT))
                    && !address.isEmpty() && !contains(list, address)) {
                list.put(new JSONObject().put("DeliveryName", s.clientName() + " - " + s.areaName()).put("DeliveryAddress", address));
            }
        }
        if (list.length() == 0) {
            return Envelope.error(-1, "You have no booked shift on " + day.format(DAY_FIRST) + ".", "Travel Claim");
        }
        String home = member.optString("HomePlace");
        if (!home.isEmpty()) {
            JSONArray withHome = new JSONArray().put(new JSONObject().put("DeliveryName", "Home").put("DeliveryAddress", home));
            for (int i = 0; i < list.length(); i++) {
                withHome.put(list.get(i));
            }
            list = withHome;
        }
        return Envelope.ok().put("TravelClaimInfoDetails", list.toString());
    }

    /** SaveJourney: MbrJourneyDetails [one journey] → Message; the journey is added to the shift's travel claim. */
    public static JSONObject saveJourney(Request r) throws Exception {
        JSONArray given;
        try {
            given = new JSONArray(r.param("MbrJourneyDetails"));
        } catch (Exception e) {
            return Envelope.error(-1, "No journey was sent.", "Travel Claim");
        }
        if (given.length() != 1) {
            return Envelope.error(-1, "Send one journey at a time.", "Travel Claim");
        }
        JSONObject j = given.getJSONObject(0);
        Sheet s = claim(r.state, j.optString("SCDMemberId"), j.optString("SCDShiftCtrl"));
        JSONObject refused = refuseTravel(s, j.optString("SCDShiftCtrl"), null);
        if (refused != null) {
            return refused;
        }
        if (!s.status().equals(DUE)) {
            return Envelope.error(-1, "The timesheet of this shift is submitted: its travel claim is closed.", "Travel Claim");
        }
        double km;
        try {
            km = Double.parseDouble(j.optString("SCDJourneyDistanceInKM").replace(",", "").trim());
        } catch (NumberFormatException e) {
            km = 0;
        }
        String from = j.optString("SCDJourneyFromAddress1").trim();
        String to = j.optString("SCDJourneyToAddress1").trim();
        String notes = j.optString("SCDJourneyNotes").trim();
        boolean typedTotal = from.equalsIgnoreCase(to);
        if (!(km > 0)) {
            return Envelope.error(-1, "The distance must be more than 0 KM.", "Travel Claim");
        }
        if (from.isEmpty() || to.isEmpty()) {
            return Envelope.error(-1, "Please give the start and end locations.", "Travel Claim");
        }
        if (typedTotal && notes.isEmpty()) {
            return Envelope.error(-1, "Notes are mandatory for a typed total distance.", "Travel Claim");
        }
        int number = j.optInt("SCDJourneyNumber", 0);
        for (JSONObject other : journeys(r.state, s)) {
            if (other.optInt("JourneyNumber") == number) {
                return Envelope.error(-1, "Journey " + number + " is already saved for this shift.", "Travel Claim");
            }
        }
        if (number < 1) {
            return Envelope.error(-1, "The journey has no number.", "Travel Claim");
        }
        r.state.array("journeys").put(new JSONObject()
                .put("ShiftCtrl", s.ctrl())
                .put("MemberId", s.memberId())
                .put("JourneyNumber", number)
                .put("DistanceKm", Math.round(km * 100) / 100.0)
                .put("From", from)
                .put("To", to)
                .put("Notes", notes)
                .put("GPSLocation", j.optString("SCDUserGPSLocationAddress").trim())
                .put("SavedAt", LocalDateTime.now().format(STAMP)));
        return Envelope.ok().put("Message", "Journey " + number + " (" + km(km) + " KM) saved.");
    }

    /** DeleteSavedJourney: ShiftCtrlNum, JourneyNumber, MbrID; the later journeys of the shift move up one number. */
    public static JSONObject deleteSavedJourney(Request r) throws Exception {
        Sheet s = claim(r.state, r.param("MbrID"), r.param("ShiftCtrlNum"));
        if (s == null) {
            return Envelope.error(-1, "No booked shift of yours has the shift number " + r.param("ShiftCtrlNum") + ".", "Travel Claim");
        }
        if (!s.status().equals(DUE)) {
            return Envelope.error(-1, "The timesheet of this shift is submitted: its travel claim is closed.", "Travel Claim");
        }
        int number;
        try {
            number = Integer.parseInt(r.param("JourneyNumber").trim());
        } catch (NumberFormatException e) {
            number = -1;
        }
        JSONArray all = r.state.array("journeys");
        int found = -1;
        for (int i = 0; i < all.length(); i++) {
            JSONObject j = all.getJSONObject(i);
            if (ofSheet(j, s) && j.optInt("JourneyNumber") == number) {
                found = i;
            }
        }
        if (found < 0) {
            return Envelope.error(-1, "Journey " + r.param("JourneyNumber") + " is not saved for this shift.", "Travel Claim");
        }
        all.remove(found);
        for (JSONObject j : journeys(r.state, s)) {
            if (j.optInt("JourneyNumber") > number) {
                j.put("JourneyNumber", j.optInt("JourneyNumber") - 1);
            }
        }
        return Envelope.ok().put("Message", "Journey " + number + " deleted.");
    }

    // ---------------------------------------------------------------- the submit rules

    /**
     * A timesheet submit: every shift of ShiftDtl must be the member's due timesheet (one client for a group), with
     * start and end times that differ, a whole break shorter than the shift, a note when the shift was changed, and the
     * authorising supervisor when the client asks for one; the signature way needs the member's signature (and the
     * supervisor's when the company asks for it); the docket way needs the docket's picture. The docket number is the
     * one given, or the service's next one when none is given ("0") or the company numbers dockets itself.
     */
    static JSONObject submit(Request r, String way, boolean group) throws Exception {
        String title = "Timesheet Submission";
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberId") + ".", title);
        }
        JSONArray shifts;
        try {
            shifts = new JSONArray(r.param("ShiftDtl"));
        } catch (Exception e) {
            return Envelope.error(-1, "No shift was sent.", title);
        }
        if (shifts.length() == 0 || (!group && shifts.length() != 1)) {
            return Envelope.error(-1, group ? "No shift was sent." : "Send one shift at a time.", title);
        }
        JSONObject company = r.state.company();
        boolean signature = way.equals("Signature");
        byte[] memberSign = signature ? picture(r.param("ImgMembersSign")) : null;
        byte[] supervisorSign = signature ? picture(r.param("ImgSupervisorSign")) : null;
        byte[] docket = signature ? null : picture(r.param("img"));
        if (signature && memberSign == null) {
            return Envelope.error(-1, "Your signature is missing.", title);
        }
        if (signature && supervisorSign == null && company != null && company.optBoolean("ARCDIsSupervisorSignReqYN")) {
            return Envelope.error(-1, "The supervisor's signature is missing.", title);
        }
        if (!signature && (docket == null || docket.length < 2 || (docket[0] & 0xff) != 0xFF || (docket[1] & 0xff) != 0xD8)) {
            return Envelope.error(-1, "Please upload a picture (JPEG) of your docket.", title);
        }
        List<Sheet> sheets = new ArrayList<>();
        for (int i = 0; i < shifts.length(); i++) {
            JSONObject d = shifts.getJSONObject(i);
            Sheet s = sheet(r.state, member.optString("MemberId"), d.optString("ShiftCtrl"));
            JSONObject refused = refuseUnlessDue(s, d.optString("ShiftCtrl"), title);
            if (refused != null) {
                return refused;
            }
            if (!sheets.isEmpty() && !sheets.get(0).clientCode().equalsIgnoreCase(s.clientCode())) {
                return Envelope.error(-1, "A group timesheet covers the shifts of one client only.", title);
            }
            String when = " (" + s.date().format(DAY_FIRST) + ")";
            LocalTime start = time(d.optString("StartTime"));
            LocalTime end = time(d.optString("EndTime"));
            if (start == null || end == null || start.equals(end)) {
                return Envelope.error(-1, "Start Time and End Time cannot be same" + when + ".", title);
            }
            int breakMins;
            try {
                breakMins = Integer.parseInt(d.optString("MealsBreak").trim());
            } catch (NumberFormatException e) {
                breakMins = -1;
            }
            if (breakMins < 0 || breakMins >= spanMinutes(start, end)) {
                return Envelope.error(-1, "The break must be whole minutes, shorter than the shift" + when + ".", title);
            }
            boolean changed = Boolean.parseBoolean(d.optString("TimeSheetIncorrect").trim()) || changedFromBooking(s, d);
            if (changed && d.optString("TimeSheetNote").trim().isEmpty()) {
                return Envelope.error(-1, "Notes are mandatory when the shift was changed" + when + ".", title);
            }
            if (s.rule("CLHIsAuthorizeTimesheetYN")
                    && (d.optString("TimeSheetAuthorization").trim().isEmpty() || d.optString("ProfId").equals("-1"))) {
                return Envelope.error(-1, "Please enter Authorised Supervisor" + when + ".", title);
            }
            sheets.add(s);
        }
        boolean autoDocket = company != null && company.optString("IsAutoDocketRequired").equalsIgnoreCase("True");
        String docketNo = shifts.getJSONObject(0).optString("TimeSheetNo").trim().toUpperCase();
        if (autoDocket || docketNo.isEmpty() || docketNo.equals("0")) {
            docketNo = nextDocketNo(r.state);
        }
        String at = LocalDateTime.now().format(STAMP);
        for (int i = 0; i < sheets.size(); i++) {
            Sheet s = sheets.get(i);
            JSONObject d = shifts.getJSONObject(i);
            JSONObject saved = new JSONObject();
            for (String key : new String[]{"StartTime", "EndTime", "MealsBreak", "ShiftType", "DelCode", "DelName", "QualCode",
                    "ExpertiseCode", "TimeSheetNote", "TimeSheetAuthorization", "ProfId"}) {
                saved.put(key, d.optString(key).trim());
            }
            saved.put("TimeSheetIncorrect", Boolean.parseBoolean(d.optString("TimeSheetIncorrect").trim()) || changedFromBooking(s, d))
                    .put("HoursWkd", hoursText(d.optString("StartTime"), d.optString("EndTime"), d.optString("MealsBreak")))
                    .put("DocketNo", docketNo)
                    .put("Way", way)
                    .put("Group", sheets.size() > 1)
                    .put("SubmittedAt", at);
            if (signature) {
                saved.put("MemberSignBytes", memberSign.length)
                        .put("SupervisorSignBytes", supervisorSign == null ? 0 : supervisorSign.length)
                        .put("MembersLocation", r.param("MembersLocation"))
                        .put("SupervisorLocation", r.param("SupervisorLocation"));
            } else {
                saved.put("DocketImageBytes", docket.length);
            }
            s.ts.put("Submitted", saved).put("Status", SUBMITTED);
            s.shift.put("CheckInStatus", "TS");
        }
        String message = sheets.size() == 1
                ? "Your timesheet for " + sheets.get(0).clientName() + " on " + sheets.get(0).date().format(DAY_FIRST)
                + " is submitted. Docket no. " + docketNo + "."
                : sheets.size() + " timesheets for " + sheets.get(0).clientName() + " are submitted. Docket no. " + docketNo + ".";
        return Envelope.ok().put("Message", message);
    }

    /** Whether the submitted times, break, type, area or expertise differ from the booked shift. */
    static boolean changedFromBooking(Sheet s, JSONObject d) {
        return !d.optString("StartTime").trim().equals(s.start()) || !d.optString("EndTime").trim().equals(s.end())
                || !d.optString("MealsBreak").trim().equals(s.breakMins())
                || (d.has("ShiftType") && !d.optString("ShiftType").trim().equalsIgnoreCase(s.type()))
                || (d.has("DelCode") && !d.optString("DelCode").trim().equalsIgnoreCase(s.areaCode()))
                || (d.has("ExpertiseCode") && !d.optString("ExpertiseCode").trim().equalsIgnoreCase(s.expertCode()));
    }

    static String nextDocketNo(State st) {
        int max = 5000;
        for (JSONObject ts : st.objects("timesheets")) {
            JSONObject saved = ts.optJSONObject("Submitted");
            String no = saved == null ? "" : saved.optString("DocketNo");
            if (no.matches("DK\\d+")) {
                max = Math.max(max, Integer.parseInt(no.substring(2)));
            }
        }
        return "DK" + (max + 1);
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject refuseUnlessDue(Sheet s, String ctrl, String title) {
        if (s == null) {
            return Envelope.error(-1, "No timesheet is due for the shift " + ctrl + ".", title);
        }
        if (!s.status().equals(DUE)) {
            return Envelope.error(-1, "The timesheet of " + s.date().format(DAY_FIRST) + " at " + s.clientName()
                    + " is already submitted.", title);
        }
        if (!s.ended()) {
            return Envelope.error(-1, "The shift of " + s.date().format(DAY_FIRST) + " has not ended yet.", title);
        }
        return null;
    }

    /** Null when the shift has a travel claim (and, when travelCode is given, this one); else the refusal. */
    static JSONObject refuseTravel(Sheet s, String ctrl, String travelCode) {
        if (s == null) {
            return Envelope.error(-1, "No booked shift of yours has the shift number " + ctrl + ".", "Travel Claim");
        }
        if (!s.rule("CLHIsTravelAllowanceClaimYN") || s.travelCode().isEmpty()
                || (travelCode != null && !travelCode.trim().equalsIgnoreCase(s.travelCode()))) {
            return Envelope.error(-1, s.clientName() + " pays no travel claim for this shift.", "Travel Claim");
        }
        return null;
    }

    /** An error whose AlertDetails is null: the disputed-timesheets screen then shows the Message. */
    static JSONObject plainError(String message) throws Exception {
        return new JSONObject().put("Status", -1).put("Message", message).put("AlertDetails", "null");
    }

    /** The member's (any member's when memberId is empty) timesheet of the shift; null when none. */
    static Sheet sheet(State st, String memberId, String ctrl) {
        for (JSONObject ts : st.findAll("timesheets", "ShiftCtrl", ctrl)) {
            if (memberId == null || memberId.trim().isEmpty() || ts.optString("MemberId").equalsIgnoreCase(memberId.trim())) {
                return new Sheet(st, ts);
            }
        }
        return null;
    }

    /** The member's travel claim of the shift: its timesheet's, else, before any timesheet, the member's booked shift's; null when neither. */
    static Sheet claim(State st, String memberId, String ctrl) throws Exception {
        Sheet s = sheet(st, memberId, ctrl);
        JSONObject shift = s == null ? ShiftOps.memberShift(st, memberId, ctrl) : null;
        if (shift != null && BOOKED.contains(shift.optString("Status").toLowerCase(Locale.ROOT))) {
            s = new Sheet(st, new JSONObject().put("ShiftCtrl", ctrl).put("MemberId", shift.optString("MemberId")));
        }
        return s;
    }

    static boolean ofSheet(JSONObject journey, Sheet s) {
        return journey.optString("ShiftCtrl").equalsIgnoreCase(s.ctrl()) && journey.optString("MemberId").equalsIgnoreCase(s.memberId());
    }

    static List<JSONObject> journeys(State st, Sheet s) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject j : st.objects("journeys")) {
            if (ofSheet(j, s)) {
                list.add(j);
            }
        }
        list.sort(Comparator.comparingInt(j -> j.optInt("JourneyNumber")));
        return list;
    }

    static boolean contains(JSONArray list, String address) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString("DeliveryAddress").equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    /** The decoded bytes of a base64 picture; null when none was sent or it is not base64. */
    static byte[] picture(String base64) {
        if (base64 == null || base64.trim().isEmpty() || base64.trim().equalsIgnoreCase("null")) {
            return null;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64.trim());
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static LocalTime time(String text) {
        try {
            return LocalTime.parse(text.trim(), DateTimeFormatter.ofPattern("H:mm"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Minutes from start to end, past midnight when the end is earlier; a whole day when they are equal. */
    static int spanMinutes(LocalTime start, LocalTime end) {
        int span = (end.toSecondOfDay() - start.toSecondOfDay()) / 60;
        return span <= 0 ? span + 24 * 60 : span;
    }

    static LocalDate endDate(LocalDate date, String start, String end) {
        LocalTime s = time(start);
        LocalTime e = time(end);
        return s != null && e != null && !e.isAfter(s) ? date.plusDays(1) : date;
    }

    /** Worked hours (span less the break) as a number, two decimals. */
    static double workedHours(String start, String end, String breakMins) {
        LocalTime s = time(start);
        LocalTime e = time(end);
        if (s == null || e == null) {
            return 0;
        }
        int mins = Math.max(0, spanMinutes(s, e) - parseInt(breakMins));
        return Math.round(mins / 60.0 * 100) / 100.0;
    }

    /** Worked hours as "H:MM"; "" when the times are not given. */
    static String hoursText(String start, String end, String breakMins) {
        LocalTime s = time(start);
        LocalTime e = time(end);
        if (s == null || e == null) {
            return "";
        }
        int mins = Math.max(0, spanMinutes(s, e) - parseInt(breakMins));
        return String.format(Locale.ROOT, "%d:%02d", mins / 60, mins % 60);
    }

    /** The span before the break as "H:MM". */
    static String period(String start, String end) {
        return hoursText(start, end, "0");
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String km(double km) {
        return String.format(Locale.ROOT, "%.1f", km);
    }

    /**
     * A timesheet with its shift (of "shifts", by ShiftCtrl) and the shift's client (of "clients", by ClientCode): the
     * date, times, break, area, qualification, expertise, check-in/out and travel code are the shift's; the client's
     * name, address and timesheet rules (co-payment, travel claim, authorising supervisor, shift documents) are the
     * client's; the rest is the timesheet's own.
     */
    static final class Sheet {
        final JSONObject ts;
        final JSONObject shift;
        final JSONObject client;

        Sheet(State st, JSONObject ts) {
            this.ts = ts;
            JSONObject found = st.find("shifts", "ShiftCtrl", ts.optString("ShiftCtrl"));
            this.shift = found == null ? new JSONObject() : found;
            JSONObject c = st.find("clients", "ClientCode", shift.optString("ClientCode"));
            this.client = c == null ? new JSONObject() : c;
        }

        String ctrl() {
            return ts.optString("ShiftCtrl");
        }

        String memberId() {
            return ts.optString("MemberId");
        }

        String status() {
            return ts.optString("Status", DUE);
        }

        /** The shift's start: its day (today plus dayOffset) at StTime, or now plus startOffsetMin; null when neither. */
        LocalDateTime startsAt() {
            if (shift.has("dayOffset")) {
                LocalTime t = time(shift.optString("StTime"));
                return LocalDate.now().plusDays(shift.optInt("dayOffset")).atTime(t == null ? LocalTime.MIDNIGHT : t);
            }
            if (shift.has("startOffsetMin")) {
                return LocalDateTime.now().plusMinutes(shift.optInt("startOffsetMin")).withSecond(0).withNano(0);
            }
            return null;
        }

        LocalDate date() {
            LocalDateTime at = startsAt();
            return at == null ? null : at.toLocalDate();
        }

        /** Whether the shift has ended by now. */
        boolean ended() {
            LocalDateTime at = startsAt();
            LocalTime s = time(start());
            LocalTime e = time(end());
            return at != null && s != null && e != null && !at.plusMinutes(spanMinutes(s, e)).isAfter(LocalDateTime.now());
        }

        String start() {
            if (shift.has("StTime")) {
                return shift.optString("StTime");
            }
            LocalDateTime at = startsAt();
            return at == null ? "" : at.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm"));
        }

        String end() {
            if (shift.has("EnTime")) {
                return shift.optString("EnTime");
            }
            LocalDateTime at = startsAt();
            return at == null ? "" : at.plusMinutes(shift.optInt("lengthMin")).toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm"));
        }

        /** AM for a start before 12:00, PM before 20:00, NS (night) after. */
        String type() {
            LocalTime s = time(start());
            return s == null ? "" : s.getHour() < 12 ? "AM" : s.getHour() < 20 ? "PM" : "NS";
        }

        String clientCode() {
            return shift.optString("ClientCode");
        }

        String clientName() {
            return client.optString("CLHName");
        }

        String address() {
            return client.optString("Address");
        }

        String areaCode() {
            return shift.optString("DelCode");
        }

        String areaName() {
            return shift.optString("DelName");
        }

        String qual() {
            return shift.optString("QualCode");
        }

        String expertCode() {
            return shift.optString("ExpertCode");
        }

        String expertDesc() {
            return shift.optString("ExpertDesc");
        }

        String breakMins() {
            return shift.has("BreakMins") ? shift.optString("BreakMins") : "0";
        }

        String checkedIn() {
            return shift.optString("CheckedInTime");
        }

        String checkedOut() {
            return shift.optString("CheckedOutTime");
        }

        String travelCode() {
            return shift.optString("TravelCode");
        }

        boolean rule(String clientKey) {
            return client.optBoolean(clientKey);
        }
    }
}

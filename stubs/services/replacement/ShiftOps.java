// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for my shifts and their details, accepting/rejecting, compliance rules, released shifts, shift documents, check-in and check-out.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The members service: my shifts and their details, accepting/rejecting, compliance rules, released shifts, shift
 * documents, check-in and check-out. One method per operation, in the order of MembersService.TABLE.
 * <p>
 * The data (members-data.json):
 * <ul>
 * <li>"clients": ClientHID, ClientCode, CLHName, Street, Suburb, State, PostCode, Country, Address (as in "places"),
 * LocFunId, IsGastro ("", "D" delivery location, "S" service location), InfectionDesc, EntryNotes, ParkingNotes, the
 * CLH.../ACRD... flags, PayRates (qualification → hourly rate), Documents (DocumentName, DocHTTPLocation) and
 * ComplianceRules (the GetCompliances keys, plus QualCodes: the qualifications a rule applies to, "" = all).</li>
 * <li>"shifts": a member's shifts: ShiftCtrl, MemberId, ClientCode, DelCode, DelName, either dayOffset (days from
 * today) with StTime/EnTime "HH:mm", or startOffsetMin (minutes from now) with lengthMin; BreakMins, Status (assigned,
 * confirmed, offered, broadcast, accepted, cancelled, booked; also released, rejected, acknowledged), QualCode,
 * ExpertCode, ExpertDesc, Note, MemberNotes, TravelCode, Locked, the check-in record (CheckInStatus NO/CI/CO/TS,
 * CheckedInTime, CheckedOutTime "HH:mm", CheckInLocation, CheckOutLocation "lat,lng") and, once rules were
 * accepted, Compliances.</li>
 * <li>"releasedShifts": open shifts: as a shift without MemberId/Status, plus ShiftType, BookingNote, HighPriority,
 * TakenBy (the member who took it; "" = open) and QualCode (a comma list).</li>
 * <li>"shiftDocuments": DoCID, ShiftCtrl, MemberId, ASDDocumentName, DocHTTPLocation (the client's copy),
 * MbrDocHttpLocation (the member's upload), MbrDocPages.</li>
 * </ul>
 * {@link #materialize} gives every shift its absolute Date (yyyy-MM-dd), StTime, EnTime and ShiftType, anchored at
 * the first call after the state was loaded; other areas reading shifts call it first.
 */
public final class ShiftOps {

    private ShiftOps() {
    }

    static final String DOCS = "https://docs.noh.example";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DEVICE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final List<String> STATUSES = Arrays.asList("", "assigned", "confirmed", "offered", "broadcast", "accepted",
            "cancelled", "booked");
    /** How far from the client's place a check-in or check-out may be made. */
    static final double CHECK_IN_RADIUS_M = 1000;
    /** How long before its start a shift may be checked in. */
    static final long CHECK_IN_OPENS_MIN = 120;

    // ---- the shifts' dates ----

    /**
     * Gives every shift and released shift its absolute Date ("yyyy-MM-dd"), StTime, EnTime ("HH:mm") and ShiftType
     * (AM/PM/NS by the start hour), from dayOffset (days from today) or startOffsetMin/lengthMin (minutes from now),
     * once per loaded state: "now" is the time of the first call.
     */
    public static synchronized void materialize(State st) throws Exception {
        JSONObject root = st.root();
        if (!root.has("_shiftsAnchor")) {
            root.put("_shiftsAnchor", LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).toString());
        }
        LocalDateTime anchor = LocalDateTime.parse(root.getString("_shiftsAnchor"));
        for (String key : new String[]{"shifts", "releasedShifts"}) {
            for (JSONObject s : st.objects(key)) {
                if (s.has("Date")) {
                    continue;
                }
                if (s.has("startOffsetMin")) {
                    LocalDateTime start = anchor.plusMinutes(s.getLong("startOffsetMin"));
                    LocalDateTime end = start.plusMinutes(s.optLong("lengthMin", 480));
                    s.put("Date", start.toLocalDate().toString()).put("StTime", start.format(HM)).put("EnTime", end.format(HM));
                } else {
                    s.put("Date", anchor.toLocalDate().plusDays(s.optLong("dayOffset")).toString());
                }
                if (s.optString("ShiftType").isEmpty()) {
                    int hour = LocalTime.parse(s.getString("StTime")).getHour();
                    s.put("ShiftType", hour >= 5 && hour < 12 ? "AM" : hour >= 12 && hour < 20 ? "PM" : "NS");
                }
            }
        }
    }

    /** Today's date: the answers list shifts from it on. */
    static LocalDate today() {
        return LocalDate.now();
    }

    public static LocalDate date(JSONObject shift) {
        return LocalDate.parse(shift.optString("Date"));
    }

    public static LocalDateTime start(JSONObject shift) {
        return LocalDateTime.of(date(shift), LocalTime.parse(shift.optString("StTime")));
    }

    /** The end: on the next day when the shift ends at or before its start time (a night shift). */
    public static LocalDateTime end(JSONObject shift) {
        LocalTime st = LocalTime.parse(shift.optString("StTime"));
        LocalTime en = LocalTime.parse(shift.optString("EnTime"));
        return LocalDateTime.of(en.isAfter(st) ? date(shift) : date(shift).plusDays(1), en);
    }

    /** The roster code of a shift's status: 1 assigned .. 7 booked; 0 for any other. */
    public static int statusCode(JSONObject shift) {
        int i = STATUSES.indexOf(shift.optString("Status"));
        return Math.max(i, 0);
    }

    /** A shift the member has taken on: accepted or booked. */
    public static boolean isBooking(JSONObject shift) {
        String s = shift.optString("Status");
        return s.equals("accepted") || s.equals("booked");
    }

    /** The client with this ClientCode or ClientHID, or null. */
    public static JSONObject client(State st, String codeOrId) {
        JSONObject c = st.find("clients", "ClientCode", codeOrId);
        return c != null ? c : st.find("clients", "ClientHID", codeOrId);
    }

    /** The member's shift with this control number, or null. */
    static JSONObject memberShift(State st, String memberId, String ctrl) {
        for (JSONObject s : st.findAll("shifts", "ShiftCtrl", ctrl)) {
            if (s.optString("MemberId").equalsIgnoreCase(memberId.trim())) {
                return s;
            }
        }
        return null;
    }

    // ---- my shifts ----

    /** GetMyShiftsUrlWithTimezone: MemberID, timeZone → MemberDays, one row a day from today on with its AM/PM/NS shifts. */
    public static JSONObject getMyShiftsUrlWithTimezone(Request r) throws Exception {
        materialize(r.state);
        JSONObject member = r.state.member(r.param("MemberID"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberID") + ".", "My Shifts");
        }
        TreeMap<LocalDate, JSONObject> days = new TreeMap<>();
        for (JSONObject s : r.state.findAll("shifts", "MemberId", member.getString("MemberId"))) {
            int code = statusCode(s);
            if (code == 0 || date(s).isBefore(today())) {
                continue;
            }
            JSONObject day = days.get(date(s));
            if (day == null) {
                day = new JSONObject().put("ShiftDate", date(s).format(DMY));
                for (String t : new String[]{"AM", "PM", "NS"}) {
                    day.put("Shift" + t, "").put("Shift" + t + "Desc", 0).put("Shift" + t + "Key", "").put("Shift" + t + "Note", "");
                }
                days.put(date(s), day);
            }
            String t = s.getString("ShiftType");
            if (day.getInt("Shift" + t + "Desc") != 0 && code == 6) {
                continue; // a live shift in the slot wins over a cancelled one
            }
            JSONObject client = client(r.state, s.optString("ClientCode"));
            day.put("Shift" + t, s.getString("ShiftCtrl")).put("Shift" + t + "Desc", code)
                    .put("Shift" + t + "Key", client == null ? s.optString("ClientCode") : client.optString("ClientCode"))
                    .put("Shift" + t + "Note", s.optString("Note"));
        }
        return Envelope.ok().put("MemberDays", Envelope.list(new JSONArray(days.values())));
    }

    /** GetMyShiftsDetailWithTimezoneUrl: MemberID, ShiftCrtl, timeZone → MbrShiftDtl and MbrShowShift; -6 when released. */
    public static JSONObject getMyShiftsDetailWithTimezoneUrl(Request r) throws Exception {
        materialize(r.state);
        JSONObject member = r.state.member(r.param("MemberID"));
        JSONObject s = member == null ? null : memberShift(r.state, member.getString("MemberId"), r.param("ShiftCrtl"));
        if (s == null) {
            return titled(Envelope.error(-1, "Shift " + r.param("ShiftCrtl") + " is not in your roster.", "Shift Details"));
        }
        if (s.optString("Status").equals("released")) {
            return released();
        }
        JSONObject c = client(r.state, s.optString("ClientCode"));
        JSONObject d = new JSONObject()
                .put("AssignDate", date(s).format(MDY))
                .put("StTime", s.getString("StTime"))
                .put("EnTime", s.getString("EnTime"))
                .put("ClientHID", c.optString("ClientHID"))
                .put("ClientCode", c.optString("ClientCode"))
                .put("CLHIsHideAddToCalenderYN", c.optBoolean("CLHIsHideAddToCalenderYN"))
                .put("MbrName", member.optString("MemberName"))
                .put("CLHIsShowShiftDocumentsToMember", c.optBoolean("CLHIsShowShiftDocumentsToMember"))
                .put("DelLoc", s.optString("DelName"))
                .put("CLHName", c.optString("CLHName"))
                .put("isGasetro", c.optString("IsGastro"))
                .put("infection", c.optString("InfectionDesc"))
                .put("CLTADD", c.optString("CLHName") + ", " + c.optString("Street"))
                .put("CLTSTATE", c.optString("State"))
                .put("CLTCNT", c.optString("Country"))
                .put("CLHPostPO", c.optString("PostCode"))
                .put("CltCity", c.optString("Suburb"))
                .put("MBRADD", member.optString("Street") + ", " + member.optString("Suburb") + " "
                        + member.optString("State") + " " + member.optString("PostCode"))
                .put("MBRSTATE", member.optString("State"))
                .put("MBRCNT", member.optString("Country"))
                .put("MBRPostPO", member.optString("PostCode"))
                .put("MbrCity", member.optString("Suburb"))
                .put("SAHQualCode", s.optString("QualCode"))
                .put("ExptDDesc", s.optString("ExpertDesc"))
                .put("SAHExpertCode", s.optString("ExpertCode"))
                .put("EntryNotes", c.optString("EntryNotes"))
                .put("ParkingNotes", c.optString("ParkingNotes"))
                .put("MemberNotes", s.optString("MemberNotes"));
        JSONObject show = new JSONObject().put("CLHIsShowShiftTotalValueYN", c.optBoolean("CLHIsShowShiftTotalValueYN") ? 1 : 0);
        return Envelope.ok().put("MbrShiftDtl", new JSONArray().put(d).toString())
                .put("MbrShowShift", new JSONArray().put(show).toString());
    }

    /**
     * UpdateMyShiftsDetailUrlWithTimezone: ShiftCtrl, MemberId, ShiftActionType (0 reject, 1 accept, 2 acknowledge a
     * cancellation), timeZone[, PhoneType] → the shift's new status. -6 released, -4 locked, -2/-3 gastro within 48 h.
     */
    public static JSONObject updateMyShiftsDetailUrlWithTimezone(Request r) throws Exception {
        materialize(r.state);
        String memberId = r.param("MemberId");
        JSONObject s = memberShift(r.state, memberId, r.param("ShiftCtrl"));
        String action = r.param("ShiftActionType").trim();
        if (action.equals("1")) {
            JSONObject refused = refuseAccept(r.state, memberId, s, r.param("ShiftCtrl"));
            if (refused != null) {
                return refused;
            }
            JSONObject c = client(r.state, s.optString("ClientCode"));
            if (!s.has("Compliances") && rules(c, s.optString("QualCode")).stream().anyMatch(x -> x.optBoolean("IsRestrictShift"))) {
                return titled(Envelope.error(-1, c.optString("CLHName") + " asks you to accept its compliance rules first.", "Shift"));
            }
            s.put("Status", "accepted").put("AnsweredBy", r.firstParam("PhoneType", "MemberType"));
            return titled(Envelope.ok().put("Message", "You have accepted the shift of " + describe(r.state, s) + "."), "Shift Accepted");
        }
        JSONObject refused = refuseAny(s, r.param("ShiftCtrl"));
        if (refused != null) {
            return refused;
        }
        if (action.equals("0")) {
            if (statusCode(s) < 1 || statusCode(s) > 4) {
                return notNow(s, "rejected");
            }
            s.put("Status", "rejected").put("AnsweredBy", r.param("PhoneType"));
            return titled(Envelope.ok().put("Message", "You have rejected the shift of " + describe(r.state, s) + "."), "Shift Rejected");
        }
        if (action.equals("2")) {
            if (!s.optString("Status").equals("cancelled")) {
                return notNow(s, "acknowledged as cancelled");
            }
            s.put("Status", "acknowledged");
            return titled(Envelope.ok().put("Message", "You have acknowledged the cancellation of " + describe(r.state, s) + "."), "Cancellation Acknowledged");
        }
        return titled(Envelope.error(-1, "Unknown shift action " + action + ".", "Shift"));
    }

    /** Why the member may not accept this shift of theirs now (not theirs, -6, -4, not open, -2/-3), or null. */
    static JSONObject refuseAccept(State st, String memberId, JSONObject s, String ctrl) throws Exception {
        JSONObject refused = refuseAny(s, ctrl);
        if (refused != null) {
            return refused;
        }
        if (statusCode(s) < 1 || statusCode(s) > 4) {
            return notNow(s, "accepted");
        }
        return gastro(st, memberId, s);
    }

    /** Not the member's shift, released (-6) or locked (-4); else null. */
    static JSONObject refuseAny(JSONObject s, String ctrl) throws Exception {
        if (s == null) {
            return titled(Envelope.error(-1, "Shift " + ctrl + " is not in your roster.", "Shift"));
        }
        if (s.optString("Status").equals("released")) {
            return released();
        }
        if (s.optBoolean("Locked")) {
            return locked();
        }
        return null;
    }

    static JSONObject notNow(JSONObject s, String what) throws Exception {
        return titled(Envelope.error(-1, "This shift is " + s.optString("Status") + ": it cannot be " + what + ".", "Shift"));
    }

    static JSONObject released() throws Exception {
        return titled(Envelope.error(-6, "This shift has been released and is no longer available to you.", "Access Denied"));
    }

    static JSONObject locked() throws Exception {
        return titled(Envelope.error(-4, "This shift is locked by the rostering office at the moment.", "Access Denied"));
    }

    /**
     * The gastro rule: a gastro client's shift may not be taken within 48 hours of a booking with another client
     * (-2), nor any shift within 48 hours of a booking with another, gastro client (-3); else null.
     */
    static JSONObject gastro(State st, String memberId, JSONObject s) throws Exception {
        JSONObject client = client(st, s.optString("ClientCode"));
        boolean gastro = client != null && !client.optString("IsGastro").isEmpty();
        for (JSONObject other : st.findAll("shifts", "MemberId", memberId)) {
            if (other == s || !isBooking(other) || other.optString("ClientCode").equalsIgnoreCase(s.optString("ClientCode"))) {
                continue;
            }
            LocalDateTime from = start(s).isAfter(start(other)) ? start(s) : start(other);
            LocalDateTime to = end(s).isBefore(end(other)) ? end(s) : end(other);
            if (Duration.between(to, from).toMinutes() >= 48 * 60) {
                continue;
            }
            JSONObject otherClient = client(st, other.optString("ClientCode"));
            boolean otherGastro = otherClient != null && !otherClient.optString("IsGastro").isEmpty();
            if (gastro || otherGastro) {
                return titled(Envelope.error(gastro ? -2 : -3, "You have a booking with "
                        + (otherClient == null ? other.optString("ClientCode") : otherClient.optString("CLHName"))
                        + " on " + date(other).format(DMY) + ", within 48 hours of this "
                        + (gastro ? "gastro " : "") + "shift.", "Access Denied"));
            }
        }
        return null;
    }

    static String describe(State st, JSONObject s) {
        JSONObject c = client(st, s.optString("ClientCode"));
        return (c == null ? s.optString("ClientCode") : c.optString("CLHName")) + " on " + date(s).format(DMY)
                + " (" + s.optString("ShiftType") + ")";
    }

    static JSONObject titled(JSONObject answer) throws Exception {
        if (!answer.has("Title")) {
            String alert = answer.optString("AlertDetails");
            answer.put("Title", alert.isEmpty() ? "" : new JSONObject(alert).optString("Title"));
        }
        return answer;
    }

    static JSONObject titled(JSONObject answer, String title) throws Exception {
        return answer.put("Title", title);
    }

    // ---- compliance rules ----

    /** The client's rules that apply to these qualifications (a comma list). */
    static List<JSONObject> rules(JSONObject client, String qualCodes) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = client == null ? null : client.optJSONArray("ComplianceRules");
        Set<String> quals = set(qualCodes);
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject rule = all.optJSONObject(i);
            Set<String> ruleQuals = set(rule.optString("QualCodes"));
            boolean applies = ruleQuals.isEmpty();
            for (String q : quals) {
                applies |= ruleQuals.contains(q);
            }
            if (applies) {
                list.add(rule);
            }
        }
        return list;
    }

    static Set<String> set(String commaList) {
        Set<String> set = new LinkedHashSet<>();
        for (String p : commaList.split(",")) {
            if (!p.trim().isEmpty()) {
                set.add(p.trim().toUpperCase());
            }
        }
        return set;
    }

    /** GetCompliances: ShiftCtrl, MbrId, ClientId (ClientCode), QualCode, ExpertiseCode, ShiftDate → CltCompliances ("" = none). */
    public static JSONObject getCompliances(Request r) throws Exception {
        materialize(r.state);
        JSONObject shift = memberShift(r.state, r.param("MbrId"), r.param("ShiftCtrl"));
        if (shift == null) {
            shift = r.state.find("releasedShifts", "ShiftCtrl", r.param("ShiftCtrl"));
        }
        JSONObject client = client(r.state, r.param("ClientId"));
        if (shift == null || client == null || !client.optString("ClientCode").equalsIgnoreCase(shift.optString("ClientCode"))) {
            return titled(Envelope.error(-1, "No shift " + r.param("ShiftCtrl") + " of client " + r.param("ClientId") + ".", "Compliances"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject rule : rules(client, r.param("QualCode"))) {
            JSONObject o = new JSONObject();
            for (String k : new String[]{"AcceptShifFlag", "FeedbackNotesFlag", "SignRequestedFlag", "FeedbackFileFlag",
                    "IsRestrictShift", "isClientDocUploaded"}) {
                o.put(k, rule.optBoolean(k));
            }
            for (String k : new String[]{"Title", "Message", "RuleID", "DocId", "DocHTTPLocation", "AcknowledgementType"}) {
                o.put(k, rule.optString(k));
            }
            list.put(o);
        }
        return Envelope.ok().put("CltCompliances", Envelope.list(list));
    }

    /**
     * SaveRules: ClientId, ShiftFlag (MYSHIFT/RELEASE), ShiftCtrl, ComplianceDtl (DocumentID, RuleID, FeedbackMsg,
     * MbrSignImg, MbrComplianceImg), ShiftActionType, PhoneType, MbrId → every restricting rule answered as it asks,
     * then the shift accepted (a released one becomes the member's). The refusals of an acceptance apply.
     */
    public static JSONObject saveRules(Request r) throws Exception {
        materialize(r.state);
        String memberId = r.param("MbrId");
        JSONObject member = r.state.member(memberId);
        boolean release = r.param("ShiftFlag").equalsIgnoreCase("RELEASE");
        JSONObject shift = release ? r.state.find("releasedShifts", "ShiftCtrl", r.param("ShiftCtrl"))
                : memberShift(r.state, memberId, r.param("ShiftCtrl"));
        JSONObject refused = member == null ? titled(Envelope.error(-1, "No member with the ID " + memberId + ".", "Compliances"))
                : release ? refuseReleased(r.state, member, shift, r.param("ShiftCtrl"))
                : refuseAccept(r.state, memberId, shift, r.param("ShiftCtrl"));
        if (refused != null) {
            return refused;
        }
        JSONObject client = client(r.state, r.param("ClientId"));
        if (client == null || !client.optString("ClientCode").equalsIgnoreCase(shift.optString("ClientCode"))) {
            return titled(Envelope.error(-1, "Shift " + r.param("ShiftCtrl") + " is not a shift of client " + r.param("ClientId") + ".", "Compliances"));
        }
        JSONArray given = new JSONArray(r.param("ComplianceDtl").trim().isEmpty() ? "[]" : r.param("ComplianceDtl"));
        JSONArray kept = new JSONArray();
        for (JSONObject rule : rules(client, release ? member.optString("QualCode") : shift.optString("QualCode"))) {
            JSONObject answer = null;
            for (int i = 0; i < given.length(); i++) {
                JSONObject g = given.optJSONObject(i);
                if (g != null && g.optString("RuleID").equals(rule.optString("RuleID"))) {
                    answer = g;
                }
            }
            if (!rule.optBoolean("IsRestrictShift") && answer == null) {
                continue;
            }
            String missing = answer == null ? "it is not accepted"
                    : rule.optBoolean("FeedbackNotesFlag") && answer.optString("FeedbackMsg").trim().isEmpty() ? "its feedback is missing"
                    : rule.optBoolean("SignRequestedFlag") && decoded(answer.optString("MbrSignImg")) == 0 ? "your signature is missing"
                    : rule.optBoolean("FeedbackFileFlag") && decoded(answer.optString("MbrComplianceImg")) == 0 ? "its image is missing"
                    : null;
            if (missing != null) {
                return titled(Envelope.error(-1, "The rule \"" + rule.optString("Title") + "\" must be accepted before the shift: "
                        + missing + ".", "Compliances"));
            }
            kept.put(new JSONObject().put("RuleID", rule.optString("RuleID")).put("DocumentID", answer.optString("DocumentID"))
                    .put("FeedbackMsg", answer.optString("FeedbackMsg"))
                    .put("SignatureBytes", decoded(answer.optString("MbrSignImg")))
                    .put("ImageBytes", decoded(answer.optString("MbrComplianceImg"))));
        }
        JSONObject mine = release ? takeReleased(r.state, member, shift) : shift.put("Status", "accepted");
        mine.put("Compliances", kept).put("AnsweredBy", r.param("PhoneType"));
        return titled(Envelope.ok().put("Message", "The rules are accepted and the shift of " + describe(r.state, mine)
                + " is now yours."), "Shift Accepted");
    }

    /** The size of a base64 text's bytes; 0 when empty or not base64. */
    static int decoded(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64.trim()).length;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    // ---- released shifts ----

    /** The released shifts open to this member: not taken, from today on, for one of the member's qualifications. */
    static boolean openTo(JSONObject rel, JSONObject member) {
        return rel.optString("TakenBy").isEmpty() && !date(rel).isBefore(today())
                && set(rel.optString("QualCode")).contains(member.optString("QualCode").toUpperCase());
    }

    /** GetReleasedShiftsUrlWithTimezone: MemberID, timeZone → MbrShiftRel: the open shifts' dates, counts and control numbers. */
    public static JSONObject getReleasedShiftsUrlWithTimezone(Request r) throws Exception {
        materialize(r.state);
        JSONObject member = r.state.member(r.param("MemberID"));
        if (member == null) {
            return titled(Envelope.error(-1, "No member with the ID " + r.param("MemberID") + ".", "Released Shifts"));
        }
        TreeMap<LocalDate, List<String>> days = new TreeMap<>();
        for (JSONObject rel : r.state.objects("releasedShifts")) {
            if (openTo(rel, member)) {
                days.computeIfAbsent(date(rel), k -> new ArrayList<>()).add(rel.getString("ShiftCtrl"));
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<LocalDate, List<String>> e : days.entrySet()) {
            list.put(new JSONObject().put("SAHShiftDate", e.getKey().format(DMY)).put("ShiftCount", e.getValue().size())
                    .put("ShifCrtlNos", String.join(",", e.getValue())));
        }
        return Envelope.ok().put("MbrShiftRel", Envelope.list(list));
    }

    /** GetReleasedShiftsDetailUrl: MbrId, shiftCrtlNos, strTimeZone → MbrShiftRel, those still open; -6 when none is. */
    public static JSONObject getReleasedShiftsDetailUrl(Request r) throws Exception {
        return releasedDetail(r, null);
    }

    /**
     * GetReleasedShiftsDetailFilterUrl: MbrId, StrFilter ([{LocFunId, SAHExpertCode, ShiftType, SAHQualCode}], comma
     * lists, "" = any), shiftCrtlNos, timeZone → as GetReleasedShiftsDetailUrl, only the shifts that pass the filter.
     */
    public static JSONObject getReleasedShiftsDetailFilterUrl(Request r) throws Exception {
        String text = r.param("StrFilter").trim();
        JSONArray arr = new JSONArray(text.isEmpty() ? "[{}]" : text);
        return releasedDetail(r, arr.length() == 0 ? new JSONObject() : arr.getJSONObject(0));
    }

    static JSONObject releasedDetail(Request r, JSONObject filter) throws Exception {
        materialize(r.state);
        JSONObject member = r.state.member(r.param("MbrId"));
        if (member == null) {
            return titled(Envelope.error(-1, "No member with the ID " + r.param("MbrId") + ".", "Released Shifts"));
        }
        JSONArray list = new JSONArray();
        int open = 0;
        for (String ctrl : r.param("shiftCrtlNos").split(",")) {
            JSONObject rel = r.state.find("releasedShifts", "ShiftCtrl", ctrl.trim());
            if (rel == null || !openTo(rel, member)) {
                continue;
            }
            open++;
            JSONObject c = client(r.state, rel.optString("ClientCode"));
            if (filter != null && !(passes(filter, "LocFunId", c.optString("LocFunId"))
                    && passes(filter, "SAHExpertCode", rel.optString("ExpertCode"))
                    && passes(filter, "ShiftType", rel.optString("ShiftType"))
                    && passes(filter, "SAHQualCode", rel.optString("QualCode")))) {
                continue;
            }
            list.put(new JSONObject()
                    .put("SAHShiftCtrl", rel.getString("ShiftCtrl"))
                    .put("LocFuncDesc", c.optString("CLHName") + " - " + rel.optString("DelName"))
                    .put("SAHDelName", rel.optString("DelName"))
                    .put("SubName", c.optString("Suburb"))
                    .put("ExpertDesc", rel.optString("ExpertDesc"))
                    .put("BookingNote", rel.optString("BookingNote"))
                    .put("SMDShiftAssignStTime", rel.optString("StTime"))
                    .put("SMDShiftAssignEnTime", rel.optString("EnTime"))
                    .put("SAHQualCode", rel.optString("QualCode"))
                    .put("ClientCode", c.optString("ClientCode"))
                    .put("MemberAddress", member.optString("HomePlace"))
                    .put("ServiceAddress", c.optString("Address"))
                    .put("SAHShiftDate", date(rel).format(DMY))
                    .put("SAHExpertCode", rel.optString("ExpertCode"))
                    .put("ServiceLocName", c.optString("CLHName"))
                    .put("LocFunId", c.optString("LocFunId"))
                    .put("CLHIsShowShiftTotalValueYN", c.optBoolean("CLHIsShowShiftTotalValueYN"))
                    .put("ShiftType", rel.optString("ShiftType"))
                    .put("SAHCltGaestro", c.optString("IsGastro").isEmpty() ? 0 : 1)
                    .put("SAHClientInfectionDesc", c.optString("InfectionDesc"))
                    .put("SAHInterfaceTransactionId", rel.optBoolean("HighPriority") ? 1 : 0));
        }
        if (open == 0) {
            return released();
        }
        if (list.length() == 0) {
            return titled(Envelope.error(-1, "No released shift matches this filter.", "Released Shifts"));
        }
        return Envelope.ok().put("MbrShiftRel", list.toString());
    }

    /** Whether a value (a comma list) has one of the filter's values for this key; an empty filter value passes all. */
    static boolean passes(JSONObject filter, String key, String value) {
        Set<String> wanted = set(filter.optString(key));
        if (wanted.isEmpty()) {
            return true;
        }
        for (String v : set(value)) {
            if (wanted.contains(v)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Why the member may not take this released shift: gone (-1), taken by another (-6), locked (-4), another
     * qualification, a shift of theirs at the same time, the gastro rule (-2/-3); else null.
     */
    static JSONObject refuseReleased(State st, JSONObject member, JSONObject rel, String ctrl) throws Exception {
        if (rel == null) {
            return titled(Envelope.error(-1, "Shift " + ctrl + " is not a released shift.", "Released Shifts"));
        }
        String memberId = member.getString("MemberId");
        if (rel.optString("TakenBy").equalsIgnoreCase(memberId)) {
            return titled(Envelope.error(-1, "You have already accepted this shift.", "Released Shifts"));
        }
        if (!rel.optString("TakenBy").isEmpty()) {
            return released();
        }
        if (rel.optBoolean("Locked")) {
            return locked();
        }
        if (!set(rel.optString("QualCode")).contains(member.optString("QualCode").toUpperCase())) {
            return titled(Envelope.error(-1, "This shift needs the qualification " + rel.optString("QualCode") + ".", "Released Shifts"));
        }
        for (JSONObject other : st.findAll("shifts", "MemberId", memberId)) {
            if (isBooking(other) && start(other).isBefore(end(rel)) && start(rel).isBefore(end(other))) {
                return titled(Envelope.error(-1, "You already have a shift at this time: " + describe(st, other) + ".", "Released Shifts"));
            }
        }
        return gastro(st, memberId, rel);
    }

    /** The released shift becomes the member's accepted shift; returns it. */
    static JSONObject takeReleased(State st, JSONObject member, JSONObject rel) throws Exception {
        rel.put("TakenBy", member.getString("MemberId"));
        JSONObject s = new JSONObject();
        for (String k : new String[]{"ShiftCtrl", "ClientCode", "DelCode", "DelName", "Date", "StTime", "EnTime", "ShiftType",
                "BreakMins", "ExpertCode", "ExpertDesc"}) {
            s.put(k, rel.opt(k));
        }
        s.put("MemberId", member.getString("MemberId")).put("Status", "accepted").put("QualCode", member.optString("QualCode"))
                .put("Note", "Accepted from the released shifts.").put("MemberNotes", rel.optString("BookingNote"))
                .put("TravelCode", "T" + rel.getString("ShiftCtrl")).put("CheckInStatus", "NO").put("CheckedInTime", "")
                .put("CheckedOutTime", "").put("CheckInLocation", "").put("CheckOutLocation", "").put("Locked", false);
        st.array("shifts").put(s);
        return s;
    }

    /** AcceptReleasedShiftsDetail: path /{memberId}/{shiftCtrl} → the released shift is the member's (or the refusal). */
    public static JSONObject acceptReleasedShiftsDetail(Request r) throws Exception {
        return acceptReleased(r, r.segment(0), r.segment(1));
    }

    /** AcceptReleasedShiftsDetailNew: MbrId, ShiftCtrl, PhoneType → as AcceptReleasedShiftsDetail, with Title and Message. */
    public static JSONObject acceptReleasedShiftsDetailNew(Request r) throws Exception {
        return acceptReleased(r, r.param("MbrId"), r.param("ShiftCtrl"));
    }

    static JSONObject acceptReleased(Request r, String memberId, String ctrl) throws Exception {
        materialize(r.state);
        JSONObject member = r.state.member(memberId);
        if (member == null) {
            return titled(Envelope.error(-1, "No member with the ID " + memberId + ".", "Released Shifts"));
        }
        JSONObject rel = r.state.find("releasedShifts", "ShiftCtrl", ctrl);
        JSONObject refused = refuseReleased(r.state, member, rel, ctrl);
        if (refused != null) {
            return refused;
        }
        JSONObject c = client(r.state, rel.optString("ClientCode"));
        if (rules(c, member.optString("QualCode")).stream().anyMatch(x -> x.optBoolean("IsRestrictShift"))) {
            return titled(Envelope.error(-1, c.optString("CLHName") + " asks you to accept its compliance rules first.", "Released Shifts"));
        }
        JSONObject s = takeReleased(r.state, member, rel).put("AnsweredBy", r.param("PhoneType"));
        return titled(Envelope.ok().put("Message", "The shift of " + describe(r.state, s) + " is now yours."), "Shift Accepted");
    }

    // ---- shift documents ----

    /** GetShiftDocumentsUrl: ASDShiftCtrlNo, MemberId → ShiftDocDetails, the documents of the member's shift ("" = none). */
    public static JSONObject getShiftDocumentsUrl(Request r) throws Exception {
        materialize(r.state);
        String ctrl = r.param("ASDShiftCtrlNo");
        String memberId = r.param("MemberId");
        if (memberShift(r.state, memberId, ctrl) == null) {
            return titled(Envelope.error(-1, "Shift " + ctrl + " is not one of your shifts.", "Shift Documents"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject d : r.state.findAll("shiftDocuments", "ShiftCtrl", ctrl)) {
            if (d.optString("MemberId").equalsIgnoreCase(memberId)) {
                list.put(new JSONObject().put("ASDDocumentName", d.optString("ASDDocumentName"))
                        .put("DocHTTPLocation", d.optString("DocHTTPLocation"))
                        .put("DoCID", d.optString("DoCID"))
                        .put("MbrDocHttpLocation", d.optString("MbrDocHttpLocation")));
            }
        }
        return Envelope.ok().put("ShiftDocDetails", Envelope.list(list));
    }

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    /**
     * PostShiftImageUrl: ASDShiftCtrlNo, Img (a base64 PDF), DoCID ("0" = a new document), MemberId, ASDDocumentName,
     * Flag ("" upload, "D" delete) → the member's copy of the document stored or deleted.
     */
    public static JSONObject postShiftImageUrl(Request r) throws Exception {
        materialize(r.state);
        String ctrl = r.param("ASDShiftCtrlNo");
        String memberId = r.param("MemberId");
        if (memberShift(r.state, memberId, ctrl) == null) {
            return titled(Envelope.error(-1, "Shift " + ctrl + " is not one of your shifts.", "Shift Documents"));
        }
        String docId = r.param("DoCID").trim();
        JSONObject doc = null;
        for (JSONObject d : r.state.findAll("shiftDocuments", "DoCID", docId)) {
            if (d.optString("ShiftCtrl").equals(ctrl) && d.optString("MemberId").equalsIgnoreCase(memberId)) {
                doc = d;
            }
        }
        if (r.param("Flag").equalsIgnoreCase("D")) {
            if (doc == null || doc.optString("MbrDocHttpLocation").isEmpty()) {
                return titled(Envelope.error(-1, "You have no uploaded document " + docId + " on this shift.", "Shift Documents"));
            }
            if (doc.optString("DocHTTPLocation").isEmpty()) {
                JSONArray all = r.state.array("shiftDocuments");
                for (int i = 0; i < all.length(); i++) {
                    if (all.opt(i) == doc) {
                        all.remove(i);
                        break;
                    }
                }
            } else {
                doc.put("MbrDocHttpLocation", "").put("MbrDocPages", 0);
            }
            return Envelope.ok().put("Message", "\"" + doc.optString("ASDDocumentName") + "\" is deleted.");
        }
        if (!docId.equals("0") && doc == null) {
            return titled(Envelope.error(-1, "No document " + docId + " on this shift.", "Shift Documents"));
        }
        byte[] pdf;
        try {
            pdf = Base64.getMimeDecoder().decode(r.param("Img").trim());
        } catch (IllegalArgumentException e) {
            pdf = new byte[0];
        }
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        if (!text.startsWith("%PDF-") || pages == 0) {
            return titled(Envelope.error(-1, "Add at least one image to the document before saving it.", "Shift Documents"));
        }
        if (doc == null) {
            String name = r.param("ASDDocumentName").trim();
            if (name.isEmpty()) {
                return titled(Envelope.error(-1, "The document needs a name.", "Shift Documents"));
            }
            int next = 700;
            for (JSONObject d : r.state.objects("shiftDocuments")) {
                next = Math.max(next, d.optInt("DoCID"));
            }
            doc = new JSONObject().put("DoCID", String.valueOf(next + 1)).put("ShiftCtrl", ctrl).put("MemberId", memberId)
                    .put("ASDDocumentName", name).put("DocHTTPLocation", "");
            r.state.array("shiftDocuments").put(doc);
        }
        doc.put("MbrDocHttpLocation", DOCS + "/shifts/" + ctrl + "/member/" + doc.getString("DoCID") + ".pdf")
                .put("MbrDocPages", pages).put("MbrDocBytes", pdf.length);
        return Envelope.ok().put("Message", "\"" + doc.optString("ASDDocumentName") + "\" is uploaded (" + pages
                + (pages == 1 ? " page)." : " pages)."));
    }

    // ---- check-in and check-out (services.gitAPI) ----

    /** GetRecordShift: MbrId, ShiftCtrlNum → [RecordShiftResponse]: the check-in state of the member's shift. */
    public static JSONObject getRecordShift(Request r) throws Exception {
        materialize(r.state);
        JSONObject s = memberShift(r.state, r.param("MbrId"), r.param("ShiftCtrlNum"));
        JSONObject refused = refuseRecord(s, r.param("ShiftCtrlNum"));
        return refused != null ? refused : record(r.state, s, "");
    }

    /**
     * UpdateRecordShift: RecordShiftDtl = [{MbrId, ShiftCtrlNum, SASShiftStartTime, SASShiftEndTime,
     * SASCheckedInDateTime, SASCheckedOutDateTime ("yyyy-MM-dd HH:mm"), SASCheckInLocationDetails,
     * SASCheckedOutLocationDetails ("lat,lng" or "")}] → a check-in (from 2 hours before the start to the end) or a
     * check-out (after a check-in), made within 1 km of the client's place when a location is sent.
     */
    public static JSONObject updateRecordShift(Request r) throws Exception {
        materialize(r.state);
        String text = r.param("RecordShiftDtl").trim();
        JSONArray arr = new JSONArray(text.isEmpty() ? "[{}]" : text);
        JSONObject d = arr.length() == 0 ? new JSONObject() : arr.getJSONObject(0);
        JSONObject s = memberShift(r.state, d.optString("MbrId"), d.optString("ShiftCtrlNum"));
        JSONObject refused = refuseRecord(s, d.optString("ShiftCtrlNum"));
        if (refused != null) {
            return refused;
        }
        boolean checkIn = !d.optString("SASCheckedInDateTime").isEmpty();
        boolean checkOut = !d.optString("SASCheckedOutDateTime").isEmpty();
        if (!checkIn && !checkOut) {
            return recordError("Send a check-in or a check-out time.");
        }
        LocalDateTime at;
        try {
            at = LocalDateTime.parse(d.optString(checkIn ? "SASCheckedInDateTime" : "SASCheckedOutDateTime"), DEVICE_TIME);
        } catch (Exception e) {
            return recordError("The time " + d.optString(checkIn ? "SASCheckedInDateTime" : "SASCheckedOutDateTime")
                    + " is not a yyyy-MM-dd HH:mm time.");
        }
        String where = d.optString(checkIn ? "SASCheckInLocationDetails" : "SASCheckedOutLocationDetails").trim();
        if (checkIn) {
            if (!s.optString("CheckInStatus", "NO").equals("NO")) {
                return recordError("You have already checked in to this shift.");
            }
            if (at.isBefore(start(s).minusMinutes(CHECK_IN_OPENS_MIN))) {
                return recordError("Check-in opens 2 hours before the shift starts (" + start(s).format(DEVICE_TIME) + ").");
            }
            if (!at.isBefore(end(s))) {
                return recordError("This shift ended at " + end(s).format(DEVICE_TIME) + ".");
            }
            JSONObject far = far(r.state, s, where, "in");
            if (far != null) {
                return far;
            }
            s.put("CheckInStatus", "CI").put("CheckedInTime", at.format(HM)).put("CheckInLocation", where)
                    .put("RecordedStartTime", d.optString("SASShiftStartTime"));
            return record(r.state, s, "You have checked in at " + at.format(HM) + ".");
        }
        if (!s.optString("CheckInStatus").equals("CI")) {
            return recordError(s.optString("CheckInStatus").equals("NO") ? "You have not checked in to this shift."
                    : "You have already checked out of this shift.");
        }
        JSONObject far = far(r.state, s, where, "out");
        if (far != null) {
            return far;
        }
        s.put("CheckInStatus", "CO").put("CheckedOutTime", at.format(HM)).put("CheckOutLocation", where)
                .put("RecordedEndTime", d.optString("SASShiftEndTime"));
        return record(r.state, s, "You have checked out at " + at.format(HM) + ".");
    }

    /** The refusal of a check-in or check-out made more than 1 km from the client's place; null when near or unknown. */
    static JSONObject far(State st, JSONObject s, String where, String inOrOut) throws Exception {
        JSONObject c = client(st, s.optString("ClientCode"));
        MapsService.Place here = where.isEmpty() ? null : MapsService.resolve(st, where);
        MapsService.Place site = c == null ? null : MapsService.resolve(st, c.optString("Address"));
        if (here == null || site == null || MapsService.haversineMetres(here, site) <= CHECK_IN_RADIUS_M) {
            return null;
        }
        return recordError(String.format(java.util.Locale.ROOT, "You are %.1f km from %s. Check %s at the shift's place.",
                MapsService.haversineMetres(here, site) / 1000, c.optString("CLHName"), inOrOut));
    }

    static JSONObject refuseRecord(JSONObject s, String ctrl) throws Exception {
        if (s == null) {
            return recordError("Shift " + ctrl + " is not one of your shifts.");
        }
        if (!isBooking(s)) {
            return recordError("This shift is " + s.optString("Status") + ": only a shift you have accepted can be checked in.");
        }
        return null;
    }

    static JSONObject record(State st, JSONObject s, String message) throws Exception {
        JSONObject c = client(st, s.optString("ClientCode"));
        String status = s.optString("CheckInStatus", "NO");
        return arrayAnswer(new JSONObject()
                .put("Status", "0").put("Message", message).put("AlertDetails", "")
                .put("DeliveryLocation", s.optString("DelName"))
                .put("SAHCltCode", c == null ? s.optString("ClientCode") : c.optString("ClientCode"))
                .put("SAHShiftCtrl", s.getString("ShiftCtrl"))
                .put("SAHShiftDate", date(s).format(MDY))
                .put("ServiceLocation", c == null ? "" : c.optString("CLHName"))
                .put("ShiftCheckedInStatus", status)
                .put("ShiftCheckedInTime", status.equals("NO") ? "NO" : s.optString("CheckedInTime"))
                .put("ShiftCheckedOutTime", s.optString("CheckedOutTime"))
                .put("ShiftStartTime", s.getString("StTime"))
                .put("ShiftEndTime", s.getString("EnTime"))
                .put("ShiftType", s.optString("ShiftType")));
    }

    static JSONObject recordError(String message) throws Exception {
        return arrayAnswer(new JSONObject().put("Status", "-1").put("Message", message)
                .put("AlertDetails", Envelope.alertDetails(message, "Record Shift", "Error")));
    }

    /** The check-in calls answer a JSON array of one object (Retrofit reads element 0): an envelope written as that array. */
    static JSONObject arrayAnswer(JSONObject element) throws Exception {
        final String body = new JSONArray().put(element).toString();
        return new JSONObject(element.toString()) {
            @Override
            public String toString() {
                return body;
            }
        };
    }
}

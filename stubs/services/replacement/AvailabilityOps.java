// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for availability by date and permanent (weekly) availability.
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The members service: availability by date and permanent (weekly) availability. One method per operation, in the
 * order of MembersService.TABLE.
 * <p>
 * "availability": one object per member and day: MemberId, the day as "Dt" (MM/dd/yyyy) or as "dayOffset" (days
 * from today, in the caller's time zone, so the data does not age), AM, PM, NS (0 not available, 1 available,
 * 2 possible, 3 not entered, 4 not offered), SB (standby), DS (double shift), Note, and AMS, PMS, NSS (1 = the
 * member is allocated to that shift, which then cannot be changed). A save writes the day as "Dt".
 * <p>
 * "permanentAvailability": one object per member: MemberId, PerAvlNote and Days, an array of {Day (MON..SUN),
 * ANPU (A available, N not available, P possible, U unknown), ShiftAM, ShiftPM, ShiftNS ("Y"/"N")}.
 */
public final class AvailabilityOps {

    private AvailabilityOps() {
    }

    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final List<String> WEEK = Arrays.asList("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN");
    static final String[] SHIFTS = {"AM", "PM", "NS"};

    /** EnterAvailabilityUrl (ApplicationConstants.ENTER_AVAILABILITY_URL): MemberType, MemberId, SaveMbrDays. */
    public static JSONObject enterAvailabilityUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberId") + ".", "Availability");
        }
        String id = member.optString("MemberId");
        JSONArray days;
        try {
            days = new JSONArray(r.param("SaveMbrDays"));
        } catch (JSONException e) {
            return Envelope.error(-1, "The availability sent could not be read.", "Availability");
        }
        ZoneId zone = ZoneId.systemDefault();
        // checked first, saved after: a refused day saves nothing
        List<LocalDate> dates = new ArrayList<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.optJSONObject(i);
            LocalDate date = day == null ? null : parse(day.optString("Dt"));
            if (date == null) {
                return Envelope.error(-1, "The date of day " + (i + 1) + " is not a date (MM/dd/yyyy).", "Availability");
            }
            for (String s : SHIFTS) {
                int v = day.optInt(s, -1);
                if (v < 0 || v > 4) {
                    return Envelope.error(-1, s + " of " + day.optString("Dt") + " must be 0 to 4.", "Availability");
                }
            }
            JSONObject saved = day(r.state, id, date, zone);
            if (saved != null) {
                for (String s : SHIFTS) {
                    if (saved.optInt(s + "S") == 1 && saved.optInt(s, 3) != day.optInt(s)) {
                        return Envelope.error(-1, "You have been allocated to the " + s + " shift on "
                                + date.format(DT) + ". It cannot be changed.", "Access Denied !!");
                    }
                }
            }
            dates.add(date);
        }
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            JSONObject saved = day(r.state, id, dates.get(i), zone);
            if (saved == null) {
                saved = new JSONObject().put("MemberId", id).put("AMS", 0).put("PMS", 0).put("NSS", 0)
                        .put("AvailType", "C");
                r.state.array("availability").put(saved);
            }
            saved.remove("dayOffset");
            saved.put("Dt", dates.get(i).format(DT));
            for (String s : SHIFTS) {
                saved.put(s, day.getInt(s));
            }
            saved.put("SB", day.optInt("SB") == 1 ? 1 : 0);
            saved.put("DS", day.optInt("DS") == 1 ? 1 : 0);
            saved.put("Note", day.optString("Note").trim());
            saved.put("Saved", AccountOps.now());
        }
        String message = days.length() == 0 ? "There were no changes to save." : "Your availability has been saved.";
        return Envelope.ok().put("Message", message)
                .put("AlertDetails", Envelope.alertDetails(message, "Availability", "Success"));
    }

    /** GetAvailabilityUrlWithTimezone (ApplicationConstants.GET_AVAILABILITY_URL_WITH_TIMEZONE): MemberID, timeZone. */
    public static JSONObject getAvailabilityUrlWithTimezone(Request r) throws Exception {
        ZoneId zone;
        try {
            zone = r.param("timeZone").trim().isEmpty() ? ZoneId.systemDefault() : ZoneId.of(r.param("timeZone").trim());
        } catch (DateTimeException e) {
            return Envelope.error(-1, "Unknown time zone " + r.param("timeZone") + ".", "Availability");
        }
        return memberDays(r.state, r.param("MemberID"), zone);
    }

    /** GetPermanentAvailability (ApplicationConstants.GET_PERMANENT_AVAILABILITY): MemberID → PerAvlString, PerAvlNote. */
    public static JSONObject getPermanentAvailability(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberID"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberID") + ".", "Permanent Availability");
        }
        return permanent(Envelope.ok(), r.state.find("permanentAvailability", "MemberId", member.optString("MemberId")));
    }

    /**
     * SavePermanentAvailability (ApplicationConstants.SAVE_PERMANENT_AVAILABILITY): MemberID, PerMemAval (the week:
     * Day, ANPU, ShiftAM, ShiftPM, ShiftNS), PerAvalNote → Message, PerAvlString, PerAvlNote as saved.
     */
    public static JSONObject savePermanentAvailability(Request r) throws Exception {
        String title = "Permanent Availability";
        JSONObject member = r.state.member(r.param("MemberID"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberID") + ".", title);
        }
        JSONArray week;
        try {
            week = new JSONArray(r.param("PerMemAval"));
        } catch (JSONException e) {
            return Envelope.error(-1, "The availability sent could not be read.", title);
        }
        JSONObject[] byDay = new JSONObject[WEEK.size()];
        for (int i = 0; i < week.length(); i++) {
            JSONObject d = week.optJSONObject(i);
            int index = d == null ? -1 : WEEK.indexOf(d.optString("Day").trim().toUpperCase());
            if (index < 0) {
                return Envelope.error(-1, "Unknown day " + (d == null ? week.opt(i) : d.optString("Day")) + ".", title);
            }
            if (byDay[index] != null) {
                return Envelope.error(-1, d.optString("Day") + " is sent twice.", title);
            }
            String anpu = d.optString("ANPU").trim().toUpperCase();
            if (anpu.length() != 1 || !"ANPU".contains(anpu)) {
                return Envelope.error(-1, "Unknown availability type " + d.optString("ANPU") + " on " + d.optString("Day") + ".", title);
            }
            JSONObject day = new JSONObject().put("Day", WEEK.get(index)).put("ANPU", anpu);
            boolean any = false;
            for (String s : SHIFTS) {
                boolean yes = d.optString("Shift" + s).trim().equalsIgnoreCase("Y");
                day.put("Shift" + s, yes ? "Y" : "N");
                any |= yes;
            }
            if ((anpu.equals("A") || anpu.equals("P")) && !any) {
                return Envelope.error(-1, "Invalid Selection. Please select shift type to add availability on "
                        + WEEK.get(index) + ".", title);
            }
            byDay[index] = day;
        }
        String id = member.optString("MemberId");
        JSONObject saved = r.state.find("permanentAvailability", "MemberId", id);
        if (saved == null) {
            saved = new JSONObject().put("MemberId", id).put("Days", new JSONArray());
            r.state.array("permanentAvailability").put(saved);
        }
        JSONArray days = new JSONArray();
        JSONArray before = saved.optJSONArray("Days");
        for (int i = 0; i < WEEK.size(); i++) {
            JSONObject day = byDay[i] != null ? byDay[i] : dayOf(before, WEEK.get(i));
            if (day != null) {
                days.put(day);
            }
        }
        saved.put("Days", days);
        saved.put("PerAvlNote", r.param("PerAvalNote").trim());
        saved.put("Saved", AccountOps.now());
        return permanent(Envelope.ok().put("Message", "Your permanent availability has been saved."), saved);
    }

    // ---- helpers ----

    /** The member's days from today (in zone) on, by date, as MemberDays. */
    static JSONObject memberDays(State state, String memberId, ZoneId zone) throws JSONException {
        JSONObject member = state.member(memberId);
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + memberId + ".", "Availability");
        }
        LocalDate today = LocalDate.now(zone);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : state.findAll("availability", "MemberId", member.optString("MemberId"))) {
            LocalDate d = date(o, zone);
            if (d != null && !d.isBefore(today)) {
                found.add(o);
            }
        }
        found.sort((a, b) -> date(a, zone).compareTo(date(b, zone)));
        JSONArray list = new JSONArray();
        for (JSONObject o : found) {
            JSONObject day = new JSONObject().put("Dt", date(o, zone).format(DT));
            for (String s : SHIFTS) {
                day.put(s, o.optInt(s, 3));
            }
            day.put("SB", o.optInt("SB")).put("DS", o.optInt("DS"));
            for (String s : SHIFTS) {
                day.put(s + "S", o.optInt(s + "S"));
            }
            list.put(day.put("Note", o.optString("Note")));
        }
        return Envelope.ok().put("MemberDays", Envelope.list(list));
    }

    /** The member's stored day on this date, or null. */
    static JSONObject day(State state, String memberId, LocalDate date, ZoneId zone) {
        for (JSONObject o : state.findAll("availability", "MemberId", memberId)) {
            if (date.equals(date(o, zone))) {
                return o;
            }
        }
        return null;
    }

    /** An availability object's day: its Dt, or today (in zone) plus its dayOffset; null when it has neither. */
    static LocalDate date(JSONObject o, ZoneId zone) {
        if (o.has("Dt")) {
            return parse(o.optString("Dt"));
        }
        return o.has("dayOffset") ? LocalDate.now(zone).plusDays(o.optInt("dayOffset")) : null;
    }

    static LocalDate parse(String dt) {
        try {
            return LocalDate.parse(dt.trim(), DT);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static JSONObject dayOf(JSONArray days, String day) {
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject d = days.optJSONObject(i);
            if (d != null && d.optString("Day").equalsIgnoreCase(day)) {
                return d;
            }
        }
        return null;
    }

    /** Puts PerAvlString (the week in the Pmnt* keys, MON first) and PerAvlNote of saved (null: none) into answer. */
    static JSONObject permanent(JSONObject answer, JSONObject saved) throws JSONException {
        JSONArray list = new JSONArray();
        for (String w : WEEK) {
            JSONObject d = saved == null ? null : dayOf(saved.optJSONArray("Days"), w);
            if (d != null) {
                list.put(new JSONObject().put("PmntAvailDay", w)
                        .put("PmntAvailIsANPU", d.optString("ANPU"))
                        .put("PmntAvailShiftAM", d.optString("ShiftAM"))
                        .put("PmntAvailShiftPM", d.optString("ShiftPM"))
                        .put("PmntAvailShiftNS", d.optString("ShiftNS")));
            }
        }
        return answer.put("PerAvlString", Envelope.list(list))
                .put("PerAvlNote", saved == null ? "" : saved.optString("PerAvlNote"));
    }
}

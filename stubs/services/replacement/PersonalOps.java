// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for contact details and home address, countries/states/suburbs/postcodes, qualifications, expertise.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The members service: contact details and home address, countries/states/suburbs/postcodes, qualifications,
 * expertise. One method per operation, in the order of MembersService.TABLE. Data: "contactDetails" (one entry a
 * member, its addresses by type code, and the member detail's title, preferred name and designation; names, gender
 * and qualification come from "members"), "countries" (with their states, suburbs and post codes),
 * "qualifications", "expertise" (the groups and their children, each with the members who have it).
 */
public final class PersonalOps {

    private PersonalOps() {
    }

    /** The keys of a contact entry that the app reads and saves as they are. */
    private static final String[] CONTACT_KEYS = {"MbrHEMailID", "MbrHHomeNo", "MbrHMobileNo", "MbrHWorkNo",
        "MbrHPrefCallTime", "MbrHPrefPhoneNo", "MbrHEmergencyCHomeNo", "MbrHEmergencyCWorkNo",
        "MbrHEmergencyCMobileNo", "MbrHEmergencyCName", "MbrHEmergencyCRelationship"};

    /**
     * ContactDetailsUrl (ApplicationConstants.CONTACT_DETAILS_URL) /{memberId} → MbrDtl (the member detail: the
     * contact keys and Title, FName, LName, PName, Gnder, Qual, DesName) and MbrAdd (the addresses, names from
     * "countries").
     */
    public static JSONObject contactDetailsUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.segment(0));
        JSONObject contact = r.state.find("contactDetails", "MemberId", r.segment(0));
        if (member == null || contact == null) {
            return Envelope.error(1, "No contact details are held for the member ID " + r.segment(0) + ".", "Contact Details");
        }
        JSONObject detail = new JSONObject();
        for (String key : CONTACT_KEYS) {
            detail.put(key, contact.optString(key));
        }
        detail.put("Title", contact.optString("Title"))
                .put("FName", member.optString("FirstName"))
                .put("LName", member.optString("LastName"))
                .put("PName", contact.optString("PName"))
                .put("Gnder", member.optString("Gender"))
                .put("Qual", member.optString("QualCode"))
                .put("DesName", contact.optString("DesName"));
        JSONArray addresses = new JSONArray();
        JSONArray held = contact.optJSONArray("Addresses");
        for (int i = 0; held != null && i < held.length(); i++) {
            JSONObject a = held.getJSONObject(i);
            JSONObject country = country(r.state, a.optString("AdrDCountryId"));
            JSONObject state = child(country, "States", "StateID", a.optString("AdrDStateId"));
            JSONObject suburb = child(state, "Suburbs", "SubId", a.optString("AdrDSuburbId"));
            addresses.put(new JSONObject()
                    .put("MemID", contact.optString("MemberId"))
                    .put("AddressType", a.optString("AddressType"))
                    .put("AddressTypeCode", a.optString("AddressTypeCode"))
                    .put("Street", a.optString("Street"))
                    .put("AdrDCountryId", a.optString("AdrDCountryId"))
                    .put("CountryName", country == null ? "" : country.optString("CntName"))
                    .put("AdrDStateId", a.optString("AdrDStateId"))
                    .put("StateName", state == null ? "" : state.optString("StateName"))
                    .put("AdrDSuburbId", a.optString("AdrDSuburbId"))
                    .put("Suburb", suburb == null ? "" : suburb.optString("SubName"))
                    .put("PostCode", a.optString("PostCode")));
        }
        return Envelope.ok()
                .put("MbrDtl", new JSONArray().put(detail).toString())
                .put("MbrAdd", Envelope.list(addresses));
    }

    /**
     * SaveContactDetailsUrl (ApplicationConstants.SAVE_CONTACT_DETAILS_URL): MemberId, MemberName, WhatChange,
     * MbrContactdtl and MbrContactAdd (one-element JSON arrays). The address must name a known country, a state of
     * it and a suburb of that state; it replaces the member's address of the same type. The e-mail becomes the
     * member's e-mail.
     */
    public static JSONObject saveContactDetailsUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        JSONObject contact = r.state.find("contactDetails", "MemberId", r.param("MemberId"));
        if (member == null || contact == null) {
            return Envelope.error(1, "No contact details are held for the member ID " + r.param("MemberId") + ".",
                    "Contact Details");
        }
        JSONObject detail = new JSONArray(r.param("MbrContactdtl")).getJSONObject(0);
        JSONObject address = new JSONArray(r.param("MbrContactAdd")).getJSONObject(0);
        String email = detail.optString("MbrHEMailID").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            return Envelope.error(1, "Please enter a valid e-mail address.", "Contact Details");
        }
        if (address.optString("Street").trim().isEmpty() || address.optString("PostCode").trim().isEmpty()) {
            return Envelope.error(1, "Home Address can't be left blank.", "Contact Details");
        }
        JSONObject country = country(r.state, address.optString("AdrDCountryId"));
        JSONObject state = child(country, "States", "StateID", address.optString("AdrDStateId"));
        JSONObject suburb = child(state, "Suburbs", "SubId", address.optString("AdrDSuburbId"));
        if (country == null || state == null || suburb == null) {
            return Envelope.error(1, "Please select the country, state and suburb of your address.", "Contact Details");
        }
        String typeCode = address.optString("AddressTypeCode");
        if (typeCode.isEmpty() || typeCode.equals("-1")) {
            return Envelope.error(1, "Please select the address type.", "Contact Details");
        }
        for (String key : CONTACT_KEYS) {
            contact.put(key, detail.optString(key));
        }
        JSONObject stored = new JSONObject()
                .put("AddressType", address.optString("AddressType"))
                .put("AddressTypeCode", typeCode)
                .put("Street", address.optString("Street"))
                .put("AdrDCountryId", country.optString("CntId"))
                .put("AdrDStateId", state.optString("StateID"))
                .put("AdrDSuburbId", suburb.optString("SubId"))
                .put("PostCode", address.optString("PostCode"));
        JSONArray held = contact.optJSONArray("Addresses");
        if (held == null) {
            held = new JSONArray();
            contact.put("Addresses", held);
        }
        int at = held.length();
        for (int i = 0; i < held.length(); i++) {
            if (held.getJSONObject(i).optString("AddressTypeCode").equals(typeCode)) {
                at = i;
            }
        }
        held.put(at, stored);
        contact.put("LastChange", r.param("WhatChange"));
        member.put("Email", email);
        return Envelope.ok().put("Message", "Your changes has been saved successfully.");
    }

    /** CountriesUrl (ApplicationConstants.COUNTRIES_URL) → MbrDtl: CntId, CntName. */
    public static JSONObject countriesUrl(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject c : r.state.objects("countries")) {
            list.put(new JSONObject().put("CntId", c.optString("CntId")).put("CntName", c.optString("CntName")));
        }
        return Envelope.ok().put("MbrDtl", Envelope.list(list));
    }

    /** StatesUrl (ApplicationConstants.STATES_URL) /{countryId}/{memberId} → MbrDtl: StateID, StateName. */
    public static JSONObject statesUrl(Request r) throws Exception {
        JSONObject country = country(r.state, r.segment(0));
        JSONArray list = new JSONArray();
        for (JSONObject s : children(country, "States")) {
            list.put(new JSONObject().put("StateID", s.optString("StateID")).put("StateName", s.optString("StateName")));
        }
        if (list.length() == 0) {
            return Envelope.error(1, "No states are listed for this country.", "Home Address");
        }
        return Envelope.ok().put("MbrDtl", list.toString());
    }

    /** SuburbsUrl (ApplicationConstants.SUBURBS_URL) /{stateId}/{memberId} → MbrDtl: SubId, SubName. */
    public static JSONObject suburbsUrl(Request r) throws Exception {
        JSONObject state = stateById(r.state, r.segment(0));
        JSONArray list = new JSONArray();
        for (JSONObject s : children(state, "Suburbs")) {
            list.put(new JSONObject().put("SubId", s.optString("SubId")).put("SubName", s.optString("SubName")));
        }
        if (list.length() == 0) {
            return Envelope.error(1, "No suburbs are listed for this state.", "Home Address");
        }
        return Envelope.ok().put("MbrDtl", list.toString());
    }

    /** PostcodeUrl (ApplicationConstants.POSTCODE_URL) /{suburbId}/{memberId} → MbrDtl: PostCode. */
    public static JSONObject postcodeUrl(Request r) throws Exception {
        JSONObject suburb = suburbById(r.state, r.segment(0));
        if (suburb == null) {
            return Envelope.error(1, "No post code is listed for this suburb.", "Home Address");
        }
        return Envelope.ok().put("MbrDtl", new JSONArray().put(new JSONObject().put("PostCode", suburb.optString("PostCode")))
                .toString());
    }

    /** Qualification (ApplicationConstants.QUALIFICATION): MbrId → ResistrationDetails. */
    public static JSONObject qualification(Request r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject q : r.state.findAll("qualifications", "MemberId", r.param("MbrId"))) {
            list.put(new JSONObject()
                    .put("QualID", q.optString("QualID"))
                    .put("RegistrationNo", q.optString("RegistrationNo"))
                    .put("DateOfExpiry", q.optString("DateOfExpiry"))
                    .put("PayLevel", q.optString("PayLevel"))
                    .put("DateOfReg", q.optString("DateOfReg")));
        }
        if (list.length() == 0) {
            return Envelope.error(1, "No qualifications are held for you.", "Qualification");
        }
        return Envelope.ok().put("ResistrationDetails", list.toString());
    }

    /**
     * GetExpertise (ApplicationConstants.GET_EXPERTISE) /{memberId} → Expertise: the groups, each as ",{...}"
     * (the app drops the first character and wraps the rest in brackets): ParentId, ParentName, IsExp (whether the
     * member has a childless group), SubExperises: ChildId, ChildName, IsSubExp (whether the member has it).
     */
    public static JSONObject getExpertise(Request r) throws Exception {
        String id = r.segment(0);
        if (r.state.member(id) == null) {
            return Envelope.error(1, "Invalid member ID " + id + ".", "Expertise");
        }
        StringBuilder groups = new StringBuilder();
        for (JSONObject g : r.state.objects("expertise")) {
            JSONArray subs = new JSONArray();
            for (JSONObject c : children(g, "SubExperises")) {
                subs.put(new JSONObject().put("ChildId", c.optString("ChildId")).put("ChildName", c.optString("ChildName"))
                        .put("IsSubExp", has(c, id) ? 1 : 0));
            }
            groups.append(',').append(new JSONObject()
                    .put("ParentId", g.optString("ParentId"))
                    .put("ParentName", g.optString("ParentName"))
                    .put("IsExp", has(g, id) ? 1 : 0)
                    .put("SubExperises", subs.toString()));
        }
        return Envelope.ok().put("Expertise", groups.toString());
    }

    /**
     * SaveExpertise (ApplicationConstants.SAVE_EXPERTISE): ExptDMId, Expertise = [{IsDeleted 0|1, ExptDCode,
     * ExptDSubCode (0 for a childless group)}]. Entries that change what the member has are refused unless the
     * company lets members change their expertise (IsBlockExpertiseYN, as the app reads it).
     */
    public static JSONObject saveExpertise(Request r) throws Exception {
        String id = r.param("ExptDMId");
        if (r.state.member(id) == null) {
            return Envelope.error(1, "Invalid member ID " + id + ".", "Expertise");
        }
        JSONArray entries = r.param("Expertise").trim().isEmpty() ? new JSONArray() : new JSONArray(r.param("Expertise"));
        List<JSONObject> targets = new ArrayList<>();
        List<Boolean> wanted = new ArrayList<>();
        boolean changes = false;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            JSONObject group = r.state.find("expertise", "ParentId", e.optString("ExptDCode"));
            String sub = e.optString("ExptDSubCode");
            JSONObject target = sub.isEmpty() || sub.equals("0") ? group : child(group, "SubExperises", "ChildId", sub);
            if (target == null) {
                return Envelope.error(1, "Unknown expertise " + e.optString("ExptDCode") + "/" + sub + ".", "Expertise");
            }
            boolean keep = e.optInt("IsDeleted", 1) == 0;
            changes |= keep != has(target, id);
            targets.add(target);
            wanted.add(keep);
        }
        JSONObject company = r.state.company();
        if (changes && (company == null || !company.optBoolean("IsBlockExpertiseYN"))) {
            return Envelope.error(1, "Your agency does not allow changes to your expertise in the app. Please contact us.",
                    "Expertise");
        }
        for (int i = 0; i < targets.size(); i++) {
            JSONArray members = targets.get(i).optJSONArray("Members");
            if (members == null) {
                members = new JSONArray();
                targets.get(i).put("Members", members);
            }
            for (int j = members.length() - 1; j >= 0; j--) {
                if (members.optString(j).equalsIgnoreCase(id)) {
                    members.remove(j);
                }
            }
            if (wanted.get(i)) {
                members.put(id.toUpperCase());
            }
        }
        return Envelope.ok().put("Message", "Your expertise has been saved.");
    }

    // ---- the countries' tree ----

    static JSONObject country(State state, String id) {
        return state.find("countries", "CntId", id);
    }

    static JSONObject stateById(State state, String id) {
        for (JSONObject c : state.objects("countries")) {
            JSONObject s = child(c, "States", "StateID", id);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    static JSONObject suburbById(State state, String id) {
        for (JSONObject c : state.objects("countries")) {
            for (JSONObject s : children(c, "States")) {
                JSONObject sub = child(s, "Suburbs", "SubId", id);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    static List<JSONObject> children(JSONObject parent, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = parent == null ? null : parent.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i) != null) {
                list.add(a.optJSONObject(i));
            }
        }
        return list;
    }

    static JSONObject child(JSONObject parent, String key, String field, String value) {
        for (JSONObject o : children(parent, key)) {
            if (o.optString(field).equalsIgnoreCase(value.trim())) {
                return o;
            }
        }
        return null;
    }

    private static boolean has(JSONObject item, String memberId) {
        JSONArray members = item.optJSONArray("Members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.optString(i).equalsIgnoreCase(memberId)) {
                return true;
            }
        }
        return false;
    }
}

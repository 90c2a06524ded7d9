// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for bank accounts, bank look-ups, payslips and pay rates.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The members service: bank accounts, bank look-ups, payslips and pay rates. One method per operation, in the
 * order of MembersService.TABLE. Data: "banks" (the members' accounts: BankDStatus A active, I removed, P pending
 * verification), "bankNames" (the banks and their branches by BSB; states and suburbs are ids of "countries"),
 * "payslips" (with their bank transfers), "payRates" (rate tables: rates by qualification and pay level, and
 * allowances); the member's qualifications and pay levels are those of "qualifications".
 */
public final class PayrollOps {

    private PayrollOps() {
    }

    /** Where the payslip files are served from (the app opens HttpPath/FilePath/FileName in a browser). */
    static final String HTTP_PATH = "https://payroll.noh.example";

    /**
     * GetBankDetails (ApplicationConstants.GET_BANK_DETAILS) /{memberId} → BankDetail: the member's active
     * accounts: Account, BankDActNo, BankName, State, BSB, BankDStatus, Credit, SubName.
     */
    public static JSONObject getBankDetails(Request r) throws Exception {
        if (r.state.member(r.segment(0)) == null) {
            return Envelope.error(1, "Invalid member ID " + r.segment(0) + ".", "My Banks");
        }
        JSONArray list = new JSONArray();
        for (JSONObject b : activeBanks(r.state, r.segment(0))) {
            JSONObject bank = r.state.find("bankNames", "BankSrchName", b.optString("BankSrchName"));
            JSONObject branch = bank == null ? null : PersonalOps.child(bank, "Branches", "BankBSB", b.optString("BSB"));
            String stateId = branch != null ? branch.optString("BankState") : b.optString("BankState");
            String suburbId = branch != null ? branch.optString("BankSuburb") : b.optString("BankSuburb");
            JSONObject state = PersonalOps.stateById(r.state, stateId);
            JSONObject suburb = PersonalOps.suburbById(r.state, suburbId);
            list.put(new JSONObject()
                    .put("Account", b.optString("Account"))
                    .put("BankDActNo", b.optString("BankDActNo"))
                    .put("BankName", bank != null ? bank.optString("BankName") : b.optString("BankName"))
                    .put("State", state == null ? "" : state.optString("StateName"))
                    .put("BSB", b.optString("BSB"))
                    .put("BankDStatus", "Active")
                    .put("Credit", b.optString("Credit"))
                    .put("SubName", suburb == null ? "" : suburb.optString("SubName")));
        }
        return Envelope.ok().put("BankDetail", Envelope.list(list));
    }

    /** GetBankName (ApplicationConstants.GET_BANK_NAME): MemberId → CountryID, BankDetail: BankName, BankSrchName. */
    public static JSONObject getBankName(Request r) throws Exception {
        JSONArray list = new JSONArray();
        String country = "";
        for (JSONObject b : r.state.objects("bankNames")) {
            list.put(new JSONObject().put("BankName", b.optString("BankName")).put("BankSrchName", b.optString("BankSrchName")));
            country = b.optString("CountryID");
        }
        return Envelope.ok().put("CountryID", country).put("BankDetail", Envelope.list(list));
    }

    /**
     * GetBankBsb (ApplicationConstants.GET_BANK_BSB) /{BankSrchName} → BankDetail: the bank's branches: BankBSB,
     * BankName, BankState, StateName, BankSuburb, SubName.
     */
    public static JSONObject getBankBsb(Request r) throws Exception {
        JSONObject bank = r.state.find("bankNames", "BankSrchName", r.segment(0));
        if (bank == null) {
            return Envelope.error(1, "No branches are listed for this bank.", "My Banks");
        }
        JSONArray list = new JSONArray();
        for (JSONObject br : PersonalOps.children(bank, "Branches")) {
            JSONObject state = PersonalOps.stateById(r.state, br.optString("BankState"));
            JSONObject suburb = PersonalOps.suburbById(r.state, br.optString("BankSuburb"));
            list.put(new JSONObject()
                    .put("BankBSB", br.optString("BankBSB"))
                    .put("BankName", bank.optString("BankName"))
                    .put("BankState", br.optString("BankState"))
                    .put("StateName", state == null ? "" : state.optString("StateName"))
                    .put("BankSuburb", br.optString("BankSuburb"))
                    .put("SubName", suburb == null ? "" : suburb.optString("SubName")));
        }
        return Envelope.ok().put("BankDetail", list.toString());
    }

    /**
     * AddBank (ApplicationConstants.ADD_BANK): MbrId, MbrBankDtl = [{BSBNo, BankName, BankState, BankSuburb,
     * BankSrchName, BankFlg E (listed) | N (not listed), BankAccName, BankAccNum, BankCountry, MbrPerAmt}],
     * MbrBankStatus = the member's other accounts with their new credit ([{MbrID, BankBSB, BankDActNo, BankStatus,
     * MbrPerAmt}]) or "". An account the member already holds (same BSB and number, even removed) answers -2. A
     * listed branch is added at once and the credit split must sum to 100; a bank not listed waits for
     * verification (BankDStatus P).
     */
    public static JSONObject addBank(Request r) throws Exception {
        String id = r.param("MbrId");
        if (r.state.member(id) == null) {
            return Envelope.error(1, "Invalid member ID " + id + ".", "My Banks");
        }
        JSONObject d = new JSONArray(r.param("MbrBankDtl")).getJSONObject(0);
        String bsb = d.optString("BSBNo").trim();
        String number = d.optString("BankAccNum").trim();
        if (number.isEmpty() || d.optString("BankAccName").trim().isEmpty()) {
            return Envelope.error(1, "Please enter the account name and number.", "Invalid Bank Entry");
        }
        for (JSONObject b : r.state.findAll("banks", "MemberId", id)) {
            if (b.optString("BSB").equals(bsb) && b.optString("BankDActNo").equals(number)) {
                return Envelope.error(-2, "This Bank is already associated with you. Please contact us to reactivate it.",
                        "Invalid Bank Entry");
            }
        }
        JSONObject added = new JSONObject().put("MemberId", id.toUpperCase()).put("Account", d.optString("BankAccName"))
                .put("BankDActNo", number).put("BSB", bsb).put("Credit", String.valueOf(d.optInt("MbrPerAmt")));
        if (d.optString("BankFlg").equalsIgnoreCase("N")) {
            if (!bsb.matches("\\d{6}")) {
                return Envelope.error(1, "BSB number should be equal to 6 digit.", "Invalid Bank Entry");
            }
            if (PersonalOps.stateById(r.state, d.optString("BankState")) == null
                    || PersonalOps.suburbById(r.state, d.optString("BankSuburb")) == null) {
                return Envelope.error(1, "Please select the state and suburb of your bank branch.", "Invalid Bank Entry");
            }
            added.put("BankName", d.optString("BankName")).put("BankSrchName", "").put("BankState", d.optString("BankState"))
                    .put("BankSuburb", d.optString("BankSuburb")).put("BankDStatus", "P");
            r.state.array("banks").put(added);
            return Envelope.ok().put("Message", "Your bank is pending verification.");
        }
        JSONObject bank = r.state.find("bankNames", "BankSrchName", d.optString("BankSrchName"));
        if (bank == null) {
            bank = r.state.find("bankNames", "BankName", d.optString("BankName"));
        }
        if (bank == null || PersonalOps.child(bank, "Branches", "BankBSB", bsb) == null) {
            return Envelope.error(1, "The BSB " + bsb + " is not a branch of " + d.optString("BankName") + ".", "Invalid Bank Entry");
        }
        List<JSONObject> active = activeBanks(r.state, id);
        if (active.size() >= 2) {
            return Envelope.error(1, "You already have 2 bank accounts. Please contact Agency Staff to add another.",
                    "Invalid Bank Entry");
        }
        Map<JSONObject, String> credits = credits(r.state, id, r.param("MbrBankStatus"));
        if (credits == null) {
            return Envelope.error(1, "The bank accounts sent are not yours.", "Invalid Bank Entry");
        }
        int sum = d.optInt("MbrPerAmt");
        for (JSONObject b : active) {
            sum += credits.containsKey(b) ? parse(credits.get(b)) : parse(b.optString("Credit"));
        }
        if (sum != 100) {
            return Envelope.error(1, "Credit sum should be equal to 100.", "Invalid Bank Entry");
        }
        for (Map.Entry<JSONObject, String> e : credits.entrySet()) {
            e.getKey().put("Credit", e.getValue());
        }
        added.put("BankSrchName", bank.optString("BankSrchName")).put("BankDStatus", "A");
        r.state.array("banks").put(added);
        return Envelope.ok().put("Message", "Your bank has been added.");
    }

    /**
     * DeleteBank (ApplicationConstants.DELETE_BANK), also the change of the credit split: MbrId, MbrBankStatus =
     * [{MbrID, BankBSB, BankDActNo, BankStatus A|I, MbrPerAmt}] for the member's accounts; the active ones must sum
     * to 100 and one must stay.
     */
    public static JSONObject deleteBank(Request r) throws Exception {
        String id = r.param("MbrId");
        if (r.state.member(id) == null) {
            return Envelope.error(1, "Invalid member ID " + id + ".", "My Banks");
        }
        JSONArray entries = new JSONArray(r.param("MbrBankStatus"));
        List<JSONObject> banks = new ArrayList<>();
        int sum = 0;
        int staying = 0;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            JSONObject bank = held(r.state, id, e.optString("BankBSB"), e.optString("BankDActNo"));
            if (bank == null) {
                return Envelope.error(1, "The bank account " + e.optString("BankDActNo") + " is not yours.", "My Banks");
            }
            banks.add(bank);
            if (e.optString("BankStatus").equalsIgnoreCase("A")) {
                sum += parse(e.optString("MbrPerAmt"));
                staying++;
            }
        }
        if (staying == 0) {
            return Envelope.error(1, "At least one bank account must stay active.", "My Banks");
        }
        if (sum != 100) {
            return Envelope.error(1, "Credit sum should be equal to 100.", "My Banks");
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            banks.get(i).put("BankDStatus", e.optString("BankStatus").toUpperCase()).put("Credit", e.optString("MbrPerAmt"));
        }
        return Envelope.ok().put("Message", "Your banks have been updated.");
    }

    /**
     * GetPayslips (ApplicationConstants.GET_PAYSLIPS): Memberid, Month, Year. Without a month: the latest payslip
     * (Recent..., TransferDate, RecentBankDetails), AppInstruction, HttpPath and every month's payslips
     * (MbrPaySlips) with their transfers (AllBankDetails); with a month: that month's payslips and transfers.
     */
    public static JSONObject getPayslips(Request r) throws Exception {
        String id = r.param("Memberid");
        if (r.state.member(id) == null) {
            return Envelope.error(1, "Invalid member ID " + id + ".", "Payslips");
        }
        List<JSONObject> slips = r.state.findAll("payslips", "MemberId", id);
        slips.sort((a, b) -> sortKey(b).compareTo(sortKey(a)));
        boolean search = !r.param("Month").trim().isEmpty();
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject s : slips) {
            if (!search || (parse(month(s)) == parse(r.param("Month")) && year(s).equals(r.param("Year").trim()))) {
                shown.add(s);
            }
        }
        Map<String, List<JSONObject>> months = new LinkedHashMap<>();
        for (JSONObject s : shown) {
            months.computeIfAbsent(year(s) + "/" + month(s), k -> new ArrayList<>()).add(s);
        }
        JSONArray monthList = new JSONArray();
        JSONArray transfers = new JSONArray();
        for (List<JSONObject> inMonth : months.values()) {
            JSONArray files = new JSONArray();
            for (JSONObject s : inMonth) {
                files.put(new JSONObject().put("FileName", s.optString("FileName"))
                        .put("PaySlipNumber", s.optString("PaySlipNumber")).put("PaySlipAmount", s.optString("PaySlipAmount"))
                        .put("PeriodEnding", s.optString("PeriodEnding")).put("TransferDate", s.optString("TransferDate")));
                for (JSONObject t : PersonalOps.children(s, "Banks")) {
                    transfers.put(new JSONObject(t.toString()).put("PFPDDPaySlipNumber", s.optString("PaySlipNumber")));
                }
            }
            JSONObject first = inMonth.get(0);
            monthList.put(new JSONObject()
                    .put("MonthName", new DateFormatSymbols(Locale.ENGLISH).getMonths()[parse(month(first)) - 1] + " " + year(first))
                    .put("FilePath", first.optString("FilePath"))
                    .put("FileNames", files.toString()));
        }
        JSONObject answer = Envelope.ok().put("HttpPath", HTTP_PATH).put("MbrPaySlips", Envelope.list(monthList))
                .put("AllBankDetails", Envelope.list(transfers));
        if (!search) {
            JSONObject recent = slips.isEmpty() ? new JSONObject() : slips.get(0);
            JSONArray recentBanks = new JSONArray();
            for (JSONObject t : PersonalOps.children(recent, "Banks")) {
                recentBanks.put(t);
            }
            answer.put("AppInstruction", slips.isEmpty() ? "" : "Tap Download to open a payslip, or Email to have it sent to you.")
                    .put("RecentFileName", recent.optString("FileName"))
                    .put("RecentFilePath", recent.optString("FilePath"))
                    .put("RecentPaySlipNumber", recent.optString("PaySlipNumber"))
                    .put("RecentPaySlipAmount", recent.optString("PaySlipAmount"))
                    .put("RecentPeriodEnding", recent.optString("PeriodEnding"))
                    .put("TransferDate", recent.optString("TransferDate"))
                    .put("RecentBankDetails", Envelope.list(recentBanks));
        }
        return answer;
    }

    /** EmailPayslips (ApplicationConstants.EMAIL_PAYSLIPS): Memberid, PaySlipNo; the mail goes to the "outbox". */
    public static JSONObject emailPayslips(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("Memberid"));
        JSONObject slip = null;
        for (JSONObject s : r.state.findAll("payslips", "PaySlipNumber", r.param("PaySlipNo"))) {
            if (member != null && s.optString("MemberId").equalsIgnoreCase(member.optString("MemberId"))) {
                slip = s;
            }
        }
        if (slip == null) {
            return Envelope.error(1, "No payslip " + r.param("PaySlipNo") + " is held for you.", "Payslips");
        }
        AccountOps.mail(r.state, member, "PaySlip", "Payslip " + slip.optString("PaySlipNumber") + " for the period ending "
                + slip.optString("PeriodEnding"));
        return Envelope.ok().put("Message", "Your PaySlip has been sent to your registered e-mail address.");
    }

    /**
     * GetPayrates (ApplicationConstants.GET_PAYRATES): Memberid, and then RateTableID, QualCode, PayLevelID,
     * AllowanceCode, Flag. No flag: the member's qualifications (QualDetails: QualDCode, QualDPayLevel, GrdName) and
     * the rate tables with rates for one of them (TableDetails: RTid, RTInternalName). Flag 2: the table's rates for
     * the qualification and pay level; 3: its allowances (ALWId, Allowance); 4: an allowance's rates. Rates come as
     * ShiftPeriod and TableDetails: Day, AM, PM, NS ("" when none).
     */
    public static JSONObject getPayrates(Request r) throws Exception {
        String id = r.param("Memberid");
        if (r.state.member(id) == null) {
            return Envelope.error(1, "Invalid member ID " + id + ".", "Rates");
        }
        List<JSONObject> quals = r.state.findAll("qualifications", "MemberId", id);
        String flag = r.param("Flag").trim();
        if (flag.isEmpty() || flag.equals("1")) {
            JSONArray qualList = new JSONArray();
            JSONArray tables = new JSONArray();
            for (JSONObject q : quals) {
                qualList.put(new JSONObject().put("QualDCode", q.optString("QualID"))
                        .put("QualDPayLevel", q.optString("PayLevelID")).put("GrdName", q.optString("PayLevel")));
            }
            for (JSONObject t : r.state.objects("payRates")) {
                boolean matched = false;
                for (JSONObject q : quals) {
                    matched |= rates(t, q.optString("QualID"), q.optString("PayLevelID")) != null;
                }
                if (matched) {
                    tables.put(new JSONObject().put("RTid", t.optString("RTid")).put("RTInternalName", t.optString("RTInternalName")));
                }
            }
            if (qualList.length() == 0) {
                return Envelope.error(1, "No qualifications are held for you.", "Rates");
            }
            return Envelope.ok().put("QualDetails", qualList.toString()).put("TableDetails", Envelope.list(tables));
        }
        JSONObject table = r.state.find("payRates", "RTid", r.param("RateTableID"));
        if (table == null) {
            return Envelope.error(1, "Unknown rate table " + r.param("RateTableID") + ".", "Rates");
        }
        boolean holds = false;
        for (JSONObject q : quals) {
            holds |= q.optString("QualID").equalsIgnoreCase(r.param("QualCode"))
                    && q.optString("PayLevelID").equalsIgnoreCase(r.param("PayLevelID"));
        }
        if (!holds) {
            return Envelope.error(1, "You do not hold the qualification " + r.param("QualCode") + " at this pay level.", "Rates");
        }
        if (flag.equals("3")) {
            JSONArray list = new JSONArray();
            for (JSONObject a : PersonalOps.children(table, "Allowances")) {
                list.put(new JSONObject().put("ALWId", a.optString("ALWId")).put("Allowance", a.optString("Allowance")));
            }
            return Envelope.ok().put("TableDetails", Envelope.list(list));
        }
        JSONObject rates = flag.equals("4")
                ? PersonalOps.child(table, "Allowances", "ALWId", r.param("AllowanceCode"))
                : rates(table, r.param("QualCode"), r.param("PayLevelID"));
        JSONArray days = new JSONArray();
        for (JSONObject d : PersonalOps.children(rates, "Days")) {
            days.put(d);
        }
        return Envelope.ok().put("ShiftPeriod", rates == null ? "" : rates.optString("ShiftPeriod"))
                .put("TableDetails", Envelope.list(days));
    }

    // ---- helpers ----

    private static List<JSONObject> activeBanks(State state, String memberId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : state.findAll("banks", "MemberId", memberId)) {
            if (b.optString("BankDStatus").equalsIgnoreCase("A")) {
                list.add(b);
            }
        }
        return list;
    }

    private static JSONObject held(State state, String memberId, String bsb, String number) {
        for (JSONObject b : state.findAll("banks", "MemberId", memberId)) {
            if (b.optString("BSB").equals(bsb.trim()) && b.optString("BankDActNo").equals(number.trim())) {
                return b;
            }
        }
        return null;
    }

    /** The accounts named in a MbrBankStatus list with their credit; null when one is not the member's. */
    private static Map<JSONObject, String> credits(State state, String memberId, String list) throws Exception {
        Map<JSONObject, String> credits = new LinkedHashMap<>();
        JSONArray entries = list.trim().isEmpty() ? new JSONArray() : new JSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            JSONObject bank = held(state, memberId, e.optString("BankBSB"), e.optString("BankDActNo"));
            if (bank == null) {
                return null;
            }
            credits.put(bank, e.optString("MbrPerAmt"));
        }
        return credits;
    }

    private static JSONObject rates(JSONObject table, String qual, String payLevel) {
        for (JSONObject r : PersonalOps.children(table, "Rates")) {
            if (r.optString("QualCode").equalsIgnoreCase(qual) && r.optString("PayLevelID").equalsIgnoreCase(payLevel)) {
                return r;
            }
        }
        return null;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** dd/MM/yyyy period endings. */
    private static String month(JSONObject slip) {
        return slip.optString("PeriodEnding").substring(3, 5);
    }

    private static String year(JSONObject slip) {
        return slip.optString("PeriodEnding").substring(6);
    }

    private static String sortKey(JSONObject slip) {
        String d = slip.optString("PeriodEnding");
        return d.substring(6) + d.substring(3, 5) + d.substring(0, 2);
    }
}

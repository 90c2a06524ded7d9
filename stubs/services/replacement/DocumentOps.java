// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for the member's documents and their titles, policies and their signing.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

/**
 * The members service: the member's documents and their titles, policies and their signing. One method per
 * operation, in the order of MembersService.TABLE.
 * <p>
 * "documentTitles": document types (DocParentId "") and their documents (DocParentId = the type's DocId), each
 * document with the flags DocStartDateYN, DocExpiryDateYN, DocReferenceNoYN, DocSnapYN (what it requires) and
 * DocIsVerificationReq. "memberDocuments": a member's document (one per member and DocDDocId; sending it again
 * replaces it): DocDCtrl, MemberId, DocDDocId, DocDTitle (type), DocDescription, DocDStartDate, DocDExpiryDate
 * (MM/dd/yyyy), DocDReferenceNo, DocHTTPLocation ("" when no file), ImgSnap (the PDF sent, base64).
 * "policies": PolicyId, PolicyName, PolicyHTTPLocation, and Members: memberId → {PolicyDIsSigned (AGREE, DISAGREE;
 * NA when the member has none), PolicyAcceptedLocation, PolicySignature, SignedOn}.
 */
public final class DocumentOps {

    private DocumentOps() {
    }

    /** Where the files of members' documents are kept. */
    static final String DOCUMENT_HOST = "https://docs.noh.example/members/";

    /** GetMemberDocuments (ApplicationConstants.GET_MEMBER_DOCUMENTS): MemberId → ViewDocumentDetails. */
    public static JSONObject getMemberDocuments(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberId") + ".", "My Documents");
        }
        JSONArray list = new JSONArray();
        for (JSONObject d : r.state.findAll("memberDocuments", "MemberId", member.optString("MemberId"))) {
            list.put(new JSONObject()
                    .put("DocDescription", d.optString("DocDescription"))
                    .put("DocDTitle", d.optString("DocDTitle"))
                    .put("DocDStartDate", d.optString("DocDStartDate"))
                    .put("DocDExpiryDate", d.optString("DocDExpiryDate"))
                    .put("DocDReferenceNo", d.optString("DocDReferenceNo"))
                    .put("DocHTTPLocation", d.optString("DocHTTPLocation")));
        }
        return Envelope.ok().put("ViewDocumentDetails", Envelope.list(list));
    }

    /**
     * GetMemberDocumentsTitle (ApplicationConstants.GET_MEMBER_DOCUMENTS_TITLE): DocFlag P (the types) or C (the
     * documents of type DocParentId), MemberId → ViewDocumentType; for C with the flags, and DocDCtrl: the control
     * number of the member's document of that kind ("" when the member has none).
     */
    public static JSONObject getMemberDocumentsTitle(Request r) throws Exception {
        String title = "Add Document";
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberId") + ".", title);
        }
        String flag = r.param("DocFlag").trim().toUpperCase();
        if (!flag.equals("P") && !flag.equals("C")) {
            return Envelope.error(-1, "Unknown document flag " + r.param("DocFlag") + ".", title);
        }
        String parent = flag.equals("P") ? "" : r.param("DocParentId").trim();
        if (flag.equals("C") && (parent.isEmpty() || r.state.find("documentTitles", "DocId", parent) == null)) {
            return Envelope.error(-1, "Unknown document type " + r.param("DocParentId") + ".", title);
        }
        JSONArray list = new JSONArray();
        for (JSONObject t : r.state.objects("documentTitles")) {
            if (!t.optString("DocParentId").trim().equalsIgnoreCase(parent)) {
                continue;
            }
            JSONObject item = new JSONObject().put("DocId", t.optString("DocId")).put("DocDescription", t.optString("DocDescription"));
            if (flag.equals("C")) {
                JSONObject mine = memberDocument(r.state, member.optString("MemberId"), t.optString("DocId"));
                item.put("DocStartDateYN", t.optBoolean("DocStartDateYN"))
                        .put("DocExpiryDateYN", t.optBoolean("DocExpiryDateYN"))
                        .put("DocReferenceNoYN", t.optBoolean("DocReferenceNoYN"))
                        .put("DocSnapYN", t.optBoolean("DocSnapYN"))
                        .put("DocIsVerificationReq", t.optBoolean("DocIsVerificationReq"))
                        .put("DocDCtrl", mine == null ? "" : mine.optString("DocDCtrl"));
            }
            list.put(item);
        }
        return Envelope.ok().put("ViewDocumentType", Envelope.list(list));
    }

    /**
     * SendMemberDocument (ApplicationConstants.SEND_MEMBER_DOCUMENT): DocDMId, DocDDocId, DocDStartDate,
     * DocDExpiryDate (MM/dd/yyyy), DocDReferenceNo, ImgSnap (base64 PDF or ""), DocDTitle, DocDDesc. What the
     * document requires (its title's flags) must be there; the expiry after the start.
     */
    public static JSONObject sendMemberDocument(Request r) throws Exception {
        String title = "Add Document";
        JSONObject member = r.state.member(r.param("DocDMId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("DocDMId") + ".", title);
        }
        JSONObject kind = r.state.find("documentTitles", "DocId", r.param("DocDDocId"));
        if (kind == null || kind.optString("DocParentId").trim().isEmpty()) {
            return Envelope.error(-1, "Please select a document.", title);
        }
        JSONObject type = r.state.find("documentTitles", "DocId", kind.optString("DocParentId"));
        String ref = r.param("DocDReferenceNo").trim();
        String start = r.param("DocDStartDate").trim();
        String expiry = r.param("DocDExpiryDate").trim();
        String snap = r.param("ImgSnap").replaceAll("\\s", "");
        if (kind.optBoolean("DocReferenceNoYN") && ref.isEmpty()) {
            return Envelope.error(-1, "Please Enter Reference Number!", title);
        }
        if (kind.optBoolean("DocStartDateYN") && start.isEmpty()) {
            return Envelope.error(-1, "Please Enter Start Date!", title);
        }
        if (kind.optBoolean("DocExpiryDateYN") && expiry.isEmpty()) {
            return Envelope.error(-1, "Please Enter Expiry Date!", title);
        }
        LocalDate from = start.isEmpty() ? null : AvailabilityOps.parse(start);
        LocalDate to = expiry.isEmpty() ? null : AvailabilityOps.parse(expiry);
        if ((!start.isEmpty() && from == null) || (!expiry.isEmpty() && to == null)) {
            return Envelope.error(-1, "Dates must be MM/dd/yyyy.", title);
        }
        if (from != null && to != null && !to.isAfter(from)) {
            return Envelope.error(-1, "Expiry Date cannot be Smaller than Start Date.", title);
        }
        if (!snap.isEmpty()) {
            byte[] pdf;
            try {
                pdf = Base64.getDecoder().decode(snap);
            } catch (IllegalArgumentException e) {
                pdf = new byte[0];
            }
            if (pdf.length < 5 || !new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
                return Envelope.error(-1, "The document must be a PDF file.", title);
            }
        } else if (kind.optBoolean("DocSnapYN")) {
            return Envelope.error(-1, "Please Upload Document!", title);
        }
        String id = member.optString("MemberId");
        JSONObject doc = memberDocument(r.state, id, kind.optString("DocId"));
        if (doc == null) {
            doc = new JSONObject().put("DocDCtrl", nextControl(r.state)).put("MemberId", id)
                    .put("DocDDocId", kind.optString("DocId")).put("DocHTTPLocation", "");
            r.state.array("memberDocuments").put(doc);
        }
        doc.put("DocDTitle", type != null ? type.optString("DocDescription") : r.param("DocDTitle"))
                .put("DocDescription", kind.optString("DocDescription"))
                .put("DocDStartDate", start)
                .put("DocDExpiryDate", expiry)
                .put("DocDReferenceNo", ref)
                .put("Verified", !kind.optBoolean("DocIsVerificationReq"))
                .put("Received", AccountOps.now());
        if (!snap.isEmpty()) {
            doc.put("ImgSnap", snap).put("DocHTTPLocation", DOCUMENT_HOST + id + "/" + doc.optString("DocDCtrl") + ".pdf");
        }
        return Envelope.ok().put("Message", kind.optString("DocDescription") + " has been uploaded.");
    }

    /** GetPolicies (ApplicationConstants.GET_POLICIES): MemberId → MemberPolicyDetails with the member's signed state. */
    public static JSONObject getPolicies(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("MemberId") + ".", "Employment Policies");
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : r.state.objects("policies")) {
            list.put(new JSONObject()
                    .put("PolicyName", p.optString("PolicyName"))
                    .put("PolicyId", p.optString("PolicyId"))
                    .put("PolicyHTTPLocation", p.optString("PolicyHTTPLocation"))
                    .put("PolicyDIsSigned", signed(p, member.optString("MemberId"))));
        }
        return Envelope.ok().put("MemberPolicyDetails", Envelope.list(list));
    }

    /**
     * SendPolicy (ApplicationConstants.SEND_POLICY): PolicyDMId, PolicyDId, PolicyDIsSigned "True",
     * PolicyAcceptedLocation, PolicySignature (base64 image). The policy is then AGREE for the member.
     */
    public static JSONObject sendPolicy(Request r) throws Exception {
        String title = "Employment Policies";
        JSONObject member = r.state.member(r.param("PolicyDMId"));
        if (member == null) {
            return Envelope.error(-1, "No member with the ID " + r.param("PolicyDMId") + ".", title);
        }
        JSONObject policy = r.state.find("policies", "PolicyId", r.param("PolicyDId"));
        if (policy == null) {
            return Envelope.error(-1, "Unknown policy " + r.param("PolicyDId") + ".", title);
        }
        if (!r.param("PolicyDIsSigned").trim().equalsIgnoreCase("True")) {
            return Envelope.error(-1, "The policy was not signed.", title);
        }
        String signature = r.param("PolicySignature").replaceAll("\\s", "");
        boolean image;
        try {
            image = Base64.getDecoder().decode(signature).length > 0;
        } catch (IllegalArgumentException e) {
            image = false;
        }
        if (!image) {
            return Envelope.error(-1, "Please input Signature!", title);
        }
        String id = member.optString("MemberId");
        if (signed(policy, id).equals("AGREE")) {
            return Envelope.error(-1, "You have already signed " + policy.optString("PolicyName") + ".", title);
        }
        JSONObject members = policy.optJSONObject("Members");
        if (members == null) {
            members = new JSONObject();
            policy.put("Members", members);
        }
        members.put(id, new JSONObject()
                .put("PolicyDIsSigned", "AGREE")
                .put("PolicyAcceptedLocation", r.param("PolicyAcceptedLocation").trim())
                .put("PolicySignature", signature)
                .put("SignedOn", AccountOps.now()));
        return Envelope.ok().put("Message", "Thank you for signing " + policy.optString("PolicyName") + ".");
    }

    // ---- helpers ----

    static JSONObject memberDocument(State state, String memberId, String docId) {
        for (JSONObject d : state.findAll("memberDocuments", "MemberId", memberId)) {
            if (d.optString("DocDDocId").trim().equalsIgnoreCase(docId.trim())) {
                return d;
            }
        }
        return null;
    }

    /** The next free control number: "MD" and one more than the highest in use. */
    static String nextControl(State state) {
        int max = 1000;
        for (JSONObject d : state.objects("memberDocuments")) {
            try {
                max = Math.max(max, Integer.parseInt(d.optString("DocDCtrl").replaceAll("\\D", "")));
            } catch (NumberFormatException e) {
                // not numbered
            }
        }
        return "MD" + (max + 1);
    }

    /** The member's signed state of a policy: AGREE, DISAGREE, or NA when the member has none. */
    static String signed(JSONObject policy, String memberId) {
        JSONObject members = policy.optJSONObject("Members");
        JSONObject mine = members == null ? null : members.optJSONObject(memberId);
        return mine == null ? "NA" : mine.optString("PolicyDIsSigned", "NA").toUpperCase();
    }
}

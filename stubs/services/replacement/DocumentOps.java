// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for the member's documents and their titles, policies and their signing.
package replacement;

import org.json.JSONObject;

/** The members service: the member's documents and their titles, policies and their signing. One method per operation, in the order of MembersService.TABLE. */
public final class DocumentOps {

    private DocumentOps() {
    }

    /** GetMemberDocuments (ApplicationConstants.GET_MEMBER_DOCUMENTS). */
    public static JSONObject getMemberDocuments(Request r) throws Exception {
        return Envelope.error(1, "GetMemberDocuments is not served yet", "");
    }

    /** GetMemberDocumentsTitle (ApplicationConstants.GET_MEMBER_DOCUMENTS_TITLE). */
    public static JSONObject getMemberDocumentsTitle(Request r) throws Exception {
        return Envelope.error(1, "GetMemberDocumentsTitle is not served yet", "");
    }

    /** SendMemberDocument (ApplicationConstants.SEND_MEMBER_DOCUMENT). */
    public static JSONObject sendMemberDocument(Request r) throws Exception {
        return Envelope.error(1, "SendMemberDocument is not served yet", "");
    }

    /** GetPolicies (ApplicationConstants.GET_POLICIES). */
    public static JSONObject getPolicies(Request r) throws Exception {
        return Envelope.error(1, "GetPolicies is not served yet", "");
    }

    /** SendPolicy (ApplicationConstants.SEND_POLICY). */
    public static JSONObject sendPolicy(Request r) throws Exception {
        return Envelope.error(1, "SendPolicy is not served yet", "");
    }
}

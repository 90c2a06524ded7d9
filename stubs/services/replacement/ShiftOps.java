// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for my shifts and their details, accepting/rejecting, compliance rules, released shifts, shift documents.
package replacement;

import org.json.JSONObject;

/** The members service: my shifts and their details, accepting/rejecting, compliance rules, released shifts, shift documents. One method per operation, in the order of MembersService.TABLE. */
public final class ShiftOps {

    private ShiftOps() {
    }

    /** GetMyShiftsUrlWithTimezone (ApplicationConstants.GET_MY_SHIFTS_URL_WITH_TIMEZONE). */
    public static JSONObject getMyShiftsUrlWithTimezone(Request r) throws Exception {
        return Envelope.error(1, "GetMyShiftsUrlWithTimezone is not served yet", "");
    }

    /** GetMyShiftsDetailWithTimezoneUrl (ApplicationConstants.GET_MY_SHIFTS_DETAIL_WITH_TIMEZONE_URL). */
    public static JSONObject getMyShiftsDetailWithTimezoneUrl(Request r) throws Exception {
        return Envelope.error(1, "GetMyShiftsDetailWithTimezoneUrl is not served yet", "");
    }

    /** UpdateMyShiftsDetailUrlWithTimezone (ApplicationConstants.UPDATE_MY_SHIFTS_DETAIL_URL_WITH_TIMEZONE). */
    public static JSONObject updateMyShiftsDetailUrlWithTimezone(Request r) throws Exception {
        return Envelope.error(1, "UpdateMyShiftsDetailUrlWithTimezone is not served yet", "");
    }

    /** GetCompliances (ApplicationConstants.GET_COMPLIANCES). */
    public static JSONObject getCompliances(Request r) throws Exception {
        return Envelope.error(1, "GetCompliances is not served yet", "");
    }

    /** SaveRules (ApplicationConstants.SAVE_RULES). */
    public static JSONObject saveRules(Request r) throws Exception {
        return Envelope.error(1, "SaveRules is not served yet", "");
    }

    /** GetReleasedShiftsUrlWithTimezone (ApplicationConstants.GET_RELEASED_SHIFTS_URL_WITH_TIMEZONE). */
    public static JSONObject getReleasedShiftsUrlWithTimezone(Request r) throws Exception {
        return Envelope.error(1, "GetReleasedShiftsUrlWithTimezone is not served yet", "");
    }

    /** GetReleasedShiftsDetailUrl (ApplicationConstants.GET_RELEASED_SHIFTS_DETAIL_URL). */
    public static JSONObject getReleasedShiftsDetailUrl(Request r) throws Exception {
        return Envelope.error(1, "GetReleasedShiftsDetailUrl is not served yet", "");
    }

    /** GetReleasedShiftsDetailFilterUrl (ApplicationConstants.GET_RELEASED_SHIFTS_DETAIL_FILTER_URL). */
    public static JSONObject getReleasedShiftsDetailFilterUrl(Request r) throws Exception {
        return Envelope.error(1, "GetReleasedShiftsDetailFilterUrl is not served yet", "");
    }

    /** AcceptReleasedShiftsDetail (ApplicationConstants.ACCEPT_RELEASED_SHIFTS_DETAIL). */
    public static JSONObject acceptReleasedShiftsDetail(Request r) throws Exception {
        return Envelope.error(1, "AcceptReleasedShiftsDetail is not served yet", "");
    }

    /** AcceptReleasedShiftsDetailNew (ApplicationConstants.ACCEPT_RELEASED_SHIFTS_DETAIL_NEW). */
    public static JSONObject acceptReleasedShiftsDetailNew(Request r) throws Exception {
        return Envelope.error(1, "AcceptReleasedShiftsDetailNew is not served yet", "");
    }

    /** GetShiftDocumentsUrl (ApplicationConstants.GET_SHIFT_DOCUMENTS_URL). */
    public static JSONObject getShiftDocumentsUrl(Request r) throws Exception {
        return Envelope.error(1, "GetShiftDocumentsUrl is not served yet", "");
    }

    /** PostShiftImageUrl (ApplicationConstants.POST_SHIFT_IMAGE_URL). */
    public static JSONObject postShiftImageUrl(Request r) throws Exception {
        return Envelope.error(1, "PostShiftImageUrl is not served yet", "");
    }
}

// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for notifications and their read marks, the profile picture, a shift's worth, the start of a shift, a shift's client documents.
package replacement;

import org.json.JSONObject;

/** The members service: notifications and their read marks, the profile picture, a shift's worth, the start of a shift, a shift's client documents. One method per operation, in the order of MembersService.TABLE. */
public final class DashboardOps {

    private DashboardOps() {
    }

    /** GetNotificationsUrl (ApplicationConstants.GET_NOTIFICATIONS_URL). */
    public static JSONObject getNotificationsUrl(Request r) throws Exception {
        return Envelope.error(1, "GetNotificationsUrl is not served yet", "");
    }

    /** UpdateReadNotificationsUrl (ApplicationConstants.UPDATE_READ_NOTIFICATIONS_URL). */
    public static JSONObject updateReadNotificationsUrl(Request r) throws Exception {
        return Envelope.error(1, "UpdateReadNotificationsUrl is not served yet", "");
    }

    /** ProfilePicUrl (ApplicationConstants.PROFILE_PIC_URL). */
    public static JSONObject profilePicUrl(Request r) throws Exception {
        return Envelope.error(1, "ProfilePicUrl is not served yet", "");
    }

    /** SaveProfilePicUrl (ApplicationConstants.SAVE_PROFILE_PIC_URL). */
    public static JSONObject saveProfilePicUrl(Request r) throws Exception {
        return Envelope.error(1, "SaveProfilePicUrl is not served yet", "");
    }

    /** ShiftRateUrl (ApplicationConstants.SHIFT_RATE_URL). */
    public static JSONObject shiftRateUrl(Request r) throws Exception {
        return Envelope.error(1, "ShiftRateUrl is not served yet", "");
    }

    /** StartShiftUrl (ApplicationConstants.START_SHIFT_URL). */
    public static JSONObject startShiftUrl(Request r) throws Exception {
        return Envelope.error(1, "StartShiftUrl is not served yet", "");
    }

    /** GetDocumentsUrl (ApplicationConstants.GET_DOCUMENTS_URL). */
    public static JSONObject getDocumentsUrl(Request r) throws Exception {
        return Envelope.error(1, "GetDocumentsUrl is not served yet", "");
    }
}

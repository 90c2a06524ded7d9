// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for availability by date and permanent (weekly) availability.
package replacement;

import org.json.JSONObject;

/** The members service: availability by date and permanent (weekly) availability. One method per operation, in the order of MembersService.TABLE. */
public final class AvailabilityOps {

    private AvailabilityOps() {
    }

    /** EnterAvailabilityUrl (ApplicationConstants.ENTER_AVAILABILITY_URL). */
    public static JSONObject enterAvailabilityUrl(Request r) throws Exception {
        return Envelope.error(1, "EnterAvailabilityUrl is not served yet", "");
    }

    /** GetAvailabilityUrlWithTimezone (ApplicationConstants.GET_AVAILABILITY_URL_WITH_TIMEZONE). */
    public static JSONObject getAvailabilityUrlWithTimezone(Request r) throws Exception {
        return Envelope.error(1, "GetAvailabilityUrlWithTimezone is not served yet", "");
    }

    /** GetAvailabilityUrl (ApplicationConstants.GET_AVAILABILITY_URL). */
    public static JSONObject getAvailabilityUrl(Request r) throws Exception {
        return Envelope.error(1, "GetAvailabilityUrl is not served yet", "");
    }

    /** GetPermanentAvailability (ApplicationConstants.GET_PERMANENT_AVAILABILITY). */
    public static JSONObject getPermanentAvailability(Request r) throws Exception {
        return Envelope.error(1, "GetPermanentAvailability is not served yet", "");
    }

    /** SavePermanentAvailability (ApplicationConstants.SAVE_PERMANENT_AVAILABILITY). */
    public static JSONObject savePermanentAvailability(Request r) throws Exception {
        return Envelope.error(1, "SavePermanentAvailability is not served yet", "");
    }
}

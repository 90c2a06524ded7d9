// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for timesheets, their details and submits (signature, group, multiple), co-payment, disputed timesheets, travel journeys.
package replacement;

import org.json.JSONObject;

/** The members service: timesheets, their details and submits (signature, group, multiple), co-payment, disputed timesheets, travel journeys. One method per operation, in the order of MembersService.TABLE. */
public final class TimesheetOps {

    private TimesheetOps() {
    }

    /** GetTimesheetUrlWithTimezone (ApplicationConstants.GET_TIMESHEET_URL_WITH_TIMEZONE). */
    public static JSONObject getTimesheetUrlWithTimezone(Request r) throws Exception {
        return Envelope.error(1, "GetTimesheetUrlWithTimezone is not served yet", "");
    }

    /** GetTimesheetDetailUrl (ApplicationConstants.GET_TIMESHEET_DETAIL_URL). */
    public static JSONObject getTimesheetDetailUrl(Request r) throws Exception {
        return Envelope.error(1, "GetTimesheetDetailUrl is not served yet", "");
    }

    /** SaveAmount (ApplicationConstants.SAVE_AMOUNT). */
    public static JSONObject saveAmount(Request r) throws Exception {
        return Envelope.error(1, "SaveAmount is not served yet", "");
    }

    /** SaveTimesheetWithSignature (ApplicationConstants.SAVE_TIMESHEET_WITH_SIGNATURE). */
    public static JSONObject saveTimesheetWithSignature(Request r) throws Exception {
        return Envelope.error(1, "SaveTimesheetWithSignature is not served yet", "");
    }

    /** SaveGroupTimesheetWithSignature (ApplicationConstants.SAVE_GROUP_TIMESHEET_WITH_SIGNATURE). */
    public static JSONObject saveGroupTimesheetWithSignature(Request r) throws Exception {
        return Envelope.error(1, "SaveGroupTimesheetWithSignature is not served yet", "");
    }

    /** GetMultipleTimesheetDtl (ApplicationConstants.GET_MULTIPLE_TIMESHEET_DTL). */
    public static JSONObject getMultipleTimesheetDtl(Request r) throws Exception {
        return Envelope.error(1, "GetMultipleTimesheetDtl is not served yet", "");
    }

    /** SubmitMultipleTimesheet (ApplicationConstants.SUBMIT_MULTIPLE_TIMESHEET). */
    public static JSONObject submitMultipleTimesheet(Request r) throws Exception {
        return Envelope.error(1, "SubmitMultipleTimesheet is not served yet", "");
    }

    /** GetDisputedTimesheets (ApplicationConstants.GET_DISPUTED_TIMESHEETS). */
    public static JSONObject getDisputedTimesheets(Request r) throws Exception {
        return Envelope.error(1, "GetDisputedTimesheets is not served yet", "");
    }

    /** SubmitDisputedTimesheets (ApplicationConstants.SUBMIT_DISPUTED_TIMESHEETS). */
    public static JSONObject submitDisputedTimesheets(Request r) throws Exception {
        return Envelope.error(1, "SubmitDisputedTimesheets is not served yet", "");
    }

    /** GetTravelDetails (ApplicationConstants.GET_TRAVEL_DETAILS). */
    public static JSONObject getTravelDetails(Request r) throws Exception {
        return Envelope.error(1, "GetTravelDetails is not served yet", "");
    }

    /** GetServiceLocationForBookedShift (ApplicationConstants.GET_SERVICE_LOCATION_FOR_BOOKED_SHIFT). */
    public static JSONObject getServiceLocationForBookedShift(Request r) throws Exception {
        return Envelope.error(1, "GetServiceLocationForBookedShift is not served yet", "");
    }

    /** SaveJourney (ApplicationConstants.SAVE_JOURNEY). */
    public static JSONObject saveJourney(Request r) throws Exception {
        return Envelope.error(1, "SaveJourney is not served yet", "");
    }

    /** DeleteSavedJourney (ApplicationConstants.DELETE_SAVED_JOURNEY). */
    public static JSONObject deleteSavedJourney(Request r) throws Exception {
        return Envelope.error(1, "DeleteSavedJourney is not served yet", "");
    }
}

// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service (".../MembersWS.svc/<Op>[/<segment>...]"), its one table of
// operations.
package replacement;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The members service. Its operation names are the app's ApplicationConstants values without the leading "/"
 * (MEMBER_REGISTRATION_URL = "/MemberRegistrationUrl" → "MemberRegistrationUrl"); TABLE lists every one of them
 * but GET_AVAILABILITY_URL, which only the out-of-build ViewAvailabilityFragment_bk calls, each pointing at a static
 * method of the class for its area.
 */
public final class MembersService {

    private MembersService() {
    }

    /** Operation name → handler, every operation of ApplicationConstants but GET_AVAILABILITY_URL, by area. */
    public static final Map<String, Op> TABLE;

    static {
        Map<String, Op> table = new LinkedHashMap<>();
        // AccountOps
        table.put("MemberRegistrationUrl", AccountOps::memberRegistrationUrl);
        table.put("LogoutUrl", AccountOps::logoutUrl);
        table.put("MemberLoginUrl", AccountOps::memberLoginUrl);
        table.put("ForgotPasswordUrl", AccountOps::forgotPasswordUrl);
        table.put("ResetPasswordUrl", AccountOps::resetPasswordUrl);
        table.put("SendRequestUrl", AccountOps::sendRequestUrl);
        table.put("GetDeviceStatus", AccountOps::getDeviceStatus);
        table.put("SetDeviceStatus", AccountOps::setDeviceStatus);
        // DashboardOps
        table.put("GetNotificationsUrl", DashboardOps::getNotificationsUrl);
        table.put("UpdateReadNotificationsUrl", DashboardOps::updateReadNotificationsUrl);
        table.put("ProfilePicUrl", DashboardOps::profilePicUrl);
        table.put("SaveProfilePicUrl", DashboardOps::saveProfilePicUrl);
        table.put("ShiftRateUrl", DashboardOps::shiftRateUrl);
        table.put("StartShiftUrl", DashboardOps::startShiftUrl);
        table.put("GetDocumentsUrl", DashboardOps::getDocumentsUrl);
        // ShiftOps
        table.put("GetMyShiftsUrlWithTimezone", ShiftOps::getMyShiftsUrlWithTimezone);
        table.put("GetMyShiftsDetailWithTimezoneUrl", ShiftOps::getMyShiftsDetailWithTimezoneUrl);
        table.put("UpdateMyShiftsDetailUrlWithTimezone", ShiftOps::updateMyShiftsDetailUrlWithTimezone);
        table.put("GetCompliances", ShiftOps::getCompliances);
        table.put("SaveRules", ShiftOps::saveRules);
        table.put("GetReleasedShiftsUrlWithTimezone", ShiftOps::getReleasedShiftsUrlWithTimezone);
        table.put("GetReleasedShiftsDetailUrl", ShiftOps::getReleasedShiftsDetailUrl);
        table.put("GetReleasedShiftsDetailFilterUrl", ShiftOps::getReleasedShiftsDetailFilterUrl);
        table.put("AcceptReleasedShiftsDetail", ShiftOps::acceptReleasedShiftsDetail);
        table.put("AcceptReleasedShiftsDetailNew", ShiftOps::acceptReleasedShiftsDetailNew);
        table.put("GetShiftDocumentsUrl", ShiftOps::getShiftDocumentsUrl);
        table.put("PostShiftImageUrl", ShiftOps::postShiftImageUrl);
        // TimesheetOps
        table.put("GetTimesheetUrlWithTimezone", TimesheetOps::getTimesheetUrlWithTimezone);
        table.put("GetTimesheetDetailUrl", TimesheetOps::getTimesheetDetailUrl);
        table.put("SaveAmount", TimesheetOps::saveAmount);
        table.put("SaveTimesheetWithSignature", TimesheetOps::saveTimesheetWithSignature);
        table.put("SaveGroupTimesheetWithSignature", TimesheetOps::saveGroupTimesheetWithSignature);
        table.put("GetMultipleTimesheetDtl", TimesheetOps::getMultipleTimesheetDtl);
        table.put("SubmitMultipleTimesheet", TimesheetOps::submitMultipleTimesheet);
        table.put("GetDisputedTimesheets", TimesheetOps::getDisputedTimesheets);
        table.put("SubmitDisputedTimesheets", TimesheetOps::submitDisputedTimesheets);
        table.put("GetTravelDetails", TimesheetOps::getTravelDetails);
        table.put("GetServiceLocationForBookedShift", TimesheetOps::getServiceLocationForBookedShift);
        table.put("SaveJourney", TimesheetOps::saveJourney);
        table.put("DeleteSavedJourney", TimesheetOps::deleteSavedJourney);
        // AvailabilityOps
        table.put("EnterAvailabilityUrl", AvailabilityOps::enterAvailabilityUrl);
        table.put("GetAvailabilityUrlWithTimezone", AvailabilityOps::getAvailabilityUrlWithTimezone);
        table.put("GetPermanentAvailability", AvailabilityOps::getPermanentAvailability);
        table.put("SavePermanentAvailability", AvailabilityOps::savePermanentAvailability);
        // PersonalOps
        table.put("ContactDetailsUrl", PersonalOps::contactDetailsUrl);
        table.put("SaveContactDetailsUrl", PersonalOps::saveContactDetailsUrl);
        table.put("CountriesUrl", PersonalOps::countriesUrl);
        table.put("StatesUrl", PersonalOps::statesUrl);
        table.put("SuburbsUrl", PersonalOps::suburbsUrl);
        table.put("PostcodeUrl", PersonalOps::postcodeUrl);
        table.put("Qualification", PersonalOps::qualification);
        table.put("GetExpertise", PersonalOps::getExpertise);
        table.put("SaveExpertise", PersonalOps::saveExpertise);
        // PayrollOps
        table.put("GetBankDetails", PayrollOps::getBankDetails);
        table.put("GetBankName", PayrollOps::getBankName);
        table.put("GetBankBsb", PayrollOps::getBankBsb);
        table.put("AddBank", PayrollOps::addBank);
        table.put("DeleteBank", PayrollOps::deleteBank);
        table.put("GetPayslips", PayrollOps::getPayslips);
        table.put("EmailPayslips", PayrollOps::emailPayslips);
        table.put("GetPayrates", PayrollOps::getPayrates);
        // DocumentOps
        table.put("GetMemberDocuments", DocumentOps::getMemberDocuments);
        table.put("GetMemberDocumentsTitle", DocumentOps::getMemberDocumentsTitle);
        table.put("SendMemberDocument", DocumentOps::sendMemberDocument);
        table.put("GetPolicies", DocumentOps::getPolicies);
        table.put("SendPolicy", DocumentOps::sendPolicy);
        // NotesOps
        table.put("GetNotesUrl", NotesOps::getNotesUrl);
        table.put("SaveNotesUrl", NotesOps::saveNotesUrl);
        table.put("SaveOtherNotesUrl", NotesOps::saveOtherNotesUrl);
        table.put("FeedbackUrl", NotesOps::feedbackUrl);
        table.put("ContactUsAbout", NotesOps::contactUsAbout);
        // ShiftOps: the check-in and check-out of services.gitAPI
        table.put("GetRecordShift", ShiftOps::getRecordShift);
        table.put("UpdateRecordShift", ShiftOps::updateRecordShift);
        // DashboardOps: the dashboard of services.gitAPI
        table.put("GetDashboard", DashboardOps::getDashboard);
        TABLE = Collections.unmodifiableMap(table);
    }

    /** The handler for an operation name: exact, else case-insensitive (as the original service's paths are); or null. */
    public static Op lookup(String op) {
        Op handler = TABLE.get(op);
        if (handler == null) {
            for (Map.Entry<String, Op> e : TABLE.entrySet()) {
                if (e.getKey().equalsIgnoreCase(op)) {
                    return e.getValue();
                }
            }
        }
        return handler;
    }

    /**
     * Runs an operation; null when the operation is unknown. While the company's MaintenanceMessage is set, every
     * operation answers with it as the message screen (Status -999).
     */
    public static JSONObject handle(String op, List<String> segments, Map<String, String> params, State state, String base)
            throws Exception {
        Op handler = lookup(op);
        if (handler == null) {
            return null;
        }
        JSONObject company = state.company();
        if (company != null && !company.optString("MaintenanceMessage").isEmpty()) {
            return Envelope.messageScreen(company.getString("MaintenanceMessage"));
        }
        return handler.handle(new Request(op, segments, params, state, base));
    }
}

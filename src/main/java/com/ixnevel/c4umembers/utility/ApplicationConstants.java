/*
 * Fixed path suffixes for the members service, plus one changeable pair of settings for the
 * distance look-up that the company details fill in at run time. Every suffix starts with "/", so
 * joined to a link with no trailing slash such as ".../MembersWS.svc" it gives
 * ".../MembersWS.svc/GetPayslips". The suffixes are static final String literals, which Java
 * inlines into each class that uses them, so a changed value reaches a caller only when that
 * caller is recompiled. The distance getters return only empty text until setDistanceService has
 * run.
 */
package com.ixnevel.c4umembers.utility;

/**
 * The members service's operations, one per constant: the operation name after the constant, relative to the
 * members-service link (SplashActivity.appServiceLink, ".../MembersWS.svc"), which WebServiceHelper puts in front
 * at the time of the call, so that the link the app loaded last is the one used.
 */
public class ApplicationConstants {

    /**
     * Kept in alphabetical order of the constant names, and each value is the constant's name
     * written as capitalised words, so a new operation goes in its sorted place with the same
     * leading slash.
     */
    public static final String ACCEPT_RELEASED_SHIFTS_DETAIL = "/AcceptReleasedShiftsDetail";
    /**
     * A path of its own, not a flag on the one above: the two differ only by the "New" suffix, and
     * a caller picks one by which constant it passes.
     */
    public static final String ACCEPT_RELEASED_SHIFTS_DETAIL_NEW = "/AcceptReleasedShiftsDetailNew";
    public static final String ADD_BANK = "/AddBank";
    public static final String CONTACT_DETAILS_URL = "/ContactDetailsUrl";
    public static final String CONTACT_US_ABOUT = "/ContactUsAbout";
    public static final String COUNTRIES_URL = "/CountriesUrl";
    public static final String DELETE_BANK = "/DeleteBank";
    public static final String DELETE_SAVED_JOURNEY = "/DeleteSavedJourney";
    public static final String EMAIL_PAYSLIPS = "/EmailPayslips";
    public static final String ENTER_AVAILABILITY_URL = "/EnterAvailabilityUrl";
    public static final String FEEDBACK_URL = "/FeedbackUrl";
    public static final String FORGOT_PASSWORD_URL = "/ForgotPasswordUrl";
    public static final String GET_AVAILABILITY_URL = "/GetAvailabilityUrl";
    /**
     * Likewise a separate path from GET_AVAILABILITY_URL, so moving a call to the timezone form
     * means passing this constant instead.
     */
    public static final String GET_AVAILABILITY_URL_WITH_TIMEZONE = "/GetAvailabilityUrlWithTimezone";
    public static final String GET_BANK_BSB = "/GetBankBsb";
    public static final String GET_BANK_DETAILS = "/GetBankDetails";
    public static final String GET_BANK_NAME = "/GetBankName";
    public static final String GET_COMPLIANCES = "/GetCompliances";
    public static final String GET_DEVICE_STATUS = "/GetDeviceStatus";
    public static final String GET_DISPUTED_TIMESHEETS = "/GetDisputedTimesheets";
    public static final String GET_DOCUMENTS_URL = "/GetDocumentsUrl";
    public static final String GET_EXPERTISE = "/GetExpertise";
    public static final String GET_MEMBER_DOCUMENTS = "/GetMemberDocuments";
    public static final String GET_MEMBER_DOCUMENTS_TITLE = "/GetMemberDocumentsTitle";
    public static final String GET_MULTIPLE_TIMESHEET_DTL = "/GetMultipleTimesheetDtl";
    /**
     * Here "Url" comes after "WithTimezone", while the next constant has it before, so copy each
     * value as written rather than building it from parts.
     */
    public static final String GET_MY_SHIFTS_DETAIL_WITH_TIMEZONE_URL = "/GetMyShiftsDetailWithTimezoneUrl";
    public static final String GET_MY_SHIFTS_URL_WITH_TIMEZONE = "/GetMyShiftsUrlWithTimezone";
    public static final String GET_NOTES_URL = "/GetNotesUrl";
    public static final String GET_NOTIFICATIONS_URL = "/GetNotificationsUrl";
    public static final String GET_PAYRATES = "/GetPayrates";
    public static final String GET_PAYSLIPS = "/GetPayslips";
    public static final String GET_PERMANENT_AVAILABILITY = "/GetPermanentAvailability";
    public static final String GET_POLICIES = "/GetPolicies";
    public static final String GET_RELEASED_SHIFTS_DETAIL_FILTER_URL = "/GetReleasedShiftsDetailFilterUrl";
    public static final String GET_RELEASED_SHIFTS_DETAIL_URL = "/GetReleasedShiftsDetailUrl";
    public static final String GET_RELEASED_SHIFTS_URL_WITH_TIMEZONE = "/GetReleasedShiftsUrlWithTimezone";
    public static final String GET_SERVICE_LOCATION_FOR_BOOKED_SHIFT = "/GetServiceLocationForBookedShift";
    public static final String GET_SHIFT_DOCUMENTS_URL = "/GetShiftDocumentsUrl";
    public static final String GET_TIMESHEET_DETAIL_URL = "/GetTimesheetDetailUrl";
    public static final String GET_TIMESHEET_URL_WITH_TIMEZONE = "/GetTimesheetUrlWithTimezone";
    public static final String GET_TRAVEL_DETAILS = "/GetTravelDetails";
    public static final String LOGOUT_URL = "/LogoutUrl";
    public static final String MEMBER_LOGIN_URL = "/MemberLoginUrl";
    public static final String MEMBER_REGISTRATION_URL = "/MemberRegistrationUrl";
    public static final String POSTCODE_URL = "/PostcodeUrl";
    public static final String POST_SHIFT_IMAGE_URL = "/PostShiftImageUrl";
    public static final String PROFILE_PIC_URL = "/ProfilePicUrl";
    public static final String QUALIFICATION = "/Qualification";
    public static final String RESET_PASSWORD_URL = "/ResetPasswordUrl";
    public static final String SAVE_AMOUNT = "/SaveAmount";
    public static final String SAVE_CONTACT_DETAILS_URL = "/SaveContactDetailsUrl";
    public static final String SAVE_EXPERTISE = "/SaveExpertise";
    public static final String SAVE_GROUP_TIMESHEET_WITH_SIGNATURE = "/SaveGroupTimesheetWithSignature";
    public static final String SAVE_JOURNEY = "/SaveJourney";
    public static final String SAVE_NOTES_URL = "/SaveNotesUrl";
    public static final String SAVE_OTHER_NOTES_URL = "/SaveOtherNotesUrl";
    public static final String SAVE_PERMANENT_AVAILABILITY = "/SavePermanentAvailability";
    public static final String SAVE_PROFILE_PIC_URL = "/SaveProfilePicUrl";
    public static final String SAVE_RULES = "/SaveRules";
    public static final String SAVE_TIMESHEET_WITH_SIGNATURE = "/SaveTimesheetWithSignature";
    public static final String SEND_MEMBER_DOCUMENT = "/SendMemberDocument";
    public static final String SEND_POLICY = "/SendPolicy";
    public static final String SEND_REQUEST_URL = "/SendRequestUrl";
    public static final String SET_DEVICE_STATUS = "/SetDeviceStatus";
    public static final String SHIFT_RATE_URL = "/ShiftRateUrl";
    public static final String START_SHIFT_URL = "/StartShiftUrl";
    public static final String STATES_URL = "/StatesUrl";
    public static final String SUBMIT_DISPUTED_TIMESHEETS = "/SubmitDisputedTimesheets";
    public static final String SUBMIT_MULTIPLE_TIMESHEET = "/SubmitMultipleTimesheet";
    public static final String SUBURBS_URL = "/SuburbsUrl";
    public static final String UPDATE_MY_SHIFTS_DETAIL_URL_WITH_TIMEZONE = "/UpdateMyShiftsDetailUrlWithTimezone";
    public static final String UPDATE_READ_NOTIFICATIONS_URL = "/UpdateReadNotificationsUrl";

    /** The distance look-up's URL and key, as the company details (GetRegCompDetails) give them. */
    static String distanceUrl = "";
    /**
     * Both start as empty text, so the getters return "" and not null until setDistanceService
     * runs; the fields are not final and are package-private, so code in this package can also
     * write them directly.
     */
    static String androidKey = "";

    /**
     * Writes both values in one call, so the URL and key come from the same company details; a
     * later call replaces both, and a null argument is stored as it is.
     */
    public static void setDistanceService(String url, String key) {
        distanceUrl = url;
        androidKey = key;
    }

    /**
     * The URL from the last setDistanceService call, or "" before any.
     */
    public static String getGetDistanceUrl() {
        return distanceUrl;
    }

    /**
     * The key stored with the distance URL, or "" until setDistanceService runs.
     */
    public static String getAndroidKey() {
        return androidKey;
    }
}

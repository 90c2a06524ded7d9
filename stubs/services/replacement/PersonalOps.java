// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for contact details and home address, countries/states/suburbs/postcodes, qualifications, expertise.
package replacement;

import org.json.JSONObject;

/** The members service: contact details and home address, countries/states/suburbs/postcodes, qualifications, expertise. One method per operation, in the order of MembersService.TABLE. */
public final class PersonalOps {

    private PersonalOps() {
    }

    /** ContactDetailsUrl (ApplicationConstants.CONTACT_DETAILS_URL). */
    public static JSONObject contactDetailsUrl(Request r) throws Exception {
        return Envelope.error(1, "ContactDetailsUrl is not served yet", "");
    }

    /** SaveContactDetailsUrl (ApplicationConstants.SAVE_CONTACT_DETAILS_URL). */
    public static JSONObject saveContactDetailsUrl(Request r) throws Exception {
        return Envelope.error(1, "SaveContactDetailsUrl is not served yet", "");
    }

    /** CountriesUrl (ApplicationConstants.COUNTRIES_URL). */
    public static JSONObject countriesUrl(Request r) throws Exception {
        return Envelope.error(1, "CountriesUrl is not served yet", "");
    }

    /** StatesUrl (ApplicationConstants.STATES_URL). */
    public static JSONObject statesUrl(Request r) throws Exception {
        return Envelope.error(1, "StatesUrl is not served yet", "");
    }

    /** SuburbsUrl (ApplicationConstants.SUBURBS_URL). */
    public static JSONObject suburbsUrl(Request r) throws Exception {
        return Envelope.error(1, "SuburbsUrl is not served yet", "");
    }

    /** PostcodeUrl (ApplicationConstants.POSTCODE_URL). */
    public static JSONObject postcodeUrl(Request r) throws Exception {
        return Envelope.error(1, "PostcodeUrl is not served yet", "");
    }

    /** Qualification (ApplicationConstants.QUALIFICATION). */
    public static JSONObject qualification(Request r) throws Exception {
        return Envelope.error(1, "Qualification is not served yet", "");
    }

    /** GetExpertise (ApplicationConstants.GET_EXPERTISE). */
    public static JSONObject getExpertise(Request r) throws Exception {
        return Envelope.error(1, "GetExpertise is not served yet", "");
    }

    /** SaveExpertise (ApplicationConstants.SAVE_EXPERTISE). */
    public static JSONObject saveExpertise(Request r) throws Exception {
        return Envelope.error(1, "SaveExpertise is not served yet", "");
    }
}

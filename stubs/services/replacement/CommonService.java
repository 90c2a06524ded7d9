// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the client-info service (the licence server's stand-in) and the company details.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * "/CommonWS.svc/GetClientInfo" and "/CommonWS.svc/GetRegCompDetails". The client-info answer is the licence
 * server's stand-in: it always says the licence has expired ("AppIsLicenseExpired":"True"), as the project's
 * design requires; the rest of its answer and the company details come from the data file's "companies".
 */
public final class CommonService {

    private CommonService() {
    }

    static final String[] COMP_DETAIL_TEXT_KEYS = {
            "ACRDContactPersonName", "ACRDContactPersonPosition", "ACRDCoEmail", "ACRDContactPersonPhone",
            "ACRDCoAboutUs"};
    static final String[] COMP_DETAIL_LINK_KEYS = {
            "ACRDCoTerms", "ACRDFacebookLink", "ACRDYoutubeLink", "ACRDInstagramLink", "ACRDBlogLink"};

    /** GetClientInfo: CompanyCode → ClientDetails (a JSON-encoded array of one object); an unknown code → Status 1. */
    public static JSONObject clientInfo(Map<String, String> params, State state, String base) throws Exception {
        String code = value(params, "CompanyCode").trim();
        if (code.isEmpty()) {
            return Envelope.error(1, "CompanyCode is required.", "Client Info");
        }
        JSONObject company = state.company(code);
        if (company == null) {
            return Envelope.error(1, "No company is registered with the code " + code + ".", "Client Info");
        }
        JSONObject details = new JSONObject()
                .put("AppIsLicenseExpired", "True")
                .put("CompanyCode", code)
                .put("MobileLogo", company.optString("MobileLogo"))
                .put("AppTitle", company.optString("AppTitle"))
                .put("AppSubTitle", company.optString("AppSubTitle"))
                .put("AppServiceLink", base)
                .put("TFNUrl", company.optString("TFNUrl"))
                .put("RefereeUrl", company.optString("RefereeUrl"))
                .put("IsBlockExpertiseYN", company.optBoolean("IsBlockExpertiseYN", false))
                .put("Base64MobileLogo", company.optString("Base64MobileLogo"))
                .put("IsAutoDocketRequired", company.optString("IsAutoDocketRequired", "False"));
        return Envelope.ok().put("ClientDetails", new JSONArray().put(details).toString());
    }

    /** GetRegCompDetails: the company's details (CompDetails, a JSON-encoded array of one object). */
    public static JSONObject regCompDetails(Map<String, String> params, State state, String base) throws Exception {
        String code = value(params, "CompanyCode").trim();
        JSONObject company = code.isEmpty() ? state.company() : state.company(code);
        if (company == null) {
            return Envelope.error(1, code.isEmpty() ? "No company is registered." : "No company is registered with the code "
                    + code + ".", "Company Details");
        }
        String testLink = company.optString("ACRDCoAppServiceTestLink");
        JSONObject details = new JSONObject().put("ACRDCoAppServiceTestLink", testLink.isEmpty() ? base : testLink);
        for (String key : COMP_DETAIL_TEXT_KEYS) {
            details.put(key, company.optString(key));
        }
        details.put("ARCDIsSupervisorSignReqYN", company.optBoolean("ARCDIsSupervisorSignReqYN", false));
        details.put("ACRDIsAllowSubmitGroupDocketYN", company.optBoolean("ACRDIsAllowSubmitGroupDocketYN", false));
        for (String key : COMP_DETAIL_LINK_KEYS) {
            details.put(key, company.optString(key));
        }
        details.put("GoogleAPIKEY_ANDROID", company.optString("GoogleAPIKEY_ANDROID"));
        details.put("GoogleAPI_DistanceMatrix", base + MapsService.DISTANCE_PATH);
        details.put("GoogleAPI_Directions", base + MapsService.DIRECTIONS_PATH);
        return Envelope.ok().put("CompDetails", new JSONArray().put(details).toString());
    }

    static String value(Map<String, String> params, String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null) {
                return e.getValue();
            }
        }
        return "";
    }
}

// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's answer envelope.
package replacement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members service's envelope, as the app reads it: "Status" 0 = success, -999 = a message shown full-screen,
 * anything else = an error with "Message" and "AlertDetails" (a JSON-encoded object string). Lists travel as
 * JSON-encoded strings, "" for an empty list.
 */
public final class Envelope {

    private Envelope() {
    }

    /** {"Status":0}; chain put(...) to add the answer's keys. */
    public static JSONObject ok() {
        return status(0);
    }

    /** An error: Status, Message and AlertDetails ({"Message","Title","AlertType":"Error","IsCancleButton","IsACK"}). */
    public static JSONObject error(int status, String message, String title) {
        try {
            return status(status)
                    .put("Message", message)
                    .put("AlertDetails", alertDetails(message, title, "Error"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Status -999: the app shows Message on its message screen. */
    public static JSONObject messageScreen(String message) {
        try {
            return status(-999).put("Message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON-encoded alert object that "AlertDetails" carries. */
    public static String alertDetails(String message, String title, String alertType) {
        try {
            return new JSONObject()
                    .put("Message", message)
                    .put("Title", title == null ? "" : title)
                    .put("AlertType", alertType)
                    .put("IsCancleButton", false)
                    .put("IsACK", false)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A list as the app reads it: the JSON-encoded array, or "" when it is empty. */
    public static String list(JSONArray items) {
        return items == null || items.length() == 0 ? "" : items.toString();
    }

    private static JSONObject status(int status) {
        try {
            return new JSONObject().put("Status", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for registration, sign-in and sign-out,
// passwords, the login-details request and the device (push) status.
package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The members service: registration, sign-in and sign-out, passwords, the login-details request, device (push)
 * status. One method per operation, in the order of MembersService.TABLE. Mails the real service would send are
 * recorded in the state's "outbox" array (in memory only).
 */
public final class AccountOps {

    private AccountOps() {
    }

    static final String INVALID_LOGIN = "Invalid User ID or Password";

    /**
     * MemberRegistrationUrl (ApplicationConstants.MEMBER_REGISTRATION_URL): AppHUserID, UserPwd, PhoneType,
     * UserIMEINo (push token), PushNotificationYN, TFNLink, RefereeLink, UserType → TFNUrl, RefereeUrl, MemberName,
     * MemberEmail. Stores the push flag and the device id for the member.
     */
    public static JSONObject memberRegistrationUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("AppHUserID"));
        JSONObject refused = refuseSignIn(member, r.param("UserPwd"), "Registration");
        if (refused != null) {
            return refused;
        }
        if (!r.param("UserType").isEmpty() && !r.param("UserType").equalsIgnoreCase("M")) {
            return Envelope.error(1, "This app is for members only.", "Registration");
        }
        String phoneType = r.param("PhoneType").isEmpty() ? "ANDROID" : r.param("PhoneType").toUpperCase();
        boolean push = Boolean.parseBoolean(r.param("PushNotificationYN").trim());
        String token = r.param("UserIMEINo");
        member.put("PushNotificationYN", push ? "true" : "false");
        member.put("NotificationStatus", push ? "1" : "0");
        member.put("DeviceId", token);
        member.put("PhoneType", phoneType);
        member.put("Registered", true);
        member.put("SignedIn", true);
        member.put("LastSignIn", now());
        JSONObject device = device(member, phoneType);
        device.put("NotificationStatus", push ? "1" : "0");
        device.put("TokenId", token);

        JSONObject company = r.state.company();
        String tfn = company != null ? company.optString("TFNUrl", r.param("TFNLink")) : r.param("TFNLink");
        String referee = company != null ? company.optString("RefereeUrl", r.param("RefereeLink")) : r.param("RefereeLink");
        return Envelope.ok()
                .put("Message", "Welcome " + member.optString("MemberName") + ", your device is registered.")
                .put("TFNUrl", tfn)
                .put("RefereeUrl", referee)
                .put("MemberName", member.optString("MemberName"))
                .put("MemberEmail", member.optString("Email"));
    }

    /** LogoutUrl (ApplicationConstants.LOGOUT_URL): MemberId, MemberName, PhoneType. */
    public static JSONObject logoutUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.param("MemberId") + " is signed in.", "Logout");
        }
        member.put("SignedIn", false);
        member.put("LastSignOut", now());
        return Envelope.ok().put("Message", member.optString("MemberName") + " has been signed out.");
    }

    /** MemberLoginUrl (ApplicationConstants.MEMBER_LOGIN_URL): UserID, UserPwd, UserPhoneType → MemberName, MemberEmail. */
    public static JSONObject memberLoginUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("UserID"));
        JSONObject refused = refuseSignIn(member, r.param("UserPwd"), "Login");
        if (refused != null) {
            return refused;
        }
        member.put("SignedIn", true);
        member.put("LastSignIn", now());
        return Envelope.ok()
                .put("MemberName", member.optString("MemberName"))
                .put("MemberEmail", member.optString("Email"));
    }

    /** ForgotPasswordUrl (ApplicationConstants.FORGOT_PASSWORD_URL): UserId, EmailId (may be null), UserType. */
    public static JSONObject forgotPasswordUrl(Request r) throws Exception {
        String email = r.param("EmailId").trim();
        // The app sends the stored member id when its field is empty, "" on a device where no one has signed in:
        // then the e-mail alone finds the member.
        JSONObject member = r.param("UserId").trim().isEmpty() && !email.isEmpty()
                ? r.state.find("members", "Email", email) : r.state.member(r.param("UserId"));
        if (member == null) {
            return Envelope.error(1, r.param("UserId").trim().isEmpty() ? "No member is registered with this e-mail address."
                    : "Invalid User ID", "Forgot Password");
        }
        if (!email.isEmpty() && !email.equalsIgnoreCase(member.optString("Email"))) {
            return Envelope.error(1, "The e-mail address does not match the one we hold for " + member.optString("MemberId")
                    + ".", "Forgot Password");
        }
        mail(r.state, member, "ForgotPassword", "Your password");
        return Envelope.ok().put("Message", "Your password has been sent to " + masked(member.optString("Email")) + ".");
    }

    /** ResetPasswordUrl (ApplicationConstants.RESET_PASSWORD_URL): UserId, OldPwd, NewPwd; the new one signs in after. */
    public static JSONObject resetPasswordUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("UserId"));
        if (member == null) {
            return Envelope.error(1, "Invalid User ID", "Change Password");
        }
        if (!member.optString("Password").equals(r.param("OldPwd"))) {
            return Envelope.error(1, "The old password is incorrect.", "Change Password");
        }
        String newPwd = r.param("NewPwd");
        if (newPwd.trim().isEmpty()) {
            return Envelope.error(1, "Please enter a new password.", "Change Password");
        }
        if (newPwd.equals(r.param("OldPwd"))) {
            return Envelope.error(1, "The new password must differ from the old one.", "Change Password");
        }
        member.put("Password", newPwd);
        member.put("PasswordChanged", now());
        return Envelope.ok().put("Message", "Your password has been changed successfully.");
    }

    /**
     * SendRequestUrl (ApplicationConstants.SEND_REQUEST_URL): MemberId alone, or MbrLName, Email, MbrDOB (MM/dd/yyyy)
     * and Gender with MemberId "": mails the member's login details.
     */
    public static JSONObject sendRequestUrl(Request r) throws Exception {
        JSONObject member;
        String id = r.param("MemberId").trim();
        if (!id.isEmpty()) {
            member = r.state.member(id);
        } else {
            String lastName = r.param("MbrLName").trim();
            String email = r.param("Email").trim();
            String dob = r.param("MbrDOB").trim();
            String gender = r.param("Gender").trim();
            if (lastName.isEmpty() || email.isEmpty() || dob.isEmpty() || gender.isEmpty()) {
                return Envelope.error(1, "Please enter your Member ID, or your last name, e-mail, date of birth and gender.",
                        "Send Request");
            }
            member = null;
            for (JSONObject m : r.state.findAll("members", "LastName", lastName)) {
                if (m.optString("Email").equalsIgnoreCase(email) && sameDate(m.optString("DOB"), dob)
                        && m.optString("Gender").equalsIgnoreCase(gender)) {
                    member = m;
                    break;
                }
            }
        }
        if (member == null) {
            return Envelope.error(1, "No member matches the details you entered.", "Send Request");
        }
        mail(r.state, member, "LoginDetails", "Your login details");
        return Envelope.ok().put("Message", "Your login details have been sent to " + masked(member.optString("Email")) + ".");
    }

    /** GetDeviceStatus (ApplicationConstants.GET_DEVICE_STATUS): path /{memberId}/{phoneType} → MbrNotification. */
    public static JSONObject getDeviceStatus(Request r) throws Exception {
        String id = r.segment(0).isEmpty() ? r.firstParam("MemberId", "UserId") : r.segment(0);
        JSONObject member = r.state.member(id);
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + id + ".", "Settings");
        }
        String phoneType = r.segment(1).isEmpty() ? r.firstParam("PhoneType") : r.segment(1);
        if (phoneType.isEmpty()) {
            phoneType = member.optString("PhoneType", "ANDROID");
        }
        JSONObject device = device(member, phoneType.toUpperCase());
        JSONArray status = new JSONArray().put(new JSONObject()
                .put("NotificationStatus", device.optString("NotificationStatus"))
                .put("SmsSataus", member.optString("SmsStatus", "0")));
        return Envelope.ok().put("MbrNotification", Envelope.list(status));
    }

    /** SetDeviceStatus (ApplicationConstants.SET_DEVICE_STATUS): UserId, PhoneType, NotificationStatus ("1"/"0"), TokanID. */
    public static JSONObject setDeviceStatus(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("UserId"));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.param("UserId") + ".", "Settings");
        }
        String value = r.param("NotificationStatus").trim();
        if (!value.equals("1") && !value.equals("0")) {
            return Envelope.error(1, "The notification status must be 1 or 0.", "Settings");
        }
        String phoneType = r.param("PhoneType").isEmpty() ? member.optString("PhoneType", "ANDROID") : r.param("PhoneType");
        JSONObject device = device(member, phoneType.toUpperCase());
        device.put("NotificationStatus", value);
        if (r.has("TokanID")) {
            device.put("TokenId", r.param("TokanID"));
        }
        if (phoneType.equalsIgnoreCase(member.optString("PhoneType"))) {
            member.put("NotificationStatus", value);
            member.put("PushNotificationYN", value.equals("1") ? "true" : "false");
        }
        return Envelope.ok().put("Message", "Your preferences have been saved successfully.");
    }

    // ---- helpers ----

    /** Null when the member may sign in with this password; else the error to answer. */
    static JSONObject refuseSignIn(JSONObject member, String password, String title) {
        if (member == null || !member.optString("Password").equals(password)) {
            return Envelope.error(1, INVALID_LOGIN, title);
        }
        if (!member.optString("Status", "A").equalsIgnoreCase("A")) {
            return Envelope.error(1, "Your membership is not active. Please call the rostering office.", title);
        }
        return null;
    }

    /** The member's settings for one phone type (member.Devices[phoneType]), made from the member's own on first use. */
    static JSONObject device(JSONObject member, String phoneType) throws Exception {
        JSONObject devices = member.optJSONObject("Devices");
        if (devices == null) {
            devices = new JSONObject();
            member.put("Devices", devices);
        }
        JSONObject device = devices.optJSONObject(phoneType);
        if (device == null) {
            device = new JSONObject()
                    .put("NotificationStatus", member.optString("NotificationStatus", "0"))
                    .put("TokenId", phoneType.equalsIgnoreCase(member.optString("PhoneType")) ? member.optString("DeviceId") : "");
            devices.put(phoneType, device);
        }
        return device;
    }

    /** Records a mail to the member in the state's "outbox". */
    static void mail(State state, JSONObject member, String kind, String subject) throws Exception {
        state.array("outbox").put(new JSONObject()
                .put("Kind", kind)
                .put("MemberId", member.optString("MemberId"))
                .put("To", member.optString("Email"))
                .put("Subject", subject)
                .put("Sent", now()));
    }

    static String masked(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    /** Whether two MM/dd/yyyy dates are the same day (leading zeros optional). */
    static boolean sameDate(String a, String b) {
        String[] x = a.trim().split("/");
        String[] y = b.trim().split("/");
        if (x.length != 3 || y.length != 3) {
            return a.trim().equals(b.trim());
        }
        try {
            for (int i = 0; i < 3; i++) {
                if (Integer.parseInt(x[i].trim()) != Integer.parseInt(y[i].trim())) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}

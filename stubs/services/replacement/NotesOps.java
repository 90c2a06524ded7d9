// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for notes, feedback and contact-us messages.
package replacement;

import org.json.JSONObject;

/** The members service: notes, feedback and contact-us messages. One method per operation, in the order of MembersService.TABLE. */
public final class NotesOps {

    private NotesOps() {
    }

    /** GetNotesUrl (ApplicationConstants.GET_NOTES_URL). */
    public static JSONObject getNotesUrl(Request r) throws Exception {
        return Envelope.error(1, "GetNotesUrl is not served yet", "");
    }

    /** SaveNotesUrl (ApplicationConstants.SAVE_NOTES_URL). */
    public static JSONObject saveNotesUrl(Request r) throws Exception {
        return Envelope.error(1, "SaveNotesUrl is not served yet", "");
    }

    /** SaveOtherNotesUrl (ApplicationConstants.SAVE_OTHER_NOTES_URL). */
    public static JSONObject saveOtherNotesUrl(Request r) throws Exception {
        return Envelope.error(1, "SaveOtherNotesUrl is not served yet", "");
    }

    /** FeedbackUrl (ApplicationConstants.FEEDBACK_URL). */
    public static JSONObject feedbackUrl(Request r) throws Exception {
        return Envelope.error(1, "FeedbackUrl is not served yet", "");
    }

    /** ContactUsAbout (ApplicationConstants.CONTACT_US_ABOUT). */
    public static JSONObject contactUsAbout(Request r) throws Exception {
        return Envelope.error(1, "ContactUsAbout is not served yet", "");
    }
}

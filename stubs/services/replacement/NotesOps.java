// Stand-in for the staffing agency's web services (client-info, members service, distance look-up), for the
// tests and the start command: the members service's operations for notes, feedback and contact-us messages.
package replacement;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * The members service: notes, feedback and contact-us messages. One method per operation, in the order of
 * MembersService.TABLE. Notes live in the state's "notes" array (one per member and note type: A availability,
 * C contact, T travel, O other; a save replaces the member's note of that type); feedback goes to the "feedback"
 * array and contact-us messages to "contactMessages".
 */
public final class NotesOps {

    private NotesOps() {
    }

    /** Note types saved through SaveNotesUrl; "O" (other) has its own operation. */
    static final String CLIENT_NOTE_TYPES = "ACT";
    static final String[] FEEDBACK_TYPES = {"Complaint", "Compliment", "Suggestion"};
    static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");

    /** GetNotesUrl (ApplicationConstants.GET_NOTES_URL): path /{memberId}/{noteType} → MemberNote ("" when none). */
    public static JSONObject getNotesUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.segment(0));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.segment(0) + ".", "Notes");
        }
        String type = r.segment(1).trim().toUpperCase();
        if (type.length() != 1 || !(CLIENT_NOTE_TYPES + "O").contains(type)) {
            return Envelope.error(1, "Unknown note type " + r.segment(1) + ".", "Notes");
        }
        JSONObject note = note(r.state, member.optString("MemberId"), type);
        return Envelope.ok().put("MemberNote", note == null ? "" : note.optString("MemberNote"));
    }

    /** SaveNotesUrl (ApplicationConstants.SAVE_NOTES_URL): MemberId, NoteType (A, C or T), MemberNote ("" clears). */
    public static JSONObject saveNotesUrl(Request r) throws Exception {
        String type = r.param("NoteType").trim().toUpperCase();
        if (type.length() != 1 || !CLIENT_NOTE_TYPES.contains(type)) {
            return Envelope.error(1, "Notes of type " + r.param("NoteType") + " cannot be saved here.", "Notes");
        }
        return save(r, type);
    }

    /** SaveOtherNotesUrl (ApplicationConstants.SAVE_OTHER_NOTES_URL): MemberId, NoteType O, MemberNote ("" clears). */
    public static JSONObject saveOtherNotesUrl(Request r) throws Exception {
        String type = r.param("NoteType").trim().toUpperCase();
        if (!type.equals("O")) {
            return Envelope.error(1, "Only other notes are saved here.", "Notes");
        }
        return save(r, type);
    }

    /**
     * FeedbackUrl (ApplicationConstants.FEEDBACK_URL): MemberID, MemberName, TSMFeedbackType (Complaint, Compliment or
     * Suggestion; the contact-us form sends none), EmailId, subject, Testimonial.
     */
    public static JSONObject feedbackUrl(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("MemberID"));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.param("MemberID") + ".", "Feedback");
        }
        String type = "";
        if (r.has("TSMFeedbackType")) {
            for (String t : FEEDBACK_TYPES) {
                if (t.equalsIgnoreCase(r.param("TSMFeedbackType").trim())) {
                    type = t;
                }
            }
            if (type.isEmpty()) {
                return Envelope.error(1, "Please select feedback type.", "Feedback");
            }
        }
        String email = r.param("EmailId").trim();
        if (!EMAIL.matcher(email).matches()) {
            return Envelope.error(1, "Please enter a valid e-mail address.", "Feedback");
        }
        if (r.param("Testimonial").trim().isEmpty()) {
            return Envelope.error(1, "Please enter your feedback.", "Feedback");
        }
        r.state.array("feedback").put(new JSONObject()
                .put("MemberId", member.optString("MemberId"))
                .put("MemberName", r.param("MemberName"))
                .put("FeedbackType", type)
                .put("EmailId", email)
                .put("Subject", r.param("subject"))
                .put("Testimonial", r.param("Testimonial"))
                .put("Received", AccountOps.now()));
        return Envelope.ok().put("Message", "Thanks for your feedback.");
    }

    /** ContactUsAbout (ApplicationConstants.CONTACT_US_ABOUT): UserId, Email, Notes (the message, required). */
    public static JSONObject contactUsAbout(Request r) throws Exception {
        JSONObject member = r.state.member(r.param("UserId"));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.param("UserId") + ".", "Contact Us");
        }
        String message = r.param("Notes").trim();
        if (message.isEmpty()) {
            return Envelope.error(1, "Please enter your message.", "Contact Us");
        }
        r.state.array("contactMessages").put(new JSONObject()
                .put("MemberId", member.optString("MemberId"))
                .put("Email", r.param("Email").trim().isEmpty() ? member.optString("Email") : r.param("Email").trim())
                .put("Message", message)
                .put("Received", AccountOps.now()));
        return Envelope.ok().put("Message", "Thanks for contacting us.");
    }

    // ---- helpers ----

    /** Stores the member's note of this type (replacing the one before). */
    private static JSONObject save(Request r, String type) throws Exception {
        JSONObject member = r.state.member(r.param("MemberId"));
        if (member == null) {
            return Envelope.error(1, "No member with the ID " + r.param("MemberId") + ".", "Notes");
        }
        String id = member.optString("MemberId");
        JSONObject note = note(r.state, id, type);
        if (note == null) {
            note = new JSONObject().put("MemberId", id).put("NoteType", type);
            r.state.array("notes").put(note);
        }
        note.put("MemberNote", r.param("MemberNote").trim());
        note.put("Saved", AccountOps.now());
        return Envelope.ok().put("Message", "Your notes have been saved.");
    }

    /** The member's note of this type, or null. */
    static JSONObject note(State state, String memberId, String type) {
        for (JSONObject n : state.findAll("notes", "MemberId", memberId)) {
            if (n.optString("NoteType").equalsIgnoreCase(type)) {
                return n;
            }
        }
        return null;
    }
}

/*
 * Covers notes, the feedback and contact forms, the help center, settings and notification
 * switches, and the pages built from the company record. Tests work the screens through small
 * helpers. text reads a TextView, type fills an EditText, and started checks which screen the last
 * intent targets. webViewInstalled toggles FEATURE_WEBVIEW in the shadow package manager, so
 * screens that check for a web view take either branch. note and company read back the notes and
 * company fields in state(). Expected texts come from that company record, so the tests follow
 * whatever it holds.
 */
package com.ixnevel.c4umembers.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.AboutActivity;
import com.ixnevel.c4umembers.activities.AboutUsActivity;
import com.ixnevel.c4umembers.activities.BlogsActivity;
import com.ixnevel.c4umembers.activities.C4UPreferenceActivity;
import com.ixnevel.c4umembers.activities.ContactUsAboutActivity;
import com.ixnevel.c4umembers.activities.EnterNotesScreen;
import com.ixnevel.c4umembers.activities.FeedbackActivity;
import com.ixnevel.c4umembers.activities.FollowUSFacebookActivity;
import com.ixnevel.c4umembers.activities.FollowUSInstagramActivity;
import com.ixnevel.c4umembers.activities.FollowUSYoutubeWebviewActivity;
import com.ixnevel.c4umembers.activities.FollowUsYoutubeActivity;
import com.ixnevel.c4umembers.activities.HelpAndSupportCenterActivity;
import com.ixnevel.c4umembers.activities.NeedHelpFeedbackActivity;
import com.ixnevel.c4umembers.activities.NotesActivity;
import com.ixnevel.c4umembers.activities.SettingsActivity;
import com.ixnevel.c4umembers.activities.TermsAndPoliciesActivity;
import com.ixnevel.c4umembers.activities.WebLinkDetails;
import com.ixnevel.c4umembers.activities.WebLinksActivity;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Notes, feedback and contact forms, help center, settings and notifications, the company's pages. */
public class NotesFeedbackPagesTest extends AppTestBase {

	private String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** The intent the activity started last, checked to open this screen. */
	private Intent started(Activity from, Class<?> screen) {
		Intent intent = nextStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void webViewInstalled(boolean installed) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, installed);
	}

	private String loadedUrl(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The member's note of this type in the replacement's state ("" when none). */
	private String note(String memberId, String type) {
		// Returns the first of the member's notes whose NoteType matches.
		for (JSONObject n : state().findAll("notes", "MemberId", memberId)) {
			if (n.optString("NoteType").equals(type)) {
				return n.optString("MemberNote");
			}
		}
		return "";
	}

	private String company(String key) throws Exception {
		return state().company().getString(key);
	}

	@Test
	public void aSavedNoteShowsOnReopening() throws Exception {
		signIn("MBR0001234", "Secret#12");
		NotesActivity notes = open(NotesActivity.class, new Intent());
		// The "unsaved changes" hint must be hidden on the notes list.
		assertEquals(View.GONE, notes.findViewById(R.id.inst).getVisibility()); // no "unsaved changes" on the list
		ListView list = (ListView) notes.findViewById(R.id.listview);
		// Rows are clicked with a null view. Position 0 opens the note editor with selected "A".
		list.performItemClick(null, 0, 0);
		Intent availability = started(notes, EnterNotesScreen.class);
		assertEquals("A", availability.getStringExtra("selected"));

		EnterNotesScreen screen = open(EnterNotesScreen.class, availability);
		// The note loads from the service after the screen opens, hence the wait.
		await(() -> text(screen, R.id.notes_Edit).startsWith("NOT AVAILABLE ON SUNDAYS"));
		type(screen, R.id.notes_Edit, "Available for nights from June");
		screen.findViewById(R.id.done_button).performClick();
		await(() -> alertMessage() != null && alertMessage().startsWith("Your preferences have been saved"));
		String saved = note("MBR0001234", "A");
		// The stored note is upper-cased, with the member's name and a "[" appended, so only that
		// prefix is compared.
		assertTrue(saved, saved.startsWith("AVAILABLE FOR NIGHTS FROM JUNE PRIYA SHARMA["));

		list.performItemClick(null, 0, 0);
		EnterNotesScreen again = open(EnterNotesScreen.class, started(notes, EnterNotesScreen.class));
		// Reopening the same row must show exactly the stored text.
		await(() -> saved.equals(text(again, R.id.notes_Edit)));

		// Position 3 opens the other-notes editor, which saves as type "O".
		list.performItemClick(null, 3, 3);
		EnterNotesScreen other = open(EnterNotesScreen.class, started(notes, EnterNotesScreen.class));
		assertEquals(notes.getString(R.string.other_notes), text(other, R.id.title1));
		type(other, R.id.notes_Edit, "Renewed my police check");
		other.findViewById(R.id.done_button).performClick();
		await(() -> note("MBR0001234", "O").startsWith("RENEWED MY POLICE CHECK PRIYA SHARMA["));
	}

	@Test
	public void feedbackNeedsATypeAValidEmailAndAMessage() throws Exception {
		signIn("MBR0001234", "Secret#12");
		FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
		assertEquals("priya.sharma@mail.example", text(feedback, R.id.feedback_email));
		feedback.findViewById(R.id.done_button).performClick();
		// Done with no feedback type selected is refused with an alert.
		assertEquals("Please select feedback type.", alertMessage());

		((Spinner) feedback.findViewById(R.id.feedback_Spinner)).setSelection(2);
		type(feedback, R.id.feedback_title, "Ward 4B induction");
		// Keeps the message field's background. Done with the message empty swaps it for another
		// drawable to flag the field.
		Drawable plain = feedback.findViewById(R.id.feedback_data).getBackground();
		feedback.findViewById(R.id.done_button).performClick();
		assertNotSame(plain, feedback.findViewById(R.id.feedback_data).getBackground());
		type(feedback, R.id.feedback_email, "priya.sharma@");
		type(feedback, R.id.feedback_data, "The induction at Westmead was thorough.");
		feedback.findViewById(R.id.done_button).performClick();
		assertEquals(feedback.getString(R.string.valid_email), alertMessage());
		// A malformed address is refused, and nothing reaches the feedback array.
		assertEquals(0, state().array("feedback").length());

		type(feedback, R.id.feedback_email, "priya.sharma@mail.example");
		feedback.findViewById(R.id.done_button).performClick();
		await(() -> "Thank you for your feedback, it is greatly appreciated".equals(alertMessage()));
		// The thank-you alert is titled with the chosen feedback type.
		assertEquals("Compliment", alertTitle());
		JSONObject sent = state().array("feedback").getJSONObject(0);
		assertEquals("Compliment", sent.getString("FeedbackType"));
		assertEquals("The induction at Westmead was thorough.", sent.getString("Testimonial"));
		assertEquals("PRIYA SHARMA", sent.getString("MemberName"));
	}

	@Test
	public void theContactFormsSendTheirMessages() throws Exception {
		signIn("MBR0005678", "Harbour#78");
		ContactUsAboutActivity contact = open(ContactUsAboutActivity.class, new Intent());
		// Done stays disabled until a message is typed.
		assertFalse(contact.findViewById(R.id.done_button).isEnabled());
		type(contact, R.id.problem_Edit, "Please update my bank account next week.");
		assertTrue(contact.findViewById(R.id.done_button).isEnabled());
		contact.findViewById(R.id.done_button).performClick();
		await(() -> "Thanks for contacting us. We will get back to you soon.".equals(alertMessage()));
		JSONArray messages = state().array("contactMessages");
		assertEquals("Please update my bank account next week.", messages.getJSONObject(0).getString("Message"));

		NeedHelpFeedbackActivity form = open(NeedHelpFeedbackActivity.class, new Intent());
		type(form, R.id.feedback_title, "Login");
		type(form, R.id.feedback_email, "daniel.oconnor@mail.example");
		type(form, R.id.feedback_data, "The app asks me to sign in every morning.");
		form.findViewById(R.id.done_button).performClick();
		await(() -> "Thanks for your Feedback.".equals(alertMessage()));
		JSONObject sent = state().array("feedback").getJSONObject(0);
		assertEquals("MBR0005678", sent.getString("MemberId"));
		// Feedback from the help form is stored under the member's id with an empty type.
		assertEquals("", sent.getString("FeedbackType"));
	}

	@Test
	public void theHelpCenterShowsTheContactPersonToMailOrCall() throws Exception {
		// No sign-in is needed, and every field comes from the company record.
		HelpAndSupportCenterActivity help = open(HelpAndSupportCenterActivity.class, new Intent());
		assertEquals(company("ACRDContactPersonName"), text(help, R.id.contact_person_name));
		assertEquals(company("ACRDContactPersonPosition"), text(help, R.id.contact_person_label));
		assertEquals(company("ACRDCoEmail"), text(help, R.id.contact_email_at));

		help.findViewById(R.id.contact_email_at).performClick();
		// Tapping the email starts a chooser. The mail intent sits inside it under EXTRA_INTENT.
		Intent mail = nextStarted(help).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(company("ACRDCoEmail"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		help.findViewById(R.id.contact_phone).performClick();
		// Refusing the call permission only shows a toast. Granting it on a second tap starts
		// ACTION_CALL on "tel:" plus the contact phone.
		answerPermissionRequest(help, false);
		assertEquals(help.getString(R.string.permission), latestToast());
		help.findViewById(R.id.contact_phone).performClick();
		answerPermissionRequest(help, true);
		Intent call = nextStarted(help);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + company("ACRDContactPersonPhone"), call.getDataString());
	}

	@Test
	public void settingsOpenTheAboutTextOnlyWithAWebView() throws Exception {
		SettingsActivity settings = open(SettingsActivity.class, new Intent());
		ListView list = (ListView) settings.findViewById(R.id.listview);
		// Without the web view feature, row 0 shows a toast instead of opening the about page.
		webViewInstalled(false);
		list.performItemClick(null, 0, 0);
		assertEquals("Web View package is not isntalled/updated in this phone", latestToast());
		webViewInstalled(true);
		list.performItemClick(null, 0, 0);
		AboutUsActivity about = open(AboutUsActivity.class, started(settings, AboutUsActivity.class));
		assertEquals(company("ACRDCoAboutUs"), text(about, R.id.textview));

		// The About screen's contact_us opens the same about page.
		AboutActivity aboutScreen = open(AboutActivity.class, new Intent());
		aboutScreen.findViewById(R.id.contact_us).performClick();
		started(aboutScreen, AboutUsActivity.class);
	}

	@Test
	public void theNotificationSwitchIsSavedAndReadBack() throws Exception {
		signIn("MBR0001234", "Secret#12");
		SettingsActivity settings = open(SettingsActivity.class, new Intent());
		((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		C4UPreferenceActivity prefsScreen = open(C4UPreferenceActivity.class, started(settings, C4UPreferenceActivity.class));
		SwitchPreference push = (SwitchPreference) prefsScreen.getPreferenceScreen().findPreference("notification_settings");
		SwitchPreference sms = (SwitchPreference) prefsScreen.getPreferenceScreen().findPreference("sms_alert_settings");
		// The switches load from the member's stored settings: push off and SMS on.
		await(() -> !push.isChecked() && sms.isChecked());

		push.setChecked(true);
		prefsScreen.findViewById(R.id.done_button).performClick();
		await(() -> "Your preferences have been saved successfully. Thank You.".equals(alertMessage()));
		// Saving with push on stores NotificationStatus "1" on the member's ANDROID device.
		assertEquals("1", state().member("MBR0001234").getJSONObject("Devices").getJSONObject("ANDROID").getString("NotificationStatus"));

		// Turning the local preference off does not stick. The reopened screen shows push on
		// again, read back from the service.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_settings", false).commit();
		C4UPreferenceActivity again = open(C4UPreferenceActivity.class, new Intent());
		SwitchPreference pushAgain = (SwitchPreference) again.getPreferenceScreen().findPreference("notification_settings");
		await(() -> pushAgain.isChecked());
	}

	@Test
	public void theTermsAndWebPagesShowTheStoredCompanyInfo() throws Exception {
		signIn("MBR0001234", "Secret#12");
		TermsAndPoliciesActivity terms = open(TermsAndPoliciesActivity.class, new Intent());
		assertEquals(company("ACRDCoTerms"), text(terms, R.id.textview));

		assertEquals(company("ACRDYoutubeLink"), loadedUrl(open(FollowUsYoutubeActivity.class, new Intent())));
		assertEquals(company("ACRDInstagramLink"), loadedUrl(open(FollowUSInstagramActivity.class, new Intent())));
		assertEquals(company("ACRDBlogLink"), loadedUrl(open(BlogsActivity.class, new Intent())));
		assertTrue(loadedUrl(open(FollowUSYoutubeWebviewActivity.class, new Intent())).startsWith("https://"));

		// The menu's Facebook, TFN and "Online Reference" rows open the one web screen, each by its own extra and after one another.
		LeftNavigationMenuFragment.currentsel = "";
		// With currentsel cleared and no web view, the referee row only shows a toast.
		webViewInstalled(false);
		terms.findViewById(R.id.rlrefree).performClick();
		assertEquals("Web View package is not isntalled/updated in this phone", latestToast());
		webViewInstalled(true);
		menuOpensPage(R.id.rlFollowFacebook, "Follow us on Facebook", company("ACRDFacebookLink"));
		menuOpensPage(R.id.rlTFN, "TFN Declaration", company("TFNUrl"));
		menuOpensPage(R.id.rlrefree, "Online Reference", company("RefereeUrl"));
	}

	/**
	 * Opens a fresh host, taps the row, and checks that the shared FollowUSFacebookActivity got
	 * the row's title and loaded its company URL.
	 */
	private void menuOpensPage(int row, String title, String url) {
		TermsAndPoliciesActivity host = open(TermsAndPoliciesActivity.class, new Intent()); // the menu keeps the last row opened
		host.findViewById(row).performClick();
		FollowUSFacebookActivity page = open(FollowUSFacebookActivity.class, started(host, FollowUSFacebookActivity.class));
		assertEquals(title, text(page, R.id.title1));
		assertEquals(url, loadedUrl(page));
	}

	@Test
	public void webLinksOpenTheirCategoryAndTheLink() {
		WebLinksActivity links = open(WebLinksActivity.class, new Intent());
		((ListView) links.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		Intent nursing = started(links, WebLinkDetails.class);
		assertEquals(links.getString(R.string.nursing_links), nursing.getStringExtra("selected"));
		WebLinkDetails details = open(WebLinkDetails.class, nursing);
		LinearLayout ll = (LinearLayout) details.findViewById(R.id.web_links_ll);
		// The details layout holds four children. Child 1 is a link's label, and tapping it starts
		// ACTION_VIEW on that link.
		assertEquals(4, ll.getChildCount());
		assertEquals("Australian Nursing Federation", String.valueOf(((TextView) ll.getChildAt(1)).getText()));
		ll.getChildAt(1).performClick();
		Intent view = nextStarted(details);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.anf.org.au", view.getDataString());
	}
}

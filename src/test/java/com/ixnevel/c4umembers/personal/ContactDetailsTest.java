/*
 * Checks the contact details screen and its four part screens (e-mail, phone, emergency contact
 * and home address) against the stored records. Each part is opened from the list, edited and
 * checked, then its result is handed back to the list, whose Done saves all changes at once.
 * ContactDetailLocator's singleton holds the loaded details the parts read, so contacts() clears
 * it and waits for a fresh load. A @Before hook runs AsyncTask work on one daemon thread and
 * counts calls in flight. settled() uses that count to wait out the home address screen's chain of
 * lookups.
 */
package com.ixnevel.c4umembers.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.ContactDetailsActivity;
import com.ixnevel.c4umembers.contactDetailsActivities.EmailIdContactDetailsActivity;
import com.ixnevel.c4umembers.contactDetailsActivities.EmergencyContactDetailsActivity;
import com.ixnevel.c4umembers.contactDetailsActivities.HomeAddressContactDetailsActivity;
import com.ixnevel.c4umembers.contactDetailsActivities.PhoneContactDetailsActivity;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.utility.ContactDetailLocator;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The contact details, read, changed part by part (with their checks), saved and read back. */
public class ContactDetailsTest extends AppTestBase {

	/** The menu's Contact Details screen, once its details have loaded. */
	private ContactDetailsActivity contacts() {
		// Clearing the shared singleton means the wait below passes only on details this screen
		// loads, not on details left by an earlier open.
		ContactDetailLocator.getInstance().setContactDetail(null);
		ContactDetailsActivity screen = open(ContactDetailsActivity.class, new Intent());
		await(() -> ContactDetailLocator.getInstance().getContactDetail() != null
				&& ContactDetailLocator.getInstance().getContactDetail().getAddressDetail() != null);
		return screen;
	}

	/** Opens the part in list row {@code row} the way the screen does, and returns the intent it started. */
	private Intent part(ContactDetailsActivity screen, int row) {
		((ListView) screen.findViewById(R.id.listview)).performItemClick(null, row, row);
		// The list tap starts the part's screen; the intent is returned so the part can be opened
		// and its result handed back.
		return nextStarted(screen);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private String selected(Activity a, int spinner) {
		Object item = ((Spinner) a.findViewById(spinner)).getSelectedItem();
		// The state and suburb spinners hold Country items too; any other item is read through
		// String.valueOf.
		return item instanceof Country ? ((Country) item).getCountryName() : String.valueOf(item);
	}

	/**
	 * Tasks handed over and not yet finished. The count rises on hand-over and falls in finally,
	 * so a task that throws still brings it down.
	 */
	private final AtomicInteger calls = new AtomicInteger();

	/** The screens' background calls run one at a time, as AsyncTask runs them, and are counted. */
	@Before
	public void countTheBackgroundCalls() {
		// A single thread runs tasks one after another in hand-over order; a daemon thread cannot
		// keep the JVM alive after the tests.
		ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			calls.incrementAndGet();
			serial.execute(() -> {
				try {
					task.run();
				} finally {
					calls.decrementAndGet();
				}
			});
		});
	}

	/**
	 * Awaits the condition once no background call is left: the home address screen restores the saved address through a
	 * chain of calls (country, state, suburb, post code), whose late answers would undo a choice made before they end.
	 */
	private void settled(BooleanSupplier condition) {
		// No task running, an idle main looper and the condition must all hold at once; the
		// condition alone could pass between two links of the lookup chain.
		await(() -> calls.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && condition.getAsBoolean());
	}

	private JSONObject saved(String memberId) {
		return state().find("contactDetails", "MemberId", memberId);
	}

	@Test
	public void emailPhoneAndEmergencyChangesAreSavedAndShownOnReopening() throws Exception {
		signIn("MBR0001234", "Secret#12");
		ContactDetailsActivity screen = contacts();
		// Done stays hidden until a part reports a change.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.done_button).getVisibility());

		Intent emailIntent = part(screen, 0);
		EmailIdContactDetailsActivity email = open(EmailIdContactDetailsActivity.class, emailIntent);
		assertEquals("priya.sharma@mail.example", text(email, R.id.email_id_contact_details_lbl_value));
		type(email, R.id.email_id_contact_details_lbl_value, "priya.sharma@mail");
		email.findViewById(R.id.done_button).performClick();
		// This incomplete address is refused with an alert and the screen stays open.
		assertEquals(email.getString(R.string.valid_email), alertMessage());
		assertFalse(email.isFinishing());
		type(email, R.id.email_id_contact_details_lbl_value, "priya.s@health.example");
		email.findViewById(R.id.done_button).performClick();
		assertTrue(email.isFinishing());
		// RESULT_OK from the part is what makes the list's Done appear.
		shadowOf(screen).receiveResult(emailIntent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.done_button).getVisibility());

		Intent phoneIntent = part(screen, 1);
		PhoneContactDetailsActivity phone = open(PhoneContactDetailsActivity.class, phoneIntent);
		assertEquals("0412 345 678", text(phone, R.id.mobile_no_value));
		assertEquals("Mobile", selected(phone, R.id.preferred_contact_no_Spinner));
		assertEquals("Early Morning", selected(phone, R.id.preferred_contact_time_Spinner));
		type(phone, R.id.mobile_no_value, "0499 111 222");
		((Spinner) phone.findViewById(R.id.preferred_contact_no_Spinner)).setSelection(3);
		((Spinner) phone.findViewById(R.id.preferred_contact_time_Spinner)).setSelection(2);
		// Spinner positions 3 and 2 are stored as "Work" and "PM", and "PM" reads back as "Late
		// Evening".
		phone.findViewById(R.id.done_button).performClick();
		shadowOf(screen).receiveResult(phoneIntent, Activity.RESULT_OK, null);

		Intent emergencyIntent = part(screen, 2);
		EmergencyContactDetailsActivity emergency = open(EmergencyContactDetailsActivity.class, emergencyIntent);
		assertEquals("RAVI SHARMA", text(emergency, R.id.emergency_contact_name_value));
		type(emergency, R.id.emergency_contact_name_value, "Anita Sharma");
		type(emergency, R.id.emergency_contact_relationship_value, "Sister");
		emergency.findViewById(R.id.done_button).performClick();
		shadowOf(screen).receiveResult(emergencyIntent, Activity.RESULT_OK, null);

		screen.findViewById(R.id.done_button).performClick();
		// One save sends all three changed parts. The record stores names upper-cased and a
		// LastChange text naming those parts.
		await(() -> "Your changes has been saved successfully.".equals(alertMessage()));
		JSONObject saved = saved("MBR0001234");
		assertEquals("priya.s@health.example", saved.getString("MbrHEMailID"));
		assertEquals("0499 111 222", saved.getString("MbrHMobileNo"));
		assertEquals("Work", saved.getString("MbrHPrefPhoneNo"));
		assertEquals("PM", saved.getString("MbrHPrefCallTime"));
		assertEquals("ANITA SHARMA", saved.getString("MbrHEmergencyCName"));
		assertEquals("SISTER", saved.getString("MbrHEmergencyCRelationship"));
		assertEquals("Email ID, Phone Contact Details & Emergency Contact Details", saved.getString("LastChange"));
		// The new e-mail also reaches the member record and the memberEmail preference.
		assertEquals("priya.s@health.example", state().member("MBR0001234").getString("Email"));
		assertEquals("priya.s@health.example", prefs().getString("memberEmail", ""));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.done_button).getVisibility());

		// contacts() clears the singleton first, so the reopened parts show the saved record
		// rather than the earlier load.
		ContactDetailsActivity again = contacts();
		PhoneContactDetailsActivity phoneAgain = open(PhoneContactDetailsActivity.class, part(again, 1));
		assertEquals("0499 111 222", text(phoneAgain, R.id.mobile_no_value));
		assertEquals("Work", selected(phoneAgain, R.id.preferred_contact_no_Spinner));
		assertEquals("Late Evening", selected(phoneAgain, R.id.preferred_contact_time_Spinner));
		assertEquals("priya.s@health.example", text(open(EmailIdContactDetailsActivity.class, part(again, 0)),
				R.id.email_id_contact_details_lbl_value));
	}

	@Test
	public void theHomeAddressIsPickedCountryStateSuburbAndPostCode() throws Exception {
		signIn("MBR0005678", "Harbour#78");
		ContactDetailsActivity screen = contacts();
		Intent homeIntent = part(screen, 3);
		HomeAddressContactDetailsActivity home = open(HomeAddressContactDetailsActivity.class, homeIntent);
		// The saved address comes back through the chain of lookups; the suburb and post code are
		// its last links.
		settled(() -> "Blacktown".equals(selected(home, R.id.suburb_Spinner)) && "2148".equals(text(home, R.id.post_code)));
		assertEquals("Home", selected(home, R.id.address_type_Spinner));
		assertEquals("Australia", selected(home, R.id.country_Spinner));
		assertEquals("NSW", selected(home, R.id.state_Spinner));
		assertEquals("7 Banksia Avenue", text(home, R.id.street));

		((Spinner) home.findViewById(R.id.state_Spinner)).setSelection(2);
		// Changing the state reloads the suburb list, and waiting on position 1's name makes sure
		// the new list is in before picking from it.
		settled(() -> "Melbourne".equals(((Country) ((Spinner) home.findViewById(R.id.suburb_Spinner)).getItemAtPosition(1))
				.getCountryName()));
		((Spinner) home.findViewById(R.id.suburb_Spinner)).setSelection(1);
		// Picking the suburb fills the post code through one more call.
		settled(() -> "3000".equals(text(home, R.id.post_code)));
		type(home, R.id.street, "5 Collins Street");
		home.findViewById(R.id.done_button).performClick();
		assertTrue(home.isFinishing());
		shadowOf(screen).receiveResult(homeIntent, Activity.RESULT_OK, null);
		screen.findViewById(R.id.done_button).performClick();
		await(() -> "Your changes has been saved successfully.".equals(alertMessage()));

		JSONObject address = saved("MBR0005678").getJSONArray("Addresses").getJSONObject(0);
		// The street is stored upper-cased, and the state and suburb as ids.
		assertEquals("5 COLLINS STREET", address.getString("Street"));
		assertEquals("2", address.getString("AdrDStateId"));
		assertEquals("2001", address.getString("AdrDSuburbId"));
		assertEquals("3000", address.getString("PostCode"));

		HomeAddressContactDetailsActivity again = open(HomeAddressContactDetailsActivity.class, part(contacts(), 3));
		settled(() -> "Melbourne".equals(selected(again, R.id.suburb_Spinner)) && "3000".equals(text(again, R.id.post_code)));
		assertEquals("VIC", selected(again, R.id.state_Spinner));
	}

	@Test
	public void aBlankAddressIsRefusedAndTheServiceRefusesOneWithoutStateAndSuburb() throws Exception {
		signIn("MBR0005678", "Harbour#78");
		ContactDetailsActivity screen = contacts();
		Intent homeIntent = part(screen, 3);
		HomeAddressContactDetailsActivity home = open(HomeAddressContactDetailsActivity.class, homeIntent);
		settled(() -> "Blacktown".equals(selected(home, R.id.suburb_Spinner)) && "2148".equals(text(home, R.id.post_code)));
		type(home, R.id.street, "");
		home.findViewById(R.id.done_button).performClick();
		// A blank street is refused before anything is saved, and the screen stays open.
		assertEquals("Home Address can't be left blank.", alertMessage());
		assertFalse(home.isFinishing());

		type(home, R.id.street, "7 Banksia Avenue");
		((Spinner) home.findViewById(R.id.state_Spinner)).setSelection(0);
		// State index 0 leaves no state, so the post code empties and the suburb spinner falls to
		// its entry with id -1.
		settled(() -> "".equals(text(home, R.id.post_code)) && "-1".equals(
				((Country) ((Spinner) home.findViewById(R.id.suburb_Spinner)).getSelectedItem()).getCountryId()));
		// The post code is typed again so the part finishes, and the refusal is left to the
		// service.
		type(home, R.id.post_code, "2148");
		home.findViewById(R.id.done_button).performClick();
		shadowOf(screen).receiveResult(homeIntent, Activity.RESULT_OK, null);
		screen.findViewById(R.id.done_button).performClick();
		await(() -> "Please select the country, state and suburb of your address.".equals(alertMessage()));
		// After the refusal the stored address still holds state 1 and suburb 1002.
		assertEquals("1", saved("MBR0005678").getJSONArray("Addresses").getJSONObject(0).getString("AdrDStateId"));
		assertEquals("1002", saved("MBR0005678").getJSONArray("Addresses").getJSONObject(0).getString("AdrDSuburbId"));
	}
}

/*
 * Each test starts from the state AppTestBase prepares and drives real activities. It waits with
 * await for the background service calls, then checks alerts, toasts, preferences, started intents
 * and the services' member data.
 */
package com.ixnevel.c4umembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MessageActivity;
import com.ixnevel.c4umembers.activities.PersonalDetailsActivity;
import com.ixnevel.c4umembers.activities.RegistrationActivity;
import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.lanriria.noc.members.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start (licence check), signing in, its checks, and logout through the side menu. */
public class StartAndSignInTest extends AppTestBase {

	@Test
	public void theStartEndsOnTheLicenceAlert() {
		// With permissions granted, the start-up ends on the "App Unavailable!!" alert, and no
		// next screen is started.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		answerPermissionRequest(splash, true);
		await(() -> "App Unavailable!!".equals(alertTitle()));
		assertTrue(alertMessage().startsWith("Dear Member, we regret"));
		assertNull(nextStarted(splash));
	}

	@Test
	public void signingInOpensTheMainScreenWithItsMenu() throws Exception {
		// A lower-case id signs in. The member record is looked up in upper case, and the stored
		// memberName must equal the service's MemberName.
		RegistrationActivity registration = signIn("mbr0001234", "Secret#12");
		Intent main = nextStarted(registration);
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(state().member("MBR0001234").getString("MemberName"), prefs().getString("memberName", ""));
		// The controller is kept so a new intent can be delivered to this same screen later.
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, main).setup();
		MainFragmentActivity screen = controller.get();
		assertNotNull(screen.findViewById(R.id.rlLogout));
		assertNotNull(screen.findViewById(R.id.rlPayrollDetails));

		// the menu's Dashboard row, tapped on a screen opened from the menu, brings back the dashboard tab
		FragmentTabHost tabs = (FragmentTabHost) screen.findViewById(android.R.id.tabhost);
		// Moving to tab 4 first makes the later return to tab 0 observable.
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		assertEquals(4, tabs.getCurrentTab());
		// currentsel is static, so it can carry a value from earlier screens or tests; it is
		// cleared before the menu tap.
		LeftNavigationMenuFragment.currentsel = "";
		screen.findViewById(R.id.rlPersonalDetails).performClick();
		PersonalDetailsActivity details = open(PersonalDetailsActivity.class, nextStarted(screen));
		details.findViewById(R.id.rlDashboard).performClick();
		// newIntent hands the dashboard intent to the existing main screen, as when it is brought
		// back, and the screen must switch to tab 0.
		controller.newIntent(nextStarted(details));
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void aWrongPasswordShowsTheServicesMessage() {
		RegistrationActivity registration = open(RegistrationActivity.class, new Intent());
		((EditText) registration.findViewById(R.id.member_id_edit)).setText("MBR0001234");
		((EditText) registration.findViewById(R.id.password_edit)).setText("wrong");
		registration.findViewById(R.id.register_button).performClick();
		// A wrong password shows the services' message as a toast and stores no member id.
		await(() -> "Invalid User ID or Password".equals(latestToast()));
		assertEquals("", prefs().getString("memberId", ""));
	}

	@Test
	public void registrationRefusesEmptyFieldsAndMalformedIds() {
		RegistrationActivity registration = open(RegistrationActivity.class, new Intent());
		registration.findViewById(R.id.register_button).performClick();
		// Empty fields show register_enter_details at once, without await. "MBR12" is then refused
		// with an error on the id field.
		assertEquals(registration.getString(R.string.register_enter_details), latestToast());

		EditText id = (EditText) registration.findViewById(R.id.member_id_edit);
		id.setText("MBR12");
		((EditText) registration.findViewById(R.id.password_edit)).setText("Secret#12");
		registration.findViewById(R.id.register_button).performClick();
		assertEquals("Invalid Member ID.", String.valueOf(id.getError()));
	}

	@Test
	public void aServiceUnderMaintenanceOpensTheMessageScreen() throws Exception {
		// MaintenanceMessage is set only after sign-in, so it answers the logout tap. That opens
		// MessageActivity with the message and the "Under Maintenance" title, and openLoginScreen
		// stays false.
		MainFragmentActivity screen = open(MainFragmentActivity.class, nextStarted(signIn("MBR0005678", "Harbour#78")));
		state().company().put("MaintenanceMessage", "The service is being upgraded until 6 pm.");
		screen.findViewById(R.id.rlLogout).performClick();
		// peek leaves the intent queued so that nextStarted below can take it.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		MessageActivity message = open(MessageActivity.class, nextStarted(screen));
		assertEquals("The service is being upgraded until 6 pm.",
				String.valueOf(((TextView) message.findViewById(R.id.text1)).getText()));
		assertEquals("Under Maintenance", String.valueOf(((TextView) message.findViewById(R.id.title1)).getText()));
		assertFalse(prefs().getBoolean("openLoginScreen", false));
	}

	@Test
	public void logoutReturnsToRegistration() {
		// A normal logout sets openLoginScreen, starts RegistrationActivity and finishes the main
		// screen.
		MainFragmentActivity screen = open(MainFragmentActivity.class, nextStarted(signIn("MBR0005678", "Harbour#78")));
		screen.findViewById(R.id.rlLogout).performClick();
		await(() -> prefs().getBoolean("openLoginScreen", false));
		assertEquals(RegistrationActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}

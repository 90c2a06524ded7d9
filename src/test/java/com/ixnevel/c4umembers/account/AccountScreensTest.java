/*
 * Each test signs in or opens a screen directly, fills its fields, taps its button and, where a
 * service call follows, waits with await. It then checks toasts, dialog messages, field errors,
 * preferences and started intents, plus the services' state, whose "outbox" array records every
 * mail sent to a member.
 */
package com.ixnevel.c4umembers.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.DisputedTimesheets;
import com.ixnevel.c4umembers.activities.ForgotPasswordActivity;
import com.ixnevel.c4umembers.activities.LoginActivity;
import com.ixnevel.c4umembers.activities.MainActivity;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.NeedHelpActivity;
import com.ixnevel.c4umembers.activities.NeedHelpSendRequestActivity;
import com.ixnevel.c4umembers.activities.Notifications_Activity;
import com.ixnevel.c4umembers.activities.Policy;
import com.ixnevel.c4umembers.activities.RegistrationActivity;
import com.ixnevel.c4umembers.activities.ResetPasswordActivity;
import com.ixnevel.c4umembers.activities.SetPin;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Login, forgot password, need help, change password, PIN, push entry. */
public class AccountScreensTest extends AppTestBase {

	/**
	 * Sets the text of the EditText with the given id on the given activity.
	 */
	private void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The outbox mails the replacement recorded for a member, as "Kind" values. */
	private String mails(String memberId) throws Exception {
		// Joins the Kind of each outbox entry for the member with single spaces, matching the id
		// case-sensitively. Two entries "ForgotPassword" and "LoginDetails" give "ForgotPassword
		// LoginDetails", and none gives "".
		StringBuilder kinds = new StringBuilder();
		JSONArray outbox = state().array("outbox");
		for (int i = 0; i < outbox.length(); i++) {
			JSONObject m = outbox.getJSONObject(i);
			if (m.getString("MemberId").equals(memberId)) {
				kinds.append(m.getString("Kind")).append(' ');
			}
		}
		return kinds.toString().trim();
	}

	/**
	 * Opens a fresh LoginActivity each call, types only the password and taps login. It returns
	 * without waiting.
	 */
	private LoginActivity login(String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.password_edit, password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	@Test
	public void loginWithThePasswordOpensTheMainScreen() throws Exception {
		signIn("MBR0001234", "Secret#12");
		// Clearing memberName and marking the member signed out means a later successful login
		// must fill both again.
		prefs().edit().putString("memberName", "").putBoolean("openLoginScreen", true).commit();
		state().member("MBR0001234").put("SignedIn", false);

		// An empty password shows the login_details toast at once.
		LoginActivity empty = login("");
		assertEquals(empty.getString(R.string.login_details), latestToast());

		// A password one character short of the real one is refused by the services.
		login("Secret#1");
		await(() -> "Invalid User ID or Password".equals(latestToast()));

		LoginActivity ok = login("Secret#12");
		// Success finishes the screen and stores the member's name and email from the services. It
		// sets openLoginScreen to false, starts the main screen and marks the member signed in.
		await(() -> ok.isFinishing());
		assertEquals("Priya Sharma", prefs().getString("memberName", ""));
		assertEquals("priya.sharma@mail.example", prefs().getString("memberEmail", ""));
		assertEquals(false, prefs().getBoolean("openLoginScreen", true));
		assertEquals(MainFragmentActivity.class.getName(), className(nextStarted(ok)));
		assertTrue(state().member("MBR0001234").getBoolean("SignedIn"));
	}

	@Test
	public void forgotPasswordMailsTheLoginDetailsOfAKnownMember() throws Exception {
		ForgotPasswordActivity screen = open(ForgotPasswordActivity.class, new Intent());
		// An empty form shows forgot_password_enter_details at once.
		screen.findViewById(R.id.send_request_button).performClick();
		assertEquals(screen.getString(R.string.forgot_password_enter_details), latestToast());

		// A lower-case id with another member's email is refused, and no mail is recorded.
		type(screen, R.id.user_id_edit, "mbr0005678");
		type(screen, R.id.reg_email_edit, "priya.sharma@mail.example");
		screen.findViewById(R.id.send_request_button).performClick();
		await(() -> latestToast().startsWith("The e-mail address does not match"));
		assertEquals("", mails("MBR0005678"));

		// With the email cleared, the id alone is enough: the success alert shows and one
		// ForgotPassword mail is recorded.
		type(screen, R.id.reg_email_edit, "");
		screen.findViewById(R.id.send_request_button).performClick();
		await(() -> "Your Login details has been successfully sent to your Registered Email ID.".equals(alertMessage()));
		assertEquals("ForgotPassword", mails("MBR0005678"));

		// The email alone finds its own member, who is mailed.
		ForgotPasswordActivity byEmail = open(ForgotPasswordActivity.class, new Intent());
		type(byEmail, R.id.reg_email_edit, "priya.sharma@mail.example");
		byEmail.findViewById(R.id.send_request_button).performClick();
		await(() -> "ForgotPassword".equals(mailsQuietly("MBR0001234")));
	}

	/**
	 * Wraps the checked exception of mails so it can be used inside a BooleanSupplier lambda.
	 */
	private String mailsQuietly(String memberId) {
		try {
			return mails(memberId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void needHelpCallsTheAgencyOrOpensTheRequestForm() throws Exception {
		NeedHelpActivity help = open(NeedHelpActivity.class, new Intent());
		// The call button starts ACTION_CALL to tel: plus the company's ACRDContactPersonPhone.
		// The send button opens the request form.
		help.findViewById(R.id.call_button).performClick();
		Intent call = nextStarted(help);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + state().company().getString("ACRDContactPersonPhone"), call.getDataString());
		help.findViewById(R.id.send_request_button).performClick();
		assertEquals(NeedHelpSendRequestActivity.class.getName(), className(nextStarted(help)));
	}

	@Test
	public void sendRequestChecksItsFieldsAndMailsTheMatchingMember() throws Exception {
		NeedHelpSendRequestActivity form = open(NeedHelpSendRequestActivity.class, new Intent());
		// With nothing filled, an alert asks for an option to be chosen.
		form.findViewById(R.id.done_button).performClick();
		assertTrue(alertMessage().startsWith("Please choose the correct option"));

		type(form, R.id.member_id, "MBR12");
		form.findViewById(R.id.done_button).performClick();
		assertEquals("Invalid Member ID.", String.valueOf(((EditText) form.findViewById(R.id.member_id)).getError()));

		// The details path: last name, email, date of birth and gender. "priya.sharma@mail" gets
		// "Invalid Email ID." on its field.
		type(form, R.id.member_id, "");
		type(form, R.id.last_name, "Sharma");
		type(form, R.id.your_email_id, "priya.sharma@mail");
		type(form, R.id.date, "14");
		type(form, R.id.month, "3");
		type(form, R.id.year, "1988");
		form.findViewById(R.id.send_request_female).performClick();
		form.findViewById(R.id.done_button).performClick();
		assertEquals("Invalid Email ID.", String.valueOf(((EditText) form.findViewById(R.id.your_email_id)).getError()));

		type(form, R.id.your_email_id, "priya.sharma@mail.example");
		// Birth year 1989 matches no member, so a toast says so.
		type(form, R.id.year, "1989");
		form.findViewById(R.id.done_button).performClick();
		await(() -> "No member matches the details you entered.".equals(latestToast()));

		// Year 1988 matches, and MBR0001234 gets one LoginDetails mail.
		type(form, R.id.year, "1988");
		form.findViewById(R.id.done_button).performClick();
		await(() -> alertMessage() != null && alertMessage().startsWith("Your Login details has been Successfully sent"));
		assertEquals("LoginDetails", mails("MBR0001234"));

		// A valid member id alone also sends LoginDetails to that member.
		NeedHelpSendRequestActivity byId = open(NeedHelpSendRequestActivity.class, new Intent());
		type(byId, R.id.member_id, "MBR0005678");
		byId.findViewById(R.id.done_button).performClick();
		await(() -> "LoginDetails".equals(mailsQuietly("MBR0005678")));
	}

	@Test
	public void changePasswordChecksTheRuleAndTheNewOneSignsIn() throws Exception {
		MainFragmentActivity main = open(MainFragmentActivity.class, nextStarted(signIn("MBR0005678", "Harbour#78")));
		// Cleared so that the menu tap acts from a known state; the tap must open
		// ResetPasswordActivity.
		LeftNavigationMenuFragment.currentsel = "";
		main.findViewById(R.id.rlChangePassword).performClick();
		Intent fromMenu = nextStarted(main);
		assertEquals(ResetPasswordActivity.class.getName(), className(fromMenu));
		ResetPasswordActivity screen = open(ResetPasswordActivity.class, fromMenu);
		EditText first = (EditText) screen.findViewById(R.id.new_password);
		EditText second = (EditText) screen.findViewById(R.id.reenter_new_password);

		// "mark1980" fails the password rule with valid_password on the first field, while
		// "mark@1980" passes it.
		first.setText("mark1980");
		second.setText("mark1980");
		screen.findViewById(R.id.reset).performClick();
		assertEquals(screen.getString(R.string.valid_password), String.valueOf(first.getError()));

		first.setText("mark@1980");
		// Unequal entries put "Password mismatched." on the second field.
		second.setText("mark@1981");
		screen.findViewById(R.id.reset).performClick();
		assertEquals("Password mismatched.", String.valueOf(second.getError()));

		// Success stores the new password both in the services and in preferences.
		second.setText("mark@1980");
		screen.findViewById(R.id.reset).performClick();
		await(() -> screen.getString(R.string.password_changed).equals(alertMessage()));
		assertEquals("mark@1980", state().member("MBR0005678").getString("Password"));
		assertEquals("mark@1980", prefs().getString("password", ""));

		// Afterwards the old password is refused, and the new one signs in.
		login("Harbour#78");
		await(() -> "Invalid User ID or Password".equals(latestToast()));
		LoginActivity ok = login("mark@1980");
		await(() -> ok.isFinishing());
	}

	@Test
	public void setPinMarksACompletePinAndOpensThePolicy() {
		// Three digits leave the field's background Drawable unchanged, and the fourth replaces
		// it. The policy link opens Policy.
		SetPin pin = open(SetPin.class, new Intent());
		EditText entry = (EditText) pin.findViewById(R.id.pinentry);
		Drawable before = entry.getBackground();
		entry.setText("123");
		assertEquals(before, entry.getBackground());
		entry.setText("1234");
		assertNotSame(before, entry.getBackground());
		pin.findViewById(R.id.policy).performClick();
		assertEquals(Policy.class.getName(), className(nextStarted(pin)));
	}

	/** The intent a notification opens (WearReceiver): the push flag and the notification's type. */
	private Intent push(String type) {
		// The intent a notification opens: the push flag plus the notification's type letter.
		return new Intent().putExtra("PUSH_NOTIFICATIONS", true).putExtra("TYPE", type);
	}

	@Test
	public void theNotificationEntryGoesByTypeOrToRegistration() {
		// Before any sign-in, a push opens RegistrationActivity whatever its type.
		MainActivity notRegistered = open(MainActivity.class, push("O"));
		assertEquals(RegistrationActivity.class.getName(), className(nextStarted(notRegistered)));

		signIn("MBR0001234", "Secret#12");
		// Once signed in, "G" opens Notifications_Activity with the push flag kept, and "d" opens
		// DisputedTimesheets, passing on ShiftCrtlNo.
		MainActivity general = open(MainActivity.class, push("G"));
		Intent toNotifications = nextStarted(general);
		assertEquals(Notifications_Activity.class.getName(), className(toNotifications));
		assertTrue(toNotifications.getBooleanExtra("PUSH_NOTIFICATIONS", false));
		MainActivity disputed = open(MainActivity.class, push("d").putExtra("ShiftCrtlNo", "40021"));
		Intent toDisputed = nextStarted(disputed);
		assertEquals(DisputedTimesheets.class.getName(), className(toDisputed));
		assertEquals("40021", toDisputed.getStringExtra("ShiftCrtlNo"));
		// "S" opens the main screen and finishes the entry activity.
		MainActivity other = open(MainActivity.class, push("S"));
		assertEquals(MainFragmentActivity.class.getName(), className(nextStarted(other)));
		assertTrue(other.isFinishing());
	}
}

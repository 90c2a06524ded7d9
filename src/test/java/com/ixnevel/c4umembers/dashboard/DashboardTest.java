/*
 * Exercises the signed-in dashboard of MainFragmentActivity, its day-by-day navigation, the
 * check-in reminder alarm and notification, and WearReceiver's handling of answers from a
 * wearable. Each dashboard test signs in, sometimes moves a seeded shift's startOffsetMin so that
 * it falls on today's date, opens the activity and waits until the dashboard layout and timesheet
 * count are filled. Checks then read view texts and visibilities, the intents the screen starts
 * (captured with nextStarted), alarms and notifications from Robolectric shadows, and the shift,
 * released-shift and notification records in state() that the app's requests change.
 */
package com.ixnevel.c4umembers.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.LocatorActivity;
import com.ixnevel.c4umembers.activities.MainActivity;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MyShiftDetailsActivity;
import com.ixnevel.c4umembers.activities.Notifications_Activity;
import com.ixnevel.c4umembers.activities.RecordShift;
import com.ixnevel.c4umembers.activities.RegistrationActivity;
import com.ixnevel.c4umembers.receivers.NotificationPublisher;
import com.ixnevel.c4umembers.receivers.WearReceiver;
import com.ixnevel.c4umembers.utility.ProfilePicLocator;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import replacement.ShiftOps;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import android.support.v4.app.NotificationCompat;

/** The dashboard, its reminders and the answers from a wearable. */
public class DashboardTest extends AppTestBase {

	/**
	 * The day-first format the dashboard's date view and the "date" intent extra use.
	 */
	private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Keeps a shift of the seed given in minutes from now (startOffsetMin) on today's date: near midnight it moves. */
	private void startsToday(String ctrl) throws Exception {
		JSONObject shift = state().find("shifts", "ShiftCtrl", ctrl);
		// Clamps the offset to [-minutes since midnight, 1438 - minutes since midnight], so the
		// start stays within today. At 23:00 (1380 minutes) an offset of 90 becomes 58, which
		// gives a start at 23:58; at 00:30 an offset of -120 becomes -30, which gives 00:00.
		long sinceMidnight = LocalTime.now().toSecondOfDay() / 60; // the replacement anchors "now" a little later
		shift.put("startOffsetMin", Math.max(-sinceMidnight, Math.min(1438 - sinceMidnight, shift.getLong("startOffsetMin"))));
	}

	/**
	 * Signs in, then opens the activity with an empty intent. A filled timesheet count shows that
	 * the day's data has arrived, not just the layout.
	 */
	private MainFragmentActivity dashboard(String memberId, String password) {
		signIn(memberId, password);
		MainFragmentActivity main = open(MainFragmentActivity.class, new Intent());
		await(() -> shown(main, R.id.dashboard_lay) && text(main, R.id.timesheet_count).length() > 0);
		return main;
	}

	@Test
	public void todaysDashboardShowsTheDayAndOpensTheCheckInOfTheShiftInProgress() throws Exception {
		// The company logo is reused as the profile picture. The singleton is cleared so the await
		// below can only pass on a fresh load.
		String picture = state().company().getString("Base64MobileLogo");
		state().array("profilePictures").put(new JSONObject().put("MemberId", "MBR0001234").put("img", picture));
		ProfilePicLocator.getInstance().setProfilePic(null);
		// Shift 50101 must fall on today for the dashboard to show it as in progress.
		startsToday("50101");
		MainFragmentActivity main = dashboard("MBR0001234", "Secret#12");
		await(() -> ProfilePicLocator.getInstance().getProfilePic() != null);
		assertEquals("Welcome Priya Sharma", text(main, R.id.name));
		assertEquals("✓", text(main, R.id.am_ic));
		assertEquals("✕", text(main, R.id.pm_ic));
		assertEquals("N", text(main, R.id.s_ic));
		assertEquals("Westmead Rehabilitation Unit", text(main, R.id.service_name));
		assertEquals("Shift in progress", text(main, R.id.upcoming_shift));
		assertTrue(shown(main, R.id.no_urgent));
		assertEquals("Sorry, no shifts matched for selected date.", text(main, R.id.release_count));
		// The pending count is matched by pattern, so both "1 timesheet is" and "N timesheets are"
		// pass.
		assertTrue(text(main, R.id.timesheet_count).matches("\\d+ timesheets? (is|are) pending submission\\."));
		assertEquals("2 disputed timesheets await your answer.", text(main, R.id.disputed_count));
		assertTrue(shown(main, R.id.fab));
		assertEquals("Flu vaccination", text(main, R.id.imp_mess_title));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.previous).getVisibility()); // no day before today

		// not checked in, check-in stamping on and the shift has begun: the check-in opens by itself
		Intent checkIn = nextStarted(main);
		assertEquals(RecordShift.class.getName(), checkIn.getComponent().getClassName());
		assertEquals("50101", checkIn.getStringExtra("shiftControlCode"));

		// Directions opens the locator with the member's and the client's addresses as extras.
		main.findViewById(R.id.directions).performClick();
		Intent route = nextStarted(main);
		assertEquals(LocatorActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("14 Wattle Street, Parramatta NSW 2150", route.getStringExtra("memberAdd"));
		assertEquals("Ward 4B, Hawkesbury Road, Westmead NSW 2145", route.getStringExtra("clientAdd"));

		main.findViewById(R.id.documents).performClick();
		await(() -> "Tap to see documents".equals(latestToast()));
		// The documents dialog's adapter items are maps keyed by field name; two documents are
		// expected.
		ListView docs = (ListView) latestAlert().findViewById(android.R.id.list);
		assertEquals(2, docs.getAdapter().getCount());
		assertEquals("Site induction", ((Map<?, ?>) docs.getAdapter().getItem(0)).get("DocumentName"));
		// Dismissed so that later latestAlert() calls do not see this dialog.
		latestAlert().dismiss();

		// the important message is read elsewhere; a refresh of the day no longer shows it
		state().find("notifications", "SMSId", "503").put("IsRead", true);
		main.refreshButton.performClick();
		await(() -> !shown(main, R.id.fab));
		// The action button opens the notifications screen.
		main.actionButton.performClick();
		assertEquals(Notifications_Activity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void laterDaysShowTheShiftAwaitingAnAnswerTheReleasedShiftsAndTheShiftsWorth() throws Exception {
		MainFragmentActivity main = dashboard("MBR0001234", "Secret#12");
		main.findViewById(R.id.next).performClick();
		// The first click loads tomorrow; waiting for its service name makes the second click
		// start from a loaded day.
		await(() -> "Hornsby Ridge Nursing Home".equals(text(main, R.id.service_name))); // tomorrow's shift, then the day after
		main.findViewById(R.id.next).performClick();
		await(() -> "Camperdown Medical Centre".equals(text(main, R.id.reply_service_label)));
		String inTwoDays = LocalDate.now().plusDays(2).format(DMY);
		assertEquals(inTwoDays, text(main, R.id.date));
		assertTrue(shown(main, R.id.no_upcoming));
		assertEquals("2 shifts are released for this date.", text(main, R.id.release_count));
		assertEquals(View.GONE, main.findViewById(R.id.dollar_lay).getVisibility());
		// The urgent card opens the shift awaiting an answer, 50103, with its status code, shift
		// type and date as extras.
		main.findViewById(R.id.urgent_card).performClick();
		Intent details = nextStarted(main);
		assertEquals(MyShiftDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("50103", details.getStringExtra("shiftControlCode"));
		assertEquals(3, details.getIntExtra("statusCode", -1));
		assertEquals("AM", details.getStringExtra("shiftType"));
		assertEquals(inTwoDays, details.getStringExtra("date"));

		// a date picked in the dialog: the shift assigned in five days, whose client shows its worth
		LocalDate inFive = LocalDate.now().plusDays(5);
		main.findViewById(R.id.date).performClick();
		DatePickerDialog picker = (DatePickerDialog) latestAlert();
		// DatePickerDialog counts months from 0, hence the -1.
		picker.updateDate(inFive.getYear(), inFive.getMonthValue() - 1, inFive.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		await(() -> shown(main, R.id.dollar_lay) && "Westmead Rehabilitation Unit".equals(text(main, R.id.reply_service_label)));
		main.findViewById(R.id.dollar).performClick();
		// The worth dialog appears only after its data loads, so the test waits until one with the
		// net view is showing.
		await(() -> latestAlert() != null && latestAlert().findViewById(R.id.net) != null && latestAlert().isShowing());
		Dialog worth = latestAlert();
		// Net is rate times hours: $58.50 × 8.00 = $468.00.
		assertEquals("$58.50", ((TextView) worth.findViewById(R.id.rate)).getText().toString());
		assertEquals("8.00", ((TextView) worth.findViewById(R.id.hour)).getText().toString());
		assertEquals("$468.00", ((TextView) worth.findViewById(R.id.net)).getText().toString());
	}

	@Test
	public void theDashboardSchedulesTheCheckInReminderWhichOpensTheCheckIn() throws Exception {
		if (LocalTime.now().isAfter(LocalTime.of(23, 57))) { // no shift can start later today: the test runs tomorrow
			// Sleeps until one second after midnight and then sets the shadowed SystemClock to the
			// real time, so the app's clock agrees with the new date.
			Thread.sleep(Duration.between(LocalTime.now(), LocalTime.MAX).toMillis() + 1000);
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		}
		startsToday("50201");
		MainFragmentActivity main = dashboard("MBR0005678", "Harbour#78");
		assertEquals("Hornsby Ridge Nursing Home", text(main, R.id.service_name));
		// the countdown to the shift's start (in 90 minutes; sooner near midnight)
		long left = (Duration.between(LocalDateTime.now(), ShiftOps.start(state().find("shifts", "ShiftCtrl", "50201")))
				.getSeconds() + 59) / 60;
		// The expected minutes are rounded up ((seconds + 59) / 60), so 5400 s gives 90. The
		// screen shows either "NNmins" or "HH:MM…", which is parsed to minutes ("01:30" gives 60 +
		// 30 = 90). A difference of up to one minute is allowed.
		String shown = text(main, R.id.time_remaining);
		assertTrue(shown, Math.abs(left - (shown.endsWith("mins") ? Long.parseLong(shown.replace("mins", ""))
				: Long.parseLong(shown.substring(0, 2)) * 60 + Long.parseLong(shown.substring(3, 5)))) <= 1);
		// The dashboard is expected to have set an alarm whose PendingIntent targets
		// NotificationPublisher for shift 50201, with KEY "1".
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		Intent reminder = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationPublisher.class.getName(), reminder.getComponent().getClassName());
		assertEquals("50201", reminder.getStringExtra("shiftControlCode"));
		assertEquals("1", reminder.getStringExtra("KEY"));

		// The reminder is delivered by calling the receiver directly; it posts notification id 1,
		// whose tap opens the check-in marked FROM "NOTIFY".
		new NotificationPublisher().onReceive(app, reminder);
		Notification posted = shadowOf(notifications()).getNotification(1);
		assertEquals("Shift Start Alert!! Click here to Check In.", posted.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(RecordShift.class.getName(), open.getComponent().getClassName());
		assertEquals("50201", open.getStringExtra("shiftControlCode"));
		assertEquals("NOTIFY", open.getStringExtra("FROM"));

		// KEY "2" posts the end-of-shift text under the same id 1, replacing the first
		// notification.
		new NotificationPublisher().onReceive(app, new Intent(reminder).putExtra("KEY", "2"));
		assertEquals("Shift End Alert!! Click here to Check Out.",
				shadowOf(notifications()).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		// With openLoginScreen set, the same reminder's tap leads to RegistrationActivity instead
		// of the check-in.
		prefs().edit().putBoolean("openLoginScreen", true).commit();
		new NotificationPublisher().onReceive(app, reminder);
		assertEquals(RegistrationActivity.class.getName(), shadowOf(shadowOf(notifications()).getNotification(1).contentIntent)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void answersFromAWearableTakeAReleasedShiftAndAnswerOffers() throws Exception {
		signIn("MBR0001234", "Secret#12");
		// Type "R" takes the released shift for the signed-in member. The notification opens
		// MainActivity as a push and offers no wearable actions.
		Notification accepted = wear(new Intent().putExtra("NotificationType", "R").putExtra("shiftControlCode", "50301"));
		assertEquals("MBR0001234", state().find("releasedShifts", "ShiftCtrl", "50301").getString("TakenBy"));
		Intent toApp = shadowOf(accepted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), toApp.getComponent().getClassName());
		assertEquals("R", toApp.getStringExtra("TYPE"));
		assertTrue(toApp.getBooleanExtra("PUSH_NOTIFICATIONS", false));
		assertEquals(0, new NotificationCompat.WearableExtender(accepted).getActions().size());

		// Type "O" with answer 0 rejects the offer, and the shift records that the wearable
		// answered.
		Notification rejected = wear(new Intent().putExtra("NotificationType", "O").putExtra("shiftControlCode", "50103")
				.putExtra("userAnswer", 0));
		assertEquals("Shift Rejected", rejected.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("rejected", state().find("shifts", "ShiftCtrl", "50103").getString("Status"));
		assertEquals("AWEAR", state().find("shifts", "ShiftCtrl", "50103").getString("AnsweredBy"));

		// the offer of a client whose compliance rules are not accepted yet is refused: "Open In App"
		Notification refused = wear(new Intent().putExtra("NotificationType", "O").putExtra("shiftControlCode", "50104")
				.putExtra("userAnswer", 1));
		// The shift's status stays "assigned", and the notification offers only "Open In App".
		assertEquals("assigned", state().find("shifts", "ShiftCtrl", "50104").getString("Status"));
		assertEquals("Open In App", new NotificationCompat.WearableExtender(refused).getActions().get(0).title.toString());
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Delivers a wearable's answer and returns the notification it posts. */
	private Notification wear(Intent answer) {
		// Every answer posts under the same id, so everything is cancelled first; otherwise the
		// await could see the previous answer's notification.
		notifications().cancelAll();
		new WearReceiver().onReceive(app, answer.setClass(app, WearReceiver.class));
		await(() -> shadowOf(notifications()).getNotification(WearReceiver.NOTIFICATION_ID) != null);
		return shadowOf(notifications()).getNotification(WearReceiver.NOTIFICATION_ID);
	}
}

/*
 * Drives the notifications inbox and the route screen in Robolectric. Each test signs in, opens an
 * activity, then waits on the UI, on the shared preferences or on the records that state()
 * exposes. The inbox helpers read the ListView's adapter so a test can count rows and read titles.
 * shown returns -1 while no adapter is set, so a wait on a count cannot pass before the list
 * loads. The read flag of an opened notification is checked only after the inbox is paused and
 * stopped, so the order is open, click, confirm, stop.
 */
package com.ixnevel.c4umembers.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.activities.LocatorActivity;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.Notifications_Activity;
import com.ixnevel.c4umembers.model.Notification;
import com.lanriria.noc.members.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The notifications inbox and the route to a shift's client (LocatorActivity). */
public class InboxAndRouteTest extends AppTestBase {

	private ListView list(Notifications_Activity inbox) {
		return (ListView) inbox.findViewById(R.id.listview);
	}

	private int shown(Notifications_Activity inbox) {
		ListView list = list(inbox);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/**
	 * Casts the adapter item to Notification, so position must be below the count that shown
	 * reports.
	 */
	private String title(Notifications_Activity inbox, int position) {
		return ((Notification) list(inbox).getAdapter().getItem(position)).getTitle();
	}

	@Test
	public void openingANotificationMarksItReadAndTheServiceThenReportsItRead() throws Exception {
		signIn("MBR0001234", "Secret#12");
		ActivityController<Notifications_Activity> controller =
				Robolectric.buildActivity(Notifications_Activity.class, new Intent()).setup();
		Notifications_Activity inbox = controller.get();
		await(() -> shown(inbox) == 3);
		assertEquals("Roster office hours", title(inbox, 0));
		assertEquals("Flu vaccination", title(inbox, 1));
		assertEquals("Timesheet reminder", title(inbox, 2));
		// The "count" preference holds the unread count, which is 3 before anything is opened.
		assertEquals(3, prefs().getInt("count", 0));
		// Builds row 0 through the adapter with a null convertView, so its formatted time can be
		// read without the row being laid out.
		View row = list(inbox).getAdapter().getView(0, null, list(inbox));
		assertEquals("14 May Wed 12:40 PM", ((TextView) row.findViewById(R.id.time)).getText().toString());

		// Tapping row 0 shows its message in an alert. Confirming the alert takes the unread count
		// from 3 to 2.
		list(inbox).performItemClick(row, 0, 0);
		assertEquals("The rostering office is open 7 am to 7 pm, seven days a week.", alertMessage());
		((AlertDialog) latestAlert()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> prefs().getInt("count", 0) == 2);

		// The service is checked only after pause and stop: SMSId 504 becomes read and 503 stays
		// unread.
		controller.pause().stop();
		await(() -> state().find("notifications", "SMSId", "504").optBoolean("IsRead"));
		assertFalse(state().find("notifications", "SMSId", "503").optBoolean("IsRead"));
		// The last broadcast sent by the app carries the new badge count, 2, matching the
		// preference.
		Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(2, badge.getIntExtra("badge_count", -1));

		// Reopening lists only the two unread notifications left, so "Flu vaccination" moves to
		// position 0.
		Notifications_Activity again = open(Notifications_Activity.class, new Intent());
		await(() -> shown(again) == 2);
		assertEquals("Flu vaccination", title(again, 0));
		again.onBackPressed();
		assertEquals(MainFragmentActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void anInboxWithNothingUnreadSaysSo() throws Exception {
		signIn("MBR0005678", "Harbour#78");
		// Marks this member's notification 505 read and plants a stale count of 4. An empty inbox
		// must then reset the count to 0 and show no_records in place of main_rl.
		state().find("notifications", "SMSId", "505").put("IsRead", true);
		prefs().edit().putInt("count", 4).commit();
		Notifications_Activity inbox = open(Notifications_Activity.class, new Intent());
		await(() -> inbox.findViewById(R.id.no_records).getVisibility() == View.VISIBLE);
		assertEquals(0, prefs().getInt("count", -1));
		assertEquals(View.GONE, inbox.findViewById(R.id.main_rl).getVisibility());

		// a notification kept on the device is still listed
		C4UMembersDb db = new C4UMembersDb(app).open();
		// The row is written straight into the device database, opened and closed around the
		// insert. The reopened inbox lists it even though the service has nothing unread.
		db.insertNotification("9001", "1", "Shift reminder", "Your shift starts at 7:00.");
		db.close();
		Notifications_Activity again = open(Notifications_Activity.class, new Intent());
		await(() -> shown(again) == 1);
		assertEquals("Shift reminder", title(again, 0));
		assertEquals(View.VISIBLE, again.findViewById(R.id.main_rl).getVisibility());
	}

	@Test
	public void theRouteToTheClientShowsItsDistanceAndDuration() {
		// The route screen takes both addresses as extras. The client address is echoed in
		// client_address, and distance and duration are filled once the route arrives, which is
		// why the test waits.
		LocatorActivity locator = open(LocatorActivity.class, new Intent()
				.putExtra("memberAdd", "14 Wattle Street, Parramatta NSW 2150")
				.putExtra("clientAdd", "Hawkesbury Road, Westmead NSW 2145")
				.putExtra("memberCity", "14 Wattle Street, Parramatta NSW 2150")
				.putExtra("clientCity", "Hawkesbury Road, Westmead NSW 2145"));
		await(() -> text(locator, R.id.route_distance).length() > 0);
		assertEquals("Hawkesbury Road, Westmead NSW 2145", text(locator, R.id.client_address));
		assertEquals("Distance: 1.9 km", text(locator, R.id.route_distance));
		assertEquals("Duration: 3 mins", text(locator, R.id.route_duration));

		// An address with no route, given without city extras, sets a status beginning "No route"
		// and leaves the distance empty.
		LocatorActivity unknown = open(LocatorActivity.class, new Intent()
				.putExtra("memberAdd", "14 Wattle Street, Parramatta NSW 2150")
				.putExtra("clientAdd", "1 Nowhere Lane, Atlantis"));
		await(() -> text(unknown, R.id.route_status).startsWith("No route"));
		assertEquals("", text(unknown, R.id.route_distance));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

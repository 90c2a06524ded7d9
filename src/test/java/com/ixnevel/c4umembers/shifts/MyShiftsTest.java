/*
 * Covers the roster tab and the shift details screen for one member. The roster test checks that a
 * shift code shows in its day and slot cell, coloured for booked or cancelled. It also checks that
 * the cell opens the details with the control code, status code and date, and that the empty view
 * appears once every shift of the member is rejected in the store. The details tests drive
 * confirm, reject and acknowledge and read each new status back. They also walk the refusals
 * (gastro warning and clash, lock, released) and check the distance, rate and document dialogs,
 * the calendar event and the map intent. Calendar is a small content provider registered for the
 * calendar authority, so the event the app inserts can be read back.
 */
package com.ixnevel.c4umembers.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.LocatorActivity;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MyShiftDetailsActivity;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.ZoneId;

import replacement.ShiftOps;

/** The roster and shift details: confirm, reject, acknowledge, the refusals, distance, worth, documents, calendar, map. */
public class MyShiftsTest extends ShiftsTestBase {

	private static String text(MyShiftDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the details and waits for the qualification text, whose appearance shows the shift has
	 * loaded.
	 */
	private MyShiftDetailsActivity loaded(String ctrl) throws Exception {
		MyShiftDetailsActivity a = details(ctrl);
		await(() -> text(a, R.id.qual_value).length() > 0);
		return a;
	}

	@Test
	public void rosterShowsTheShiftsByDayAndSlotAndOpensTheirDetails() throws Exception {
		MainFragmentActivity main = tab(PRIYA, "Secret#12", 2);
		JSONObject booked = shift("50102");
		// dmy gives the day label under which the roster shows this shift, and the cell is found
		// by that label and a slot.
		String date = dmy(booked);
		await(() -> rosterCell(main, date, "PM") != null);
		TextView cell = rosterCell(main, date, "PM");
		assertEquals("HRN", cell.getText().toString());
		assertEquals(main.getResources().getColor(R.color.tick_mark_color), cell.getCurrentTextColor());
		// The cancelled shift 50108 sits in the NS slot of its day, drawn in the pink colour.
		TextView cancelled = rosterCell(main, dmy(shift("50108")), "NS");
		assertEquals(main.getResources().getColor(R.color.background__pink_color), cancelled.getCurrentTextColor());
		// The AM cell of the same day stays invisible.
		assertEquals(View.INVISIBLE, rosterCell(main, date, "AM").getVisibility());

		cell.performClick();
		Intent opened = nextStarted(main);
		assertEquals(MyShiftDetailsActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("50102", opened.getStringExtra("shiftControlCode"));
		assertEquals(7, opened.getIntExtra("statusCode", 0));
		assertEquals(date, opened.getStringExtra("date"));

		// Marks every shift of the member as rejected directly in the store. After a refresh, the
		// roster must then show its no-records view.
		for (JSONObject s : state().findAll("shifts", "MemberId", PRIYA)) {
			s.put("Status", "rejected");
		}
		main.findViewById(R.id.refresh_button).performClick();
		await(() -> main.findViewById(R.id.no_records).getVisibility() == View.VISIBLE);
	}

	@Test
	public void confirmRejectAndAcknowledgeChangeTheShifts() throws Exception {
		signIn(PRIYA, "Secret#12");
		MyShiftDetailsActivity broadcast = loaded("50106");
		assertEquals("Shift Broadcast", text(broadcast, R.id.title1));
		assertEquals(View.VISIBLE, broadcast.findViewById(R.id.confirm).getVisibility());
		broadcast.findViewById(R.id.confirm).performClick();
		// A broadcast shift asks no further question: one press accepts it.
		awaitAlert(broadcast.getString(R.string.shifts_update));
		assertEquals("accepted", shift("50106").getString("Status"));

		MyShiftDetailsActivity confirmed = loaded("50105");
		confirmed.findViewById(R.id.reject).performClick();
		yes();
		awaitAlert("Shift has been rejected Successfully.");
		assertEquals("rejected", shift("50105").getString("Status"));

		MyShiftDetailsActivity cancelled = loaded("50108");
		assertEquals(View.GONE, cancelled.findViewById(R.id.confirm).getVisibility());
		cancelled.findViewById(R.id.ack_cancel).performClick();
		awaitAlert("Thank you, For acknowledging the cancellation.");
		assertEquals("acknowledged", shift("50108").getString("Status"));
	}

	@Test
	public void refusalsShowTheirAlerts() throws Exception {
		signIn(PRIYA, "Secret#12");
		MyShiftDetailsActivity gastro = loaded("50103");
		// The service location of this gastro shift is drawn in a fixed colour instead of the
		// default.
		assertEquals(0xFFFB0000, ((TextView) gastro.findViewById(R.id.service_loc_details_value)).getCurrentTextColor());
		gastro.findViewById(R.id.confirm).performClick();
		awaitAlert("This is a Gastro Shift. Do you still want to proceed with it ?");
		yes();
		// After the warning is accepted, a gastro booking with another client within 48 hours
		// still stops the confirm.
		awaitAlert("System has found your Gastro booking with other Client within 48 Hours.");

		MyShiftDetailsActivity locked = loaded("50107");
		locked.findViewById(R.id.confirm).performClick();
		awaitAlert(locked.getString(R.string.shift_lock));

		MyShiftDetailsActivity offered = loaded("50106");
		// The status is changed after the screen has loaded, so the reject that follows finds the
		// shift already released.
		shift("50106").put("Status", "released");
		offered.findViewById(R.id.reject).performClick();
		yes();
		awaitAlert(offered.getString(R.string.released_update));
		// A shift that is already released shows the released alert as soon as its details open.
		MyShiftDetailsActivity released = details("50109");
		awaitAlert(released.getString(R.string.released_update));
		// Both refused confirms must leave their shifts offered.
		assertEquals("offered", shift("50103").getString("Status"));
		assertEquals("offered", shift("50107").getString("Status"));
	}

	/** The device's calendar, as far as the app writes to it. */
	public static class Calendar extends ContentProvider {
		/**
		 * Static and never cleared, so events from every insert build up across tests; readers
		 * take the last entry.
		 */
		static final JSONArray EVENTS = new JSONArray();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			JSONObject e = new JSONObject();
			// Copies every column into the event. A value JSONObject.put rejects, such as a NaN
			// double, is skipped so the rest of the event is still kept.
			for (String k : values.keySet()) {
				try {
					e.put(k, values.get(k));
				} catch (Exception ignored) {
				}
			}
			EVENTS.put(e);
			// Returns the Uri with the new event count appended, so the first insert gives .../1.
			return Uri.withAppendedPath(uri, String.valueOf(EVENTS.length()));
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void detailsShowDistanceWorthDocumentsCalendarAndMap() throws Exception {
		signIn(PRIYA, "Secret#12");
		MyShiftDetailsActivity a = loaded("50104");
		assertEquals("Westmead Rehabilitation Unit, Hawkesbury Road\nWestmead NSW 2145", text(a, R.id.loc_details_value));
		assertEquals("Ward 4B", text(a, R.id.delivery_loc_details_value));
		assertTrue(text(a, R.id.time_value).startsWith("07:00 - 15:30"));

		a.findViewById(R.id.disttime).performClick();
		await(() -> latestAlert() != null && latestAlert().findViewById(R.id.distance_value) != null);
		assertTrue(((TextView) latestAlert().findViewById(R.id.distance_value)).getText().toString().endsWith(" km"));

		a.findViewById(R.id.dollar_button).performClick();
		await(() -> latestAlert() != null && latestAlert().findViewById(R.id.rate) != null);
		assertEquals("58.50", ((TextView) latestAlert().findViewById(R.id.rate)).getText().toString().replace("$", ""));

		a.findViewById(R.id.documents).performClick();
		await(() -> latestAlert() != null && latestAlert().findViewById(android.R.id.list) != null);
		ListView docs = latestAlert().findViewById(android.R.id.list);
		assertEquals(2, docs.getAdapter().getCount());

		// The provider and the WRITE_CALENDAR permission must both be in place before the event
		// button is pressed, or the insert has nowhere to go.
		Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_CALENDAR);
		a.findViewById(R.id.event_but).performClick();
		assertEquals("Event successfully added", latestToast());
		JSONObject event = Calendar.EVENTS.getJSONObject(Calendar.EVENTS.length() - 1);
		assertEquals(startMillis("50104"), event.getLong(CalendarContract.Events.DTSTART));
		// The site name is removed first, so only the street address is compared.
		assertEquals("Hawkesbury Road Westmead NSW Australia 2145",
				event.getString(CalendarContract.Events.EVENT_LOCATION).replace("Westmead Rehabilitation Unit, ", ""));

		a.findViewById(R.id.map).performClick();
		Intent map = nextStarted(a);
		assertEquals(LocatorActivity.class.getName(), map.getComponent().getClassName());
		// The member address is passed with a trailing comma, and the client address is passed
		// without one.
		assertEquals("14 Wattle Street, Parramatta NSW 2150,Parramatta,NSW,Australia,", map.getStringExtra("memberAdd"));
		assertEquals("Westmead Rehabilitation Unit, Hawkesbury Road,Westmead,NSW,Australia", map.getStringExtra("clientAdd"));
	}

	/**
	 * Converts the shift's start from ShiftOps into epoch milliseconds in the system default zone.
	 * That is the form the test compares against DTSTART.
	 */
	private long startMillis(String ctrl) throws Exception {
		return ShiftOps.start(shift(ctrl)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}
}

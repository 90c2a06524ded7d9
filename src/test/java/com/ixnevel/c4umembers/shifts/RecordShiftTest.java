/*
 * Drives the check-in screen with one simulated GPS fix and a signed-in member, then reads each
 * shift back from the test state to see what the screen recorded. gps sets the provider and the
 * fix before any screen opens. record opens the screen for a shift control code and waits for the
 * button's label, so every test starts from a loaded screen. The first test also checks that
 * check-in schedules an alarm and check-out removes it, and that the last dialog leads to the
 * timesheet screen with the shift's extras.
 */
package com.ixnevel.c4umembers.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;

import com.ixnevel.c4umembers.activities.RecordShift;
import com.ixnevel.c4umembers.activities.TimesheetDetailsActivity;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;

/** Check in and out of a shift with the device time and location, the GPS-off dialog, the refusals. */
public class RecordShiftTest extends ShiftsTestBase {

	/** The device's GPS: on or off, and where it is. */
	private void gps(boolean on, double lat, double lng) {
		// The permissions are granted on the application's shadow, so every screen opened later in
		// the test holds them.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		// The fix goes to the shadow location manager; its latitude and longitude are what a
		// check-in later stores, joined by a comma.
		shadowOf(lm).simulateLocation(here);
	}

	private RecordShift record(String ctrl, String button) {
		RecordShift screen = open(RecordShift.class, new Intent().putExtra("shiftControlCode", ctrl));
		Button check = screen.findViewById(R.id.checkbutton);
		// The label tells the test that the screen has loaded the shift: the check-in label before
		// check-in, the check-out label after it.
		await(() -> button.equals(check.getText().toString()));
		return screen;
	}

	@Test
	public void checkInAndOutRecordTheTimesAndPlace() throws Exception {
		signIn(PRIYA, "Secret#12");
		gps(true, -33.8031, 150.9877);
		RecordShift screen = record("50101", "Press to Check In");
		Button check = screen.findViewById(R.id.checkbutton);
		check.performClick();
		await(() -> "Press to Check Out".equals(check.getText().toString()));
		JSONObject s = shift("50101");
		assertEquals("CI", s.getString("CheckInStatus"));
		// The stored place is the fix set by gps above, written as "lat,lng".
		assertEquals("-33.8031,150.9877", s.getString("CheckInLocation"));
		assertTrue(latestToast().startsWith("You have checked in at "));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Check-in leaves a scheduled alarm; check-out below must leave none.
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		check.performClick();
		// The shift has not reached its end, so check-out first asks to confirm leaving early;
		// yes() presses the positive button.
		awaitAlert("Warning!! You are about to check out from the shift before Shift End time. Do you still want to proceed?");
		yes();
		// s is not fetched again, so these asserts read the same JSON object that the check-out
		// changes.
		await(() -> latestAlert() != null && latestAlert().findViewById(R.id.timesheet_button) != null);
		assertEquals("CO", s.getString("CheckInStatus"));
		assertEquals("-33.8031,150.9877", s.getString("CheckOutLocation"));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		latestAlert().findViewById(R.id.timesheet_button).performClick();
		// nextStarted returns the intent the timesheet button starts; its extras carry the shift
		// control number and the client's code and name.
		Intent timesheet = nextStarted(screen);
		assertEquals(TimesheetDetailsActivity.class.getName(), timesheet.getComponent().getClassName());
		assertEquals("50101", timesheet.getStringExtra("ShifCrtlNos"));
		assertEquals("WRU", timesheet.getStringExtra("SAHCltCode1"));
		assertEquals("Westmead Rehabilitation Unit", timesheet.getStringExtra("SAHCltName"));
	}

	@Test
	public void checkInIsRefusedFarAwayAndTooEarly() throws Exception {
		signIn(PRIYA, "Secret#12");
		gps(true, -33.8136, 151.0034);
		// The fix is away from the shift's place, so this check-in is refused with the distance in
		// the message; the second shift is refused on time, as check-in opens only 2 hours before
		// the start.
		record("50101", "Press to Check In").findViewById(R.id.checkbutton).performClick();
		awaitAlert("You are 1.9 km from Westmead Rehabilitation Unit. Check in at the shift's place.");
		record("50102", "Press to Check In").findViewById(R.id.checkbutton).performClick();
		await(() -> alertMessage() != null && alertMessage().startsWith("Check-in opens 2 hours before the shift starts"));
		// Neither refusal changes the stored status, which stays "NO".
		assertEquals("NO", shift("50101").getString("CheckInStatus"));
		assertEquals("NO", shift("50102").getString("CheckInStatus"));
	}

	@Test
	public void gpsOffAsksToTurnItOn() throws Exception {
		signIn(DANIEL, "Harbour#78");
		// With the provider off, opening the screen alone raises the dialog; no button is pressed
		// before it.
		gps(false, -33.7021, 151.1000);
		RecordShift screen = record("50201", "Press to Check In");
		awaitAlert("Your GPS seems to be disabled, do you want to enable it?");
		yes();
		// Yes sends the member to the system's location settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(screen).getAction());
	}
}

/*
 * Drives the Timesheets tab and the screens a timesheet opens, checking both what the member sees
 * and the record left in the test state. Each test signs in, waits for the list, taps a shift and
 * opens each started screen by hand. Because these screens are opened directly rather than
 * launched for a result, each child screen's result is handed back with returnResult, in the order
 * the app would receive it. Submissions take two routes: shift 50110, once changed and given
 * notes, goes through the e-signature screen, while shift 50112 goes through the docket upload
 * screen. Both routes end on a Success Message dialog whose OK button finishes the screen with
 * RESULT_OK.
 */
package com.ixnevel.c4umembers.timesheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ixnevel.c4umembers.activities.AreaSelectionListview;
import com.ixnevel.c4umembers.activities.BreakTimeActivity;
import com.ixnevel.c4umembers.activities.ChangeShiftInTimeSheet;
import com.ixnevel.c4umembers.activities.SingleSelectionListview;
import com.ixnevel.c4umembers.activities.TimesheetDetailsActivity;
import com.ixnevel.c4umembers.activities.TimesheetSubmitActivity;
import com.ixnevel.c4umembers.activities.UploadESignatureActivity;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** The list of timesheets due, and one timesheet reviewed, changed and submitted. */
public class TimesheetsTest extends TimesheetTestBase {

	/**
	 * Opens the details screen from the tap's intent and waits until the shift row shows a start
	 * and end range with " - ", the sign that the timesheet has loaded before its fields are read.
	 */
	private TimesheetDetailsActivity details(Intent started) {
		TimesheetDetailsActivity details = open(TimesheetDetailsActivity.class, started);
		await(() -> text(details, R.id.shift_value).contains(" - "));
		return details;
	}

	@Test
	public void theListShowsTheTimesheetsDueAndOffersTheLocationsWithSeveralShifts() throws Exception {
		openTimesheetsTab();
		// Priya has six shifts due, and the count line repeats that number, so a change to the
		// fixture data moves both assertions.
		assertEquals(6, rows());
		assertEquals("6 Shifts are waiting for submission", text(tab.getView(), R.id.timesheet_count));
		View first = row(0);
		assertEquals("Camperdown Medical Centre", text(first, R.id.client));
		assertEquals("PM", text(first, R.id.type));
		// The checkout icon is hidden, not gone, on the first row, and shown on shift 50902's row,
		// whose position is looked up by control code rather than assumed.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.checkouticon).getVisibility());
		assertEquals(View.VISIBLE, row(position("50902")).findViewById(R.id.checkouticon).getVisibility());

		tab.getView().findViewById(R.id.info).performClick();
		assertEquals("Important Timesheet Instructions", dialogTitle());
		latestAlert().dismiss();

		// With six shifts the location filter is shown. Its picker lists three locations, and
		// picking the third (index 2) narrows the list to that location's three rows, which then
		// show their check view.
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.checktag).getVisibility());
		tab.getView().findViewById(R.id.checktag).performClick();
		android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) latestAlert();
		assertEquals(3, picker.getListView().getAdapter().getCount());
		assertEquals("Westmead Rehabilitation Unit", String.valueOf(picker.getListView().getAdapter().getItem(2)));
		picker.getListView().performItemClick(null, 2, 2);
		assertEquals(3, rows());
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.check).getVisibility());
	}

	@Test
	public void anEmptyListSaysSo() throws Exception {
		// Signs in a member whose list holds a single shift, granting only the location
		// permission. It waits for exactly one row instead of calling openTimesheetsTab, which
		// would also accept an empty list.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		main = open(com.ixnevel.c4umembers.activities.MainFragmentActivity.class,
				nextStarted(signIn("MBR0005678", "Harbour#78")));
		((android.support.v4.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		await(() -> (tab = (com.ixnevel.c4umembers.fragments.TimeSheetFragment) main.getSupportFragmentManager()
				.findFragmentByTag("Timesheets")) != null && tab.getView() != null && rows() == 1);
		// With one row, the location filter button is gone rather than hidden.
		assertEquals(View.GONE, tab.getView().findViewById(R.id.checktag).getVisibility());

		// Marking the shift Submitted in the test state before refreshing means the reload finds
		// nothing due, so the list gives way to the no-records message.
		timesheet("50205").put("Status", "Submitted"); // submitted from another device
		main.refreshButton.performClick();
		await(() -> tab.getView().findViewById(R.id.no_records).getVisibility() == View.VISIBLE);
		assertEquals("No Shift found for Submission.", text(tab.getView(), R.id.no_records));
	}

	@Test
	public void aChangedShiftNeedsNotesAndIsSubmittedWithBothSignatures() throws Exception {
		openTimesheetsTab();
		Intent started = tap("50110");
		TimesheetDetailsActivity details = details(started);
		// Worked hours are the shift span less the break: 07:00 to 15:30 is 8 h 30 min, and less
		// 30 min that gives 8.00 Hrs.
		assertEquals("07:00 - 15:30", text(details, R.id.shift_value));
		assertEquals("Ward 4B", text(details, R.id.area_value));
		assertEquals("30 Mins", text(details, R.id.break_value));
		assertEquals("8.00 Hrs", text(details, R.id.wkd_hrs_value));
		assertEquals("07:02", text(details, R.id.checkintime));
		assertEquals(View.VISIBLE, details.findViewById(R.id.car).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.copayment).getVisibility());

		// the shift's times: equal times are refused
		Intent timeStarted = started(() -> details.findViewById(R.id.shift_time_rl).performClick());
		// The end time is first set equal to the 07:00 start and is refused with a toast. Then
		// only the hour moves to 16, leaving the minute at 0, so 16:00 is returned.
		ChangeShiftInTimeSheet times = open(ChangeShiftInTimeSheet.class, timeStarted);
		TimePicker end = (TimePicker) times.findViewById(R.id.end_time_picker);
		end.setCurrentHour(7);
		end.setCurrentMinute(0);
		times.findViewById(R.id.done_button).performClick();
		assertEquals("Start Time and End Time cannot be same.", latestToast());
		end.setCurrentHour(16);
		times.findViewById(R.id.done_button).performClick();
		returnResult(details, timeStarted, times);
		// A 9 h span less the 30 min break gives 8:30. From here on the hours show with a colon,
		// and the same form reaches HoursWkd in the submitted record.
		assertEquals("07:00 - 16:00", text(details, R.id.shift_value));
		assertEquals("8:30 Hrs", text(details, R.id.wkd_hrs_value));

		Intent areaStarted = started(() -> details.findViewById(R.id.shift_area_rl).performClick());
		AreaSelectionListview areas = open(AreaSelectionListview.class, areaStarted);
		((RadioGroup) areas.findViewById(R.id.radiogroup)).check(1);
		areas.findViewById(R.id.done_button).performClick();
		returnResult(details, areaStarted, areas);
		assertEquals("Ward 3A", text(details, R.id.area_value));

		Intent breakStarted = started(() -> details.findViewById(R.id.shift_break_rl).performClick());
		BreakTimeActivity breakTime = open(BreakTimeActivity.class, breakStarted);
		((EditText) breakTime.findViewById(R.id.email_id_contact_details_lbl_value)).setText("45");
		breakTime.findViewById(R.id.done_button).performClick();
		returnResult(details, breakStarted, breakTime);
		assertEquals("45 Mins", text(details, R.id.break_value));
		// 07:00 to 16:00 is 9 h, and less the new 45 min break that gives 8:15.
		assertEquals("8:15 Hrs", text(details, R.id.wkd_hrs_value));

		Intent typeStarted = started(() -> details.findViewById(R.id.shift_type_rl).performClick());
		SingleSelectionListview types = open(SingleSelectionListview.class, typeStarted);
		((RadioGroup) types.findViewById(R.id.radiogroup)).check(1);
		types.findViewById(R.id.done_button).performClick();
		returnResult(details, typeStarted, types);
		assertEquals("PM", text(details, R.id.shift_type_value));

		// a changed shift needs notes; emoji are dropped from them
		assertNull(started(() -> details.findViewById(R.id.submit_timesheet).performClick()));
		// Before notes are typed, pressing submit starts no screen, because the changed shift
		// needs notes first.
		EditText notes = (EditText) details.findViewById(R.id.timesheet_notes);
		notes.setText("Stayed for the handover \uD83D\uDE00in Ward 3A");
		assertEquals("Stayed for the handover in Ward 3A", notes.getText().toString());
		Intent uploadStarted = started(() -> details.findViewById(R.id.submit_timesheet).performClick());
		// Once notes are present, submit starts the e-signature screen, not the docket screen that
		// shift 50112 uses.
		assertEquals(UploadESignatureActivity.class.getName(), uploadStarted.getComponent().getClassName());

		// Location is granted and GPS is enabled before the screen opens; the fix itself arrives
		// only later, so the test can reach the location check first.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		UploadESignatureActivity upload = open(UploadESignatureActivity.class, uploadStarted);
		upload.findViewById(R.id.confirm_but).performClick();
		// The checks run in this order: empty fields first. With the docket number, supervisor and
		// member signature set, the missing fix is reported next. Only after a fix arrives is the
		// missing supervisor signature caught.
		assertEquals("All fields are mandatory", latestToast());
		((EditText) upload.findViewById(R.id.timesheet_no)).setText("wr-2231");
		((Spinner) upload.findViewById(R.id.supervisor_Spinner)).setSelection(1, false);
		sign((SignaturePad) upload.findViewById(R.id.member_signature));
		upload.findViewById(R.id.confirm_but).performClick();
		assertEquals("Location is not mapped yet", latestToast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-33.8031);
		here.setLongitude(150.9877);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// Idling the main looper delivers the simulated fix to the screen's listener before the
		// next press.
		shadowOf(Looper.getMainLooper()).idle();
		upload.findViewById(R.id.confirm_but).performClick();
		assertEquals("All fields are mandatory", latestToast());
		sign((SignaturePad) upload.findViewById(R.id.super_signature));
		upload.findViewById(R.id.confirm_but).performClick();
		// The upload completes asynchronously, so the test waits for the success dialog instead of
		// asserting at once.
		await(() -> "Success Message".equals(dialogTitle()));

		// The stored record shows how the inputs map: the typed "wr-2231" is upper-cased,
		// supervisor spinner position 1 becomes "Karen Lee (NUM)", the changed times set
		// TimeSheetIncorrect, and the fix is stored as "latitude,longitude".
		JSONObject submitted = timesheet("50110").optJSONObject("Submitted");
		assertEquals("Submitted", timesheet("50110").optString("Status"));
		assertEquals("16:00", submitted.optString("EndTime"));
		assertEquals("W3A", submitted.optString("DelCode"));
		assertEquals("45", submitted.optString("MealsBreak"));
		assertEquals("PM", submitted.optString("ShiftType"));
		assertEquals("8:15", submitted.optString("HoursWkd"));
		assertEquals("WR-2231", submitted.optString("DocketNo"));
		assertEquals("Karen Lee (NUM)", submitted.optString("TimeSheetAuthorization"));
		assertTrue(submitted.optBoolean("TimeSheetIncorrect"));
		assertTrue(submitted.optInt("SupervisorSignBytes") > 0);
		assertEquals("-33.8031,150.9877", submitted.optString("MembersLocation"));
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK on the success dialog finishes the upload screen with RESULT_OK. Passing that result
		// back finishes the details screen, and passing the details result to the main screen
		// reloads the list, now one shift shorter at five rows.
		await(upload::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		returnResult(details, uploadStarted, upload);
		assertTrue(details.isFinishing());

		returnResult(main, started, details);
		await(() -> rows() == 5);
	}

	@Test
	public void aCoPaymentNeedsAnAmountAndANote() throws Exception {
		openTimesheetsTab();
		// Shift 50903 offers the co-payment entry that shift 50110 hid.
		TimesheetDetailsActivity details = details(tap("50903"));
		details.findViewById(R.id.copayment).performClick();
		AlertDialog dialog = (AlertDialog) latestAlert();
		((EditText) dialog.findViewById(R.id.amount)).setText("18.5");
		dialog.findViewById(R.id.save).performClick();
		// An amount without a note is refused. With both set, 18.5 is kept to two decimals: 18.50
		// in the record and $18.50 in the toast that names the client.
		assertEquals("Fields are Mandatory.", latestToast());
		((EditText) dialog.findViewById(R.id.notes)).setText("Taxi after the late finish");
		dialog.findViewById(R.id.save).performClick();
		await(() -> "Co-payment of $18.50 saved for Camperdown Medical Centre.".equals(latestToast()));
		assertEquals("18.50", timesheet("50903").getJSONObject("CoPayment").optString("Amount"));
		assertEquals("Taxi after the late finish", timesheet("50903").getJSONObject("CoPayment").optString("Note"));
	}

	@Test
	public void withoutSignaturesTheTimesheetGoesWithTheDocketSnap() throws Exception {
		openTimesheetsTab();
		TimesheetDetailsActivity details = details(tap("50112"));
		// Shift 50112's submit goes straight to the docket screen, with no signature step.
		Intent submitStarted = started(() -> details.findViewById(R.id.submit_timesheet).performClick());
		assertEquals(TimesheetSubmitActivity.class.getName(), submitStarted.getComponent().getClassName());

		TimesheetSubmitActivity submit = open(TimesheetSubmitActivity.class, submitStarted);
		submit.findViewById(R.id.confirm_upload).performClick();
		// The validation order is supervisor first, then the docket number, then the docket photo.
		assertEquals("Please enter Authorised Supervisor.", latestToast());
		((Spinner) submit.findViewById(R.id.supervisor_Spinner)).setSelection(2, false);
		submit.findViewById(R.id.confirm_upload).performClick();
		assertEquals("All fields are mandatory", latestToast());
		((EditText) submit.findViewById(R.id.timesheet_no)).setText("hx-771");
		submit.findViewById(R.id.confirm_upload).performClick();
		assertEquals("Please upload your Docket.", latestToast());

		submit.findViewById(R.id.upload_rl).performClick();
		// Item 1 of the upload dialog starts an ACTION_GET_CONTENT pick. The result is fed back by
		// hand with a JPEG written to the cache, and the screen then shows that file's name.
		Intent pick = started(() -> ((AlertDialog) latestAlert()).getListView().performItemClick(null, 1, 1));
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = docketPhoto(new File(app.getCacheDir(), "docket-hx771.jpg"));
		shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("docket-hx771.jpg", text(submit, R.id.uploaded));
		submit.findViewById(R.id.confirm_upload).performClick();
		await(() -> "Success Message".equals(dialogTitle()));

		// The record marks the Docket route, upper-cases "hx-771", takes ProfId PR502 from
		// supervisor position 2 and carries the image's size in bytes.
		JSONObject submitted = timesheet("50112").getJSONObject("Submitted");
		assertEquals("Docket", submitted.optString("Way"));
		assertEquals("HX-771", submitted.optString("DocketNo"));
		assertEquals("PR502", submitted.optString("ProfId"));
		assertTrue(submitted.optInt("DocketImageBytes") > 0);
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing is waited for because OK on the success dialog ends the screen asynchronously.
		await(submit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
	}
}

/*
 * Checks a shift's travel claim screen: the list of journeys with its total, deleting one, and
 * adding journeys through the journey details screen in each of its modes. Most tests reach the
 * claim through the Timesheets tab and the details screen's car icon, via travelClaim; one reaches
 * it from the dashboard's next-day shift instead. Saved journeys are read back from the test state
 * by shift control code, so the assertions cover both the screen and the stored rows.
 */
package com.ixnevel.c4umembers.timesheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixnevel.c4umembers.activities.Distance;
import com.ixnevel.c4umembers.activities.JourneyDetails;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.TimesheetDetailsActivity;
import com.ixnevel.c4umembers.model.Country;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A shift's travel claim: its journeys with their total, added and deleted. */
public class TravelClaimTest extends TimesheetTestBase {

	/** The travel claim of the shift, opened from its timesheet's car icon. */
	private Distance travelClaim(String shiftCtrl) {
		openTimesheetsTab();
		TimesheetDetailsActivity details = open(TimesheetDetailsActivity.class, tap(shiftCtrl));
		// The test waits for the car icon because the details screen fills asynchronously, then
		// waits for the claim until its journey count shows.
		await(() -> details.findViewById(R.id.car).getVisibility() == View.VISIBLE);
		Intent started = started(() -> details.findViewById(R.id.car).performClick());
		Distance distance = open(Distance.class, started);
		await(() -> text(distance, R.id.journey_count).length() > 0);
		return distance;
	}

	private static ListView journeys(Distance distance) {
		return distance.getListView();
	}

	/**
	 * Copies the shift's journeys from the test state into a list, in the order findAll returns
	 * them.
	 */
	private List<JSONObject> saved(String shiftCtrl) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject j : state().findAll("journeys", "ShiftCtrl", shiftCtrl)) {
			list.add(j);
		}
		return list;
	}

	@Test
	public void journeysAreListedWithTheirTotalAndDeleted() throws Exception {
		Distance distance = travelClaim("50110");
		assertEquals(2, journeys(distance).getAdapter().getCount());
		// Two journeys total 3.8 KM and the first is 1.9, so the second is also 1.9; deleting the
		// first therefore leaves a total of 1.9.
		assertEquals("3.8 KM", text(distance, R.id.km_label));
		assertEquals("2", text(distance, R.id.journey_count));
		assertTrue(text(distance, R.id.description).startsWith("Westmead Rehabilitation Unit pays $0.78 a KM"));
		View first = journeys(distance).getAdapter().getView(0, null, journeys(distance));
		assertEquals("Journey 1", text(first, R.id.journey_no));
		assertEquals("1.9 KM", text(first, R.id.distance));

		// Calls the long-click listener directly and then confirms the dialog. The remaining
		// journey is renumbered 1 in the state.
		journeys(distance).getOnItemLongClickListener().onItemLongClick(journeys(distance), first, 0, 0);
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "1".equals(text(distance, R.id.journey_count)));
		assertTrue(ShadowToast.showedToast("Journey successfully deleted."));
		assertEquals("1.9 KM", text(distance, R.id.km_label));
		List<JSONObject> left = saved("50110");
		assertEquals(1, left.size());
		assertEquals(1, left.get(0).optInt("JourneyNumber"));
		assertEquals("Home after the shift.", left.get(0).optString("Notes"));
	}

	@Test
	public void journeysAreAddedBetweenTheDaysPlacesOrAsATypedDistance() throws Exception {
		Distance distance = travelClaim("50110");
		Intent started = started(() -> distance.findViewById(R.id.done_button).performClick());
		// journey_no carries the count of journeys already saved (2). The journey saved below is
		// announced as Journey 3, and the next one saved from the same screen as Journey 4.
		assertEquals(2, started.getIntExtra("journey_no", 0));
		JourneyDetails journey = open(JourneyDetails.class, started);
		Spinner mode = (Spinner) journey.findViewById(R.id.spinner);
		Spinner from = (Spinner) journey.findViewById(R.id.from_spinner);
		Spinner to = (Spinner) journey.findViewById(R.id.to_spinner);

		// typed places the distance look-up does not know
		((EditText) journey.findViewById(R.id.from_places_autocomplete)).setText("1 Nowhere Lane, Faraway");
		((EditText) journey.findViewById(R.id.to_places_autocomplete)).setText("Hawkesbury Road, Westmead NSW 2145");
		// Typed addresses that the look-up cannot place give a zero distance, which is refused
		// with a toast.
		journey.findViewById(R.id.get_distance).performClick();
		await(() -> "Please Check Start and End Location.. As Distance is coming as Zero KM travelled.".equals(latestToast()));

		// the day's booked places: home and the client
		mode.setSelection(1, false);
		// Mode 1 fills the place spinners with the day's two booked places. With both spinners
		// still at position 0 a distance is shown, but saving is refused because start equals end.
		await(() -> from.getAdapter() != null && from.getAdapter().getCount() == 2);
		journey.findViewById(R.id.get_distance).performClick();
		await(() -> !"0".equals(text(journey, R.id.distance_label)));
		journey.findViewById(R.id.done_button).performClick();
		assertEquals("Start Location and End Location cannot be same", latestToast());
		to.setSelection(1, false);
		// Idling lets the spinner's selection listener run before the look-up. Home to client is
		// 1.9 km, saved as the shift's third journey (index 2) with From and To set to the two
		// addresses.
		shadowOfMainLooperIdle();
		journey.findViewById(R.id.get_distance).performClick();
		await(() -> "1.9 km".equals(text(journey, R.id.distance_label)));
		journey.findViewById(R.id.done_button).performClick();
		await(() -> "Journey 3 (1.9 KM) saved.".equals(latestToast()));
		JSONObject added = state().findAll("journeys", "ShiftCtrl", "50110").get(2);
		assertEquals("14 Wattle Street, Parramatta NSW 2150", added.optString("From"));
		assertEquals("Hawkesbury Road, Westmead NSW 2145", added.optString("To"));

		// a typed total distance needs notes and more than 0 KM
		mode.setSelection(2, false);
		// After switching to mode 2, the checks on a typed distance run in order: notes first,
		// then a distance above zero. A value of 0 gives "Enter Distance", and 12.5 is stored as
		// DistanceKm 12.5, bringing the shift to four journeys.
		shadowOfMainLooperIdle();
		EditText km = (EditText) journey.findViewById(R.id.journey_entry);
		km.setText("12.5");
		journey.findViewById(R.id.done_button).performClick();
		assertEquals("Notes are mandatory", latestToast());
		((EditText) journey.findViewById(R.id.notes)).setText("Drove to the pharmacy for the ward");
		km.setText("0");
		journey.findViewById(R.id.done_button).performClick();
		assertEquals("Enter Distance", latestToast());
		km.setText("12.5");
		journey.findViewById(R.id.done_button).performClick();
		await(() -> "Journey 4 (12.5 KM) saved.".equals(latestToast()));
		assertEquals(12.5, state().findAll("journeys", "ShiftCtrl", "50110").get(3).optDouble("DistanceKm"), 0.001);
		assertEquals(4, saved("50110").size());
	}

	@Test
	public void aBookedShiftsClaimOpensFromTheDashboardBeforeItsTimesheet() throws Exception {
		// Signs in without going through the Timesheets tab. The main screen opens on its
		// dashboard with an empty intent, steps one day ahead to a booked shift that has no
		// timesheet, and opens that shift's claim from the car icon there.
		signIn(PRIYA, "Secret#12");
		MainFragmentActivity main = open(MainFragmentActivity.class, new Intent());
		await(() -> text(main, R.id.timesheet_count).length() > 0);
		main.findViewById(R.id.next).performClick(); // tomorrow: shift 50102, booked at Hornsby Ridge, no timesheet yet
		await(() -> "Hornsby Ridge Nursing Home".equals(text(main, R.id.service_name)));
		Distance distance = open(Distance.class, started(() -> main.findViewById(R.id.car).performClick()));
		await(() -> text(distance, R.id.journey_count).length() > 0);
		assertEquals("0", text(distance, R.id.journey_count));
		JourneyDetails journey = open(JourneyDetails.class, started(() -> distance.findViewById(R.id.done_button).performClick()));
		Spinner from = (Spinner) journey.findViewById(R.id.from_spinner);
		((Spinner) journey.findViewById(R.id.spinner)).setSelection(1, false);
		await(() -> from.getAdapter() != null && from.getAdapter().getCount() == 2);
		// In mode 1 the second from-place is the booked client's address, read through
		// Country.getCountryId.
		assertEquals("Palmerston Road, Hornsby NSW 2077", ((Country) from.getAdapter().getItem(1)).getCountryId());
	}

	@Test
	public void theJourneyModesStayWhenTheScreenComesBack() throws Exception {
		Distance distance = travelClaim("50110");
		Intent started = started(() -> distance.findViewById(R.id.done_button).performClick());
		// Builds the journey screen with a controller so its lifecycle can be driven step by step;
		// setClass points the started intent at JourneyDetails in the app's context.
		ActivityController<JourneyDetails> journey =
				Robolectric.buildActivity(JourneyDetails.class, started.setClass(app, JourneyDetails.class)).setup();
		Spinner mode = (Spinner) journey.get().findViewById(R.id.spinner);
		int modes = mode.getAdapter().getCount();
		assertTrue(modes >= 3);
		journey.pause().stop().start().resume(); // the member looks at the location settings and comes back
		// After pause, stop, start and resume, the mode spinner holds the same number of entries,
		// so coming back does not add the modes again.
		assertEquals(modes, mode.getAdapter().getCount());
	}

	/**
	 * Runs pending main-looper tasks, such as spinner selection callbacks, before the next click.
	 */
	private void shadowOfMainLooperIdle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}

/*
 * Works the released-shifts tab of the main screen: a list of dates with a total, a date filter
 * dialog, then for each date a details screen whose rows can be filtered by place and accepted.
 * The helpers chain: dates waits until the list holds a given count of rows, day taps a row and
 * opens the screen that tap starts, and row and box find views by their text. Outcomes are checked
 * in the screens, in the test state's released shifts and member's shifts, and in the roster tab,
 * where an accepted shift must appear.
 */
package com.ixnevel.c4umembers.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.ReleasedShiftDetails;
import com.lanriria.noc.members.R;

import org.junit.Test;

/** Released shifts by date, the local date filter, the detail filter, accepting one, and the refusals. */
public class ReleasedShiftsTest extends ShiftsTestBase {

	private static String text(View v, int id) {
		// The cast fails with an exception if the id is not a TextView.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		// Searching the decor view finds views anywhere in the activity's window.
		return text(a.getWindow().getDecorView(), id);
	}

	private ListView dates(MainFragmentActivity main, int count) {
		ListView list = main.findViewById(R.id.listview);
		// The adapter is set only once the dates load, so the wait checks both that it exists and
		// that it has the expected count.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** Opens the released shifts of the list's row as the tab does. */
	private ReleasedShiftDetails day(MainFragmentActivity main, ListView list, int row, int shifts) {
		// The click only records the started intent, so the test opens that intent itself to get
		// the details screen.
		list.performItemClick(null, row, row);
		ReleasedShiftDetails details = open(ReleasedShiftDetails.class, nextStarted(main));
		LinearLayout rows = details.findViewById(R.id.web_links_ll);
		// Each shift of the day adds one child view to this layout, so the child count is the
		// number of shifts shown.
		await(() -> rows.getChildCount() == shifts);
		return details;
	}

	private static View row(ReleasedShiftDetails details, String place) {
		LinearLayout rows = details.findViewById(R.id.web_links_ll);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// A prefix match, so a place name alone finds a row whose text adds a wing after it;
			// null when no row matches.
			if (text(rows.getChildAt(i), R.id.place_value).startsWith(place)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	private static CheckBox box(View root, String label) {
		// Depth-first search of the view tree for the checkbox whose text equals the label
		// exactly; the first match wins and null means none.
		if (root instanceof CheckBox && label.equals(((CheckBox) root).getText().toString())) {
			return (CheckBox) root;
		}
		// The instanceof check sits in the loop condition, so a view that is not a group ends the
		// loop before any cast.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			CheckBox found = box(((ViewGroup) root).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void releasedShiftsAreFilteredAndAcceptedIntoTheRoster() throws Exception {
		MainFragmentActivity main = tab(PRIYA, "Secret#12", 3);
		ListView list = dates(main, 5);
		// The total counts shifts, not dates: 6 releases over the list's 5 rows.
		assertEquals("Total Releases 6 !!", text(main, R.id.total_releases));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2", text(first, R.id.text2));

		main.findViewById(R.id.filter).performClick();
		((RadioButton) latestAlert().findViewById(R.id.today)).setChecked(true);
		// Today's filter matches no shift, so a toast is shown and the total drops to 0; the clear
		// choice after it restores all 6.
		yes();
		assertEquals("No Shift found for this Filter!", latestToast());
		assertEquals("Total Releases 0 !!", text(main, R.id.total_releases));
		main.findViewById(R.id.filter).performClick();
		((RadioButton) latestAlert().findViewById(R.id.clear)).setChecked(true);
		yes();
		assertEquals("Total Releases 6 !!", text(main, R.id.total_releases));

		// Row 0 is the date with two shifts, as its count of 2 above shows.
		ReleasedShiftDetails details = day(main, list, 0, 2);
		details.findViewById(R.id.filter).performClick();
		View choices = latestAlert().findViewById(R.id.lvExp);
		// The expandable list in the dialog has no size until measured and laid out, and only the
		// layout pass creates its child views with the checkboxes.
		choices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		choices.layout(0, 0, 480, 1200);
		CheckBox hornsby = box(choices, "Hornsby Ridge Nursing Home");
		assertNotNull(hornsby);
		// Ticking one place and pressing yes leaves only that place's shift among the rows.
		hornsby.performClick();
		yes();
		LinearLayout rows = details.findViewById(R.id.web_links_ll);
		await(() -> rows.getChildCount() == 1);
		assertEquals("Hornsby Ridge Nursing Home - Jacaranda wing", text(rows.getChildAt(0), R.id.place_value));

		// Accepting asks to confirm, then answers with the shifts-update message; the state then
		// records the member as taker of the release and the member's shift as accepted.
		rows.getChildAt(0).findViewById(R.id.accept).performClick();
		awaitAlert("Are you sure you want to accept this shift ? Thank you for your commitment.");
		yes();
		awaitAlert(details.getString(R.string.shifts_update));
		assertEquals(PRIYA, state().find("releasedShifts", "ShiftCtrl", "50301").getString("TakenBy"));
		assertEquals("accepted", state().find("shifts", "ShiftCtrl", "50301").getString("Status"));

		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Idling the main looper runs the tab change before the roster is searched.
		shadowOf(Looper.getMainLooper()).idle();
		// Roster rows are tagged with the date in dd/MM/yyyy, as dmy formats it, and the PM cell
		// of that row must show the accepted shift.
		String date = dmy(shift("50301"));
		await(() -> rosterCell(main, date, "PM") != null && "HRN".equals(rosterCell(main, date, "PM").getText().toString()));
	}

	@Test
	public void refusalsOfReleasedShifts() throws Exception {
		MainFragmentActivity main = tab(PRIYA, "Secret#12", 3);
		ListView list = dates(main, 5);
		ReleasedShiftDetails twoShifts = day(main, list, 0, 2);
		row(twoShifts, "Camperdown").findViewById(R.id.accept).performClick();
		// The shift is flagged gastro; after that warning, a gastro booking with another client
		// within 48 hours refuses it.
		awaitAlert("This is a Gastro Shift. Do you still want to proceed with it ?");
		yes();
		awaitAlert("System has found your Gastro booking with other Client within 48 Hours.");

		ReleasedShiftDetails priority = day(main, list, 1, 1);
		// The release is given to another member before the tap, so after the expertise question
		// the accept ends with the released-update message.
		state().find("releasedShifts", "ShiftCtrl", "50303").put("TakenBy", DANIEL);
		row(priority, "Hornsby").findViewById(R.id.accept).performClick();
		awaitAlert("Do you have the Shift required\t expertise ? Choose Yes to Accept the Shift.");
		yes();
		awaitAlert(priority.getString(R.string.released_update));

		ReleasedShiftDetails locked = day(main, list, 4, 1);
		row(locked, "Hornsby").findViewById(R.id.accept).performClick();
		// This yes answers the first confirmation; the lock message follows it.
		yes();
		awaitAlert(locked.getString(R.string.shift_lock));
		// Both of these releases keep an empty TakenBy, so the refusals recorded no taker.
		assertEquals("", state().find("releasedShifts", "ShiftCtrl", "50302").getString("TakenBy"));
		assertEquals("", state().find("releasedShifts", "ShiftCtrl", "50308").getString("TakenBy"));
	}

	@Test
	public void aMemberSeesOnlyTheShiftsOfTheirQualification() {
		// The second member sees 2 dates and 2 releases, where the first member sees 5 dates and 6
		// releases.
		MainFragmentActivity main = tab(DANIEL, "Harbour#78", 3);
		dates(main, 2);
		assertEquals("Total Releases 2 !!", text(main, R.id.total_releases));
	}
}

/*
 * Drives the main screen's Availability tab with Robolectric. Before each test a signed-in
 * member's main activity is opened, its tab host is switched to tab 1, and the test waits for the
 * Availability fragment. The tests read the View tab's RecyclerView rows and the Enter tab's
 * TableLayout rows, click through their popups, and then check both the screen and the
 * availability records in state(), matched by member and MM/dd/yyyy day. The tests read
 * changeTabFlag as 1 after unsaved edits and as 0 after they are dropped.
 */
package com.ixnevel.c4umembers.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.fragments.AvailabilityFragment;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** Casual availability (the main screen's Availability tab: view, enter, save). */
@Config(qualifiers = "w360dp-h1280dp")
public class AvailabilityTest extends AppTestBase {

	private MainFragmentActivity main;
	private AvailabilityFragment availability;

	@Before
	public void openTheAvailabilityTab() {
		// Both flags are static, so a value left by an earlier test would otherwise carry into
		// this one.
		MainFragmentActivity.changeTabFlag = 0;
		LeftNavigationMenuFragment.currentsel = "";
		// The main activity is opened with the intent that signing in started.
		main = open(MainFragmentActivity.class, nextStarted(signIn("MBR0001234", "Secret#12")));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The tab's fragment is attached after the switch rather than during it, so the lookup
		// below waits for it.
		await(() -> main.getSupportFragmentManager().findFragmentByTag("Availability") != null);
		availability = (AvailabilityFragment) main.getSupportFragmentManager().findFragmentByTag("Availability");
	}

	/** The day today + offset as the app and the service write it. */
	private static String day(int offset) {
		// Uses the device's zone, as the app does, so offset 0 is the same calendar day on both
		// sides; the pattern matches the records' Dt field.
		return LocalDate.now(ZoneId.systemDefault()).plusDays(offset).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
	}

	/** The replacement's saved day of the member (null when none). */
	private JSONObject saved(String memberId, int offset) {
		// Scans only this member's records and returns the first whose Dt matches; null (no
		// record) is what the final test asserts for a dropped change.
		for (JSONObject o : state().findAll("availability", "MemberId", memberId)) {
			if (day(offset).equals(o.optString("Dt"))) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The View fragment is looked up fresh on each call, because switching tabs can replace it.
	 */
	private RecyclerView viewList() {
		return (RecyclerView) availability.getChildFragmentManager().findFragmentByTag("View Availability").getView()
				.findViewById(R.id.recycler_view);
	}

	private String cell(RecyclerView list, int position, int id) {
		// findViewHolderForAdapterPosition gives null for a row that is not laid out yet, so
		// callers first await the holder they read.
		return String.valueOf(((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText());
	}

	/** The Enter tab, shown. */
	private View enterTab() {
		// Switching tabs attaches the child fragment later, so the wait must come before getView
		// is read.
		availability.tHost.setCurrentTabByTag("Enter Availability");
		await(() -> availability.getChildFragmentManager().findFragmentByTag("Enter Availability") != null);
		return availability.getChildFragmentManager().findFragmentByTag("Enter Availability").getView();
	}

	/** The Enter tab's row of today + offset. */
	private View enterRow(int offset) {
		// Child 0 of the table is skipped, so offset 0 (today) is child 1 and offset 4 is child 5.
		return ((TableLayout) enterTab().findViewById(R.id.tableLayout)).getChildAt(offset + 1);
	}

	private AlertDialog dialog() {
		// latestAlert returns a Dialog; the cast gives access to its buttons.
		return (AlertDialog) latestAlert();
	}

	@Test
	public void theViewTabShowsTheSavedDaysFromToday() throws Exception {
		RecyclerView list = viewList();
		// Waits for both the row count and the last row's holder, because the count is set before
		// the rows are bound.
		await(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(4) != null);
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEE MMM dd", Locale.ENGLISH)),
				cell(list, 0, R.id.text));
		assertEquals(main.getString(R.string.checked_icon), cell(list, 1, R.id.am));
		assertEquals(main.getString(R.string.checked_icon), cell(list, 1, R.id.pm));
		assertEquals(main.getString(R.string.cross_icon), cell(list, 2, R.id.am));
		assertEquals(main.getString(R.string.question_mark_icon), cell(list, 3, R.id.am));
		assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.standby).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.a_notes).getVisibility());

		// The notes icon opens an alert that holds the day's saved note.
		list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a_notes).performClick();
		assertEquals("Can start at 6:30", alertMessage());
		assertEquals("Availability Notes", alertTitle());

		// Adds a day directly to the records; the refresh must load it from there and not from an
		// earlier copy.
		state().array("availability").put(new JSONObject().put("MemberId", "MBR0001234").put("Dt", day(9))
				.put("AM", 0).put("PM", 0).put("NS", 1).put("SB", 0).put("DS", 0).put("Note", ""));
		main.refreshButton.performClick();
		// The new day is later than every day already listed, so the count goes from 5 to 6 and
		// the day shows at the last position, 5.
		await(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(5) != null);
		assertEquals(main.getString(R.string.checked_icon), cell(list, 5, R.id.ns));
	}

	@Test
	public void enteredDaysAreSavedAndThenShown() throws Exception {
		RecyclerView list = viewList();
		await(() -> list.getAdapter().getItemCount() == 5);
		enterTab().findViewById(R.id.inst).performClick();
		assertEquals("Tips", alertTitle());
		View row = enterRow(4);
		row.findViewById(R.id.am).performClick();
		row.findViewById(R.id.pm).performClick();
		// The day's layout opens its popup; the values set there are confirmed with the negative
		// button, and the record saved later holds them.
		row.findViewById(R.id.shifts_day_layout).performClick();
		AlertDialog popup = dialog();
		popup.findViewById(R.id.standby_layout).performClick();
		((EditText) popup.findViewById(R.id.availability_notes)).setText("Bring own scrubs");
		popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the popup's dismissal and its listeners run before the next row is clicked.
		idle();
		// another day's popup takes none of that day's ticks
		enterRow(6).findViewById(R.id.shifts_day_layout).performClick();
		popup = dialog();
		// Day 6's popup is changed on its own; its saved values (3 3 2) differ from day 4's, so
		// day 4's ticks did not carry over.
		popup.findViewById(R.id.switch3).performClick();
		popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The edits are not saved yet.
		assertEquals(1, MainFragmentActivity.changeTabFlag);

		main.doneButton.performClick();
		// Done both saves and returns to the View tab, so the test waits for both.
		await(() -> saved("MBR0001234", 4) != null && "View Availability".equals(availability.tHost.getCurrentTabTag()));
		JSONObject four = saved("MBR0001234", 4);
		// Joining the fields gives one assertion that shows every value when it fails.
		assertEquals("1 1 3 1 0 Bring own scrubs", four.getInt("AM") + " " + four.getInt("PM") + " " + four.getInt("NS") + " "
				+ four.getInt("SB") + " " + four.getInt("DS") + " " + four.getString("Note"));
		JSONObject six = saved("MBR0001234", 6);
		assertEquals("3 3 2", six.getInt("AM") + " " + six.getInt("PM") + " " + six.getInt("NS"));

		RecyclerView after = viewList();
		// The two new days take the count from 5 to 7, and the test expects them at positions 4
		// and 6.
		await(() -> after.getAdapter().getItemCount() == 7 && after.findViewHolderForAdapterPosition(6) != null);
		assertEquals(main.getString(R.string.checked_icon), cell(after, 4, R.id.pm));
		assertEquals(View.VISIBLE, after.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.standby).getVisibility());
		assertEquals(main.getString(R.string.question_mark_icon), cell(after, 6, R.id.ns));
		after.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.a_notes).performClick();
		assertEquals("Bring own scrubs", alertMessage());
	}

	@Test
	public void anAllocatedDayCannotBeChanged() {
		// Day 5 is allocated: its AM box is ticked but disabled, and opening the day shows a
		// refusal instead of the popup.
		View row = enterRow(5);
		assertFalse(row.findViewById(R.id.am).isEnabled());
		assertTrue(((CheckBox) row.findViewById(R.id.am)).isChecked());
		row.findViewById(R.id.shifts_day_layout).performClick();
		assertEquals("Access Denied !!", alertTitle());
		assertEquals("You have been allocated to the shift on this day.", alertMessage());
	}

	@Test
	public void leavingTheEnterTabWithChangesAsksToSave() throws Exception {
		// Ticking NS on day 2 and then leaving the tab makes the screen ask whether to save.
		enterRow(2).findViewById(R.id.ns).performClick();
		availability.tHost.setCurrentTabByTag("View Availability");
		assertEquals(main.getString(R.string.avail_not_saved_alert), alertMessage());
		// Here the negative button saves; the saved record keeps the day's existing note, "Family
		// day", alongside the new NS.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> shown("Your availability has been saved.") && "View Availability".equals(availability.tHost.getCurrentTabTag()));
		JSONObject two = saved("MBR0001234", 2);
		assertEquals("0 0 1 Family day", two.getInt("AM") + " " + two.getInt("PM") + " " + two.getInt("NS") + " " + two.getString("Note"));

		// Records day 3's loaded state, so the test can show that the toggle below is dropped.
		boolean loadedNs = ((CheckBox) enterRow(3).findViewById(R.id.ns)).isChecked();
		enterRow(3).findViewById(R.id.ns).performClick();
		availability.tHost.setCurrentTabByTag("View Availability");
		Fragment enter = availability.getChildFragmentManager().findFragmentByTag("Enter Availability");
		// The positive button drops the change. Tasks run one at a time only until the Enter
		// fragment is detached, so the check below happens before the View tab's reload; idle()
		// would run everything at once.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		while (!enter.isDetached()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// back on the Enter tab before the View tab's reload has come back: the dropped tick is gone
		assertEquals(loadedNs, ((CheckBox) enterRow(3).findViewById(R.id.ns)).isChecked());
		// Runs the rest of the queue; no record for day 3 appears and the flag is back to 0.
		idle();
		assertNull(saved("MBR0001234", 3));
		assertEquals(0, MainFragmentActivity.changeTabFlag);
	}

	private void idle() {
		// Runs every task queued on the main looper, including ones that queue more tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a dialog with this message has been shown. */
	private boolean shown(String message) {
		// Searches every dialog shown so far, not just the latest, because a later dialog may
		// cover the confirmation. Dialogs without a standard message view are skipped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView text = (TextView) d.findViewById(android.R.id.message);
			if (text != null && message.equals(String.valueOf(text.getText()))) {
				return true;
			}
		}
		return false;
	}
}

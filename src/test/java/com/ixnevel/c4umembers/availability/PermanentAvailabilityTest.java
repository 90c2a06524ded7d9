/*
 * Covers the permanent weekly availability screen reached from the side menu. The @Before clicks
 * the menu row and keeps the intent it started; each openScreen() launches a new
 * PermanentAvailability from a copy of that intent and waits until row 0 is loaded. Rows are read
 * by adapter position, changed through the day-type dialog and the AM, PM and NS boxes, and saved
 * with Done. The tests then check the member's permanentAvailability record in state(), whose Days
 * entries hold ANPU and three Y/N shift flags, and reopen the screen to read the week back.
 */
package com.ixnevel.c4umembers.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.PermanentAvailability;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Permanent (weekly) availability, opened from the side menu's "Permanent" row. */
@Config(qualifiers = "w360dp-h1280dp")
public class PermanentAvailabilityTest extends AppTestBase {

	/**
	 * The intent the menu started; the screen is opened from copies of it, never from this
	 * instance.
	 */
	private Intent fromMenu;

	@Before
	public void openFromTheMenu() {
		LeftNavigationMenuFragment.currentsel = "";
		MainFragmentActivity main = open(MainFragmentActivity.class, nextStarted(signIn("MBR0001234", "Secret#12")));
		// The click only starts the activity; nextStarted hands back the intent it started so the
		// target class can be checked.
		main.findViewById(R.id.rlPermanent).performClick();
		fromMenu = nextStarted(main);
		assertEquals(PermanentAvailability.class.getName(), fromMenu.getComponent().getClassName());
	}

	private PermanentAvailability openScreen() {
		// A copy is used so that opening the screen a second time does not share an intent with
		// the first.
		PermanentAvailability screen = open(PermanentAvailability.class, new Intent(fromMenu));
		// Row 0 reading "Available" is the sign that the week has arrived and been bound.
		await(() -> "Available".equals(text(row(screen, 0), R.id.shift_text)));
		return screen;
	}

	private static View row(PermanentAvailability screen, int day) {
		// Idles first so pending binds are done; it returns null for a row that is not bound yet,
		// which text() passes on so await can retry.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(R.id.list)).findViewHolderForAdapterPosition(day);
		return holder == null ? null : holder.itemView;
	}

	private static String text(View row, int id) {
		return row == null ? null : String.valueOf(((TextView) row.findViewById(id)).getText());
	}

	private static boolean ticked(View row, int id) {
		return ((CheckBox) row.findViewById(id)).isChecked();
	}

	/** The day's type, chosen in its dialog. */
	private void chooseType(PermanentAvailability screen, int day, int radio) {
		// Tapping the weekday opens the type dialog; the radio button is chosen and confirmed with
		// the positive button.
		row(screen, day).findViewById(R.id.weekday).performClick();
		AlertDialog dialog = (AlertDialog) latestAlert();
		dialog.findViewById(radio).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The saved week day of the member in the replacement: "ANPU AM PM NS". */
	private String savedDay(String memberId, String day) throws Exception {
		// Positions run Monday to Sunday: 1 is Tuesday in the refusal message, and 5 and 6 are
		// saved as SAT and SUN. Returns null when the day is missing.
		JSONArray days = state().find("permanentAvailability", "MemberId", memberId).getJSONArray("Days");
		for (int i = 0; i < days.length(); i++) {
			JSONObject d = days.getJSONObject(i);
			if (d.getString("Day").equals(day)) {
				return d.getString("ANPU") + " " + d.getString("ShiftAM") + " " + d.getString("ShiftPM") + " " + d.getString("ShiftNS");
			}
		}
		return null;
	}

	@Test
	public void theWeekIsShownChangedSavedAndReadBack() throws Exception {
		PermanentAvailability screen = openScreen();
		// Row 0 (Monday) starts with AM and PM ticked, which matches the untouched MON record, "A
		// Y Y N", checked after the save.
		assertTrue(ticked(row(screen, 0), R.id.am) && ticked(row(screen, 0), R.id.pm) && !ticked(row(screen, 0), R.id.ns));
		assertEquals("Possible", text(row(screen, 2), R.id.shift_text));
		assertEquals("Not Available", text(row(screen, 3), R.id.shift_text));
		assertEquals("Unknown", text(row(screen, 5), R.id.shift_text));
		// The dot is visible because a note is already stored.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.note_dot).getVisibility());

		chooseType(screen, 5, R.id.possible);
		assertEquals("Possible", text(row(screen, 5), R.id.shift_text));
		row(screen, 5).findViewById(R.id.am).performClick();
		row(screen, 5).findViewById(R.id.ns).performClick();
		chooseType(screen, 6, R.id.avail);
		row(screen, 6).findViewById(R.id.pm).performClick();
		screen.findViewById(R.id.notes).performClick();
		AlertDialog notes = (AlertDialog) latestAlert();
		((EditText) ((FrameLayout) notes.findViewById(android.R.id.custom)).getChildAt(0)).setText("Weekends only after March");
		notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		screen.findViewById(R.id.done_button).performClick();
		// The save finishes after a request, so the test waits for its toast before reading the
		// record.
		await(() -> "Your permanent availability has been saved.".equals(latestToast()));
		assertEquals("P N Y N", savedDay("MBR0001234", "SAT"));
		assertEquals("A Y N Y", savedDay("MBR0001234", "SUN"));
		assertEquals("A Y Y N", savedDay("MBR0001234", "MON"));
		assertEquals("Weekends only after March",
				state().find("permanentAvailability", "MemberId", "MBR0001234").getString("PerAvlNote"));

		// A new screen must show Saturday's saved type and ticks, not the state of the earlier
		// instance.
		PermanentAvailability again = openScreen();
		assertEquals("Possible", text(row(again, 5), R.id.shift_text));
		assertTrue(!ticked(row(again, 5), R.id.am) && ticked(row(again, 5), R.id.pm) && !ticked(row(again, 5), R.id.ns));
		assertEquals("Available", text(row(again, 6), R.id.shift_text));
	}

	@Test
	public void aDayWithoutTypeOrWithoutShiftIsRefused() throws Exception {
		PermanentAvailability screen = openScreen();
		// Saturday's type is still "Unknown", so ticking a shift is refused with a toast.
		row(screen, 5).findViewById(R.id.am).performClick();
		assertEquals("No Availability type selected for a day. Please tap on Day Type to select it.", latestToast());

		// Tuesday starts as "A Y N N"; unticking AM leaves no shift, so Done is refused and the
		// stored record is unchanged.
		row(screen, 1).findViewById(R.id.am).performClick();
		assertTrue(!ticked(row(screen, 1), R.id.am));
		screen.findViewById(R.id.done_button).performClick();
		assertEquals("Invalid Selection. Please select shift type to add availability on Tuesday.", latestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A Y N N", savedDay("MBR0001234", "TUE"));
	}
}

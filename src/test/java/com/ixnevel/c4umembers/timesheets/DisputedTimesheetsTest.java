/*
 * Settles the first member's disputed timesheets, once through the list screen and once through
 * the screen opened straight on one shift. tapRow lays the list out so a row's view holder exists;
 * the bottom sheet then shows the original, submitted and client break times, and agree or
 * disagree opens a confirmation whose yes is followed by a titled answer dialog. The outcome is
 * read as the timesheet's status in the test state.
 */
package com.ixnevel.c4umembers.timesheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnevel.c4umembers.activities.DisputedTimesheets;
import com.lanriria.noc.members.R;

import org.junit.Test;

/** The member agrees or disagrees with the client's figures of each disputed timesheet. */
public class DisputedTimesheetsTest extends TimesheetTestBase {

	private static RecyclerView list(DisputedTimesheets screen) {
		return (RecyclerView) screen.findViewById(R.id.recycler_view);
	}

	private static int shown(DisputedTimesheets screen) {
		// -1 tells an adapter not yet set apart from an empty list.
		return list(screen).getAdapter() == null ? -1 : list(screen).getAdapter().getItemCount();
	}

	/** Taps the row of the list (laid out on a phone-sized screen). */
	private static void tapRow(DisputedTimesheets screen, int position) {
		RecyclerView list = list(screen);
		// Without measure and layout, findViewHolderForAdapterPosition returns null for every
		// position.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1800);
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** Presses Yes on the confirmation, then waits for the service's answer. */
	private void confirm(String answerTitle) {
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The answer dialog's title names the result, so waiting on the title waits for the
		// request to finish.
		await(() -> answerTitle.equals(dialogTitle()));
	}

	@Test
	public void eachDisputeIsSettledByAgreeingOrDisagreeing() throws Exception {
		signIn(PRIYA, "Secret#12");
		DisputedTimesheets screen = open(DisputedTimesheets.class, new Intent());
		// Two disputes at start: agreeing removes one row, and disagreeing on the last one closes
		// the screen.
		await(() -> shown(screen) == 2);
		tapRow(screen, 0);
		View sheet = screen.findViewById(R.id.bottom_sheet);
		assertTrue(text(sheet, R.id.tvTitle).startsWith("Liverpool Community Hospital "));
		assertEquals("30", text(sheet, R.id.original_break_time));
		assertEquals("0", text(sheet, R.id.submit_break_time));
		assertEquals("30", text(sheet, R.id.client_break_time));
		assertEquals("A 30 minute break is rostered for every PM shift.", text(sheet, R.id.notes));

		sheet.findViewById(R.id.agree).performClick();
		assertTrue(alertMessage().startsWith("Great! You have agreed"));
		confirm("Thank you");
		// Agreeing stores Agreed; disagreeing below stores Investigating.
		assertEquals("Agreed", timesheet("50905").optString("Status"));
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shown(screen) == 1);

		tapRow(screen, 0);
		sheet.findViewById(R.id.disagree).performClick();
		confirm("Sent for review");
		assertEquals("Investigating", timesheet("50904").optString("Status"));
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(screen::isFinishing);
	}

	@Test
	public void aDisputeSettledMeanwhileIsRefused() throws Exception {
		signIn(PRIYA, "Secret#12");
		// TYPE "D" with a shift control number opens the bottom sheet of that dispute without a
		// list tap.
		DisputedTimesheets screen = open(DisputedTimesheets.class,
				new Intent().putExtra("TYPE", "D").putExtra("ShiftCrtlNo", "50904"));
		await(() -> text(screen.findViewById(R.id.bottom_sheet), R.id.tvTitle).startsWith("Kogarah Bay Aged Care "));
		// The status changes after the screen loaded, so the agree is refused with a toast and the
		// stored status stays Agreed.
		timesheet("50904").put("Status", "Agreed");
		screen.findViewById(R.id.agree).performClick();
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> latestToast() != null && latestToast().endsWith("is no longer in dispute."));
		assertEquals("Agreed", timesheet("50904").optString("Status"));
	}
}

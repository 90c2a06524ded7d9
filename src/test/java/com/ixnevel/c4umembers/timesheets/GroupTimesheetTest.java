/*
 * Submits several shifts of one client as one group from the timesheets tab. chooseGroup narrows
 * the tab to a location, ticks the shifts, presses the multi-submit button and opens the group
 * screen, which shows one row per ticked shift; the static TimeSheetFragment.checkedlist must then
 * hold one entry per ticked shift. The group's action button leads either to a signature screen or
 * to a docket-snap screen, and both end in a success dialog. Results are read from the test
 * state's timesheets and from the tab's row count after that dialog.
 */
package com.ixnevel.c4umembers.timesheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ixnevel.c4umembers.activities.EditGroupTimesheet;
import com.ixnevel.c4umembers.activities.MultipleTimesheet;
import com.ixnevel.c4umembers.activities.MultipleTimesheetSignature;
import com.ixnevel.c4umembers.fragments.TimeSheetFragment;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** Several shifts of one client submitted together, with signatures or with a docket snap. */
public class GroupTimesheetTest extends TimesheetTestBase {

	/** Picks the location in the list's location picker, ticks the shifts and presses the multi-submit button. */
	private EditGroupTimesheet chooseGroup(String location, String... shiftCtrls) {
		openTimesheetsTab();
		tab.getView().findViewById(R.id.checktag).performClick();
		android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) latestAlert();
		// Every picker entry whose text starts with the location is clicked, so a short location
		// name picks its full entry.
		for (int i = 0; i < picker.getListView().getAdapter().getCount(); i++) {
			if (String.valueOf(picker.getListView().getAdapter().getItem(i)).startsWith(location)) {
				picker.getListView().performItemClick(null, i, i);
			}
		}
		for (String ctrl : shiftCtrls) {
			// Each shift's row is found by its control number and its checkbox clicked, in the
			// order the numbers are given.
			CheckBox check = (CheckBox) row(position(ctrl)).findViewById(R.id.check);
			check.performClick();
		}
		// Idling runs the checkbox handlers, after which the multi-submit button must be visible.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.submitmulti).getVisibility());
		// started runs the click and returns the intent it starts, which is then opened as the
		// group screen.
		Intent started = started(() -> tab.getView().findViewById(R.id.submitmulti).performClick());
		assertEquals(shiftCtrls.length, TimeSheetFragment.checkedlist.size());
		EditGroupTimesheet group = open(EditGroupTimesheet.class, started);
		// The rows load after the screen opens; the wait ends when one row per ticked shift is
		// shown.
		await(() -> adapter(group) != null && adapter(group).getItemCount() == shiftCtrls.length);
		return group;
	}

	private static RecyclerView.Adapter adapter(EditGroupTimesheet group) {
		return ((RecyclerView) group.findViewById(R.id.list)).getAdapter();
	}

	/** The row as the list shows it (the list laid out on a phone-sized screen). */
	private static View groupRow(EditGroupTimesheet group, int position) {
		RecyclerView list = (RecyclerView) group.findViewById(R.id.list);
		// Without measure and layout the list has no view holders, and
		// findViewHolderForAdapterPosition would return null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void shiftsEditedInTheGroupAreSignedForTogether() throws Exception {
		EditGroupTimesheet group = chooseGroup("Westmead", "50902", "50901");
		assertEquals("Westmead Rehabilitation Unit", text(group, R.id.title1));
		// The row shows the shift's start time as HH:mm.
		assertEquals("07:00", text(groupRow(group, 0), R.id.starttime));

		// an edited row needs notes
		groupRow(group, 0).performClick();
		AlertDialog edit = (AlertDialog) latestAlert();
		edit.findViewById(R.id.starttime).performClick(); // the time picker finds its library's font
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is a platform DialogFragment found by its tag; it is dismissed at once, as
		// the test only checks that it shows.
		android.app.DialogFragment picker = (android.app.DialogFragment) group.getFragmentManager().findFragmentByTag("Timepickerdialog");
		assertTrue(picker.getDialog().isShowing());
		picker.dismiss();
		((EditText) edit.findViewById(R.id.breakmins)).setText("45");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A changed break makes notes mandatory: the first positive press is refused, and with
		// notes the row shows the new break of 45.
		assertEquals("Notes are mandatory.", latestToast());
		((EditText) edit.findViewById(R.id.notes)).setText("Lunch cover on the ward");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("45", text(groupRow(group, 0), R.id.breakmins));

		Intent signStarted = started(() -> group.findViewById(R.id.fab).performClick());
		// This group's action button starts the signature screen, while the group of the docket
		// test starts the docket-snap screen instead.
		assertEquals(MultipleTimesheetSignature.class.getName(), signStarted.getComponent().getClassName());
		MultipleTimesheetSignature sign = open(MultipleTimesheetSignature.class, signStarted);
		assertEquals("2 Shifts Selected for Group Timesheet Snap.", text(sign, R.id.count));
		sign((SignaturePad) sign.findViewById(R.id.member_signature));
		sign.findViewById(R.id.confirm_but).performClick();
		// Confirm is refused until both signatures are drawn and an authorised person is chosen.
		assertEquals("Please fill Mandatory fields.", latestToast());
		sign((SignaturePad) sign.findViewById(R.id.super_signature));
		sign.findViewById(R.id.confirm_but).performClick();
		assertEquals("Please fill Mandatory fields.", latestToast());
		((Spinner) sign.findViewById(R.id.authorised_person_Spinner)).setSelection(2, false);
		sign.findViewById(R.id.confirm_but).performClick();
		await(() -> "Success Message".equals(dialogTitle()));

		// The edited shift's submission carries the new break, the notes, the group flag and the
		// authorisation, and the other shift shares its docket number.
		JSONObject edited = timesheet("50902").optJSONObject("Submitted");
		assertEquals("45", edited.optString("MealsBreak"));
		assertEquals("Lunch cover on the ward", edited.optString("TimeSheetNote"));
		assertTrue(edited.optBoolean("Group"));
		assertEquals("Tom Reyes (CNS)", edited.optString("TimeSheetAuthorization"));
		assertEquals("Submitted", timesheet("50901").optString("Status"));
		assertEquals(edited.optString("DocketNo"), timesheet("50901").getJSONObject("Submitted").optString("DocketNo"));

		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the success dialog the tab's list holds 4 rows and the signature screen is
		// finishing.
		await(() -> rows() == 4);
		assertTrue(sign.isFinishing());
	}

	@Test
	public void aGroupThatCannotBeLoadedShowsNoEarlierGroup() throws Exception {
		EditGroupTimesheet first = chooseGroup("Westmead", "50902", "50901");
		// left_nav leaves the group screen; one shift is then marked submitted in the state, so
		// reopening the group with the same ticks warns by toast and loads no rows.
		first.findViewById(R.id.left_nav).performClick();
		timesheet("50901").put("Status", "Submitted"); // sent meanwhile from another device
		EditGroupTimesheet again = open(EditGroupTimesheet.class,
				started(() -> tab.getView().findViewById(R.id.submitmulti).performClick()));
		await(() -> adapter(again) != null);
		assertTrue(latestToast().endsWith("is already submitted."));
		assertEquals(0, adapter(again).getItemCount());
	}

	@Test
	public void aGroupWithoutSignaturesGoesWithOneDocketSnap() throws Exception {
		EditGroupTimesheet group = chooseGroup("Camperdown", "50907", "50903");
		Intent snapStarted = started(() -> group.findViewById(R.id.fab).performClick());
		assertEquals(MultipleTimesheet.class.getName(), snapStarted.getComponent().getClassName());
		MultipleTimesheet snap = open(MultipleTimesheet.class, snapStarted);
		snap.findViewById(R.id.confirm_upload).performClick();
		assertEquals("Please upload your Docket.", latestToast());

		snap.findViewById(R.id.upload_rl).performClick();
		ViewGroup choices = (ViewGroup) ((AlertDialog) latestAlert()).findViewById(android.R.id.custom);
		// The first button in the first child of the dialog's custom view is the camera choice.
		Button camera = (Button) ((ViewGroup) choices.getChildAt(0)).getChildAt(0);
		assertEquals("Camera", camera.getText().toString());
		Intent capture = started(camera::performClick);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// docketPhoto writes an image to the capture's output path, and receiveResult answers the
		// capture with no data.
		docketPhoto(new File(output.getPath()));
		shadowOf(snap).receiveResult(capture, Activity.RESULT_OK, null);
		snap.findViewById(R.id.confirm_upload).performClick();
		await(() -> "Success Message".equals(dialogTitle()));

		JSONObject submitted = timesheet("50907").getJSONObject("Submitted");
		assertEquals("Docket", submitted.optString("Way"));
		// A docket submission records its way as Docket and a positive count of image bytes, and
		// the group's other shift is submitted with it.
		assertTrue(submitted.optInt("DocketImageBytes") > 0);
		assertEquals("Submitted", timesheet("50903").optString("Status"));
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing the success dialog's button returns to the tab, whose list then holds 4 rows.
		await(() -> rows() == 4);
	}
}

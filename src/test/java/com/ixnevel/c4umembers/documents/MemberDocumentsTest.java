/*
 * Tests the member documents list and the form that adds a document, with its photos stored as a
 * PDF. The tall screen qualifier lets every list row be laid out, so getChildAt can reach each
 * one. Native graphics make the bitmaps and the PDF real. The @Before method signs in before each
 * test. list() opens the list and waits for its rows, and addScreen() goes from that list to the
 * form. choose, select and pickDate work the spinners and date pickers, idling the main looper
 * after each change so the screen's listeners run before the next assertion.
 */
package com.ixnevel.c4umembers.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.MemberDocument;
import com.ixnevel.c4umembers.activities.NewMemberDocument;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The member's documents (menu "Member Documents") and adding one with its photos made into a PDF. */
@Config(qualifiers = "w360dp-h1280dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberDocumentsTest extends AppTestBase {

	@Before
	public void signInAsPriya() {
		signIn("MBR0001234", "Secret#12");
	}

	/**
	 * Runs the tasks queued on the main looper, such as a spinner's selection callback, so they
	 * finish before anything is asserted.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View parent, int id) {
		return String.valueOf(((TextView) parent.findViewById(id)).getText());
	}

	/**
	 * Waits for both the adapter count and the laid-out child count. Rows are read with
	 * getChildAt, which sees only views already laid out.
	 */
	private MemberDocument list(int count) {
		MemberDocument screen = open(MemberDocument.class, new Intent());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
		return screen;
	}

	private NewMemberDocument addScreen() {
		// The signed-in member starts with three documents. Tapping add finishes the list screen,
		// and the test opens the started intent itself.
		MemberDocument screen = list(3);
		screen.findViewById(R.id.event_but).performClick();
		Intent add = nextStarted(screen);
		assertTrue(screen.isFinishing());
		NewMemberDocument form = open(NewMemberDocument.class, add);
		await(() -> ((Spinner) form.findViewById(R.id.documenttype)).getAdapter() != null);
		return form;
	}

	/** Picks a type and one of its documents by their names. */
	private void choose(NewMemberDocument form, String type, String document) {
		select((Spinner) form.findViewById(R.id.documenttype), type);
		Spinner sub = (Spinner) form.findViewById(R.id.subdocumenttype);
		// The sub-document spinner counts as loaded only when it has more than one entry and the
		// wanted name sits above position 0.
		await(() -> sub.getAdapter() != null && sub.getAdapter().getCount() > 1 && indexOf(sub, document) > 0);
		select(sub, document);
		// done_button becomes visible only after a document is chosen, so later taps on it reach
		// the form's checks.
		await(() -> form.findViewById(R.id.done_button).getVisibility() == View.VISIBLE);
	}

	private void select(Spinner spinner, String item) {
		spinner.setSelection(indexOf(spinner, item));
		idle();
	}

	/**
	 * Linear search that compares each adapter item with String.equals, so non-string items never
	 * match. Returns -1 when the name is absent.
	 */
	private static int indexOf(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (item.equals(spinner.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a date field and sets the date today + days in its picker. */
	private void pickDate(NewMemberDocument form, int field, int days) {
		form.findViewById(field).performClick();
		// The picker is the dialog most recently shown by tapping the field.
		DatePickerDialog picker = (DatePickerDialog) latestAlert();
		Calendar c = Calendar.getInstance();
		// Calendar.add carries the day over into month and year, so the target date is valid even
		// across a month end.
		c.add(Calendar.DATE, days);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Formats today plus days the way the screen or the service shows it. "d/M/yyyy" drops leading
	 * zeros, while "MM/dd/yyyy" keeps them.
	 */
	private static String date(int days, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new java.text.SimpleDateFormat(pattern).format(c.getTime());
	}

	/**
	 * Depth-first search for the first Button whose text equals label exactly. Returns null when
	 * none matches.
	 */
	private static Button button(View root, String label) {
		if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void theListShowsTheMembersDocumentsAndOpensTheirLinks() throws Exception {
		MemberDocument screen = list(3);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		View first = list.getChildAt(0);
		assertEquals("Driver Licence", text(first, R.id.docname));
		assertEquals("Identification", text(first, R.id.doctitle));
		// Stored end dates are shown as MM/dd/yyyy, and this document's row hides its start date.
		assertEquals("08/31/2029", text(first, R.id.enddate));
		assertEquals(View.GONE, first.findViewById(R.id.startdate).getVisibility());
		assertEquals("NSW 18 442 907", text(first, R.id.refno));
		assertEquals("Working With Children Check", text(list.getChildAt(2), R.id.docname));

		// Tapping a row starts ACTION_VIEW on the record's DocHTTPLocation and shows the browser
		// toast.
		list.performItemClick(first, 0, 0);
		Intent view = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(state().find("memberDocuments", "DocDCtrl", "MD1001").getString("DocHTTPLocation"), view.getDataString());
		assertEquals("Please Install Chrome browser", latestToast());
	}

	@Test
	public void theDatesOfADocumentAreChecked() throws Exception {
		NewMemberDocument form = addScreen();
		choose(form, "Identification", "Passport");
		assertEquals("Start Date", text(form.getWindow().getDecorView(), R.id.startdate));
		((EditText) form.findViewById(R.id.refno)).setText("PA1234567");

		// With no start date picked, tapping the expiry field is refused.
		form.findViewById(R.id.expirydate).performClick();
		assertEquals("Please Select Start Date First.", latestToast());
		pickDate(form, R.id.startdate, 10);
		// Start at today+10 and expiry at today+5 puts the expiry first, so the expiry is refused
		// and its label goes back to "Expiry Date".
		pickDate(form, R.id.expirydate, 5);
		assertEquals("Expiry Date cannot be Smaller than Start Date.", latestToast());
		assertEquals("Expiry Date", text(form.getWindow().getDecorView(), R.id.expirydate));

		form.findViewById(R.id.done_button).performClick();
		assertEquals("Please Enter Expiry Date!", latestToast());
		((EditText) form.findViewById(R.id.refno)).setText("");
		// Both the expiry and the reference are missing here, and the reference message wins. So
		// the reference is checked before the expiry.
		form.findViewById(R.id.done_button).performClick();
		assertEquals("Please Enter Reference Number!", latestToast());

		// after the refused expiry a new start date is taken; a document of gallery photos only is written
		((EditText) form.findViewById(R.id.refno)).setText("PA1234567");
		// The start date is now today+3, and the accepted date is shown as d/M/yyyy.
		pickDate(form, R.id.startdate, 3);
		assertEquals(date(3, "d/M/yyyy"), text(form.getWindow().getDecorView(), R.id.startdate));
		pickDate(form, R.id.expirydate, 30);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		((GridView) form.findViewById(R.id.gridView)).getChildAt(0).performClick();
		button(((AlertDialog) latestAlert()).getWindow().getDecorView(), "Gallery").performClick();
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		// The gallery result is a 300x200 JPEG written to the cache dir and returned as a file
		// Uri.
		File picked = new File(app.getCacheDir(), "passport.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The upload succeeds with that gallery photo alone, and the picked file is left in place.
		form.findViewById(R.id.done_button).performClick();
		await(() -> "Passport has been uploaded.".equals(latestToast()));
		assertTrue(picked.exists()); // the member's own gallery photo stays
	}

	@Test
	public void aNewDocumentWithItsPhotoIsUploadedAndListed() throws Exception {
		NewMemberDocument form = addScreen();
		choose(form, "Qualifications", "First Aid Certificate");
		// For this document type the start date is optional, so done complains about the expiry
		// first.
		assertEquals("Start Date (optional)", text(form.getWindow().getDecorView(), R.id.startdate));
		form.findViewById(R.id.done_button).performClick();
		assertEquals("Please Enter Expiry Date!", latestToast());
		pickDate(form, R.id.expirydate, 400);
		assertEquals(date(400, "d/M/yyyy"), text(form.getWindow().getDecorView(), R.id.expirydate));
		// The expiry is picked first at today+400, so a start at today+401 lies after it. The
		// start is refused and its label stays unchanged.
		pickDate(form, R.id.startdate, 401); // a start after the expiry picked first is refused
		assertEquals("Expiry Date cannot be Smaller than Start Date.", latestToast());
		assertEquals("Start Date (optional)", text(form.getWindow().getDecorView(), R.id.startdate));
		form.findViewById(R.id.done_button).performClick();
		// With valid dates, a form with no photo added is still refused.
		assertEquals("Please Upload Document!", latestToast());

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GridView photos = (GridView) form.findViewById(R.id.gridView);
		photos.getChildAt(0).performClick();
		button(((AlertDialog) latestAlert()).getWindow().getDecorView(), "Camera").performClick();
		// The camera intent names its output file in EXTRA_OUTPUT. The test writes a 600x900 grey
		// JPEG there, then returns RESULT_OK with no data intent.
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.LTGRAY);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		// The grid goes from one cell to two once the photo is received.
		assertEquals(2, photos.getAdapter().getCount());

		form.findViewById(R.id.done_button).performClick();
		await(() -> "First Aid Certificate has been uploaded.".equals(latestToast()));
		// Keeps the last record with DocDDocId "22". saved stays null if none exists.
		JSONObject saved = null;
		for (JSONObject d : state().findAll("memberDocuments", "MemberId", "MBR0001234")) {
			saved = d.getString("DocDDocId").equals("22") ? d : saved;
		}
		// The service stores the expiry as MM/dd/yyyy, while the form shows it as d/M/yyyy.
		assertEquals(date(400, "MM/dd/yyyy"), saved.getString("DocDExpiryDate"));
		assertEquals("Qualifications", saved.getString("DocDTitle"));
		// ImgSnap is Base64. Its first five decoded bytes, read as ISO-8859-1, must be the PDF
		// header "%PDF-".
		assertEquals("%PDF-", new String(Base64.decode(saved.getString("ImgSnap"), Base64.DEFAULT), 0, 5, "ISO-8859-1"));
		assertEquals(MemberDocument.class.getName(), nextStarted(form).getComponent().getClassName());

		// After the upload the list holds four documents, with the new one last.
		ListView list = (ListView) list(4).findViewById(android.R.id.list);
		assertEquals("First Aid Certificate", text(list.getChildAt(3), R.id.docname));
		assertEquals(date(400, "MM/dd/yyyy"), text(list.getChildAt(3), R.id.enddate));
	}
}

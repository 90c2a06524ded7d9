/*
 * Covers the list of a shift's documents and the screen that builds a new document from images.
 * list opens the documents of a shift and waits for a row count, row builds one row view from the
 * adapter, picture writes a one-colour JPEG to disk, and add taps the first grid tile and picks a
 * source in its dialog, returning the request that starts. The second test answers gallery and
 * camera requests through receiveResult, saves two documents and reads the result from toasts, the
 * test state and the next started screen.
 */
package com.ixnevel.c4umembers.shifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.Shift_Document_list;
import com.ixnevel.c4umembers.activities.ShowDocImage;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** A shift's documents listed, opened and deleted; a new one made of gallery and camera images as one PDF. */
public class ShiftDocumentsTest extends ShiftsTestBase {

	private Shift_Document_list list(String ctrl, int rows) {
		// The screen loads its rows after it opens, so waiting on the adapter's count is what
		// makes the rows ready to read.
		Shift_Document_list screen = open(Shift_Document_list.class, new Intent().putExtra("shiftControlCode", ctrl));
		ListView lv = screen.findViewById(android.R.id.list);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return screen;
	}

	private static View row(Shift_Document_list screen, int i) {
		ListView lv = screen.findViewById(android.R.id.list);
		// Builds the row straight from the adapter, without laying out the list.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void documentsAreListedOpenedAndDeleted() throws Exception {
		signIn(PRIYA, "Secret#12");
		Shift_Document_list screen = list("50101", 2);
		View handover = row(screen, 0);
		assertEquals("Ward 4B handover sheet", ((TextView) handover.findViewById(R.id.file_name)).getText().toString());
		// The first row's delete button is disabled and the second's enabled, so only some
		// documents can be deleted.
		assertFalse(handover.findViewById(R.id.delete).isEnabled());
		// The download button starts a view intent on the document's address.
		handover.findViewById(R.id.down_client).performClick();
		Intent view = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://docs.noh.example/shifts/50101/handover-sheet.pdf", view.getDataString());

		View incident = row(screen, 1);
		assertTrue(incident.findViewById(R.id.delete).isEnabled());
		incident.findViewById(R.id.delete).performClick();
		awaitAlert("Are You sure you want to delete Incident report?");
		yes();
		// Deletion ends with a toast naming the document in quotes, the list shrinks to 1 row, and
		// the document with id 702 is gone from the state.
		awaitToast("\"Incident report\" is deleted.");
		ListView lv = screen.findViewById(android.R.id.list);
		await(() -> lv.getAdapter().getCount() == 1);
		assertNull(state().find("shiftDocuments", "DoCID", "702"));
	}

	private static File picture(File file, int color) throws Exception {
		// Parent folders are made first, so any path, such as the camera's output file, can be
		// written.
		file.getParentFile().mkdirs();
		// A 160 by 120 bitmap of one colour, saved as JPEG at quality 90, makes a readable image
		// file.
		Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps the "add image" tile and picks the source in the dialog it shows; returns the request it starts. */
	private Intent add(ShowDocImage screen, String source) {
		RecyclerView tiles = screen.findViewById(R.id.gridView);
		// Without a measure and layout pass the RecyclerView has no child tiles, and getChildAt(0)
		// would return null.
		tiles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		tiles.layout(0, 0, 480, 200);
		tiles.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The source buttons sit in the first child of the dialog's custom view; each one whose
		// text equals the source is clicked.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) latestAlert().findViewById(android.R.id.custom)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (source.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
		// The activity's shadow records intents started for a result; receiveResult later answers
		// the one returned here.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aNamedDocumentIsMadeOfGalleryAndCameraImages() throws Exception {
		signIn(PRIYA, "Secret#12");
		Shift_Document_list docs = list("50101", 2);
		docs.findViewById(R.id.event_but).performClick();
		Intent opened = nextStarted(docs);
		// A new document is opened on the image screen with DoCID "0".
		assertEquals("0", opened.getStringExtra("DoCID"));
		ShowDocImage screen = open(ShowDocImage.class, opened);
		// Saving without a name is refused by a toast before any image is needed.
		screen.findViewById(R.id.save).performClick();
		assertEquals("Document Name cannot be Blank!", latestToast());
		((EditText) screen.findViewById(R.id.title1)).setText("Obs chart");

		// Storage write permission is granted before a source is chosen.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent pick = add(screen, "Gallery");
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri chart = Uri.fromFile(picture(new File(app.getCacheDir(), "chart.jpg"), Color.RED));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chart));
		screen.findViewById(R.id.save).performClick(); // a first document of gallery images only
		// One gallery image makes a document of 1 page.
		awaitToast("\"Obs chart\" is uploaded (1 page).");

		// The same intent opens a fresh image screen for a second document.
		screen = open(ShowDocImage.class, opened);
		((EditText) screen.findViewById(R.id.title1)).setText("Wound chart");
		assertTrue(new File(chart.getPath()).exists()); // the upload keeps the member's own picked file
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chart));
		Intent capture = add(screen, "Camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The capture intent names its output file in EXTRA_OUTPUT; the test writes the photo
		// there itself, and the result carries no data.
		picture(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		// With 1 gallery image and 1 photo already added, 8 of these 9 picks fit in the limit of
		// 10 images and the 9th is refused by the toast below.
		for (int i = 0; i < 9; i++) {
			shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chart));
		}
		assertEquals("You cannot add more images.", latestToast());
		// The 11 grid items are the 10 images and the add tile.
		assertEquals(11, ((RecyclerView) screen.findViewById(R.id.gridView)).getAdapter().getItemCount());

		screen.findViewById(R.id.save).performClick();
		// The 10 images become 10 pages, which the toast and the stored MbrDocPages both report.
		awaitToast("\"Wound chart\" is uploaded (10 pages).");
		JSONObject doc = state().find("shiftDocuments", "ASDDocumentName", "Wound chart");
		assertEquals("50101", doc.getString("ShiftCtrl"));
		assertEquals(10, doc.getInt("MbrDocPages"));
		// Saving returns to the documents list screen.
		assertEquals(Shift_Document_list.class.getName(), nextStarted(screen).getComponent().getClassName());
	}
}

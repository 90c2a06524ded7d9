package com.ixnevel.c4umembers.timesheets;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.fragments.TimeSheetFragment;
import com.ixnevel.c4umembers.model.TimeSheet;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** What the timesheet tests share: the Timesheets tab as the member reaches it, and the inputs of its screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class TimesheetTestBase extends AppTestBase {

	protected static final String PRIYA = "MBR0001234";

	protected MainFragmentActivity main;
	protected TimeSheetFragment tab;

	/** Signs Priya in and opens the main screen's Timesheets tab; waits for its list. */
	protected TimeSheetFragment openTimesheetsTab() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		main = open(MainFragmentActivity.class, nextStarted(signIn(PRIYA, "Secret#12")));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		await(() -> (tab = (TimeSheetFragment) main.getSupportFragmentManager().findFragmentByTag("Timesheets")) != null
				&& tab.getView() != null && (rows() > 0 || tab.getView().findViewById(R.id.no_records).getVisibility() == View.VISIBLE));
		return tab;
	}

	protected ListView list() {
		return (ListView) tab.getView().findViewById(R.id.listview);
	}

	protected int rows() {
		return list().getAdapter() == null ? 0 : list().getAdapter().getCount();
	}

	protected View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	protected int position(String shiftCtrl) {
		for (int i = 0; i < rows(); i++) {
			if (((TimeSheet) list().getAdapter().getItem(i)).getControlCode().equals(shiftCtrl)) {
				return i;
			}
		}
		throw new AssertionError("shift " + shiftCtrl + " is not listed");
	}

	/** Taps the shift's row and returns the intent the list starts (TimesheetDetailsActivity with its extras). */
	protected Intent tap(String shiftCtrl) {
		int position = position(shiftCtrl);
		return started(() -> list().performItemClick(row(position), position, position));
	}

	/** The activity the action starts (null when none): the last one started by it. */
	protected Intent started(Runnable action) {
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the screens started before the action
		}
		action.run();
		Intent last = null;
		for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
			last = next;
		}
		return last;
	}

	/** The title of the dialog shown last (the platform's or the support library's). */
	protected String dialogTitle() {
		android.app.Dialog dialog = latestAlert();
		if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
			return String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle());
		}
		return alertTitle();
	}

	protected static String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The replacement's timesheet of a shift. */
	protected JSONObject timesheet(String shiftCtrl) {
		return state().find("timesheets", "ShiftCtrl", shiftCtrl);
	}

	/** Hands the caller the result the screen finished with, for the intent the caller started. */
	protected static void returnResult(Activity caller, Intent started, Activity callee) {
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Draws a stroke on a signature pad with the finger. */
	protected void sign(SignaturePad pad) {
		if (pad.getWidth() == 0) {
			pad.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
			pad.layout(0, 0, 600, 200);
		}
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int i = 1; i <= 10; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50 + i * 40, 100 + (i % 2) * 30, 0));
		}
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 450, 100, 0));
	}

	/** A photo of a docket: a JPEG file. */
	protected File docketPhoto(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}

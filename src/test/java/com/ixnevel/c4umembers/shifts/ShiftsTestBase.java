package com.ixnevel.c4umembers.shifts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MyShiftDetailsActivity;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import replacement.ShiftOps;

/** Helpers of the shifts area's tests: the member's shifts in the replacement's state, the main screen's tabs, dialogs. */
abstract class ShiftsTestBase extends AppTestBase {

	static final String PRIYA = "MBR0001234";
	static final String DANIEL = "MBR0005678";

	/** The shift with this control number in the replacement's state (the member's shifts, else the released ones). */
	JSONObject shift(String ctrl) throws Exception {
		ShiftOps.materialize(state());
		JSONObject s = state().find("shifts", "ShiftCtrl", ctrl);
		return s != null ? s : state().find("releasedShifts", "ShiftCtrl", ctrl);
	}

	/** Signs in; forgets the main screen the sign-in started, so that nextStarted gives the screens the test opens. */
	@Override
	protected com.ixnevel.c4umembers.activities.RegistrationActivity signIn(String memberId, String password) {
		com.ixnevel.c4umembers.activities.RegistrationActivity registration = super.signIn(memberId, password);
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drained
		}
		return registration;
	}

	/** Signs in and shows the main screen's tab (2 my shifts, 3 released shifts). */
	MainFragmentActivity tab(String memberId, String password, int tab) {
		signIn(memberId, password);
		MainFragmentActivity main = open(MainFragmentActivity.class, new Intent());
		// the dashboard loads first and may open the check-in of a shift in progress: forgotten too
		await(() -> ((TextView) main.findViewById(R.id.timesheet_count)).getText().length() > 0);
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drained
		}
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The roster cell that shows this shift (a row's AM, PM or NS text), or null. */
	static TextView rosterCell(MainFragmentActivity main, String date, String type) {
		TableLayout table = main.findViewById(R.id.tableLayout);
		for (int i = 1; table != null && i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			if (date.equals(row.getTag())) {
				return row.findViewById(type.equals("AM") ? R.id.am : type.equals("PM") ? R.id.pm : R.id.ns);
			}
		}
		return null;
	}

	/** The shift's date as the roster and the released list show it (dd/MM/yyyy). */
	String dmy(JSONObject s) {
		return ShiftOps.date(s).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	/** MyShiftDetailsActivity opened as the roster opens it for this shift (its extras from the roster's answer). */
	MyShiftDetailsActivity details(String ctrl) throws Exception {
		JSONObject s = shift(ctrl);
		return open(MyShiftDetailsActivity.class, new Intent()
				.putExtra("date", dmy(s))
				.putExtra("statusCode", ShiftOps.statusCode(s)).putExtra("shiftControlCode", ctrl)
				.putExtra("shiftType", s.getString("ShiftType")).putExtra("shiftNote", s.optString("Note")));
	}

	<T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		intent.setClass(app, cls);
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Presses a button of the dialog shown last. */
	void press(int which) {
		((AlertDialog) latestAlert()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void yes() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Waits for the dialog with this message. */
	void awaitAlert(String message) {
		await(() -> message.equals(alertMessage()));
	}

	void awaitToast(String text) {
		await(() -> text.equals(latestToast()));
	}
}

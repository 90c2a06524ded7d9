/*
 * Checks the payslip screen against the stored payslips. The first test covers the latest payslip,
 * with one transfer row per bank, its download link and its e-mail. The second searches a month
 * that lists payslips as rows that open and close, then a month with none. mails() counts the sent
 * payslip messages in the stored outbox by subject prefix, and search() drives the month picker,
 * so each tap is tied to what was saved or sent.
 */
package com.ixnevel.c4umembers.payroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.payrollDetails.PaySlips;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;

/** The latest payslip with its bank split, payslips of a picked month, download and e-mail. */
public class PaySlipsTest extends AppTestBase {

	private String text(View root, int id) {
		return String.valueOf(((TextView) root.findViewById(id)).getText());
	}

	/**
	 * Counts rather than tests for presence, so a payslip mailed twice would show up as 2.
	 */
	private int mails(String subjectStart) {
		int n = 0;
		for (JSONObject m : state().findAll("outbox", "Kind", "PaySlip")) {
			n += m.optString("Subject").startsWith(subjectStart) ? 1 : 0;
		}
		return n;
	}

	/** Picks a month in the search dialog and searches it. */
	private void search(PaySlips screen, int year, int month) {
		screen.findViewById(R.id.previous_payslip).performClick();
		DatePickerDialog dialog = (DatePickerDialog) latestAlert();
		// The month counts from zero as DatePicker's does, and the day is fixed at 1.
		dialog.updateDate(year, month, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theLatestPayslipShowsItsBanksAndIsDownloadedAndMailed() throws Exception {
		signIn("MBR0005678", "Harbour#78");
		PaySlips screen = open(PaySlips.class, new Intent());
		View content = screen.findViewById(android.R.id.content);
		// The payslip number appearing marks the end of the load, after which the other fields are
		// read.
		await(() -> "PS100525".equals(text(content, R.id.payslip_no_value)));
		assertEquals("04/05/2025", text(content, R.id.week_ending_value));
		assertEquals("07/05/2025", text(content, R.id.bank_transfer_date_value));
		LinearLayout banks = (LinearLayout) screen.findViewById(R.id.bank_name_rl);
		// One transfer row for each bank the pay was split over.
		assertEquals(2, banks.getChildCount());
		assertEquals("Westpac", text(banks.getChildAt(0), R.id.bank_name1));
		assertEquals("828.24", text(banks.getChildAt(0), R.id.bank_transfer_amt));
		assertEquals("552.16", text(banks.getChildAt(1), R.id.bank_transfer_amt));

		// The download tap starts an ACTION_VIEW intent for the payslip's PDF, and the screen also
		// shows its toast about installing a browser.
		banks.getChildAt(0).findViewById(R.id.down).performClick();
		Intent download = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://payroll.noh.example/payslips/2025/05/PS100525.pdf", download.getDataString());
		assertEquals("Please Install Chrome browser", latestToast());

		// The right arrow mails the latest payslip; the wait is on the confirmation alert and the
		// count checks a single outbox message.
		screen.findViewById(R.id.right_Arrow).performClick();
		await(() -> "Your PaySlip has been Successfully sent to your Registered Email Id.".equals(alertMessage()));
		assertEquals(1, mails("Payslip PS100525"));
	}

	@Test
	public void aPickedMonthListsItsPayslipsAndAMonthWithoutAnyShowsNone() throws Exception {
		signIn("MBR0001234", "Secret#12");
		PaySlips screen = open(PaySlips.class, new Intent());
		await(() -> "PS100690".equals(text(screen.findViewById(android.R.id.content), R.id.payslip_no_value)));
		ListView list = (ListView) screen.findViewById(R.id.listview);

		search(screen, 2025, 3);
		// Month index 3 lists two payslips, and its title names the fourth month.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("For the month of April 2025", text(screen.findViewById(android.R.id.content), R.id.for_the_month_of));
		// getView with no view to reuse builds a fresh row each time, so every read shows the
		// adapter's current state.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Week ending the 13/04/2025 .", text(first, R.id.week_ending_on));
		assertEquals("PS100377", text(first, R.id.payslip_no_value));
		assertEquals("1790.10", text(((LinearLayout) first.findViewById(R.id.bank_name_rl)).getChildAt(0), R.id.bank_transfer_amt));
		first.findViewById(R.id.email_icon).performClick();
		await(() -> mails("Payslip PS100377") == 1);
		first.findViewById(R.id.week_ending_on).performClick(); // the row opens
		// The open row survives a fresh getView, so the open state is kept by the adapter, not by
		// the row view.
		View opened = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, opened.findViewById(R.id.payslips_detail_drilldown_rl).getVisibility());
		opened.findViewById(R.id.week_ending_on).performClick(); // and closes again
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.payslips_detail_drilldown_rl).getVisibility());

		search(screen, 2025, 0);
		// Month index 0 has no payslips, so the no-records view shows and the list has no adapter
		// at all.
		await(() -> screen.findViewById(R.id.no_records).getVisibility() == View.VISIBLE);
		assertTrue(list.getAdapter() == null);
	}
}

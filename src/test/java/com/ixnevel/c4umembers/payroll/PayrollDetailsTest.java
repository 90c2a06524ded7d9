/*
 * Checks the payroll menu screen, whose three list rows and three buttons each start the bank,
 * pay-rate or payslip screen. It also checks the pay-rate screen, which matches rate tables to the
 * member's qualification and pay level. A table opens a display screen for shift rates or for a
 * chosen allowance. opened() names the class of the next started activity, and display() taps a
 * table row, fills its dialog and opens the display screen that the tap started.
 */
package com.ixnevel.c4umembers.payroll;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.EmploymentDetailsActivity;
import com.ixnevel.c4umembers.activities.PayrollDetailsActivity;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.model.PayRates;
import com.ixnevel.c4umembers.model.QualPayLevelDetails;
import com.ixnevel.c4umembers.payrollDetails.MyBankDetailsActiviity;
import com.ixnevel.c4umembers.payrollDetails.PayRatesDisplay;
import com.ixnevel.c4umembers.payrollDetails.PaySlips;
import com.lanriria.noc.members.R;

import org.junit.Test;

import java.util.ArrayList;

/** The payroll menu screen's rows and buttons, and the pay rates by qualification, level and allowance. */
public class PayrollDetailsTest extends AppTestBase {

	private String opened(PayrollDetailsActivity screen) {
		Intent next = nextStarted(screen);
		// Null when nothing was started, so a missing navigation fails the equality check instead
		// of throwing.
		return next == null ? null : next.getComponent().getClassName();
	}

	private String text(android.app.Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/**
	 * A field because display() assigns it inside a lambda, where a local could not be assigned.
	 */
	private Intent started;

	/** Opens the rate table at {@code row}, picks the rate type, and returns the display screen it opens. */
	private PayRatesDisplay display(com.ixnevel.c4umembers.payrollDetails.PayRates rates, int row, boolean allowance,
			int allowanceRow) {
		((ListView) rates.findViewById(R.id.listview)).performItemClick(null, row, row);
		AlertDialog dialog = (AlertDialog) latestAlert();
		if (allowance) {
			((RadioGroup) dialog.findViewById(R.id.radiogroup)).check(R.id.shift_allowance_rates);
			Spinner allowances = (Spinner) dialog.findViewById(R.id.allowance_Spinner);
			await(() -> allowances.getAdapter() != null && allowances.getAdapter().getCount() > allowanceRow);
			allowances.setSelection(allowanceRow);
			await(() -> allowances.getSelectedItemPosition() == allowanceRow);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each pass takes one started intent, so earlier starts are skipped until the display
		// screen's own intent comes up.
		await(() -> (started = nextStarted(rates)) != null // the main screen, which signing in opened, is passed over
				&& PayRatesDisplay.class.getName().equals(started.getComponent().getClassName()));
		return open(PayRatesDisplay.class, started);
	}

	@Test
	public void theMenuRowsAndButtonsOpenTheirScreens() {
		signIn("MBR0001234", "Secret#12");
		EmploymentDetailsActivity other = open(EmploymentDetailsActivity.class, new Intent());
		// Drains every intent started so far, so the next one taken is the payroll screen's.
		while (nextStarted(other) != null) {
			// the main screen, which signing in opened
		}
		// The static currentsel is shared across screens and tests, so it is reset before the menu
		// tap.
		LeftNavigationMenuFragment.currentsel = "";
		other.findViewById(R.id.rlPayrollDetails).performClick();
		PayrollDetailsActivity screen = open(PayrollDetailsActivity.class, nextStarted(other));
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals("Payroll - Options", text(screen, R.id.title1));
		// Rows in order: bank details, pay rates, payslips, the same screens the three buttons
		// below start.
		list.performItemClick(null, 0, 0);
		assertEquals(MyBankDetailsActiviity.class.getName(), opened(screen));
		list.performItemClick(null, 1, 1);
		assertEquals(com.ixnevel.c4umembers.payrollDetails.PayRates.class.getName(), opened(screen));
		list.performItemClick(null, 2, 2);
		assertEquals(PaySlips.class.getName(), opened(screen));
		screen.findViewById(R.id.bank_details_btn).performClick();
		assertEquals(MyBankDetailsActiviity.class.getName(), opened(screen));
		screen.findViewById(R.id.pay_rates_btn).performClick();
		assertEquals(com.ixnevel.c4umembers.payrollDetails.PayRates.class.getName(), opened(screen));
		screen.findViewById(R.id.pay_slips_btn).performClick();
		assertEquals(PaySlips.class.getName(), opened(screen));
	}

	@Test
	public void payRatesShowByQualificationPayLevelAndAllowance() {
		signIn("MBR0001234", "Secret#12");
		com.ixnevel.c4umembers.payrollDetails.PayRates rates = open(com.ixnevel.c4umembers.payrollDetails.PayRates.class,
				new Intent());
		await(() -> "2 Rate Tables matched with your profile.".equals(text(rates, R.id.total_rate_tables)));
		Spinner quals = (Spinner) rates.findViewById(R.id.qual_Spinner);
		// The first qualification is selected by default, and its pay level fills in once loaded.
		assertEquals("RN", ((QualPayLevelDetails) quals.getSelectedItem()).getQual());
		await(() -> "RN Level 1 Year 3".equals(String.valueOf(((EditText) rates.findViewById(R.id.paylevel)).getText())));

		// Table row 0 without an allowance gives the hourly shift rates as four day rows.
		PayRatesDisplay shift = display(rates, 0, false, 0);
		assertEquals("Pay Rates per (Hour)", text(shift, R.id.title1));
		assertEquals("NSW Public Health 2025", text(shift, R.id.text1));
		// The rows travel to the display screen as a parcelable list in its intent.
		ArrayList<PayRates> rows = shift.getIntent().getParcelableArrayListExtra("PAY_RATES_LIST");
		assertEquals("Mon-Fri", rows.get(0).getDay());
		assertEquals("53.02", rows.get(0).getPm());
		assertEquals(4, ((ListView) shift.findViewById(R.id.listview)).getAdapter().getCount());

		// Allowance row 1 gives the per-kilometre rates, with the rate in the third row's AM
		// column.
		PayRatesDisplay travel = display(rates, 0, true, 1);
		assertEquals("Travel Allowance per (Km)", text(travel, R.id.title1));
		assertEquals("0.96", ((PayRates) ((ListView) travel.findViewById(R.id.listview)).getAdapter().getItem(2)).getAm());

		quals.setSelection(1); // RM: the aged care table has no rates at this level
		await(() -> "RM Level 1 Year 1".equals(String.valueOf(((EditText) rates.findViewById(R.id.paylevel)).getText())));
		((ListView) rates.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// No display screen is started; a toast says no rates were found.
		await(() -> "No Pay Rates found.".equals(latestToast()));
	}
}

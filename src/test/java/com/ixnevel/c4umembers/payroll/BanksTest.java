/*
 * Drives the member's bank screens against the stored records that state() exposes. A listed bank
 * is added through the new-bank screen and the credit-split dialog, an account already held is
 * refused by the service, and an unlisted bank needs a six-digit BSB and stays pending. The tests
 * also remove a bank or are refused the removal. banks() opens the list and waits for its radio
 * buttons, and newBank() taps "+" and keeps the started intent in addIntent so the list can later
 * be handed the result. split() fills and confirms the split dialog, and bank() reads the saved
 * record back so each tap is checked against what was stored.
 */
package com.ixnevel.c4umembers.payroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.adapters.CustomerAdapterForAutoCompleteTextView;
import com.ixnevel.c4umembers.model.BankDetails;
import com.ixnevel.c4umembers.model.BankTypeAutoCompleteTextView;
import com.ixnevel.c4umembers.payrollDetails.MyBankDetailsActiviity;
import com.ixnevel.c4umembers.payrollDetails.NewBankEntryActivity;
import com.ixnevel.c4umembers.utility.InstantAutoComplete;
import com.lanriria.noc.members.R;

import org.json.JSONObject;
import org.junit.Test;

/** The member's banks listed, one added (listed or not), one removed, the credit split and its rules. */
public class BanksTest extends AppTestBase {

	/**
	 * The wait expects exactly count radio buttons, one per listed bank, so callers can read the
	 * selected bank's number, BSB and credit as soon as this returns.
	 */
	private MyBankDetailsActiviity banks(int count) {
		MyBankDetailsActiviity screen = open(MyBankDetailsActiviity.class, new Intent());
		await(() -> ((RadioGroup) screen.findViewById(R.id.radiogroup)).getChildCount() == count);
		return screen;
	}

	/**
	 * String.valueOf turns a null text into the string "null" instead of throwing, so assertions
	 * compare plain strings.
	 */
	private String text(android.app.Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/** The title of the alert shown last (the framework's AlertDialog). */
	private String title() {
		// The cast throws if the latest dialog is not an AlertDialog, which is why the waits that
		// call this check instanceof first.
		return String.valueOf(shadowOf((AlertDialog) latestAlert()).getTitle());
	}

	/** Picks an entry of an auto-complete field's list as a tap on it does: the text, then the item. */
	private void pick(InstantAutoComplete field, String name) {
		field.setText(name);
		// The position is found by building an entry with the same name and an empty second field,
		// so the adapter must find it by equality with the listed entry.
		int position = ((CustomerAdapterForAutoCompleteTextView) field.getAdapter())
				.getPosition(new BankTypeAutoCompleteTextView(name, ""));
		// The listener is called directly with no parent or view, passing the position as both
		// position and id, just as a tap on that row would.
		field.getOnItemClickListener().onItemClick(null, null, position, position);
	}

	/**
	 * Scans every bank stored for the member and returns the one whose account number matches
	 * exactly, or null. A number typed with a space is found under its digits alone.
	 */
	private JSONObject bank(String memberId, String number) {
		for (JSONObject b : state().findAll("banks", "MemberId", memberId)) {
			if (b.optString("BankDActNo").equals(number)) {
				return b;
			}
		}
		return null;
	}

	/** Fills the credit % dialog's rows (a null leaves a row as it is) and presses Confirm. */
	private void split(String... credits) {
		// Rows are found by a view id equal to their index, so the dialog must give row i the id
		// i, and credits must not outnumber the rows.
		Dialog dialog = latestAlert();
		LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.rows_layout);
		for (int i = 0; i < credits.length; i++) {
			// A null entry skips its row, so the value already in that row stays as it is.
			if (credits[i] != null) {
				((EditText) rows.findViewById(i).findViewById(R.id.credit)).setText(credits[i]);
			}
		}
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The intent the list's "+" started last. */
	private Intent addIntent;

	/** The new-bank screen as the list's "+" opens it, with the bank names loaded. */
	private NewBankEntryActivity newBank(MyBankDetailsActiviity list) {
		// With one bank held the button shows the plus icon. With two it shows the edit icon and
		// opens the split instead, and with three it is hidden.
		assertEquals(list.getString(R.string.plus_icon), text(list, R.id.add_btn));
		list.findViewById(R.id.add_btn).performClick();
		// The intent is kept so that the result can later be handed back to the list under the
		// same request.
		Intent intent = addIntent = nextStarted(list);
		// Every caller starts from a member with a single bank, so the held-bank list passed to
		// the new screen has one entry.
		assertEquals(1, intent.<BankDetails>getParcelableArrayListExtra("ExistingBankListing").size());
		NewBankEntryActivity entry = open(NewBankEntryActivity.class, intent);
		// Waiting for the bank-name adapter keeps the typing that follows from running before the
		// names are in.
		await(() -> ((InstantAutoComplete) entry.findViewById(R.id.bank_name_spinner)).getAdapter() != null);
		return entry;
	}

	/** Types a listed bank's name, confirms it, and picks the branch at row {@code branch} of its BSB list. */
	private void listedBranch(NewBankEntryActivity entry, String bankName, int branch) {
		InstantAutoComplete name = (InstantAutoComplete) entry.findViewById(R.id.bank_name_spinner);
		name.setText(bankName);
		// IME_ACTION_DONE acts as the keyboard's Done key, after which the BSB list for the typed
		// bank should fill.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView bsbs = (ListView) entry.findViewById(R.id.bank_bsb_list_view);
		// The list must hold more than branch rows, so branch 1 needs at least two branches.
		await(() -> bsbs.getAdapter() != null && bsbs.getAdapter().getCount() > branch);
		assertEquals(View.VISIBLE, entry.findViewById(R.id.bottom_rl).getVisibility());
		// A null view is passed and the index serves as both position and id.
		bsbs.performItemClick(null, branch, branch);
	}

	@Test
	public void aListedBankIsAddedWithTheCreditSplitAndThenListed() throws Exception {
		signIn("MBR0001234", "Secret#12");
		// The member starts with one bank holding the whole credit; its number shows as X's
		// followed by the last three digits.
		MyBankDetailsActiviity list = banks(1);
		assertEquals("Commonwealth Bank, Parramatta", ((RadioButton) ((RadioGroup) list.findViewById(R.id.radiogroup)).getChildAt(0)).getText().toString());
		assertEquals("XXXXX567", text(list, R.id.number_value));
		assertEquals("062155", text(list, R.id.bsb_value));
		assertEquals("100", text(list, R.id.credit_value));

		NewBankEntryActivity entry = newBank(list);
		listedBranch(entry, "Westpac", 1);
		assertEquals("032172", text(entry, R.id.bsb_value));
		assertEquals("Kingswood", text(entry, R.id.bank_suburb_value));
		assertEquals("NSW", text(entry, R.id.bank_state_value));
		((EditText) entry.findViewById(R.id.acc_name_value)).setText("Priya Sharma");
		((EditText) entry.findViewById(R.id.acc_no_value)).setText("3301 2288");
		entry.findViewById(R.id.select_credit).performClick();
		// 70 + 40 = 110 is refused with an error on row 1's credit and the dialog stays open, so
		// the next call refills only row 1. Row 0 is the held bank and row 1 the new one.
		split("70", "40");
		assertEquals("Credit sum should be equal to 100.", String.valueOf(
				((EditText) latestAlert().findViewById(R.id.rows_layout).findViewById(1).findViewById(R.id.credit)).getError()));
		// 70 + 30 = 100 passes, so the new bank is saved active ("A") with 30 and the held bank
		// drops to 70.
		split(null, "30");
		await(entry::isFinishing);
		assertEquals(1, shadowOf(entry).getResultCode());
		assertEquals("A", bank("MBR0001234", "33012288").getString("BankDStatus"));
		assertEquals("30", bank("MBR0001234", "33012288").getString("Credit"));
		assertEquals("70", bank("MBR0001234", "10234567").getString("Credit"));

		// The result code 1 that the new-bank screen finished with is handed to the list by hand
		// through its shadow. The list then reloads to two banks and the button turns to the edit
		// icon.
		shadowOf(list).receiveResult(addIntent, 1, null);
		await(() -> ((RadioGroup) list.findViewById(R.id.radiogroup)).getChildCount() == 2);
		assertEquals("Westpac, Kingswood", ((RadioButton) ((RadioGroup) list.findViewById(R.id.radiogroup)).getChildAt(1)).getText().toString());
		assertEquals(list.getString(R.string.edit_icon), text(list, R.id.add_btn));
	}

	@Test
	public void anAccountAlreadyHeldGetsTheServicesAnswer() throws Exception {
		signIn("MBR0001234", "Secret#12");
		NewBankEntryActivity entry = newBank(banks(1));
		// Branch row 0 of the bank the member already holds, entered with the same account number.
		listedBranch(entry, "Commonwealth Bank", 0);
		((EditText) entry.findViewById(R.id.acc_name_value)).setText("Priya Sharma");
		((EditText) entry.findViewById(R.id.acc_no_value)).setText("10234567");
		entry.findViewById(R.id.select_credit).performClick();
		// 50 + 50 is a valid split, so the save is sent and the service refuses it. The screen
		// stays open and the held account keeps its 100.
		split("50", "50");
		await(() -> latestAlert() instanceof AlertDialog && "Invalid Bank Entry".equals(title()));
		assertEquals("This Bank is already associated with you. Please contact us to reactivate it.", alertMessage());
		assertFalse(entry.isFinishing());
		assertEquals("100", bank("MBR0001234", "10234567").getString("Credit"));
	}

	@Test
	public void aBankNotListedNeedsASixDigitBsbAndWaitsForVerification() throws Exception {
		signIn("MBR0001234", "Secret#12");
		NewBankEntryActivity entry = newBank(banks(1));
		// "Not listed" switches to picked fields, and the state field's list must load before a
		// state can be picked.
		entry.findViewById(R.id.not_listed).performClick();
		InstantAutoComplete state = (InstantAutoComplete) entry.findViewById(R.id.bank_state_value);
		await(() -> state.getAdapter() != null);
		pick((InstantAutoComplete) entry.findViewById(R.id.bank_name_spinner), "ANZ");
		pick(state, "VIC");
		InstantAutoComplete suburb = (InstantAutoComplete) entry.findViewById(R.id.bank_suburb_value);
		// Picking the state loads its suburbs; this state has two.
		await(() -> suburb.getAdapter() != null && suburb.getAdapter().getCount() == 2);
		pick(suburb, "Geelong");
		((EditText) entry.findViewById(R.id.bsb_value)).setText("01322");
		((EditText) entry.findViewById(R.id.acc_name_value)).setText("Priya Sharma");
		((EditText) entry.findViewById(R.id.acc_no_value)).setText("775566");
		entry.findViewById(R.id.done_button).performClick();
		// A five-digit BSB is refused with a toast.
		assertEquals("BSB number should be equal to 6 digit.", latestToast());

		((EditText) entry.findViewById(R.id.bsb_value)).setText("013220");
		// With six digits the bank is saved pending ("P") rather than active; the suburb is stored
		// as a number, not the picked name.
		entry.findViewById(R.id.done_button).performClick();
		await(() -> latestAlert() instanceof AlertDialog && "Success".equals(title()));
		assertTrue(alertMessage().contains("pending for verification"));
		JSONObject pending = bank("MBR0001234", "775566");
		assertEquals("P", pending.getString("BankDStatus"));
		assertEquals("ANZ", pending.getString("BankName"));
		assertEquals("2002", pending.getString("BankSuburb"));
		// The list still shows a single bank, so the pending one does not join it.
		banks(1);
	}

	@Test
	public void aBankIsRemovedWhenTheOthersTakeTheWholeCredit() throws Exception {
		signIn("MBR0005678", "Harbour#78");
		// The second member holds two banks, so this button carries the edit icon and opens the
		// split dialog directly.
		banks(2).findViewById(R.id.add_btn).performClick(); // the edit icon: change the split
		split("55", "45");
		// Waiting on the second bank's stored credit makes sure the 55 + 45 save has landed before
		// the list is reopened.
		await(() -> "45".equals(bank("MBR0005678", "90871234").optString("Credit")));

		MyBankDetailsActiviity list = banks(2);
		assertEquals("55", text(list, R.id.credit_value));

		((RadioGroup) list.findViewById(R.id.radiogroup)).check(1);
		// Radio buttons take ids from their index, so checking id 1 selects the second bank and
		// shows its masked number.
		assertEquals("XXXXX234", text(list, R.id.number_value));
		list.findViewById(R.id.remove_btn).performClick();
		AlertDialog question = (AlertDialog) latestAlert();
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "No" only closes the question
		// Idling the main looper lets the dismissal run. The same dialog then stays the latest and
		// is no longer showing, so "No" opened nothing else.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(question, latestAlert());
		assertFalse(question.isShowing());
		list.findViewById(R.id.remove_btn).performClick();
		assertEquals("Bank Removal Confirmation !!", title());
		((AlertDialog) latestAlert()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// "Yes" opens the split dialog for the removal, and row 1, the bank being removed, carries
		// a cross icon.
		await(() -> latestAlert().findViewById(R.id.rows_layout) != null);
		assertEquals(View.VISIBLE, latestAlert().findViewById(R.id.rows_layout).findViewById(1).findViewById(R.id.cross_icon).getVisibility());
		// With only 90 on the remaining bank the removal is not carried out and the bank stays
		// active.
		split("90");
		assertEquals("A", bank("MBR0005678", "90871234").getString("BankDStatus"));
		// With 100 on the remaining bank the removed one turns inactive ("I") and the remaining
		// one holds the whole credit.
		split("100");
		await(() -> "I".equals(bank("MBR0005678", "90871234").optString("BankDStatus")));
		assertEquals("100", bank("MBR0005678", "44018822").getString("Credit"));
		await(() -> ((RadioGroup) list.findViewById(R.id.radiogroup)).getChildCount() == 1);
		// Back to one bank, the remove button is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.remove_btn).getVisibility());
	}

	@Test
	public void withMoreThanTwoBanksRemovalIsLeftToTheAgency() throws Exception {
		// A third active bank with zero credit is written straight into the stored records before
		// signing in.
		state().array("banks").put(new JSONObject().put("MemberId", "MBR0005678").put("Account", "DANIEL O'CONNOR")
				.put("BankDActNo", "66120044").put("BankSrchName", "ANZ").put("BSB", "012155").put("BankDStatus", "A")
				.put("Credit", "0"));
		signIn("MBR0005678", "Harbour#78");
		MyBankDetailsActiviity list = banks(3);
		// With three banks the add button is hidden, and remove answers with access denied,
		// pointing to agency staff.
		assertEquals(View.GONE, list.findViewById(R.id.add_btn).getVisibility());
		list.findViewById(R.id.remove_btn).performClick();
		assertEquals(list.getString(R.string.access_denied), title());
		assertTrue(alertMessage().contains("Please contact Agency Staff"));
	}
}

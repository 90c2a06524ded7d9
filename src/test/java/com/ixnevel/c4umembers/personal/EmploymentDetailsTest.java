/*
 * Drives the employment details screens as a signed-in member and checks what they show and what
 * they save. Row 0 of the employment list opens qualifications and row 1 opens expertise. The
 * helpers turn a row click into the intent it starts, read view text, wait for the expertise
 * adapter, tap children of the expandable list, and look up a child's members in the state()
 * store. The expertise tests follow a fixed order: tap the items, press the right-side navigation
 * control, wait until the screen is finishing, and only then read the store.
 */
package com.ixnevel.c4umembers.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixnevel.c4umembers.AppTestBase;
import com.ixnevel.c4umembers.activities.EmploymentDetailsActivity;
import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.adapters.MyListAdapter;
import com.ixnevel.c4umembers.employmentDetails.Expertise;
import com.ixnevel.c4umembers.employmentDetails.QualificationDetailsActivity;
import com.ixnevel.c4umembers.model.Country_child;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Qualifications, and expertise (search, index, changes only where the company allows them). */
public class EmploymentDetailsTest extends AppTestBase {

	/**
	 * Clicks a row of the employment list and returns the intent the screen started in answer. The
	 * caller then opens the next screen with exactly the extras the app itself would pass.
	 */
	private Intent row(EmploymentDetailsActivity screen, int row) {
		((ListView) screen.findViewById(R.id.listview)).performItemClick(null, row, row);
		return nextStarted(screen);
	}

	private String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private MyListAdapter expertise(Expertise screen) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableList);
		// The adapter is attached only once the screen has its data, so without this wait the cast
		// below could return null.
		await(() -> list.getExpandableListAdapter() != null);
		return (MyListAdapter) list.getExpandableListAdapter();
	}

	/** Taps a child of a group as the member would. */
	private void tap(Expertise screen, int group, int child) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableList);
		// Expanding the group first gives the child a row in the flat list. getFlatListPosition
		// needs that row to turn the packed group/child position into an index that
		// performItemClick can use.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/**
	 * Searches every expertise group for the sub-item with this ChildId. It reports whether that
	 * sub-item's Members array, written out as text, contains the member id, so the check is a
	 * substring match. It throws when no group holds the child, so a mistyped id fails the test
	 * instead of reading as false.
	 */
	private boolean has(String childId, String memberId) {
		for (JSONObject g : state().objects("expertise")) {
			JSONArray subs = g.optJSONArray("SubExperises");
			for (int i = 0; i < subs.length(); i++) {
				if (subs.optJSONObject(i).optString("ChildId").equals(childId)) {
					// Returns on the first match, so any later sub-item with the same ChildId is
					// never examined.
					return subs.optJSONObject(i).optJSONArray("Members").toString().contains(memberId);
				}
			}
		}
		throw new AssertionError(childId);
	}

	@Test
	public void qualificationsListAndShowTheirRegistration() {
		signIn("MBR0001234", "Secret#12");
		EmploymentDetailsActivity screen = open(EmploymentDetailsActivity.class, new Intent());
		QualificationDetailsActivity quals = open(QualificationDetailsActivity.class, row(screen, 0));
		ListView list = (ListView) quals.findViewById(R.id.listview);
		// The qualification list fills after loading, so the test waits for exactly two rows
		// before clicking.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Selecting the second qualification must reveal the bottom panel, along with its
		// registration number, dates and pay level.
		list.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, quals.findViewById(R.id.bottom_rl).getVisibility());
		assertEquals("MID0001234567", text(quals, R.id.reg_value));
		assertEquals("15/07/2019", text(quals, R.id.date_of_reg_value));
		assertEquals("RM Level 1 Year 1", text(quals, R.id.pay_level_value));
		assertEquals("31/05/2026", text(quals, R.id.exp_date_value));
	}

	@Test
	public void expertiseIsSearchedIndexedAndChangedWhereTheCompanyAllowsIt() throws Exception {
		// Sets both the company record in the store and the static flag on SplashActivity. The
		// flag is set by hand because this test never runs the splash screen.
		state().company().put("IsBlockExpertiseYN", true);
		SplashActivity.IsBlockExpertiseYN = true; // as Splash stores this company's client info
		signIn("MBR0001234", "Secret#12");
		EmploymentDetailsActivity screen = open(EmploymentDetailsActivity.class, new Intent());
		Expertise expertise = open(Expertise.class, row(screen, 1));
		MyListAdapter adapter = expertise(expertise);
		// The full list has seven groups. The side index beside it has six entries, and the first
		// of them is A.
		assertEquals(7, adapter.getGroupCount());
		LinearLayout index = (LinearLayout) expertise.findViewById(R.id.sideIndex);
		assertEquals("A", ((TextView) index.getChildAt(0)).getText().toString());
		assertEquals(6, index.getChildCount());

		SearchView search = (SearchView) expertise.findViewById(R.id.search);
		// The query is not submitted, so the adapter must filter on the typed text alone. "dement"
		// leaves a single group whose first child is Dementia Care.
		search.setQuery("dement", false);
		assertEquals(1, adapter.getGroupCount());
		assertEquals("Dementia Care", ((Country_child) adapter.getChild(0, 0)).getName());
		// Clearing the query must bring back all seven groups. The taps below use group and child
		// positions in that unfiltered list.
		search.setQuery("", false);
		assertEquals(7, adapter.getGroupCount());

		tap(expertise, 5, 1); // Surgical: Theatre Recovery on
		tap(expertise, 2, 0); // Emergency: ED Triage off
		assertTrue(((Country_child) adapter.getChild(5, 1)).isChildSelected());
		// The right-side navigation control saves the choices and closes the screen, which is why
		// the store is read only after isFinishing.
		expertise.findViewById(R.id.right_side_navigation).performClick();
		await(expertise::isFinishing);
		// 602 was switched on and 301 switched off. 302 was not tapped, so it must still list the
		// member.
		assertTrue(has("602", "MBR0001234"));
		assertFalse(has("301", "MBR0001234"));
		assertTrue(has("302", "MBR0001234"));
	}

	@Test
	public void expertiseStaysAsItIsWhereTheCompanyDoesNotAllowChanges() throws Exception {
		// This member's company is not given the IsBlockExpertiseYN entry in the store by this
		// test.
		signIn("MBR0005678", "Harbour#78");
		Expertise expertise = open(Expertise.class, row(open(EmploymentDetailsActivity.class, new Intent()), 1));
		MyListAdapter adapter = expertise(expertise);
		// A tap on an item that is already selected must leave it selected here.
		tap(expertise, 0, 0); // Aged Care: Dementia Care stays on
		assertTrue(((Country_child) adapter.getChild(0, 0)).isChildSelected());
		expertise.findViewById(R.id.right_side_navigation).performClick();
		await(expertise::isFinishing);
		// After the save, the store still lists this member under child 101.
		assertTrue(has("101", "MBR0005678"));
	}
}

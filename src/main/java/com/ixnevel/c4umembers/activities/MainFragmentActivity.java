/*
 * Sets up the main screen. It caches the header views that the tab fragments use and wires the
 * left navigation button to open and close the side menu. It adds five tabs to a FragmentTabHost,
 * each built from the parallel arrays TABS and FRAGMENTS, and passes each fragment its own tab
 * name under "Current Tab". When the screen is brought back with a new intent, it returns to the
 * first tab unless that intent carries "GRP".
 */
package com.ixnevel.c4umembers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.ixnevel.c4umembers.fragments.AvailabilityFragment;
import com.ixnevel.c4umembers.fragments.MyShiftsFragment;
import com.ixnevel.c4umembers.fragments.NotificationsFragment;
import com.ixnevel.c4umembers.fragments.ReleasedFragment;
import com.ixnevel.c4umembers.fragments.TimeSheetFragment;
import com.ixnevel.c4umembers.model.ViewAvailability;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen: the header whose buttons the tabs set up, the five tabs (dashboard, availability, my shifts,
 * released shifts, timesheets, in the order that NotificationsFragment.tabchanged counts them) and the side menu.
 */
public class MainFragmentActivity extends SlidingFragmentActivity {

	/** 1 while the availability being entered has changes not saved yet. */
	public static int changeTabFlag = 0;

	/** The availability being entered, by date. */
	public Map<String, ViewAvailability> enterAvailabilityMap = new HashMap<String, ViewAvailability>();

	/**
	 * Public so the tab fragments can set these header views up. They stay null until onCreate has
	 * run.
	 */
	public FontableTextView doneButton;
	public View refreshButton;
	public View actionButton;
	public View per_avail;

	/**
	 * Parallel arrays: TABS[i] is the tag and label of the tab whose fragment is FRAGMENTS[i], so
	 * both must keep the same length and order.
	 */
	private static final String[] TABS = { "Dashboard", "Availability", "My Shifts", "Released Shifts", "Timesheets" };
	private static final Class<?>[] FRAGMENTS = { NotificationsFragment.class, AvailabilityFragment.class,
			MyShiftsFragment.class, ReleasedFragment.class, TimeSheetFragment.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment_activity);
		doneButton = (FontableTextView) findViewById(R.id.done_button);
		refreshButton = findViewById(R.id.refresh_button);
		actionButton = findViewById(R.id.action_button);
		per_avail = findViewById(R.id.per_avail);
		findViewById(R.id.left_nav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});

		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab. The fragments are placed in R.id.realtabcontent.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < TABS.length; i++) {
			Bundle args = new Bundle();
			// The fragment reads its arguments to learn which tab it was created for.
			args.putString("Current Tab", TABS[i]);
			tabHost.addTab(tabHost.newTabSpec(TABS[i]).setIndicator(TABS[i]), FRAGMENTS[i], args);
		}
		// Runs only after the content and tabs are in place.
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent() calls return it rather than the one that
		// first started the screen.
		setIntent(intent);
		// An intent with "GRP" keeps the tab that is showing; any other intent goes back to the
		// dashboard at index 0.
		if (!intent.hasExtra("GRP")) {
			((FragmentTabHost) findViewById(android.R.id.tabhost)).setCurrentTab(0);
		}
	}
}

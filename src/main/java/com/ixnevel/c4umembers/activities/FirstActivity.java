/*
 * Shows the first_screen layout with the sliding left menu set up, and clears
 * LeftNavigationMenuFragment's shared menu selection when destroyed.
 */
package com.ixnevel.c4umembers.activities;

import android.os.Bundle;

import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

public class FirstActivity extends SlidingFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_screen);
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
	}

	
	protected void onDestroy() {
		super.onDestroy();
        LeftNavigationMenuFragment.currentsel = "";
	};	
	
	
}

package com.ixnevel.c4umembers.utility;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.SlidingFragmentActivity;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;

/** The side menu of the screens that have one. */
public class LeftNavigationMenuHelper {

	/** Puts the side menu behind the screen's content; called right after setContentView. */
	public static void smoothLeftRightNavigation(Activity activity) {
		((SlidingFragmentActivity) activity).setMenu(new LeftNavigationMenuFragment());
	}

	/**
	 * Opens the screen of the menu row just tapped (LeftNavigationMenuFragment.activity), with the row's flag as
	 * the extra "flag" where it has one. A screen opened from the menu takes the place of the one it was opened
	 * from; the main screen stays under them.
	 */
	public static void newLeftNavigationAction(FragmentActivity activity, String flag) {
		Intent intent = new Intent(activity, LeftNavigationMenuFragment.activity);
		if (flag != null && flag.length() > 0) {
			intent.putExtra("flag", flag);
		}
		if (LeftNavigationMenuFragment.activity == MainFragmentActivity.class) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		if (activity instanceof SlidingFragmentActivity && ((SlidingFragmentActivity) activity).getSlidingMenu() != null) {
			((SlidingFragmentActivity) activity).getSlidingMenu().showContent();
		}
		activity.startActivity(intent);
		if (!(activity instanceof MainFragmentActivity)) {
			activity.finish();
		}
	}
}

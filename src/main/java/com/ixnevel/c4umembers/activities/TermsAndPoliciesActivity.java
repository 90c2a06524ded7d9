/*
 * Shows the stored terms text under a Terms title, with the side-menu button on the left and the
 * done button hidden.
 */
package com.ixnevel.c4umembers.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

/**
 *	<p>
 * 	Description : Activity which shows the terms and conditions stored in the local database.
 * </p>
 * 
 */
public class TermsAndPoliciesActivity extends SlidingFragmentActivity implements View.OnClickListener{
	private C4UMembersDb db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsview);
		db = new C4UMembersDb(this);
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
		FontableTextView title1 = (FontableTextView)findViewById(R.id.title1);
		title1.setText("Terms ");
		FontableTextView left_nav = (FontableTextView)findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.left_nav_icon));
		left_nav.setOnClickListener(this);
		FontableTextView done_btn = (FontableTextView)findViewById(R.id.done_button);
		// INVISIBLE rather than GONE, so the button still keeps its space in the title bar.
		done_btn.setVisibility(View.INVISIBLE);
		TextView text = (TextView) findViewById(R.id.textview);
		
		// The database is opened only for this single read and closed before the text is shown.
		db.open();
		String termsandconditions = db.getTerms();
		db.close();
		text.setText(termsandconditions);
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		done_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
		
	}
	@Override
	public void onClick(View v) {
	       int id = v.getId();
	       switch (id) {
		// The left button passes the tap to the inherited toggle().
		case R.id.left_nav:
			toggle();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LeftNavigationMenuFragment.currentsel = "";
	}
}

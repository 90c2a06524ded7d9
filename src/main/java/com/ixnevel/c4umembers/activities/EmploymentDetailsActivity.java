/*
 * Shows a two-row menu inside the sliding left-navigation frame and opens a follow-up screen for
 * the row tapped. onCreate builds the header, fills optionList and binds it to the list through
 * CustomAdapter. onItemClick then maps the tapped row position to an activity, so the order of
 * optionList entries must match the switch cases there. The left-nav label toggles the sliding
 * menu, and onDestroy clears the static selection held by LeftNavigationMenuFragment.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.employmentDetails.Expertise;
import com.ixnevel.c4umembers.employmentDetails.QualificationDetailsActivity;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Employment Details activity.This activity displays the employment details in the menu
 */
public class EmploymentDetailsActivity extends SlidingFragmentActivity implements
		WebServiceJsonInterface, View.OnClickListener, AdapterView.OnItemClickListener {
	private Animation animAlpha;
	private FontableTextView done;

	private List<String> optionList;
	private CustomAdapter adapter;
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employment_details);

		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);

		animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);

		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.left_nav_icon));
		done =  (FontableTextView)findViewById(R.id.done_button);
		done.setText(getResources().getString(R.string.save));

		left_nav.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		done.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		// The save label is given text and colour but stays hidden, and no click listener is
		// attached to it, because this screen only navigates.
		done.setVisibility(View.INVISIBLE);

		left_nav.setOnClickListener(this);

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText(getResources().getString(R.string.left_nav_employment_details));  

		optionList = new ArrayList<String>();

		// Row 0 opens QualificationDetailsActivity and row 1 opens Expertise in onItemClick, so
		// reordering or adding entries here needs a matching change in that switch.
		optionList.add("Qualification");
		optionList.add("Expertise");

		list = (ListView) findViewById(R.id.listview);

		list.setOnItemClickListener(this);

		adapter = new CustomAdapter(this, optionList);
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);
		

	}

	// --- Click listener ---//
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_nav:
			// Shows or hides the slide-over menu
			toggle();
			break;

		}
	}
	
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared static selection value to an empty string when this screen is
		// destroyed, so the value does not outlive the activity.
		LeftNavigationMenuFragment.currentsel = "";
	}

	/**
	 * Binds each option string to a row of contact_details_row_layout, reusing the recycled row
	 * when the list passes one in instead of inflating a new one.
	 */
	class CustomAdapter extends ArrayAdapter<String> {
		private Context context;
		private List<String> optionList;

		public CustomAdapter(Context ctx, List<String> optionName) {
			super(ctx, R.layout.contact_details_row_layout, optionName);

			this.optionList = optionName;
			this.context = ctx;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(R.layout.contact_details_row_layout,
						parent, false);
			}

			// The row layout must contain a view with the text1 id from this R class, or
			// findViewById returns null and setText throws.
			TextView optionName = (TextView) row
					.findViewById(com.google.android.gms.R.id.text1);
			optionName.setText(optionList.get(position));

			return row;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent i;
		switch (position) {
		case 0:
			i = new Intent(EmploymentDetailsActivity.this,
					QualificationDetailsActivity.class);
			startActivity(i);
			break;
		case 1:
			i = new Intent(EmploymentDetailsActivity.this,
					Expertise.class);
			startActivity(i);
			break;

		// Only positions 0 and 1 are handled; with two rows in optionList no other position can
		// arrive.
		default:
			break;
		}

	}

	

}

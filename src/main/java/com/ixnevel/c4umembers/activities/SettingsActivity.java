/*
 * Shows a settings screen whose list holds two entries, About and Notifications, built from string
 * resources. A tap on a row looks up its label and compares it with those same resources to choose
 * the next screen. About opens only when the device reports WebView support; otherwise a toast is
 * shown. The header's left area opens the sliding side menu, and destroying the screen clears the
 * menu's current selection.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends SlidingFragmentActivity implements WebServiceJsonInterface, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Row labels in display order; onItemClick finds the tapped label by its position in this
	 * list.
	 */
	private List<String> optionList;
	private CustomAdapter adapter;
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);

		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(this.getResources().getString(R.string.left_nav_icon));
		FontableTextView done = (FontableTextView) findViewById(R.id.done_button);
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		done.setVisibility(View.INVISIBLE);
		done.setTextColor(getResources().getColor(R.color.button__pink_color));

		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText(this.getResources().getString(R.string.left_nav_settings));

		// Labels come from resources, so the comparisons in onItemClick stay correct for whatever
		// text the resources hold.
		optionList = new ArrayList<String>();
		optionList.add(getResources().getString(R.string.about));
		optionList.add(getResources().getString(R.string.notifications));

		list = (ListView) findViewById(R.id.listview);
		list.setOnItemClickListener(this);
		adapter = new CustomAdapter(this, optionList);
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);

	}

	/**
	 * Fills each row of the contact_details_row_layout with its label in the text1 view.
	 */
	class CustomAdapter extends ArrayAdapter<String> {
		private Context context;
		private List<String> optionList;

		public CustomAdapter(Context context, List<String> data) {
			super(context, R.layout.contact_details_row_layout, data);
			this.optionList = data;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list supplies one and inflates a new row only when
			// convertView is null.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.contact_details_row_layout, parent, false);
			}
			TextView optionName = (TextView) row.findViewById(R.id.text1);
			// Sets the text every time, because a recycled row still shows the label from its
			// previous position.
			optionName.setText(optionList.get(position));

			return row;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_side_navigation:
			toggle();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared menu selection so a stale entry is not kept after this screen closes.
		LeftNavigationMenuFragment.currentsel = "";
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		String selected = optionList.get(arg2);
		if (selected.equals(getResources().getString(R.string.about))) {
			// About depends on WebView, so its availability is checked before the activity is
			// started.
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
				startActivity(new Intent(SettingsActivity.this, AboutUsActivity.class));
			} else {
				Toast.makeText(SettingsActivity.this, "Web View package is not isntalled/updated in this phone",
						Toast.LENGTH_SHORT).show();
			}

		} else if (selected.equals(getResources().getString(R.string.notifications))) {
			// Opens the notification preferences screen.
			startActivity(new Intent(SettingsActivity.this, C4UPreferenceActivity.class));
		}
	}
}

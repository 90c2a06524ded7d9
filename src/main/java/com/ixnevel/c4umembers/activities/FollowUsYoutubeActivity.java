/*
 * Shows the same webview screen as the fixed-page variant, but the address comes from the local
 * database. onCreate opens C4UMembersDb, reads the value from getYoutube, closes the database and
 * loads that address with JavaScript enabled. Links followed in the page stay in the same WebView.
 * The left navigation label and the done button both return via onClick to MainFragmentActivity
 * with the dashboard marked as selected, and onDestroy clears that selection.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

public class FollowUsYoutubeActivity extends SlidingFragmentActivity implements
		OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// Smooth Left right Navigation
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
		FontableTextView title = (FontableTextView) this
				.findViewById(R.id.title1);
		title.setText("Follow us on Youtube");

		WebView mWebview = (WebView) findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptEnabled(true); // enable javascript
		// The database is opened only for this single read and closed before the page loads, so
		// nothing holds it open while the screen is shown.
		C4UMembersDb db = new C4UMembersDb(this);
		db.open();
		String url = "";
		url = db.getYoutube();
		db.close();
		mWebview.loadUrl(url);

		mWebview.setWebViewClient(new WebViewClient() {
			// Returning true after loading the link here keeps the user inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;

			}
		});

		/* Navigation */

		FontableTextView leftSideNavigation = (FontableTextView) this
				.findViewById(R.id.left_nav);
		leftSideNavigation.setOnClickListener(this);

		FontableTextView done = (FontableTextView) this
				.findViewById(R.id.done_button);
		done.setOnClickListener(this);

		leftSideNavigation.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		done.setTextColor(getResources()
				.getColor(R.color.button__pink_color));

	}

	// ****** Action to navigate from the activity ************
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// Neither button opens the sliding menu; both finish this screen after starting the main
		// activity.
		case R.id.left_nav:
			// making menu icon as in selected state
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			Intent mainMenu1 = new Intent(FollowUsYoutubeActivity.this,
					MainFragmentActivity.class);
			startActivity(mainMenu1);
			finish();
			break;

		case R.id.done_button:
			// making menu icon as in selected state
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";

			Intent mainMenu = new Intent(FollowUsYoutubeActivity.this,
					MainFragmentActivity.class);
			startActivity(mainMenu);
			finish();

			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LeftNavigationMenuFragment.currentsel = "";
	}
}

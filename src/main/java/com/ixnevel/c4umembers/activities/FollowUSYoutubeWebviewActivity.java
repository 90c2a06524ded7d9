/*
 * Shows a web page inside the app under the title "Follow us on Youtube". onCreate builds the
 * shared webview layout, loads a fixed page with JavaScript enabled, and keeps every followed link
 * in the same WebView. The left navigation label and the done button both lead through onClick to
 * MainFragmentActivity. Before leaving, they mark the dashboard entry as selected in
 * LeftNavigationMenuFragment's static currentsel and finish this screen, and onDestroy clears that
 * selection again.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

public class FollowUSYoutubeWebviewActivity extends SlidingFragmentActivity implements OnClickListener {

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
		mWebview.loadUrl("https://www.facebook.com/pages/Example-Page/100000000000000");
		// Loading each clicked link into this view and returning true keeps navigation inside the
		// WebView instead of handing the link to another app.
		mWebview.setWebViewClient(new WebViewClient() {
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

		// Both cases do the same thing: they go back to the main screen rather than open the
		// sliding menu.
		case R.id.left_nav:
			// making menu icon as in selected state
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			Intent mainMenu1 = new Intent(FollowUSYoutubeWebviewActivity.this,
					MainFragmentActivity.class);
			startActivity(mainMenu1);
			finish();
			break;

		case R.id.done_button:
			// making menu icon as in selected state
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";

			Intent mainMenu = new Intent(FollowUSYoutubeWebviewActivity.this,
					MainFragmentActivity.class);
			startActivity(mainMenu);
			finish();

			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static selection so no menu entry stays highlighted once this screen is gone.
		LeftNavigationMenuFragment.currentsel = "";
	}
}

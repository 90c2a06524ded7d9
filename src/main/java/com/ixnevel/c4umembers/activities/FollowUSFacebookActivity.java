/*
 * Shows a web page inside a WebView, chosen by the launching Intent's "flag" extra, keeps link
 * taps in the view and shows a progress dialog while each page loads. With no flag, the Facebook
 * address comes from the local database. Flag "L" loads the stored TFN address and any other flag
 * loads the referee address, both from the login preferences. Both header buttons, and in the "L"
 * flow reaching a Home.aspx page, return to MainFragmentActivity with the dashboard marked as the
 * current menu entry and close this screen.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

/**
 * Shows the Facebook page, or the TFN declaration / online reference page, in a web view.
 *
 */
public class FollowUSFacebookActivity extends Activity implements View.OnClickListener {

	private String postData;

	/**
	 * The page to load, set in onCreate from one of three sources depending on the flag; a missing
	 * preference gives an empty address.
	 */
	private String url1;

	/**
	 * Created in onCreate before any page loads, shown by onPageStarted, and cancelled by
	 * onPageFinished and onDestroy.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please Wait....");
		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		if (!getIntent().hasExtra("flag"))
		{
			title1.setText("Follow us on Facebook");
			
			C4UMembersDb dbHelper = new C4UMembersDb(FollowUSFacebookActivity.this);
			dbHelper.open();

			// The database is opened only for this read and closed right after it.
			url1 = dbHelper.getFacebook();

			dbHelper.close();
		}
		else 
		{  
			if (getIntent().getStringExtra("flag").equals("L"))
			{
				
				title1.setText("TFN Declaration");
				url1 = getSharedPreferences(
						"C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("TFNUrl", "");
			}
			else 
			{
				title1.setText("Online Reference");
				
				
				url1 = getSharedPreferences(
						"C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("RefereeUrl", "");
			}
			
			Log.e("tag", "url "+ url1);
		} 

		WebView mWebview = (WebView) findViewById(R.id.webview);

		// Loaded pages may run scripts and use DOM storage, and the built-in zoom controls are
		// turned on.
		mWebview.getSettings().setJavaScriptEnabled(true);

		mWebview.getSettings().setDomStorageEnabled(true);

		mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.loadUrl(url1);

		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Log.e("override", "url " + url);
				if ("L".equals(getIntent().getStringExtra("flag"))) {
					if (url.contains("Home.aspx")) {
						LeftNavigationMenuFragment.currentsel = "DASHBOARD";
						startActivity(new Intent(FollowUSFacebookActivity.this,
								MainFragmentActivity.class));
						finish();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("page finished", "url " + url);
				progressDialog.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("page started", "url " + url);
				// If show fails, the error is only printed and the page keeps loading.
				try {
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		FontableTextView leftSideNavigation = (FontableTextView) findViewById(R.id.left_nav);
		leftSideNavigation.setOnClickListener(this);
		FontableTextView done = (FontableTextView) findViewById(R.id.done_button);
		done.setOnClickListener(this);
		leftSideNavigation
				.setTextColor(getResources().getColor(R.color.button__pink_color));
		done.setTextColor(getResources().getColor(R.color.button__pink_color));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.left_nav: {

			// Marks the dashboard as the current menu entry before opening the main screen, then
			// finishes this one. The done button does exactly the same.
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			startActivity(new Intent(FollowUSFacebookActivity.this,
					MainFragmentActivity.class));
			finish();
			break;
		}

		case R.id.done_button: {

			
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			startActivity(new Intent(FollowUSFacebookActivity.this,
					MainFragmentActivity.class));
			finish();
			break;
		}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		
		// The dialog may still be showing if a page was loading when the screen closed; any error
		// from cancel is only printed.
		try {
			progressDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LeftNavigationMenuFragment.currentsel = "";
	};

}

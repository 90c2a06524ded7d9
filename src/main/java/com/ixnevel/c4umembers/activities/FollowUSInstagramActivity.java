/*
 * Loads the Instagram address stored in the local database into a WebView with scripts enabled,
 * and keeps every link tap inside that view. Both header buttons return to MainFragmentActivity
 * with the dashboard marked as the current menu entry and close this screen. onDestroy resets that
 * shared menu selection to empty.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;

/**
 * Shows the Instagram page in a web view.
 *
 */
public class FollowUSInstagramActivity extends SlidingFragmentActivity implements View.OnClickListener{

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText("Follow us on Instagram");
		
		
		
		// The database is opened just for this lookup and closed before the page is loaded.
		C4UMembersDb dbHelper = new C4UMembersDb(FollowUSInstagramActivity.this);
		dbHelper.open();
		
		String url = dbHelper.getInstagram();
		
		dbHelper.close();
		
		
		WebView mWebview  = (WebView)findViewById(R.id.webview);
		
		mWebview.getSettings().setJavaScriptEnabled(true); 
		
		mWebview.loadUrl(url);
		
		mWebview.setWebViewClient(new WebViewClient(){
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			  view.loadUrl(url);
			  return true;
			 }
			
			});
		
		FontableTextView leftSideNavigation = (FontableTextView) findViewById(R.id.left_nav);
		leftSideNavigation.setOnClickListener(this);
		FontableTextView done = (FontableTextView) findViewById(R.id.done_button);
		done.setOnClickListener(this);
		leftSideNavigation.setTextColor(getResources().getColor(R.color.button__pink_color));
		done.setTextColor(getResources().getColor(R.color.button__pink_color));
		
		
	}
	
		


	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.left_nav:
		{
			
			// Here left_nav does not toggle a slide menu. Like done, it marks the dashboard as the
			// selected menu entry, opens the main screen and finishes.
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			startActivity(new Intent(FollowUSInstagramActivity.this, MainFragmentActivity.class));
			finish();
			break;
		}
		
		case R.id.done_button:
		{
			
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			startActivity(new Intent(FollowUSInstagramActivity.this, MainFragmentActivity.class));
			finish();
			break;
		}
		

			}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		LeftNavigationMenuFragment.currentsel = "";
	};

	

}

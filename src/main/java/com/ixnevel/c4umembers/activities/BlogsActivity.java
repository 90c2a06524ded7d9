/*
 * Shows the blog page in a WebView inside the sliding-menu activity, taking the page URL from the
 * local database when the screen is created. JavaScript is enabled and links clicked in the page
 * load in the same WebView. Either header button marks DASHBOARD as the current menu selection,
 * starts MainFragmentActivity and closes this screen. onDestroy resets that shared selection to an
 * empty string.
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

public class BlogsActivity extends SlidingFragmentActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
        FontableTextView title=(FontableTextView)findViewById(R.id.title1);
        title.setText("Blogs");
        // The URL is read once while the database is open; the connection is closed before the
        // page starts loading.
        C4UMembersDb db=new C4UMembersDb(this);
        db.open();
        String url = db.getBlogs();
        db.close();
        WebView mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWebview.loadUrl(url);
        // Loading the clicked URL in this view and returning true keeps navigation inside the
        // WebView instead of handing links to another app.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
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
                // currentsel is a static shared with the menu fragment, so setting it here tells
                // the menu which entry to mark when the main activity appears.
                LeftNavigationMenuFragment.currentsel = "DASHBOARD";
                startActivity(new Intent(this,MainFragmentActivity.class));
                BlogsActivity.this.finish();
                break;
            // Done behaves exactly like the left button.
            case R.id.done_button:
                LeftNavigationMenuFragment.currentsel = "DASHBOARD";
                startActivity(new Intent(this,MainFragmentActivity.class));
                BlogsActivity.this.finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection whenever this activity is destroyed, including after either
        // button has set it to DASHBOARD.
        LeftNavigationMenuFragment.currentsel ="";
    }
}

/*
 * Shows the static About screen inside the shared header layout: the left header area reads as a
 * back button and the right done button is hidden. A tap on the left header area closes the
 * screen, and a tap on the contact link opens AboutUsActivity on top of it.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.lanriria.noc.members.R;

public class AboutActivity extends Activity implements View.OnClickListener{

    private TimesheetJsonLocator timesheetJsonLocator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        FontableTextView left_nav =(FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));
        FontableTextView right_nav =(FontableTextView) findViewById(R.id.done_button);
        // INVISIBLE rather than GONE keeps the button's space, so the header title stays where it
        // is.
        right_nav.setVisibility(View.INVISIBLE);
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        // The click listener sits on the surrounding layout, so the whole left header area, not
        // just its text, closes the screen.
        left_rl.setOnClickListener(this);
        FontableTextView contactUs = (FontableTextView) findViewById(R.id.contact_us);
        contactUs.setOnClickListener(this);
        ((FontableTextView) findViewById(R.id.title1)).setText("About");

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_side_navigation:
                finish();
                break;
            case R.id.contact_us:
                // This screen stays on the back stack, so backing out of AboutUsActivity returns
                // here.
                startActivity(new Intent(AboutActivity.this,AboutUsActivity.class));
                break;
            default:
                break;
        }
    }

}

/*
 * Displays the About Us text in the shared header layout, reading it from the local database once
 * when the screen is created. The database is opened, read and closed within onCreate, so no
 * connection outlives the screen. Only the left header area is interactive, and tapping it closes
 * the screen.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {
    /**
     * Kept as a field but only used inside onCreate.
     */
    private FontableTextView right_nav;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.termsview);
        FontableTextView left_nav =(FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));
        right_nav =(FontableTextView) findViewById(R.id.done_button);
        // Disabled as well as hidden, so it cannot take taps even though it still occupies its
        // slot.
        right_nav.setEnabled(false);
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(this);
        right_nav.setVisibility(View.INVISIBLE);
        left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        right_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
        ((FontableTextView) findViewById(R.id.title1)).setText("About Us");
        // getAboutUs is called only between open and close; the text is read once here and not
        // refreshed while the screen stays open.
        C4UMembersDb db=new C4UMembersDb(this);
        db.open();
        TextView text1= (TextView) findViewById(R.id.textview);
        text1.setText(db.getAboutUs());
        db.close();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_side_navigation:
                finish();
                break;
            default:
                break;
        }
    }

}

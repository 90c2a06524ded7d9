/*
 * Shows a maintenance notice: the header reads "Under Maintenance", the body shows the
 * STATUS_MESSAGE intent extra, and both navigation controls are hidden, so the screen has no back
 * or done action of its own.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

public class MessageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageactivity);
		// A null or empty extra leaves text1 with whatever text the layout gives it.
		if (getIntent().getStringExtra("STATUS_MESSAGE") != null
				&& !getIntent().getStringExtra("STATUS_MESSAGE").equals("")) {
			FontableTextView text1 = (FontableTextView) findViewById(R.id.text1);
			text1.setText(getIntent().getStringExtra("STATUS_MESSAGE"));
		}

		FontableTextView back_button = (FontableTextView) findViewById(R.id.left_nav);
		back_button.setText(getResources().getString(R.string.back_button));
		// GONE frees the back control's space in the header, while INVISIBLE on the right side
		// keeps that side's space, which keeps the title's position.
		back_button.setVisibility(View.GONE);
		View right_side_navigation = findViewById(R.id.right_side_navigation);
		right_side_navigation.setVisibility(View.INVISIBLE);
		FontableTextView header_title = (FontableTextView) findViewById(R.id.title1);
		header_title.setText("Under Maintenance");

	}

}

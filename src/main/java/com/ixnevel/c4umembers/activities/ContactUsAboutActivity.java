/*
 * Lets a member type a message and send it to the contact service, then reports the reply.
 * onCreate wires the back and done buttons and attaches EditTextStateChange, which keeps done
 * disabled while the field is empty. Pressing done builds the request from the stored member id
 * and the trimmed text and hands it to AsyncCommon, which calls onTaskComplete with the reply
 * text.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsAboutActivity extends Activity implements
		View.OnClickListener, AsyncTaskCompleteListener<String>,
		WebServiceJsonInterface {

	private EditText editText;
	/**
	 * Done button; it starts grey and disabled, and after onCreate only EditTextStateChange
	 * changes its colour and enabled state.
	 */
	private FontableTextView right_nav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_about);
		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));
		right_nav = (FontableTextView) findViewById(R.id.done_button);
		right_nav.setTextColor(getResources().getColor(R.color.selected_grey));
		right_nav.setEnabled(false);
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		right_nav.setOnClickListener(this);
		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText("Contact Us");
		editText = (EditText) findViewById(R.id.problem_Edit);
		EditTextStateChange ob=new EditTextStateChange();
		editText.addTextChangedListener(ob);

	}

	/**
	 * The back area and the done button both use this listener, so the view id decides whether to
	 * close the screen or send the message.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_side_navigation:
			finish();
			break;
			
		case R.id.done_button:
			Map<String, String> map = new HashMap<String, String>();
			// The member id comes from the app's private preferences and is sent as an empty
			// string when none is stored; Email is always sent empty.
			map.put("UserId", getSharedPreferences(
					"C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString(
					"memberId", ""));
			map.put("Email", "");
			map.put("Notes", editText.getText().toString().trim());
			// AsyncCommon runs the request for CONTACT_US_ABOUT and reports back to onTaskComplete
			// on this activity; each press of done starts another request.
			new AsyncCommon<String>(ContactUsAboutActivity.this, this, map, 1)
					.execute(ApplicationConstants.CONTACT_US_ABOUT);
			break;
		}
	}

	@Override
	public void onTaskComplete(String result, int statuscode) {
		try {
			// The keyboard is hidden before parsing, so it goes away whatever the reply holds.
			C4UMembersHelper.hide_keyboard(this);
			JSONObject resOb = new JSONObject(result);
			int status = resOb.getInt("Status");
			
			// Status 0 is success. Any other status shows the server's Message. A missing Status
			// or Message field is logged and the user is told the message may not have been sent.
			if (status == 0) {
				C4UMembersHelper.showAlert(
						ContactUsAboutActivity.this,
						true,
						false,
						"Thanks for contacting us. We will get back to you soon.",
						false,
						getResources().getString(R.string.success_title));

			} else {
				String message = resOb.getString("Message");
				C4UMembersHelper.showToast(ContactUsAboutActivity.this, message);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			C4UMembersHelper.showToast(ContactUsAboutActivity.this,
					"Your message could not be confirmed. Please try again.");
		}
	}

	// Enables the done button only while the message field has text
	private class EditTextStateChange implements TextWatcher
	   {  @Override
		public void afterTextChanged(Editable s) {
			// Length is checked before trimming, so text of only spaces enables done even though
			// Notes is sent trimmed, which leaves it empty.
			if (s != null && s.toString() != null && s.toString().length() >= 1) {
				right_nav.setTextColor(getResources().getColor(
						R.color.done_text_blue_color));
				right_nav.setEnabled(true);
			} else {
				right_nav.setTextColor(getResources().getColor(
						R.color.selected_grey));
				right_nav.setEnabled(false);
			}

		}
		   @Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		   @Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	   }
}

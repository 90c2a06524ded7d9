/*
 * Form that asks the service to email a member's login details. The member is identified either by
 * member ID alone or by last name, email, date of birth and gender. onClick picks the path by
 * whether the member ID field is empty, checks that path's fields, and calls launchTask.
 * launchTask packs all five request keys into a map and runs it through AsyncCommon with this
 * activity as the listener. onTaskComplete reads the JSON Status: 0 shows a success alert, and
 * anything else shows the server's Message as a toast.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedHelpSendRequestActivity extends Activity implements
		View.OnClickListener, AsyncTaskCompleteListener<String>,
		WebServiceJsonInterface {
	private EditText myUserID, yourLastName, emailId, date, month, year;
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private RadioGroup rg;
	/**
	 * Set from the checked radio button on each done tap and never reset; it stays null until a
	 * done tap finds a checked button.
	 */
	private String gender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_request_screen);
		rg = (RadioGroup) findViewById(R.id.radiogroup);
		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));
		FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		right_nav.setOnClickListener(this);
		FontableTextView title = (FontableTextView) findViewById(R.id.title1);
		title.setText("Send Request");
		myUserID = (EditText) findViewById(R.id.member_id);
		yourLastName = (EditText) findViewById(R.id.last_name);
		emailId = (EditText) findViewById(R.id.your_email_id);
		date = (EditText) findViewById(R.id.date);
		month = (EditText) findViewById(R.id.month);
		year = (EditText) findViewById(R.id.year);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_side_navigation:
			finish();
			break;
		case R.id.done_button:
			// -1 means no button is checked. A button whose text equals "Male" in any case gives
			// "M", and any other checked button gives "F".
			if (rg.getCheckedRadioButtonId() != -1) {
				int id = rg.getCheckedRadioButtonId();
				View radioButton = findViewById(id);
				RadioButton radioId = (RadioButton) radioButton;
				if (radioId.getText().toString().equalsIgnoreCase("Male")) {
					gender = "M";
				} else {
					gender = "F";
				}
			}

			// An empty member ID selects the personal-details path. Any text in it selects the
			// ID-only path, and the other fields are then ignored.
			if (myUserID.getText() == null
					|| (myUserID.getText().toString().equals(""))) {
				if (yourLastName.getText() != null
						&& emailId.getText() != null && date.getText() != null
						&& month.getText() != null && year.getText() != null
						&& gender != null
						&& !yourLastName.getText().toString().equals("")
						&& !emailId.getText().toString().equals("")
						&& !date.getText().toString().equals("")
						&& !month.getText().toString().equals("")
						&& !year.getText().toString().equals("")
						&& !gender.equals("")) {
					// The email is checked only once every field and the gender are present.
					if (validate(emailId.getText().toString())) {
						// The birth date is sent as month/date/year with the digits as typed; for
						// example, date 5, month 7 and year 1990 give "7/5/1990". The member ID is
						// sent empty.
						launchTask(ApplicationConstants.SEND_REQUEST_URL, "",
								yourLastName.getText().toString(), emailId
										.getText().toString(), month.getText()
										.toString()
										+ "/"
										+ date.getText().toString()
										+ "/"
										+ year.getText().toString(), gender);
					} else {
						emailId.setError("Invalid Email ID.");
					}
				} else {
					// If at least one detail was entered, each empty text field gets a red border;
					// a missing gender has no marker. If nothing at all was entered, an alert asks
					// the member to choose an option instead.
					if ((yourLastName.getText() != null && yourLastName
							.getText().toString().length() > 0)
							|| (emailId.getText() != null && emailId.getText()
									.toString().length() > 0)
							|| (date.getText() != null && date.getText()
									.toString().length() > 0)
							|| (month.getText() != null && month.getText()
									.toString().length() > 0)
							|| (year.getText() != null && year.getText()
									.toString().length() > 0)
							|| (gender != null && gender.length() > 0)) {
						if (!(yourLastName.getText() != null && yourLastName
								.getText().toString().length() > 0)) {
							yourLastName.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.edit_text_background_with_red_border));
						}
						if (!(emailId.getText() != null && emailId.getText()
								.toString().length() > 0)) {
							emailId.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.edit_text_background_with_red_border));
						}
						if (!(date.getText() != null && date.getText()
								.toString().length() > 0)) {
							date.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.edit_text_background_with_red_border));
						}
						if (!(month.getText() != null && month.getText()
								.toString().length() > 0)) {
							month.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.edit_text_background_with_red_border));
						}
						if (!(year.getText() != null && year.getText()
								.toString().length() > 0)) {
							year.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.edit_text_background_with_red_border));
						}
					} else {
						C4UMembersHelper
								.showAlert(
										NeedHelpSendRequestActivity.this,
										true,
										false,
										"Please choose the correct option to let us know to send you the correct details.",
										false, "");
					}
				}
			} else {
				// The ID must start with MBR in any case and be exactly 10 characters long. For
				// example, "mbr0001234" passes, while "MBR123" fails on length.
				if (myUserID.getText().toString().toUpperCase()
								.startsWith("MBR")
						&& myUserID.getText().toString().length() == 10) {
					// On this path only MemberId carries a value; the other four keys are sent as
					// empty strings.
					launchTask(ApplicationConstants.SEND_REQUEST_URL, myUserID
							.getText().toString(), "", "", "", "");
				} else {
					myUserID.setError("Invalid Member ID.");
				}
			}
			break;

		}
	}

	public boolean validate(final String email) {

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();

	}

	/**
	 * Every request carries all five keys, with unused ones as empty strings, and the date
	 * parameter holds the whole birth date. Task id 1 is passed to AsyncCommon; onTaskComplete
	 * does not read taskId.
	 */
	public void launchTask(String URL, String memberId, String lastName,
			String emailId, String date, String gender) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("MemberId", memberId);
		map.put("MbrLName", lastName);
		map.put("Email", emailId);
		map.put("MbrDOB", date);
		map.put("Gender", gender);
		AsyncCommon<String> task = new AsyncCommon<String>(this, this, map, 1);
		task.execute(URL);
	}

	@Override
	public void onTaskComplete(String result, int taskId) {
		try {
			JSONObject resOb = new JSONObject(result);
			int status = resOb.getInt("Status");
			if (status == 0) {
				String message = resOb.getString("Message");
				// On success a fixed text is shown rather than the server's Message.
				C4UMembersHelper
						.showAlert(
								NeedHelpSendRequestActivity.this,
								true,
								false,
								"Your Login details has been Successfully sent to your Registered Email Id.",
								true,
								getResources().getString(
										R.string.success_title));
			} else {
				String message = resOb.getString("Message");
				C4UMembersHelper.showToast(
						NeedHelpSendRequestActivity.this, message);
			}

		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks Status or Message, is only printed; the
			// member sees no alert or toast for it.
			e.printStackTrace();
		}

	}
}

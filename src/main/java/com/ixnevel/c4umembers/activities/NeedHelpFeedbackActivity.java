/*
 * Feedback form that collects a subject, an email address and a message and posts them to the
 * feedback web service, together with the member ID and name from shared preferences. onClick
 * checks that all three fields are filled and that the email matches EMAIL_PATTERN before starting
 * SaveFeedback. Missing fields get a red border, which that field's TextWatcher swaps back to the
 * plain background on the next edit. SaveFeedback copies the field text on the UI thread, calls
 * the service in the background, then turns the JSON Status into an alert, a toast or the message
 * screen.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;

import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedHelpFeedbackActivity extends Activity implements
		View.OnClickListener, WebServiceJsonInterface {
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		FontableTextView title = (FontableTextView) findViewById(R.id.title1);
		title.setText("Contact Us");

		FontableTextView leftSideNavigation = (FontableTextView) findViewById(R.id.left_nav);
		// The left control is hidden, so done_button is the only header action wired up on this
		// screen.
		leftSideNavigation.setVisibility(android.view.View.INVISIBLE);

		FontableTextView done = (FontableTextView) findViewById(R.id.done_button);
		leftSideNavigation
				.setTextColor(getResources().getColor(R.color.button__pink_color));
		done.setTextColor(getResources().getColor(R.color.button__pink_color));
		done.setOnClickListener(this);

		editTitle = (EditText) findViewById(R.id.feedback_title);
		editTitle.setOnClickListener(this);

		emailId = (EditText) findViewById(R.id.feedback_email);

		feedbackMessage = (EditText) findViewById(R.id.feedback_data);
		// The subject field grows to three lines while it has focus and shrinks back to one line
		// when focus leaves.
		this.editTitle
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							editTitle.setLines(3);
						} else {
							editTitle.setLines(1);
						}
					}
				});
		// Each of the three watchers acts only after a change. Any edit restores the normal
		// background and hint, which clears a red border that onClick put on an empty field.
		this.editTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				editTitle.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edit_text_background));
				editTitle.setHint(getResources().getString(
						R.string.feedback_title));

			}
		});
		this.emailId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				emailId.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edit_text_background));
				emailId.setHint(getResources().getString(R.string.email_id));

			}
		});
		this.feedbackMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				feedbackMessage.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.edit_text_background));
				feedbackMessage.setHint(getResources().getString(
						R.string.feedback_data));

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.done_button:
			// All three fields need at least one character; text made only of spaces counts as
			// filled.
			if ((editTitle.getText() != null
					&& editTitle.getText().toString().length() > 0)
					&& (emailId.getText() != null
							&& emailId.getText().toString().length() > 0)
					&& (feedbackMessage.getText() != null && feedbackMessage
							.getText().toString().length() > 0)) {
				// The email check runs only when all fields are present, so an invalid address
				// with another field empty gets red borders, not the email alert.
				if (validate(emailId.getText().toString())) {
					new SaveFeedback(this).execute();
				} else {
					C4UMembersHelper.showAlert(this, true, false, getResources()
							.getString(R.string.valid_email), false, getResources()
							.getString(R.string.failed_title));
				}
			} else {
				// Filled fields are left untouched here, so a border set on an earlier tap stays
				// until that field's watcher sees an edit.
				if (editTitle.getText().toString().equals("")) {
					editTitle.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.edit_text_background_with_red_border));
				}

				if (emailId.getText().toString().equals("")) {
					emailId.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.edit_text_background_with_red_border));
				}

				if (feedbackMessage.getText().toString().equals("")) {
					feedbackMessage.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.edit_text_background_with_red_border));
				}
			}
			break;

		case R.id.feedback_data:

			// Scales horizontally from zero to full width over 750 ms while the subject field
			// expands to five lines.
			Animation scaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f);
			scaleAnimation.setDuration(750);
			editTitle.startAnimation(scaleAnimation);
			editTitle.setLines(5);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private EditText emailId, editTitle, feedbackMessage;

	/**
	 * A new instance is created for each valid submit, since an AsyncTask can be executed only
	 * once.
	 */
	private class SaveFeedback extends AsyncTask<Void, Void, String> {
		private String response = null;
		private String email, subject, testimonial;

		private ProgressDialog progressDialog;

		public SaveFeedback(Context context) {
		}

		@Override
		protected void onPreExecute() {
			// The field text is read here on the UI thread so that doInBackground never touches
			// the EditText views.
			email = emailId.getText().toString();
			subject = editTitle.getText().toString();
			testimonial = feedbackMessage.getText().toString();
			try {
				// A failure to build or show the dialog is only logged. The request still goes
				// ahead, and cancelProgressDialog later receives whatever progressDialog holds.
				progressDialog = C4UMembersHelper.progressDialog(
						NeedHelpFeedbackActivity.this,
						NeedHelpFeedbackActivity.this
								.getResources()
								.getString(R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The member ID and name come from the C4U_MEMBER_PREFERNCE preferences, and a
				// missing key sends an empty string. The name is sent in upper case, for example
				// "ab cd" becomes "AB CD".
				map.put("MemberID", getSharedPreferences("C4U_MEMBER_PREFERNCE",
						Context.MODE_PRIVATE).getString("memberId", ""));
				map.put("MemberName",
						getSharedPreferences("C4U_MEMBER_PREFERNCE",
								Context.MODE_PRIVATE).getString("memberName",
								"").toUpperCase());
				map.put("EmailId", email);
				map.put("subject", subject);

				map.put("Testimonial", testimonial);

				try {
					// Any failure here leaves response null, so onPostExecute closes the
					// dialog and shows an error.
					response = WebServiceHelper.executeWebService(
							ApplicationConstants.FEEDBACK_URL, map,
							NeedHelpFeedbackActivity.this);

				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}

			} catch (Exception e) {
				Log.d("", "" + e);
			}

			// The return value is not used; onPostExecute reads the response field instead.
			return "";
		}

		@Override
		public void onPostExecute(String result) {

			try {
				if (response != null) {
					JSONObject resOb = new JSONObject(response);

					// Status 0 means success. -999 opens the message screen with the server's
					// Message, and any other status shows that Message as a toast.
					int status = resOb.getInt("Status");
					if (status == 0) {
						try {
							C4UMembersHelper.cancelProgressDialog(progressDialog);
							C4UMembersHelper.showAlert(NeedHelpFeedbackActivity.this, true, false,
									"Thanks for your Feedback.", false,getResources()
									.getString(R.string.success_title));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (status == -999) {
							String message = resOb.getString("Message");
							C4UMembersHelper.loadMessageActivity(
									NeedHelpFeedbackActivity.this, message);
						} else {
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(NeedHelpFeedbackActivity.this,
									message);
						}
					}
				} else {
					C4UMembersHelper.showAlert(NeedHelpFeedbackActivity.this, true, false,
							"Unable to send feedback. Please try again.", false, getResources()
							.getString(R.string.failed_title));
				}
			} catch (JSONException e) {
				// A body that is not JSON, or that lacks Status or Message, lands here and is only
				// printed; no alert is shown for it.
				e.printStackTrace();
			}
			// Runs after the try/catch on the success, error and JSONException paths alike, so the
			// loading dialog is closed in each of them.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}
	/**
	 * Compiles EMAIL_PATTERN on each call and uses matches(), so the whole string must fit the
	 * pattern, not just a part of it.
	 */
	public boolean validate(final String email) {

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();

	}

}

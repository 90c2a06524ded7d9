/*
 * Collects member feedback and posts it to the feedback web service: a type from a spinner, a
 * title, an e-mail prefilled from the saved login, and a message. Tapping done runs onClick's
 * checks in order: a type is chosen, no field is empty, and the e-mail matches EMAIL_PATTERN. Only
 * after all three pass is SaveFeedback started. SaveFeedback copies the field values on the UI
 * thread, posts them with the stored member id and name on a worker thread, and reports the
 * server's Status back on the UI thread. TextWatchers and a focus listener restyle the fields, so
 * a red border from a failed check clears once the member types.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnevel.c4umembers.adapters.GeneralAdapter;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * IMPLEMENTED FOR SAVE THE FEEDBACK OF THE MEMBER
 *
 */
public class FeedbackActivity extends SlidingFragmentActivity implements View.OnClickListener, WebServiceJsonInterface {
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	/**
	 * Kept as a field so the spinner's selection listener can tell it which row is selected.
	 */
	private GeneralAdapter feedbacktypeAdapter;
	private List<String> feedbackTypeList;
	private Spinner feedback_Spinner;

	private EditText editTitle, emailId, feedbackMessage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText("Feedback");

		String feedbackText2 = "We put our customers at the center of everything we do.We also accept that sometimes "
				+ "we can get things wrong, and when this happens we're determined to make them right again.";

		FontableTextView feedback_text2 = (FontableTextView) findViewById(R.id.feedback_text2);
		feedback_text2.setText(Html.fromHtml(feedbackText2));

		FontableTextView leftSideNavigation = (FontableTextView) findViewById(R.id.left_nav);
		leftSideNavigation.setText(getResources().getString(R.string.left_nav_icon));
		leftSideNavigation.setTextColor(getResources().getColor(R.color.button__pink_color));

		leftSideNavigation.setOnClickListener(this);

		// The order of these rows is relied on. Position 0 is the prompt and is rejected by the
		// done check, and onPostExecute picks its thank-you text by position 1, 2 or 3.
		feedbackTypeList = new ArrayList<String>();
		feedbackTypeList.add("Is your feedback a");
		feedbackTypeList.add("Complaint");
		feedbackTypeList.add("Compliment");
		feedbackTypeList.add("Suggestion");

		feedback_Spinner = (Spinner) findViewById(R.id.feedback_Spinner);

		feedbacktypeAdapter = new GeneralAdapter(feedbackTypeList, this);
		feedback_Spinner.setAdapter(feedbacktypeAdapter);

		feedback_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				// Keeps the adapter's highlighted row in step with the spinner; clearing the
				// selection changes nothing.
				feedbacktypeAdapter.setSelected(pos);

			}
		});


		FontableTextView done = (FontableTextView) findViewById(R.id.done_button);
		done.setOnClickListener(this);
		done.setTextColor(getResources().getColor(R.color.button__pink_color));

		editTitle = (EditText) findViewById(R.id.feedback_title);
		editTitle.setOnClickListener(this);

		emailId = (EditText) findViewById(R.id.feedback_email);

		// SaveFeedback reads the member id and name from this same preferences file. The e-mail
		// key falls back to "", so the field starts empty when no login e-mail is stored.
		SharedPreferences prefs = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
		// Fetching the email id from the logged in credential.
		String emailfromuserlogin = prefs.getString("memberEmail", "");

		emailId.setText(emailfromuserlogin);

		feedbackMessage = (EditText) findViewById(R.id.feedback_data);
		// While focused, the title box grows to three lines with the active background. When focus
		// leaves, it shrinks back to one line with the light grey background.
		editTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					editTitle.setLines(3);
					editTitle.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.edit_text_background));
				} else {
					editTitle.setLines(1);
					editTitle.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.edit_textbackground_with_light_grey));
				}

			}
		});



		editTitle.addTextChangedListener(new TextWatcher() {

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
				// Any edit replaces a red required-field border set by onClick with the normal
				// background and restores the hint. The e-mail and message boxes below do the
				// same.
				editTitle.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edit_text_background));
				editTitle.setHint(getResources().getString(R.string.feedback_title));

			}
		});


		emailId.addTextChangedListener(new TextWatcher() {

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


		feedbackMessage.addTextChangedListener(new TextWatcher() {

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
				feedbackMessage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edit_text_background));
				feedbackMessage.setHint(getResources().getString(R.string.feedback_data));

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.left_nav:
		{
			toggle();
			break;
		}

		case R.id.feedback_data:
		{
			// Grows the title box horizontally from zero to full width over 750 ms, then sets it
			// to five lines.
			Animation scaleAnimation = new ScaleAnimation(0, 1, 1, 1);
			scaleAnimation.setDuration(750);
			editTitle.startAnimation(scaleAnimation);
			editTitle.setLines(5);
			break;
		}

		case R.id.done_button:
		{

			// Position 0 is the prompt row and -1 means nothing is selected, so both count as no
			// type chosen. This check runs before any text field is looked at.
			if (feedback_Spinner.getSelectedItem() == null || feedback_Spinner.getSelectedItemPosition() == 0 || feedback_Spinner.getSelectedItemPosition() == -1) {
				C4UMembersHelper.showAlert(FeedbackActivity.this, true, false, "Please select feedback type.", false, getResources().getString(R.string.failed_title));
			}else if (editTitle.getText() == null || editTitle.getText().toString().length() <= 0
					|| emailId.getText() == null || emailId.getText().toString().length() <= 0
					|| feedbackMessage.getText() == null || feedbackMessage.getText().toString().length() <= 0) {
				// Only the empty fields get the red border and no alert is shown. Each border
				// clears on that field's next edit through its TextWatcher.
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


			}else {

				// The e-mail is checked only after every field is known to be non-empty. An
				// address such as "me@host" fails the pattern, so an alert is shown and nothing is
				// sent.
				if (validate(emailId.getText().toString())) {
					// A new task is created on each tap because an AsyncTask instance can be
					// executed only once.
					new SaveFeedback(FeedbackActivity.this).execute();	
				}else {
					C4UMembersHelper.showAlert(FeedbackActivity.this, true, false, getResources().getString(R.string.valid_email), false, getResources().getString(R.string.failed_title));			
				}

			}

			break;
		}

		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the static menu selection held by LeftNavigationMenuFragment when this screen is
		// destroyed.
		LeftNavigationMenuFragment.currentsel = "";
	};

	/**
	 * Sends the feedback to the server and shows the result to the member.
	 */
	private class SaveFeedback extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		/**
		 * Carries the server reply from doInBackground to onPostExecute; the String returned by
		 * doInBackground plays no part in this.
		 */
		private String response = null;
		/**
		 * Copies of the form values taken in onPreExecute, so the worker thread reads these
		 * strings and not the views.
		 */
		private String feedbackType, email, subject, testimonial;
		public SaveFeedback(Context ctx) {

		}
		@Override
		protected void onPreExecute() {
			// getSelectedItem is non-null here because onClick starts the task only after the type
			// check has passed.
			feedbackType = feedback_Spinner.getSelectedItem().toString();
			email = emailId.getText().toString();
			subject = editTitle.getText().toString();
			testimonial = feedbackMessage.getText().toString();
			try {
				// An error while building or showing the dialog is only logged, and the send still
				// goes ahead.
				progressDialog = C4UMembersHelper.progressDialog(FeedbackActivity.this, getResources().getString(R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", ""+e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {

				Map<String, String> postData = new HashMap<String, String>();

				// Member id and name come from the login preferences, and a missing value is sent
				// as an empty string. The name is upper-cased before it is sent.
				postData.put("MemberID", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
				postData.put("MemberName", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberName", "").toUpperCase());
				postData.put("TSMFeedbackType", feedbackType);
				postData.put("EmailId", email);
				postData.put("subject", subject);
				postData.put("Testimonial", testimonial);


				try {
					// A failed call leaves response null. onPostExecute then tells the member
					// the feedback was not sent.
					response = WebServiceHelper.executeWebService(ApplicationConstants.FEEDBACK_URL, postData, FeedbackActivity.this);
				} catch (Exception e) {
					Log.d("", ""+e.getMessage());
				}
			} catch (Exception e) {
				Log.d("", ""+e);
			}
			// The returned value is ignored; onPostExecute reads the response field instead.
			return "";
		}

		@Override
		public void onPostExecute(String result) {

			try {
				if (response != null) {
					// A reply that is not JSON, or has no integer Status, throws JSONException.
					// The outer catch only prints it, so no alert is shown for it.
					JSONObject resOb = new JSONObject(response);
					int status = resOb.getInt("Status");

					// Status 0 means success, and the alert text follows the spinner position.
					// Complaint (1) gets an apology, Compliment (2) a thanks and Suggestion (3) an
					// appreciation, each alert carrying a ButtonClick; any other position gets a
					// plain thanks.
					if (status == 0) 
					{
						try{
							C4UMembersHelper.cancelProgressDialog(progressDialog);
							if (feedback_Spinner.getSelectedItemPosition() == 1) {
								C4UMembersHelper.showAlert(FeedbackActivity.this, true, false, "We appoligise to you for not being able to satisfy you. We will do our best to review your complaint. Thanks.", feedback_Spinner.getSelectedItem().toString(), 
										new ButtonClick(FeedbackActivity.this), getResources().getString(android.R.string.ok), getResources().getString(android.R.string.cancel));	
							}else if (feedback_Spinner.getSelectedItemPosition() == 2) {
								C4UMembersHelper.showAlert(FeedbackActivity.this, true, false, "Thank you for your feedback, it is greatly appreciated", feedback_Spinner.getSelectedItem().toString(), 
										new ButtonClick(FeedbackActivity.this), getResources().getString(android.R.string.ok), getResources().getString(android.R.string.cancel));
							}else if (feedback_Spinner.getSelectedItemPosition() == 3) {
								C4UMembersHelper.showAlert(FeedbackActivity.this, true, false, "We appreciate your time to help us in improving our app. Thanks.", feedback_Spinner.getSelectedItem().toString(), 
										new ButtonClick(FeedbackActivity.this), getResources().getString(android.R.string.ok), getResources().getString(android.R.string.cancel));
							}else {
								C4UMembersHelper.showAlert(FeedbackActivity.this, true, false, "Thanks for your Feedback." , false, getResources().getString(R.string.success_title));
							}

						}catch (Exception e) {
							e.printStackTrace();
						}

					} else if (status == -999) {

						// Status -999 passes the server's Message to loadMessageActivity instead
						// of showing it on this screen.
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(FeedbackActivity.this, message);
					}else {
						// For any other status, optString returns the null fallback when
						// AlertDetails is absent, and the plain Message is toasted. Otherwise
						// AlertDetails is a JSON string holding Message, Title and AlertType for a
						// policy dialog.
						String alertdetails =  resOb.optString("AlertDetails", null);
						if(alertdetails == null)
						{
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(FeedbackActivity.this, message);
						}
						else{
							try {
								JSONObject jsonObject = new JSONObject(alertdetails);

								C4UMembersHelper.showpolicydialog(FeedbackActivity.this,  jsonObject.getString("Message"), jsonObject.getString("Title"),
										jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {

											// Both policy dialog buttons only log, and the member
											// stays on the feedback screen.
											@Override
											public void onOKClicked() {
												Log.e("notify", "ok clicked");

											}

											@Override
											public void onCancelClicked() {
												Log.e("notify", "cancel clicked");

											}
										});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				} else {
					// Reached when the web service call threw or returned null.
					C4UMembersHelper.showAlert(FeedbackActivity.this, true, false, "Your feedback could not be sent. Please try again.", false, getResources().getString(R.string.failed_title));
				}
			} catch (JSONException e) {
				e.printStackTrace();

			}

			// Runs after every branch, including a caught JSONException, so the progress dialog is
			// dismissed even when no message is shown.
			C4UMembersHelper.cancelProgressDialog(progressDialog); 
		}

	}

	/**
	 * Hide the key board for the layout
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Runs for every touch on the screen before any view receives it. The event is still
		// passed on, so taps on buttons and fields work as usual.
		C4UMembersHelper.hide_keyboard(this);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Checks the e-mail address against EMAIL_PATTERN.
	 * 
	 * @return true if the address matches
	 */
	public boolean validate(String eMail) {
		// The pattern is compiled on every call. matches() needs the whole string to fit, so any
		// trailing text, such as a space after the address, fails.
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(eMail);
		return matcher.matches();
	}

	/**
	 * Handles the success alerts' button by opening MainFragmentActivity in a new task with the
	 * old task cleared, so going back does not return to this form.
	 */
	private class ButtonClick implements DialogInterface.OnClickListener {
		private Context ctx;

		public ButtonClick(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			startActivity(new Intent(FeedbackActivity.this, MainFragmentActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK));		    	
		}

	}
}

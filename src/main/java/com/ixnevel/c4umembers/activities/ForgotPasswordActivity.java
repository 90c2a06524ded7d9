/*
 * Lets a member ask the server to email their login details. onClick requires at least one of the
 * email and user id fields to be non-empty, then starts a ForgotPassword task. The task reads the
 * user id on the UI thread in onPreExecute, posts UserId, EmailId and UserType to the
 * forgot-password web service in the background, and handles the JSON reply in onPostExecute. The
 * raw reply travels to onPostExecute through the task's response field, not through the task
 * result.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.activityswitcher_animation.ActivitySwitcher;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 
 * Activity for sending the login details to the registered email.
 * 
 ***/

public class ForgotPasswordActivity extends Activity implements
		OnClickListener, WebServiceJsonInterface {

	/**
	 * Bound in onCreate and read later both by onClick's check and by the ForgotPassword task.
	 */
	private EditText regEmail, userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);

		final FancyButton buttonRating = (FancyButton) findViewById(R.id.send_request_button);
		buttonRating.setOnClickListener(this);

		// Changing the title
		FontableTextView title = (FontableTextView) this
				.findViewById(android.support.v4.R.id.title);
		title.setText(getResources().getString(R.string.forgot_password_title));

		FontableTextView back = (FontableTextView) this
				.findViewById(R.id.left_nav);
		back.setText(getResources().getString(R.string.back_button));

		RelativeLayout left_rl = (RelativeLayout) this
				.findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		FontableTextView done = (FontableTextView) this
				.findViewById(R.id.done_button);
		done.setVisibility(View.INVISIBLE);
		done.setOnClickListener(this);

		regEmail = (EditText) findViewById(R.id.reg_email_edit);
		userId = (EditText) findViewById(R.id.user_id_edit);

		

	}

	@Override
	protected void onResume() {
		View view = findViewById(R.id.container);
		// Plays the entry animation on the root container on every resume, including returns from
		// other screens.
		ActivitySwitcher.animationIn(view, getWindowManager());
		super.onResume();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_side_navigation:
			finish();
			break;

		case R.id.send_request_button:
			// The request is blocked only when both fields are empty; one filled field is enough,
			// for example an email with no user id.
			if ((regEmail.getText().toString() == null || regEmail.getText()
					.toString().equals(""))
					&& (userId.getText().toString() == null || userId.getText()
							.toString().equals(""))) {
				// error msg
				C4UMembersHelper
						.showToast(
								ForgotPasswordActivity.this,
								getResources().getString(
										R.string.forgot_password_enter_details));
			} else {
				// Only the email is handed over here; the task reads the user id itself in
				// onPreExecute.
				new ForgotPassword(regEmail.getText().toString()).execute();
			}

			break;

		case R.id.done_button:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Task requesting the server to send the login details
	 */
	private class ForgotPassword extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		/**
		 * Holds the raw server reply; it stays null when the call throws, which onPostExecute
		 * reports as a failure.
		 */
		String response = null;
		String email, inputUserId;

		public ForgotPassword(String email) {
			this.email = email;
		}

		@Override
		protected void onPreExecute() {
			try {

				progressDialog = C4UMembersHelper.progressDialog(
						ForgotPasswordActivity.this, ForgotPasswordActivity.this
								.getResources().getString(
										R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}
			// An empty user id field falls back to the memberId saved in the member preferences,
			// or to an empty string if none was saved.
			if (!userId.getText().toString().equals("")) {
				inputUserId = userId.getText().toString();
			} else {
				SharedPreferences prefs = getSharedPreferences(
						"C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE);
				inputUserId = prefs.getString("memberId", "");
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// params to be passed
				Map<String, String> param = new HashMap<String, String>();

				try {
					// An empty email is sent as null rather than as an empty string, and the user
					// id is upper-cased, so "ab12" is sent as "AB12".
					if (email.equals("")) {
						email = null;
					}
					param.put("UserId",
							inputUserId.toUpperCase());
					param.put("EmailId", email);
					param.put("UserType", "M");

					// Any exception from the call is only logged, leaving response null.
					response = WebServiceHelper.executeWebService(
							ApplicationConstants.FORGOT_PASSWORD_URL, param,
							ForgotPasswordActivity.this);

				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}
			} catch (Exception e) {
				Log.d("", "" + e);
			}

			// The returned value is not used; onPostExecute reads the response field instead.
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// A null response shows an error toast before the progress dialog is dismissed.
				if (response != null) {
					JSONObject resOb = new JSONObject(response);
					int status = resOb.getInt("Status");

					// Status 0 means the details were sent, -999 hands the server's Message to the
					// message screen, and any other status shows that Message as a toast.
					if (status == 0) {
						{
							C4UMembersHelper
									.showAlert(
											ForgotPasswordActivity.this,
											true,
											false,
											"Your Login details has been successfully sent to your Registered Email ID.",
											true, ForgotPasswordActivity.this
													.getResources()
													.getString(
															R.string.success_title));
						}
					} else if (status == -999) {
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(
								ForgotPasswordActivity.this, message);
					} else {
						// error status
						String message = resOb.getString("Message");
						C4UMembersHelper.showToast(
								ForgotPasswordActivity.this, message);
					}
				} else {
					C4UMembersHelper.showToast(ForgotPasswordActivity.this,
							"Unable to send the request. Please try again.");
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON, or that lacks Status or Message, lands here and
				// gets the same retry toast as a missing reply.
				e.printStackTrace();
				C4UMembersHelper.showToast(ForgotPasswordActivity.this,
						"Unable to send the request. Please try again.");
			}
			// The dialog is dismissed after whichever message was chosen above.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}
}

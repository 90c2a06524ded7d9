/*
 * Lets a signed-in member change their password by typing a new one twice. A tap on the reset
 * button checks, in order, that both fields are filled, that the new password fits PWD_PATTERN,
 * and that the two entries are equal. Only then does it start SavePassword, which sends the stored
 * member id, the stored old password and the new password to the reset service. SavePassword then
 * reads the JSON Status to pick a success alert, a message screen, a policy dialog or a toast. On
 * success the new password replaces the stored one, so the next change sends it as the old
 * password.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends SlidingFragmentActivity implements View.OnClickListener, WebServiceJsonInterface {

	/**
	 * The first field holds the candidate password; the second must repeat it exactly before
	 * anything is sent.
	 */
	private EditText new_password, reenter_new_password;
	/**
	 * Needs a leading letter, then a digit and one of @#$%&*_ somewhere after it, with 1 to 30
	 * more characters, so 2 to 31 in all; "mark@1980" passes as m plus 8 characters.
	 */
	private static final String PWD_PATTERN = "(^[a-zA-Z](?=.*\\d)(?=.*[@#$%&*_]).{1,30})";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);

		FancyButton reset = (FancyButton) findViewById(R.id.reset);
		reset.setOnClickListener(this);

		new_password = (EditText) findViewById(R.id.new_password);
		reenter_new_password = (EditText) findViewById(R.id.reenter_new_password);

		FontableTextView t = (FontableTextView) findViewById(R.id.title1);
		t.setText("Change Password");

		FontableTextView leftSideNavigation = (FontableTextView) findViewById(R.id.left_nav);
		leftSideNavigation.setTextColor(getResources().getColor(R.color.button__pink_color));
		leftSideNavigation.setOnClickListener(this);

		FontableTextView rightSideNavigation = (FontableTextView) findViewById(R.id.right_nav);
		rightSideNavigation.setTextColor(getResources().getColor(R.color.button__pink_color));
		rightSideNavigation.setVisibility(View.INVISIBLE);

		FontableTextView textEx = (FontableTextView) findViewById(R.id.reset_password_text2);
		// The hint on screen states the same rule that PWD_PATTERN enforces.
		String str = "Your Password must start with an alphabet followed by atleast one number & one special Character. <font color='#0087D9'>Ex. mark@1980</font>";
		textEx.setText(Html.fromHtml(str));

		// Editing the first field clears any "Password mismatched." error left on the second
		// field, since that error depends on both values.
		new_password.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			public void afterTextChanged(Editable s) {
				reenter_new_password.setError(null);
			}
		});

		reenter_new_password.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_nav:
			toggle();
			break;
		case R.id.right_nav:
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			startActivity(new Intent(ResetPasswordActivity.this, MainFragmentActivity.class));
			finish();
			break;

		case R.id.reset:
			// Empty fields are handled in the else branch, and the pattern is checked before the
			// match, so a weak password never reports a mismatch.
			if (!new_password.getText().toString().equals("") && !reenter_new_password.getText().toString().equals("")) {
				if (validate(new_password.getText().toString())) {
					if (reenter_new_password.getText().toString().equals(new_password.getText().toString())) {
						// A new task is built on each valid tap, because an AsyncTask instance can
						// only be executed once.
						new SavePassword(this, new_password.getText().toString()).execute();
					} else {
						reenter_new_password.setError("Password mismatched.");

					}
				} else {
					new_password.setError(getResources().getString(R.string.valid_password));
				}
			} else {
				// Marks only the empty fields with a red border; if just the first is empty, the
				// final else handles it.
				if (new_password.getText().toString().equals("") && reenter_new_password.getText().toString().equals("")) {
					Drawable d = getResources().getDrawable(R.drawable.edit_text_background_with_red_border);
					new_password.setBackgroundDrawable(d);

					Drawable drawable = getResources().getDrawable(R.drawable.edit_text_background_with_red_border);
					reenter_new_password.setBackgroundDrawable(drawable);

				} else if (reenter_new_password.getText().toString().equals("")) {
					Drawable drawable = getResources().getDrawable(R.drawable.edit_text_background_with_red_border);
					reenter_new_password.setBackgroundDrawable(drawable);
				} else {
					Drawable d = getResources().getDrawable(R.drawable.edit_text_background_with_red_border);
					new_password.setBackgroundDrawable(d);

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Compiles the pattern on each call; matches() must cover the whole string, so trailing text
	 * cannot slip past the 30-character limit.
	 */
	public boolean validate(final String hex) {

		Pattern pattern = Pattern.compile(PWD_PATTERN);
		Matcher match = pattern.matcher(hex);
		return match.matches();

	}

	/**
	 * Runs the password change off the UI thread and shows a progress dialog while the request
	 * runs.
	 */
	private class SavePassword extends AsyncTask<Void, Void, String> {
		/**
		 * Stays null if the request throws, which onPostExecute treats as a failure and answers
		 * with a generic toast.
		 */
		private String response = null;
		private ProgressDialog progressDialog;
		private String password = "";

		public SavePassword(Context ctx, String password) {
			this.password = password;
		}

		@Override
		protected void onPreExecute() {
			// Failure to create or show the dialog is only logged, so the request still goes
			// ahead.
			try {
				progressDialog = C4UMembersHelper.progressDialog(ResetPasswordActivity.this, ResetPasswordActivity.this.getResources()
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
				try {
					// Both values come from the same preference file; if a key is absent, an empty
					// string is sent in its place.
					map.put("UserId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
					map.put("OldPwd", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("password", ""));
					map.put("NewPwd", password);
					this.response = WebServiceHelper.executeWebService(ApplicationConstants.RESET_PASSWORD_URL, map,
							ResetPasswordActivity.this);
				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}
			} catch (Exception e) {
				Log.d("", "" + e);
			}
			// The return value is not read; onPostExecute works from the response field instead.
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (this.response != null) {
					JSONObject resOb = new JSONObject(this.response);
					// A missing or non-integer Status throws JSONException, which falls to the
					// outer catch and shows the generic failure toast.
					int status = resOb.getInt("Status");
					if (status == 0) {
						C4UMembersHelper.showAlert(ResetPasswordActivity.this, true, false, getResources().getString(
								R.string.password_changed), false, getResources().getString(R.string.success_title));
						// Saves the new password so the next change sends it as OldPwd.
						getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit().putString("password", password)
								.apply();
					} else if (status == -999) {
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(ResetPasswordActivity.this, message);
					} else {

						// AlertDetails holds a JSON string of its own with Message, Title and
						// AlertType; if it is null, the plain Message is shown as a toast.
						String alertdetails = resOb.isNull("AlertDetails") ? null : resOb.getString("AlertDetails");
						if (alertdetails == null) {
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(ResetPasswordActivity.this, message);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(alertdetails);
								C4UMembersHelper.showpolicydialog(ResetPasswordActivity.this, jsonObject.getString("Message"),
										jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",
										new C4UMembersHelper.AlertAction() {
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
					C4UMembersHelper.showToast(ResetPasswordActivity.this, "Unable to change password. Please try again.");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				C4UMembersHelper.showToast(ResetPasswordActivity.this, "Unable to change password. Please try again.");
			}
			// Runs after every branch, including the JSON failure path, because the catch does not
			// return.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the side menu's current selection when this screen is destroyed.
		LeftNavigationMenuFragment.currentsel = "";
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard on every touch before normal dispatch, so tapping anywhere
		// dismisses it.
		C4UMembersHelper.hide_keyboard(this);
		return super.dispatchTouchEvent(ev);
	}
}

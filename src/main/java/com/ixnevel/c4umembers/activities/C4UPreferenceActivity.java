/*
 * Shows a member's notification preferences and keeps them in step with a web service. On creation
 * it sends a GET_DEVICE_STATUS request through AsyncCommon for the stored memberId. onTaskComplete
 * parses that reply into the notification and SMS toggles. Pressing Done sends SET_DEVICE_STATUS
 * with the current toggle and the stored registration ID, and the same callback then shows a
 * success alert. Both requests use request code 1, so the update flag (false at creation, set true
 * by Done) is what tells the shared callback which reply it is handling.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C4UPreferenceActivity extends PreferenceActivity implements
		View.OnClickListener, AsyncTaskCompleteListener<String>,
		WebServiceJsonInterface {

	private PreferenceScreen prefSet;
	private CheckBoxPreference sms_AlertPref_check;
	private SwitchPreference sms_AlertPref_switch;
	/**
	 * False until Done is pressed; onTaskComplete reads it to tell the save reply from the initial
	 * load reply.
	 */
	private boolean update;

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	@SuppressWarnings("deprecation")
	private static int getAppVersion(Context context) {
		// getRegistrationId compares this version code with the one saved next to the registration
		// ID; a missing own package becomes an unchecked exception.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.preference_header);
		setTheme(R.style.darkText);
		((TextView) findViewById(R.id.title1)).setText("Notifications");
		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));
		FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		right_nav.setVisibility(View.VISIBLE);
		right_nav.setText(getResources().getString(R.string.done));
		right_nav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update = true;
				Map<String, String> map = new HashMap<String, String>();
				SharedPreferences sp = getSharedPreferences("C4U_MEMBER_PREFERNCE",
						Context.MODE_PRIVATE);
				map.put("UserId", sp.getString("memberId", ""));
				map.put("PhoneType", "ANDROID");

				// Reads the toggle from the preference framework's own storage, and sends 1 when
				// the key has never been written.
				if (getPreferenceManager().getSharedPreferences()
						.getBoolean("notification_settings", true)) {
					map.put("NotificationStatus", "1");
				} else {
					map.put("NotificationStatus", "0");
				}
				// An empty ID (none stored, or one saved under another app version) is sent as a
				// null TokanID rather than an empty string.
				if (getRegistrationId(C4UPreferenceActivity.this).equals("")) {
					map.put("TokanID", null);
				} else {
					map.put("TokanID", getRegistrationId(C4UPreferenceActivity.this));
				}
				Log.e("c4upreference", "regid " + (map.get("TokanID") != null ? "present" : "null"));
				// Request code 1 matches the load request, so onTaskComplete can only tell this
				// reply apart by the update flag set above.
				new AsyncCommon<String>(C4UPreferenceActivity.this,
						C4UPreferenceActivity.this, map, 1)
						.execute(ApplicationConstants.SET_DEVICE_STATUS);
			}
		});
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		// Empty map, because the load request carries its parameters in the URL path; memberId 42
		// gives GET_DEVICE_STATUS followed by /42/ANDROID.
		Map<String, String> map = new HashMap<String, String>();
		getListView().setCacheColorHint(0);
		getListView().setBackgroundColor(Color.WHITE);
		getListView().setDivider(
				this.getResources().getDrawable(R.drawable.left_navigation_menu_color));
		getListView().setDividerHeight(1);
		// Cleared before the load request starts, so its reply is parsed into the toggles instead
		// of being treated as a save.
		update = false;
		// Cached for setPreferncesNotification and setPrefernceSms, which look up their toggles by
		// key in this screen.
		prefSet = getPreferenceScreen();
		new AsyncCommon<String>(this, this, map, 1)
				.execute(ApplicationConstants.GET_DEVICE_STATUS
						+ "/"
						+ getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
								.getString("memberId", "") + "/ANDROID");

	}

	/**
	 * Returns the stored ID only when it was saved for the running version code. For example, an
	 * ID saved with appVersion 3 while the app is at version 4 yields an empty string. A missing
	 * appVersion reads as Integer.MIN_VALUE and so also yields an empty string.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.equals("")) {
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * Registration data lives in a private preferences file named after RegistrationActivity's
	 * simple name, separate from C4U_MEMBER_PREFERNCE.
	 */
	private SharedPreferences getGcmPreferences(Context context) {
		return getSharedPreferences(RegistrationActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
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

	@Override
	public void onTaskComplete(String result, int requestCode) {
		// Status 0 is success. Any other status forces the notification toggle off and toasts the
		// server's Message. JSON errors are only printed, leaving the screen as it was.
		try {
			JSONObject resOb = new JSONObject(result);
			int status = resOb.getInt("Status");
			if (status == 0) {
				if (update) {
					C4UMembersHelper.showAlert(C4UPreferenceActivity.this, true,
							false,
							"Your preferences have been saved successfully. Thank You." , true, getResources().getString(R.string.success_title));
				} else {
					// MbrNotification holds a JSON array encoded as a string, so parseJSon parses
					// it a second time.
					String notificationStatus = resOb.getString("MbrNotification");
					parseJSon(notificationStatus);
				}
			} else {
				setPreferncesNotification(false);
				String message = resOb.getString("Message");
				C4UMembersHelper.showToast(C4UPreferenceActivity.this, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the first array element is read, and that element is itself a JSON string parsed again.
	 * A status of 1 or 0 sets the matching toggle; other numbers, or values failing checkNull,
	 * leave it as it is.
	 */
	protected void parseJSon(String notifications) {
		try {
			JSONArray notificationArray = new JSONArray(notifications);
			JSONObject notificationObject = new JSONObject(
					notificationArray.getString(0));
			String notification = notificationObject
					.getString("NotificationStatus");
			String sms = notificationObject.getString("SmsSataus");
			if (C4UMembersHelper.checkNull(notification)) {
				if (Integer.parseInt(notification) == 1) {
					setPreferncesNotification(true);
				} else if (Integer.parseInt(notification) == 0) {
					setPreferncesNotification(false);
				}
			}
			if (C4UMembersHelper.checkNull(sms)) {
				if (Integer.parseInt(sms) == 1) {
					setPrefernceSms(true);
				} else if (Integer.parseInt(sms) == 0) {
					setPrefernceSms(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void setPreferncesNotification(boolean update) {
		// From ICE_CREAM_SANDWICH on, the preference with this key is cast to SwitchPreference,
		// and below it to CheckBoxPreference, so the preference resource must define the matching
		// type for each level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			SwitchPreference switchPref = (SwitchPreference) prefSet
					.findPreference("notification_settings");
			switchPref.setChecked(update);

		} else {
			CheckBoxPreference checkPref = (CheckBoxPreference) prefSet
					.findPreference("notification_settings");
			checkPref.setChecked(update);
		}
	}

	@SuppressLint("NewApi")
	private void setPrefernceSms(boolean sms) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// The found preference is also kept in the matching field before being set.
			sms_AlertPref_switch = (SwitchPreference) prefSet
					.findPreference("sms_alert_settings");
			sms_AlertPref_switch.setChecked(sms);

		} else {
			sms_AlertPref_check = (CheckBoxPreference) prefSet
					.findPreference("sms_alert_settings");
			sms_AlertPref_check.setChecked(sms);
		}
	}
}

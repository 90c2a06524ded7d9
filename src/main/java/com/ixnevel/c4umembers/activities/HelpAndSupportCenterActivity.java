/*
 * Shows the support contact read from the local database and lets the member email or phone that
 * contact. onCreate fills the name, position, underlined email and phone from the first
 * help-center row, and registers a PhoneCallListener with the TelephonyManager; onDestroy
 * unregisters it. Tapping the phone asks for the CALL_PHONE permission through TedPermission and
 * places the call. The shared callPlacedHere flag tells the listener that the call started here,
 * so the app is relaunched when that call ends. The left navigation label toggles the sliding menu
 * instead of leaving the screen.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.lanriria.noc.members.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class HelpAndSupportCenterActivity extends SlidingFragmentActivity
		implements OnClickListener {
	/**
	 * Contact email and phone are read in onCreate and used later by the click handlers.
	 */
	private String coEmail;
	private String coPhone;
	private PhoneCallListener phoneListener;
	/**
	 * Set just before this screen starts a call and cleared by the listener after relaunching the
	 * app; calls not started here leave it false.
	 */
	private boolean callPlacedHere;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_and_support_center);
		// Smooth Left right Navigation
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
		FontableTextView title = (FontableTextView) findViewById(R.id.title1);
		title.setText("Help Center");

		FontableTextView leftSideNavigation = (FontableTextView) this
				.findViewById(R.id.left_nav);
		leftSideNavigation.setText(getResources().getString(
				R.string.left_nav_icon));
		leftSideNavigation.setOnClickListener(this);

		FontableTextView done = (FontableTextView) this
				.findViewById(R.id.done_button);
		done.setVisibility(View.INVISIBLE);

		leftSideNavigation.setTextColor(getResources().getColor(
				R.color.button__pink_color));
		done.setTextColor(getResources().getColor(R.color.button__pink_color));

		/* Email Id */
		SharedPreferences pref = this.getSharedPreferences(
				"C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
		String emailId = pref.getString("memberEmail", "");
		Log.e("helpandsupport", " email id" + emailId);

		String name = null;
		String position = null;

		C4UMembersDb db = new C4UMembersDb(this);
		db.open();
		Cursor cur = db.getHelpCenter();
		// Only the first row of the help-center cursor is used; with no rows, the name, position,
		// email and phone stay null.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			name = cur.getString(cur.getColumnIndex("ContactPersonName"));
			coEmail = cur.getString(cur.getColumnIndex("CoEmail"));
			position = cur.getString(cur
					.getColumnIndex("ContactPersonPosition"));
			coPhone = cur.getString(cur.getColumnIndex("ContactPersonPhone"));
			Log.e("help", "phone" + coPhone);

		}
		cur.close();
		db.close();

		FontableTextView emailAddress = (FontableTextView) findViewById(R.id.contact_email_at);
		// Wrapping the address in u tags and passing it through Html.fromHtml shows it underlined
		// like a link.
		String coEmailUnderline = "<u>" + coEmail + "</u>";
		emailAddress.setText(Html.fromHtml(coEmailUnderline));

		TextView name_textview = (TextView) findViewById(R.id.contact_person_name);
		name_textview.setText(name);

		TextView position_textview = (TextView) findViewById(R.id.contact_person_label);
		position_textview.setText(position);

		FontableTextView phone_Textview = (FontableTextView) findViewById(R.id.contact_phone);
		phone_Textview.setText(coPhone);
		phone_Textview.setOnClickListener(this);
		phoneListener = new PhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Listening to call state lets the app notice when a call it placed goes back to idle.
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		emailAddress.setOnClickListener(this);

	}

	// ****** Action to navigate from the activity ************
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.contact_email_at:

			// The message/rfc822 type asks the chooser for apps that handle email messages, and
			// the address goes in as a one-element EXTRA_EMAIL array.
			Intent emailintent = new Intent(android.content.Intent.ACTION_SEND);
			emailintent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { coEmail });
			emailintent.setType("message/rfc822");
			startActivity(Intent.createChooser(emailintent, "Send Email"));

			break;
		case R.id.done_button:
			// making menu icon as in selected state
			LeftNavigationMenuFragment.currentsel = "DASHBOARD";
			Intent mainMenu = new Intent(HelpAndSupportCenterActivity.this,
					MainFragmentActivity.class);
			startActivity(mainMenu);
			finish();

			break;

		case R.id.left_nav:
			// Opens or closes the sliding menu provided by the base activity instead of leaving
			// this screen.
			toggle();
			break;
		case R.id.contact_phone:
			TedPermission.with(this).setPermissionListener(new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					Log.e("tag", "permission granted");
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + coPhone));

					// Permission is checked again before the call, and callPlacedHere is set first
					// so that the off-hook event that follows is attributed to this screen.
					int permissionCheck = ActivityCompat.checkSelfPermission(HelpAndSupportCenterActivity.this,
							Manifest.permission.CALL_PHONE);
					if (permissionCheck == PackageManager.PERMISSION_GRANTED){
						callPlacedHere = true;
						startActivity(intent);
					}
				}

				@Override
				public void onPermissionDenied(ArrayList<String> deniedPermissions) {
					Log.e("tag", "permission denied");
				}
			}).setDeniedMessage(getResources().getText(R.string.permission)).setPermissions(Manifest.permission.CALL_PHONE).check();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Call-state updates are stopped as the activity goes, so the listener no longer reacts to
		// later calls.
		super.onDestroy();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneListener, PhoneStateListener.LISTEN_NONE);
		LeftNavigationMenuFragment.currentsel = "";
	}

	/* get the GCM preferences */
	private SharedPreferences getGcmPreferences(Context context) {
		// Returns the private preferences file named after RegistrationActivity's simple class
		// name.
		return getSharedPreferences(
				RegistrationActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/*
	 * Class to listen to phone call
	 */
	private class PhoneCallListener extends PhoneStateListener {
		String LOG_TAG = "C4U";
		/**
		 * True from an off-hook event that followed a call placed here until the next idle event.
		 */
		private boolean isPhoneCalling = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (TelephonyManager.CALL_STATE_RINGING == state) {
				Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
			}
			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				Log.i(LOG_TAG, "OFFHOOK");
				// Copying the flag here means an incoming call, or one dialled elsewhere while
				// callPlacedHere is false, does not trigger the relaunch below.
				isPhoneCalling = callPlacedHere;
			}
			if (TelephonyManager.CALL_STATE_IDLE == state) {
				Log.i(LOG_TAG, "IDLE");
				if (isPhoneCalling) {
					// relaunch the app once the call has ended
					Log.i(LOG_TAG, "restart app");
					// The package's own launch intent with FLAG_ACTIVITY_CLEAR_TOP brings the app
					// back after the call; both flags are then reset so one call relaunches it
					// only once.
					Intent i = getBaseContext()
							.getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					isPhoneCalling = false;
					callPlacedHere = false;
				}
			}
		}
	}
}

/*
 * Help screen that reads the help contact's phone number from the local database and then offers a
 * direct call, a link to the send-request screen and a back control. A PhoneCallListener,
 * registered in onCreate and removed in onDestroy, watches the call state. onClick sets the shared
 * callPlacedHere flag before dialing. The listener uses that flag to relaunch the app's launch
 * activity only after a call started from this screen hangs up.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnevel.c4umembers.activityswitcher_animation.ActivitySwitcher;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Help screen: lets the member call the help contact or send a request.
 */
public class NeedHelpActivity extends Activity implements View.OnClickListener {

	/**
	 * Read once in onCreate and used on every call tap; it is not refreshed while the screen stays
	 * open.
	 */
	private String phoneNo;

	private PhoneCallListener phoneListener;
	/**
	 * Set true just before the call intent starts and cleared by the listener after the relaunch.
	 * The listener reads it at OFFHOOK to tell a call placed here from any other call.
	 */
	private boolean callPlacedHere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);
		FontableTextView title = (FontableTextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.need_help_title));
		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		FancyButton sendRequest = (FancyButton) findViewById(R.id.send_request_button);
		sendRequest.setOnClickListener(this);
		FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		right_nav.setVisibility(android.view.View.INVISIBLE);

		FancyButton call = (FancyButton) findViewById(R.id.call_button);
		// The database is opened only for this one read and closed straight after.
		C4UMembersDb db = new C4UMembersDb(this);
		db.open();
		phoneNo = db.getNeedHelpContactPersonPh();
		db.close();
		call.setOnClickListener(this);

		phoneListener = new PhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered here and unregistered with LISTEN_NONE in onDestroy, so call-state events
		// reach the listener only while the activity exists.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		ActivitySwitcher.animationIn(findViewById(R.id.container),
				getWindowManager());
		super.onResume();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_request_button:
			startActivity(new Intent(this, NeedHelpSendRequestActivity.class));
			break;
		case R.id.call_button:
			// ACTION_CALL dials the number directly instead of opening the dialer.
			Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNo));
			Log.e("help", "phone" + phoneNo);
			callPlacedHere = true;
			startActivity(in);
			break;
		case R.id.left_side_navigation:
			finish();
			break;
		}

	}
	/**
	 * Relaunches the app's launch activity when a call placed here goes from off-hook back to idle.
	 */
	private class PhoneCallListener extends PhoneStateListener {

		/**
		 * Latched at OFFHOOK from callPlacedHere. For example, a call tap sets callPlacedHere
		 * true, OFFHOOK sets this true, and IDLE relaunches and clears both flags. An answered
		 * incoming call reaches OFFHOOK with callPlacedHere false, so its IDLE does nothing.
		 */
		private boolean isPhoneCalling = false;

		String LOG_TAG = "C4U";

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (TelephonyManager.CALL_STATE_RINGING == state) {
				// phone ringing
				Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
			}

			if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
				// active
				Log.i(LOG_TAG, "OFFHOOK");

				isPhoneCalling = callPlacedHere;
			}

			// An IDLE with no earlier OFFHOOK finds isPhoneCalling false and only logs, so only
			// the end of a call placed here restarts.
			if (TelephonyManager.CALL_STATE_IDLE == state) {
				// run when class initial and phone call ended, need detect flag
				// from CALL_STATE_OFFHOOK
				Log.i(LOG_TAG, "IDLE");

				if (isPhoneCalling) {

					Log.i(LOG_TAG, "restart app");

					// restart app
					Intent resetIntent = getBaseContext()
							.getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					// CLEAR_TOP removes the activities stacked above an existing launch activity,
					// so the member lands back at the app's start rather than on this screen.
					resetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(resetIntent);

					isPhoneCalling = false;
					callPlacedHere = false;
				}

			}
		}
	}
}

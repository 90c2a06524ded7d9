/*
 * Shows the member's personal details and profile picture. onCreate sets up the header, shows the
 * picture held by ProfilePicLocator, and starts an AsyncCommon request to CONTACT_DETAILS_URL
 * followed by "/" and the stored member id. onTaskComplete parses the answer's status and fills
 * seven text views from the first element of the detail array. Tapping the picture or its change
 * button opens ProfilePicActivity, and on return the picture is redrawn from the locator.
 * onDestroy clears the side menu's current selection.
 */
package com.ixnevel.c4umembers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.ixnevel.c4umembers.utility.ProfilePicLocator;
import com.lanriria.noc.members.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The member's personal details (menu "PERSONAL DETAILS"): title, first, last and preferred name, gender,
 * qualification and designation, as the member detail (MbrDtl) of CONTACT_DETAILS_URL carries them, and the
 * profile picture, which opens ProfilePicActivity to change or remove it.
 */
public class PersonalDetailsActivity extends SlidingFragmentActivity implements WebServiceJsonInterface,
		View.OnClickListener, AsyncTaskCompleteListener<String> {

	/**
	 * Request code that onActivityResult matches to redraw the picture.
	 */
	private static final int PROFILE_PIC = 1;

	private ImageView profilePic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_details);

		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);

		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.left_nav_icon));
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		left_nav.setOnClickListener(this);
		// Hidden with INVISIBLE rather than GONE, so the header keeps its layout.
		findViewById(R.id.done_button).setVisibility(View.INVISIBLE);
		((FontableTextView) findViewById(R.id.title1)).setText("Personal Details");

		profilePic = (ImageView) findViewById(R.id.profile_pic);
		profilePic.setOnClickListener(this);
		findViewById(R.id.change_profile_pic).setOnClickListener(this);
		showProfilePic();

		// When no memberId is stored, the URL ends in a bare "/". The answer comes back through
		// onTaskComplete.
		new AsyncCommon<String>(this, this, new HashMap<String, String>(), 1).execute(
				ApplicationConstants.CONTACT_DETAILS_URL + "/"
						+ getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
	}

	private void showProfilePic() {
		// Uses the bitmap the locator holds and falls back to the bundled default when it holds
		// none.
		if (ProfilePicLocator.getInstance().getProfilePic() != null) {
			profilePic.setImageBitmap(ProfilePicLocator.getInstance().getProfilePic());
		} else {
			profilePic.setImageDrawable(getResources().getDrawable(R.drawable.dp200));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_nav:
			toggle();
			break;
		case R.id.profile_pic:
		case R.id.change_profile_pic:
			startActivityForResult(new Intent(this, ProfilePicActivity.class), PROFILE_PIC);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picture is redrawn whatever the result code is, so a cancelled change simply shows
		// the unchanged picture again.
		if (requestCode == PROFILE_PIC) {
			showProfilePic();
		}
	}

	@Override
	public void onTaskComplete(String result, int from) {
		// A null result leaves the fields empty and shows no message.
		if (result == null) {
			return;
		}
		try {
			JSONObject resOb = new JSONObject(result);
			int status = resOb.getInt(STATUS);
			// Status 0 means success, -999 opens the message screen with the text, and any other
			// value shows the text as a toast.
			if (status == 0) {
				// The detail arrives as a JSON string and is parsed a second time here.
				JSONArray details = new JSONArray(resOb.getString(PROFILE_DETAIL));
				// An empty array leaves every field as the layout set it.
				if (details.length() > 0) {
					JSONObject detail = new JSONObject(details.getString(0));
					setValue(R.id.title_value, detail, TITLE);
					setValue(R.id.first_name_value, detail, FIRST_NAME);
					setValue(R.id.last_name_value, detail, LAST_NAME);
					setValue(R.id.preferred_name_value, detail, PREFERRED_NAME);
					setValue(R.id.gender_value, detail, GENDER);
					setValue(R.id.qualification_value, detail, QUALIFICATION);
					setValue(R.id.designation_value, detail, DESIGNATION);
				}
			} else if (status == -999) {
				C4UMembersHelper.loadMessageActivity(this, resOb.getString(MESSAGE));
			} else {
				C4UMembersHelper.showToast(this, resOb.getString(MESSAGE));
			}
		} catch (JSONException e) {
			// Fields set before a parse error keep their values; the rest stay unfilled.
			e.printStackTrace();
		}
	}

	/**
	 * getString throws when the key is missing, so the fields after it in onTaskComplete are
	 * skipped.
	 */
	private void setValue(int viewId, JSONObject detail, String key) throws JSONException {
		((FontableTextView) findViewById(viewId)).setText(detail.getString(key).trim());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the menu's remembered selection when this screen goes away.
		LeftNavigationMenuFragment.currentsel = "";
	}
}

/*
 * Lets the user view and edit a member's phone numbers, preferred number and preferred contact
 * time, reading from and writing back to the shared ContactDetailLocator instance. onCreate looks
 * up the views and fills both spinners with fixed option lists. It then wires selection listeners
 * that pass the chosen position to each GeneralAdapter, and copies the stored PhoneContactDetail
 * into the form. The done button builds a new PhoneContactDetail from the form, sets the locator's
 * save flag, records the section name in its change list and returns RESULT_OK. The back button
 * closes without writing anything.
 */
package com.ixnevel.c4umembers.contactDetailsActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ixnevel.c4umembers.adapters.GeneralAdapter;
import com.ixnevel.c4umembers.model.PhoneContactDetail;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.ContactDetailLocator;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactDetailsActivity extends Activity implements View.OnClickListener {

	private EditText homeNo, mobileNo, otherNo;
	private Spinner preferred_contact_no_spinner, preferred_contact_time_spinner;

	private List<String> preferredContactNoList, preferredContactTimeList;
	private GeneralAdapter preferredContactNoAdapter, preferredContactTimeadapter;

	private ContactDetailLocator contactDetailLocator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_contact_details);

		contactDetailLocator = ContactDetailLocator.getInstance();

		// initializeUIComponents must run before the list setters and setData, because they use
		// the spinners and text fields it looks up.
		initializeUIComponents();

		setPreferredContactNoList();
		setPreferredContactTimeList();

		// Each listener passes the chosen position to the matching adapter's setSelected; the
		// empty onNothingSelected leaves the adapter's last position as it was.
		preferred_contact_no_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				preferredContactNoAdapter.setSelected(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		preferred_contact_time_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				preferredContactTimeadapter.setSelected(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// setData runs after both adapters are attached, since setSelection needs the option lists
		// in place.
		setData();
	}

	public void setData() {

		homeNo.setText(contactDetailLocator.getContactDetail().getPhoneContactDetail().getHomePhoneNo());
		mobileNo.setText(contactDetailLocator.getContactDetail().getPhoneContactDetail().getMobileNo());
		otherNo.setText(contactDetailLocator.getContactDetail().getPhoneContactDetail().getOtherNo());
		// The stored preferred number is matched by exact text against the option list: "Mobile"
		// gives index 2, while a value not in the list gives -1 and the spinner keeps its default
		// position.
		int i = preferredContactNoList.indexOf(contactDetailLocator.getContactDetail().getPhoneContactDetail().getPreferredContactNo());

		if (i != -1) {
			preferred_contact_no_spinner.setSelection(i);
		}

		// The time is stored as a code, not as a label: "AM" selects index 1 ("Early Morning"),
		// "PM" selects index 2 ("Late Evening"), and anything else selects the prompt at index 0.
		// The match ignores case.
		if ((contactDetailLocator.getContactDetail().getPhoneContactDetail().getPreferredContactTime()).equalsIgnoreCase("AM")) {
			preferred_contact_time_spinner.setSelection(1);
		} else if ((contactDetailLocator.getContactDetail().getPhoneContactDetail().getPreferredContactTime()).equalsIgnoreCase("PM")) {
			preferred_contact_time_spinner.setSelection(2);
		} else
			preferred_contact_time_spinner.setSelection(0);
	}

	public void initializeUIComponents() {
		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));
		FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		right_nav.setTextColor(getResources().getColor(R.color.button__pink_color));

		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		right_nav.setOnClickListener(this);

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText(getResources().getString(R.string.phone_contact_details));

		preferred_contact_no_spinner = (Spinner) findViewById(R.id.preferred_contact_no_Spinner);
		preferred_contact_time_spinner = (Spinner) findViewById(R.id.preferred_contact_time_Spinner);

		homeNo = (EditText) findViewById(R.id.home_no_value);
		mobileNo = (EditText) findViewById(R.id.mobile_no_value);
		otherNo = (EditText) findViewById(R.id.other_no_value);

	}

	/**
	 * Index 0 is a prompt text from resources, so the real options start at index 1.
	 */
	public void setPreferredContactNoList() {
		preferredContactNoList = new ArrayList<String>();
		preferredContactNoList.add(getResources().getString(R.string.preferred_contact_no));
		preferredContactNoList.add("Home");
		preferredContactNoList.add("Mobile");
		preferredContactNoList.add("Work");
		preferredContactNoAdapter = new GeneralAdapter(preferredContactNoList, PhoneContactDetailsActivity.this);
		preferred_contact_no_spinner.setAdapter(preferredContactNoAdapter);

	}

	/**
	 * The order must stay prompt, Early Morning, Late Evening, because setData selects positions 1
	 * and 2 by number and onClick maps these exact labels back to codes.
	 */
	public void setPreferredContactTimeList() {
		preferredContactTimeList = new ArrayList<String>();
		preferredContactTimeList.add(getResources().getString(R.string.preferred_contact_time));
		preferredContactTimeList.add("Early Morning");
		preferredContactTimeList.add("Late Evening");
		preferredContactTimeadapter = new GeneralAdapter(preferredContactTimeList, PhoneContactDetailsActivity.this);
		preferred_contact_time_spinner.setAdapter(preferredContactTimeadapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		switch (v.getId()) {

		case R.id.done_button:

			// The selected label is turned back into its stored code; the prompt or any other
			// label leaves the code empty.
			String pContactTime = "";

			if ((preferred_contact_time_spinner.getSelectedItem().toString()).equalsIgnoreCase("Early Morning")) {
				pContactTime = "AM";
			} else if ((preferred_contact_time_spinner.getSelectedItem().toString()).equalsIgnoreCase("Late Evening")) {
				pContactTime = "PM";
			}

			// The whole PhoneContactDetail is replaced by a new object built from the current
			// field text, and whatever label is selected in the number spinner is stored as the
			// preferred number.
			contactDetailLocator.getContactDetail().setPhoneContactDetail(
					new PhoneContactDetail(homeNo.getText().toString(), mobileNo.getText().toString(), pContactTime,
							preferred_contact_no_spinner.getSelectedItem().toString(), otherNo.getText().toString()));
			imm.hideSoftInputFromWindow(homeNo.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mobileNo.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(otherNo.getWindowToken(), 0);
			contactDetailLocator.setSaveOrNotFlag(true);
			// The section name is added only once: a null list becomes "Phone Contact Details",
			// "Address" becomes "Address, Phone Contact Details", and a list that already contains
			// the name is left as it is.
			if (contactDetailLocator.getWhatChange() != null) {
				if (contactDetailLocator.getWhatChange().contains("Phone Contact Details") == false) {
					contactDetailLocator.setWhatChange(contactDetailLocator.getWhatChange() + ", Phone Contact Details");
				}
			} else {
				contactDetailLocator.setWhatChange("Phone Contact Details");
			}
			setResult(RESULT_OK);
			finish();
			break;

		// Back finishes without touching the locator or setting a result, so any edits in the form
		// are dropped.
		case R.id.left_side_navigation:

			imm.hideSoftInputFromWindow(homeNo.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mobileNo.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(otherNo.getWindowToken(), 0);
			finish();
			break;

		default:
			break;

		}

	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere in the window hides the keyboard first and is then dispatched as
		// usual; returning the super result keeps normal touch handling.
		C4UMembersHelper.hide_keyboard(PhoneContactDetailsActivity.this);
        return super.dispatchTouchEvent(ev);
    }
	
}

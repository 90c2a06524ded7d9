/*
 * Shows a four-row menu of contact-detail sections, loads the member's contact and home-address
 * data from a web service into the shared ContactDetailLocator, and sends the edited data back.
 * onCreate fills the menu and starts GetData, whose onPostExecute parses the response with
 * getPersonalDetails and then getAddressDetails, or stores empty placeholders with
 * storeEmptyContactDetail. Each row opens a child screen with request code 1. When a child returns
 * RESULT_OK and the locator's save flag is set, the Save button and a pulsing instruction appear.
 * Save runs SaveData, which builds JSON from the locator with the two creat methods and posts it.
 */
package com.ixnevel.c4umembers.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevel.c4umembers.contactDetailsActivities.EmailIdContactDetailsActivity;
import com.ixnevel.c4umembers.contactDetailsActivities.EmergencyContactDetailsActivity;
import com.ixnevel.c4umembers.contactDetailsActivities.HomeAddressContactDetailsActivity;
import com.ixnevel.c4umembers.contactDetailsActivities.PhoneContactDetailsActivity;
import com.ixnevel.c4umembers.fragments.LeftNavigationMenuFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.AddressDetail;
import com.ixnevel.c4umembers.model.ContactDetail;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.EmergencyContactDetail;
import com.ixnevel.c4umembers.model.PhoneContactDetail;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.ContactDetailLocator;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LeftNavigationMenuHelper;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is used to display Members contacts details stored in
 * database.ContactDetailsActivity mainly displays Email,Address and Contact
 * details of Members.Member can change any details of if he wants to change it.
 */
public class ContactDetailsActivity extends SlidingFragmentActivity implements
		WebServiceJsonInterface, View.OnClickListener, AdapterView.OnItemClickListener {
	
	private CustomAdapter adapter;
	/**
	 * Holds the loaded contact data; the JSON builders, SaveData and onActivityResult all read it,
	 * so it must be filled before a save.
	 */
	private ContactDetailLocator contactDetailLocator;
	/**
	 * Save button; it stays invisible until a child screen reports a change, and it is hidden
	 * again after a successful save.
	 */
	private FontableTextView done;
	/**
	 * Instruction text shown and animated together with the Save button.
	 */
	private FontableTextView inst;
	private ListView list;
	/**
	 * Row order fixes the positions that onItemClick switches on, 0 to 3.
	 */
	private List<String> optionList;
	private Animation animAlpha;

	/**
	 * This method is used to initialize Ui and it sets text, colors and click
	 * listeners on the view components and fills the option list.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);

		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
		animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		contactDetailLocator = ContactDetailLocator.getInstance();

		// initialize view components variables
		inst = (FontableTextView) findViewById(R.id.inst);
		// Hidden at start and shown only from onActivityResult.
		inst.setVisibility(View.GONE);
		inst.setTextColor(getResources().getColor(R.color.tick_mark_color));

		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.left_nav_icon));
		left_nav.setTextColor(getResources().getColor(R.color.button__pink_color));

		done = (FontableTextView) findViewById(R.id.done_button);
		done.setText(getResources().getString(R.string.save));
		done.setTextColor(getResources().getColor(R.color.button__pink_color));
		// INVISIBLE rather than GONE, so the button keeps its place in the title bar while hidden.
		done.setVisibility(View.INVISIBLE);

		left_nav.setOnClickListener(this);
		done.setOnClickListener(this);

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		title1.setText(getResources().getString(R.string.left_nav_contact_details));

		optionList = new ArrayList<String>();

		// These four entries map to the email, phone, emergency and home address screens in
		// onItemClick, so changing their order means changing that switch too.
		optionList.add("Email Id");
		optionList.add("Phone Contact Details");
		optionList.add("Emergency Contact Details");
		optionList.add("Home Address");

		list = (ListView) findViewById(R.id.listview);
		list.setOnItemClickListener(this);
		adapter = new CustomAdapter(this, optionList);
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);

		// Data is fetched again each time the activity is created, and it replaces whatever the
		// locator held.
		new GetData(this).execute();
		
	}

	/*
	 * Click event on various components
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.done_button:
			// SaveData runs asynchronously, so the instruction is hidden at once while the Save
			// button stays visible until the success path hides it.
			new SaveData(this).execute();
			inst.setVisibility(View.GONE);
			break;
		case R.id.left_nav:
			toggle();
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Resets the static currentsel of LeftNavigationMenuFragment to an empty string when this
		// screen is destroyed.
		LeftNavigationMenuFragment.currentsel = "";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row uses request code 1, the only code onActivityResult acts on; positions outside
		// 0 to 3 do nothing.
		switch (position) {

		case 0:
			Intent i = new Intent(this, EmailIdContactDetailsActivity.class);
			startActivityForResult(i, 1);
			break;

		case 1:
			Intent i1 = new Intent(this, PhoneContactDetailsActivity.class);
			startActivityForResult(i1, 1);
			break;

		case 2:
			Intent i2 = new Intent(this,
					EmergencyContactDetailsActivity.class);
			startActivityForResult(i2, 1);
			break;

		case 3:
			Intent i3 = new Intent(this,
					HomeAddressContactDetailsActivity.class);
			startActivityForResult(i3, 1);
			break;
		}
	}

	/**
	 * This class is used to fetch data from server and store it in string.
	 */
	private class GetData extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		/**
		 * The field, not the return value, carries the server reply to onPostExecute; it stays
		 * null when the request throws.
		 */
		private String response = null;

		/**
		 * The context argument is ignored; the task uses the enclosing activity directly.
		 */
		public GetData(Context ctx) {

		}

		@Override
		protected void onPreExecute() {
			try {
				// Creation failures are only logged, leaving progressDialog null for the later
				// cancelProgressDialog call.
				progressDialog = C4UMembersHelper.progressDialog(
						ContactDetailsActivity.this, getResources().getString(
								R.string.loading_dialog));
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
					// The URL is CONTACT_DETAILS_URL, a slash, and the stored memberId; with no
					// stored id it ends in a bare slash. An empty parameter map is sent.
					response = WebServiceHelper.executeWebService(
							ApplicationConstants.CONTACT_DETAILS_URL
									+ "/"
									+ getSharedPreferences(
											"C4U_MEMBER_PREFERNCE",
											Context.MODE_PRIVATE).getString(
											"memberId", ""), map,
							ContactDetailsActivity.this);
				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}

			} catch (Exception e) {
				Log.d("", "" + e);
			}
			// Always returns an empty string; onPostExecute ignores it and reads response instead.
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// response stays null when the request threw. In that case empty placeholder
				// details are stored and the user is told.
				if (response != null) {

					// A reply without Status, or with status 0 but without MbrDtl or MbrAdd,
					// throws JSONException and skips the rest of this block.
					JSONObject resOb = new JSONObject(response);
					int status = resOb.getInt("Status");
					if (status == 0) {

						// MbrDtl and MbrAdd hold JSON arrays encoded as strings and are parsed
						// separately. Personal details go first because the address is attached to
						// the ContactDetail they create.
						String details = resOb.getString("MbrDtl");
						getPersonalDetails(details);

						String addressDetails = resOb.getString("MbrAdd");
						getAddressDetails(addressDetails);

					} else if (status == -999) {
						// Status -999 hands the server message to loadMessageActivity instead of
						// showing a toast.
						String message = resOb.getString("Message");
						C4UMembersHelper
								.loadMessageActivity(
										ContactDetailsActivity.this, message);
					} else {
						// For any status other than 0 or -999, empty placeholder details and an
						// address are stored.
						storeEmptyContactDetail();
						String message = resOb.getString("Message");
						C4UMembersHelper.showToast(
								ContactDetailsActivity.this, message);
					}
				} else {
					storeEmptyContactDetail();
					C4UMembersHelper.showToast(ContactDetailsActivity.this,
							"Unable to load contact details. Please try again.");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs on every path, including after a JSONException, so the loading dialog is always
			// dismissed.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	/**
	 * Stores empty placeholder details and an address. This gives the child screens and the JSON
	 * builders non-null objects to read.
	 */
	private void storeEmptyContactDetail() {
		contactDetailLocator.setContactDetail(
				new ContactDetail("", new PhoneContactDetail(
						"", "", "", "", ""),
						new EmergencyContactDetail("", "", "",
								"", ""), null));
		// The address is passed as null to the constructor and attached afterwards, the same way
		// getAddressDetails does with real data.
		contactDetailLocator.getContactDetail()
				.setAddressDetail(
						new AddressDetail(new Country("", ""),
								"", new Country("", ""),
								new Country("", ""),
								new Country("", ""), ""));
	}

	/**
	 * Each array element is a JSON string parsed into an object. Every element replaces the
	 * locator's ContactDetail, so with two elements only the second is kept, and an empty array
	 * leaves the locator as it was. A missing key throws JSONException and ends the loop, keeping
	 * what earlier elements stored.
	 */
	protected void getPersonalDetails(String details) {

		try {
			JSONArray qualArray = new JSONArray(details);

			for (int i = 0; i < qualArray.length(); i++) {
				String jsonStr = qualArray.getString(i);

				JSONObject qualObject = new JSONObject(jsonStr);

				String email = qualObject.getString("MbrHEMailID").trim();
				String homePhoneNo = qualObject.getString("MbrHHomeNo").trim();
				String mobileNo = qualObject.getString("MbrHMobileNo").trim();
				String otherNo = qualObject.getString("MbrHWorkNo").trim();
				String preferredContactTime = qualObject.getString(
						"MbrHPrefCallTime").trim();
				String preferredContactNo = qualObject.getString(
						"MbrHPrefPhoneNo").trim();
				String emergencyHomeNo = qualObject.getString(
						"MbrHEmergencyCHomeNo").trim();
				String emergencyWorkNo = qualObject.getString(
						"MbrHEmergencyCWorkNo").trim();
				String emergencyMobileNo = qualObject.getString(
						"MbrHEmergencyCMobileNo").trim();
				String emergencyName = qualObject.getString(
						"MbrHEmergencyCName").trim();
				String emergencyRelationship = qualObject.getString(
						"MbrHEmergencyCRelationship").trim();

				// PhoneContactDetail takes home, mobile, preferred time, preferred number and then
				// MbrHWorkNo as the other number. creatContactDetailJSon writes that other number
				// back under MbrHWorkNo.
				contactDetailLocator.setContactDetail(new ContactDetail(email,
						new PhoneContactDetail(homePhoneNo, mobileNo,preferredContactTime,preferredContactNo,otherNo),
						new EmergencyContactDetail(emergencyHomeNo, emergencyWorkNo, 
								emergencyMobileNo,emergencyName,emergencyRelationship), null));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only entries whose AddressTypeCode is "1" are stored, and a later one replaces an earlier
	 * one; entries with other codes are skipped. This writes into the ContactDetail that
	 * getPersonalDetails set.
	 */
	protected void getAddressDetails(String details) {

		try {
			JSONArray qualArray = new JSONArray(details);

			for (int i = 0; i < qualArray.length(); i++) {
				String jsonStr = qualArray.getString(i);

				JSONObject qualObject = new JSONObject(jsonStr);

				// The MemID value is discarded, but getString still throws JSONException when the
				// key is absent, which ends parsing.
				qualObject.getString("MemID").trim();
				String addressType = qualObject.getString("AddressType").trim();
				String addressTypeId = qualObject.getString("AddressTypeCode")
						.trim();

				if (addressTypeId.equals("1")) {

					String street = qualObject.getString("Street").trim();
					String countryId = qualObject.getString("AdrDCountryId")
							.trim();
					String countryName = qualObject.getString("CountryName")
							.trim();
					String stateId = qualObject.getString("AdrDStateId").trim();
					String stateName = qualObject.getString("StateName").trim();
					String suburbId = qualObject.getString("AdrDSuburbId")
							.trim();
					String suburbName = qualObject.getString("Suburb").trim();
					String postCode = qualObject.getString("PostCode").trim();

					// Country serves as a name and id pair for the address type, country, state
					// and suburb, with the name first. For example, AddressType "HOME" with code
					// "1" becomes Country("HOME", "1"), which creatContactAddressJSon reads back
					// through getCountryName and getCountryId.
					contactDetailLocator.getContactDetail().setAddressDetail(
							new AddressDetail(new Country(addressType,
									addressTypeId), street, new Country(
									countryName, countryId), new Country(
									stateName, stateId), 
									new Country(suburbName, suburbId), postCode));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This class is used as a custom adapter so that further row can be added
	 */
	class CustomAdapter extends ArrayAdapter<String> {

		private List<String> optionList;

		private Context context;


		public CustomAdapter(Context context, List<String> optionList) {
			super(context, R.layout.contact_details_row_layout, optionList);
			this.optionList = optionList;
			this.context = context;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as is, and only its text is reset for the new position.
			View row = convertView;
			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.contact_details_row_layout,
						parent, false);

			}
			// The row layout must contain a TextView whose id is text1 from
			// com.google.android.gms.R.
			TextView optionName = (TextView) row
					.findViewById(com.google.android.gms.R.id.text1);
			optionName.setText(optionList.get(position));
			return row;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {

				// The save flag is read from the shared locator, so a child that returns RESULT_OK
				// without setting it leaves Save hidden.
				if (contactDetailLocator.isSaveOrNotFlag()) {
					done.setVisibility(View.VISIBLE);
					inst.setVisibility(View.VISIBLE);
					inst.startAnimation(animAlpha);
				}
				
			}
		}
	}
	
	/**
	 * Builds a one-element array holding one object from the locator's current ContactDetail. Its
	 * keys mirror those read by getPersonalDetails, plus an empty MbrHPAddPOBoxNo. The emergency
	 * name and relationship are sent in upper case. The placeholders from storeEmptyContactDetail
	 * make these fields empty strings, not null.
	 */
	public JSONArray creatContactDetailJSon(){
		
		JSONArray updatePersonalDetailJsonArray = new JSONArray();
		JSONObject updatePersonalDetailJson = new JSONObject();
			try {
				
				updatePersonalDetailJson.put("MbrHEMailID",
						contactDetailLocator.getContactDetail()
								.getEmail());
				updatePersonalDetailJson.put("MbrHHomeNo",
						contactDetailLocator.getContactDetail()
								.getPhoneContactDetail().getHomePhoneNo());
				updatePersonalDetailJson.put("MbrHMobileNo",
						contactDetailLocator.getContactDetail()
								.getPhoneContactDetail().getMobileNo());
				updatePersonalDetailJson.put("MbrHPrefCallTime",
						contactDetailLocator.getContactDetail()
								.getPhoneContactDetail().getPreferredContactTime());
				updatePersonalDetailJson.put("MbrHPrefPhoneNo",
						contactDetailLocator.getContactDetail()
								.getPhoneContactDetail().getPreferredContactNo());
				updatePersonalDetailJson.put("MbrHWorkNo",
						contactDetailLocator.getContactDetail()
								.getPhoneContactDetail().getOtherNo());
				updatePersonalDetailJson.put("MbrHEmergencyCHomeNo",
						contactDetailLocator.getContactDetail()
								.getEmergencyContactDetail().getEmergencyHomeNo());
				updatePersonalDetailJson.put("MbrHEmergencyCWorkNo",
						contactDetailLocator.getContactDetail()
								.getEmergencyContactDetail().getEmergencyWorkNo());
				updatePersonalDetailJson.put("MbrHEmergencyCMobileNo",
						contactDetailLocator.getContactDetail()
								.getEmergencyContactDetail().getEmergencyMobileNo());
				updatePersonalDetailJson.put("MbrHEmergencyCName",
						contactDetailLocator.getContactDetail()
								.getEmergencyContactDetail().getEmergencyName().toUpperCase());
				updatePersonalDetailJson.put("MbrHEmergencyCRelationship",
						contactDetailLocator.getContactDetail()
								.getEmergencyContactDetail().getEmergencyRelationship().toUpperCase());
				updatePersonalDetailJson
				.put("MbrHPAddPOBoxNo",
						"");
				updatePersonalDetailJsonArray.put(updatePersonalDetailJson);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		return updatePersonalDetailJsonArray;	
		
	}
	
	/**
	 * Builds a one-element array from the locator's AddressDetail and the stored memberId. Names
	 * are upper-cased, while the ids and PostCode are sent as stored. Keys match those read by
	 * getAddressDetails.
	 */
	public JSONArray creatContactAddressJSon(){
		JSONArray updatePersonalDetailJsonArray = new JSONArray();
		JSONObject updatePersonalDetailJson = new JSONObject();
			try {
				
				updatePersonalDetailJson
						.put("MemID",
								getSharedPreferences(
										"C4U_MEMBER_PREFERNCE",
										Context.MODE_PRIVATE).getString(
										"memberId", ""));
				updatePersonalDetailJson
				.put("AddressType",
						contactDetailLocator.getContactDetail().getAddressDetail().getAddressType().getCountryName().toUpperCase());
				updatePersonalDetailJson
				.put("AddressTypeCode",
						contactDetailLocator.getContactDetail().getAddressDetail().getAddressType().getCountryId());
				updatePersonalDetailJson
				.put("Street",
						contactDetailLocator.getContactDetail().getAddressDetail().getStreet().toUpperCase().toUpperCase());
				updatePersonalDetailJson
				.put("AdrDCountryId",
						contactDetailLocator.getContactDetail().getAddressDetail().getCountry().getCountryId());
				updatePersonalDetailJson
				.put("CountryName",
						contactDetailLocator.getContactDetail().getAddressDetail().getCountry().getCountryName().toUpperCase());
				updatePersonalDetailJson
				.put("AdrDStateId",
						contactDetailLocator.getContactDetail().getAddressDetail().getState().getCountryId());
				updatePersonalDetailJson
				.put("StateName",
						contactDetailLocator.getContactDetail().getAddressDetail().getState().getCountryName().toUpperCase());
				updatePersonalDetailJson
				.put("AdrDSuburbId",
						contactDetailLocator.getContactDetail().getAddressDetail().getSuburb().getCountryId());
				updatePersonalDetailJson
				.put("Suburb",
						contactDetailLocator.getContactDetail().getAddressDetail().getSuburb().getCountryName().toUpperCase());
				updatePersonalDetailJson
				.put("PostCode",
						contactDetailLocator.getContactDetail().getAddressDetail().getPostCode());
				
				// The PO box and status fields are always sent as empty strings.
				updatePersonalDetailJson
				.put("AdrDPOBoxno",
						"");
				updatePersonalDetailJson
				.put("AdrDStatus",
						"");
				
				updatePersonalDetailJsonArray.put(updatePersonalDetailJson);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		return updatePersonalDetailJsonArray;	
	}
	
	
	/**
	 * This class is used to save data.
	 */
	private class SaveData extends AsyncTask<Void, Void, String> {
		/**
		 * The same null-until-success response pattern as GetData; the returned string is unused.
		 */
		private ProgressDialog progressDialog;
		private String response = null;

		public SaveData(Context ctx) {

		}

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = C4UMembersHelper.progressDialog(
						ContactDetailsActivity.this, getResources().getString(
								R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				Map<String, String> map = new HashMap<String, String>();
                // Form fields are the contact JSON array, the member id, the address JSON array
                // and the upper-cased member name, all as strings.
                map.put("MbrContactdtl",creatContactDetailJSon().toString());
                map.put("MemberId",getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString(
						"memberId", ""));
                map.put("MbrContactAdd",creatContactAddressJSon().toString());
                map.put("MemberName",getSharedPreferences("C4U_MEMBER_PREFERNCE",Context.MODE_PRIVATE).getString(
						"memberName", "").toUpperCase());
                
                // replace the last comma of the change list with " &"
                int comma = contactDetailLocator.getWhatChange().lastIndexOf(',');
                
                // Example: "Email, Phone, Address" has its last comma after Phone and becomes
                // "Email, Phone & Address"; a single item with no comma is sent unchanged.
                // getWhatChange is dereferenced directly, so if it returns null the
                // NullPointerException is caught below, no request is made and the failure toast
                // appears.
                if(comma != -1){
                	String changeString = contactDetailLocator.getWhatChange();
                	changeString = new StringBuilder(changeString).
                			   replace(comma, comma+1,
                			           " &")
                			   .toString();
                	
                	map.put("WhatChange",changeString);
                	
                }else{
                	
                	map.put("WhatChange",contactDetailLocator.getWhatChange());
                }
                        		
				
				try {
					// Any exception here is only logged, leaving response null for onPostExecute.
					response = WebServiceHelper
							.executeWebService(
									ApplicationConstants.SAVE_CONTACT_DETAILS_URL,
									map, ContactDetailsActivity.this);
				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}

			} catch (Exception e) {
				Log.d("", "" + e);
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (response != null) {

					Log.e("contactdetails", "response " + response);
					JSONObject resOb = new JSONObject(response);
					int status = resOb.getInt("Status");
					Log.e("contactdetails", "status" + status);
					if (status == 0) {
						try {
							C4UMembersHelper.cancelProgressDialog(progressDialog);
							// The saved email becomes the stored memberEmail; apply writes it
							// asynchronously.
							getSharedPreferences(
									"C4U_MEMBER_PREFERNCE",
									Context.MODE_PRIVATE)
									.edit()
									.putString(
											"memberEmail",
											contactDetailLocator
													.getContactDetail()
													.getEmail()).apply();

							// Clearing the change list means the next save starts from a fresh
							// list of changes.
							contactDetailLocator.setWhatChange(null);

							C4UMembersHelper
									.showAlert(ContactDetailsActivity.this, true, false,
											"Your changes has been saved successfully.", false,
											getResources().getString(
													R.string.success_title));
							Log.e("contactdetails", "after changes done");
							// The Save button and instruction are hidden only on success, so after
							// a failure the user can retry.
							done.setVisibility(View.INVISIBLE);
							inst.clearAnimation();
							inst.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (status == -999) {
						String message = resOb.getString("Message");
						C4UMembersHelper
								.loadMessageActivity(
										ContactDetailsActivity.this, message);
					} else {
						// A missing or empty key falls back to the plain Message toast.
						String alertdetails = resOb.optString("AlertDetails", null);
						if (alertdetails == null || alertdetails.length() == 0) {
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(
									ContactDetailsActivity.this, message);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										alertdetails);
								C4UMembersHelper.showpolicydialog(ContactDetailsActivity.this,
										jsonObject.getString("Message"),
										jsonObject.getString("Title"),
										jsonObject.getString("AlertType"),
										false, false, "OK",
										new C4UMembersHelper.AlertAction() {

											// Both dialog callbacks only log; dismissing the
											// dialog changes no state.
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
					// A null response means the request threw or was never sent.
					C4UMembersHelper.showToast(ContactDetailsActivity.this,
							"Your changes could not be saved. Please try again.");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also runs after the success path has already cancelled the dialog, and after a
			// JSONException.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

}

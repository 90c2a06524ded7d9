/*
 * Edits a member's home address: the address type comes from a fixed local list, while the
 * country, state and suburb spinners are filled in cascade from web-service calls, and choosing a
 * suburb fetches its postcode into the postcode field. onCreate requests only countries. Each time
 * a loaded list is applied, the saved value from the shared ContactDetailLocator is preselected,
 * and that selection's listener requests the next level, so a stored address is restored step by
 * step. Every request runs through the inner AsyncTask, which shares one progress dialog and
 * routes the parsed JSON array to the matching set method by a type string. Done checks the street
 * and postcode, writes a new AddressDetail back into the locator and finishes with RESULT_OK.
 */
package com.ixnevel.c4umembers.contactDetailsActivities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ixnevel.c4umembers.adapters.MySpinnerAdapter;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.AddressDetail;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.ContactDetailLocator;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAddressContactDetailsActivity extends Activity implements View.OnClickListener, WebServiceJsonInterface{
	/**
	 * Shared locator holding the contact detail being edited; the set methods read the saved
	 * address from it and onClick writes the new one back.
	 */
	private ContactDetailLocator contactDetailLocator;
	
	//Spinner
	private Spinner addressTypeSpinner,countryspinner,stateSpinner,suburbSpinner;	
	//EditText
	private EditText street,pincode;
	//Spinner data 
	private List<Country>addressTypeList,countryList,stateList,suburbList;
	/**
	 * Each adapter is created the first time its list is filled; later fills only call
	 * notifyDataSetChanged on the same list object.
	 */
	private  MySpinnerAdapter addressTypeAdapter,countryAdapter,stateAdapter,suburbAdapter;
	/**
	 * Created lazily by the first task and reused by every later one, so overlapping requests show
	 * and dismiss the same dialog.
	 */
	private ProgressDialog progressDialog;
	private int cancelPdCtr=-1;
	/**
	 * Set while a stored address is being restored (in onCreate, and again when setState finds the
	 * saved state). It is cleared when a suburb is chosen, when the suburb adapter is first
	 * created empty, or when a request fails. onPostExecute dismisses the dialog when it is false.
	 */
	private boolean firstTimeFlag=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_address);
		this.initializeUIComponents();
		// The locator must be fetched before setAddressType, which reads the saved address type
		// from it.
		contactDetailLocator=ContactDetailLocator.getInstance();
		this.setAddressType(); 
		firstTimeFlag=true;
		new GetCountries(HomeAddressContactDetailsActivity.this,"country",ApplicationConstants.COUNTRIES_URL,false).execute();
		this.setData();
		countryspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the placeholder entry with id -1, so it resets the state list
				// instead of requesting one.
				countryAdapter.setSelected(position);
				if(position!=0){
					Country c=(Country)countryspinner.getItemAtPosition(position);
					// The path is the country id followed by the stored member id; for example,
					// country id 13 and member id 42 give STATES_URL/13/42. A missing member id
					// leaves the last segment empty.
					new GetCountries(HomeAddressContactDetailsActivity.this,"state",ApplicationConstants.STATES_URL+"/"+c.getCountryId()+"/"+getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""),true).execute();
				}else{
					stateList.clear();
					stateList.add(new Country(getResources().getString(R.string.state),"-1"));
					if(stateAdapter==null){
						stateAdapter=new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, stateList);
						stateSpinner.setAdapter(stateAdapter);
					}else{
						stateAdapter.notifyDataSetChanged();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				stateAdapter.setSelected(position);
				if(position!=0){
					Country c=(Country)stateSpinner.getItemAtPosition(position);
					// Same pattern as the state request, using the chosen state's id to fetch its
					// suburbs.
					new GetCountries(HomeAddressContactDetailsActivity.this,"suburb",ApplicationConstants.SUBURBS_URL+"/"+c.getCountryId()+"/"+getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""),true).execute();
				}else{
					suburbList.clear();
					suburbList.add(new Country(getResources().getString(R.string.suburb),"-1"));
					if(suburbAdapter==null){
						// The suburb adapter is first created here only when the chosen state is
						// the placeholder, which means there is no suburb to restore, so the flag
						// is cleared.
						firstTimeFlag=false;
						suburbAdapter=new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, suburbList);
						suburbSpinner.setAdapter(suburbAdapter);
					}else{
						suburbAdapter.notifyDataSetChanged();
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		suburbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				suburbAdapter.setSelected(position);
				// Any suburb selection, including the placeholder, ends the restore chain.
				firstTimeFlag=false;
				if(position!=0){
					Country c=(Country)suburbSpinner.getItemAtPosition(position);
					// The postcode response overwrites the value setData loaded, so restoring a
					// saved suburb also refreshes the postcode.
					new GetCountries(HomeAddressContactDetailsActivity.this,"postcode",ApplicationConstants.POSTCODE_URL+"/"+c.getCountryId()+"/"+getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""),true).execute();
				}else{
					pincode.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


	}

	/**
	 * Wires both navigation controls to onClick, titles the screen, and creates the three lists
	 * that the set methods and listeners later fill. The lists must exist before any request
	 * returns.
	 */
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
		title1.setText(getResources().getString(R.string.home_address));
		title1.setSelected(true);
		//Country list
		countryList = new ArrayList<Country>();
		//State list
		stateList= new ArrayList<Country>();
		//suburb list
		suburbList = new ArrayList<Country>();
		//adress type spinner
		addressTypeSpinner= (Spinner)findViewById(R.id.address_type_Spinner);
		//countrySpinner
		countryspinner= (Spinner)findViewById(R.id.country_Spinner);
		//stateSpinner
		stateSpinner = (Spinner)findViewById(R.id.state_Spinner);
		//subrb spinner
		suburbSpinner = (Spinner)findViewById(R.id.suburb_Spinner);
		//streetEditTXT
		street = (EditText)findViewById(R.id.street);
		//pincode
		pincode=(EditText)findViewById(R.id.post_code);

	}

	/**
	 * Runs after the country request has started but before it can return, because the request is
	 * asynchronous.
	 */
	public void setData(){
		street.setText(contactDetailLocator.getContactDetail().getAddressDetail().getStreet());
		pincode.setText(contactDetailLocator.getContactDetail().getAddressDetail().getPostCode());
	}

	/**
	 * Index 0 is a placeholder with id -1, followed by five fixed types with ids 1 to 5.
	 */
	public void setAddressType(){
		addressTypeList = new ArrayList<Country>();
		addressTypeList.add(new Country(getResources().getString(R.string.address_type) , "-1"));
		addressTypeList.add(new Country("Home", "1"));
		addressTypeList.add(new Country("Residential", "2"));
		addressTypeList.add(new Country("Relative", "3"));
		addressTypeList.add(new Country("Work", "4"));
		addressTypeList.add(new Country("Temporary", "5"));
		addressTypeAdapter = new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, addressTypeList);
		addressTypeSpinner.setAdapter(addressTypeAdapter);
		if(contactDetailLocator!=null&&contactDetailLocator.getContactDetail()!=null){
			// indexOf relies on Country's equals, so the saved type is preselected only when it
			// compares equal to one of these entries; otherwise the placeholder stays selected.
			if(addressTypeList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getAddressType())!=-1){
				addressTypeSpinner.setSelection(addressTypeList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getAddressType()));
			}
		}
	}


	/**
	 * Appends a placeholder and then one entry per CntId/CntName object, without clearing the list
	 * first; countries are requested only from onCreate. A malformed element stops the loop but
	 * keeps the entries already added. Selecting the saved country fires the country listener,
	 * which continues the restore with a state request.
	 */
	public void setCountry(JSONArray arr,boolean notifyOnly)
	{
		countryList.add(new Country(getResources().getString(R.string.country), "-1"));
		try {
			for(int i=0;i<arr.length();i++){
				JSONObject ob=arr.getJSONObject(i);
				String code=ob.getString("CntId");
				String name=ob.getString("CntName");
				countryList.add(new Country(name, code));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if(countryAdapter==null){
			countryAdapter=new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, countryList);
			countryspinner.setAdapter(countryAdapter);

		}else{
			countryAdapter.notifyDataSetChanged();
		}
		if (countryList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getCountry()) != -1) {
			countryspinner.setSelection(countryList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getCountry()));
		}
	}

	/**
	 * Rebuilds the list from StateID/StateName objects. Parse errors are swallowed silently,
	 * keeping whatever entries were added before the error.
	 */
	public void setState(JSONArray arr,boolean notifyOnly){
		stateList.clear();
		stateList.add(new Country(getResources().getString(R.string.state), "-1"));
		try {
			for(int i=0;i<arr.length();i++){
				JSONObject ob=arr.getJSONObject(i);
				String code=ob.getString("StateID");
				String name=ob.getString("StateName");
				stateList.add(new Country(name, code));
			}

		} catch (Exception e) {
		}
		if(stateAdapter==null){
			stateAdapter=new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, stateList);
			stateSpinner.setAdapter(stateAdapter);
		}else{
			stateAdapter.notifyDataSetChanged();
		}
		if (stateList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getState()) != -1) {
			// Selecting the saved state fires the state listener, which requests that state's
			// suburbs, and keeps the dialog-handling flag set for that request.
			stateSpinner.setSelection(stateList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getState()));
			firstTimeFlag=true;

		}else{
			stateSpinner.setSelection(0);
		}
	}

	/**
	 * Rebuilds the list from SubId/SubName objects. Selecting a saved suburb fires the suburb
	 * listener, which then requests its postcode.
	 */
	public void setSuburb(JSONArray arr,boolean notifyOnly)
	{
		suburbList.clear();
		suburbList.add(new Country(getResources().getString(R.string.suburb), "-1"));
		try {
			for(int i=0;i<arr.length();i++){
				JSONObject ob=arr.getJSONObject(i);
				String code=ob.getString("SubId");
				String name=ob.getString("SubName");
				suburbList.add(new Country(name, code));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if(suburbAdapter==null){
			suburbAdapter=new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, suburbList);
			suburbSpinner.setAdapter(suburbAdapter);

		}else{
			suburbAdapter.notifyDataSetChanged();
		}

		if (suburbList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getSuburb()) != -1) {
			suburbSpinner.setSelection(suburbList.indexOf(contactDetailLocator.getContactDetail().getAddressDetail().getSuburb()));
		}else{
			suburbSpinner.setSelection(0);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.done_button:
			imm.hideSoftInputFromWindow(street.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(pincode.getWindowToken(), 0);
			// Only the street and postcode text are required to be non-empty before saving.
			if(pincode==null||pincode.getText().toString().equals("")||street==null||street.getText().toString().equals(""))
				C4UMembersHelper.showAlert(this, true, false, "Home Address can't be left blank.", false, "");
			else
			{
				contactDetailLocator.setSaveOrNotFlag(true);
				// Keeps a comma-separated list of edited sections; for example, "Phone" becomes
				// "Phone, Home Address". The contains check stops repeated saves from adding it
				// twice, and a null list starts with just "Home Address".
				if(contactDetailLocator.getWhatChange()!=null){
					if(!contactDetailLocator.getWhatChange().contains("Home Address"))
						contactDetailLocator.setWhatChange(contactDetailLocator.getWhatChange()+", "+"Home Address");
				}else
					contactDetailLocator.setWhatChange("Home Address");
				// Replaces the whole address detail with the spinners' currently selected items
				// and the text exactly as typed.
				contactDetailLocator.getContactDetail().setAddressDetail(new AddressDetail((Country)addressTypeSpinner.getSelectedItem(), street.getText().toString(), (Country)countryspinner.getSelectedItem(), (Country)stateSpinner.getSelectedItem(), (Country)suburbSpinner.getSelectedItem(), pincode.getText().toString()));
				// Back finishes without calling setResult, so the caller receives RESULT_CANCELED
				// for it and RESULT_OK only from here.
				this.setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.left_side_navigation:
			imm.hideSoftInputFromWindow(street.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(pincode.getWindowToken(), 0);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the keyboard on every touch anywhere before normal dispatch, including touches on
		// the text fields themselves.
		C4UMembersHelper.hide_keyboard(this);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * One request per instance. The type ("country", "state", "suburb" or "postcode") selects how
	 * onPostExecute applies the result, and the URL is fully built by the caller.
	 */
	private class GetCountries extends AsyncTask<Void, Void, String>{
		private String response=null;
		private String type=null,url;
		private boolean notifyOnly;
		public GetCountries(Context ctx , String type,String url,boolean notifyOnly) {
			this.type=type;
			this.url=url;
			this.notifyOnly=notifyOnly;
		}

		@Override
		protected void onPreExecute() {
			try{

				// If creating or showing the dialog throws, the exception is only logged and the
				// request still runs.
				if(progressDialog==null)
					progressDialog=C4UMembersHelper.progressDialog(HomeAddressContactDetailsActivity.this, getResources().getString(R.string.loading_dialog));
				progressDialog.show();

			}catch (Exception e) {
				Log.d("",""+e);
			}
		}

		@Override
		protected String doInBackground(Void... param) {
			// The result travels in the response field and the returned string is ignored; any
			// failure leaves response null.
			try{
				Map<String,String> map = new HashMap<String,String>();
				// The member id is sent in the request map as well as in the URL path built by the
				// listeners.
				map.put("MemberId", HomeAddressContactDetailsActivity.this.getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
				try{
					response=WebServiceHelper.executeWebService(url,map,HomeAddressContactDetailsActivity.this);
				}
				catch (Exception e) {
					Log.d("",""+e.getMessage());
				}
			}
			catch (Exception e) {
				Log.d("",""+e);
			}
			return "";
		}
		@Override
		public void onPostExecute( String result){
			try {
				if(response!=null){
					// Expects Status, a MbrDtl string holding a JSON array, and Message.
					JSONObject resOb = new JSONObject(response);
					int status=resOb.getInt("Status");
					if(status==0){
						String details=resOb.getString("MbrDtl");
						JSONArray arr=new JSONArray(details);
						if(type.equals("country")){
							setCountry(arr,notifyOnly);
						}else if(type.equals("state")){
							setState(arr,notifyOnly);
						}else if(type.equals("suburb")){
							setSuburb(arr,notifyOnly);
						}else if(type.equals("postcode")){
							// Only the first element is used. An empty array throws a
							// JSONException, which is caught below and leaves the postcode
							// unchanged.
							JSONObject ob=arr.getJSONObject(0);
							String code1=ob.getString("PostCode");
							pincode.setText(ob.getString("PostCode"));
						}
					}else if(status==-999){
						String message=resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(HomeAddressContactDetailsActivity.this, message);
					}else{

						// Other statuses show the message as a toast and reset only a failed state
						// or suburb level to its placeholder. Failed country or postcode requests
						// leave every list as it was.
						String message=resOb.getString("Message");
						C4UMembersHelper.showToast(HomeAddressContactDetailsActivity.this, message);
						if(type.equals("state")){
							stateList.clear();
							stateList.add(new Country(getResources().getString(R.string.state),"-1"));
							if(stateAdapter==null){
								firstTimeFlag=false;
								stateAdapter=new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, stateList);
								stateSpinner.setAdapter(stateAdapter);
							}else{
								stateAdapter.notifyDataSetChanged();
							}
						}else if(type.equals("suburb")){
							suburbList.clear();
							suburbList.add(new Country(getResources().getString(R.string.suburb), "-1"));
							if(suburbAdapter==null){
								firstTimeFlag=false;
								suburbAdapter=new MySpinnerAdapter(HomeAddressContactDetailsActivity.this, suburbList);
								suburbSpinner.setAdapter(suburbAdapter);

							}else{
								suburbAdapter.notifyDataSetChanged();
							}
						}
					}

					// Any response that parses this far dismisses the dialog regardless of the
					// flag. A JSONException skips this call and leaves dismissal to the flag check
					// below.
					C4UMembersHelper.cancelProgressDialog(progressDialog);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A null response ends the restore chain, so the flag is cleared and the dialog is
			// dismissed; the other cancel call only runs inside the response != null branch.
			if(response==null)
				firstTimeFlag=false;
			if(!firstTimeFlag)
				C4UMembersHelper.cancelProgressDialog(progressDialog);

		}
	}
}

/*
 * Lists the pay rate tables that match the signed-in member and shows the weekly rates of a chosen
 * table. onCreate sends one request with status code 1 for the member's qualifications and rate
 * tables. A qualification picked in the spinner is kept in qualPayLevelDetails. Tapping a rate
 * table opens the "Rates Type" dialog, which asks for plain pay rates (code 2), or loads
 * allowances (code 3) and then asks for one allowance's rates (code 4). onTaskComplete sends each
 * response down the branch for its code, and for codes 2 and 4 starts PayRatesDisplay with the
 * parsed day rows.
 */
package com.ixnevel.c4umembers.payrollDetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.AllowanceRateAdapter;
import com.ixnevel.c4umembers.adapters.QualPayLevelAdapter;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.QualPayLevelDetails;
import com.ixnevel.c4umembers.model.RateTable;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRates extends Activity implements  View.OnClickListener, WebServiceJsonInterface, AsyncTaskCompleteListener<String>, AdapterView.OnItemClickListener {
	private List<QualPayLevelDetails> qualPayLevelDetailsList;
	private ListView listView;
	private Spinner spinner,allowanceSpinner;
	private QualPayLevelAdapter qualAdapter;
	private AllowanceRateAdapter allowanceAdapter;
	private List<Country> allowancesList;
	/**
	 * Allowance picked in the dialog's allowance spinner; showalert resets it to null and the
	 * Display Rates button refuses to send a code 4 request while it is null.
	 */
	private Country  selectedAllowance;
	/**
	 * Qualification currently selected in the main spinner, or null until the spinner first
	 * reports a selection; the dialog reads it to build every rates request.
	 */
	private QualPayLevelDetails qualPayLevelDetails;
	private List<RateTable> rateTableList;
	/**
	 * Rate table last tapped in the list; its name becomes the RATE_TABLE extra when a code 2 or 4
	 * response opens the display screen.
	 */
	private RateTable rateTable;
	/**
	 * Dialog from the last showalert call, kept so that an empty code 2, 3 or 4 response can close
	 * it.
	 */
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_rates);
		
		FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
		back_btn.setText(getResources().getString(R.string.back_button));
		back_btn.setTextColor(getResources().getColor(R.color.button__pink_color));
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);
		FontableTextView title = (FontableTextView) findViewById(R.id.title1);
		title.setText("Rates");
		
		RelativeLayout right_rl = (RelativeLayout) findViewById(R.id.right_side_navigation);
		right_rl.setVisibility(View.GONE);
		
		
		qualPayLevelDetailsList = new ArrayList<QualPayLevelDetails>();
		rateTableList = new ArrayList<RateTable>();
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		spinner = (Spinner) findViewById(R.id.qual_Spinner);
		// Fires only after an adapter is attached, which happens in the code 1 branch, so
		// qualAdapter is set by the time setSelected runs.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				qualAdapter.setSelected(position);
				qualPayLevelDetails = (QualPayLevelDetails) spinner.getItemAtPosition(position);
				EditText payLevelEditText=(EditText)findViewById(R.id.paylevel);
				payLevelEditText.setText(qualPayLevelDetails.getPayLevel());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		// With no stored memberId the request carries an empty Memberid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
		launchTask(ApplicationConstants.GET_PAYRATES, 1, map);
}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.left_side_navigation:
			finish();
			break;
		}
	}

	/**
	 * Hands the request map and status code to AsyncCommon with this activity as listener;
	 * onTaskComplete branches on the same codes to tell the responses apart.
	 */
	public void launchTask(String url, int statusCode,
			Map<String, String> map) {
		AsyncCommon<String> task = new AsyncCommon<String>(PayRates.this, this, map, statusCode);
		task.execute(url);
	}

	// statusCode 1: qualifications and rate tables, 2: shift pay rates, 3: allowance list, 4: allowance rates
	@Override
	public void onTaskComplete(String response, int statusCode) {
		try {
			if (response != null) {
				JSONObject resOb = new JSONObject(response);
				// Status 0 takes the parsing branches below; any other value goes to the alert
				// handling further down.
				if(resOb.getInt("Status") == 0){
					if(statusCode == 1){
					// The field is read as a string and reparsed, so it works whether the server
					// sends a nested array or a string holding JSON.
					String QualDetails = resOb.getString("QualDetails");
					JSONArray qualArray = new JSONArray(QualDetails);
					for (int i = 0; i < qualArray.length(); i++) {
						// JSONArray.getString returns the text of an object element, which is then
						// parsed again as an object.
						String qualArrayDetails = qualArray.getString(i);
						JSONObject qualDetailsObj = new JSONObject(qualArrayDetails);
						String qualCode = qualDetailsObj.getString("QualDCode");
						String paylevelCode = qualDetailsObj.getString("QualDPayLevel");
						String paylevel = qualDetailsObj.getString("GrdName");
						// The constructor takes QualDCode, GrdName and QualDPayLevel in that
						// order. Rows are appended to the list made in onCreate and never cleared.
						qualPayLevelDetailsList.add(new QualPayLevelDetails(qualCode, paylevel, paylevelCode));
					}
					
					String TableDetails = resOb.getString("TableDetails");
					JSONArray TableDetailsArray = new JSONArray(TableDetails);
					for (int i = 0; i < TableDetailsArray.length(); i++) {
						String TableArrayDetails = TableDetailsArray.getString(i);
						JSONObject TableObj = new JSONObject(TableArrayDetails);
						String rateTableID = TableObj.getString("RTid");
						String rateTableName = TableObj.getString("RTInternalName");
						rateTableList.add(new RateTable(rateTableName, rateTableID));
					}
					
					// With three tables the header reads "3 Rate Tables matched with your
					// profile."; with none the list gets no adapter and the header keeps its
					// layout text.
					if(rateTableList.size() > 0){
						((FontableTextView) findViewById(R.id.total_rate_tables)).setText(rateTableList.size()+ " Rate Tables matched with your profile.");
						adapter = new CustomAdapter(PayRates.this, rateTableList);
						listView.setAdapter(adapter);
					}
					
					// The adapter is created on the first response and wraps the same list, so
					// later responses only need a refresh.
					if (qualAdapter == null) {
						qualAdapter = new QualPayLevelAdapter(PayRates.this, qualPayLevelDetailsList);
						spinner.setAdapter(qualAdapter);
					} else {
						qualAdapter.notifyDataSetChanged();
					}
				}else if(statusCode == 2){
					String ShiftPeriod = resOb.getString("ShiftPeriod");
					ArrayList<com.ixnevel.c4umembers.model.PayRates> payRatesList = new ArrayList<com.ixnevel.c4umembers.model.PayRates>();
					String ShiftRateTableDetails = resOb.getString("TableDetails");
					// An empty TableDetails means no rows, so no screen is started and the open
					// dialog is closed instead.
					if(ShiftRateTableDetails != null && !ShiftRateTableDetails.equals("")){
						JSONArray TableDetailsArray = new JSONArray(ShiftRateTableDetails);
						for (int i = 0; i < TableDetailsArray.length(); i++) {
							String TableArray = TableDetailsArray.getString(i);
							JSONObject TableArrayObj = new JSONObject(TableArray);
							String day = TableArrayObj.getString("Day");
							String am = TableArrayObj.getString("AM");
							String pm = TableArrayObj.getString("PM");
							String ns = TableArrayObj.getString("NS");
							payRatesList.add(new com.ixnevel.c4umembers.model.PayRates(day, am, pm, ns));
						}
						
						// Plain pay rates are labelled "Pay Rates", and ShiftPeriod goes in RATES
						// for the display screen's title.
						Intent i = new Intent(PayRates.this, PayRatesDisplay.class);
						i.putExtra("ALLOWANCE_NAME", "Pay Rates");
						i.putExtra("RATES", ShiftPeriod);
						i.putExtra("RATE_TABLE", rateTable.getRateTable());
						i.putParcelableArrayListExtra("PAY_RATES_LIST", payRatesList);
						startActivity(i);
					}else{
						Toast.makeText(PayRates.this, "No Pay Rates found.", Toast.LENGTH_LONG).show();
						alertDialog.cancel();
						alertDialog.dismiss();
					}
				}else if(statusCode == 3){
					// A new list on each code 3 response, so allowances from an earlier dialog are
					// not carried over.
					allowancesList = new ArrayList<Country>();
					String TableDetails = resOb.getString("TableDetails");
					if(TableDetails != null && !TableDetails.equals("")){
						JSONArray TableDetailsArray = new JSONArray(TableDetails);
						for (int i = 0; i < TableDetailsArray.length(); i++) {
							String TableArray = TableDetailsArray.getString(i);
							JSONObject TableArrayObj = new JSONObject(TableArray);
							String allowanceID = TableArrayObj.getString("ALWId");
							String allowance = TableArrayObj.getString("Allowance");
							allowancesList.add(new Country(allowance, allowanceID));
						}
						// The spinner is shown only when TableDetails has content; a later empty
						// list hides it again below.
						allowanceSpinner.setVisibility(View.VISIBLE);
					}
					
					// An empty list hides the spinner, shows a toast and closes the dialog.
					if(allowancesList.size() > 0){
						allowanceAdapter = new AllowanceRateAdapter(PayRates.this, allowancesList);
						allowanceSpinner.setAdapter(allowanceAdapter);
					}else{
						allowanceSpinner.setVisibility(View.INVISIBLE);
						Toast.makeText(PayRates.this, "No Allowance Rate found.", Toast.LENGTH_LONG).show();
						alertDialog.cancel();
						alertDialog.dismiss();
					}
				}else if(statusCode == 4){
					// Parsed the same way as code 2; only the ALLOWANCE_NAME extra differs and
					// comes from the selected allowance.
					String ShiftPeriod = resOb.getString("ShiftPeriod");
					ArrayList<com.ixnevel.c4umembers.model.PayRates> payRatesList = new ArrayList<com.ixnevel.c4umembers.model.PayRates>();
					String ShiftRateTableDetails = resOb.getString("TableDetails");
					if(ShiftRateTableDetails != null && !ShiftRateTableDetails.equals("")){
						JSONArray TableDetailsArray = new JSONArray(ShiftRateTableDetails);
						for (int i = 0; i < TableDetailsArray.length(); i++) {
							String TableArray = TableDetailsArray.getString(i);
							JSONObject TableArrayObj = new JSONObject(TableArray);
							String day = TableArrayObj.getString("Day");
							String am = TableArrayObj.getString("AM");
							String pm = TableArrayObj.getString("PM");
							String ns = TableArrayObj.getString("NS");
							payRatesList.add(new com.ixnevel.c4umembers.model.PayRates(day, am, pm, ns));
						}
						
						Intent i = new Intent(PayRates.this, PayRatesDisplay.class);
						i.putExtra("ALLOWANCE_NAME", selectedAllowance.getCountryName());
						i.putExtra("RATES", ShiftPeriod);
						i.putExtra("RATE_TABLE", rateTable.getRateTable());
						i.putParcelableArrayListExtra("PAY_RATES_LIST", payRatesList);
						startActivity(i);
					}else{
						Toast.makeText(PayRates.this, "No Pay Rates found.", Toast.LENGTH_LONG).show();
						alertDialog.cancel();
						alertDialog.dismiss();
					}
				}
				}else{
					// optString with a null fallback tells a missing AlertDetails apart from one
					// that is present.
					String alertdetails=resOb.optString("AlertDetails", null);
					if(alertdetails==null){
						// Without AlertDetails the response's Message is shown as a toast.
						String message=resOb.getString("Message");
						C4UMembersHelper.showToast(PayRates.this, message);
					}
					else{
					try {
						// AlertDetails is itself parsed as JSON for Message, Title and AlertType;
						// both dialog callbacks only write to the log.
						JSONObject jsonObject = new JSONObject(alertdetails);
						C4UMembersHelper.showpolicydialog(PayRates.this, jsonObject.getString("Message"), 
								jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, 
								false, "OK", new C4UMembersHelper.AlertAction() {
									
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
				
			}}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows each rate table's name in one row of the main list.
	 */
	class CustomAdapter extends ArrayAdapter<RateTable> {
		 private List<RateTable> paySlipList;
		 private Context context;

		 public CustomAdapter(Context context, List<RateTable> paySlipList) {
		  super(context, R.layout.pay_rates_row, paySlipList);
		  this.paySlipList = paySlipList;
		  this.context = context;
		 }

		 @SuppressLint("SimpleDateFormat")
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
		  // Reuses a recycled row when the list supplies one and inflates pay_rates_row only
		  // otherwise.
		  View row = convertView;
		  if (row == null) {
		   LayoutInflater inflater = (LayoutInflater) context
		     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   row = inflater.inflate(R.layout.pay_rates_row, parent, false);
		  }

		  // The row's label is found through the text1 id taken from the com.google.android.gms R
		  // class.
		  TextView payRates = (TextView) row.findViewById(com.google.android.gms.R.id.text1);
		  
		  payRates.setText(paySlipList.get(position).getRateTable());

		  return row;
		 }

		}

	private CustomAdapter adapter;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored before the dialog opens so that a later code 2 or 4 response can name the tapped
		// table.
		rateTable = rateTableList.get(position);
		alertDialog = showalert(rateTableList.get(position).getRateTableId());
	}
	
	/**
	 * Builds and shows a fresh "Rates Type" dialog for the given rate table id and returns it. The
	 * dialog cannot be cancelled from outside; it closes only through its buttons or after an
	 * empty response.
	 */
	public AlertDialog showalert(final String rateTableID) {
		android.app.AlertDialog.Builder alertdialog = new android.app.AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme));
		RelativeLayout poup = (RelativeLayout) getLayoutInflater().inflate(R.layout.rates_type_dialog, null);
		final RadioGroup radioGroup = (RadioGroup) poup.findViewById(R.id.radiogroup);
		// The field is pointed at this dialog's spinner so that the code 3 response fills the
		// visible one.
		allowanceSpinner = (Spinner) poup.findViewById(R.id.allowance_Spinner);
		// Cleared so that an allowance picked in an earlier dialog does not count for this table.
		selectedAllowance = null;
		
		allowanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				allowanceAdapter.setSelected(position);
				selectedAllowance = (Country) allowanceSpinner.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
			
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("", ""+checkedId);
				RadioButton button = (RadioButton) radioGroup.findViewById(checkedId);
				// Choosing the allowance option with a qualification selected requests the
				// allowance list (Flag 3, empty AllowanceCode). Any other choice, or no
				// qualification, hides the spinner.
				if(checkedId == R.id.shift_allowance_rates && qualPayLevelDetails != null){
					Map<String, String> map = new HashMap<String, String>();
					map.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
					map.put("RateTableID", rateTableID);
					map.put("QualCode", qualPayLevelDetails.getQual());
					map.put("PayLevelID", qualPayLevelDetails.getPayLevelCode());
					map.put("AllowanceCode", "");
					map.put("Flag", "3");
					launchTask(ApplicationConstants.GET_PAYRATES, 3, map);
				}else{
					allowanceSpinner.setVisibility(View.INVISIBLE);
				}
			}
		});
		alertdialog
				.setCancelable(false)
				.setView(poup)
				.setPositiveButton("Display Rates",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int id) {
								// Returning early skips the request. The stock AlertDialog button
								// handling still closes the dialog.
								if(qualPayLevelDetails == null){
									Toast.makeText(PayRates.this, "No qualification found.", Toast.LENGTH_LONG).show();
									return;
								}
								Map<String, String> map = new HashMap<String, String>();
								map.put("Memberid", getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
								map.put("RateTableID", rateTableID);
								map.put("QualCode", qualPayLevelDetails.getQual());
								map.put("PayLevelID", qualPayLevelDetails.getPayLevelCode());
								// The allowance option sends the picked allowance's id with Flag
								// 4. Otherwise Flag 2 with an empty AllowanceCode asks for plain
								// pay rates.
								if(radioGroup.getCheckedRadioButtonId() == R.id.shift_allowance_rates){
									if(selectedAllowance == null){
										Toast.makeText(PayRates.this, "Please select an allowance.", Toast.LENGTH_LONG).show();
										return;
									}
									map.put("AllowanceCode", selectedAllowance.getCountryId());
									map.put("Flag", "4");
									launchTask(ApplicationConstants.GET_PAYRATES, 4, map);
								}else{
									map.put("AllowanceCode", "");
									map.put("Flag", "2");
									launchTask(ApplicationConstants.GET_PAYRATES, 2, map);
								}
								// Runs only after a request has been sent; the earlier returns
								// skip it.
								dialog.cancel();
							}
						})
				.setNegativeButton("Exit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();

							}
						});
		AlertDialog alert = alertdialog.create();
		alert.setTitle("Rates Type");
		alert.show();
		
		return alert;
			
	}

}

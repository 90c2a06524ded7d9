/*
 * Shows one shift's timesheet for review and sends it on for submission. onCreate reads the
 * shift's identifiers from the launching intent and requests the shift detail through AsyncCommon
 * with code 1. onTaskComplete parses the reply into two objects: a baseline TimeSheetDetail kept
 * in this activity and a working copy in the shared TimesheetJsonLocator. It also fills the
 * locator's area, expertise, shift type and supervisor lists. Tapping a row opens an editor, and
 * onActivityResult reads the edited values back from the locator, recomputing worked hours when
 * time or break changes. Submitting compares the working copy with the baseline, requires notes
 * when they differ, and opens the signature or submit screen; a co-payment dialog and a document
 * list also hang off this screen.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.TimeSheetDetail;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.C4UMembersHelper.AlertAction;
import com.ixnevel.c4umembers.utility.EmojiExcludeFilter;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the navigation, editable rows and submit button, and as the
 * completion listener for every AsyncCommon request it starts. The request code given to
 * AsyncCommon comes back as statusCode and tells the detail fetch (1) from the co-payment save
 * (2).
 */
public class TimesheetDetailsActivity extends Activity implements OnClickListener, WebServiceJsonInterface, AsyncTaskCompleteListener<String> {

	private FontableTextView clientNameTextView, areaTextView, qualTextView, breakTimeTextView, shiftTextView,
			wkdHrsTextView, expertiseTextView, shiftTypeTextView, dateTextView;
	private ImageView car,copayment,documents ,shiftdocument;
	private FancyButton submitTimesheet;
	/**
	 * displayTime holds the "start - end" text for the shift row. temp is scratch space for the
	 * padded minutes in workedHours. client_id is set only by parseJson, so the document fetch
	 * sends whatever value it had before the detail loaded.
	 */
	private String  displayTime, temp,client_id;
	private EditText notes;
	/**
	 * Shared singleton; the editor activities started from onClick are expected to write their
	 * changes into its working TimeSheetDetail, which is why results are read from here rather
	 * than from the result intent.
	 */
	private TimesheetJsonLocator timesheetJsonLocator;


	/**
	 * First element of the MbrTimeSht array from the detail reply; the car click handler reads the
	 * shift date, times and travel codes from it later.
	 */
	private JSONObject shiftDetailOb;

	/**
	 * Baseline built from the server reply and never edited, so checkForChangeInTimeSheet can
	 * compare it with the locator's working copy.
	 */
	private TimeSheetDetail timesheetDetailOriginal;
	private String tag = "timesheet";
	private String shiftType,shiftCtrlCode;
	private String shiftDate;
	private String shiftClientName;
	/**
	 * Starts as the server's Period value, then workedHours overwrites it with the unpadded gross
	 * span before the break, for example "7:45" or "8:0".
	 */
	private String duration;
	/**
	 * Chooses the submit path: true sends the user to the e-signature screen, false to the plain
	 * submit screen.
	 */
	private boolean isautosignrequired;
	private ProgressDialog progressDialog;
	/**
	 * Rows for the document dialog, each keyed by Docid, DocumentName and DocHTTPLocation. It is
	 * cleared before each fetch and whenever the dialog closes, so stale documents never mix with
	 * a new list.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private ListView lv;
	private ListAdapter adapter1;

	private EditText amount_field, amount_notes_field;
	/**
	 * Written by the co-payment Save handler just before sendAmount reads them, so sendAmount must
	 * only run after that handler has filled them.
	 */
	private String amount, amount_notes;
	/**
	 * Server flags from the shift detail that decide whether the co-payment and travel allowance
	 * icons are shown.
	 */
	boolean CLHIsCoPaymentYN,CLHIsTravelAllowanceClaimYN;

	@SuppressLint("SimpleDateFormat") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timesheet_details);
		arrayList=new ArrayList<HashMap<String,String>>();

		documents=(ImageView)findViewById(R.id.documents);
		shiftdocument=(ImageView)findViewById(R.id.shiftdocument);


		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		car = (ImageView) findViewById(R.id.car);
		copayment = (ImageView) findViewById(R.id.copayment);
		// The co-payment icon starts out wired to the dialog; parseJson later hides it when the
		// shift does not allow co-payment.
		copayment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showalert();
			}
		});



		title1.setText("Timesheet");
		FontableTextView inst = (FontableTextView) findViewById(R.id.inst);

		// The instruction text is fixed in code; it is passed to the shared helper as the alert
		// body with its own title.
		inst.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				C4UMembersHelper.showAlert(
						TimesheetDetailsActivity.this,
						true,
						false,
						"1) This week timesheets can be submitted until midnight next Monday.\n\n2) There is no need to post timesheets that have been successfully submitted online.\n\n3) Shift is displayed as Booked. Authorised changes must be entered before submission.",
						false, "Important Timesheet Instructions");

			}
		});

		FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);
		back_btn.setText(getResources().getString(R.string.back_button));
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		left_rl.setOnClickListener(this);

		timesheetJsonLocator=TimesheetJsonLocator.getInstance();

		// All four extras come from the launching screen; shiftCtrlCode and shiftDate are sent
		// back to the server in launchTask, so both must be present before the request is made.
		shiftType = getIntent().getStringExtra("ShiftType");
		shiftDate = getIntent().getStringExtra("Dt");
		shiftClientName =	getIntent().getStringExtra("SAHCltName");
		shiftCtrlCode= getIntent().getStringExtra("ShifCrtlNos");

		notes = (EditText) findViewById(R.id.timesheet_notes);
		// Notes reject emoji and are capped at 500 characters; the same text is passed on to the
		// submit screen.
		notes.setFilters(new InputFilter[] { new EmojiExcludeFilter(),
				new InputFilter.LengthFilter(500) });

		// The intent date arrives as month/day/year; sdf re-formats it as weekday.day.month.year
		// so it can be split on dots below.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdfToCompare = new SimpleDateFormat("MM/dd/yyyy");
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("EEEE.dd.MM.yy");
		submitTimesheet = (FancyButton) findViewById(R.id.submit_timesheet);
		submitTimesheet.setOnClickListener(this);

		clientNameTextView = (FontableTextView) findViewById(R.id.client_name);
		dateTextView = (FontableTextView) findViewById(R.id.date);

		shiftTextView = (FontableTextView) findViewById(R.id.shift_value);
		RelativeLayout time = (RelativeLayout) findViewById(R.id.shift_time_rl);
		time.setOnClickListener(this);

		areaTextView = (FontableTextView) findViewById(R.id.area_value);
		RelativeLayout area = (RelativeLayout) findViewById(R.id.shift_area_rl);
		area.setOnClickListener(this);

		qualTextView = (FontableTextView) findViewById(R.id.qualification_value);

		breakTimeTextView = (FontableTextView) findViewById(R.id.break_value);
		RelativeLayout breakTime = (RelativeLayout) findViewById(R.id.shift_break_rl);
		breakTime.setOnClickListener(this);

		wkdHrsTextView = (FontableTextView) findViewById(R.id.wkd_hrs_value);
		expertiseTextView = (FontableTextView) findViewById(R.id.expertise_value);
		RelativeLayout expertise = (RelativeLayout) findViewById(R.id.shift_expertise_rl);
		expertise.setOnClickListener(this);

		shiftTypeTextView = (FontableTextView) findViewById(R.id.shift_type_value);
		RelativeLayout shiftTypeRL = (RelativeLayout) findViewById(R.id.shift_type_rl);
		shiftTypeRL.setOnClickListener(this);


		// The request is started before the rest of the screen is filled; the detail fields stay
		// empty until onTaskComplete runs setView.
		launchTask(ApplicationConstants.GET_TIMESHEET_DETAIL_URL);

		clientNameTextView.setText(shiftClientName);


		try {

			Date actualDate = sdfToCompare.parse(shiftDate);
			String dateToShow = sdf.format(actualDate);
			// After the split, index 0 is the weekday name, 1 the day and 2 the two-digit month,
			// so the label reads weekday, full month name from the helper, then day. A date that
			// fails to parse leaves the label unset and only logs the exception.
			String dateToDisplay[] = dateToShow.split("\\.");
			dateTextView.setText(dateToDisplay[0] + " "
					+ C4UMembersHelper.returnCompleteMonthName(dateToDisplay[2]) + " "
					+ dateToDisplay[1]);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		notes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi") 
			@Override
			public void afterTextChanged(Editable s) {

				// Any edit restores the normal background, which clears the red border that a
				// blocked submit puts on the notes field.
				notes.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.edit_text_background));
			}
		});
		
		documents.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empties the previous list first, because parseDocumentDetails only appends rows.
				arrayList.clear();
				// The fetch runs in the background; the click handler does not wait for it.
				new getDocuments().execute();
			}
		});
		
		shiftdocument.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(TimesheetDetailsActivity.this,Shift_Document_list.class).putExtra("shiftControlCode", shiftCtrlCode));
			}
		});
		// Stops the scrolling parent from taking the gesture while the notes field is touched, so
		// long notes can scroll inside the field. The parent gets events back on ACTION_UP, and
		// returning false still lets the EditText handle the touch.
		notes.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				if (v.getId() == R.id.timesheet_notes) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK){
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sends member id, shift control number, shift type and shift date to the given URL. The
	 * member id comes from private shared preferences and is an empty string when none is stored.
	 * The reply arrives in onTaskComplete with statusCode 1.
	 */
	public void launchTask(String url) {
		Map<String, String> map = new HashMap<String, String>();

		Log.e(tag , "control no " + shiftCtrlCode);
		map.put("MbrId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
				.getString("memberId", ""));
		map.put("ShiftCtrl", shiftCtrlCode);

		Log.e(tag, "type " + shiftType);

		map.put("ShiftType", shiftType);

		Log.e(tag, "date " + shiftDate);
		map.put("ShiftDate", shiftDate);

		AsyncCommon<String> task = new AsyncCommon<String>(this, this, map, 1);
		task.execute(url);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_side_navigation:
			finish();
			break;

		case R.id.shift_time_rl:
			intent = new Intent(this, ChangeShiftInTimeSheet.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.shift_area_rl:
			// The area editor opens only when the locator has areas, which parseJson fills from
			// MbrArea; before the detail loads, or with an empty list, a toast is shown instead.
			if (TimesheetJsonLocator.getInstance().getAreaList().size() == 0) {
				C4UMembersHelper.showToast(this, "No Area found.");
			} else {
				intent = new Intent(this, AreaSelectionListview.class);
				startActivityForResult(intent, 1);
			}
			break;

		case R.id.shift_expertise_rl:
			intent = new Intent(this, ExpertiseSelectionListview.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.shift_break_rl:
			intent = new Intent(this, BreakTimeActivity.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.shift_type_rl:
			intent = new Intent(this, SingleSelectionListview.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.submit_timesheet:

			// Notes are required only when the timesheet differs from the baseline: a changed
			// sheet with blank or whitespace-only notes gets a red border and nothing is
			// submitted. checkForChangeInTimeSheet also refreshes the change flag on the locator's
			// working copy.
			if ((checkForChangeInTimeSheet()&&notes.getText()!=null&&
					notes.getText().toString().equals(""))||(checkForChangeInTimeSheet()&&
							notes.getText().toString().trim().length() == 0)) {
				notes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
			}else {
				notes.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_text_background));

				// Both screens get the same extras, including the notes text and the client code
				// passed on from the launching intent. Request code 2 lets onActivityResult close
				// this screen once submission reports RESULT_OK.
				if(isautosignrequired){
					startActivityForResult(new Intent(this, UploadESignatureActivity.class)
					.putExtra("ShifCrtlNos", shiftCtrlCode).putExtra("Dt", shiftDate)
					.putExtra("SAHCltCode1",getIntent().getStringExtra("SAHCltCode1"))
					.putExtra("SAHCltName", shiftClientName).putExtra("notes", notes.getText().toString()), 2);
				}else{
					startActivityForResult(
							new Intent(this, TimesheetSubmitActivity.class)
							.putExtra("ShifCrtlNos", shiftCtrlCode)
							.putExtra("Dt", shiftDate)
							.putExtra(
									"SAHCltCode1",
									getIntent()
									.getStringExtra("SAHCltCode1"))
									.putExtra("SAHCltName", shiftClientName)
									.putExtra("notes", notes.getText().toString()), 2);
				}
			}
		// The submit case has no break, so it continues here, which only ends the switch.
		default:
			break;
		}

	}

	/**
	 * Reports whether start time, end time, shift type, area name, expertise name or break time in
	 * the working copy differs from the baseline, and stores that answer as the change flag on the
	 * working copy. The fields are compared with equals called on the baseline's values. Before
	 * the detail has loaded the baseline is null, so the result is false and the flag is left
	 * alone.
	 */
	private boolean checkForChangeInTimeSheet() {

		boolean isChangeInTimeSheet=false;
		if (timesheetDetailOriginal != null) {
			if (timesheetDetailOriginal.getStartTime().equals(
					timesheetJsonLocator.getTimesheetDetail().getStartTime())
					&& timesheetDetailOriginal.getEndTime().equals(
							timesheetJsonLocator.getTimesheetDetail()
							.getEndTime())
							&& timesheetDetailOriginal.getShiftType().equals(
									timesheetJsonLocator.getTimesheetDetail()
									.getShiftType())
									&& timesheetDetailOriginal.getAreaName().equals(
											timesheetJsonLocator.getTimesheetDetail()
											.getAreaName())
											&& timesheetDetailOriginal.getExpertiseName()
											.equals(timesheetJsonLocator.getTimesheetDetail()
													.getExpertiseName())
													&& timesheetDetailOriginal.getBreakTime().equals(
															timesheetJsonLocator.getTimesheetDetail()
															.getBreakTime())) {

				timesheetJsonLocator.getTimesheetDetail()
				.setChangeInTimeSheetFlag(false);
			} else {
				timesheetJsonLocator.getTimesheetDetail()
				.setChangeInTimeSheetFlag(true);
				isChangeInTimeSheet=true;
			}

		}
		return isChangeInTimeSheet;
	}


	@Override
	public void onTaskComplete(String response,final int statusCode) {

		try {

			// A statusCode of 1 is the reply to launchTask. A Status of 0 in the body means
			// success, and only then is the screen filled. Any other Status shows either the plain
			// Message or a policy dialog built from AlertDetails.
			if (response != null&&statusCode==1) {
				Log.e("timesheeet", "response " + response);
				JSONObject resOb = new JSONObject(response);

				int status = resOb.getInt("Status");
				if (status == 0) {
					parseJson(resOb);
					setView();
				} else {

					String alertdetails = resOb.getString("AlertDetails");
					// AlertDetails holding the literal text "null" is treated as absent, and the
					// top-level Message is shown as a toast instead.
					if (alertdetails == null || alertdetails.equals("null")) {
						String message = resOb.getString("Message");
						C4UMembersHelper.showToast(this, message);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(
									alertdetails);

						// The dialog's buttons only log; dismissing it leaves the screen as it
						// was.
						C4UMembersHelper.showpolicydialog(TimesheetDetailsActivity.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",new AlertAction() {
								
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

			}else if (response != null&&statusCode==2) {

				JSONObject resOb = new JSONObject(response);

				int status = resOb.getInt("Status");
				if (status == 0) {

					Message msg1 = Message.obtain();
					msg1.obj = resOb.getString("Message");
					msg1.setTarget(success_handler);
					msg1.sendToTarget();

				} else {

					String alertdetails = resOb.getString("AlertDetails");
					if (alertdetails == null || alertdetails.equals("null")) {
						String message = resOb.getString("Message");
						C4UMembersHelper.showToast(this, message);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(
									alertdetails);
						C4UMembersHelper.showpolicydialog(TimesheetDetailsActivity.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",new AlertAction() {
								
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
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills this screen's state from a successful detail reply. Two TimeSheetDetail objects are
	 * built from the same values: the baseline stays here and the working copy goes into the
	 * locator. The locator's lists are cleared before refilling so a repeat load does not
	 * duplicate entries. A JSONException skips the rest of the parsing, but the car click handler
	 * is still attached afterwards.
	 */
	public void parseJson(JSONObject resOb) {

		try {

			// MbrTimeSht is a JSON array carried as a string; only its first element is used.
			String timeShiftsDetail = resOb.getString("MbrTimeSht");
			JSONArray resultJson = new JSONArray(timeShiftsDetail);
			shiftDetailOb= new JSONObject(resultJson.getString(0));	

			// for shift details view
			String areaCode = shiftDetailOb.getString("SAHCltDelCode");
			
			client_id=shiftDetailOb.getString("SAHCltCode");
			String areaName = shiftDetailOb.getString("SAHDelName");
			String qualification = shiftDetailOb.getString("SAHQualCode");

			String expertiseCode = shiftDetailOb.getString("SAHExpertCode");
			String expertiseName = shiftDetailOb.getString("SAHExpertDesc");

			String startTime = shiftDetailOb.getString("SAHShiftStTime");
			
			String date = shiftDetailOb.getString("SAHShiftDate");

			
			
			// getBoolean throws if either flag is missing, which stops parsing before the baseline
			// is built.
			CLHIsCoPaymentYN = shiftDetailOb.getBoolean("CLHIsCoPaymentYN");
			
			CLHIsTravelAllowanceClaimYN = shiftDetailOb.getBoolean("CLHIsTravelAllowanceClaimYN");
			
			if(CLHIsCoPaymentYN)
			{
				copayment.setVisibility(View.VISIBLE);
			}
			else
			{
				copayment.setVisibility(View.GONE);
			}
			
			if(CLHIsTravelAllowanceClaimYN)
			{
				car.setVisibility(View.VISIBLE);
			}
			else
			{
				car.setVisibility(View.GONE);
			}

			String endTime = shiftDetailOb.getString("SAHShiftEnTime");

			String breakMins = shiftDetailOb.getString("BreakMins");
			String SAHShiftCheckedInTime = shiftDetailOb.getString("SAHShiftCheckedInTime");
			String SAHShiftCheckedOutTime = shiftDetailOb.getString("SAHShiftCheckedOutTime");
			boolean CLHIsAuthorizeTimesheetYN=shiftDetailOb.getBoolean("CLHIsAuthorizeTimesheetYN");
			Log.e("tag", "CLHIsAuthorizeTimesheetYN " + CLHIsAuthorizeTimesheetYN);

			double wrkHrs1 = shiftDetailOb.getDouble("WrkHr");
			// Worked hours always get two decimals, for example 7.5 becomes "7.50".
			DecimalFormat df = new DecimalFormat("0.00");
			df.setMaximumFractionDigits(2);
			String wrkHrs =df.format(wrkHrs1);
			Log.e("timesheet", "autosignflag "+shiftDetailOb.getString("IsAutoSignatureRequired"));

			isautosignrequired=shiftDetailOb.getBoolean("IsAutoSignatureRequired");
			
			// The documents icon stays visible either way; when the server does not allow shift
			// documents it is dimmed to 30% and disabled.
			if(shiftDetailOb.getBoolean("CLHIsShowShiftDocumentsToMember"))
			{
				documents.setEnabled(true);
				documents.setAlpha(1F);
			}
			else
			{
				documents.setAlpha(0.3F);
				documents.setEnabled(false);
				
			}


			duration = shiftDetailOb.getString("Period");

			displayTime = startTime + " - " + endTime;

			// saving timesheet details
			timesheetDetailOriginal = new TimeSheetDetail(startTime, endTime,
					areaCode, areaName, qualification, breakMins, wrkHrs,
					expertiseCode, expertiseName, shiftType, duration, "", "",
					SAHShiftCheckedInTime, SAHShiftCheckedOutTime, false,
					date, "",CLHIsAuthorizeTimesheetYN);

			Log.e("timesheet", "breaktime " + breakMins);
			Log.e("timesheet", "start time " + startTime);
			// A separate object with identical values, so edits made through the locator never
			// touch the baseline.
			timesheetJsonLocator.setTimesheetDetail(new TimeSheetDetail(
					startTime, endTime, areaCode, areaName, qualification,
					breakMins, wrkHrs, expertiseCode, expertiseName,
					shiftType, duration, "", "", SAHShiftCheckedInTime,
					SAHShiftCheckedOutTime, false, date,
					"",CLHIsAuthorizeTimesheetYN));

			timesheetJsonLocator.getAreaList().clear();
			String areaStr = resOb.getString("MbrArea");
			if (areaStr != null && !areaStr.equals("")) {
				JSONArray areaArray = new JSONArray(areaStr);
				for (int i = 0; i < areaArray.length(); i++) {
					JSONObject area = new JSONObject(areaArray.getString(i));
					String ClientHID = area.getString("ClientHID");
					String CLHName = area.getString("CLHName");
					timesheetJsonLocator.getAreaList().add(
							new Country(CLHName, ClientHID));
				}
			}

			timesheetJsonLocator.getExpertiseList().clear();
			String expertiseStr = resOb.getString("MbrExpt");
			if (expertiseStr != null && !expertiseStr.equals("")) {
				JSONArray expertiseArray = new JSONArray(expertiseStr);
				for (int i = 0; i < expertiseArray.length(); i++) {
					JSONObject exp = new JSONObject(
							expertiseArray.getString(i));
					String ExptHId = exp.getString("ExptHId");
					String ExptHDesc = exp.getString("ExptHDesc");
					timesheetJsonLocator.getExpertiseList().add(
							new Country(ExptHDesc, ExptHId));
				}
			}
			
			timesheetJsonLocator.getShiftTypeList().clear();
			String shiftType = resOb.getString("ShiftType");
			// The shift type list is skipped when the value is empty or the text "null". Each
			// entry gets an empty id, because only the name is used.
			if (shiftType != null && !shiftType.equalsIgnoreCase("null") && !shiftType.equals("")) {
				JSONArray shiftTypeArray = new JSONArray(shiftType);
				for (int i = 0; i < shiftTypeArray.length(); i++) {
					JSONObject exp = new JSONObject(
							shiftTypeArray.getString(i));
					String shiftName = exp.getString("ShiftName");
					String shiftId = "";
					timesheetJsonLocator.getShiftTypeList().add(
							new Country(shiftName, shiftId));
				}
			}

			timesheetJsonLocator.getAuthorisedPersonList().clear();
			String authoriseMemberStr = resOb.getString("MbrAuth");
			// When supervisors are present, a placeholder entry with id "-1" is added first, so
			// real entries start at index 1.
			if (authoriseMemberStr != null && !authoriseMemberStr.equals("")) {
				timesheetJsonLocator.getAuthorisedPersonList().add(
						new Country("Choose or Enter Supervisor Name", "-1"));
				JSONArray authoriseMemberArray = new JSONArray(authoriseMemberStr);
				for (int i = 0; i < authoriseMemberArray.length(); i++) {
					JSONObject auth = new JSONObject(
							authoriseMemberArray.getString(i));
					String CltProfDPrId = auth.getString("CltProfDPrId");
					String CltProfName = auth.getString("CltProfName");
					
					timesheetJsonLocator.getAuthorisedPersonList().add(
							new Country(CltProfName, CltProfDPrId));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	

		// The date is parsed as day/month/year; if parsing or the JSON lookup fails, d stays at
		// the current time, so the weekday shown in the travel screen comes from today.
		car.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TimesheetDetailsActivity.this,
						Distance.class);
				Date d = new Date();
				@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
				try
				{
					d = formatter.parse(shiftDetailOb.getString("SAHShiftDate"));
				} catch (ParseException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
				try {
					// The travel screen's heading is weekday name, then start and end time, for
					// example "Monday, 09:00 - 17:00".
					intent.putExtra("shift_time", returnMonthName(dayOfWeek)
							+ ", " + shiftDetailOb.getString("SAHShiftStTime")
							+ " - " + shiftDetailOb.getString("SAHShiftEnTime"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					intent.putExtra("TravelCode",shiftDetailOb.getString("TravelCode") );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					intent.putExtra("ShiftDate",shiftDetailOb.getString("ShiftDate") );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("SCDShiftCtrl", shiftCtrlCode);
				startActivity(intent);
			}
		});

	}

	/**
	 * Maps Calendar.DAY_OF_WEEK values to weekday names, 1 to "Sunday" through 7 to "Saturday",
	 * and returns null for any other number.
	 */
	public static String returnMonthName(int m) {
		String month = null;
		switch (m) {
		case 1:
			month = "Sunday";
			break;
		case 2:
			month = "Monday";
			break;
		case 3:
			month = "Tuesday";
			break;
		case 4:
			month = "Wednesday";
			break;
		case 5:
			month = "Thursday";
			break;
		case 6:
			month = "Friday";
			break;
		case 7:
			month = "Saturday";
			break;
		}
		return month;
	}

	/**
	 * Copies the working copy into the labels. Area and expertise rows show the stored name when
	 * there is one; when the name is empty they only make the value, label and arrow views
	 * visible.
	 */
	public void setView() {

		// shift time
		shiftTextView.setText(displayTime);

		if (timesheetJsonLocator.getTimesheetDetail() != null) {

			// area
			if (timesheetJsonLocator.getTimesheetDetail().getAreaName() == null
					|| timesheetJsonLocator.getTimesheetDetail().getAreaName()
					.equals("")) {
				areaTextView.setVisibility(View.VISIBLE);
				((FontableTextView)findViewById(R.id.area_label)).setVisibility(View.VISIBLE);
				((FontableTextView)findViewById(R.id.right_Arrow2)).setVisibility(View.VISIBLE);

			} else {
				areaTextView.setText(timesheetJsonLocator.getTimesheetDetail()
						.getAreaName());
			}

			// The check-in block appears when either time is present. When only the check-in time
			// exists, the check-out row is hidden; when neither exists, the whole block is hidden.
			if ((timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedInTime() != null&&
					!timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedInTime().equals(""))
					||(timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedOutTime() != null&&
							!timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedOutTime().equals(""))) {
				((FontableTextView)findViewById(R.id.checkintime)).setText(timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedInTime());
				if (timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedOutTime() != null&&
						!timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedOutTime().equals("") ) {
					((FontableTextView)findViewById(R.id.checkouttime)).setText(timesheetJsonLocator.getTimesheetDetail().getSAHShiftCheckedOutTime());
				}else {
					((LinearLayout)findViewById(R.id.checkout_lay)).setVisibility(View.GONE);
				}
			}else {
				((LinearLayout)findViewById(R.id.check_lay)).setVisibility(View.GONE);
			}


			// qualification
			qualTextView.setText(timesheetJsonLocator.getTimesheetDetail()
					.getQualification());

			// break time
			breakTimeTextView.setText(timesheetJsonLocator
					.getTimesheetDetail().getBreakTime() + " Mins");

			// worked hours
			wkdHrsTextView.setText(timesheetJsonLocator.getTimesheetDetail()
					.getWkdHrs() + " Hrs");


			// expertise
			if (timesheetJsonLocator.getTimesheetDetail().getExpertiseName() == null
					|| timesheetJsonLocator.getTimesheetDetail()
					.getExpertiseName().equals("")) {
				((FontableTextView)findViewById(R.id.expertise_label)).setVisibility(View.VISIBLE);
				expertiseTextView.setVisibility(View.VISIBLE);
				((FontableTextView)findViewById(R.id.right_Arrow12)).setVisibility(View.VISIBLE);
			} else {
				expertiseTextView.setText(timesheetJsonLocator.getTimesheetDetail().getExpertiseName());
			}

			// shift type
			shiftTypeTextView.setText(shiftType);
		}
	}

	/**
	 * Returns text followed by a newline, or an empty string for null or empty input, so empty
	 * parts add no blank lines when joined.
	 */
	public String checkForNewLine(String text) {
		if (text == null || text.equals("")) {
			return "";
		} else {
			return text + "\n";
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 covers every row editor. The selection_Type extra says which field
		// changed, and the new value is read from the locator's working copy.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {

				// for displaying the switched shift type
				if (data.getStringExtra("selection_Type") != null
						&& data.getStringExtra("selection_Type").equals(
								"SHIFT_TYPE_EDITED")) {
					shiftTypeTextView.setText(timesheetJsonLocator
							.getTimesheetDetail().getShiftType());
					// Both branches apply the same background and enable the notes; the call is
					// still needed because it updates the change flag on the working copy.
					if (checkForChangeInTimeSheet()) {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					} else {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					}
				}
				// for displaying the changed shift time
				else if (data.getStringExtra("selection_Type") != null
						&& data.getStringExtra("selection_Type").equals(
								"SHIFT_TIME_EDITED")) {
					// A new time changes the shift span, so worked hours are recalculated. Each
					// workedHours call also rewrites the duration field.
					displayTime = timesheetJsonLocator.getTimesheetDetail()
							.getStartTime()
							+ " - "
							+ timesheetJsonLocator.getTimesheetDetail()
							.getEndTime();
					shiftTextView.setText(displayTime);

					// setting wkd hrs
					wkdHrsTextView.setText(workedHours() + " Hrs");

					// putting wkd hrs in timesheet
					timesheetJsonLocator.getTimesheetDetail()
					.setWkdHrs(workedHours());

					if (checkForChangeInTimeSheet()) {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					} else {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					}

				}
				// for displaying the changed shift area
				else if (data.getStringExtra("selection_Type") != null
						&& data.getStringExtra("selection_Type").equals(
								"SHIFT_AREA_EDITED")) {
					areaTextView.setText(timesheetJsonLocator
							.getTimesheetDetail().getAreaName());

					if (checkForChangeInTimeSheet()) {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					} else {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					}

				}

				// for displaying the changed shift expertise
				else if (data.getStringExtra("selection_Type") != null
						&& data.getStringExtra("selection_Type").equals(
								"SHIFT_EXPERTISE_EDITED")) {
					expertiseTextView.setText(timesheetJsonLocator
							.getTimesheetDetail().getExpertiseName());

					if (checkForChangeInTimeSheet()) {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					} else {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					}
				}

				// for displaying the changed shift break
				else if (data.getStringExtra("selection_Type") != null
						&& data.getStringExtra("selection_Type").equals(
								"SHIFT_BREAK_EDITED")) {
					// A new break changes worked hours but not the span. The working copy is
					// updated before the label so both show the same value.
					breakTimeTextView.setText(timesheetJsonLocator
							.getTimesheetDetail().getBreakTime()
							+ " Mins");

					// setting wkd hrs
					timesheetJsonLocator.getTimesheetDetail().setWkdHrs(
							workedHours());
					wkdHrsTextView.setText(workedHours() + " Hrs");

					if (checkForChangeInTimeSheet()) {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					} else {
						notes.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.edit_text_background));
						notes.setEnabled(true);
					}
				}

			}
		} else if (requestCode == 2 && resultCode == RESULT_OK) {

			setResult(RESULT_OK);
			finish();
		}

	}



	/**
	 * Computes net worked time as "H:MM" from the working copy's "HH:MM" start and end times and
	 * its break in minutes. For 09:30 to 17:15 with a 30 minute break, startHr is less than endHr,
	 * so totalHr is 8; since 15 is not above 30, totalMins becomes 30+15=45 and totalHr 7.
	 * duration is set to "7:45", and after the break the result is "7:15". Times without a colon
	 * or with non-numeric parts throw here.
	 */
	public String workedHours() {
		String startTime = timesheetJsonLocator.getTimesheetDetail()
				.getStartTime();
		String endTime = timesheetJsonLocator.getTimesheetDetail().getEndTime();

		String startDates[] = startTime.split(":");
		int startHr = Integer.parseInt(startDates[0]);

		int startMins = Integer.parseInt(startDates[1]);

		String endDates[] = endTime.split(":");
		int endHr = Integer.parseInt(endDates[0]);
		int endMins = Integer.parseInt(endDates[1]);

		int totalHr, totalMins;

		// An end hour lower than the start hour is read as crossing midnight. For 22:00 to 06:00,
		// totalHr is 6+(23-22)=7 and totalMins is 0+60=60, which the carry below turns into 8
		// hours.
		if (startHr > endHr) {
			if (startHr < 23) {
				totalHr = endHr + (23 - startHr);
			} else {
				totalHr = endHr;
			}

			totalMins = endMins + (60 - startMins);

		} else if (startHr == endHr) {
			if (endMins < startMins) {

				if (startHr < 23) {
					totalHr = endHr + (23 - startHr);
				} else {
					totalHr = endHr;
				}

				totalMins = endMins + (60 - startMins);
			} else if (endMins == startMins) {
				// Identical start and end times are treated as a full 24 hour shift.
				totalHr = 24;
				totalMins = 0;
			} else {
				totalHr = endHr - startHr;
				if (endMins > startMins) {
					totalMins = endMins - startMins;
				} else {
					totalMins = ((60 - startMins) + endMins);
					totalHr = totalHr - 1;
				}
			}
		} else {
			totalHr = endHr - startHr;
			if (endMins > startMins) {
				totalMins = endMins - startMins;
			} else {
				totalMins = ((60 - startMins) + endMins);
				totalHr = totalHr - 1;
			}
		}

		// for converting minutes
		if (totalMins >= 60) {
			totalHr += totalMins / 60;
			totalMins = totalMins % 60;
		}

		System.out.println("Toatl Hrs : " + totalHr + " Hrs " + totalMins
				+ " Mins");

		duration = totalHr + ":" + totalMins;

		int breakTime = Integer.parseInt(timesheetJsonLocator
				.getTimesheetDetail().getBreakTime());

		// When the break exceeds the leftover minutes, whole hours are borrowed. For 7 hours 15
		// minutes with a 90 minute break, totalHr drops by 90/60+1=2 to 5 and totalMins becomes
		// 15+(60-30)=45, giving 5:45.
		if (totalMins >= breakTime) {
			totalMins = totalMins - breakTime;
		} else {
			totalHr -= (breakTime / 60 + 1);
			totalMins += 60 - breakTime % 60;
		}

		// for converting minutes
		if (totalMins >= 60) {
			totalHr += totalMins / 60;
			totalMins = totalMins % 60;
		}

		System.out.println("Wkd Hrs : " + totalHr + " Hrs " + totalMins
				+ " Mins");

		// A break longer than the shift would leave a negative total, so the result is clamped to
		// 0:00.
		if (totalHr < 0) {
			totalHr = 0;
			totalMins = 0;
		}

		// Minutes below 10 are zero-padded, so 7 hours 5 minutes returns "7:05".
		if (totalMins < 10) {
			temp = String.format("%02d", totalMins);
		} else {
			temp = String.valueOf(totalMins);
		}

		return totalHr + ":" + temp;
	}


	/**
	 * Builds the co-payment dialog from its layout; Save checks the inputs and Cancel just closes
	 * the dialog.
	 */
	private void showalert() {

		final android.app.AlertDialog.Builder alertdialog = new android.app.AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme));

		LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(
				R.layout.copayment_layout, null);

		alertdialog.setCancelable(true);

		alertdialog.setView(poup);

		final android.app.AlertDialog alert = alertdialog.create();

		alert.setTitle("Co Payment Details");

		FancyButton save = (FancyButton) poup.findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				amount_field = (EditText) poup.findViewById(R.id.amount);
				amount_notes_field = (EditText) poup.findViewById(R.id.notes);

				amount = amount_field.getText().toString();
				amount_notes = amount_notes_field.getText().toString();

				// Both amount and note must contain something other than spaces; otherwise the
				// same toast is shown and the dialog stays open. The text itself is not checked as
				// a number.
				if (amount.trim().length() > 0) {
				if (amount_notes.trim().length() > 0) {
						    alert.dismiss();
						    sendAmount(ApplicationConstants.SAVE_AMOUNT);
						} else {
						    Toast.makeText(TimesheetDetailsActivity.this, "Fields are Mandatory.",
							Toast.LENGTH_SHORT).show();
				
						}
				    }
				       else {
					    Toast.makeText(TimesheetDetailsActivity.this, "Fields are Mandatory.",
							Toast.LENGTH_SHORT).show();
			
					}

			

			}
		});

		FancyButton cancel = (FancyButton) poup.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		alert.show();
	}

	/**
	 * Posts the co-payment amount and note entered in showalert for this shift. The reply reaches
	 * onTaskComplete with statusCode 2.
	 */
	public void sendAmount(String url) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ShiftCtrlNum", shiftCtrlCode);
		map.put("CoPaymentAmount", amount);
		map.put("CoPaymentNote", amount_notes);
		AsyncCommon<String> task = new AsyncCommon<String>(this, this, map, 2);
		task.execute(url);
	}

	/**
	 * Shows the server's success message for a saved co-payment as a toast; the message text
	 * travels in msg.obj.
	 */
	private final Handler success_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			C4UMembersHelper.showToast(TimesheetDetailsActivity.this,
					(String) msg.obj);
			
		}
	};
	
	
	/**
	 * Fetches the client's documents for this shift off the main thread, with a progress dialog
	 * shown for the duration. On success the rows are appended to arrayList and handler_doc_show
	 * is asked to show them. A Status of -1 with no alert details sends the message text to
	 * handler_doc. The result string is always empty and unused.
	 */
	private class getDocuments extends AsyncTask<Void, Void, String> {

		String response = null;

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = C4UMembersHelper.progressDialog(TimesheetDetailsActivity.this,getResources().getString(R.string.loading_dialog));
				progressDialog.show();

			} catch (Exception e) {
				Log.d("", "" + e);
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {

				Map<String, String> map = new HashMap<String, String>();
				// client_id comes from parseJson, so a tap before the shift detail has loaded
				// sends whatever client_id held then.
				map.put("ClientId",client_id);
				map.put("ShiftCtrlNum",shiftCtrlCode);
				SharedPreferences pref = getSharedPreferences(
						"C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
				map.put("MemberId",
						pref.getString("memberId", ""));

				try {

					response = WebServiceHelper.executeWebService(
							ApplicationConstants.GET_DOCUMENTS_URL, map,
							TimesheetDetailsActivity.this);

					

					if (response != null) {
						try {
							JSONObject resOb = new JSONObject(response);

							int status = resOb.getInt("Status");
							if (status == 0) {

								Log.e("dash", "response with status " + status);

								parseDocumentDetails(resOb.getString("ViewDocumentDetails"));

							} else if (status == -1) {
								String alertdetails = resOb.getString("AlertDetails");
								if(alertdetails.equals("null"))
								{
									Message msg = new Message();
									Bundle b = new Bundle();
									b.putString("KEY",  resOb.getString("Message"));
									msg.setData(b);
									handler_doc.sendMessage(msg);	
								}
								else
								{
									try {
										JSONObject jsonObject = new JSONObject(
												alertdetails);
										C4UMembersHelper.showpolicydialog(
												TimesheetDetailsActivity.this,
												jsonObject.getString("Message"),
												jsonObject.getString("Title"),
												jsonObject.getString("AlertType"),
												false, false, "OK",
												new AlertAction() {

													@Override
													public void onOKClicked() {
														Log.e("notify",
																"ok clicked");

													}

													@Override
													public void onCancelClicked() {
														Log.e("notify",
																"cancel clicked");

													}
												});

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} catch (Exception e) {

					e.printStackTrace();
					Log.d("", "" + e.getMessage());
				}

			} catch (Exception e) {

				e.printStackTrace();
				Log.d("", "" + e);
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {

			// Runs after every fetch, even when showdocumentalert has already closed the dialog.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	/**
	 * Shows the server message carried in the Bundle under "KEY" as a toast; the background task
	 * reaches the screen through this handler.
	 */
	public Handler handler_doc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			Toast.makeText(TimesheetDetailsActivity.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * Opens the document dialog once parseDocumentDetails has filled arrayList; it is signalled
	 * from the background task.
	 */
	private final  Handler handler_doc_show = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Log.e("myshift", "in handler");
			showdocumentalert();

		}
	};
	

	/**
	 * Lists arrayList in a dialog with the 1-based number and document name on each row. Tapping a
	 * row opens that document's URL and closes the dialog. Closing the dialog by cancel or dismiss
	 * clears arrayList, so the next fetch starts empty.
	 */
	private void showdocumentalert() {

		C4UMembersHelper.cancelProgressDialog(progressDialog);


		final android.app.AlertDialog.Builder alertdialog = new android.app.AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme));
		LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_documents, null);

		lv = (ListView) poup.findViewById(android.R.id.list);

		alertdialog.setCancelable(true);


		Log.e("myshift", "in doc alert");

		adapter1=new SimpleAdapter(TimesheetDetailsActivity.this, arrayList, R.layout.documents_alert, new String[]{"Docid","DocumentName"}, new int[]{R.id.count,R.id.file_name});


		lv.setAdapter(adapter1);

		alertdialog.setView(poup);

		final android.app.AlertDialog alert = alertdialog.create();

		alert.setTitle("Client Documents");

		alert.show();

		
		Toast.makeText(TimesheetDetailsActivity.this, "Tap to see documents", Toast.LENGTH_SHORT).show();


		lv.setOnItemClickListener(new OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Log.e("dash", "item click "+position);
				try
				{
					// The view intent is pinned to Chrome only when it is installed; otherwise a
					// toast asks for Chrome and the unpinned intent is still started. A bad URL or
					// no handler only logs and leaves the dialog open.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(position).get("DocHTTPLocation")));

					boolean installed = appInstalledOrNot("com.android.chrome");
					if (installed) {
						browserIntent.setPackage("com.android.chrome");
					} else {
						Toast.makeText(TimesheetDetailsActivity.this,"Please Install Chrome browser", Toast.LENGTH_SHORT).show();
					}

					startActivity(browserIntent);
					alert.dismiss();

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}


			}
		});

		alert.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				Log.e("dash", "oncancel");
				arrayList.clear();
			}
		});

		alert.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.e("dash", "ondismiss");
				arrayList.clear();
			}
		});
	}

	/**
	 * Treats a package as installed when PackageManager can return its info; NameNotFoundException
	 * means it is absent.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try
		{
			packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Converts each document in the array into one row map; Docid is the position plus one, so the
	 * third document is numbered "3". A missing key throws to the caller, and only then is the
	 * dialog not shown. An empty array still opens an empty dialog.
	 */
	private void parseDocumentDetails(String viewDocumentDetails)throws JSONException 
	{
		JSONArray jArray=new JSONArray(viewDocumentDetails);
		Log.e("dash", "length "+jArray.length());
		for(int i=0;i<jArray.length();i++)
		{
			String jsonStr=jArray.getString(i);

			JSONObject shiftJson = new JSONObject(jsonStr);

			HashMap<String, String> hashMap = new HashMap<String, String>();

			hashMap.put("DocumentName", shiftJson.getString("DocumentName"));
			hashMap.put("Docid", String.valueOf(i+1));
			hashMap.put("DocHTTPLocation", shiftJson.getString("DocHTTPLocation"));

			arrayList.add(hashMap);
		}

		handler_doc_show.sendEmptyMessage(0);
	}




}

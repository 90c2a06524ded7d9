/*
 * Loads the member's shifts that still need timesheet submission from a web service and shows them
 * in a list, where tapping one opens its details. When group submission is allowed, the user can
 * pick a location and check several of its shifts to submit together. launchTask sends the request
 * through AsyncCommon, and onTaskComplete passes the returned JSON to parseJson, which rebuilds
 * list, filterlist, checkstate and locations before installing a new CustomAdapter. filterlist and
 * checkstate stay index-aligned: rows read checkstate by position, checkbox clicks write it and
 * then message handler, which decides whether the multi-submit button shows.
 */
package com.ixnevel.c4umembers.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevel.c4umembers.activities.EditGroupTimesheet;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.activities.TimesheetDetailsActivity;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.GroupTimesheetListener;
import com.ixnevel.c4umembers.model.TimeSheet;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.lanriria.noc.members.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the shifts that are waiting for timesheet submission.
 */
public class TimeSheetFragment extends Fragment implements AsyncTaskCompleteListener<String>, WebServiceJsonInterface, AdapterView.OnItemClickListener, GroupTimesheetListener.GroupListener {


	/**
	 * Root view of the timesheet fragment.
	 */
	private View v;

	/**
	 * List view for the timesheet shifts
	 */
	private ListView listview;

	/**
	 * All shifts and the shifts currently shown.
	 */
	private List<TimeSheet> list, filterlist;

	/**
	 * Adapter linked with the list view of shifts.
	 */
	private CustomAdapter adapter;
	/**
	 * True only while a real location is picked in the picker; getView reads this field to show
	 * row checkboxes, and handler shows savemulti only while it is set.
	 */
	private boolean showcheck = false;
	/**
	 * Static list refilled by the multi-submit click just before EditGroupTimesheet starts; each
	 * map holds clientname, clientcode, SAHShiftCode, type, date, day and showdate, and
	 * onCreateView replaces it with a new list.
	 */
	public static List<HashMap<String, String>> checkedlist;
	/**
	 * One map per distinct client name, with CLTCODE, CLTNAME and CLTNUM, a shift count kept as a
	 * string; entry 0 is the "None" placeholder that parseJson adds.
	 */
	private List<HashMap<String, String>> locations;
	/**
	 * One flag per filterlist entry in the same order, rebuilt every time filterlist is rebuilt.
	 */
	private List<Boolean> checkstate;
	private FontableTextView checktag;
	/**
	 * Index of the last choice in the picker list, not in locations; reset to 0 on each fresh load
	 * so the tick returns to "None".
	 */
	private int locationPosition = 0;
	/**
	 * CLTCODE of the picked location, compared with each shift's client code in filterTheList.
	 */
	private String selectedClient = "";
	private AsyncCommon<String> asyncCommon;
	private FontableTextView savemulti;

	/**
	 * Method called when the fragment view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container there is nowhere to attach the layout, so no view is built.
		if (container == null) {
			return null;
		}
		// Any exception during setup is only logged, and v is returned as far as it was built.
		try {
			v = (RelativeLayout) inflater.inflate(R.layout.timesheet_fragment, container, false);
			Bundle parameters = this.getArguments();
			FontableTextView title1 = (FontableTextView) getActivity().findViewById(R.id.title1);
			GroupTimesheetListener.setGroupListener(this);
			FontableTextView inst=(FontableTextView)v.findViewById(R.id.info);
			inst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					C4UMembersHelper.showAlert(getActivity(), true, false,
							" - Tap shift to view / edit shift details, enter your travel journies, system generated timesheet snap.enter & snap expense claims / receipts & upload manual or \n\n - Tap  to activate the shift selection option to submit multiple  shifts together. Please note, this option will only allow to snap manual timesheet snap in the system.",
							false, "Important Timesheet Instructions");

				}
			});

			// These must exist before the response arrives, because parseJson and getLocationName
			// fill them.
			checkstate = new ArrayList<>();
			locations = new ArrayList<HashMap<String, String>>();
			checktag = (FontableTextView) v.findViewById(R.id.checktag);
			Log.e("tag", "grp flag " + SplashActivity.ACRDIsAllowSubmitGroupDocketYN);
			// This first visibility is replaced when parseJson hides the trigger and
			// getLocationName shows it again only for a repeated location.
			if (SplashActivity.ACRDIsAllowSubmitGroupDocketYN) {
				checktag.setVisibility(View.VISIBLE);
			} else {
				checktag.setVisibility(View.GONE);
			}
			savemulti = (FontableTextView) v.findViewById(R.id.submitmulti);
			savemulti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks checkstate with index x into filterlist, which is valid because
					// filterTheList and parseJson build both lists together; each checked shift's
					// date is rewritten from MM/dd/yyyy into dd/MM/yyyy as showdate.
					checkedlist.clear();
					int x = 0;
					for (boolean b : checkstate) {
						if (b) {
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("clientname", filterlist.get(x).getClientName());
							hashMap.put("clientcode", filterlist.get(x).getClientCode());
							hashMap.put("SAHShiftCode", filterlist.get(x).getControlCode());
							hashMap.put("type", filterlist.get(x).getShiftType());
							hashMap.put("date", filterlist.get(x).getDate());
							hashMap.put("day", filterlist.get(x).getShiftDay().toUpperCase());
							LocalDate now = new LocalDate();
							DateTimeFormatter fmt1 = DateTimeFormat.forPattern("MM/dd/yyyy");
							hashMap.put("showdate", LocalDate.parse(filterlist.get(x).getDate(), fmt1).toString("dd/MM/yyyy"));
							checkedlist.add(hashMap);
						}
						x++;
					}
					startActivity(new Intent(getActivity(), EditGroupTimesheet.class));
				}
			});
			checktag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picker entries come from getListFromLocations; choosing index 0 ("None")
					// shows all shifts without checkboxes, any other choice keeps only that
					// client's shifts and turns checkboxes on.
					AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
					builder1.setCancelable(true);
					final List<Country> list = getListFromLocations();
					builder1.setItems(getArray(list), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes the picker list, so the same index is stored for the
							// tick and used to read the client code.
							locationPosition = which;
							selectedClient = list.get(which).getCountryId();
							if (which == 0) {
								filterTheList(false);
							} else {
								filterTheList(true);
							}
						}
					});
					AlertDialog alert11 = builder1.create();
					alert11.setTitle("Select Location");
					alert11.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
					alert11.show();
				}
			});
			// The title text is replaced only when the "Current Tab" argument is present and
			// non-empty.
			if (parameters.getString("Current Tab") != null && !parameters.getString("Current Tab").equals("")) {
				title1.setText(parameters.getString("Current Tab"));
			}
			((MainFragmentActivity) getActivity()).doneButton.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).actionButton.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).per_avail.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).refreshButton.setVisibility(View.VISIBLE);
			((MainFragmentActivity) getActivity()).refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloads with request code 1, the only code onTaskComplete handles.
					launchTask(ApplicationConstants.GET_TIMESHEET_URL_WITH_TIMEZONE, 1);
				}
			});

			// The lists are created before launchTask, since the response is handled later and
			// writes into them.
			list = new ArrayList<>();
			filterlist = new ArrayList<>();
			checkedlist = new ArrayList<>();
			listview = (ListView) v.findViewById(R.id.listview);
			listview.setOnItemClickListener(this);
			launchTask(ApplicationConstants.GET_TIMESHEET_URL_WITH_TIMEZONE, 1);
		} catch (Exception e) {
			Log.d("", "" + e);
		}
		return v;
	}

	/**
	 * Locations with more than one shift; the selected one is marked with a tick.
	 */
	private List<Country> getListFromLocations() {
		// Keeps only locations whose count is above 1, and temp counts only those kept ones so it
		// matches the picker index held in locationPosition. Example: None (2), A (1), B (3) gives
		// the picker [None, B]; with locationPosition 1, B gets the tick appended after a few
		// spaces.
		List<Country> list = new ArrayList<>();
		int temp = 0;
		for (HashMap<String, String> map : locations) {
			if (Integer.parseInt(map.get("CLTNUM")) > 1) {
				if (temp == locationPosition) {
					list.add(new Country((map.get("CLTNAME") + "     " + Html.fromHtml("<font color='green'>&#x2713;</font>")), map.get("CLTCODE")));
				} else {
					list.add(new Country(map.get("CLTNAME"), map.get("CLTCODE")));
				}
				temp++;
			}
		}
		return list;
	}

	/**
	 * With b false every shift is shown; with b true only shifts whose client code equals
	 * selectedClient. checkstate is rebuilt all false alongside, so savemulti is hidden, and the
	 * count line picks singular or plural wording.
	 */
	private void filterTheList(boolean b) {
		filterlist.clear();
		checkstate.clear();
		for (TimeSheet timeSheet : list) {
			if (b) {
				if (timeSheet.getClientCode().equals(selectedClient)) {
					checkstate.add(false);
					filterlist.add(timeSheet);
				}
			} else {
				checkstate.add(false);
				filterlist.add(timeSheet);
			}
		}
		showcheck = b;
		savemulti.setVisibility(View.GONE);
		if (filterlist.size() == 1) {
			((FontableTextView) v.findViewById(R.id.timesheet_count)).setText(filterlist.size() + " Shift is waiting for submission");
		} else {
			((FontableTextView) v.findViewById(R.id.timesheet_count)).setText(filterlist.size() + " Shifts are waiting for submission");
		}
		// The adapter wraps filterlist itself, so notifying it redraws the rebuilt contents.
		adapter.notifyDataSetChanged();
	}

	private String[] getArray(List<Country> locations) {
		// Names are copied in list order so the dialog's which index maps back to the same
		// Country.
		String[] array = new String[locations.size()];
		int temp = 0;
		for (Country country : locations) {
			array[temp] = country.getCountryName();
			temp++;
		}
		return array;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one onItemClick starts the details screen with; only an OK result
		// triggers a reload, with checkboxes switched off.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			showcheck = false;
			launchTask(ApplicationConstants.GET_TIMESHEET_URL_WITH_TIMEZONE, 1);
		}
	}


	/**
	 * Method called when the fragment is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Method called after Asynctask completes its execution.
	 * @param result is the output of the execution
	 * @param statusCode represents the request code of the request
	 */
	@Override
	public void onTaskComplete(String result, int statusCode) {
		JSONObject resOb;
		try {
			// Status 0 means success, and MbrTimeSht then carries the shift array as a JSON
			// string; an empty string clears list and shows the no-records text instead of the
			// list layout.
			if (result != null && statusCode == 1) {
				resOb = new JSONObject(result);
				int status = resOb.getInt("Status");
				if (status == 0) {
					String releaseShifts = resOb.getString("MbrTimeSht");
					if (releaseShifts != null && !releaseShifts.equals("")) {
						((RelativeLayout) v.findViewById(R.id.main_rl)).setVisibility(View.VISIBLE);
						((FontableTextView) v.findViewById(R.id.no_records)).setVisibility(View.GONE);
						Log.e("tag", "response " + releaseShifts);
						locationPosition = 0;
						parseJson(releaseShifts);
					} else {
						list.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						((RelativeLayout) v.findViewById(R.id.main_rl)).setVisibility(View.GONE);
						((FontableTextView) v.findViewById(R.id.no_records)).setVisibility(View.VISIBLE);
						((FontableTextView) v.findViewById(R.id.no_records)).setText("No Shift found for Submission.");
					}
				} else {
					// optString returns the null fallback when AlertDetails is absent, so the
					// plain Message is toasted; otherwise AlertDetails is itself a JSON object
					// with Message, Title and AlertType for the policy dialog.
					String alertdetails = resOb.optString("AlertDetails", null);
					if (alertdetails == null) {
						String message = resOb.getString("Message");
						C4UMembersHelper.showToast(getActivity(), message);
					} else {
						try {
							JSONObject jsonObject = new JSONObject(alertdetails);
							C4UMembersHelper.showpolicydialog(getActivity(), jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"),
									false, false, "OK", new C4UMembersHelper.AlertAction() {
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
			// JSON errors are only printed, leaving the current list on screen.
			e.printStackTrace();
		}
	}


	/**
	 * Method to parse the json received After the execution of asyncTask.
	 * @param timesheets JSON array of the shifts received.
	 */
	private void parseJson(String timesheets) {
		// Each load resets filter and selection state and hides both the multi-submit button and
		// the picker trigger before the new data decides their visibility.
		showcheck = false;
		System.out.println(timesheets);
		savemulti.setVisibility(View.GONE);
		checktag.setVisibility(View.GONE);
		selectedClient = "";
		filterlist.clear();
		checkstate.clear();
		locations.clear();
		// The "None" placeholder gets count "2" so it always passes the above-1 test in
		// getListFromLocations and stays at picker index 0.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("CLTCODE", "");
		hashMap.put("CLTNAME", "None");
		hashMap.put("CLTNUM", "2");
		locations.add(hashMap);
		try {
			list.clear();
			JSONArray jArray = new JSONArray(timesheets);
			((FontableTextView) v.findViewById(R.id.timesheet_count)).setText(jArray.length() + " Shifts are waiting for submission");
			for (int i = 0; i < jArray.length(); i++) {
				String jsonStr = jArray.getString(i);
				JSONObject shiftJson = new JSONObject(jsonStr);
				// The control code is read from SAHCltCode and the client code from SAHCltCode1;
				// onItemClick later sends them as ShifCrtlNos and SAHCltCode1.
				String ctrlCode = shiftJson.getString("SAHCltCode");
				String date = shiftJson.getString("SAHShiftDate");
				String type = shiftJson.getString("SAHShiftCode");
				String cltCode = shiftJson.getString("SAHCltCode1");
				String cltName = shiftJson.getString("SAHCltName");
				DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE");
				DateTimeFormatter fmt1 = DateTimeFormat.forPattern("MM/dd/yyyy");
				DateTime now = new DateTime();
				// The MM/dd/yyyy shift date is formatted with EEE, the short day name in the
				// default locale.
				String shiftDay = DateTime.parse(date, fmt1).toString(fmt);
				boolean ischeckedout = Boolean.parseBoolean(shiftJson.getString("SAHIsCheckedOut"));
				// checkstate, list and filterlist each gain one entry per shift in the same order,
				// with separate TimeSheet objects in list and filterlist.
				checkstate.add(false);
				getLocationName(cltName, cltCode);
				list.add(new TimeSheet(ctrlCode, date, type, cltName, cltCode, ischeckedout, shiftDay));
				filterlist.add(new TimeSheet(ctrlCode, date, type, cltName, cltCode, ischeckedout, shiftDay));

			}
			Log.e("tag", "list " + locations.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new adapter is made for every load, so it always wraps the current filterlist.
		adapter = new CustomAdapter(getActivity(), filterlist, showcheck);
		listview.setAdapter(adapter);
		listview.setItemsCanFocus(false);
	}

	/**
	 * Counts the shifts per location and shows the location picker once a location has more than one.
	 */
	private void getLocationName(String cltName, String cltCode) {
		// Matches on client name, so the code stored is the one from that name's first shift. Each
		// repeat raises CLTNUM; once a name reaches 2 and group submission is allowed, the picker
		// trigger is shown. Example: three shifts at one client give CLTNUM "3", with the trigger
		// shown at the second.
		boolean isRepeat = false;
		for (HashMap<String, String> map : locations) {
			if (cltName.equals(map.get("CLTNAME"))) {
				int occr = Integer.parseInt(map.get("CLTNUM"));
				occr++;
				map.put("CLTNUM", String.valueOf(occr));
				if (occr > 1 && SplashActivity.ACRDIsAllowSubmitGroupDocketYN) {
					checktag.setVisibility(View.VISIBLE);
				}
				isRepeat = true;
				break;
			}
		}
		if (!isRepeat) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("CLTCODE", cltCode);
			hashMap.put("CLTNAME", cltName);
			hashMap.put("CLTNUM", "1");
			locations.add(hashMap);
		}
	}

	public void launchTask(String url, int statusCode) {
		Map<String, String> map = new HashMap<String, String>();
		// The member id comes from shared preferences, defaulting to an empty string, and is sent
		// with the device time zone.
		map.put("MemberID", getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
		map.put("timeZone", C4UMembersHelper.timeZone());
		// statusCode is handed to AsyncCommon together with this listener and comes back to
		// onTaskComplete; the field keeps only the latest task so onStop can cancel it.
		asyncCommon = new AsyncCommon<String>(getActivity(), TimeSheetFragment.this, map, statusCode);
		asyncCommon.execute(url);
	}

	/**
	 * Custom Adapter to display the list of shifts in the list view
	 */
	class CustomAdapter extends ArrayAdapter<TimeSheet> {
		private Context context;
		private List<TimeSheet> releasedList;

		public CustomAdapter(Context context, List<TimeSheet> releasedList, boolean showcheck) {
			super(context, R.layout.timesheet_rows, releasedList);
			this.releasedList = releasedList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Counts the wrapped list directly, which is filterlist.
			return releasedList.size();
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field, icon and checkbox state is set on each bind to
			// avoid showing a previous shift's values.
			View row = convertView;
			TextView dateTextView, clienTextView, typeTextView;
			final CheckBox check;
			ImageView checkouticon;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.timesheet_rows, parent, false);
			}
			dateTextView = (TextView) row.findViewById(R.id.date);
			clienTextView = (TextView) row.findViewById(R.id.client);
			typeTextView = (TextView) row.findViewById(R.id.type);
			check = (CheckBox) row.findViewById(R.id.check);
			checkouticon = (ImageView) row.findViewById(R.id.checkouticon);
			// The icon is shown only for shifts not yet checked out.
			if (releasedList.get(position).isIscheckedout()) {
				checkouticon.setVisibility(View.INVISIBLE);
			} else {
				checkouticon.setVisibility(View.VISIBLE);
			}
			if (showcheck) {
				check.setVisibility(View.VISIBLE);
			} else {
				check.setVisibility(View.GONE);
			}
			// Indexed by row position, valid because releasedList is the same list checkstate is
			// aligned with.
			if (checkstate.get(position)) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
			// A new listener per bind keeps the captured position equal to the row's current
			// position.
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkstate.set(position, check.isChecked());
					if (check.isChecked()) {
					}
					// The message lets handler recount the checked rows and update the button
					// after the click.
					handler.sendEmptyMessage(0);
				}
			});
			clienTextView.setText(releasedList.get(position).getClientName());
			typeTextView.setText(releasedList.get(position).getShiftType());
			DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE MMM dd");
			DateTimeFormatter fmt1 = DateTimeFormat.forPattern("MM/dd/yyyy");
			DateTimeZone defaultZone = DateTimeZone.getDefault();
			DateTimeZone.setDefault(defaultZone);
			DateTime dt = new DateTime();
			dt.toDateTime(defaultZone);
			// The stored MM/dd/yyyy date is shown as EEE MMM dd.
			dateTextView.setText(DateTime.parse(releasedList.get(position).getDate(), fmt1).toString(fmt));
			return row;
		}

	}

	/**
	 * Shows the multi-submit button when more than one shift is checked.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Counts checked rows, and savemulti shows only when two or more are checked. Example:
			// checking a second box gives temp 2, which shows the button with no redraw;
			// unchecking one gives temp 1, which hides it and redraws the rows.
			if (showcheck) {
				boolean ishow = false;
				int temp = 0;
				for (int i = 0; i < checkstate.size(); i++) {
					if (checkstate.get(i)) {
						temp++;
						ishow = true;
					}
				}
				if (ishow) {
					if (temp > 1) {
						savemulti.setVisibility(View.VISIBLE);
					} else {
						savemulti.setVisibility(View.GONE);
					}
				} else {
					savemulti.setVisibility(View.GONE);
				}
				System.out.println("temp " + temp);
				// With nothing checked the stored client code is cleared, though the current
				// filter stays applied.
				if (temp == 0) {
					selectedClient = "";
				}
				if (temp < 2) {
					adapter.notifyDataSetChanged();
				}
			} else {
				savemulti.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends the tapped filterlist shift's fields as extras; request code 1 is the one
		// onActivityResult checks.
		startActivityForResult(
				new Intent(getActivity(), TimesheetDetailsActivity.class).putExtra("ShifCrtlNos", filterlist.get(position).getControlCode())
						.putExtra("Dt", filterlist.get(position).getDate()).putExtra("SAHCltName", filterlist.get(position).getClientName())
						.putExtra("SAHCltCode1", filterlist.get(position).getClientCode()).putExtra("ShiftType", filterlist.get(position).getShiftType()),
				1);
	}

	@Override
	public void onSuccess() {
		// Group listener callback, registered in onCreateView, that turns checkboxes off and
		// reloads the list.
		showcheck = false;
		launchTask(ApplicationConstants.GET_TIMESHEET_URL_WITH_TIMEZONE, 1);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels only the most recently started request, since asyncCommon holds just that one.
		if (asyncCommon != null) {
			asyncCommon.cancel(true);
		}
	}
}

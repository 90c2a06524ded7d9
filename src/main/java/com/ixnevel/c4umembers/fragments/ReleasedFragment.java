/*
 * Loads the member's released shifts from a web service, lists them one row per date with a shift
 * count and a running total, and lets the user filter by date or open a date's details.
 * onCreateView wires the buttons and starts GetReleasedShifts, whose onPostExecute checks the
 * Status field and passes the MbrShiftRel text to parseJson. parseJson fills both lists and
 * installs a new CustomAdapter over myShiftList. showfilter's Apply button calls filterdata, which
 * rebuilds myShiftList and then relies on that adapter to redraw. A reload runs on the refresh
 * button, on the compliance listener's onSuccess, and when the details screen returns RESULT_OK.
 */
package com.ixnevel.c4umembers.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.ReleasedShiftDetails;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.ReleasedShifts;
import com.ixnevel.c4umembers.model.StatusListener;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two lists: allReleasedShifts holds every shift from the last load, and myShiftList is the
 * adapter's backing list, refilled from allReleasedShifts by each filter.
 */
public class ReleasedFragment extends Fragment implements WebServiceJsonInterface, AdapterView.OnItemClickListener, StatusListener.releaseComplianceListener {

	/**
	 * Inflated fragment layout, which onPostExecute uses later to switch between main_rl and
	 * no_records.
	 */
	private View rootView;

	private CustomAdapter adapter;

	private List<ReleasedShifts> allReleasedShifts;
	private ListView list;
	private FontableTextView totalReleases;
	/**
	 * Sum of ShiftCount over every entry parsed by parseJson, shown before any filter is applied.
	 */
	private int totalCount = 0;

	private List<ReleasedShifts> myShiftList;

	private List<ReleasedShifts> myShiftList1;

	private FontableTextView fromdate;
	private FontableTextView todate;
	/**
	 * Last date picked in the date picker, zero-padded to the dd/MM/yyyy form that filterdata
	 * parses, or empty when no date has been set.
	 */
	private String filterdate = "";
	/**
	 * View id of the radio button from the last applied filter; 0 means no filter, and parseJson
	 * resets it to 0 on every reload.
	 */
	private int selectedfilter = 0;

	/**
	 * Total shown for the current list; it is a field so the Runnable in updateCountText can read
	 * it.
	 */
	private int temp = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stays null when there is no container, so no view is created in that case.
		View view = null;
		if (container != null) {
			try {

				rootView = (RelativeLayout) inflater.inflate(R.layout.released_shift_fragment, container, false);
				// title1 is looked up in the activity's layout, not in the fragment's own view.
				FontableTextView title1 = (FontableTextView) getActivity().findViewById(R.id.title1);
				// Registers this fragment so that onSuccess can trigger a reload.
				StatusListener.setReleaseComplianceListener(this);
				allReleasedShifts = new ArrayList<ReleasedShifts>();
				Bundle parameters = getArguments();
				// The title changes only when the "Current Tab" argument is present and non-empty.
				if (parameters.getString("Current Tab") != null && !parameters.getString("Current Tab").equals("")) {
					title1.setText(parameters.getString("Current Tab"));
				}

				((MainFragmentActivity) getActivity()).actionButton.setVisibility(View.GONE);
				((MainFragmentActivity) getActivity()).per_avail.setVisibility(View.GONE);
				((MainFragmentActivity) getActivity()).doneButton.setVisibility(View.GONE);
				((MainFragmentActivity) getActivity()).refreshButton.setVisibility(View.VISIBLE);

				((FontableTextView) rootView.findViewById(R.id.filter)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showfilter();

					}
				});

				((MainFragmentActivity) getActivity()).refreshButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// A manual refresh also clears any filter, because parseJson resets
						// selectedfilter.
						new GetReleasedShifts().execute();
					}
				});

				// Must exist before the first task finishes, since parseJson and the error paths
				// clear and refill this list.
				myShiftList = new ArrayList<ReleasedShifts>();
				totalReleases = (FontableTextView) rootView.findViewById(R.id.total_releases);
				list = (ListView) rootView.findViewById(R.id.listview);
				list.setOnItemClickListener(this);
				new GetReleasedShifts().execute();
			} catch (Exception e) {
				// Any setup failure is only logged, and rootView is still returned.
				Log.d("", "" + e);
			}
			view = rootView;
		}
		return view;
	}

	private void showfilter() {
		// Single-element array so the anonymous listeners below can write to a local variable that
		// must stay effectively final.
		final int checkedid[] = { 0 };

		AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));
		LayoutInflater inflater = getActivity().getLayoutInflater();
		LinearLayout poup = (LinearLayout) inflater.inflate(R.layout.layout_releasefilter, null);

		alertdialog.setCancelable(true);

		fromdate = (FontableTextView) poup.findViewById(R.id.fromdate);
		todate = (FontableTextView) poup.findViewById(R.id.todate);
		final RadioGroup radioGroup = (RadioGroup) poup.findViewById(R.id.myRadioGroup);

		// Reopens the dialog with the last applied option checked.
		if (selectedfilter != R.id.clear) {
			radioGroup.check(selectedfilter);
		}

		// show the previously picked date for the "from" / "to" filters
		if (getradioid(selectedfilter) == 5) {
			fromdate.setVisibility(View.VISIBLE);
			todate.setVisibility(View.GONE);
			fromdate.setText(filterdate);
		} else if (getradioid(selectedfilter) == 6) {
			fromdate.setVisibility(View.GONE);
			todate.setVisibility(View.VISIBLE);
			todate.setText(filterdate);
		}

		((RadioButton) poup.findViewById(R.id.from)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// After this click the checked button is the "from" button, which maps to 5, so
				// the picker opens with tag 5.
				checkedid[0] = getradioid(radioGroup.getCheckedRadioButtonId());
				if (getradioid(radioGroup.getCheckedRadioButtonId()) == 5 && checkedid[0] > 4) {
					datepicker(checkedid[0]);
				}
			}
		});

		((RadioButton) poup.findViewById(R.id.to)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same as the "from" handler, but the "to" button maps to 6, so the picker stores
				// its result for the upper bound.
				checkedid[0] = getradioid(radioGroup.getCheckedRadioButtonId());
				if (getradioid(radioGroup.getCheckedRadioButtonId()) == 6 && checkedid[0] > 4) {
					datepicker(checkedid[0]);
				}
			}
		});

		alertdialog.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The choice is saved even when no filtering follows, so the next dialog opens
				// with it.
				selectedfilter = radioGroup.getCheckedRadioButtonId();
				checkedid[0] = getradioid(radioGroup.getCheckedRadioButtonId());
				dialog.dismiss();
				// For "from"/"to" (codes 5 and 6), filtering runs only once a date has been
				// picked. Codes 0 to 4 filter at once, and 0 (clear or nothing checked) restores
				// the full list.
				if (checkedid[0] > 4) {
					if (filterdate.trim().length() >= 1) {
						filterdata(getradioid(radioGroup.getCheckedRadioButtonId()), filterdate);
					}
				} else {

					filterdata(getradioid(radioGroup.getCheckedRadioButtonId()), filterdate);
				}
			}
		});
		// Cancel leaves selectedfilter and filterdate as they were.
		alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		alertdialog.setView(poup);
		final AlertDialog alert = alertdialog.create();
		alert.setTitle("Filter Shifts");
		alert.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		alert.show();

	}

	private void datepicker(final int tag) {

		// Cleared first, so closing the picker without choosing a date leaves it empty, and Apply
		// then skips filtering for "from"/"to".
		filterdate = "";
		Calendar c = Calendar.getInstance();
		final int mYear = c.get(Calendar.YEAR);
		final int mMonth = c.get(Calendar.MONTH);
		final int mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// Pads to two digits: dayOfMonth 5 gives "05".
				DecimalFormat formatter = new DecimalFormat("00");
				if (tag == 5) {
					todate.setVisibility(View.GONE);
					fromdate.setVisibility(View.VISIBLE);
					// The label uses unpadded numbers, while filterdate below is padded;
					// monthOfYear is zero-based, hence the +1.
					fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
				} else {
					fromdate.setVisibility(View.GONE);
					todate.setVisibility(View.VISIBLE);
					todate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

				}
				// Example: dayOfMonth 5 and monthOfYear 2 give "05/03/" followed by the year.
				filterdate = formatter.format(dayOfMonth) + "/" + formatter.format((monthOfYear + 1)) + "/" + year;
			}

		}, mYear, mMonth, mDay);
		// The minimum is the current moment, so earlier days cannot be picked.
		dpd.getDatePicker().setMinDate(c.getTimeInMillis());
		dpd.show();

	}

	/**
	 * Maps radio view ids to filter codes: today 1, tomorrow 2, week 3, month 4, from 5, to 6. Any
	 * other id, including clear and 0, gives 0, which filterdata treats as "show all".
	 */
	private int getradioid(int checkedId) {

		int x = 0;

		switch (checkedId) {

		case R.id.today:
			x = 1;
			break;
		case R.id.tomorrow:
			x = 2;
			break;
		case R.id.week:
			x = 3;
			break;
		case R.id.month:
			x = 4;
			break;
		case R.id.from:
			x = 5;
			break;

		case R.id.to:
			x = 6;
			break;

		default:
			break;
		}
		return x;

	}

	/**
	 * Rebuilds myShiftList from allReleasedShifts. With an empty allReleasedShifts the loop never runs, so the
	 * result is empty and the toast appears.
	 */
	private void filterdata(int position, String filterdate) {
		Log.e("release", "check id " + position);
		try {
			myShiftList.clear();
			for (ReleasedShifts s : allReleasedShifts) {

				// Shift dates are stored as dd/MM/yyyy, so parsing yields midnight of that day.
				SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy");
				Date date = null;
				Date cdate = null;
				Calendar c = Calendar.getInstance();
				Calendar temp = Calendar.getInstance();

				try {
					date = sd.parse(s.getShiftDat());
				} catch (ParseException e1) {

					e1.printStackTrace();
				}

				// The reference date is the picked date for "from"/"to" when one is set, and today
				// for every other code.
				if (position > 4 && filterdate.trim().length() > 1) {

					try {
						cdate = sd.parse(filterdate);
					} catch (ParseException e1) {

						e1.printStackTrace();
					}
				} else {
					try {
						// Formatting today and parsing it back drops the time of day, so both
						// calendars sit at midnight and compareTo returns 0 for the same day.
						cdate = sd.parse(sd.format(temp.getTime()));
					} catch (ParseException e1) {

						e1.printStackTrace();
					}
				}

				c.setTime(date);
				temp.setTime(cdate);

				switch (position) {
				case 1:

					// Today: kept only when the shift's midnight equals today's midnight.
					if (c.compareTo(temp) == 0) {
						myShiftList.add(s);
					}

					break;

				case 2:
					// Tomorrow: the reference moves one day forward before the equality check.
					temp.add(Calendar.DATE, +1);

					if (c.compareTo(temp) == 0) {
						myShiftList.add(s);
					}

					break;
				case 3:
					// Moves the reference to the day after the first day of the week, within the
					// current week, then adds 7 days. With Sunday as the first day this is next
					// week's Monday, and every shift before that moment is kept, with no lower
					// bound.
					temp.set(Calendar.DAY_OF_WEEK, temp.getFirstDayOfWeek() + 1);
					temp.add(Calendar.DAY_OF_MONTH, 7);

					Log.e("release", "week 1" + temp.getTime());
					if (c.before(temp)) {
						myShiftList.add(s);
					}

					break;

				case 4:
					// Moves the reference to the last day of its month. With 31 days and today the
					// 12th, it adds 19 days to reach the 31st. Shifts on or before that day are
					// kept.
					int numOfDaysInMonth = temp.getActualMaximum(Calendar.DAY_OF_MONTH);
					int diffd = temp.get(Calendar.DAY_OF_MONTH);
					temp.add(Calendar.DAY_OF_MONTH, numOfDaysInMonth - diffd);
					Log.e("release", "week 1" + temp.getTime());

					if (c.before(temp) || c.compareTo(temp) == 0) {

						myShiftList.add(s);

					}
					break;

				case 5:
					Log.e("release", "week 1" + temp.getTime());
					// From: shifts on or after the picked date.
					if (c.after(temp) || c.compareTo(temp) == 0) {
						myShiftList.add(s);
					}
					break;

				case 6:
					Log.e("release", "week 1" + temp.getTime());
					// To: shifts on or before the picked date.
					if (c.before(temp) || c.compareTo(temp) == 0) {
						myShiftList.add(s);
					}
					break;

				default:
					// Code 0 copies the whole list. Repeating this for each element still ends
					// with a single full copy, because the list is cleared first.
					myShiftList.clear();
					myShiftList.addAll(allReleasedShifts);
					break;

				}
			}
			// Also fires when there were no shifts at all, since the loop never adds anything in
			// that case.
			if (myShiftList.isEmpty()) {

				Toast.makeText(getActivity(), "No Shift found for this Filter!", Toast.LENGTH_SHORT).show();
			}
			// The total shown follows the filtered list, not totalCount.
			updateCountText();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	private void updateCountText() {

		// Sums getShiftCount over the visible list; counts 2 and 3 give "Total Releases 5 !!".
		temp = 0;
		for (ReleasedShifts shift : myShiftList) {
			temp += shift.getShiftCount();
		}
		// Posts the text update to the UI thread through the activity.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				totalReleases.setText("Total Releases " + temp + " !!");

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess() {
		// Called through StatusListener after a compliance step completes; it reloads the list.
		new GetReleasedShifts().execute();
	}

	private void parseJson(String releaseShifts) {
		// The reload shows the unfiltered list, so the stored filter is reset to match it.
		selectedfilter = 0;
		myShiftList.clear();
		allReleasedShifts.clear();
		totalCount = 0;
		try {

			// Each element is read as a string and parsed again as an object carrying
			// SAHShiftDate, ShiftCount and ShifCrtlNos.
			JSONArray jArray = new JSONArray(releaseShifts);
			for (int i = 0; i < jArray.length(); i++) {
				String jsonStr = jArray.getString(i);
				JSONObject shiftJson = new JSONObject(jsonStr);
				String date = shiftJson.getString("SAHShiftDate");
				int count = shiftJson.getInt("ShiftCount");
				String controlNo = shiftJson.getString("ShifCrtlNos");
				totalCount += count;
				myShiftList.add(new ReleasedShifts(date, count, controlNo));
			}

		} catch (JSONException e) {
			// A bad element stops parsing, but the entries read before it stay in the list and in
			// the total.
			e.printStackTrace();
		}
		totalReleases.setText("Total Releases " + totalCount + " !!");
		totalReleases.setVisibility(View.VISIBLE);
		// allReleasedShifts gets its own copy of the references, so filtering can clear myShiftList
		// without losing any data.
		allReleasedShifts.addAll(myShiftList);
		// The new adapter wraps myShiftList itself, so later clear and add calls on that list
		// appear after notifyDataSetChanged.
		adapter = new CustomAdapter(getActivity(), myShiftList);
		list.setAdapter(adapter);
		list.setItemsCanFocus(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes myShiftList, which is the adapter's backing list. Request code 1 is
		// the one onActivityResult checks.
		startActivityForResult(new Intent(getActivity(), ReleasedShiftDetails.class).putExtra("ShifCrtlNos", myShiftList.get(position).getShiftControlNo()).putExtra("Dt",
				myShiftList.get(position).getShiftDat()), 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the details screen reports RESULT_OK for request code 1.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			new GetReleasedShifts().execute();
		}
	}

	private class GetReleasedShifts extends AsyncTask<Void, Void, String> {

		private ProgressDialog progressDialog;

		/**
		 * Set in doInBackground and read by onPostExecute instead of its result argument; it stays
		 * null when the call throws.
		 */
		String response = null;

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = C4UMembersHelper.progressDialog(getActivity(), getResources().getString(R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {

				Map<String, String> map = new HashMap<String, String>();
				// The member id comes from private preferences and is empty when none is stored.
				map.put("MemberID", getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
				map.put("timeZone", C4UMembersHelper.timeZone());

				try {
					response = WebServiceHelper.executeWebService(ApplicationConstants.GET_RELEASED_SHIFTS_URL_WITH_TIMEZONE, map, getActivity());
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
					JSONObject resOb = new JSONObject(response);
					// Status 0 means data, -999 opens the message screen with Message, and any
					// other value clears the list and shows an error.
					int status = resOb.getInt("Status");
					if (status == 0) {
						String releaseShifts = resOb.getString("MbrShiftRel");
						// An empty MbrShiftRel is treated as "no releases": both lists are emptied
						// and no_records is shown.
						if (releaseShifts != null && !releaseShifts.equals("")) {
							((RelativeLayout) rootView.findViewById(R.id.main_rl)).setVisibility(View.VISIBLE);
							((FontableTextView) rootView.findViewById(R.id.no_records)).setVisibility(View.GONE);
							parseJson(releaseShifts);
						} else {

							allReleasedShifts.clear();
							myShiftList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							((RelativeLayout) rootView.findViewById(R.id.main_rl)).setVisibility(View.GONE);
							((FontableTextView) rootView.findViewById(R.id.no_records)).setVisibility(View.VISIBLE);
						}

					} else if (status == -999) {
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(getActivity(), message);
					} else {
						String message = resOb.getString("Message");
						myShiftList.clear();
						allReleasedShifts.clear();

						totalCount = 0;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							totalReleases.setVisibility(View.GONE);

						}
						// Without AlertDetails, Message is shown as a toast. When present, it is
						// parsed as JSON whose Message, Title and AlertType drive the policy
						// dialog.
						String alertdetails = resOb.optString("AlertDetails", null);
						if (alertdetails == null) {
							C4UMembersHelper.showToast(getActivity(), message);

						} else {

							try {
								JSONObject jsonObject = new JSONObject(alertdetails);

								C4UMembersHelper.showpolicydialog(getActivity(), jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {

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
			// Reached after every branch, including JSON errors, because each catch sits inside
			// this method.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	/**
	 * Renders each entry as row_layout_2, with the shift count in text2 and a date such as day
	 * name, month name and day number in text1.
	 */
	class CustomAdapter extends ArrayAdapter<ReleasedShifts> {

		private Context context;
		private List<ReleasedShifts> releasedList;

		public CustomAdapter(Context context, List<ReleasedShifts> releasedList) {
			super(context, R.layout.row_layout_2, releasedList);
			this.releasedList = releasedList;
			this.context = context;
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Inflates only when no recycled row is given.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_layout_2, parent, false);
			}
			TextView dateText = (TextView) row.findViewById(R.id.text1);
			TextView count = (TextView) row.findViewById(R.id.text2);
			count.setText("" + releasedList.get(position).getShiftCount());
			final String ISO_PATTERN = "EEE MMM dd";
			final String ISO_PATTERN1 = "dd/MM/yyyy";
			DateTimeFormatter fmt = DateTimeFormat.forPattern(ISO_PATTERN);
			DateTimeFormatter fmt1 = DateTimeFormat.forPattern(ISO_PATTERN1);
			DateTimeZone timeZone = DateTimeZone.getDefault();
			DateTimeZone.setDefault(timeZone);
			DateTime dt = new DateTime();
			dt.toDateTime(timeZone);

			// dt is replaced here by the shift date parsed as dd/MM/yyyy, and that value is what
			// gets displayed.
			dt = DateTime.parse(releasedList.get(position).getShiftDat(), fmt1);

			SimpleDateFormat sdfToCompare = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
			try {
				String[] date = null;
				// The date text is set only when this parse succeeds and the "EEE.dd.MM.yy" form
				// splits into at least three parts on its dots.
				Date actualDate = sdfToCompare.parse(releasedList.get(position).getShiftDat());
				if (actualDate != null && !actualDate.equals("")) {
					date = sdf.format(actualDate).split("\\.");
				}
				if (date != null && date.length >= 3) {

					dateText.setText(dt.toString(fmt));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return row;
		}
	}
}

/*
 * Shows the member's shifts as a table with one row per day and AM, PM and NS cells. GetMyShifts
 * posts the stored member ID and the device time zone to the shifts web service in the background,
 * then onPostExecute reads the Status field and either builds the table, shows the no-records
 * view, opens a message screen, or shows a toast or policy dialog. parseJson fills the shared
 * AvailabilityListJsonLocator map under keys "0", "1" and so on, and adds one row per entry, so
 * each cell's click handler can look its shift back up by the row ID. A reload runs on the refresh
 * button, on an OK result from the details screen and when the compliance listener calls
 * onSuccess.
 */
package com.ixnevel.c4umembers.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MyShiftDetailsActivity;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.MyShifts;
import com.ixnevel.c4umembers.model.StatusListener;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AvailabilityListJsonLocator;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShiftsFragment extends Fragment implements
		WebServiceJsonInterface, StatusListener.myShiftComplianceListener {
	/**
	 * Table that setTableHeader looks up, clears and refills; it is assigned only there, so rows
	 * can be added only after the header has been built.
	 */
	private TableLayout ll;
	/**
	 * Root view inflated in onCreateView; onPostExecute and setTableHeader look up child views in
	 * it, so it must exist before a load finishes.
	 */
	private View v;
	/**
	 * Parts of the last date that parsed; the field keeps its value across rows, so a row whose
	 * date fails to parse still sees the parts from an earlier row.
	 */
	private String[] date;
	private int i;
	private AvailabilityListJsonLocator availabilityListJsonLocator;
	private RelativeLayout main_rl;
	private FontableTextView no_records;
	/**
	 * Loading dialog shown at creation and after an OK result from the details screen;
	 * onPostExecute cancels it.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container the fragment shows nothing and no load starts.
		if (container == null) {
			return null;
		}
		// Any failure during setup, such as missing fragment arguments, is logged and the partly
		// set up view is still returned.
		try {
			v = (RelativeLayout) inflater.inflate(
					R.layout.availablity_table_layout, container, false);
			// Registers this fragment so that onSuccess can trigger a reload.
			StatusListener.setMyShiftComplianceListener(this);
			FontableTextView title1 = (FontableTextView) getActivity()
					.findViewById(R.id.title1);
			Bundle parameters = getArguments();
			// The title bar keeps its previous text when the "Current Tab" argument is missing or
			// empty.
			if (parameters.getString("Current Tab") != null
					&& !parameters.getString("Current Tab").equals("")) {
				title1.setText(parameters.getString("Current Tab"));
			}
			availabilityListJsonLocator = AvailabilityListJsonLocator
					.getInstance();

			progressDialog = C4UMembersHelper.progressDialog(getActivity(),
					getResources().getString(R.string.loading_dialog));

			((MainFragmentActivity) getActivity()).actionButton
					.setVisibility(View.GONE);

			progressDialog.show();

			FontableTextView inst = (FontableTextView) v.findViewById(R.id.inst);
			inst.setText("Instruction: "+getResources().getString(
					R.string.my_shift_inst));
			inst.setGravity(Gravity.LEFT);

			LinearLayout inst_linear = (LinearLayout) v
					.findViewById(R.id.view_inst);
			// The instruction text is styled, but its container stays hidden.
			inst_linear.setVisibility(View.GONE);

			RelativeLayout.LayoutParams inst_params = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			inst_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			inst.setLayoutParams(inst_params);
			inst.setVisibility(View.VISIBLE);

			// Initial load under the dialog shown above; the refresh handler below starts a load
			// without showing the dialog again.
			new GetMyShifts().execute();

			((MainFragmentActivity) getActivity()).doneButton
					.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).per_avail
					.setVisibility(View.GONE);

			((MainFragmentActivity) getActivity()).refreshButton
					.setVisibility(View.VISIBLE);
			((MainFragmentActivity) getActivity()).refreshButton
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new GetMyShifts().execute();

						}
					});

		} catch (Exception e) {
			Log.d("", "" + e);
			e.printStackTrace();
		}
		return v;

	}

	/**
	 * Called before parseJson on every successful load, so each load starts from an empty table
	 * with only the header row, and rows from an earlier load are not kept.
	 */
	public void setTableHeader() {
		try {
			ll = (TableLayout) v.findViewById(R.id.tableLayout);
			ll.setVisibility(View.VISIBLE);
			ll.removeAllViews();
			TableRow trow = (TableRow) getActivity().getLayoutInflater()
					.inflate(R.layout.myshifts_header_row, null);

			trow.setLayoutParams(new TableLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));

			FontableTextView shiftsTitle = (FontableTextView) trow
					.findViewById(R.id.shifts_t);
			FontableTextView amTitle = (FontableTextView) trow
					.findViewById(R.id.am_t);
			FontableTextView pmTitle = (FontableTextView) trow
					.findViewById(R.id.pm_t);
			FontableTextView nsTitle = (FontableTextView) trow
					.findViewById(R.id.ns_t);

			shiftsTitle.setText("Shifts Day");
			shiftsTitle.setSelected(true);
			amTitle.setText("AM");
			pmTitle.setText("PM");
			nsTitle.setText("NS");
			trow.setId(0);
			ll.addView(trow);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one day row and appends it to the table. The row ID is the entry's index in the
	 * response and the tag is the raw date string; the click handlers use the ID as the key into
	 * the shared shifts map, which parseJson fills for that index before calling this.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setMyShiftsTableLayout(int i, final String dateFromWS, int am,
			int pm, int ns, int total, String amkey, String pmkey, String nskey) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
		SimpleDateFormat sdfToCompare = new SimpleDateFormat("dd/MM/yyyy");
		LayoutInflater inflater = getActivity().getLayoutInflater();

		final TableRow row = (TableRow) inflater.inflate(
				R.layout.my_shifts_table_layout_myrow, null);
		row.setId(i);
		row.setTag(dateFromWS);
		row.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		FontableTextView text = (FontableTextView) row
				.findViewById(android.support.v4.R.id.text);

		// Obtain a DateTimeFormatter with the desired format pattern
		DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE MMM dd");
		DateTimeFormatter fmt1 = DateTimeFormat.forPattern("dd/MM/yyyy");
		DateTimeZone defaultZone = DateTimeZone.getDefault();
		DateTimeZone.setDefault(defaultZone);
		DateTime dt = new DateTime();
		dt.toDateTime(defaultZone);

		// The service date must be in dd/MM/yyyy form; the row label shows it through fmt as a
		// short weekday, a short month name and a two-digit day.
		dt = DateTime.parse(dateFromWS, fmt1);

		try {
			Date actualDate = sdfToCompare.parse(dateFromWS);

			if (actualDate != null && !actualDate.equals("")) {
				// The pattern has three dots, so the split gives four parts: day name, day, month
				// and two-digit year.
				date = sdf.format(actualDate).split("\\.");
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// The label is set only when a date has been split into at least three parts.
		if (date != null && date.length >= 3) {
			text.setText(dt.toString(fmt));
		}

		final FontableTextView amTextView = (FontableTextView) row
				.findViewById(R.id.am);
		amTextView.setSelected(true);

		final FontableTextView pmTextView = (FontableTextView) row
				.findViewById(R.id.pm);
		pmTextView.setSelected(true);

		final FontableTextView nsTextView = (FontableTextView) row
				.findViewById(R.id.ns);
		nsTextView.setSelected(true);

		// Each cell shows its key text and takes its colour or visibility from its Desc code.
		setViewAvailability(am, amTextView, amkey);
		setViewAvailability(pm, pmTextView, pmkey);
		setViewAvailability(ns, nsTextView, nskey);

		// Sends the row date and this row's AM code, control value and note to the details screen;
		// request code 1 lets onActivityResult reload on an OK result.
		amTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						MyShiftDetailsActivity.class);
				i.putExtra("date", row.getTag().toString());
				i.putExtra("statusCode", availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftAmDesc());
				i.putExtra("shiftControlCode",availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftAm());

				i.putExtra("shiftType", "AM");

				i.putExtra("shiftNote", availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftAmnote());
				
				startActivityForResult(i, 1);

			}
		});
		// Same as the AM handler, but with the PM fields of the row's entry.
		pmTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						MyShiftDetailsActivity.class);
				i.putExtra("date", row.getTag().toString());
				i.putExtra("statusCode", availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftPmDesc());
				i.putExtra("shiftControlCode",availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftPm());

				i.putExtra("shiftType", "PM");

				i.putExtra("shiftNote", availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftPmnote());

				startActivityForResult(i, 1);

			}
		});

		// Same as the AM handler, but with the NS fields of the row's entry.
		nsTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),
						MyShiftDetailsActivity.class);
				String msg = ((FontableTextView) v).getText().toString();
				i.putExtra("date", row.getTag().toString());
				i.putExtra("statusCode", availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftNSDesc());
				i.putExtra("shiftControlCode",availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftNs());

				i.putExtra("shiftType", "NS");

				i.putExtra("shiftNote", availabilityListJsonLocator
						.getMyShiftsMap()
						.get(String.valueOf(row.getId()))
						.getShiftNsnote());

				startActivityForResult(i, 1);
			}
		});

		// Uses ll, which setTableHeader sets.
		ll.addView(row);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the details screen reloads, and the loading dialog is shown again
		// for it.
		if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
			progressDialog = C4UMembersHelper.progressDialog(getActivity(),
					getResources().getString(R.string.loading_dialog));
			progressDialog.show();
			new GetMyShifts().execute();
		}
	}

	// Type 0 hides the cell; the other types only pick the text colour
	private void setViewAvailability(int availableType,
			FontableTextView textView, String key) {
		// Codes outside 0 to 7 set neither text nor colour, so the cell keeps its layout defaults.
		switch (availableType) {
		case 0:
			textView.setText(key);
			// INVISIBLE, unlike GONE, keeps the cell's space in the row.
			textView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			textView.setText(key);
			textView.setTextColor(getResources().getColor(
					R.color.question_mark_color));
			break;
		case 2:
			textView.setText(key);
			textView.setTextColor(getResources().getColor(
					R.color.question_mark_color));
			break;
		case 3:
			textView.setText(key);
			textView.setTextColor(getResources().getColor(
					R.color.question_mark_color));
			break;
		case 4:
			textView.setText(key);
			textView.setTextColor(getResources().getColor(
					R.color.question_mark_color));
			break;
		case 5:
			textView.setText(key);
			textView.setTextColor(getResources().getColor(
					R.color.question_mark_color));
			break;
		// Code 6 uses the pink colour and code 7 the tick colour, while codes 1 to 5 all use the
		// question-mark colour.
		case 6:
			textView.setText(key);
			textView.setTextColor(getResources().getColor(
					R.color.background__pink_color));
			break;
		case 7:
			textView.setText(key);
			textView.setTextColor(getResources().getColor(
					R.color.tick_mark_color));
		}
	}

	/**
	 * Replaces the shared shifts map with the entries in memberDays, a JSON array string, and adds
	 * a table row for each. The map key and the row ID are both the array index: the third element
	 * is stored under "2" and its row gets ID 2. Every field read is required; a missing one
	 * throws JSONException, which stops the loop and leaves the rows and map entries already
	 * added.
	 */
	private void parseJson(String memberDays) {
		try {
			// Cleared first, so a row ID can only match an entry from this response.
			availabilityListJsonLocator.getMyShiftsMap().clear();
            
			JSONArray jArray = new JSONArray(memberDays);
			for (int i = 0; i < jArray.length(); i++) {
				// Each element is read as a string and parsed again, so an element can be a nested
				// object or an object encoded as JSON text.
				String jsonStr = jArray.getString(i);

				JSONObject shiftJson = new JSONObject(jsonStr);
				String date = shiftJson.getString("ShiftDate");
				
				String ShiftPMKey=shiftJson.getString("ShiftPMKey");
				String ShiftPMNote=shiftJson.getString("ShiftPMNote");
				String ShiftAMKey=shiftJson.getString("ShiftAMKey");
				String ShiftAMNote=shiftJson.getString("ShiftAMNote");
				String ShiftNSKey=shiftJson.getString("ShiftNSKey");
				String ShiftNSNote=shiftJson.getString("ShiftNSNote");
				
				
				int amDesc = shiftJson.getInt("ShiftAMDesc");
				int pmDesc = shiftJson.getInt("ShiftPMDesc");
				int nsDesc = shiftJson.getInt("ShiftNSDesc");
				String shiftAm=shiftJson.getString("ShiftAM");
				String shiftPm=shiftJson.getString("ShiftPM");
				String shiftNs=shiftJson.getString("ShiftNS");

				availabilityListJsonLocator.getMyShiftsMap().put(
						String.valueOf(i),
						new MyShifts(shiftAm,shiftPm,shiftNs,amDesc, pmDesc, nsDesc,ShiftAMNote,ShiftPMNote,ShiftNSNote));
				// jArray.length() - 1 is passed as total; a seven-element array gives 6.
				setMyShiftsTableLayout(i, date, amDesc, pmDesc, nsDesc,
						jArray.length() - 1, ShiftAMKey, ShiftPMKey, ShiftNSKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the shifts off the main thread. doInBackground stores the raw reply in response and
	 * returns an empty string, so onPostExecute reads the field, not its argument.
	 */
	private class GetMyShifts extends AsyncTask<Void, Void, String> {

		String response = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				Map<String, String> jsonMap = new HashMap<String, String>();
				// The member ID comes from private shared preferences and is empty when none is
				// stored.
				jsonMap.put(
						"MemberID",
						getActivity()
								.getSharedPreferences(
										"C4U_MEMBER_PREFERNCE",
										Activity.MODE_PRIVATE).getString(
										"memberId", ""));
				jsonMap.put("timeZone",
						C4UMembersHelper.timeZone());
				Log.e("myshift", "timezone "
						+ C4UMembersHelper.timeZone());

				// A failed call leaves response null.
				try {

					response = WebServiceHelper.executeWebService(
							ApplicationConstants.GET_MY_SHIFTS_URL_WITH_TIMEZONE,
							jsonMap, getActivity());

				} catch (Exception e1) {
					Log.d("", "" + e1.getMessage());
					e1.printStackTrace();
				}

			} catch (Exception e) {
				Log.d("", "" + e);
				e.printStackTrace();
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				// With a null response nothing on screen changes except that the dialog is
				// cancelled below.
				if (response == null) {

				} else {

					JSONObject resOb = new JSONObject(response);
					int status = resOb.getInt("Status");
					// Status 0 means success and -999 opens a message screen; any other code shows
					// AlertDetails as a policy dialog when present, or else Message as a toast.
					if (status == 0) {
						String memberDays = resOb.getString("MemberDays");

						// An empty MemberDays string clears the map and replaces the table with
						// the no-records view.
						if (memberDays != null && !memberDays.equals("")) {

							((RelativeLayout) v.findViewById(R.id.main_rl))
									.setVisibility(View.VISIBLE);
							((FontableTextView) v.findViewById(R.id.no_records))
									.setVisibility(View.GONE);

							setTableHeader();
							parseJson(memberDays);
						} else {
							availabilityListJsonLocator.getMyShiftsMap()
									.clear();

							((RelativeLayout) v.findViewById(R.id.main_rl))
									.setVisibility(View.GONE);
							((FontableTextView) v.findViewById(R.id.no_records))
									.setVisibility(View.VISIBLE);

						}

					} else if (status == -999) {
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(getActivity(),
								message);

					} else {

						// The null fallback is returned when the response has no AlertDetails key.
						String alertdetails = resOb.optString("AlertDetails", null);
						if (alertdetails == null) {
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(getActivity(), message);
						} else {
							try {
								// AlertDetails is itself JSON text carrying Message, Title and
								// AlertType.
								JSONObject jsonObject = new JSONObject(
										alertdetails);

								C4UMembersHelper.showpolicydialog(getActivity(),
										jsonObject.getString("Message"), jsonObject.getString("Title"),  jsonObject.getString("AlertType"),false,false, "OK", new C4UMembersHelper.AlertAction() {

                                        @Override
                                        public void onOKClicked() {
                                            // Both dialog buttons only log; the screen is not
                                            // reloaded.
                                            Log.e("notify","ok clicked");
                                        }

                                        @Override
                                        public void onCancelClicked() {
                                            Log.e("notify","cancel clicked");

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
			// Reached after a handled JSONException as well, so the dialog closes on success, on
			// failure and on empty results alike.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

    /**
     * Called through the compliance listener registered in onCreateView; reloads without showing
     * the loading dialog.
     */
    @Override
    public void onSuccess()
    {
        new GetMyShifts().execute();
    }
}

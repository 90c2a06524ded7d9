/*
 * Shows a table of the member's shift availability for the coming days, one row per day, where the
 * member ticks AM, PM and NS shifts, marks a whole day not available with the row's X, or opens a
 * per-day dialog for standby, double shift, possible shifts and notes. Loaded values are read from
 * the shared AvailabilityListJsonLocator, while every change goes into the activity's
 * enterAvailabilityMap, keyed by the row's MM/dd/yyyy tag; on first touch the loaded entry's
 * copy() or a new ViewAvailability seeds it, and later reads of that date use the edit map first.
 * Row listeners and the day dialog share fragment fields, such as the tick temps and the change
 * flags, so the dialog's Done handler relies on values left by earlier row clicks. Every dialog
 * Done and every onResume rebuilds the table through setAvailabilityTableLayout. The activity's
 * Save button runs SetAvailability, which posts every edit-map entry as JSON and routes the reply
 * by its Status field.
 */
package com.ixnevel.c4umembers.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.ViewAvailability;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AvailabilityListJsonLocator;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.EmojiExcludeFilter;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the state that must outlive a single table build: change flags, tick temps and the
 * progress dialog are fields rather than row locals, so they survive the removeAllViews in
 * setAvailabilityTableLayout and carry values from a row click into the day dialog and its Done
 * handler.
 */
public class EnterAvailabilityFragment extends Fragment implements WebServiceJsonInterface {
	private View v;
	private AvailabilityListJsonLocator availabilityListJsonLocator;
	private ViewAvailability viewAvail;
	private FontableTextView am_tick, pm_tick, ns_tick;
	/**
	 * Set to 1 by a row's X, by the standby, double shift and not-available toggles in the dialog,
	 * and by any change to the dialog's notes; the dialog's Done handler writes the switch states
	 * into the edit map only while it is 1, and sets it back to 0 at the start of that write.
	 */
	private int standBy_doubleShift_notAvailFlag = 0;
	private ProgressDialog progressDialog;
	/**
	 * Each becomes 1 only through the click listener of the matching possible switch in the day
	 * dialog; the prefill uses setChecked, which does not run click listeners, so loaded possible
	 * values on their own leave these at 0. Done applies them and then sets all three back to 0.
	 */
	private int possible_am_flag = 0, possible_pm_flag = 0, possible_ns_flag = 0;
	private String availNotes = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a parent container the fragment returns no view at all.
		if (container == null) {
			return null;
		}
		try {
			// The layout is inflated without attaching it, and its root is cast to RelativeLayout;
			// a failure here or in the setup below is caught and only logged.
			v = (RelativeLayout) inflater.inflate(R.layout.availablity_table_layout, container, false);
			viewAvail = new ViewAvailability();

			/** Updating top instructions for enter availability page **/
			FontableTextView inst = (FontableTextView) v.findViewById(R.id.inst);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// -1 is RelativeLayout.TRUE, so this rule pins the tips text to the parent's left edge
			// in place of its layout-file position.
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			inst.setLayoutParams(params);
			inst.setText("Tap here to see tips.");
			// Tapping the tips text opens the cancelable tips dialog through showAlert with the
			// title Tips.
			inst.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlert(
							" - Tap Shift Date to enter Standby, Double Shifts, Notes.\n"
									+ " \n- Tap X in front of shift day to mark yourself 'Not Available'.\n"
									+ " \n- Shift Date in red colour marked as 'Not Available'.", "Tips");
				}
			});

			// The instructions block used for viewing availability is hidden on this page.
			LinearLayout viewInst = (LinearLayout) v.findViewById(R.id.view_inst);
			viewInst.setVisibility(View.GONE);

			// The locator holds the loaded availability, and edits go to copies of its entries. The
			// activity's edit map below is replaced each time the view is created, so unsaved edits
			// from an earlier view are dropped.
			availabilityListJsonLocator = AvailabilityListJsonLocator.getInstance();
			((MainFragmentActivity) getActivity()).enterAvailabilityMap = new HashMap<String, ViewAvailability>();
			((MainFragmentActivity) getActivity()).enterAvailabilityMap.clear();
			((MainFragmentActivity) getActivity()).actionButton.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).per_avail.setVisibility(View.GONE);
			((MainFragmentActivity) getActivity()).doneButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("enter avail", "save clicked");
					// changeTabFlag returns to 0 as the upload starts; every edit in the table
					// rows or the day dialog sets it back to 1.
					MainFragmentActivity.changeTabFlag = 0;
					// An AsyncTask instance can run only once, so each Save click builds a new
					// task.
					SetAvailability setAvailability = new SetAvailability();
					setAvailability.execute();
				}
			});
		} catch (Exception ex) {
			// Errors during setup are logged with an empty tag, and the method still returns the
			// view field as it stands.
			Log.d("", "" + ex);
		}
		return v;
	}

	/**
	 * Builds a cancelable message dialog with a single OK button that closes it. An empty title
	 * leaves the dialog untitled; a null title would throw at the equals check, so callers pass a
	 * string.
	 */
	public void showAlert(String msg, final String title) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				R.style.AppBaseTheme));
		alertdialog.setMessage(msg).setCancelable(true);
		alertdialog.setPositiveButton(getActivity().getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alertdialog.create();
		if (!title.equals("")) {
			alert.setTitle(title);
		}
		// The window animation is set on the created dialog before show so that it applies when
		// the dialog opens.
		alert.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		alert.show();
	}

	@Override
	public void onResume() {
		Log.e("enter avail", "in onresume");
		super.onResume();
		// The whole table is rebuilt on every resume, rows 1 to 30 starting from the current day,
		// so the rows always reflect the current contents of both maps when the page comes back.
		setAvailabilityTableLayout(0, 1, 31);
	}

	/**
	 * Performs the upload in three steps: onPreExecute shows a progress dialog on the UI thread,
	 * doInBackground turns the edit map into a JSON array and posts it, and onPostExecute reads
	 * the reply and closes the dialog. The reply is kept in the response field rather than
	 * returned, so onPostExecute reads the field and ignores its own argument.
	 */
	private class SetAvailability extends AsyncTask<Void, Void, String> {
		/**
		 * Stays null when the request throws or returns nothing, which makes onPostExecute skip
		 * all reply handling and only close the progress dialog.
		 */
		String response = null;

		@Override
		protected void onPreExecute() {
			try {
				// The dialog goes into the fragment field so onPostExecute can cancel it later; if
				// creating or showing it throws, the error is logged and the upload still runs.
				progressDialog = C4UMembersHelper.progressDialog(getActivity(),
						getResources().getString(R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception ex) {
				Log.d("", "" + ex);
			}

		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// One JSON object per edit-map entry, so dates never touched since this view was
				// created are not sent at all.
				JSONArray enterAvail = new JSONArray();
				for (Map.Entry<String, ViewAvailability> entry : ((MainFragmentActivity) getActivity()).enterAvailabilityMap
						.entrySet()) {

					JSONObject json = new JSONObject();
					// Dt is the map key, the row's MM/dd/yyyy tag; AM, PM and NS are the stored
					// shift values as they stand, including the 2 and 3 values.
					json.put("Dt", entry.getKey());
					json.put("AM", entry.getValue().getAm());
					json.put("PM", entry.getValue().getPm());
					json.put("NS", entry.getValue().getNs());
					// A null or empty note is sent as an empty string, so every object carries a
					// Note key.
					if (entry.getValue().getNotes() != null && !entry.getValue().getNotes().equals("")) {
						json.put("Note", entry.getValue().getNotes());
					} else {
						json.put("Note", "");
					}

					// Standby and double shift are sent only when at least one shift value is
					// exactly 1. Example: an entry with AM 2, PM 3, NS 3 and standby 1 is sent
					// with SB 0 and DS 0, because possible and unset values don't count as booked
					// shifts here.
					if (entry.getValue().getAm() == 1 || entry.getValue().getPm() == 1
							|| entry.getValue().getNs() == 1) {
						json.put("SB", entry.getValue().getStandBy());
						json.put("DS", entry.getValue().getDoubleShift());
					} else {
						json.put("SB", 0);
						json.put("DS", 0);
					}

					enterAvail.put(json);
				}
				Log.d("", "jsonCheck:" + enterAvail);

				// The member id is read from private shared preferences and falls back to an empty
				// string when none is stored.
				Map<String, String> map = new HashMap<String, String>();
				map.put("MemberType", "ANDROID");
				map.put(
						"MemberId",
						getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString(
								"memberId", ""));
				// The whole array travels as one string form field beside the member type and id.
				map.put("SaveMbrDays", enterAvail.toString());
				Log.e("enter avail", "save member days " + enterAvail.toString());

				// Request failures are caught here so response stays null; the outer catch covers
				// errors while building the JSON.
				try {
					response = WebServiceHelper.executeWebService(ApplicationConstants.ENTER_AVAILABILITY_URL, map,
							getActivity());
					if (response != null) {
						Log.e("enter avail", "response " + response);
					}
				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}
			} catch (Exception ex) {
				Log.d("", "" + ex);
			}
			// The return value is never used; the reply travels through the response field.
			return "";
		}

		/**
		 * Routes the reply by its integer Status: 0 switches the parent fragment's tab host to the
		 * View Availability tab, -999 hands Message to C4UMembersHelper.loadMessageActivity, and
		 * any other value shows AlertDetails as a policy dialog or, when that key is absent,
		 * Message as a toast.
		 */
		public void onPostExecute(String result) {
			try {
				if (response != null) {
					JSONObject resOb = new JSONObject(response);

					int status = resOb.getInt("Status");
					if (status == 0) {
						// The tab only changes when this fragment sits inside an
						// AvailabilityFragment; otherwise a status 0 reply only closes the
						// progress dialog.
						if (getParentFragment() instanceof AvailabilityFragment) {
							TabHost tHost = ((AvailabilityFragment) getParentFragment()).tHost;
							tHost.setCurrentTabByTag("View Availability");
						}
					} else if (status == -999) {
						String message = resOb.getString("Message");
						C4UMembersHelper.loadMessageActivity(getActivity(), message);
					} else {
						// optString gives null when the key is absent, so Message is shown as a
						// toast instead.
						String alertdetails = resOb.optString("AlertDetails", null);
						if (alertdetails == null) {
							String message = resOb.getString("Message");
							C4UMembersHelper.showToast(getActivity(), message);
						} else {
							try {
								// AlertDetails is itself a JSON string that must hold Message,
								// Title and AlertType; a parse error or a missing key is caught
								// just below and no dialog appears.
								JSONObject jsonObject = new JSONObject(alertdetails);
								C4UMembersHelper.showpolicydialog(getActivity(), jsonObject.getString("Message"),
										jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false,
										"OK", new C4UMembersHelper.AlertAction() {

											// Both dialog actions only log, so closing the policy
											// dialog changes no state on this page.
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
			} catch (JSONException exception) {
				// A reply that is not JSON, or lacks Status, or lacks Message in the -999 case,
				// ends here; the progress dialog is still cancelled because that call follows the
				// try block.
				exception.printStackTrace();
			}
			Log.e("enter availability", "in post execute");
			C4UMembersHelper.cancelProgressDialog(progressDialog);

		}

	}

	/**
	 * Record which shift boxes were last ticked: a checkbox click that ticks its box sets its temp
	 * to 1, and opening a day's dialog sets all three from that row's boxes. Done reads them only
	 * when a possible switch was clicked for a date absent from the loaded map, and sets each one
	 * it applies back to 0.
	 */
	private int am_temp = 0, pm_temp = 0, ns_temp = 0;

	@SuppressLint("SimpleDateFormat")
	public void setAvailabilityTableLayout(int addNumberOfDaysInitially, int iStart, int iEnd) {

		DateTimeZone tz = DateTimeZone.getDefault();
		DateTimeZone.setDefault(tz);
		DateTime dt = new DateTime();
		dt = dt.toDateTime(tz);

		Calendar c1 = Calendar.getInstance();
		c1.add(Calendar.DATE, addNumberOfDaysInitially);

		SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
		SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy");

		TableLayout ll = (TableLayout) v.findViewById(R.id.tableLayout);
		ll.setVisibility(View.VISIBLE);
		// removeAllViews drops the old rows together with their listeners, so rebuilding after
		// each edit does not stack duplicate rows.
		ll.removeAllViews();

		ll.setWeightSum(14.0f);

		/* adding Header Row */
		LayoutInflater headerInflater = getActivity().getLayoutInflater();
		// The header is inflated without a parent and sized by the layout params set right after.
		TableRow trow = (TableRow) headerInflater.inflate(R.layout.header_row, null);
		trow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.FILL_PARENT));
		FontableTextView title1 = (FontableTextView) trow.findViewById(R.id.shifts_t);
		FontableTextView title2 = (FontableTextView) trow.findViewById(R.id.am_t);
		FontableTextView title3 = (FontableTextView) trow.findViewById(R.id.pm_t);
		FontableTextView title4 = (FontableTextView) trow.findViewById(R.id.ns_t);
		title1.setText("Shifts Day");
		title2.setText("AM");
		title3.setText("PM");
		title4.setText("NS");
		// The header gets id 0, below the day-row ids of 1 to 30 used by the callers.
		trow.setId(0);
		ll.addView(trow);

		for (int i = iStart; i < iEnd; i++) {

			LayoutInflater inflater = getActivity().getLayoutInflater();

			final TableRow row = (TableRow) inflater.inflate(R.layout.enter_availability_row, null);
			// The row id is only the loop index; the date each listener works on is carried by the
			// row tag.
			row.setId(i);
			row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
			final FontableTextView text = (FontableTextView) row.findViewById(android.support.v4.R.id.text);
			final RelativeLayout shiftsDayLayout = (RelativeLayout) row.findViewById(R.id.shifts_day_layout);
			final FontableTextView standByValue = (FontableTextView) row.findViewById(R.id.standby);
			final FontableTextView doubleShiftValue = (FontableTextView) row.findViewById(R.id.doubleshift);
			final FontableTextView notesValue = (FontableTextView) row.findViewById(R.id.a_notes);
			am_tick = (FontableTextView) row.findViewById(R.id.am_tick);
			pm_tick = (FontableTextView) row.findViewById(R.id.pm_tick);
			ns_tick = (FontableTextView) row.findViewById(R.id.ns_tick);

			DateTimeFormatter fmt = DateTimeFormat.forPattern("EEE MMM dd");

			DateTimeFormatter fmtDate = DateTimeFormat.forPattern("MM/dd/yyyy");
			// This MM/dd/yyyy string is the key into both maps and becomes the row tag; every
			// listener below reads the date back from the tag, because dt has already moved on to
			// the next day by the time a click happens.
			String dateToCompare = dt.toString(fmtDate);
			row.setTag(dateToCompare);
			text.setText(dt.toString(fmt));
			// dt moves forward one day per row, so the rows are consecutive calendar days in the
			// default time zone.
			dt = dt.plusDays(1);

			final CheckBox am = (CheckBox) row.findViewById(R.id.am);
			final CheckBox pm = (CheckBox) row.findViewById(R.id.pm);
			final FontableTextView ntavail = (FontableTextView) row.findViewById(R.id.ntavail);
			final CheckBox ns = (CheckBox) row.findViewById(R.id.ns);

			// Writes the AM box into the edit map for this row's date. A date already in the edit
			// map is changed in place; otherwise the entry is first seeded from the loaded map's
			// copy() or from a new ViewAvailability, and the AM value is then set to 1 or 0 from
			// the box. Ticking the box shows the row's X unless isBooked returns true for the
			// entry.
			am.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.containsKey(row.getTag()
							.toString())) {
						if (((CheckBox) v).isChecked()) {
							am_temp = 1;
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setAm(1);
							if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
									.isBooked()) {
								ntavail.setVisibility(View.INVISIBLE);
							} else {
								ntavail.setVisibility(View.VISIBLE);
							}

						} else {

							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setAm(0);
						}
					} else {

						if (((CheckBox) v).isChecked()) {
							am_temp = 1;
							if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(
									row.getTag().toString())) {

								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString()).copy());
							} else {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										new ViewAvailability(3, 3, 3, 0, 0, 0, 0, 0, ""));
							}

							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setAm(1);
							if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
									.isBooked()) {
								ntavail.setVisibility(View.INVISIBLE);
							} else {
								ntavail.setVisibility(View.VISIBLE);
							}

						} else {
							if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(row.getTag().toString())) {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString()).copy());
							} else {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										new ViewAvailability(3, 3, 3, 0, 0, 0, 0, 0, ""));
							}
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setAm(0);
						}
					}

					// Any click on the box counts as an unsaved change.
					MainFragmentActivity.changeTabFlag = 1;
					// When all three boxes are unticked, enabled and not GONE, the row is reset:
					// normal date colour, X hidden, standby, double shift and empty-notes labels
					// greyed, and the entry's standby and double shift set to 0. If any box is
					// ticked, disabled or hidden, only the date colour changes to
					// table_date_color.
					if (!am.isChecked() && !pm.isChecked() && !ns.isChecked() && am.isEnabled() && pm.isEnabled()
							&& ns.isEnabled() && (am.getVisibility() != View.GONE)
							&& (pm.getVisibility() != View.GONE) && (ns.getVisibility() != View.GONE)) {
						text.setTextColor(getResources().getColor(R.color.table_column_title));
						ntavail.setVisibility(View.INVISIBLE);
						standByValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						doubleShiftValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getNotes() == null
								|| ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
										.getNotes().equals("")) {
							notesValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						}
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setStandBy(0);
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setDoubleShift(0);
					}else {
						text.setTextColor(getResources().getColor(R.color.table_date_color));
					}
				}
			});

			// PM counterpart of the AM listener, with the same seeding of the edit-map entry on
			// first touch and the same X visibility rule.
			pm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.containsKey(row.getTag()
							.toString())) {
						if (((CheckBox) v).isChecked()) {
							pm_temp = 1;
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setPm(1);
							if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
									.isBooked()) {
								ntavail.setVisibility(View.INVISIBLE);
							} else {
								ntavail.setVisibility(View.VISIBLE);
							}
						} else {
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setPm(0);
						}
					} else {
						if (((CheckBox) v).isChecked()) {
							pm_temp = 1;
							if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(
									row.getTag().toString())) {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString()).copy());
							} else {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										new ViewAvailability(3, 3, 3, 0, 0, 0, 0, 0, ""));
							}

							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setPm(1);
							if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
									.isBooked()) {
								ntavail.setVisibility(View.INVISIBLE);
							} else {
								ntavail.setVisibility(View.VISIBLE);
							}

						} else {
							if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(row.getTag().toString())) {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString()).copy());
							} else {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										new ViewAvailability(3, 3, 3, 0, 0, 0, 0, 0, ""));
							}
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setPm(0);
						}
					}

					MainFragmentActivity.changeTabFlag = 1;
					// Same reset rule as in the AM listener, judged on all three boxes after the
					// PM change.
					if (!am.isChecked() && !pm.isChecked() && !ns.isChecked() && am.isEnabled() && pm.isEnabled()
							&& ns.isEnabled() && (am.getVisibility() != View.GONE)
							&& (pm.getVisibility() != View.GONE) && (ns.getVisibility() != View.GONE)) {
						text.setTextColor(getResources().getColor(R.color.table_column_title));
						ntavail.setVisibility(View.INVISIBLE);
						standByValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						doubleShiftValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getNotes() == null
								|| ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
										.getNotes().equals("")) {
							notesValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						}
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setStandBy(0);
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setDoubleShift(0);
					} else {
						text.setTextColor(getResources().getColor(R.color.table_date_color));
					}
				}
			});

			// NS counterpart of the AM listener; a date absent from both maps is seeded with a new
			// ViewAvailability before the NS value is written.
			ns.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.containsKey(row.getTag()
							.toString())) {
						if (((CheckBox) v).isChecked()) {
							ns_temp = 1;
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setNs(1);
							if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
									.isBooked()) {
								ntavail.setVisibility(View.INVISIBLE);
							} else {
								ntavail.setVisibility(View.VISIBLE);
							}
						} else {
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setNs(0);
						}
					} else {
						if (((CheckBox) v).isChecked()) {
							ns_temp = 1;
							if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(
									row.getTag().toString())) {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString()).copy());
							} else {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										new ViewAvailability(3, 3, 3, 0, 0, 0, 0, 0, ""));
							}

							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setNs(1);
							if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
									.isBooked()) {
								ntavail.setVisibility(View.INVISIBLE);
							} else {
								ntavail.setVisibility(View.VISIBLE);
							}

						} else {
							if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(row.getTag().toString())) {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString()).copy());
							} else {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
										new ViewAvailability(0, 0, 0, 0, 0, 0, 0, 0, ""));
							}
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setNs(0);
						}
					}
					MainFragmentActivity.changeTabFlag = 1;
					// Same reset rule as in the AM listener, judged on all three boxes after the
					// NS change.
					if (!am.isChecked() && !pm.isChecked() && !ns.isChecked() && am.isEnabled() && pm.isEnabled()
							&& ns.isEnabled() && (am.getVisibility() != View.GONE)
							&& (pm.getVisibility() != View.GONE) && (ns.getVisibility() != View.GONE)) {
						text.setTextColor(getResources().getColor(R.color.table_column_title));
						ntavail.setVisibility(View.INVISIBLE);
						standByValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						doubleShiftValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getNotes() == null
								|| ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
										.getNotes().equals("")) {
							notesValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
						}
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setStandBy(0);
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setDoubleShift(0);
					}else{
						text.setTextColor(getResources().getColor(R.color.table_date_color));
					}
				}
			});

			/* Unsaved edits for this date take precedence over the loaded availability */
			if (((MainFragmentActivity) getActivity()).enterAvailabilityMap != null
					&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap.containsKey(dateToCompare)) {
				// Uses the edit-map entry for this date rather than the loaded one, so a rebuild
				// after an edit shows the edited values.
				ViewAvailability viewAvailability = ((MainFragmentActivity) getActivity()).enterAvailabilityMap
						.get(dateToCompare);

				// Three shift values of 0 is how a not-available day is stored by the row X and by
				// the dialog, so the row shows the normal date colour, hides the X and greys the
				// standby, double shift and empty-notes labels.
				if (viewAvailability.getAm() == 0 && viewAvailability.getPm() == 0 && viewAvailability.getNs() == 0) {
					ntavail.setVisibility(View.INVISIBLE);
					text.setTextColor(getResources().getColor(R.color.table_column_title));
					standByValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
					doubleShiftValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
					if (viewAvailability.getNotes() == null || viewAvailability.getNotes().equals("")) {
						notesValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
					}
				}

				// Each shift value sets its box, and the getAms, getPms and getNss values passed
				// alongside lock a box when they equal 1.
				setViewAvailability(viewAvailability.getAm(), am, viewAvailability.getAms(), am_tick);
				setViewAvailability(viewAvailability.getPm(), pm, viewAvailability.getPms(), pm_tick);
				setViewAvailability(viewAvailability.getNs(), ns, viewAvailability.getNss(), ns_tick);
				// Standby and double shift pass their stored value straight through; the notes
				// label receives 1 or 0 depending on whether any note text is present.
				setStandBy_DoubleShift(viewAvailability.getStandBy(), standByValue);
				setStandBy_DoubleShift(viewAvailability.getDoubleShift(), doubleShiftValue);
				if (viewAvailability.getNotes() != null && !viewAvailability.getNotes().equals("")) {
					setStandBy_DoubleShift(1, notesValue);
				} else {
					setStandBy_DoubleShift(0, notesValue);
				}

			} else if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(dateToCompare)) {

				ViewAvailability viewAvailability = availabilityListJsonLocator.getViewAvailabilityMap().get(
						dateToCompare);

				if (viewAvailability.getAm() == 0 && viewAvailability.getPm() == 0 && viewAvailability.getNs() == 0) {
					ntavail.setVisibility(View.INVISIBLE);
					text.setTextColor(getResources().getColor(R.color.table_column_title));
					standByValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
					doubleShiftValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
					if (viewAvailability.getNotes() == null || viewAvailability.getNotes().equals("")) {
						notesValue.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
					}
				}

				// A loaded day with any of these values at 1 hides the X, so that day cannot be
				// marked not available from its row.
				if (viewAvailability.getAms() == 1 || viewAvailability.getPms() == 1 || viewAvailability.getNss() == 1) {
					ntavail.setVisibility(View.INVISIBLE);
				}
				setViewAvailability(viewAvailability.getAm(), am, viewAvailability.getAms(), am_tick);
				setViewAvailability(viewAvailability.getPm(), pm, viewAvailability.getPms(), pm_tick);
				setViewAvailability(viewAvailability.getNs(), ns, viewAvailability.getNss(), ns_tick);
				setStandBy_DoubleShift(viewAvailability.getStandBy(), standByValue);
				setStandBy_DoubleShift(viewAvailability.getDoubleShift(), doubleShiftValue);
				if (viewAvailability.getNotes() != null && !viewAvailability.getNotes().equals("")) {
					setStandBy_DoubleShift(1, notesValue);
				} else {
					setStandBy_DoubleShift(0, notesValue);
				}

			} else {
				// A date in neither map keeps the box states from the row layout and gets grey
				// labels.
				setStandBy_DoubleShift(0, standByValue);
				setStandBy_DoubleShift(0, doubleShiftValue);
				setStandBy_DoubleShift(0, notesValue);
			}

			// The X marks the whole day not available: AM, PM, NS, double shift and standby all
			// become 0 in the edit map, and the row's boxes and labels are then redrawn from that
			// entry. A date not yet in the edit map gets a new all-zero ViewAvailability rather
			// than a copy of the loaded entry.
			ntavail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MainFragmentActivity.changeTabFlag = 1;

					Log.e("inside", "click of nt avail");
					// Also arms the Done handler of the next day dialog to write its switch
					// states.
					standBy_doubleShift_notAvailFlag = 1;

					if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.containsKey(row.getTag()
							.toString())) {
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setAm(0);
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setPm(0);
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setNs(0);
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setDoubleShift(0);
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).setStandBy(0);

					} else {
						((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(row.getTag().toString(),
								new ViewAvailability(0, 0, 0, 0, 0, 0, 0, 0, ""));
					}
					setViewAvailability(
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getAm(), am,
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getAms(),
							am_tick);
					setViewAvailability(
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getPm(), pm,
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getPms(),
							pm_tick);
					setViewAvailability(
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getNs(), ns,
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getNss(),
							ns_tick);
					setStandBy_DoubleShift(
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag()).getStandBy(),
							standByValue);
					setStandBy_DoubleShift(
							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(row.getTag())
									.getDoubleShift(), doubleShiftValue);

					// After use the X hides itself and the date takes the column-title colour,
					// matching how an all-zero day is drawn on rebuild.
					ntavail.setVisibility(View.INVISIBLE);
					text.setTextColor(getResources().getColor(R.color.table_column_title));

				}
			});

			// Opening a day's dialog is refused with an alert when the loaded entry has any of its
			// getAms, getPms or getNss values at 1. Otherwise the dialog opens with standby
			// enabled only if some box is ticked and double shift enabled only if two or more
			// boxes are ticked.
			shiftsDayLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					/* Alert dialog for shift date */

					if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(row.getTag().toString())
							&& (availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString())
									.getAms() == 1
									|| availabilityListJsonLocator.getViewAvailabilityMap().get(row.getTag().toString())
											.getPms() == 1 || availabilityListJsonLocator.getViewAvailabilityMap()
									.get(row.getTag().toString()).getNss() == 1)) {
						availabilityAlert("You have been allocated to the shift on this day.", "Access Denied !!");
						
					} else {
						boolean standby = false, doubleshift = false;
						// With no box ticked, standby is disabled in the dialog.
						if (!am.isChecked() && !pm.isChecked() && !ns.isChecked()) {
							standby = true;
						}

						// Snapshot of this row's boxes for the Done handler, which uses them when
						// it has to build a new entry for this date.
						am_temp = am.isChecked() ? 1 : 0;
						pm_temp = pm.isChecked() ? 1 : 0;
						ns_temp = ns.isChecked() ? 1 : 0;

						// Example: AM and PM ticked gives doubleshift false, so the double shift
						// switch stays enabled; with only AM ticked it is true and the switch is
						// disabled.
						if (((am.isChecked() && pm.isChecked()) || (pm.isChecked() && ns.isChecked()) || (am
								.isChecked() && ns.isChecked()))) {
							doubleshift = false;
						} else {
							doubleshift = true;
						}

						showalert(row.getTag().toString(), text.getText().toString(), standby, doubleshift);
					}
				}

			});
			ll.addView(row);
		}

	}

	/**
	 * The dialog is not cancelable, so it closes only through its ok button.
	 */
	public void availabilityAlert(String message, String title) {
		AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				R.style.AppBaseTheme));
		alertdialog.setMessage(message).setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = alertdialog.create();
		alert.setTitle(title);
		alert.show();
	}

	/* Method to set availability for AM,PM and NS */
	private void setViewAvailability(int availableType, CheckBox checkBox, int editAvailability,
			FontableTextView textView) {
		// The checked state comes from the shift value: 0 and 3 untick, 1 ticks, and 2 hides the
		// box and shows the tick view with the question mark icon in its colour. A GONE box fails
		// the visibility checks in the checkbox listeners, so a row with such a box is not reset
		// there.
		switch (availableType) {
		/**** OFF ****/

		case 0:

			checkBox.setChecked(false);
			break;

		/**** ON ****/

		case 1:

			checkBox.setChecked(true);
			break;

		/**** QUESTION MARK ****/

		case 2:

			checkBox.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(getResources().getString(R.string.question_mark_icon));
			textView.setTextColor(getResources().getColor(R.color.question_mark_color));
			break;

		/**** DEFAULT ****/

		case 3:

			checkBox.setChecked(false);
			break;

		/**** DISABLED ****/
		case 4:

			checkBox.setEnabled(false);
			break;

		/**** Default case ****/

		default:

			break;

		}

		/**** Disabling checkBox when the shift is already allocated ****/

		if (editAvailability == 1) {
			checkBox.setEnabled(false);
		} else {
			checkBox.setEnabled(true);
		}

	}

	/* Method to set Standby and Double Shift */
	private void setStandBy_DoubleShift(int availableType, FontableTextView textView) {
		// Only changes the label colour: 0 greys it, 1 turns it green unless its text is exactly
		// "k", which gets the black text colour, and any other value leaves the colour as it is.
		switch (availableType) {

		/**** OFF ****/

		case 0:
			textView.setTextColor(getResources().getColor(R.color.buttons_inside_pages_color));
			break;

		/**** ON ****/

		case 1:
			if (!textView.getText().toString().equals("k")) {
				textView.setTextColor(getResources().getColor(R.color.green));
			} else {
				textView.setTextColor(getResources().getColor(R.color.text_black_color));
			}
			break;
		default:

			break;

		}

	}

	/**
	 * Dialog version: the on or off tag it stores is the state the Done handler reads, and text
	 * replaces the label; values other than 0 and 1 leave the switch in its initial off state.
	 */
	private void setStandBy_DoubleShift(int availableType, ImageView switchImg, FontableTextView standByText,
			String text) {
		switch (availableType) {

		/**** OFF ****/

		case 0:
			switchImg.setTag("off");
			switchImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
			standByText.setText(text);
			break;

		/**** ON ****/

		case 1:
			switchImg.setTag("on");
			switchImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
			standByText.setText(text);
			break;
		default:

			break;

		}

	}

	/**
	 * Builds the per-day dialog for date, the MM/dd/yyyy map key, titled with displayDate. Each
	 * switch keeps its state in its view tag and nothing reaches the edit map until Done, except
	 * that disabling standby or double shift sets that value to 0 in an existing edit entry
	 * straight away. Done writes the switches into the edit map, rebuilds the table and closes the
	 * dialog.
	 */
	public void showalert(final String date, String displayDate, boolean disableSB, boolean disableDS) {

		AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				R.style.AppBaseTheme));
		LayoutInflater inflater = getActivity().getLayoutInflater();
		RelativeLayout poup = (RelativeLayout) inflater.inflate(R.layout.double_shift_popup, null);
		final ImageView doubleShiftImg = (ImageView) poup.findViewById(R.id.doubleshift_switch);
		// Tags start as off; the prefill further down may turn them on.
		doubleShiftImg.setTag("off");
		final FontableTextView doubleShiftText = (FontableTextView) poup.findViewById(android.support.v4.R.id.text);
		doubleShiftText.setText(getResources().getString(R.string.double_shift_off));
		final RelativeLayout doubleShiftLayout = (RelativeLayout) poup.findViewById(R.id.double_shift_layout);
		final Switch possible_am = (Switch) poup.findViewById(R.id.switch1);
		final Switch possible_pm = (Switch) poup.findViewById(R.id.switch2);
		final Switch possible_ns = (Switch) poup.findViewById(R.id.switch3);

		// Tag, image and label are toggled together, because Done reads only the tag.
		doubleShiftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (doubleShiftImg.getTag().toString().equals("off")) {
					doubleShiftImg.setTag("on");
					doubleShiftImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
					doubleShiftText.setText(getResources().getString(R.string.double_shift_on));
				} else {
					doubleShiftImg.setTag("off");
					doubleShiftImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
					doubleShiftText.setText(getResources().getString(R.string.double_shift_off));
				}
				MainFragmentActivity.changeTabFlag = 1;
				// Marks the change for Done, which otherwise writes nothing from the switches.
				standBy_doubleShift_notAvailFlag = 1;
			}
		});

		final ImageView standByImg = (ImageView) poup.findViewById(R.id.standby_switch);
		standByImg.setTag("off");
		final FontableTextView standByText = (FontableTextView) poup.findViewById(R.id.standby_text);
		standByText.setText(getResources().getString(R.string.stand_by_off));
		final RelativeLayout standByLayout = (RelativeLayout) poup.findViewById(R.id.standby_layout);
		standByLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (standByImg.getTag().toString().equals("off")) {
					standByImg.setTag("on");
					standByImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
					standByText.setText(getResources().getString(R.string.stand_by_on));
				} else {
					standByImg.setTag("off");
					standByImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
					standByText.setText(getResources().getString(R.string.stand_by_off));
				}
				MainFragmentActivity.changeTabFlag = 1;
				standBy_doubleShift_notAvailFlag = 1;

			}
		});

		final ImageView notAvailableImg = (ImageView) poup.findViewById(R.id.not_availableshift_switch);
		notAvailableImg.setTag("off");
		final FontableTextView notAvailableText = (FontableTextView) poup.findViewById(R.id.not_available_text);
		notAvailableText.setText(getResources().getString(R.string.not_avail_off));
		final RelativeLayout notAvailableLayout = (RelativeLayout) poup.findViewById(R.id.not_available_shift_layout);

		final EditText notes = (EditText) poup.findViewById(R.id.availability_notes);
		// Notes drop emoji and are limited to 500 characters.
		notes.setFilters(new InputFilter[] { new EmojiExcludeFilter(), new InputFilter.LengthFilter(500) });
		// The setText prefill further down also runs this watcher, so opening a day found in
		// either map arms the flag as well as typing does.
		notes.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("NewApi")
			public void afterTextChanged(Editable s) {
				standBy_doubleShift_notAvailFlag = 1;
			}
		});

		// A disabled layout does not deliver clicks, so the standby switch cannot be toggled while
		// no shift is ticked.
		if (disableSB) {
			standByLayout.setEnabled(false);
			standByText.setTextColor(getResources().getColor(R.color.availability_diable_grey_light_color));
			if (((MainFragmentActivity) getActivity()).enterAvailabilityMap != null
					&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date) != null) {
				((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(0);
			}
			if (notAvailableImg.getTag().toString().equals("off")) {
				notes.setEnabled(true);
			}
		} else {
			standByLayout.setEnabled(true);
			standByText.setTextColor(getResources().getColor(R.color.table_date_color));
		}

		// Same treatment for double shift when fewer than two shifts are ticked.
		if (disableDS) {
			doubleShiftLayout.setEnabled(false);
			doubleShiftText.setTextColor(getResources().getColor(R.color.availability_diable_grey_light_color));
			if (((MainFragmentActivity) getActivity()).enterAvailabilityMap != null
					&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date) != null) {
				((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setDoubleShift(0);
			}
		} else {
			doubleShiftLayout.setEnabled(true);
			doubleShiftText.setTextColor(getResources().getColor(R.color.table_date_color));
		}

		// Turning not available on unticks all three possible switches; turning it off leaves them
		// as they are.
		notAvailableLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (notAvailableImg.getTag().toString().equals("off")) {
					notAvailableImg.setTag("on");
					notAvailableImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
					notAvailableText.setText(getResources().getString(R.string.not_avail_on));
					notes.setEnabled(true);
					possible_am.setChecked(false);
					possible_pm.setChecked(false);
					possible_ns.setChecked(false);
				} else {
					notAvailableImg.setTag("off");
					notAvailableImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
					notAvailableText.setText(getResources().getString(R.string.not_avail_off));

				}
				MainFragmentActivity.changeTabFlag = 1;
				standBy_doubleShift_notAvailFlag = 1;

			}
		});
		
		Log.e("dte " + date, "date " + date);
		// Click listeners fire only for taps, so they alone set the possible flags that Done
		// checks.
		possible_am.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("enter avail", "inside posible am onclick");

				possible_am_flag = 1;
				MainFragmentActivity.changeTabFlag = 1;

			}
		});

		possible_pm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				possible_pm_flag = 1;
				MainFragmentActivity.changeTabFlag = 1;

			}
		});

		possible_ns.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				possible_ns_flag = 1;
				MainFragmentActivity.changeTabFlag = 1;

			}
		});

		
		// Checked-change listeners run on setChecked calls as well as on taps, so checking a
		// possible switch from the prefill also turns not available off.
		possible_am.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// a possible shift switches 'Not Available' off
				if (isChecked) {
					   notAvailableImg.setTag("off");
					   notAvailableImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
					   notAvailableText.setText(getResources().getString(R.string.not_avail_off));
				}
			}
		});
		possible_pm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// a possible shift switches 'Not Available' off
				if (isChecked) {
					   notAvailableImg.setTag("off");
					   notAvailableImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
					   notAvailableText.setText(getResources().getString(R.string.not_avail_off));
				}
			}
		});
		possible_ns.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// a possible shift switches 'Not Available' off
				if (isChecked) {
					   notAvailableImg.setTag("off");
					   notAvailableImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
					   notAvailableText.setText(getResources().getString(R.string.not_avail_off));
				}
			}
		});

		// The prefill prefers the edit map, then the loaded map; a date found in neither opens
		// with every switch off and empty notes.
		if (((MainFragmentActivity) getActivity()).enterAvailabilityMap != null
				&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap.containsKey(date)) {
			ViewAvailability viewAvailability = ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date);
			setStandBy_DoubleShift(viewAvailability.getDoubleShift(), doubleShiftImg, doubleShiftText, "Double Shift");
			setStandBy_DoubleShift(viewAvailability.getStandBy(), standByImg, standByText, "Standby");
			if (viewAvailability.getAm() == 0 && viewAvailability.getPm() == 0 && viewAvailability.getNs() == 0) {
				// Three shift values of 0 open the dialog with not available on.
				setStandBy_DoubleShift(1, notAvailableImg, notAvailableText, "Not Available all day");
				notes.setEnabled(true);
			}

			// A stored 2 checks the possible switch; this setChecked does not set the possible
			// flags.
			if (viewAvailability.getAm() == 2) {
				possible_am.setChecked(true);
			}
			if (viewAvailability.getPm() == 2) {
				possible_pm.setChecked(true);
			}
			if (viewAvailability.getNs() == 2) {
				possible_ns.setChecked(true);
			}
			// Replaces the plain label set by the overload above with the string resource.
			if (viewAvailability.getStandBy() == 1) {
				standByImg.setTag("on");
				standByImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
				standByText.setText(getResources().getString(R.string.stand_by_on));
			}
			if (viewAvailability.getDoubleShift() == 1) {
				doubleShiftImg.setTag("on");
				doubleShiftImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
				doubleShiftText.setText(getResources().getString(R.string.double_shift_on));
			}
			notes.setText(viewAvailability.getNotes());

		} else if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(date)) {

			ViewAvailability viewAvailability = availabilityListJsonLocator.getViewAvailabilityMap().get(date);
			setStandBy_DoubleShift(viewAvailability.getDoubleShift(), doubleShiftImg, doubleShiftText, "Double Shift");
			// Same prefill from the loaded entry, for a date with no edit yet.
			setStandBy_DoubleShift(viewAvailability.getStandBy(), standByImg, standByText, "Stand By");
			if (viewAvailability.getAm() == 0 && viewAvailability.getPm() == 0 && viewAvailability.getNs() == 0) {
				setStandBy_DoubleShift(1, notAvailableImg, notAvailableText, "Not Available all day");
				notes.setEnabled(true);
			}
			if (viewAvailability.getAm() == 2) {
				possible_am.setChecked(true);
			}
			if (viewAvailability.getPm() == 2) {
				possible_pm.setChecked(true);
			}
			if (viewAvailability.getNs() == 2) {
				possible_ns.setChecked(true);
			}
			if (viewAvailability.getStandBy() == 1) {
				standByImg.setTag("on");
				standByImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
				standByText.setText(getResources().getString(R.string.stand_by_on));
			}
			if (viewAvailability.getDoubleShift() == 1) {
				doubleShiftImg.setTag("on");
				doubleShiftImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
				doubleShiftText.setText(getResources().getString(R.string.double_shift_on));
			}
			notes.setText(viewAvailability.getNotes());

		}

		// Done is the only way out of the dialog, since it is not cancelable.
		alertdialog.setCancelable(false).setView(poup)
				.setNegativeButton("Done", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// Switch states are written only when a toggle, a notes change, a prefill
						// or a row X armed the flag.
						if (standBy_doubleShift_notAvailFlag == 1) {
							standBy_doubleShift_notAvailFlag = 0;
							if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.containsKey(date)) {
								Log.e("date contain", "");
								if (standByImg.getTag().toString().equals("on")) {
									Log.e("date contain", "standby on");
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(1);
								} else {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(0);
								}

								if (doubleShiftImg.getTag().toString().equals("on")) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setDoubleShift(
											1);
								} else {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setDoubleShift(
											0);
								}

								// Not available on overrides everything: all three shifts, and the
								// standby and double shift just written, become 0.
								if (notAvailableImg.getTag().toString().equals("on")) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(0);
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(0);
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(0);
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setDoubleShift(
											0);
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(0);
								} else {
									Log.e("date contain", "not avail on");
									// With not available off, a day stored as all 0 goes back to 3
									// in every shift, clearing the not-available mark. Example: AM
									// 0, PM 0, NS 0 becomes 3, 3, 3, while AM 1, PM 0, NS 0 is
									// left as it is.
									if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).getAm() == 0
											&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.getPm() == 0
											&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.getNs() == 0) {
										Log.e("date contain", "condition 1");
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(3);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(3);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(3);
									}else{
										Log.e("date contain", "not avail off");
									}

								}

								((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNotes(
										notes.getText().toString());

							} else {
								// The date has no edit entry yet: it is seeded from the loaded
								// map's copy() or a new all-zero entry, then the same switch rules
								// are applied.
								Log.e("enter avail", " in else of date not contain");
								// Both branches seed the entry the same way and differ only in
								// writing standby as 1 or 0.
								if (standByImg.getTag().toString().equals("on")) {
									Log.e("enter avail", "1");
									if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(date)) {
										Log.e("enter avail", "2");
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(date,
												availabilityListJsonLocator.getViewAvailabilityMap().get(date).copy());
									} else {
										Log.e("enter avail", "3");
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(date,
												new ViewAvailability(0, 0, 0, 0, 0, 0, 0, 0, ""));
									}

									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(1);

									if (doubleShiftImg.getTag().toString().equals("on")) {
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
												.setDoubleShift(1);
									} else {
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
												.setDoubleShift(0);
									}
									if (notAvailableImg.getTag().toString().equals("on")) {
										Log.e("enter avail", "4");
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
												.setDoubleShift(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(
												0);
									} else {
										Log.e("enter avail", "5");
										if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).getAm() == 0
												&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap
														.get(date).getPm() == 0
												&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap
														.get(date).getNs() == 0) {
											((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.setAm(3);
											((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.setPm(3);
											((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.setNs(3);
										}
									}

								} else {
									Log.e("enter avail", "6");
									if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(date)) {
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(date,
												availabilityListJsonLocator.getViewAvailabilityMap().get(date).copy());
									} else {
										Log.e("enter avail", "7");
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(date,
												new ViewAvailability(0, 0, 0, 0, 0, 0, 0, 0, ""));
									}

									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(0);

									if (doubleShiftImg.getTag().toString().equals("on")) {
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
												.setDoubleShift(1);
									} else {
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
												.setDoubleShift(0);
									}
									if (notAvailableImg.getTag().toString().equals("on")) {

										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
												.setDoubleShift(0);
										((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(
												0);
									} else {
										Log.e("enter avail", "8");
										if (((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).getAm() == 0
												&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap
														.get(date).getPm() == 0
												&& ((MainFragmentActivity) getActivity()).enterAvailabilityMap
														.get(date).getNs() == 0) {
											((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.setAm(3);
											((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.setPm(3);
											((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
													.setNs(3);
										}
									}
								}

								((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNotes(
										notes.getText().toString());

							}
						}

						// Possible-switch clicks are handled after the flag block and
						// independently of it.
						if (possible_am_flag == 1 || possible_pm_flag == 1 || possible_ns_flag == 1) {
							Log.e("enter avil", "inside possible flags");
							// A loaded date starts again from the loaded entry's copy(); a new
							// date gets a fresh entry into which the row ticks, the possible
							// switches, double shift and standby are rebuilt.
							if (availabilityListJsonLocator.getViewAvailabilityMap().containsKey(date)) {
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(date,
										availabilityListJsonLocator.getViewAvailabilityMap().get(date).copy());
							} else {
								Log.e("possible flag", "date not contain");
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.put(date,
										new ViewAvailability(3, 3, 3, 0, 0, 0, 0, 0, ""));
								Log.e("enter avail", "am temp " + am_temp);
								if (am_temp == 1) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(1);
									// Each temp goes back to 0 once applied, so the next new date
									// does not pick up this row's ticks.
									am_temp = 0;
								}
								Log.e("enter avail", "pm temp " + pm_temp);
								if (pm_temp == 1) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(1);
									pm_temp = 0;
								}
								Log.e("enter avail", "ns temp " + ns_temp);
								if (ns_temp == 1) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(1);
									ns_temp = 0;
								}
								if (possible_am.isChecked()) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(2);
								}
								if (possible_pm.isChecked()) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(2);
								}
								if (possible_ns.isChecked()) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(2);
								}
								if (doubleShiftImg.getTag().toString().equals("on")) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date)
											.setDoubleShift(1);
								}
								if (standByImg.getTag().toString().equals("on")) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(1);
								}
							}

							// Only switches the member clicked are written: checked gives 2 and
							// unchecked gives 3. Example: tapping possible PM on while leaving AM
							// alone sets PM to 2 and keeps AM as seeded.
							if (possible_am_flag == 1) {
								if (possible_am.isChecked()) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(2);
								} else {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setAm(3);
								}
							}
							if (possible_pm_flag == 1) {
								if (possible_pm.isChecked()) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(2);
								} else {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setPm(3);
								}
							}
							if (possible_ns_flag == 1) {
								if (possible_ns.isChecked()) {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(2);
								} else {
									((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNs(3);
								}
							}
							// All three shifts marked possible forces standby off, both in the
							// dialog and in the entry.
							if (possible_am.isChecked() && possible_pm.isChecked() && possible_ns.isChecked()) {
								standByImg.setTag("off");
								standByImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
								standByText.setText(getResources().getString(R.string.stand_by_off));
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setStandBy(0);
							}

							// Any two shifts marked possible forces double shift off, both in the
							// dialog and in the entry.
							if ((possible_am.isChecked() && possible_pm.isChecked())
									|| (possible_pm.isChecked() && possible_ns.isChecked())
									|| (possible_am.isChecked() && possible_ns.isChecked())) {
								doubleShiftImg.setTag("off");
								doubleShiftImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
								doubleShiftText.setText(getResources().getString(R.string.double_shift_off));
								((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setDoubleShift(0);
							}

							((MainFragmentActivity) getActivity()).enterAvailabilityMap.get(date).setNotes(
									notes.getText().toString());
							// Cleared so the next dialog starts with no pending possible edits.
							possible_am_flag = possible_ns_flag = possible_pm_flag = 0;
						}
						
						// The table is rebuilt from the updated map before the dialog closes, so
						// the rows show the new values at once.
						setAvailabilityTableLayout(0, 1, 31);

						dialog.cancel();
					}
				});

		AlertDialog alert = alertdialog.create();

		// The title is the row's EEE MMM dd label passed in as displayDate.
		alert.setTitle(displayDate);
		alert.show();
	}

	@Override
	public void onStart() {

		super.onStart();
		// title1 is looked up in the activity's layout, not in this fragment's view.
		FontableTextView title1 = (FontableTextView) getActivity().findViewById(R.id.title1);
		// The fragment needs arguments here; without them getArguments returns null and the next
		// line throws.
		Bundle parameters = getArguments();

		// A non-empty Current Tab argument sets the page title; a missing or empty one leaves the
		// title unchanged.
		if (parameters.getString("Current Tab") != null && !parameters.getString("Current Tab").equals("")) {
			title1.setText("Casual Availability");
		}

		((MainFragmentActivity) getActivity()).doneButton.setText("Save");
		((MainFragmentActivity) getActivity()).doneButton.setVisibility(View.VISIBLE);
		((MainFragmentActivity) getActivity()).refreshButton.setVisibility(View.GONE);

	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

}

/*
 * Lets a member view and edit a standing weekly availability: seven day rows, each holding a day
 * status and AM, PM and NS shift flags, plus a free-text note. On create it seeds the rows and
 * starts GetAvailability, whose reply is passed through set_handler and notes_handler to
 * parseAvailability and the note marker on the main thread. Edits from the adapter callbacks and
 * the dialogs change the rows in place and set changes_done. saveAvailability validates the rows,
 * and SaveAvailability sends createJson's output and the note, then reloads the rows from the
 * reply. While changes_done is set, leaving through back or the left navigation first asks whether
 * to save.
 */
package com.ixnevel.c4umembers.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.PermanentAdapter;
import com.ixnevel.c4umembers.avail.DividerItemDecoration;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.permanentavail.PermanentAvailModal;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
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
 * Status codes used throughout: 1 available, 2 not available, 3 possible, 4 unknown, with 0 also
 * sent as unknown on save. A shift flag is 1 when set and 0 (or 4) when not.
 */
public class PermanentAvailability extends SlidingFragmentActivity implements PermanentAdapter.Callbacks, WebServiceJsonInterface, CompoundButton.OnCheckedChangeListener {

	private PermanentAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * One row per weekday, Monday at index 0 through Sunday at 6; getDay, parseAvailability and
	 * the adapter callbacks all address rows by this index.
	 */
	private List<PermanentAvailModal> data;
	private FontableTextView allweek, note_dot;
	/**
	 * Plain text edited in the notes dialog and sent on save; the AsyncTasks overwrite it from
	 * their background threads with the server's PerAvlNote after a successful load or save.
	 */
	private String note = "";
	/**
	 * True while there are edits the server has not yet accepted; it decides whether finish() and
	 * the left navigation show the save prompt.
	 */
	private boolean changes_done = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permanent_availability);
		LeftNavigationMenuHelper.smoothLeftRightNavigation(this);
		FontableTextView  left_nav = (FontableTextView) findViewById(R.id.left_nav);
		FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		right_nav.setVisibility(View.VISIBLE);
		right_nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveAvailability();
			}
		});
		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		left_nav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "T" tells the prompt to call toggle() instead of finishing once the user
				// declines to save.
				if(changes_done == true){
					showchangesdialog("T");
				} else {
					toggle ();
				}
			}
		});
		title1.setText("Permanent Availability");
		recyclerView = (RecyclerView) findViewById(R.id.list);
		recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
		data = new ArrayList<>();
		allweek = (FontableTextView) findViewById(R.id.allweek);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Every row starts with the same placeholder values so the list can draw before the load;
		// any day missing from the server reply keeps them.
		data.add(new PermanentAvailModal("MON", 4, 0, 0, 0));
		data.add(new PermanentAvailModal("TUE",  4, 0, 0, 0));
		data.add(new PermanentAvailModal("WED",  4, 0, 0, 0));
		data.add(new PermanentAvailModal("THU",  4, 0, 0, 0));
		data.add(new PermanentAvailModal("FRI",  4, 0, 0, 0));
		data.add(new PermanentAvailModal("SAT",  4, 0, 0, 0));
		data.add(new PermanentAvailModal("SUN",  4, 0, 0, 0));
		adapter = new PermanentAdapter(data);
		adapter.SetCallbacks(this);
		recyclerView.setAdapter(adapter);
		note_dot = (FontableTextView) findViewById(R.id.note_dot);
		FontableTextView notes = (FontableTextView) findViewById(R.id.notes);
		notes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shownotedialog();
			}
		});
		// Started after the adapter is attached, because parseAvailability writes into data and
		// notifies the adapter.
		new PermanentAvailability.GetAvailability().execute();
	}

	@Override
	public void onBackPressed() {
		// Goes through the overridden finish() so unsaved edits raise the save prompt instead of
		// closing at once.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		if(changes_done == true) {
			showchangesdialog("F");
		}else{
			dofinish();
		}
	}

	/**
	 * Calls the base finish(), bypassing the unsaved-changes check in the override.
	 */
	void dofinish (){
		super.finish();
	}

	/**
	 * flag "F" means the prompt came from finish(), anything else means it came from the left
	 * navigation.
	 */
	private void showchangesdialog(final String flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage("Do you want to save the changes you made to Permanent Availability");
		builder.setPositiveButton(getResources().getString(R.string.save_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// save changes
						saveAvailability();
						dialog.cancel();
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.don_save_btn),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// don't save changes
						changes_done = false;
						dialog.cancel();
						if(flag.equals("F")){
							finish ();
						} else {
							toggle ();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.attention_title));
		alert.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		alert.show();
	}

	/**
	 * A day with status 1, 2 or 3 needs at least one shift flag set; statuses 0 and 4 are not
	 * checked. Example: Tuesday at status 1 with AM, PM and NS all 0 shows the toast naming
	 * Tuesday and nothing is sent. The loop stops at the first invalid day.
	 */
	private void saveAvailability() {
		boolean dosave=true;
		for(int i=0;i<data.size();i++){
			if(data.get(i).getStatus()!=0 && data.get(i).getStatus()!=4) {
				if ((data.get(i).getAm() == 0 || data.get(i).getAm()==4) && (data.get(i).getPm() == 0 ||data.get(i).getPm()==4) && (data.get(i).getNs() == 0 ||data.get(i).getNs()==4)) {
					dosave=false;
					Toast.makeText(PermanentAvailability.this,"Invalid Selection. Please select shift type to add availability on " + getDay(i) + ".", Toast.LENGTH_SHORT).show();
					break;
				}
				Log.e("avail", "outside 2 if, in 1 if");
			}
			Log.e("avail", "outside 1 if, in for");
		}
		Log.e("avail", "outside for");
		if(dosave==true){
			new PermanentAvailability.SaveAvailability().execute();
		}
	}

	private void shownotedialog() {
		// custom dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(PermanentAvailability.this);
		builder.setCancelable(true);
		final EditText input = new EditText(PermanentAvailability.this);
		input.setHint("Enter Notes Here");
		input.setHeight(500);
		// The stored note is rendered through Html.fromHtml, so markup in a server note displays
		// as formatted text, while Save keeps the field's plain text.
		input.setText(Html.fromHtml(note));
		input.getShowSoftInputOnFocus();
		builder.setView(input);
		builder.setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Marks a change even when the text is unchanged; the note marker is
						// refreshed only by notes_handler after a load or save, not here.
						changes_done = true;
						note = input.getText().toString();
						C4UMembersHelper.hide_keyboard(PermanentAvailability.this);
						dialog.cancel();
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						C4UMembersHelper.hide_keyboard(PermanentAvailability.this);
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle("Notes");
		alert.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		alert.show();
		// Hides the keyboard on every way the dialog can close, including back or an outside tap,
		// not just the two buttons.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				C4UMembersHelper.hide_keyboard(PermanentAvailability.this);
			}
		});
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				C4UMembersHelper.hide_keyboard(PermanentAvailability.this);
			}
		});
	}

	@Override
	public void OnWeekDayClick(int position)
	{
		showshiftdaybox(position);
	}

	@Override
	public void onClickType(CheckBox checkbox,int i) {
		// Shift flags can be edited for status 0, 1, 2 or 3; a day at status 4 must get a type
		// through the day dialog first.
		if(data.get(i).getStatus()!=4) {
			changes_done = true;
			boolean checked = checkbox.isChecked();
			switch (checkbox.getId()) {
				case R.id.am:
					if (checked) {
						data.get(i).setAm(1);
					} else {
						data.get(i).setAm(0);
					}
					break;
				case R.id.pm:
					if (checked) {
						data.get(i).setPm(1);
					} else {
						data.get(i).setPm(0);
					}
					break;
				case R.id.ns:
					if (checked) {
						data.get(i).setNs(1);
					} else {
						data.get(i).setNs(0);
					}
					break;
			}
			Log.e("permanent", "day " + getDay(i) + " " + data.get(i).getDayData());
			// Redraws every row so the list reflects the changed flag.
			adapter.notifyDataSetChanged();
		}
		else{
			Toast.makeText(PermanentAvailability.this,"No Availability type selected for a day. Please tap on Day Type to select it.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the per-day type picker; the row changes only when OK is pressed, through
	 * checkAlldayShift.
	 */
	private void showshiftdaybox(final int position) {
		AlertDialog.Builder alertdialog;
		alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
		LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.permanent_shifttype, null);
		final RadioButton avail = (RadioButton) poup.findViewById(R.id.avail);
		final RadioButton not_avail = (RadioButton) poup.findViewById(R.id.not_avail);
		final RadioButton possible = (RadioButton) poup.findViewById(R.id.possible);
		final RadioButton unknown = (RadioButton) poup.findViewById(R.id.unknown);
		final RadioGroup radiogroup=(RadioGroup)poup.findViewById(R.id.radiogroup);
		FontableTextView note = (FontableTextView) poup.findViewById(R.id.note);
		note.setVisibility(View.GONE);
		// Status 0, 4 or any other value preselects Unknown.
		switch(data.get(position).getStatus()){
			case 1:
				avail.setChecked(true);
				break;
			case 2:
				not_avail.setChecked(true);
				break;
			case 3:
				possible.setChecked(true);
				break;
			default:
				unknown.setChecked(true);
				break;
		}
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
				// Set on any radio change, before OK or Cancel is chosen.
				changes_done = true;
			}
		});
		// Cancel leaves the row unchanged.
		alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				checkAlldayShift(radiogroup,position);
			}
		});
		alertdialog.setCancelable(true);
		alertdialog.setView(poup);
		AlertDialog alert1 = alertdialog.create();
		alert1.setTitle(getDay(position) + " - Availability type Selection");
		alert1.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		alert1.show();
		alert1.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Log.e("dash", "oncancel");
				C4UMembersHelper.hide_keyboard(PermanentAvailability.this);
			}
		});
		alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				Log.e("dash", "ondismiss");
				C4UMembersHelper.hide_keyboard(PermanentAvailability.this);
			}
		});
	}

	/**
	 * Maps row index 0 to 6 to a day name for messages and titles; any other index gives an empty
	 * string.
	 */
	private String getDay(int position) {
		String day="";
		switch(position){
			case 0:
				day="Monday";
				break;
			case 1:
				day="Tuesday";
				break;
			case 2:
				day="Wednesday";
				break;
			case 3:
				day="Thursday";
				break;
			case 4:
				day="Friday";
				break;
			case 5:
				day="Saturday";
				break;
			case 6:
				day="Sunday";
				break;
		}
		return day;
	}

	/**
	 * The checked radio id picks the status passed to setDayStatus (1, 2, 3, or 4 for Unknown)
	 * together with a second argument of 1, or 0 for Unknown. If no id matches, the row is
	 * untouched but the list is still redrawn.
	 */
	private void checkAlldayShift(RadioGroup radioGroup,int position) {
		switch(radioGroup.getCheckedRadioButtonId()){
			case R.id.avail:
				data.get(position).setDayStatus(1,1);
				break;
			case R.id.not_avail:
				data.get(position).setDayStatus(2,1);
				break;
			case R.id.possible:
				data.get(position).setDayStatus(3,1);
				break;
			case R.id.unknown:
				data.get(position).setDayStatus(4,0);
				break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		changes_done = true;
	}

	/**
	 * Applies the server's availability array onto the existing rows; entries are matched by day
	 * code, not by position.
	 */
	private void parseAvailability(String perAvlString) {
		try {
			JSONArray jsonarry=new JSONArray(perAvlString);
			for(int i=0;i<jsonarry.length();i++){
				// Each element is read as a string and parsed again as its own object.
				String jsonStr = jsonarry.getString(i);
				JSONObject shiftJson = new JSONObject(jsonStr);
				// Day codes are upper-cased, so "mon" and "MON" both land on row 0; unrecognised
				// codes are skipped.
				switch(shiftJson.getString("PmntAvailDay").toUpperCase()){
					case "MON":
						switchStatus(shiftJson,0);
						break;
					case "TUE":
						switchStatus(shiftJson,1);
						break;
					case "WED":
						switchStatus(shiftJson,2);
						break;
					case "THU":
						switchStatus(shiftJson,3);
						break;
					case "FRI":
						switchStatus(shiftJson,4);
						break;
					case "SAT":
						switchStatus(shiftJson,5);
						break;
					case "SUN":
						switchStatus(shiftJson,6);
						break;
				}
			}
		} catch (JSONException e) {
			// A malformed element stops the loop, but rows already updated keep their new values.
			e.printStackTrace();
		}
		// Runs even after a parse error, so partial updates still appear.
		adapter.notifyDataSetChanged();
	}

	private void switchStatus(JSONObject shiftJson, int i) {
		try {
			// Status letters are compared case-sensitively; any other value leaves the row
			// unchanged.
			switch (shiftJson.getString("PmntAvailIsANPU")) {//A = Available N = NotAvailable P = Possible U= Unknown
				case "A":
					data.get(i).setStatus(1);
					checkDayShift(shiftJson,i,1);
					break;
				case "N":
					data.get(i).setStatus(2);
					// A not-available day gets all three flags set to 1, ignoring the shift fields
					// in the JSON.
					data.get(i).setNs(1);
					data.get(i).setAm(1);
					data.get(i).setPm(1);
					break;
				case "P":
					data.get(i).setStatus(3);
					checkDayShift(shiftJson,i,3);
					break;
				case "U":
					data.get(i).setStatus(4);
					checkDayShift(shiftJson,i,4);
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For statuses other than 4, each flag becomes 1 only when its field is exactly "Y", else 0;
	 * status 4 clears all three without reading the JSON.
	 */
	private void checkDayShift(JSONObject shiftJson, int position, int status) {
		try {
			if(status!=4){
				if (shiftJson.getString("PmntAvailShiftAM").equals("Y")) {
					data.get(position).setAm(1);
				} else {
					data.get(position).setAm(0);
				}
				if (shiftJson.getString("PmntAvailShiftPM").equals("Y")) {
					data.get(position).setPm(1);
				} else {
					data.get(position).setPm(0);
				}
				if(shiftJson.getString("PmntAvailShiftNS").equals("Y")) {
					data.get(position).setNs(1);
				}else{
					data.get(position).setNs(0);
				}
			}else{
				data.get(position).setAm(0);
				data.get(position).setPm(0);
				data.get(position).setNs(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON array of objects with Day, ANPU, ShiftAM, ShiftPM and ShiftNS, one per row in
	 * list order.
	 */
	public String createJson(){

		String day_string="";
		try {
			JSONArray arr = new JSONArray();
			for (PermanentAvailModal days : data) {
				JSONObject ob = new JSONObject();
				ob.put("Day",days.getWeekday());
				switch(days.getStatus()){
					// Status 0 is sent as "U", and its shift values are inverted: an unset flag (0
					// or 4) is sent as "Y".
					case 0:
						ob.put("ANPU","U");
						if(days.getAm()==0 || days.getAm()==4){
							ob.put("ShiftAM","Y");
						}else{
							ob.put("ShiftAM","N");
						}
						if(days.getPm()==0 || days.getPm()==4){
							ob.put("ShiftPM","Y");
						}else{
							ob.put("ShiftPM","N");
						}
						if(days.getNs()==0 || days.getNs()==4){
							ob.put("ShiftNS","Y");
						}else{
							ob.put("ShiftNS","N");
						}
						break;
					// Statuses 1, 2 and 3 send an unset flag as "N" and any other value as "Y".
					// Example: available with AM 1, PM 0, NS 0 gives ShiftAM "Y", ShiftPM "N",
					// ShiftNS "N".
					case 1:
						ob.put("ANPU","A");
						if(days.getAm()==0 || days.getAm()==4){
							ob.put("ShiftAM","N");
						}else{
							ob.put("ShiftAM","Y");
						}
						if(days.getPm()==0 || days.getPm()==4){
							ob.put("ShiftPM","N");
						}else{
							ob.put("ShiftPM","Y");
						}
						if(days.getNs()==0 || days.getNs()==4){
							ob.put("ShiftNS","N");
						}else{
							ob.put("ShiftNS","Y");
						}
						break;
					case 2:
						ob.put("ANPU","N");
						if(days.getAm()==0 || days.getAm()==4){
							ob.put("ShiftAM","N");
						}else{
							ob.put("ShiftAM","Y");
						}
						if(days.getPm()==0 || days.getPm()==4){
							ob.put("ShiftPM","N");
						}else{
							ob.put("ShiftPM","Y");
						}
						if(days.getNs()==0 || days.getNs()==4){
							ob.put("ShiftNS","N");
						}else{
							ob.put("ShiftNS","Y");
						}
						break;
					case 3:
						ob.put("ANPU","P");
						if(days.getAm()==0 || days.getAm()==4){
							ob.put("ShiftAM","N");
						}else{
							ob.put("ShiftAM","Y");
						}
						if(days.getPm()==0 || days.getPm()==4){
							ob.put("ShiftPM","N");
						}else{
							ob.put("ShiftPM","Y");
						}
						if(days.getNs()==0 || days.getNs()==4){
							ob.put("ShiftNS","N");
						}else{
							ob.put("ShiftNS","Y");
						}
						break;
					// Unknown uses the same inverted mapping as status 0, so a row with all flags
					// 0 sends "Y" for all three shifts.
					case 4:
						ob.put("ANPU","U");
						if(days.getAm()==0 || days.getAm()==4){
							ob.put("ShiftAM","Y");
						}else{
							ob.put("ShiftAM","N");
						}
						if(days.getPm()==0 || days.getPm()==4){
							ob.put("ShiftPM","Y");
						}else{
							ob.put("ShiftPM","N");
						}
						if(days.getNs()==0 || days.getNs()==4){
							ob.put("ShiftNS","Y");
						}else{
							ob.put("ShiftNS","N");
						}
						break;
					default:
						ob.put("ANPU","U");
						if(days.getAm()==0 || days.getAm()==4){
							ob.put("ShiftAM","Y");
						}else{
							ob.put("ShiftAM","N");
						}
						if(days.getPm()==0 || days.getPm()==4){
							ob.put("ShiftPM","Y");
						}else{
							ob.put("ShiftPM","N");
						}
						if(days.getNs()==0 || days.getNs()==4){
							ob.put("ShiftNS","Y");
						}else{
							ob.put("ShiftNS","N");
						}
						break;
				}
				arr.put(ob);
			}
			// Assigned only after the whole loop, so any exception makes the method return an
			// empty string.
			day_string=String.valueOf(arr);
		}
		catch (Exception e){
			Log.d("Error","error in cursor");
			e.printStackTrace();
		}
		return day_string;
	}

	// class to get permanent availability details
	private class GetAvailability extends AsyncTask<Void, Void, String> {
		String response = null;
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Shows a progress dialog on the main thread before the request; a failure here is
			// only logged.
			try {
				progressDialog = C4UMembersHelper.progressDialog(PermanentAvailability.this, getResources().getString(R.string.loading_dialog));
				progressDialog.show();
			}
			catch (Exception e){
				Log.d("",""+e);
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Member id comes from the private shared preferences; when it is absent an empty
				// string is sent.
				map.put("MemberID", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
				try {
					response = WebServiceHelper.executeWebService(ApplicationConstants.GET_PERMANENT_AVAILABILITY, map, PermanentAvailability.this);
					// A null response posts nothing; the rows keep their placeholders and only the
					// progress dialog is closed.
					if (response != null) {
						Log.e("distance", "response " + response);
						try {
							JSONObject resOb = new JSONObject(response);
							int status = resOb.getInt("Status");
							if (status == 0) {
								Log.e("distance", "status 0");
								String message = resOb.getString("PerAvlString");
								// The availability string goes to set_handler so parsing and
								// adapter updates run on the main thread, not here.
								Message msg = Message.obtain();
								msg.obj = message;
								msg.setTarget(set_handler);
								msg.sendToTarget();
								// The note is read after the availability message is posted, so a
								// missing PerAvlNote still lets the rows update but skips the note
								// marker.
								note = resOb.getString("PerAvlNote");
								notes_handler.sendEmptyMessage(0);
							} else if (status == -1) {
								Log.e("distance", "status -1");
								// Message is read before AlertDetails, so a reply without Message
								// throws here and shows neither a toast nor an alert.
								String message = resOb.getString("Message");
								String alertdetails = resOb.optString("AlertDetails", null);
								if (alertdetails == null) {
									Message msg = Message.obtain();
									msg.obj = message;
									msg.setTarget(fail_handler);
									msg.sendToTarget();
								} else {
									try {
										final JSONObject jsonObject = new JSONObject(alertdetails);
										// When AlertDetails is present, its Message, Title and
										// AlertType are shown through showpolicydialog instead of
										// a toast; both button callbacks only log.
										C4UMembersHelper.showpolicydialog(PermanentAvailability.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
											@Override
											public void onOKClicked() {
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
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}
			}
			catch (Exception e){
				Log.d("", "" + e);
			}
			// The result is not used; onPostExecute only closes the progress dialog.
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// Runs on the main thread after doInBackground returns, whatever the outcome of the
			// request.
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	// class to save permanent availability details
	private class SaveAvailability extends AsyncTask<Void, Void, String> {
		String response = null;
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			try {
				progressDialog = C4UMembersHelper.progressDialog(PermanentAvailability.this, getResources().getString(R.string.loading_dialog));
				progressDialog.show();
			}
			catch (Exception e){
				Log.d("",""+e);
			}

		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The rows are serialized on the worker thread at send time, so they include every
				// edit made before the save started.
				map.put("PerMemAval",createJson());
				map.put("PerAvalNote", note);
				map.put("MemberID", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
				try {
					response = WebServiceHelper.executeWebService(ApplicationConstants.SAVE_PERMANENT_AVAILABILITY, map, PermanentAvailability.this);
					if (response != null) {
						Log.e("distance", "response " + response);
						try {
							JSONObject resOb = new JSONObject(response);
							int status = resOb.getInt("Status");
							if (status == 0) {
								// Cleared only once the server has accepted the save.
								changes_done =false;
								String message = resOb.getString("Message");
								Message msg = Message.obtain();
								msg.obj = message;
								// fail_handler is a general toast handler, so here it shows the
								// server's success message.
								msg.setTarget(fail_handler);
								msg.sendToTarget();
								Log.e("distance", "status 0");
								// The server's copy of the availability is parsed back so the
								// screen shows what was stored.
								String message_av = resOb.getString("PerAvlString");
								Message msg1 = Message.obtain();
								msg1.obj = message_av;
								msg1.setTarget(set_handler);
								msg1.sendToTarget();
								note = resOb.getString("PerAvlNote");
								notes_handler.sendEmptyMessage(0);
							} else if (status == -1) {
								Log.e("distance", "status -1");
								// Unlike the load, Message is read only when AlertDetails is
								// absent.
								String alertdetails = resOb.optString("AlertDetails", null);
								if (alertdetails == null) {
									String message = resOb.getString("Message");
									Message msg = Message.obtain();
									msg.obj = message;
									msg.setTarget(fail_handler);
									msg.sendToTarget();
								} else {
									try {
										final JSONObject jsonObject = new JSONObject(alertdetails);
										C4UMembersHelper.showpolicydialog(PermanentAvailability.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
											@Override
											public void onOKClicked() {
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
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					Log.d("", "" + e.getMessage());
				}
			}
			catch (Exception e){
				Log.d("", "" + e);
			}
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	/**
	 * Handlers created with no Looper argument bind to the thread that builds the activity, the
	 * main thread, so the AsyncTasks can post UI work to them from the background.
	 */
	private final Handler fail_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Expects msg.obj to be the text to display, as set by both AsyncTasks.
			String message = (String) msg.obj;
			C4UMembersHelper.showToast(PermanentAvailability.this,message);
		}
	};

	private final Handler notes_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A note made only of whitespace counts as empty; INVISIBLE keeps the marker's space
			// in the layout.
			if(note.trim().length()>0){
				note_dot.setVisibility(View.VISIBLE);
			}else{
				note_dot.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Receives the raw PerAvlString from either AsyncTask and applies it to the rows on the main
	 * thread.
	 */
	private final Handler set_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String avail = (String) msg.obj;
			parseAvailability(avail);
		}
	};
}

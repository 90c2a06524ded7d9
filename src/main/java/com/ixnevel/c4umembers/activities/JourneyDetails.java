/*
 * Records one travel journey for a shift and posts it to a server. A mode spinner picks one of
 * three entry styles: typed addresses, booked client addresses fetched from the server, or a day's
 * total distance typed in. Each style is a Handler that swaps the visible views and sets
 * notes_flag and booked_flag. The distance button fills from_add and to_add and runs
 * GetDistanceUrgent, whose reply parseDistanceurgent stores in distance. Save checks the fields
 * for the current mode, turns the distance text into kilometres and runs SaveJourney with the JSON
 * from createJson. Worker threads pass their results back to the views through the Handler fields,
 * and the shared TimesheetJsonLocator lists are cleared in onDestroy.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.JourneySpinnerAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.C4UMembersHelper.AlertAction;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LocationRequestService;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.Place;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyDetails extends Activity implements
		WebServiceJsonInterface {

	private Spinner from_spinner, to_spinner, spinner;
	private LocationManager mLocationManager;
	private String from_add, to_add, location;
	private LocationRequestService locationRequestService;
	private PlacesAutocompleteTextView placesAutocompleteTextView,
			placesAutocompleteTextView1;
	private EditText notes, from_add1, from_add2, to_add1, to_add2,
			journey_entry;

	/**
	 * Shows the failure message from SaveJourney as a toast on the main thread. msg.obj must be a
	 * String.
	 */
	private final Handler fail_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;

			C4UMembersHelper.showToast(JourneyDetails.this, message);
		}
	};

	private Intent intent;
	private C4UMembersDb db;

	/**
	 * LocationRequestService calls this once it has a position. createJson sends the stored text
	 * as SCDUserGPSLocationAddress and sends a single space while it is still null.
	 */
	private final Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			location = locationRequestService.getGeolocation();
		}

	};
	private FancyButton get_distance;
	private FontableTextView distance_label;
	/**
	 * These three handlers let parseDistanceurgent, which runs on GetDistanceUrgent's worker
	 * thread, update distance_label on the main thread. On the two failure paths distance still
	 * holds the "0" set by the button click, so the label reads 0.
	 */
	private final Handler handler_urgent = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			distance_label.setText(distance.toString());
		}
	};

	/**
	 * Used for a NOT_FOUND status and for any JSON parse failure. That includes a reply whose
	 * first element has no distance object.
	 */
	private final Handler handler_excep = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			distance_label.setText(distance.toString());
			Toast.makeText(
					JourneyDetails.this,
					"Please Check Start and End Location.. As Distance is coming as Zero KM travelled.",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Used for any top-level status other than OK or NOT_FOUND.
	 */
	private final Handler handler_error = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			distance_label.setText(distance.toString());
			Toast.makeText(
					JourneyDetails.this,
					"Google Distance Service is not available at this moment. Please use your Phone maps for distance.",
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Distance text as the service returns it, such as "12.3 km" or "850 m". "0" means no distance
	 * yet, and Save rejects it outside total-distance mode.
	 */
	private String distance = "0";
	/**
	 * Seeded from the journey_no extra and raised by one in each createJson call.
	 */
	private int journey_no = 0;
	private String tag = "journey details";
	/**
	 * Rebinds both address spinners once parseAddress has filled the booked address list on the
	 * worker thread. Both spinners get the same adapter instance, so they offer the same entries.
	 */
	private final Handler address_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e(tag, "in handler");
			authorisedNameAdapter = new JourneySpinnerAdapter(
					JourneyDetails.this, timesheetJsonLocator.getJourney_address());
			to_spinner.setAdapter(authorisedNameAdapter);
			from_spinner.setAdapter(authorisedNameAdapter);
		}
	};
	private JourneySpinnerAdapter authorisedNameAdapter;
	private TimesheetJsonLocator timesheetJsonLocator;
	/**
	 * notes_flag is true only in total-distance mode and booked_flag only in booked mode. Typed
	 * mode sets both to false.
	 */
	private boolean notes_flag = false;
	private boolean booked_flag = false;
	private boolean enter_distance = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey_details);

		to_spinner = (Spinner) findViewById(R.id.to_spinner);
		from_spinner = (Spinner) findViewById(R.id.from_spinner);
		spinner = (Spinner) findViewById(R.id.spinner);

		// The options are appended in the order the mode spinner's switch expects: position 0
		// typed, 1 booked, 2 total distance. The switch does not read the second Country value.
		timesheetJsonLocator = TimesheetJsonLocator.getInstance();
		timesheetJsonLocator.getJourney_options().add(
				new Country("I will enter Journey Addresses", "2"));
		timesheetJsonLocator.getJourney_options().add(
				new Country("Select Booked Clients Locations Addresses", "3"));
		timesheetJsonLocator.getJourney_options().add(
				new Country("I will enter Total Distance Travelled for a day",
						"4"));

		if (authorisedNameAdapter == null) {
			authorisedNameAdapter = new JourneySpinnerAdapter(this,
					timesheetJsonLocator.getJourney_options());

			spinner.setAdapter(authorisedNameAdapter);
		} else {
			authorisedNameAdapter.notifyDataSetChanged();
		}

		// Only the positions are stored here. get_distance looks them up in the booked address
		// list when pressed, and both stay 0 until the user picks an item.
		from_spinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						from_position = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		to_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				to_position = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("details", "position " + position);
				// The mode is chosen by position, not by the option's id value. Each case posts to
				// a mode handler instead of changing views here.
				switch (position) {

				case 0:
					typedAddressesMode.sendEmptyMessage(0);
					break;

				case 1:
					bookedAddressesMode.sendEmptyMessage(0);
					break;

				case 2:
					totalDistanceMode.sendEmptyMessage(0);
					break;
				default:
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// check if GPS enabled
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Checked once per creation. The dialog only offers to open location settings, and the
		// rest of setup carries on.
		if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			buildAlertMessageNoGps();
		}
		// The service reports back through handler2. It is started in onResume, which runs after
		// onCreate.
		locationRequestService = new LocationRequestService(
				JourneyDetails.this);
		locationRequestService.setHandler(handler2);

		placesAutocompleteTextView = (PlacesAutocompleteTextView) findViewById(R.id.from_places_autocomplete);
		placesAutocompleteTextView
				.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
					@Override
					public void onPlaceSelected(Place place) {
						Log.e(tag, "place selected");
					}
				});

		placesAutocompleteTextView1 = (PlacesAutocompleteTextView) findViewById(R.id.to_places_autocomplete);
		placesAutocompleteTextView1
				.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
					@Override
					public void onPlaceSelected(Place place) {
						Log.e("journey", "place selected");
					}
				});

		notes = (EditText) findViewById(R.id.notes);

		// Only beforeTextChanged has an effect. It puts back the normal border on any edit,
		// undoing the red border Save sets when notes are empty.
		notes.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				notes.setBackground(getResources().getDrawable(R.drawable.image_border));
				Log.e(tag, "before text changed");
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
					Log.e(tag, "on text changed");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e(tag, "after text changed");
			}
		});

		db = new C4UMembersDb(JourneyDetails.this);
		db.open();

		distance_label = (FontableTextView) findViewById(R.id.distance_label);
		journey_entry = (EditText) findViewById(R.id.journey_entry);

		get_distance = (FancyButton) findViewById(R.id.get_distance);
		get_distance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Booked mode takes the addresses from the chosen spinner entries, and the other
				// modes take the autocomplete text as typed. The button is hidden in
				// total-distance mode.
				if (booked_flag) {
					from_add = timesheetJsonLocator.getJourney_address().get(from_position)
							.getCountryId();
					to_add = timesheetJsonLocator.getJourney_address().get(to_position)
							.getCountryId();
				} else {
					from_add = placesAutocompleteTextView.getText().toString();
					to_add = placesAutocompleteTextView1.getText().toString();
				}
				// Resetting to "0" first means a failed lookup leaves the label and the Save check
				// at zero, not at the previous result.
				distance = "0";
				new GetDistanceUrgent().execute();
			}
		});

		// The tasks, createJson and the back navigation read the extras again later, so the intent
		// is kept in a field.
		intent = getIntent();
		journey_no = intent.getIntExtra("journey_no", 0);

		FontableTextView date_time = (FontableTextView) findViewById(R.id.date_time_stamp);
		date_time.setText(intent.getStringExtra("shift_time"));

		FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
		left_nav.setText(getResources().getString(R.string.back_button));

		left_nav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(JourneyDetails.this, Distance.class);
				in.putExtra("shift_time", intent.getStringExtra("shift_time"));
				in.putExtra("SCDShiftCtrl",
						intent.getStringExtra("SCDShiftCtrl"));
				in.putExtra("TravelCode", intent.getStringExtra("TravelCode"));
				in.putExtra("ShiftDate", intent.getStringExtra("ShiftDate"));
				startActivity(in);
				finish();
			}
		});

		FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
		right_nav.setVisibility(View.VISIBLE);
		right_nav.setText("Save");

		right_nav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// In total-distance mode both fields hold the totalDistanceMode placeholder, so the addresses
				// are the same non-empty text. The same-address check below applies only to the
				// other modes.
				if (notes_flag) {
					Log.e(tag, "in notes flag");
					from_add = placesAutocompleteTextView.getText().toString();
					to_add = placesAutocompleteTextView1.getText().toString();
				}
				Log.e(tag, "from add " + from_add);
				// Both addresses must be non-empty in every mode, and the zero-distance message is
				// shown when they are not.
				if (from_add != null && !from_add.isEmpty() && to_add != null
						&& !to_add.isEmpty()) {
					if (notes_flag) {
						// On the total-distance path notes are required, and the typed distance
						// must not be empty or exactly "0". The check compares strings, so "0.0"
						// or "00" still pass.
						if(notes.getText().toString() != null && !notes.getText().toString().isEmpty()){
						if (!journey_entry.getText().toString().equals("0") && !journey_entry.getText().toString().equals("")) {
							new SaveJourney().execute();
						} else {
							Toast.makeText(JourneyDetails.this,
									"Enter Distance", Toast.LENGTH_SHORT)
									.show();
						}
						}else{
							notes.setBackground(getResources().getDrawable(R.drawable.edit_text_background_with_red_border));
							Toast.makeText(JourneyDetails.this,
									"Notes are mandatory", Toast.LENGTH_SHORT)
									.show();
						}
					} else {

						// convert the distance text ("km" or "m") to a plain kilometre value
						if (distance.contains("km")) {
							// The km test must come first because "km" also contains "m". For
							// example, "1,234.5 km" becomes "1234.5 " and is sent as it is. "850
							// m" becomes "850 ", which Float.parseFloat trims and divides to
							// "0.85". "0" matches neither branch and stays as it is for the zero
							// check.
							distance = distance.replace("km", "");
							distance = distance.replace(",", "");
						} else if (distance.contains("m")) {
							distance = distance.replace("m", "");
							distance = distance.replace(",", "");
							distance = String.valueOf(Float.parseFloat(distance) / 1000.0F);
						}

						// After a rejection distance keeps its converted form. A later press
						// leaves it unchanged, because it no longer contains "km" or "m".
						if (from_add.equals(to_add)) {
							Toast.makeText(
									JourneyDetails.this,
									"Start Location and End Location cannot be same",
									Toast.LENGTH_SHORT).show();
						} else if (distance.equals("0")) {
							Toast.makeText(
									JourneyDetails.this,
									"Please Check Start and End Location.. As Distance is coming as Zero KM travelled.",
									Toast.LENGTH_SHORT).show();
						} else {
							new SaveJourney().execute();
						}

					}
				} else {
					Toast.makeText(
							JourneyDetails.this,
							"Please Check Start and End Location.. As Distance is coming as Zero KM travelled.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
		RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
		
		// Unlike the back label and the system back key, this closes the screen without starting
		// Distance.
		left_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				C4UMembersHelper.hide_keyboard(JourneyDetails.this);
				finish();				
			}
		});

		title1.setText("Travel Claim");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the location is requested again whenever the screen returns.
		locationRequestService.executeService();
	}

	private void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your GPS seems to be disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.dismiss();
								startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							@SuppressWarnings("unused") final int id) {
						dialog.dismiss();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fetches the booked client locations for the ShiftDate extra and the stored member id. Status
	 * 0 fills the address list through parseAddress, and status -1 passes the server message to
	 * no_addhandler. Any other status, a null response or a parse error only closes the dialog and
	 * leaves the spinners empty.
	 */
	private class GetJourneyAddress extends AsyncTask<Void, Void, String> {

		private ProgressDialog progressDialog;

		String response = null;

		@Override
		protected void onPreExecute() {

			// If the progress dialog cannot be shown, the error is logged and the request still
			// runs. The other two tasks work the same way.
			try {
				progressDialog = C4UMembersHelper
						.progressDialog(
								JourneyDetails.this,
								getResources().getString(
										R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}

		}

		@Override
		protected String doInBackground(final Void... params) {

			try {
				final Map<String, String> map = new HashMap<String, String>();
				map.put("MbrID", getSharedPreferences(
						"C4U_MEMBER_PREFERNCE",
						Context.MODE_PRIVATE).getString("memberId", ""));
				map.put("Date", intent.getStringExtra("ShiftDate"));
				try {

					response = WebServiceHelper.executeWebService(
							ApplicationConstants.GET_SERVICE_LOCATION_FOR_BOOKED_SHIFT,
							map, JourneyDetails.this);

					if (response != null) {
						Log.e("distance", "response " + response);
						try {
							JSONObject resOb = new JSONObject(response);
							int status = resOb.getInt("Status");
							if (status == 0) {
								Log.e("distance", "status 0");
								parseAddress(resOb
										.getString("TravelClaimInfoDetails"));

							} else if (status == -1) {
								Log.e("distance", "status -1");
								String message = resOb.getString("Message");
								Message msg = Message.obtain();
								msg.obj = message;
								// A -1 status shows the server's message and switches the screen
								// to typed address entry through typedAddressesMode.
								msg.setTarget(no_addhandler);
								msg.sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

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

			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	/**
	 * Sends the one-element array from createJson as MbrJourneyDetails. Status 0 goes to
	 * success_handler, which clears the form. Status -1 either shows Message as a toast or, when
	 * AlertDetails is present, shows its Message, Title and AlertType in a policy dialog whose
	 * buttons only log.
	 */
	private class SaveJourney extends AsyncTask<Void, Void, String> {

		private ProgressDialog progressDialog;

		String response = null;

		@Override
		protected void onPreExecute() {

			try {
				progressDialog = C4UMembersHelper
						.progressDialog(
								JourneyDetails.this,
								getResources().getString(
										R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}

		}

		@Override
		protected String doInBackground(final Void... params) {

			try {
				final Map<String, String> map = new HashMap<String, String>();
				map.put("MbrJourneyDetails", createJson());
				Log.e("journey", "json " + map.get("MbrJourneyDetails"));

				try {

					response = WebServiceHelper.executeWebService(
							ApplicationConstants.SAVE_JOURNEY, map,
							JourneyDetails.this);

					if (response != null) {
						Log.e("distance", "response " + response);
						try {
							JSONObject resOb = new JSONObject(response);
							int status = resOb.getInt("Status");
							if (status == 0) {
								Log.e("distance", "status 0");
								String message = resOb.getString("Message");
								Message msg = Message.obtain();
								msg.obj = message;
								msg.setTarget(success_handler);
								msg.sendToTarget();

							} else if (status == -1) {
								Log.e("distance", "status -1");
								// AlertDetails is a JSON string nested inside the response, so it
								// is parsed a second time below.
								String alertdetails = resOb.isNull("AlertDetails") ? null
										: resOb.getString("AlertDetails");
								if (alertdetails == null) {
									String message = resOb.getString("Message");
									Message msg = Message.obtain();
									msg.obj = message;
									msg.setTarget(fail_handler);
									msg.sendToTarget();
								} else {
									try {
										JSONObject jsonObject = new JSONObject(
												alertdetails);
										C4UMembersHelper
												.showpolicydialog(
														JourneyDetails.this,
														jsonObject
																.getString("Message"),
														jsonObject
																.getString("Title"),
														jsonObject
																.getString("AlertType"),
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
					Log.d("", "" + e.getMessage());
				}
			} catch (Exception e) {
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
	 * Queries the distance URL with to_add as origins and from_add as destinations, both
	 * URL-encoded. The raw reply goes to parseDistanceurgent on the worker thread, and the label
	 * changes only through the handlers that method posts to.
	 */
	private class GetDistanceUrgent extends AsyncTask<Void, Void, String> {

		private ProgressDialog progressDialog;

		String response = null;

		@Override
		protected void onPreExecute() {

			try {
				progressDialog = C4UMembersHelper
						.progressDialog(
								JourneyDetails.this,
								getResources().getString(
										R.string.loading_dialog));
				progressDialog.show();
			} catch (Exception e) {
				Log.d("", "" + e);
			}

		}

		@Override
		protected String doInBackground(final Void... params) {

			try {
				final Map<String, String> map = new HashMap<String, String>();
				try {

					Log.e("journey", "to add " + to_add);
					Log.e("journey", "from add " + from_add);
					String res = WebServiceHelper
							.executeWebServiceForDistance(
									ApplicationConstants.getGetDistanceUrl()
											+ "?origins="
											+ URLEncoder.encode(to_add)
											+ "&destinations="
											+ URLEncoder.encode(from_add)
											+ "&sensor=false&key="
											+ ApplicationConstants
													.getAndroidKey(), map,
									JourneyDetails.this);

					parseDistanceurgent(res);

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

			C4UMembersHelper.cancelProgressDialog(progressDialog);
		}
	}

	/**
	 * Reads rows[0].elements[0].distance.text from the reply. The status is upper-cased before the
	 * compare, so "ok" and "OK" both pass. A text such as "12.3 km" is stored for Save to convert.
	 */
	public void parseDistanceurgent(String dis) {
		try {
			JSONObject disJson = new JSONObject(dis);

			if (disJson.getString("status").toUpperCase().equals("OK")) {
				JSONArray rows = new JSONArray(disJson.getString("rows"));
				// Only the first row and its first element are read, since the request sends one
				// origin and one destination.
				JSONObject rowJson = new JSONObject(rows.getString(0));
				JSONArray elements = new JSONArray(rowJson.getString("elements"));
				JSONObject elementsJson = new JSONObject(elements.getString(0));
				distance = new JSONObject(elementsJson.getString("distance"))
						.getString("text");
				handler_urgent.sendEmptyMessage(0);
				Log.e("release", "distance " + distance);
			} else if (disJson.getString("status").toUpperCase()
					.equals("NOT_FOUND")) {

				handler_excep.sendEmptyMessage(0);

			} else {
				handler_error.sendEmptyMessage(0);
			}
		} catch (JSONException e) {
			handler_excep.sendEmptyMessage(0);
			e.printStackTrace();
		}

	}

	/**
	 * Builds a JSON array holding one journey object and returns its text, or an empty string if
	 * building fails. journey_no is raised before it is used, so an extra of 2 sends
	 * SCDJourneyNumber 3. Each call raises it, whatever the server later answers.
	 */
	public String createJson() {
		journey_no++;
		try {
			JSONArray arr = new JSONArray();

			JSONObject ob = new JSONObject();
			Log.e("distance",
					"shiftcontrol no "
							+ intent.getStringExtra("SCDShiftCtrl"));
			ob.put("SCDShiftCtrl", intent.getStringExtra("SCDShiftCtrl"));
			ob.put("SCDMemberId", getSharedPreferences(
					"C4U_MEMBER_PREFERNCE",
					Context.MODE_PRIVATE).getString("memberId", ""));
			ob.put("SCDJourneyNotes", notes.getText().toString());
			ob.put("SCDJourneyNumber", journey_no);
			Log.e("details", "journey no " + journey_no);

			// Total-distance mode sends the typed figure unchanged. The other modes send distance
			// after Save's kilometre conversion.
			if (notes_flag) {
				ob.put("SCDJourneyDistanceInKM", journey_entry.getText()
						.toString());

			} else {
				ob.put("SCDJourneyDistanceInKM", distance);
			}

			// In total-distance mode these hold the "No Address Selected" placeholder text that
			// Save read.
			ob.put("SCDJourneyFromAddress1", from_add);
			ob.put("SCDJourneyFromAddress2", "");
			ob.put("SCDJourneyToAddress1", to_add);
			ob.put("SCDJourneyToAddress2", "");
			if (location == null) {
				Log.e("journey", "in here");
				ob.put("SCDUserGPSLocationAddress", " ");
			} else {
				ob.put("SCDUserGPSLocationAddress", location);
			}
			ob.put("SCDUser", "");
			ob.put("SCDDateTime", "");

			arr.put(ob);

			return arr.toString();

		} catch (Exception e) {
			Log.d("Error", "error in cursor");
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * Runs on the main thread after a status-0 save. It shows the message, empties notes, the
	 * typed distance and both address fields, and resets distance to "0" so the next journey
	 * starts blank.
	 */
	private final Handler success_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			C4UMembersHelper.showToast(JourneyDetails.this, message);
			// setSelected sets the View's selected state and does not change the spinners' chosen
			// item, so from_position and to_position keep their values.
			from_spinner.setSelected(false);
			to_spinner.setSelected(false);
			notes.setText("");
			journey_entry.setText("");

			placesAutocompleteTextView.setText("");
			placesAutocompleteTextView1.setText("");
			distance = "0";
			distance_label.setText(distance.toString());
			// In total-distance mode the fields were just blanked. totalDistanceMode puts back the "No
			// Address Selected" placeholders and the flags, so the next save still passes the
			// address check.
			if (notes_flag) {
				totalDistanceMode.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Indexes into the booked address list. Both start at 0.
	 */
	private int from_position, to_position;

	/**
	 * Returns to Distance with the shift_time, SCDShiftCtrl and TravelCode extras, then finishes
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent in = new Intent(JourneyDetails.this, Distance.class);
		in.putExtra("shift_time", intent.getStringExtra("shift_time"));
		in.putExtra("SCDShiftCtrl", intent.getStringExtra("SCDShiftCtrl"));
		in.putExtra("TravelCode", intent.getStringExtra("TravelCode"));
		startActivity(in);
		finish();
		super.onBackPressed();
	}

	/**
	 * Runs on the main thread, so the toast and the mode switch do not happen on
	 * GetJourneyAddress's worker thread.
	 */
	private final Handler no_addhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e(tag, "no handle message");
			String message = (String) msg.obj;
			C4UMembersHelper.showToast(JourneyDetails.this, message);
			typedAddressesMode.sendEmptyMessage(0);
		}
	};

	@Override
	protected void onDestroy() {
		// The locator is a shared instance and onCreate appends the three options every time.
		// Clearing here keeps them from being added again on top of old entries when the activity
		// is created anew, and keeps them while a stopped screen comes back.
		timesheetJsonLocator.getJourney_options().clear();
		timesheetJsonLocator.getJourney_address().clear();
		super.onDestroy();
	}

	/**
	 * Runs on GetJourneyAddress's worker thread. Each array item is read with getString and parsed
	 * again as its own object. address_handler is posted even after a parse error, so the spinners
	 * bind to whatever entries were added.
	 */
	private void parseAddress(String travelClaimInfoDetails) {

		try {
			JSONArray jArray = new JSONArray(travelClaimInfoDetails);
			for (int i = 0; i < jArray.length(); i++) {

				String jsonStr = jArray.getString(i);
				JSONObject shiftJson = new JSONObject(jsonStr);
				// Entries are inserted at index i into the list that bookedAddressesMode has just cleared.
				// Entries parsed before a JSON error are kept and still shown.
				timesheetJsonLocator.getJourney_address().add(
						i,
						new Country(shiftJson.getString("DeliveryName"),
								shiftJson.getString("DeliveryAddress")));
				Log.e(tag, "value "
						+ timesheetJsonLocator.getJourney_address().get(i).getCountryId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		address_handler.sendEmptyMessage(0);
	}

	/**
	 * Typed mode shows blank, editable autocomplete fields, hides the spinners and shows the
	 * distance lookup. no_addhandler also uses it as the fallback when booked addresses cannot be
	 * loaded.
	 */
	private final Handler typedAddressesMode = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			timesheetJsonLocator.getJourney_address().clear();
			C4UMembersHelper.hide_keyboard(JourneyDetails.this);
			placesAutocompleteTextView.setVisibility(View.VISIBLE);
			placesAutocompleteTextView1.setVisibility(View.VISIBLE);
			to_spinner.setVisibility(View.GONE);
			from_spinner.setVisibility(View.GONE);
			placesAutocompleteTextView.setText("");
			placesAutocompleteTextView1.setText("");
			placesAutocompleteTextView.setEnabled(true);
			placesAutocompleteTextView1.setEnabled(true);
			distance_label.setVisibility(View.VISIBLE);
			journey_entry.setVisibility(View.GONE);
			get_distance.setVisibility(View.VISIBLE);
			notes_flag = false;
			booked_flag = false;
		}
	};

	/**
	 * Loads the booked locations. The address spinners stay empty until address_handler binds
	 * them, or until no_addhandler switches to typedAddressesMode.
	 */
	private final Handler bookedAddressesMode = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			timesheetJsonLocator.getJourney_address().clear();
			// The task starts before the views change. Its result reaches the spinners only later
			// through address_handler or no_addhandler, and both of those run after this handler
			// returns.
			new GetJourneyAddress().execute();
			placesAutocompleteTextView.setVisibility(View.GONE);
			placesAutocompleteTextView1.setVisibility(View.GONE);
			to_spinner.setVisibility(View.VISIBLE);
			from_spinner.setVisibility(View.VISIBLE);
			distance_label.setVisibility(View.VISIBLE);
			journey_entry.setVisibility(View.GONE);
			get_distance.setVisibility(View.VISIBLE);
			notes_flag = false;
			booked_flag = true;
		}
	};

	/**
	 * Total-distance mode disables both address fields with the same placeholder text, hides the
	 * lookup button and label, and focuses journey_entry for the day's figure. Save then takes the
	 * notes_flag path.
	 */
	private final Handler totalDistanceMode = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			timesheetJsonLocator.getJourney_address().clear();
			placesAutocompleteTextView.setVisibility(View.VISIBLE);
			placesAutocompleteTextView1.setVisibility(View.VISIBLE);
			to_spinner.setVisibility(View.GONE);
			from_spinner.setVisibility(View.GONE);
			placesAutocompleteTextView.setText("No Address Selected");
			placesAutocompleteTextView.setEnabled(false);
			placesAutocompleteTextView1.setText("No Address Selected");
			placesAutocompleteTextView1.setEnabled(false);
			distance_label.setVisibility(View.GONE);
			journey_entry.setVisibility(View.VISIBLE);
			journey_entry.requestFocus();
			get_distance.setVisibility(View.GONE);
			notes_flag = true;
			booked_flag = false;
		}
	};
}

/*
 * Shows the details of one shift, chosen by the "shiftControlCode" intent extra, and lets the
 * member confirm it, reject it or acknowledge its cancellation. In onCreate, GetMyShiftDetails
 * fetches the shift from a web service. parseJson then runs on the main thread through
 * handler_parsing and fills shared fields, which onPostExecute writes into the views. Confirming
 * first fetches compliance rules with GetCompliances: it opens ComplianceRules when rules exist,
 * and otherwise sends UpdateMyShiftDetails with action 1. Rejecting sends action 0, and
 * acknowledging a cancellation sends action 2. Other buttons load client documents, the shift's
 * worth and a distance and travel time, or add the shift to the device calendar. Background tasks
 * pass results back to the main thread mostly through Handler fields or runOnUiThread, and several
 * later actions read fields that parseJson sets, so they depend on the details fetch having
 * finished.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.DocumentAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.BaseCompliance;
import com.ixnevel.c4umembers.model.Compliance;
import com.ixnevel.c4umembers.model.StatusListener;
import com.ixnevel.c4umembers.model.StatusListener.myShiftDetailsComplianceListener;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AvailabilityListJsonLocator;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LocationRequestService;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views, with a single switch in onClick. It also
 * implements the web service interface and the compliance listener, whose onSuccess closes this
 * screen.
 */
public class MyShiftDetailsActivity extends Activity implements OnClickListener, WebServiceJsonInterface, myShiftDetailsComplianceListener {

    /**
     * Views filled from the shift details, mostly in onPostExecute of GetMyShiftDetails. Label
     * views are hidden when their value is missing.
     */
    private FontableTextView dateTextView, timeTextView, addressTextView,
            serviceLocationTextView, deliveryLocationTextView, qualTextView,
            expertiseTextView, distanceTextView, timeTakenTextView, distanceTextViewLbl, timeTakenTextViewLbl, expertiseTextViewLbl,
            entryInstructions, parkingInstructions, notes, instruction;
    private FontableTextView headerTitle;
    private ImageView directions, timedist;
    /**
     * assignDate, startTime and endTime hold the raw AssignDate, StTime and EnTime values. The
     * calendar action joins assignDate with each time and parses the result as MM/dd/yyyy HH:mm,
     * so an event is created only when they fit that pattern.
     */
    private String assignDate;
    private String startTime;
    private String endTime;
    private ImageView doneBtn;
    /**
     * Title for the calendar event, read from the local database by getApptitle each time the
     * calendar button is pressed.
     */
    private String appTitle;
    /**
     * client_id comes from ClientHID and is used for the document request and for ComplianceRules.
     * compl_client_id comes from ClientCode and is sent only to the compliance service.
     */
    private String client_id;
    private String compl_client_id;
    private String member_address_start;
    private String start_distance;
    private AvailabilityListJsonLocator availabilityListJsonLocator;
    private String qualification;
    private String expertiseStr;
    /**
     * Raw MbrShiftDtl text. It is written on the background thread of GetMyShiftDetails and read
     * by handler_parsing on the main thread.
     */
    private String memberDays;
    private String displayTime;
    private String entryInst;
    private String parkingInst;
    private String memberAddress;
    private String clientAddress;
    /**
     * Shared between getDocuments and showdocumentalert. getDocuments opens it, and it is closed
     * either by the document dialog or by getDocuments.onPostExecute. Each of the other tasks
     * keeps its own dialog field.
     */
    private ProgressDialog progressDialog;
    /**
     * Cache for the distance lookup. The empty string means no lookup has succeeded yet, and the
     * timedist button calls the service only while it is empty.
     */
    private String totalDistance = "";
    private String totalTime = "";
    /**
     * rate, hour and net are filled by getShiftrate in the background and read by showalert on the
     * main thread.
     */
    private String rate;
    private String hour;
    private FancyButton confirm, reject, acknowledgeForCancellation;
    /**
     * Status of the latest shift rate request. onPostExecute shows the worth dialog only when this
     * is 0.
     */
    private int status_rate;
    private DocumentAdapter adapter2;
    /**
     * Rows for the document dialog. Each row holds DocumentName, a 1-based Docid and
     * DocHTTPLocation. parseDocumentDetails fills it, and it is emptied before each fetch and
     * whenever the dialog closes.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private ListView lv;
    private ListAdapter adapter1;
    private ImageView documents, shiftdocument;
    private ImageView dollar_button;
    /**
     * Raw isGasetro value. Any non-empty value makes Confirm ask first, and the values "D" and "S"
     * mark the delivery or service location in red, with a tap that shows gaestroInfec.
     */
    private String gaestro;
    private String displayClientAdd, memberNotes;
    private String cltAddress, clientState, clientCountry, clientPostPo;
    private String net;
    /**
     * Set by parseflag from MbrShowShift. handler_upcoming shows the dollar button only when the
     * value is 1.
     */
    private int CLHIsShowShiftTotalValueYN = 0;
    /**
     * serviceLoc comes from CLHName and delLoc from DelLoc. An empty value hides the matching
     * view.
     */
    private String serviceLoc, delLoc;
    private LocationManager mLocationManager;
    private final Handler handler_policy = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.getData();
        }
    };
    /**
     * Shows the "KEY" string of a message as a short toast. Background tasks post here so that the
     * toast is made on the main looper, which this handler was bound to when the activity was
     * built.
     */
    public Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String key = b.getString("KEY");
            Toast.makeText(MyShiftDetailsActivity.this, key, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Receives the int under "KEY" from parseflag. The value 1 shows the dollar button; any other
     * value removes it from the layout.
     */
    private final Handler handler_upcoming = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int index = b.getInt("KEY");
            if (index == 1)
                dollar_button.setVisibility(View.VISIBLE);
            else
                dollar_button.setVisibility(View.GONE);

        }
    };
    /**
     * Parts of the formatted shift date filled in onCreate, in this order: weekday, day, month
     * number and two-digit year.
     */
    private String[] date;
    /**
     * Set from CLHIsHideAddToCalenderYN. When true, the calendar button is hidden.
     */
    private boolean CLHIsHideAddToCalenderYN;
    private String gaestroInfec;
    /**
     * Lets the document dialog be built on the main thread after parseDocumentDetails has filled
     * arrayList on a background thread.
     */
    private final Handler handler_doc_show = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("myshift", "in handler");
            showdocumentalert();

        }
    };
    /**
     * Comma-joined address strings passed to LocatorActivity. The two member strings stay null
     * when MBRADD is empty.
     */
    private String locatorMemberAdd;
    private String locatorClientAdd;
    /**
     * Sent as ExpertiseCode in the compliance request. It starts empty so that the request has a
     * value even before parsing.
     */
    private String SAHExpertCode1 = "";
    private String locatorMemberCity;
    private String locatorClientCity;
    private String clientCity;
    private LocationRequestService locationRequestService;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Runs parseJson on the main thread because parseJson changes views. GetMyShiftDetails posts
     * here before its doInBackground returns, so this message sits in the main queue ahead of
     * onPostExecute, and the fields are filled before onPostExecute reads them.
     */
    private final Handler handler_parsing = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            parseJson(memberDays);
        }
    };

    /**
     * Wires up the views, starts the details fetch and sets the action buttons from the statusCode
     * extra. The fetch starts before the date and button setup below. Its results reach the views
     * only after onCreate returns, because both handler_parsing and onPostExecute run on the main
     * thread.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshift_details);
        arrayList = new ArrayList<>();

        notes = (FontableTextView) findViewById(R.id.important_member_notes);

        documents = (ImageView) findViewById(R.id.documents);
        shiftdocument = (ImageView) findViewById(R.id.shiftdocument);
        timedist = (ImageView) findViewById(R.id.disttime);

        documents.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptied before each fetch so that rows from an earlier response are not listed
                // twice.
                arrayList.clear();


                // The request runs in the background and its result string is always empty. The
                // document list is not shown from this result. parseDocumentDetails posts to
                // handler_doc_show, and that handler builds the dialog on the main thread.
                new getDocuments().execute();

            }
        });

        // Opens the shift document list with the same shift control code this screen was started
        // with.
        shiftdocument.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MyShiftDetailsActivity.this, Shift_Document_list.class).putExtra("shiftControlCode", getIntent().getStringExtra("shiftControlCode")));
            }
        });

        dollar_button = (ImageView) findViewById(R.id.dollar_button);
        // Fetches the shift worth. The dialog appears only when the service returns status 0.
        dollar_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new getShiftrate().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);

        notes.setMovementMethod(new ScrollingMovementMethod());
        // Lets the notes view scroll its own text. While a finger is down, the parent ScrollView
        // is told not to take the gesture; on ACTION_UP it may intercept again. Returning false
        // leaves the event to the view's normal handling.
        notes.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.v("TAG", "CHILD TOUCH");
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;

            }
        });
        FontableTextView backBtn = (FontableTextView) findViewById(R.id.left_nav);
        backBtn.setText(getResources().getString(R.string.back_button));
        RelativeLayout leftNavigation = (RelativeLayout) findViewById(R.id.left_side_navigation);
        backBtn.setTextColor(getResources()
                .getColor(R.color.button__pink_color));
        leftNavigation.setOnClickListener(this);

        // The calendar button starts visible. parseJson hides it again when
        // CLHIsHideAddToCalenderYN is true.
        doneBtn = (ImageView) findViewById(R.id.event_but);
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setOnClickListener(this);

        availabilityListJsonLocator = AvailabilityListJsonLocator.getInstance();

        String datefromWs = getIntent().getStringExtra("date");

        // The date extra is read as dd/MM/yyyy and reformatted as weekday.dd.MM.yy, so splitting
        // on dots yields the weekday, day, month number and year as four parts.
        SimpleDateFormat sdf_new = new SimpleDateFormat("dd/MM/yyyy");
        Date actualDate;
        SimpleDateFormat new_format = new SimpleDateFormat("EEEE.dd.MM.yy");
        dateTextView = (FontableTextView) findViewById(R.id.date_and_day_value);
        timeTextView = (FontableTextView) findViewById(R.id.time_value);
        distanceTextView = (FontableTextView) findViewById(R.id.distance_value);
        distanceTextViewLbl = (FontableTextView) findViewById(R.id.distance_lbl);
        serviceLocationTextView = (FontableTextView) findViewById(R.id.service_loc_details_value);
        deliveryLocationTextView = (FontableTextView) findViewById(R.id.delivery_loc_details_value);
        addressTextView = (FontableTextView) findViewById(R.id.loc_details_value);
        timeTakenTextView = (FontableTextView) findViewById(R.id.time_taken_value);
        timeTakenTextViewLbl = (FontableTextView) findViewById(R.id.time_lbl);
        qualTextView = (FontableTextView) findViewById(R.id.qual_value);
        expertiseTextView = (FontableTextView) findViewById(R.id.expertise_value);
        expertiseTextViewLbl = (FontableTextView) findViewById(R.id.expertise);
        directions = (ImageView) findViewById(R.id.map);
        directions.setOnClickListener(this);
        entryInstructions = (FontableTextView) findViewById(R.id.entry_inst);
        entryInstructions.setOnClickListener(this);
        parkingInstructions = (FontableTextView) findViewById(R.id.parking_inst);
        parkingInstructions.setOnClickListener(this);

        new GetMyShiftDetails().execute();

        try {
            // The label shows the weekday, the full month name and the day, in that order; the
            // year part is not shown. A date that does not parse leaves the label empty and date
            // null.
            actualDate = sdf_new.parse(datefromWs);
            date = new_format.format(actualDate).split("\\.");

            dateTextView.setText(date[0] + " " + C4UMembersHelper.returnCompleteMonthName(date[2]) + " " + date[1]);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        // Defaults to -1 when the extra is absent. That falls to the default case, which hides
        // every action button.
        int statusCode = getIntent().getIntExtra("statusCode", -1);

        headerTitle = (FontableTextView) findViewById(R.id.title1);

        instruction = (FontableTextView) findViewById(R.id.my_shift_inst);
        confirm = (FancyButton) findViewById(R.id.confirm);
        reject = (FancyButton) findViewById(R.id.reject);
        acknowledgeForCancellation = (FancyButton) findViewById(R.id.ack_cancel);

        confirm.setOnClickListener(this);
        reject.setOnClickListener(this);
        acknowledgeForCancellation.setOnClickListener(this);
        setDetailBasedOnShiftStatusCode(statusCode, getIntent().getStringExtra("shiftNote"));

        // Registers this activity so that a later onSuccess call through the listener closes it.
        StatusListener.setMyShiftDetailsComplianceListener(MyShiftDetailsActivity.this);
    }

    /**
     * Closes the screen when the compliance listener reports success.
     */
    @Override
    public void onSuccess() {
        finish();
    }

    /**
     * Builds the document list dialog from arrayList on the main thread, after
     * parseDocumentDetails has filled it. It first closes the shared progress dialog that
     * getDocuments opened. Tapping a row opens that row's DocHTTPLocation, with the intent aimed
     * at Chrome when its package is installed. Without Chrome, a toast asks for it and the intent
     * still starts with any matching app; if none exists, the exception is caught and the dialog
     * stays open.
     */
    @SuppressLint("InflateParams")
    private void showdocumentalert() {
        C4UMembersHelper.cancelProgressDialog(progressDialog);
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(MyShiftDetailsActivity.this, R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_documents, null);
        lv = (ListView) poup.findViewById(android.R.id.list);

        alertdialog.setCancelable(true);
        Log.e("myshift", "in doc alert");
        // Docid fills the count view of each row, and DocumentName fills its file name view.
        adapter1 = new SimpleAdapter(this, arrayList, R.layout.documents_alert,
                new String[]{"Docid", "DocumentName"},
                new int[]{R.id.count, R.id.file_name});
        lv.setAdapter(adapter1);

        alertdialog.setView(poup);
        final AlertDialog alert = alertdialog.create();
        alert.setTitle("Client Documents");
        alert.show();
        Toast.makeText(MyShiftDetailsActivity.this, "Tap to see documents", Toast.LENGTH_SHORT).show();
        lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                Log.e("dash", "item click " + position);

                try {

                    // position indexes arrayList directly. It matches the adapter rows because the
                    // adapter was built on the same list.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(position).get("DocHTTPLocation")));

                    boolean installed = appInstalledOrNot("com.android.chrome");
                    if (installed)
                        browserIntent.setPackage("com.android.chrome");
                    else
                        Toast.makeText(MyShiftDetailsActivity.this, "Please Install Chrome browser", Toast.LENGTH_SHORT).show();
                    startActivity(browserIntent);
                    alert.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel and dismiss both clear the list, so the next fetch starts from an empty list even
        // when the dialog is closed without a tap.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Log.e("dash", "oncancel");
                arrayList.clear();

            }
        });

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                Log.e("dash", "ondismiss");
                arrayList.clear();
            }
        });
    }

    /**
     * A package counts as installed when getPackageInfo finds it. For a missing package the lookup
     * throws NameNotFoundException, which maps to false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Runs on the background thread of getDocuments. Each array element is itself JSON object
     * text; its DocumentName and DocHTTPLocation go into a row, and Docid is the position plus
     * one, so three documents are numbered 1, 2 and 3. An empty array still sends the message and
     * opens a dialog with no rows. A missing key throws before the message is sent, so no dialog
     * opens.
     */
    private void parseDocumentDetails(String ViewDocumentDetails) throws JSONException {

        JSONArray jArray = new JSONArray(ViewDocumentDetails);
        Log.e("dash", "length " + jArray.length());

        for (int i = 0; i < jArray.length(); i++) {


            String jsonStr = jArray.getString(i);

            JSONObject shiftJson = new JSONObject(jsonStr);
            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("DocumentName", shiftJson.getString("DocumentName"));

            hashMap.put("Docid", String.valueOf(i + 1));
            hashMap.put("DocHTTPLocation", shiftJson.getString("DocHTTPLocation"));

            arrayList.add(hashMap);

        }
        handler_doc_show.sendEmptyMessage(0);

    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable problem shows the
     * library's error dialog with request code 1000, and any other failure shows a long toast.
     */
    private boolean checkPlayServices() {
        boolean flag = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(this, "No Play Service Found", Toast.LENGTH_LONG)
                        .show();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * function to show an alert when the gps is not enabled ask the user to to
     * turn on the gps
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Back presses and outside taps cannot dismiss this dialog. Yes opens the location source
        // settings screen, and No only closes it.
        builder.setMessage(
                "Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(
                            @SuppressWarnings("unused") final DialogInterface dialog,
                            @SuppressWarnings("unused") final int id) {
                        dialog.dismiss();
                        startActivity(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows rate, hour and net in the shift worth dialog. It is called only from
     * getShiftrate.onPostExecute after a status 0 reply, so all three values come from that reply.
     */
    private void showalert() {
        Log.e("notify", "after async");
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(MyShiftDetailsActivity.this, R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.lay_shift_worth, null);


        alertdialog.setCancelable(true);

        FontableTextView rate_view = (FontableTextView) poup.findViewById(R.id.rate);
        rate_view.setText(rate);

        FontableTextView hour_view = (FontableTextView) poup.findViewById(R.id.hour);
        hour_view.setText(hour);

        FontableTextView net_total = (FontableTextView) poup.findViewById(R.id.net);
        net_total.setText(net);

        alertdialog.setView(poup);
        AlertDialog alert = alertdialog.create();
        alert.setTitle("Shift Worth");
        alert.show();
    }

    /**
     * Fetches the shift details for the member id in shared preferences and the shiftControlCode
     * extra. On status 0 it hands the MbrShiftDtl text to handler_parsing and the MbrShowShift
     * text to parseflag. On any other status it stores Message, and onPostExecute then shows an
     * alert, opens the message screen or closes this activity, depending on the status.
     */
    @SuppressLint("SimpleDateFormat")
    private class GetMyShiftDetails extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String message = null;
        String response = null;
        /**
         * Starts at 1001 rather than 0. onPostExecute reads it only when message has been set.
         */
        int status = 1001;
        String title;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(
                        MyShiftDetailsActivity.this,
                        MyShiftDetailsActivity.this.getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                // A missing memberId preference sends an empty MemberID.
                map.put("MemberID", sharedPreferences.getString("memberId", ""));
                // This request spells the key ShiftCrtl. GetCompliances and UpdateMyShiftDetails
                // send the same code as ShiftCtrl, and the rate and document requests send it as
                // ShiftCtrlNum.
                map.put("ShiftCrtl", getIntent().getStringExtra("shiftControlCode"));
                map.put("timeZone", C4UMembersHelper.timeZone());
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_MY_SHIFTS_DETAIL_WITH_TIMEZONE_URL, map, MyShiftDetailsActivity.this);
                    if (response != null) {

                        Log.e("myshift", "rsponse " + response);
                        JSONObject resOb = new JSONObject(response);
                        status = resOb.getInt("Status");
                        if (status == 0) {
                            memberDays = resOb.getString("MbrShiftDtl");

                            Log.e("myshift", "rsponse " + memberDays);
                            // The parse is queued for the main thread, while parseflag runs here
                            // and posts its own message. Both messages are queued ahead of
                            // onPostExecute.
                            handler_parsing.sendEmptyMessage(0);
                            parseflag(resOb.getString("MbrShowShift"));

                        } else {
                            // message is set only on this branch. onPostExecute tests it to choose
                            // between error handling and filling the views.
                            message = resOb.getString("Message");
                            String alertdetails = resOb.getString("AlertDetails");
                            // AlertDetails containing the text null means a plain message.
                            // Otherwise it is a JSON object whose Message, Title and AlertType
                            // feed a policy dialog.
                            if (alertdetails == null || alertdetails.equals("null")) {
                                String message = resOb.getString("Message");
                                C4UMembersHelper.showToast(MyShiftDetailsActivity.this, message);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(alertdetails);
                                    C4UMembersHelper.showpolicydialog(MyShiftDetailsActivity.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",
                                            new C4UMembersHelper.AlertAction() {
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
                } catch (Exception e) {
                    Log.d("", e.getMessage() + "");
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("", e + "");
            }
            // The result string is not used; onPostExecute works from the fields set above.
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Status -6 shows an access denied alert, and -999 opens the message screen with
                // the reply's message. Any other error status shows a toast and closes this
                // screen.
                if (message != null) {
                    if (status == -6) {

                        C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, getResources().getString(R.string.released_update), true, getResources().getString(R.string.access_denied));
                    } else if (status == -999) {
                        C4UMembersHelper.loadMessageActivity(MyShiftDetailsActivity.this, message);
                    } else {
                        C4UMembersHelper.showToast(MyShiftDetailsActivity.this, message);
                        finish();
                    }
                } else {

                    // totalDistance starts as an empty string, so on first load the distance and
                    // time views are set to empty text.
                    if (totalDistance != null) {
                        distanceTextView.setSelected(true);
                        distanceTextView.setText(totalDistance);
                        timeTakenTextView.setText(totalTime);
                    } else {
                        distanceTextViewLbl.setVisibility(View.INVISIBLE);
                        timeTakenTextViewLbl.setVisibility(View.INVISIBLE);
                    }

                    if (serviceLoc != null && !serviceLoc.equals("")) {
                        serviceLocationTextView.setText(serviceLoc);
                        serviceLocationTextView.setVisibility(View.VISIBLE);
                    } else
                        serviceLocationTextView.setVisibility(View.GONE);


                    if (delLoc != null && !delLoc.equals("")) {
                        deliveryLocationTextView.setText(delLoc);
                        deliveryLocationTextView.setVisibility(View.VISIBLE);
                    } else
                        deliveryLocationTextView.setVisibility(View.GONE);

                    // Only the values D and S mark a location; any other value leaves both views
                    // plain. If gaestro was never set, this call throws, and the catch skips the
                    // remaining view updates.
                    if (gaestro.equals("D")) {
                        deliveryLocationTextView.setTextColor(Color.parseColor("#FB0000"));
                        deliveryLocationTextView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, gaestroInfec, false, "");
                            }
                        });
                    } else if (gaestro.equals("S")) {
                        serviceLocationTextView.setTextColor(Color.parseColor("#FB0000"));
                        serviceLocationTextView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, gaestroInfec, false, "");
                            }
                        });
                    }
                    addressTextView.setText(displayClientAdd);
                    timeTextView.setText(displayTime);
                    timeTextView.setSelected(true);
                    qualTextView.setText(qualification);
                    if (expertiseStr != null)
                        expertiseTextView.setText(expertiseStr);
                    else
                        expertiseTextViewLbl.setVisibility(View.GONE);
                    Log.e("myshift","notes "+memberNotes);
                    notes.setText(memberNotes);
                    // temp counts the empty instruction fields. When both are empty, the
                    // instructions heading is hidden as well.
                    int temp = 0;
                    if (parkingInst == null || parkingInst.trim().equals("")) {
                        parkingInstructions.setVisibility(View.GONE);
                        temp++;
                    }
                    if (entryInst == null || entryInst.trim().equals("")) {
                        entryInstructions.setVisibility(View.GONE);
                        temp++;
                    }
                    if (memberNotes == null || memberNotes.trim().equals("")) {
                        ((LinearLayout) findViewById(R.id.imp_mem_notes_lay)).setVisibility(View.GONE);
                    }
                    if (temp == 2) {
                        ((FontableTextView) findViewById(R.id.insttxt)).setVisibility(View.GONE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits after the try so that the dialog closes even when a view update throws.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Chooses the header, the note and the action buttons for the statusCode extra. Codes 1 to 4
     * set a header and show Confirm and Reject. Codes 5 and 7 show no buttons, and 6 shows only
     * the cancellation acknowledgement. Code 0 shows Confirm and Reject but keeps the header and
     * note from the layout, and any other code hides every button.
     */
    public void setDetailBasedOnShiftStatusCode(int statusCode, String note) {

        switch (statusCode) {

            case 0:
                confirm.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
            case 1:
                headerTitle.setText("Assigned Shift");
                instruction.setText(note);
                confirm.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
            case 2:
                headerTitle.setText("Client Confirmed");
                instruction.setText(note);
                confirm.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
            case 3:
                headerTitle.setText("Shift Offered");
                instruction.setText(note);
                confirm.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
            case 4:

                headerTitle.setText("Shift Broadcast");
                instruction.setText(note);
                confirm.setVisibility(View.VISIBLE);
                reject.setVisibility(View.VISIBLE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
            case 5:
                headerTitle.setText("Shift Accepted");
                instruction.setText(note);
                confirm.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
            case 6:
                headerTitle.setText("Shift Cancelled");
                instruction.setText(note);
                confirm.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                acknowledgeForCancellation.setVisibility(View.VISIBLE);
                break;
            case 7:
                headerTitle.setText("Shift Booked");
                instruction.setText(note);
                confirm.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
            default:
                confirm.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                acknowledgeForCancellation.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Handles the back area, the map, Confirm, Reject, the cancellation acknowledgement, the
     * calendar button and the two instruction views. Any other id falls through with no action.
     */
    @Override
    public void onClick(View resource) {

        switch (resource.getId()) {

            case R.id.map:

                // The locator strings come from parseJson. The member strings are null when no
                // member address was returned.
                Intent i = new Intent(MyShiftDetailsActivity.this, LocatorActivity.class);
                i.putExtra("memberAdd", locatorMemberAdd);
                i.putExtra("clientAdd", locatorClientAdd);
                i.putExtra("memberCity", locatorMemberCity);
                i.putExtra("clientCity", locatorClientCity);
                startActivity(i);
                break;

            case R.id.left_side_navigation:
                this.finish();
                break;

            case R.id.confirm:

                // A non-empty gaestro value asks for confirmation first. Yes in that dialog runs
                // the same compliance fetch as the direct path below.
                if (gaestro != null && !gaestro.equals("")) {

                    gastroAlert("This is a Gastro Shift. Do you still want to proceed with it ?", getResources().getString(R.string.alert_title), "gastro");
                } else {

                    if (C4UMembersHelper.isNetworkConnected(MyShiftDetailsActivity.this)) {
                        // Confirm never updates the shift directly. GetCompliances decides between
                        // the compliance screen and UpdateMyShiftDetails with action 1.
                        new GetCompliances().execute();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyShiftDetailsActivity.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;

            case R.id.reject:
                // The "reject" type gives the dialog Reject and Cancel buttons, and the positive
                // button sends action 0.
                gastroAlert("Are you sure you would like to Reject this shift ? Please choose Reject to confirm your selection.", getResources().getString(R.string.attention_title), "reject");
                break;
            case R.id.ack_cancel:

                if (C4UMembersHelper.isNetworkConnected(MyShiftDetailsActivity.this)) {
                    // Action code 2 is the acknowledgement, and onPostExecute shows its own
                    // thank-you alert for it.
                    new UpdateMyShiftDetails(2).execute();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyShiftDetailsActivity.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.event_but:
                // Reads the event title from the database on the main thread before the event
                // values are built.
                getApptitle();
                try {
                    Log.e("myshift", "inonclick");
                    //start time
                    String start_time = assignDate + " " + startTime;
                    SimpleDateFormat cur_formater = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                    Date date_obj = null;
                    try {
                        date_obj = cur_formater.parse(start_time);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Calendar beginTime = Calendar.getInstance();

                    beginTime.setTime(date_obj);

                    long startMillis = beginTime.getTimeInMillis();


                    //end time
                    String end_time = assignDate + " " + endTime;
                    SimpleDateFormat cur_formater1 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
                    Date date_obj1 = null;
                    try {
                        date_obj1 = cur_formater1.parse(end_time);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Calendar endTime = Calendar.getInstance();

                    endTime.setTime(date_obj1);
                    long endMillis = endTime.getTimeInMillis();
                    // Takes the zone of a default Calendar, the same default zone the formatter
                    // used to read the times, so the stored event zone matches the computed
                    // millis.
                    TimeZone timeZone = endTime.getTimeZone();

                    // Joins address, city, state, country and postcode with single spaces. An
                    // empty part leaves a double space.
                    String client_add = cltAddress + " " + clientCity + " " + clientState + " " + clientCountry + " " + clientPostPo;

                    Log.e("mtshift", "apptitle " + appTitle);
                    ContentResolver cr = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(Events.DTSTART, startMillis);
                    values.put(Events.DTEND, endMillis);
                    values.put(Events.TITLE, appTitle);
                    values.put(Events.EVENT_LOCATION, client_add);
                    values.put(Events.DESCRIPTION, memberNotes);
                    long calID = 1;
                    values.put(Events.CALENDAR_ID, calID);
                    values.put(Events.EVENT_TIMEZONE, timeZone.getID());
                    // The insert runs only when WRITE_CALENDAR is already granted. Otherwise
                    // nothing happens, and no permission is requested here.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                        Uri uri = cr.insert(Events.CONTENT_URI, values);
                        // The new event id is read from the last path segment of the returned URI.
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        Log.e("eventid", " " + eventID);
                        Toast.makeText(MyShiftDetailsActivity.this, "Event successfully added", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.entry_inst:

                // Shows the EntryNotes text, with its newlines already converted by parseJson.
                C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, entryInst, false, "Entry Instructions");
                break;

            case R.id.parking_inst:

                C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, parkingInst, false, "Parking Instructions");
                break;
        }
    }

    /**
     * Reads AppTitle from the first row of the stored client info. Any exception, including a null
     * cursor, is swallowed, and appTitle keeps its previous value, which is null on first use.
     */
    public void getApptitle() {
        try {
            C4UMembersDb db = new C4UMembersDb(MyShiftDetailsActivity.this);
            db.open();
            Cursor cur = db.retreiveClientInfo();
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                appTitle = cur.getString(cur.getColumnIndex("AppTitle"));
            }
            cur.close();
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Shared confirmation dialog for Reject and for a gaestro shift. The type "reject" labels the
     * buttons Reject and Cancel and sends action 0. Any other type labels them Yes and No and runs
     * GetCompliances. Both paths check the network first and show a toast instead when offline,
     * and the dialog can only be closed through a button.
     */
    public void gastroAlert(String msg, String title, final String type) {
        String positivetext, negativetext;
        if (type.equals("reject")) {
            positivetext = "Reject";
            negativetext = "Cancel";
        } else {
            positivetext = "Yes";
            negativetext = "No";
        }
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(MyShiftDetailsActivity.this, R.style.AppBaseTheme));
        alertdialog
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positivetext,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (type.equals("reject")) {
                                    if (C4UMembersHelper.isNetworkConnected(MyShiftDetailsActivity.this)) {
                                        new UpdateMyShiftDetails(0).execute();
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MyShiftDetailsActivity.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } else {
                                    if (C4UMembersHelper.isNetworkConnected(MyShiftDetailsActivity.this)) {
                                        new GetCompliances().execute();
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MyShiftDetailsActivity.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                                // Closes the dialog after the task has started; the task keeps
                                // running.
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(negativetext, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertdialog.create();
        alert.setTitle(title);
        alert.show();
    }


    /**
     * Reads CLHIsShowShiftTotalValueYN from the first object of the MbrShowShift array. It runs on
     * the background thread, so the value goes to handler_upcoming to change the dollar button. A
     * parse error leaves the field at 0 and sends no message, so the button keeps its layout
     * visibility.
     */
    private void parseflag(String ShowShift) {
        try {
            JSONArray jsonArray = new JSONArray(ShowShift);
            String new_str = jsonArray.getString(0);
            JSONObject object = new JSONObject(new_str);
            CLHIsShowShiftTotalValueYN = object.getInt("CLHIsShowShiftTotalValueYN");

            Message msg = new Message();
            Bundle b = new Bundle();
            b.putInt("KEY", CLHIsShowShiftTotalValueYN);
            msg.setData(b);
            handler_upcoming.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread through handler_parsing. It reads only the first element of the
     * MbrShiftDtl array, which is JSON object text, into the fields used by the views, the
     * calendar event, the locator and later requests. It also sets up the documents, calendar and
     * distance buttons directly. A missing key throws JSONException and stops parsing there, so
     * later fields keep their earlier values.
     */
    @SuppressLint("SimpleDateFormat")
    public void parseJson(String memberDays) {
        try {
            JSONArray jsonArray = new JSONArray(memberDays);
            String new_str = jsonArray.getString(0);
            JSONObject object = new JSONObject(new_str);
            assignDate = object.getString("AssignDate");
            startTime = object.getString("StTime");
            endTime = object.getString("EnTime");
            client_id = object.getString("ClientHID");
            compl_client_id = object.getString("ClientCode");
            CLHIsHideAddToCalenderYN = object.getBoolean("CLHIsHideAddToCalenderYN");

            // Example: start 09:00, end 17:00 and a shiftType extra of Day give "09:00 - 17:00",
            // then three tabs, then "Day".
            displayTime = startTime + " - " + endTime + "\t\t\t" + getIntent().getStringExtra("shiftType");
            object.getString("MbrName");

            // When the flag is false, the documents button dims to 30 percent opacity and stops
            // taking clicks.
            boolean docmnt = object.getBoolean("CLHIsShowShiftDocumentsToMember");
            if (docmnt) {
                documents.setEnabled(true);
                documents.setAlpha(1f);
            } else {
                documents.setAlpha(0.3f);
                documents.setEnabled(false);
            }

            if (CLHIsHideAddToCalenderYN) {
                doneBtn.setVisibility(View.INVISIBLE);
            } else {
                doneBtn.setVisibility(View.VISIBLE);
            }
            delLoc = object.getString("DelLoc");
            serviceLoc = object.getString("CLHName");
            gaestro = object.getString("isGasetro");
            gaestroInfec = object.getString("infection");

            cltAddress = object.getString("CLTADD");
            clientState = object.getString("CLTSTATE");
            clientCountry = object.getString("CLTCNT");
            clientPostPo = object.getString("CLHPostPO");

            clientCity = object.getString("CltCity");

            // clientAddress is the destination of the distance lookup and includes the country.
            clientAddress = cltAddress + " " + clientCity + " " + clientState + " " + clientCountry + " " + clientPostPo;


            // Display form: the address on its own line when present, then city, state and
            // postcode separated by spaces, with the country left out. Example: address A, city B,
            // state C and postcode 1 give "A", a newline, then "B C 1".
            displayClientAdd = checkForNewLine(cltAddress) + clientCity + " " + clientState + " " + clientPostPo;

            // Joins the parts with commas and skips empty ones, with the country last and no
            // trailing comma. Example: address A, empty city, state C and country D give "A,C,D".
            locatorClientAdd = checkForSeparator(cltAddress) + checkForSeparator(clientCity) + checkForSeparator(clientState) + clientCountry;
            locatorClientCity = checkForSeparator(clientCity) + checkForSeparator(clientState) + clientCountry;

            // Member fields are read only when MBRADD is non-empty. Otherwise memberAddress and
            // the member locator strings keep their earlier values, which are null on first load.
            if (!(object.getString("MBRADD") == null) && !(object.getString("MBRADD").equals(""))) {

                String mbrAddress = object.getString("MBRADD");
                String memberState = object.getString("MBRSTATE");
                String memberCountry = object.getString("MBRCNT");
                String memberPostPo = object.getString("MBRPostPO");
                String memberCity = object.getString("MbrCity");
                memberAddress = mbrAddress + " " + memberCity + " " + memberState + " " + memberCountry + " " + memberPostPo;


                locatorMemberAdd = checkForSeparator(mbrAddress)
                        + checkForSeparator(memberCity)
                        + checkForSeparator(memberState)
                        + checkForSeparator(memberCountry);
                locatorMemberCity = checkForSeparator(memberCity)
                        + checkForSeparator(memberState)
                        + checkForSeparator(memberCountry);
            }

            final HashMap<String, String> hashMap = new HashMap<>();

            // The distance button gets a listener only when a member address exists; without one,
            // taps do nothing.
            if (!(memberAddress == null)) {


                timedist.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty totalDistance means no lookup has succeeded yet, so the service
                        // is called. After a success, the cached values are shown without a new
                        // request.
                        if (totalDistance.equals("")) {
                            if (C4UMembersHelper
                                    .isNetworkConnected(MyShiftDetailsActivity.this)) {


                                new GetDistanceTime().execute();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyShiftDetailsActivity.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else {

                            showDistance(totalDistance, totalTime);
                        }
                    }
                });
            }

            qualification = object.getString("SAHQualCode");
            // expertiseStr stays null when ExptDDesc is empty, and onPostExecute then hides the
            // expertise label.
            if (!(object.getString("ExptDDesc") == null) && !(object.getString("ExptDDesc").equals("")))
                expertiseStr = object.getString("ExptDDesc");


            SAHExpertCode1 = object.getString("SAHExpertCode");
            // Replaces each newline character in the notes with the system line separator.
            entryInst = object.getString("EntryNotes").replaceAll("\\n", System.getProperty("line.separator"));
            parkingInst = object.getString("ParkingNotes").replaceAll("\\n", System.getProperty("line.separator"));
            memberNotes = object.getString("MemberNotes").replaceAll("\\n", System.getProperty("line.separator"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns s followed by a newline, or an empty string for null or empty input, so a missing
     * address adds no blank line.
     */
    public String checkForNewLine(String s) {
        String temp = "";
        if (s == null || s.equals("")) {

        } else
            temp = s + "\n";
        return temp;
    }

    /**
     * Returns s followed by a comma, or an empty string for null or empty input. Example: "B"
     * gives "B,", and "" gives "".
     */
    public String checkForSeparator(String s) {
        String temp = "";
        if (s == null || s.equals("")) {

        } else
            temp = s + ",";
        return temp;
    }

    /**
     * Asks the compliance service which rules apply to this shift. It sends the client code,
     * qualification, expertise code and assign date stored by parseJson, so the details must have
     * loaded first. On status 0 it rebuilds the shared BaseCompliance list and opens
     * ComplianceRules when rules exist, or goes straight to UpdateMyShiftDetails with action 1
     * when none do. Other statuses show a toast or a policy dialog.
     */
    private class GetCompliances extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String message = null;
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(
                        MyShiftDetailsActivity.this,
                        MyShiftDetailsActivity.this.getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<>();
                map.put("ShiftCtrl", getIntent().getStringExtra("shiftControlCode"));
                SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                map.put("MbrId", sharedPreferences.getString("memberId", ""));
                map.put("ClientId", compl_client_id);
                map.put("QualCode", qualification);
                map.put("ExpertiseCode", SAHExpertCode1);
                // assignDate is sent in the raw form the details service returned.
                map.put("ShiftDate", assignDate);
                Log.e("tag", "data " + map);
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_COMPLIANCES, map, MyShiftDetailsActivity.this);
                } catch (Exception e) {
                    Log.d("", e.getMessage() + "");
                }
            } catch (Exception e) {
                Log.d("", e + "");
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            try {
                Log.e("tag", "response " + response);
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);
                    final int status = resOb.getInt("Status");
                    if (status == 0) {
                        // Both shared collections are emptied first, so ComplianceRules sees only
                        // this shift's rules.
                        BaseCompliance.getCompliances().clear();
                        BaseCompliance.getSaveDataHashMap().clear();

                        // An empty CltCompliances text means no rules. Non-empty text must parse
                        // as an array; otherwise the catch skips both the launch and the update.
                        if (new JSONObject(response).getString("CltCompliances") != null && !new JSONObject(response).getString("CltCompliances").trim().equals("")) {

                            JSONArray array = new JSONArray(new JSONObject(response).getString("CltCompliances"));

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = new JSONObject(array.getString(i));

                                // The argument order must match the Compliance constructor: four
                                // flags, then title, message, rule id, document id, document
                                // location, acknowledgement type, and the last two flags.
                                Compliance compliance = new Compliance(
                                        jsonObject.getBoolean("AcceptShifFlag"),
                                        jsonObject.getBoolean("FeedbackNotesFlag"),
                                        jsonObject.getBoolean("SignRequestedFlag"),
                                        jsonObject.getBoolean("FeedbackFileFlag"),
                                        jsonObject.getString("Title"),
                                        jsonObject.getString("Message"),
                                        jsonObject.getString("RuleID"),
                                        jsonObject.getString("DocId"),
                                        jsonObject.getString("DocHTTPLocation"),
                                        jsonObject.getString("AcknowledgementType"),
                                        jsonObject.getBoolean("IsRestrictShift"),
                                        jsonObject.getBoolean("isClientDocUploaded"));
                                BaseCompliance.getCompliances().add(compliance);
                            }
                            // ComplianceRules receives client_id, taken from ClientHID, rather
                            // than the ClientCode sent in the request.
                            startActivity(new Intent(MyShiftDetailsActivity.this, ComplianceRules.class).putExtra("client_id", client_id).putExtra("shiftControlCode", getIntent().getStringExtra("shiftControlCode")));

                        } else {
                            Log.e("tag", "no rules found.");
                            if (C4UMembersHelper.isNetworkConnected(MyShiftDetailsActivity.this)) {
                                new UpdateMyShiftDetails(1).execute();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyShiftDetailsActivity.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                    } else {

                        String alertdetails = resOb.getString("AlertDetails");
                        // Here the text null is matched case-insensitively, while the other tasks
                        // compare it exactly.
                        if (alertdetails == null || alertdetails.toLowerCase().equals("null")) {
                            final String message = resOb.getString("Message");
                            C4UMembersHelper.showToast(MyShiftDetailsActivity.this, message);

                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(MyShiftDetailsActivity.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",
                                        new C4UMembersHelper.AlertAction() {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }

    }

    /**
     * Asks the distance service for the distance and travel time from memberAddress to
     * clientAddress, with both URL-encoded into the query. parseDistanceJson parses the reply on
     * the background thread, caches the values and shows them, so onPostExecute only closes the
     * progress dialog.
     */
    private class GetDistanceTime extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(MyShiftDetailsActivity.this, MyShiftDetailsActivity.this.getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                Map<String, String> map = new HashMap<>();

                try {
                    // This local response hides the task's field, which therefore stays null.
                    String response = WebServiceHelper.executeWebServiceForDistance(ApplicationConstants.getGetDistanceUrl() + "?origins=" + URLEncoder.encode(memberAddress) + "&destinations=" + URLEncoder.encode(clientAddress) + "&sensor=false&key=" + ApplicationConstants.getAndroidKey(), map, MyShiftDetailsActivity.this);
                    parseDistanceJson(response);
                } catch (Exception e) {
                    Log.d("", e.getMessage() + "");
                }


            } catch (Exception e) {
                Log.d("", e + "");
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Reads rows[0].elements[0] and takes the text of its distance and duration objects into
     * totalDistance and totalTime, so later taps reuse them. A missing part ends in the catch. The
     * catch shows a toast through runOnUiThread because this code runs in the background, and the
     * cache stays empty, so the next tap tries again.
     */
    public void parseDistanceJson(String resp) {

        try {
            JSONObject responseDistance = new JSONObject(resp);

            JSONArray rows = new JSONArray(responseDistance.getString("rows"));
            JSONObject row = new JSONObject(rows.getString(0));

            JSONArray elements = new JSONArray(row.getString("elements"));
            JSONObject element = new JSONObject(elements.getString(0));

            JSONObject total_distance_object = new JSONObject(element.getString
                    ("distance"));

            totalDistance = total_distance_object
                    .getString("text");

            JSONObject total_duration_object = new JSONObject(element.getString
                    ("duration"));
            totalTime = total_duration_object.getString("text");
            showDistance(totalDistance, totalTime);
            Log.d("", totalDistance + "");
        } catch (JSONException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyShiftDetailsActivity.this, "Google Distance Service is not available at this moment. Please use your Phone maps for distance.", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * Builds the distance dialog on the UI thread. It is called both from the main thread with
     * cached values and from the background thread of GetDistanceTime.
     */
    private void showDistance(final String dist, final String time) {

        MyShiftDetailsActivity.this.runOnUiThread(new Runnable() {
            @SuppressLint("InflateParams")
            @Override
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(MyShiftDetailsActivity.this, R.style
                        .AppCompatAlertDialogStyle);
                builder1.setCancelable(true);

                LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.dist_alert, null);

                FontableTextView distance_val = (FontableTextView) poup.findViewById(R.id.distance_value);
                distance_val.setText(dist);

                FontableTextView time_val = (FontableTextView) poup.findViewById(R.id.time_taken_value);
                time_val.setText(time);

                builder1.setView(poup);
                final AlertDialog alert11 = builder1.create();

                alert11.setTitle("Distance & Time");
                alert11.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                alert11.show();
            }
        });


    }

    /**
     * Sends the member's action on this shift, with ShiftActionType set to actionCode: 0 from
     * Reject, 1 after the compliance check, 2 from the cancellation acknowledgement. On status 0,
     * the success alert text depends on the action. Statuses -4, -2, -3, -6 and -999 have fixed
     * handling, and any other status shows the reply's message or policy dialog.
     */
    @SuppressLint("SimpleDateFormat")
    private class UpdateMyShiftDetails extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String message = null;
        String response = null;
        int actionCode;

        /**
         * Leaves actionCode at 0, the same value that Reject sends.
         */
        public UpdateMyShiftDetails() {
        }

        public UpdateMyShiftDetails(int actioncode) {
            this.actionCode = actioncode;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(MyShiftDetailsActivity.this, MyShiftDetailsActivity.this.getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("ShiftCtrl", getIntent().getStringExtra("shiftControlCode"));
                SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                map.put("MemberId", sharedPreferences.getString("memberId", ""));
                map.put("ShiftActionType", String.valueOf(actionCode));
                map.put("timeZone", C4UMembersHelper.timeZone());
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.UPDATE_MY_SHIFTS_DETAIL_URL_WITH_TIMEZONE, map, MyShiftDetailsActivity.this);
                } catch (Exception e) {
                    Log.d("", e.getMessage() + "");
                }
            } catch (Exception e) {
                Log.d("", e + "");
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            try {
                System.out.println(response);
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");
                    if (status == 0) {
                        if (actionCode == 2) {
                            C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, "Thank you, For acknowledging the cancellation.", true, "CANCELLED!!");

                        } else if (actionCode == 0) {
                            C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, "Shift has been rejected Successfully.", true, "Reject Shift");

                        } else {
                            C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, getResources().getString(R.string.shifts_update), true, getResources().getString(R.string.success_title));
                        }

                    } else if (status == -4) {
                        C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, getResources().getString(R.string.shift_lock), false, getResources().getString(R.string.access_denied));
                    } else if (status == -2 || status == -3) {
                        // Statuses -2 and -3 both show the same 48-hour gastro booking message.
                        C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, "System has found your Gastro booking with other Client within 48 Hours.", false, getResources().getString(R.string.access_denied));
                    } else if (status == -6) {
                        C4UMembersHelper.showAlert(MyShiftDetailsActivity.this, true, false, getResources().getString(R.string.released_update), true, getResources().getString(R.string.access_denied));
                    } else if (status == -999) {
                        String message = resOb.getString("Message");
                        C4UMembersHelper.loadMessageActivity(MyShiftDetailsActivity.this, message);
                    } else {

                        String alertdetails = resOb.getString("AlertDetails");
                        if (alertdetails == null || alertdetails.equals("null")) {
                            message = resOb.getString("Message");
                            C4UMembersHelper.showToast(MyShiftDetailsActivity.this, message);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(MyShiftDetailsActivity.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",
                                        new C4UMembersHelper.AlertAction() {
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
                    // A null reply, from a failed request, gets a retry toast. A reply that fails
                    // to parse is only logged.
                    C4UMembersHelper.showToast(MyShiftDetailsActivity.this, "Unable to update the shift. Please try again.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }

    }

    /**
     * Fetches the rate per hour, work hours and total worth of this shift. Status 0 stores them
     * for showalert, and status -1 sends the reply's Message to handler_doc as a toast. Other
     * statuses show nothing.
     */
    private class getShiftrate extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(MyShiftDetailsActivity.this, MyShiftDetailsActivity.this.getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                map.put("MbrId", sharedPreferences.getString("memberId", ""));
                map.put("ShiftCtrlNum", getIntent().getStringExtra("shiftControlCode"));
                Log.e("shift ctrl num", " " + getIntent().getStringExtra("shiftControlCode"));
                // Reset before the request, so a failed request leaves -1 and onPostExecute does
                // not show a dialog left over from an earlier tap.
                status_rate = -1;

                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.SHIFT_RATE_URL, map, MyShiftDetailsActivity.this);
                    if (response != null) {

                        Log.e("release", "response " + response);
                        JSONObject resOb = null;
                        try {
                            resOb = new JSONObject(response);
                            status_rate = resOb.getInt("Status");
                            if (status_rate == 0) {
                                Log.e("notify", "in post execute");
                                rate = resOb.getString("RatePerHours");
                                hour = resOb.getString("WorkHours");
                                net = resOb.getString("TotalWorth");


                            } else if (status_rate == -1) {

                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("KEY", resOb.getString("Message"));
                                msg.setData(b);
                                handler_doc.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.d("", e.getMessage() + "");
                }


            } catch (Exception e) {
                Log.d("", e + "");
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {

            if (status_rate == 0) {
                showalert();
            }
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Fetches the client documents for client_id and this shift. Unlike the other tasks, it opens
     * the activity's shared progressDialog, so that showdocumentalert, reached through
     * handler_doc_show, can close it. Status -1 shows a toast through handler_doc or a policy
     * dialog, and other non-zero statuses show nothing.
     */
    private class getDocuments extends AsyncTask<Void, Void, String> {

        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(MyShiftDetailsActivity.this, MyShiftDetailsActivity.this.getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Map<String, String> map = new HashMap<>();

                map.put("ClientId", client_id);
                map.put("ShiftCtrlNum", getIntent().getStringExtra("shiftControlCode"));
                SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                map.put("MemberId", sharedPreferences.getString("memberId", ""));
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_DOCUMENTS_URL, map, MyShiftDetailsActivity.this);
                    if (response != null) {
                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            if (status == 0) {

                                Log.e("dash", "response with status " + status);

                                // parseDocumentDetails builds the rows here on the background
                                // thread and posts the dialog request.
                                parseDocumentDetails(resOb.getString("ViewDocumentDetails"));


                            } else if (status == -1) {
                                String alertdetails = resOb.getString("AlertDetails");
                                if (alertdetails == null || alertdetails.equals("null")) {
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY", resOb.getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(alertdetails);
                                        C4UMembersHelper.showpolicydialog(MyShiftDetailsActivity.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK",
                                                new C4UMembersHelper.AlertAction() {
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
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("", e.getMessage() + "");
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.d("", e + "");
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Also closes the shared dialog here, so it goes away even when no document dialog is
            // built.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }


}

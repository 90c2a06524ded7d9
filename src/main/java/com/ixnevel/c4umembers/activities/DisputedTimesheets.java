/*
 * Shows a member's disputed timesheets and lets the member agree or disagree with each one. On
 * start, and on refresh, an AsyncTask posts the member id, time zone and phone type to a web
 * service and parses the returned array with Gson into the shared disputedTimesheetModel field;
 * the adapter built from it is attached in onPostExecute. Tapping a row fills a bottom sheet that
 * compares the original, member-submitted and client-submitted times. The agree or disagree
 * buttons open a confirmation dialog, then a second task submits the choice. On success a result
 * dialog triggers a fresh fetch. When the activity is opened with a "TYPE" extra, it first loads
 * the service link from the local database, and after the fetch it opens the shift named by the
 * "ShiftCrtlNo" extra.
 */
package com.ixnevel.c4umembers.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.DisputedTimesheetAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.DisputedTimesheetModel;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class DisputedTimesheets extends AppCompatActivity implements WebServiceJsonInterface, DisputedTimesheetAdapter.Callback {
    /**
     * Root view behind the bottom sheet; it is dimmed while the sheet slides and, once the sheet
     * is open, taps on it hide the sheet.
     */
    private LinearLayout coordinatorLayout;
    private RecyclerView recyclerView;
    /**
     * Built on the fetch task's background thread and attached in onPostExecute. It keeps the last
     * successful result, so a fetch that fails re-attaches the previous list.
     */
    private DisputedTimesheetAdapter adapter;
    private FontableTextView no_records;
    private View bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    private FloatingActionButton fab;

    /**
     * Created only when the "TYPE" extra is present, and used only by getlink.
     */
    private C4UMembersDb db;
    /**
     * Background tasks cannot show a toast themselves, so they post the server's message here and
     * the toast is shown on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler fail_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            C4UMembersHelper.showToast(DisputedTimesheets.this, (String) msg.obj);
        }
    };

    /**
     * Latest parsed server list, written by GetDisputedTimesheets and read by getSelectedShift; it
     * stays null until a fetch with status 0 succeeds.
     */
    private DisputedTimesheetModel[] disputedTimesheetModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disputed_timesheets);


        coordinatorLayout = (LinearLayout) findViewById(R.id.root_view);
        no_records = (FontableTextView) findViewById(R.id.no_records);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        FontableTextView back_btn = (FontableTextView) findViewById(R.id.left_nav);

        back_btn.setText(getResources().getString(R.string.back_button));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisputedTimesheets.this.finish();
            }
        });

        ((FontableTextView) findViewById(R.id.title1)).setText("Disputed Timesheets");

        FontableTextView refreshButton = (FontableTextView) findViewById(R.id.refresh_button);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setTextColor(getResources().getColor(R.color.button__pink_color));

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Detaching the adapter and hiding the sheet first keeps stale rows from being
                    // tapped while the reload runs.
                    recyclerView.setAdapter(null);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (C4UMembersHelper.isNetworkConnected(DisputedTimesheets.this)) {
                    // false: an empty result leaves the screen open with an empty list instead of
                    // closing it.
                    new GetDisputedTimesheets(false).execute();
                } else {
                    Toast.makeText(DisputedTimesheets.this, "Check your Internet Connection.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Layout Managers:
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        bottomSheet = findViewById(R.id.bottom_sheet);
        // The sheet starts hidden and is shown only when a row is picked or a shift is
        // preselected.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        fab.setVisibility(View.GONE);
        getSupportActionBar().hide();

        // getlink must run before the fetch below so the request uses the link stored in the
        // database.
        if (getIntent().hasExtra("TYPE")) {
            db = new C4UMembersDb(this);
            getlink();
        }


        if (C4UMembersHelper.isNetworkConnected(DisputedTimesheets.this)) {
            // true: if the server returns no disputed timesheets, the task closes this activity.
            new GetDisputedTimesheets(true).execute();
        } else {
            Toast.makeText(DisputedTimesheets.this, "Check your Internet Connection.", Toast.LENGTH_SHORT).show();
        }

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any state other than hidden or collapsed counts as open. While the sheet is open
                // the adapter callback is removed, so list taps are ignored, and a tap on the
                // dimmed root hides the sheet. Once the sheet is back to hidden or collapsed, taps
                // open rows again.
                if ((newState != BottomSheetBehavior.STATE_HIDDEN) && (newState != BottomSheetBehavior.STATE_COLLAPSED))
                {
                    coordinatorLayout.setClickable(true);

                    adapter.setCallback(null);

                    coordinatorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                    });
                }
                else {

                    adapter.setCallback(DisputedTimesheets.this);

                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Alpha falls as the sheet rises: slideOffset 1 gives 1 - 1 + 0.3 = 0.3, and 0.5
                // gives 0.8.
                coordinatorLayout.setAlpha(1 - slideOffset + 0.3f);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

    }

    @Override
    public void onItemClick(final int position, final DisputedTimesheetModel disputedTimesheetModel) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position);
            }
        });

        System.out.println(position);
        setBottomSheetUI(disputedTimesheetModel);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    /**
     * Reads the second column of the first row of client info and stores it in
     * SplashActivity.appServiceLink. With no rows only a log line is written and the link is left
     * as it was. The cursor and database are closed on every path.
     */
    private void getlink() {
        db.open();
        Cursor cur = db.retreiveClientInfo();

        if (cur.getCount() > 0) {
            try {

                cur.moveToFirst();
                Log.e("notifications", "db url " + cur.getString(1));
                SplashActivity.appServiceLink = cur.getString(1);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("notifications", "empty");
        }
        cur.close();
        db.close();
    }

    /**
     * Fills the sheet from one timesheet. Each member-submitted (M) and client (C) value is
     * compared case-insensitively with the original (A) value: a match is drawn grey and a
     * difference red. For example, A start "09:00" and M start "09:30" shows the submitted start
     * in red. The agree and disagree listeners are rebound on every call, so they always send the
     * shift control number of the timesheet now shown.
     */
    private void setBottomSheetUI(final DisputedTimesheetModel disputedTimesheetModel) {
        System.out.println("setting ui");
        ((FontableTextView) bottomSheet.findViewById(R.id.tvTitle)).setText(disputedTimesheetModel.getClientName() + " " + disputedTimesheetModel.getShiftDate());
        ((FontableTextView) bottomSheet.findViewById(R.id.tvTitle)).setSelected(true);
        ((FontableTextView) bottomSheet.findViewById(R.id.original_start_time)).setText(disputedTimesheetModel.getAStartTime());
        ((FontableTextView) bottomSheet.findViewById(R.id.original_end_time)).setText(disputedTimesheetModel.getAEndTime());
        ((FontableTextView) bottomSheet.findViewById(R.id.original_break_time)).setText(disputedTimesheetModel.getABreakMin());
        ((FontableTextView) bottomSheet.findViewById(R.id.original_work_time)).setText(disputedTimesheetModel.getAWkdHours());

        // Only the colour depends on the comparison; both branches set the same text.
        if (disputedTimesheetModel.getAStartTime().equalsIgnoreCase(disputedTimesheetModel.getMStartTime())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_start_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_start_time)).setText(disputedTimesheetModel.getMStartTime());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_start_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_start_time)).setText(disputedTimesheetModel.getMStartTime());
        }

        if (disputedTimesheetModel.getAEndTime().equalsIgnoreCase(disputedTimesheetModel.getMEndTime())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_end_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_end_time)).setText(disputedTimesheetModel.getMEndTime());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_end_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_end_time)).setText(disputedTimesheetModel.getMEndTime());
        }

        if (disputedTimesheetModel.getABreakMin().equalsIgnoreCase(disputedTimesheetModel.getMBreakMin())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_break_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_break_time)).setText(disputedTimesheetModel.getMBreakMin());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_break_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_break_time)).setText(disputedTimesheetModel.getMBreakMin());
        }

        if (disputedTimesheetModel.getAWkdHours().equalsIgnoreCase(disputedTimesheetModel.getMWkdHours())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_work_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_work_time)).setText(disputedTimesheetModel.getMWkdHours());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_work_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.submit_work_time)).setText(disputedTimesheetModel.getMWkdHours());
        }


        if (disputedTimesheetModel.getAStartTime().equalsIgnoreCase(disputedTimesheetModel.getCStartTime())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_start_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_start_time)).setText(disputedTimesheetModel.getCStartTime());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_start_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_start_time)).setText(disputedTimesheetModel.getCStartTime());
        }

        if (disputedTimesheetModel.getAEndTime().equalsIgnoreCase(disputedTimesheetModel.getCEndTime())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_end_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_end_time)).setText(disputedTimesheetModel.getCEndTime());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_end_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_end_time)).setText(disputedTimesheetModel.getCEndTime());
        }

        if (disputedTimesheetModel.getABreakMin().equalsIgnoreCase(disputedTimesheetModel.getCBreakMin())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_break_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_break_time)).setText(disputedTimesheetModel.getCBreakMin());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_break_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_break_time)).setText(disputedTimesheetModel.getCBreakMin());
        }

        if (disputedTimesheetModel.getAWkdHours().equalsIgnoreCase(disputedTimesheetModel.getCWkdHours())) {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_work_time)).setTextColor(getResources().getColor(R.color.grey_light_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_work_time)).setText(disputedTimesheetModel.getCWkdHours());
        } else {
            ((FontableTextView) bottomSheet.findViewById(R.id.client_work_time)).setTextColor(getResources().getColor(R.color.buttons_with_red_color));
            ((FontableTextView) bottomSheet.findViewById(R.id.client_work_time)).setText(disputedTimesheetModel.getCWkdHours());
        }

        ((FontableTextView) bottomSheet.findViewById(R.id.inst)).setText(disputedTimesheetModel.getMNotes());
        ((FontableTextView) bottomSheet.findViewById(R.id.notes)).setText(disputedTimesheetModel.getCNotes());


        ((FancyButton) bottomSheet.findViewById(R.id.agree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert("Y", disputedTimesheetModel.getSAHShiftCtrl());
            }
        });

        ((FancyButton) bottomSheet.findViewById(R.id.disagree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert("N", disputedTimesheetModel.getSAHShiftCtrl());
            }
        });

        ((FontableTextView) bottomSheet.findViewById(R.id.notes)).setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.notes) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        ((FontableTextView) bottomSheet.findViewById(R.id.inst)).setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.inst) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        ((FontableTextView) bottomSheet.findViewById(R.id.notes)).setMovementMethod(new ScrollingMovementMethod());
        ((FontableTextView) bottomSheet.findViewById(R.id.inst)).setMovementMethod(new ScrollingMovementMethod());

    }


    @Override
    public void onBackPressed() {
        // Back only hides the sheet when it is fully expanded; in any other state it closes the
        // activity.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else
            super.onBackPressed();
    }


    /**
     * Loads the disputed timesheets. The isFinish flag decides whether an empty result closes the
     * activity (true) or just shows an empty list (false).
     */
    private class GetDisputedTimesheets extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String response = null;
        private boolean isFinish;

        public GetDisputedTimesheets(boolean isFinish) {
            this.isFinish = isFinish;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Any failure to build or show the dialog is only logged, so the request still
                // runs.
                progressDialog = C4UMembersHelper.progressDialog(DisputedTimesheets.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                //Working web services
                Map<String, String> map = new HashMap<>();

                map.put("timeZone", C4UMembersHelper.timeZone());
                map.put("PhoneType", "ANDROID");

                SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                // An empty member id is sent when none has been saved.
                map.put("MemberId", sharedPreferences.getString("memberId", ""));

                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_DISPUTED_TIMESHEETS, map, DisputedTimesheets.this);
                    // A null response or a thrown request error ends the task with no change to
                    // the list or model.
                    if (response == null) {
                        return "";
                    } else {
                        Log.e("distance", "response " + response);
                    }
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                    return "";
                }

                try {
                    final JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");
                    // Status 0 is success with the list under "TimeshetDtl"; status -1 is a
                    // failure with a message or an alert; any other status is ignored.
                    if (status == 0) {

                        // The field is replaced rather than merged, so getSelectedShift always
                        // searches the latest list.
                        disputedTimesheetModel = null;
                        disputedTimesheetModel = new Gson().fromJson(resOb.getString("TimeshetDtl"), DisputedTimesheetModel[].class);

                        try {


                            // An empty list closes the activity only when isFinish is set. The
                            // progress dialog is dismissed here first because the activity is
                            // finishing.
                            if (disputedTimesheetModel.length == 0 && isFinish) {
                                C4UMembersHelper.cancelProgressDialog(progressDialog);
                                DisputedTimesheets.this.finish();
                                return "";
                            }

                            adapter = new DisputedTimesheetAdapter(disputedTimesheetModel);
                            adapter.setCallback(DisputedTimesheets.this);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if (status == -1) {

                        String alertdetails = resOb.getString("AlertDetails");
                        // AlertDetails may be absent or the literal text "null" (in any case);
                        // then only the plain "Message" is toasted. Otherwise it holds a nested
                        // JSON object with Message, Title and AlertType for the policy dialog.
                        if (alertdetails == null || alertdetails.toUpperCase().equals("NULL")) {

                            Message msg = Message.obtain();
                            msg.obj = resOb.getString("Message");
                            msg.setTarget(fail_handler);
                            msg.sendToTarget();

                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(DisputedTimesheets.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }



        /**
         * Runs on the main thread. It dismisses the progress dialog, attaches whatever adapter is
         * current, and, for the "TYPE" entry path, opens the preselected shift.
         */
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
            try {

                recyclerView.setAdapter(adapter);
                if (adapter != null)
                    adapter.notifyDataSetChanged();

                // The "TYPE" extra is still present on later fetches, so the preselected shift
                // reopens after each reload that contains it.
                if (getIntent().hasExtra("TYPE")) {
                    getSelectedShift();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the sheet for the first timesheet whose shift control number exactly equals the
     * "ShiftCrtlNo" extra. If no list has been parsed yet, the loop throws, and the exception is
     * caught in onPostExecute.
     */
    private void getSelectedShift() {

        for (DisputedTimesheetModel newItem : disputedTimesheetModel) {
            if (newItem.getSAHShiftCtrl().equals(getIntent().getStringExtra("ShiftCrtlNo"))) {
                setBottomSheetUI(newItem);
                System.out.println("expanded " + newItem.getSAHShiftCtrl());
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            }
        }
    }

    /**
     * Sends the member's agree ("Y") or disagree ("N") choice for one shift control number.
     */
    private class SubmitDisputedTimesheets extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String response = null;

        String IsAgreeYN = null;
        String ShiftCrtlNo = null;

        public SubmitDisputedTimesheets(String IsAgreeYN, String ShiftCrtlNo) {
            this.IsAgreeYN = IsAgreeYN;
            this.ShiftCrtlNo = ShiftCrtlNo;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(DisputedTimesheets.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                //Working web services
                Map<String, String> map = new HashMap<>();

                map.put("IsAgreeYN", IsAgreeYN);

                map.put("PhoneType", "ANDROID");

                map.put("ShiftCrtlNo", ShiftCrtlNo);

                SharedPreferences sharedPreferences = getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE);
                map.put("MemberId", sharedPreferences.getString("memberId", ""));
                Log.e("tag", "map " + map.toString());

                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.SUBMIT_DISPUTED_TIMESHEETS, map, DisputedTimesheets.this);
                    if (response == null) {
                        return "";
                    } else {
                        Log.e("distance", "response " + response);
                    }
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                    return "";
                }

                try {
                    final JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");
                    // On success the list is detached and the sheet hidden on the main thread,
                    // then the server's Message and Title are shown. Closing that dialog starts
                    // the reload.
                    if (status == 0) {

                        runOnUiThread(new Runnable() {
                            public void run() {

                                recyclerView.setAdapter(null);
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                                try {
                                    showResponseAlert(resOb.getString("Message"), resOb.getString("Title"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } else if (status == -1) {

                        String alertdetails = resOb.getString("AlertDetails");
                        // Failure handling matches GetDisputedTimesheets: either a plain toast or
                        // a policy dialog built from the nested AlertDetails object.
                        if (alertdetails == null || alertdetails.toUpperCase().equals("NULL")) {

                            Message msg = Message.obtain();
                            msg.obj = resOb.getString("Message");
                            msg.setTarget(fail_handler);
                            msg.sendToTarget();

                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(DisputedTimesheets.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }

        /**
         * Only dismisses the progress dialog; any follow-up is handled by showResponseAlert.
         */
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }

    }


    /**
     * Asks the member to confirm the choice before anything is sent. "Y" picks the agree text and
     * any other value the disagree text. The dialog cannot be dismissed by tapping outside, so the
     * member must press Yes or No.
     */
    void showAlert(String isAgreeYN, String sahShiftCtrl) {
        // Final copies are needed because the anonymous Runnable and click listener capture them.
        final String isAgreeYN1 = isAgreeYN, sahShiftCtrl1 = sahShiftCtrl;
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(DisputedTimesheets.this, R.style.AppCompatAlertDialogStyle);
                builder1.setCancelable(false);
                String temp = "";
                if (isAgreeYN1.equals("Y"))
                    temp = "Great! You have agreed with the Client Submitted Shift Details for Payroll Processing. Please press Yes to confirm your action.";
                else
                    temp = "I disagree with the Client provided Shift details for Payroll Processing. I would like an agency staff to investigate the actual shift details for payroll processing.";

                builder1.setMessage(temp);
                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                // The submit runs only after Yes and only with a network
                                // connection; otherwise only a toast is shown and nothing is sent.
                                if (C4UMembersHelper.isNetworkConnected(DisputedTimesheets.this)) {
                                    new SubmitDisputedTimesheets(isAgreeYN1, sahShiftCtrl1).execute();
                                } else {
                                    Toast.makeText(DisputedTimesheets.this, "Check your Internet Connection.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.setTitle("Alert");
                alert11.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                alert11.show();
            }
        });
    }

    /**
     * Shows the server's submit result. Its only button reloads the list with isFinish true, so
     * the activity closes once no disputed timesheets remain.
     */
    void showResponseAlert(String message, String title) {
        final String message1 = message, title1 =title;
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(DisputedTimesheets.this, R.style.AppCompatAlertDialogStyle);
                builder1.setCancelable(false);
                builder1.setMessage(message1);
                builder1.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Without a network connection no reload happens and the detached
                                // list stays empty until refresh is pressed.
                                if (C4UMembersHelper.isNetworkConnected(DisputedTimesheets.this)) {
                                    new GetDisputedTimesheets(true).execute();
                                } else {
                                    Toast.makeText(DisputedTimesheets.this, "Check your Internet Connection.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.setTitle(title1);
                alert11.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                alert11.show();
            }
        });
    }

}

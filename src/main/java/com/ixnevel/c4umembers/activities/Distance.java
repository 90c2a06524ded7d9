/*
 * Shows the journeys recorded for one shift and lets the member delete one or start adding
 * another. onCreate binds TravelAdapter to travelClaims and starts Gettraveldetails, which posts
 * the shift control number, travel code and member id to the travel details service. Its
 * background thread hands each part of a successful reply to a Handler built on the main thread:
 * travel_handler fills the journey rows, info_handler sets the totals, and handler shows the
 * description text. A long press fills journey_map and asks for confirmation; Accept runs
 * DeleteJourney, whose success clears both lists and runs Gettraveldetails again.
 */
package com.ixnevel.c4umembers.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.Response.TravelResponse;
import com.ixnevel.c4umembers.adapters.TravelAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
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
 * Every Handler field is created with the activity on the main thread, so messages sent from the
 * AsyncTask background threads run their view updates there.
 */
public class Distance extends ListActivity implements WebServiceJsonInterface {
    /**
     * Shows the server Message carried in message.obj as a toast; the tasks send to it when a
     * reply has status -1, and Gettraveldetails does so only when no AlertDetails object came
     * back.
     */
    private final Handler fail_handler = new Handler() {
        public void handleMessage(Message message) {
            C4UMembersHelper.showToast(Distance.this, (String) message.obj);
        }
    };
    /**
     * Copies info into the description view; both tasks send to it from onPostExecute, after
     * doInBackground has had its chance to assign info, so a failed request shows whatever info
     * already held.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message message) {
            description.setText(info);
        }
    };
    /**
     * Row picked by the last long press; parsetravelclaiminfo also reuses this field while
     * building each row.
     */
    private TravelResponse travelResponse;
    private ListAdapter adapter;
    /**
     * Launching intent, read for SCDShiftCtrl, TravelCode, ShiftDate and shift_time.
     */
    private Intent in;
    private C4UMembersDb db;
    private FontableTextView description, journey_count, no_journey, km_label;
    /**
     * journey_no holds the Total Journies count from the last totals reply and is passed to
     * JourneyDetails; it stays 0 until such a reply arrives.
     */
    private int journey_no = 0, del_position;
    /**
     * DescTravelClaimInfoDetails text from the last successful load, written on the background
     * thread and read later by handler.
     */
    private String info;
    /**
     * Receives the TravelClaimInfoDetails array text and updates the kilometre total, the journey
     * count label and journey_no.
     */
    private final Handler info_handler = new Handler() {
        public void handleMessage(Message message) {
            String str = (String) message.obj;
            parsetravelcount(str);
        }
    };
    /**
     * Request body for the delete service; each long press overwrites all three keys, so it always
     * names the last pressed journey.
     */
    private Map<String, String> journey_map;
    private ArrayList<HashMap<String, String>> journeyList;
    /**
     * Notes of the rows parsed so far; parsetravelclaiminfo clears it at the start of every call.
     */
    private List<String> noteslist = new ArrayList<String>();
    /**
     * Backing list of mAdapter; rows are added only by parsetravelclaiminfo and removed all at
     * once by journey_success.
     */
    private List<TravelResponse> travelClaims = new ArrayList<TravelResponse>();
    /**
     * Receives the TotalTravelClaimInfoDetails array text; the long press hint appears on every
     * successful load, even when the array is empty.
     */
    private final Handler travel_handler = new Handler() {
        public void handleMessage(Message message) {
            Toast.makeText(Distance.this,
                    "Long Press on Journey to Delete", Toast.LENGTH_SHORT)
                    .show();
            String str = (String) message.obj;
            parsetravelclaiminfo(str);

        }
    };
    private LinearLayout norecordlay, detail_lay;
    private TravelAdapter mAdapter;
    /**
     * Both lists are cleared before reloading, because parsetravelclaiminfo appends to travelClaims
     * without clearing it. Without this, the reloaded rows would follow the old ones.
     */
    private final Handler journey_success = new Handler() {
        public void handleMessage(Message message) {
            C4UMembersHelper.showToast(Distance.this,
                    "Journey successfully deleted.");
            travelClaims.clear();
            noteslist.clear();
            // Notifying right after clearing empties the visible list while the reload runs, so
            // the adapter never draws rows that are gone from travelClaims.
            mAdapter.notifyDataSetChanged();
            try {
                new Gettraveldetails().execute();

            } catch (Exception e) {

            }
        }
    };
    private List itemList;

    /**
     * Wires the views and listeners, then starts the first load; the adapter is attached before
     * any data arrives, so the list starts empty.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance);
        db = new C4UMembersDb(this);
        journey_map = new HashMap<String, String>();
        in = getIntent();
        mAdapter = new TravelAdapter(travelClaims, this);
        setListAdapter(mAdapter);
        norecordlay = (LinearLayout) findViewById(R.id.norecordlay);
        no_journey = (FontableTextView) findViewById(R.id.no_journey);
        detail_lay = (LinearLayout) findViewById(R.id.detail_lay);
        km_label = (FontableTextView) findViewById(R.id.km_label);
        description = (FontableTextView) findViewById(R.id.description);
        itemList = new ArrayList();

        ListView listView = getListView();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                           int i, long l) {
                // i indexes travelClaims, the same list the adapter displays.
                travelResponse = travelClaims.get(i);
                // The delete request names the shift control number from the intent, the pressed
                // row's journey number and the stored member id, which is an empty string when
                // none is saved.
                journey_map.put("ShiftCtrlNum", in.getStringExtra("SCDShiftCtrl"));
                Log.e("distance", "shiftcntrlnu " + in.getStringExtra("SCDShiftCtrl"));
                journey_map.put("JourneyNumber", String.valueOf(travelResponse.getJourney_count()));
                journey_map.put("MbrID", getSharedPreferences("C4U_MEMBER_PREFERNCE",
                        MODE_PRIVATE).getString(
                        "memberId", ""));
                del_position = i;
                showAlert();
                Log.e("distance", "journey no "
                        + journey_map.get("JourneyNumber"));
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        journeyList = new ArrayList<>();
        journey_count = (FontableTextView) findViewById(R.id.journey_count);


        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));


        FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
        right_nav.setVisibility(View.VISIBLE);
        right_nav.setText("+");
        right_nav.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);


        // Opens JourneyDetails for a new journey, passing the current count as journey_no and
        // forwarding the shift extras; finishing here takes this list off the back stack.
        right_nav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent(Distance.this,
                        JourneyDetails.class);
                in.putExtra("shift_time", getIntent().getStringExtra("shift_time"));
                in.putExtra("SCDShiftCtrl", Distance.this.in.getStringExtra("SCDShiftCtrl"));
                in.putExtra("journey_no", journey_no);
                in.putExtra("TravelCode", Distance.this.in.getStringExtra("TravelCode"));
                in.putExtra("ShiftDate", Distance.this.in.getStringExtra("ShiftDate"));
                startActivity(in);
                finish();
            }
        });

        FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                C4UMembersHelper.hide_keyboard(Distance.this);
                finish();
            }
        });
        title1.setText("Distance");
        // This local is the same launching intent that the field holds.
        Intent in = getIntent();
        ((FontableTextView) findViewById(R.id.date_time_stamp)).setText(in
                .getStringExtra("shift_time"));
        // A failure to start the task is swallowed, leaving the empty list on screen.
        try {
            new Gettraveldetails().execute();
        } catch (Exception e) {

        }


    }

    /**
     * Only Accept starts DeleteJourney, using whatever journey_map holds at that moment; Decline
     * or cancelling the dialog does nothing further.
     */
    public void showAlert() {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                new ContextThemeWrapper(Distance.this, R.style.AppBaseTheme));
        alertdialog.setMessage(
                        "Are you sure you want to delete your Journey. If yes please choose Accept else please select decline")
                .setCancelable(true);
        alertdialog.setPositiveButton("Accept",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new DeleteJourney().execute();
                    }

                });
        alertdialog.setNegativeButton("Decline",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = alertdialog.create();

        alert.setTitle("Attention");
        alert.show();
    }

    /**
     * Expects a JSON array of objects with Total Travel KMS and Total Journies; each entry
     * overwrites the labels, so the last entry wins. For example [{"Total Travel
     * KMS":"12.5","Total Journies":"2"}] shows 12.5 KM and sets journey_no to 2, since getInt also
     * accepts a numeric string. A parse error is printed, and entries applied before the bad one
     * stay in place.
     */
    private void parsetravelcount(String Travelclaiminfodetails) {
        String str = null;
        try {
            JSONArray jArray = new JSONArray(Travelclaiminfodetails);
            for (int i = 0; i < jArray.length(); i++) {
                str = jArray.getString(i);
                JSONObject findshiftdetials = new JSONObject(str);
                km_label.setText(findshiftdetials.getString("Total Travel KMS")
                        + " KM");
                journey_count.setText(findshiftdetials
                        .getString("Total Journies"));
                journey_no = findshiftdetials.getInt("Total Journies");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one row per array entry to travelClaims. It clears noteslist but not travelClaims, so
     * callers that reload must clear travelClaims first.
     */
    private void parsetravelclaiminfo(String totalTravelClaimInfoDetails) {
        noteslist.clear();
        String str = null;
        try {
            JSONArray jArray = new JSONArray(totalTravelClaimInfoDetails);
            // An empty array such as [] shows the no-journey views and hides the detail layout,
            // while the list keeps whatever travelClaims already holds.
            if (jArray.length() == 0) {
                no_journey.setVisibility(View.VISIBLE);
                norecordlay.setVisibility(View.VISIBLE);
                detail_lay.setVisibility(View.INVISIBLE);
            } else {
                no_journey.setVisibility(View.GONE);
                norecordlay.setVisibility(View.GONE);
                detail_lay.setVisibility(View.VISIBLE);

                for (int i = 0; i < jArray.length(); i++) {
                    str = jArray.getString(i);
                    JSONObject findshiftdetials = new JSONObject(str);
                    // Each row is given the noteslist field itself, which at that point holds the
                    // notes of this row and of the rows before it.
                    noteslist.add(findshiftdetials.getString("SCDJourneyNotes"));
                    // The row keeps SCDJourneyNumber, which a long press later sends as
                    // JourneyNumber, and the distance with " KM" appended for display; a missing
                    // field throws and stops the loop, leaving the rows already added.
                    travelResponse = new TravelResponse(findshiftdetials
                            .getString("SCDJourneyNotes"),
                            findshiftdetials
                                    .getString("SCDJourneyDistanceInKM")
                                    + " KM",
                            findshiftdetials
                                    .getString("SCDJourneyFromAddress1"),
                            findshiftdetials.getString("SCDJourneyToAddress1"),
                            findshiftdetials.getInt("SCDJourneyNumber"),
                            noteslist);
                    travelClaims.add(travelResponse);

                }
                // Setting the same adapter again and notifying redraws the list with the appended
                // rows.
                setListAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts journey_map to the delete service off the main thread: status 0 goes to
     * journey_success, status -1 sends Message to fail_handler, and any other status, a null reply
     * or an exception ends with no message to the user.
     */
    private class DeleteJourney extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String response = null;

        /**
         * A failure to build or show the dialog is logged and the task still runs.
         */
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(
                        Distance.this,
                        getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        protected String doInBackground(final Void... unused) {

            try {

                response = WebServiceHelper.executeWebService(
                        ApplicationConstants.DELETE_SAVED_JOURNEY, journey_map,
                        Distance.this);
                if (response != null) {

                    Log.e("distance", "response " + response);
                    try {

                        JSONObject resOb = new JSONObject(response);

                        int status = resOb.getInt("Status");
                        if (status == 0) {
                            journey_success.sendEmptyMessage(0);

                        } else if (status == -1) {

                            Message msg1 = Message.obtain();
                            msg1.obj = resOb.getString("Message");
                            msg1.setTarget(fail_handler);
                            msg1.sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } catch (Exception e) {
                try {
                    Log.d("", "" + e.getMessage());
                } catch (Exception e1) {
                    Log.d("", "" + e1);
                }
            }

            // The result is always an empty string; outcomes travel through the handlers instead.
            return "";
        }

        /**
         * Runs on the main thread after the request, refreshing the description from info and
         * closing the dialog whether or not the delete worked.
         */
        public void onPostExecute(String result) {

            handler.sendEmptyMessage(0);
            C4UMembersHelper.cancelProgressDialog(progressDialog);

        }
    }

    /**
     * Loads the shift's journeys and totals; on status 0 it stores the description and sends the
     * two array strings to travel_handler and then info_handler, so the list fills before the
     * totals change.
     */
    private class Gettraveldetails extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(
                        Distance.this,
                        getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(final Void... unused) {

            try {

                Map<String, String> TravelDetailsMap = new HashMap<String, String>();
                TravelDetailsMap.put("ShiftCtrlNum",
                        in.getStringExtra("SCDShiftCtrl"));
                Log.e("distance", "control no "
                        + in.getStringExtra("SCDShiftCtrl"));
                TravelDetailsMap.put("TravelCode", in.getStringExtra("TravelCode"));
                Log.e("distajce", " trvale code " + in.getStringExtra("TravelCode"));
                TravelDetailsMap.put("MbrId", getSharedPreferences(
                                "C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE)
                        .getString("memberId", ""));
                // A failed call is logged and leaves response null, so nothing below runs and only
                // onPostExecute closes the dialog.
                try {
                    response = WebServiceHelper.executeWebService(
                            ApplicationConstants.GET_TRAVEL_DETAILS,
                            TravelDetailsMap, Distance.this);
                } catch (Exception e) {
                    Log.d("", ""+e.getMessage());
                }
                if (response != null) {
                    Log.e("distance", "response " + response);
                    try {

                        JSONObject resOb = new JSONObject(response);

                        int status = resOb.getInt("Status");
                        if (status == 0) {
                            info = resOb
                                    .getString("DescTravelClaimInfoDetails");
                            Message msg = Message.obtain();
                            msg.obj = resOb
                                    .getString("TotalTravelClaimInfoDetails");
                            msg.setTarget(travel_handler);
                            msg.sendToTarget();

                            Message msg1 = Message.obtain();
                            msg1.obj = resOb
                                    .getString("TravelClaimInfoDetails");
                            msg1.setTarget(info_handler);
                            msg1.sendToTarget();

                        } else if (status == -1) {
                            // With status -1, AlertDetails carries a nested JSON object as a
                            // string; org.json reads a JSON null back as the text "null", which is
                            // why that string is checked, and a missing AlertDetails key throws
                            // into the outer catch so nothing is shown.
                            String policy_registration_alert = resOb
                                    .getString("AlertDetails");
                            if (policy_registration_alert != null && !policy_registration_alert.equals("null")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            policy_registration_alert);
                                    // The alert shows the nested Message, Title and AlertType with
                                    // an OK button whose callbacks only log.
                                    C4UMembersHelper.showpolicydialog(
                                            Distance.this, jsonObject.getString("Message"),
                                            jsonObject.getString("Title"),
                                            jsonObject.getString("AlertType"),
                                            false, false, "OK",
                                            new C4UMembersHelper.AlertAction() {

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

                            } else {
                                Message msg1 = Message.obtain();
                                msg1.obj = resOb.getString("Message");
                                msg1.setTarget(fail_handler);
                                msg1.sendToTarget();

                            }

                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing field is printed and nothing more is shown,
                        // though messages already sent still reach their handlers.
                        e.printStackTrace();

                    }
                }

            } catch (Exception e) {
                try {
                    Log.d("", "" + e.getMessage());
                } catch (Exception e1) {
                    Log.d("", "" + e1);
                }
            }

            return "";
        }

        /**
         * Runs after doInBackground, so handler reads info after this request may have replaced
         * it; the dialog closes whether or not the load worked.
         */
        public void onPostExecute(String result) {

            handler.sendEmptyMessage(0);
            C4UMembersHelper.cancelProgressDialog(progressDialog);

        }
    }
}

/*
 * Shows the details of the released shifts for one date, lets the member filter them, check travel
 * distance, see what a shift is worth, read booking notes and accept a shift. onCreate formats the
 * "Dt" extra and starts GetReleasedShiftDetail, whose response parseJson turns into one row view
 * per shift in ll, with matching entries in releasedata and noteslist; the unfiltered load also
 * refills the shared ReleaseDetailFilter option lists that showfilter offers. Row buttons start
 * AsyncTasks keyed by the row's id (list index) or tag (shift control number). Accepting runs
 * gastroAlert, then GetCompliances, which either opens ComplianceRules or runs
 * AccepttReleasedShift directly. onDestroy clears the shared filter state and the StatusListener
 * registration made in onCreate.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.ReleaseFilterAdapter;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.BaseCompliance;
import com.ixnevel.c4umembers.model.Compliance;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.ReleaseDetailFilter;
import com.ixnevel.c4umembers.model.StatusListener;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own web-service callback, the click listener for the back area, the filter
 * adapter's callback and the compliance listener; StatusListener learns of it in onCreate and is
 * told to forget it in onDestroy.
 */
public class ReleasedShiftDetails extends Activity implements
        WebServiceJsonInterface, OnClickListener, ReleaseFilterAdapter.Callbacks, StatusListener.releaseDetailsComplianceListener {

    /**
     * Container for the shift rows; parseJson empties it before each rebuild, and a failed
     * filtered request empties it without adding rows.
     */
    private LinearLayout ll;
    /**
     * One entry per shown row, in row order, so a row id (its loop index i) doubles as the index
     * used by GetDistanceTime and GetCompliances.
     */
    List<releaseData> releasedata;
    /**
     * Overwritten for every parsed shift, so after parseJson it holds the last shift's client
     * code; per-row values live in releasedata.
     */
    private String compl_client_id;
    /**
     * Distance text from the latest lookup in parseDistanceJson; null until a lookup has finished,
     * and copied into the distance field of every row parseJson builds afterwards.
     */
    private String dist;
    /**
     * Duration text from the latest lookup, paired with dist and copied into each newly built row
     * in the same way.
     */
    private String time;

    /**
     * Booking note per row, at the same index as releasedata and the row id; an empty note greys
     * out that row's notes button.
     */
    private List<String> noteslist = new ArrayList<>();

    /**
     * Like compl_client_id these two addresses are overwritten per shift; the distance request
     * reads the per-row copies kept in releaseData.
     */
    private String client_address;
    private String member_address;
    /**
     * rate, hour and net are written by getShiftrate on its background thread just before it
     * signals handler_doc_show, whose showalert reads them on the main thread.
     */
    private String rate;
    private String hour;
    private String net;
    /**
     * Reassigned to each row's notes image while parseJson builds that row, and its listener is
     * attached right away, so each row keeps its own handler.
     */
    private ImageView notes;
    /**
     * Recreated by every showfilter call; the Apply button takes the selection from whichever
     * adapter the dialog was built with.
     */
    private ReleaseFilterAdapter releaseFilterAdapter;
    private FontableTextView filter_text;
    /**
     * Current filter selection. Each value map carries "group", a decimal index into
     * listDataHeader, and "child", an index into that group's option list; getfilterstring and
     * getjsonfilterstring decode entries through these two indexes.
     */
    private LinkedHashMap<String, HashMap<String, String>> filterhash;
    /**
     * listDataHeader and listDataChild are filled by showfilter, so getjsonfilterstring can only
     * resolve selections once the filter dialog has been built.
     */
    private List<String> listDataHeader;
    private HashMap<String, List<Country>> listDataChild;
    private List<Country> spinnerList;
    /**
     * Shared singleton holding the filter option lists and the selection; it outlives this
     * activity, which is why onDestroy resets it.
     */
    private ReleaseDetailFilter releaseDetailFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_shift_detail_activity);
        //init lists
        releasedata = new ArrayList<>();
        // Taken from the singleton, so any option lists left over from elsewhere are visible here
        // until parseJson resets them on the first load.
        releaseDetailFilter = ReleaseDetailFilter.getInstance();
        spinnerList = new ArrayList<>();
        filterhash = new LinkedHashMap<>();
        //end init lists

        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        FontableTextView done_button = (FontableTextView) findViewById(R.id.done_button);

        // Rows for each shift are added here by parseJson.
        ll = (LinearLayout) findViewById(R.id.web_links_ll);

        // Only the back area is wired to an action on this screen, so the done button is hidden
        // but keeps its layout space.
        done_button.setVisibility(View.INVISIBLE);

        // Tapping the filter label opens the filter dialog built from the option lists collected
        // on the unfiltered load.
        FontableTextView filter = (FontableTextView) findViewById(R.id.filter);
        filter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showfilter();
            }
        });

        left_nav.setText(getResources().getString(R.string.back_button));
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        // The back area is handled by the switch in onClick below.
        left_rl.setOnClickListener(this);

        FontableTextView right_nav;
        right_nav = (FontableTextView) findViewById(R.id.title1);
        right_nav.setText("Released Shifts");

        FontableTextView dateTextView = (FontableTextView) findViewById(R.id.date);
        // The extra "Dt" is read as day/month/four-digit year; it is reformatted with dots between
        // weekday name, day and two-digit month so split can pick the pieces apart.
        SimpleDateFormat sdfToCompare = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE.dd.MM.yy");
        String datefromWs = getIntent().getStringExtra("Dt");
        Date actualDate;
        try {
            actualDate = sdfToCompare.parse(datefromWs);
            // date[0] is the weekday name, date[1] the day and date[2] the month number, which
            // returnCompleteMonthName turns into a month name; the shown text is weekday, month
            // name, day.
            String[] date = sdf.format(actualDate).split("\\.");
            dateTextView.setText(date[0] + " " + C4UMembersHelper.returnCompleteMonthName(date[2]) + " " + date[1]);
        } catch (ParseException e) {
            // If the extra does not parse, the date view keeps whatever the layout gave it and the
            // screen still loads.
            e.printStackTrace();
        }

        // Registered so the compliance flow can call onSuccess, which closes this screen.
        StatusListener.setReleaseDetailsComplianceListener(this);

        // First load is unfiltered, so parseJson will rebuild the filter option lists from its
        // result.
        new GetReleasedShiftDetail().execute();
    }

    /**
     * Builds a fresh filter dialog each time from the current shared option lists. The header
     * order fixes the group indexes 0 to 3 as client, shift type, qualification and expertise;
     * filterjson asks getjsonfilterstring for these same indexes, so reordering the headers would
     * send selections under the wrong keys.
     */
    private void showfilter() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.release_detail_filter, null);

        // setting data values
        listDataChild = new HashMap<>();
        listDataHeader = new ArrayList<>();
        listDataHeader.add("CLIENT");
        listDataHeader.add("SHIFT TYPE");
        listDataHeader.add("QUALIFICATION");
        listDataHeader.add("EXPERTISE");
        // Each header maps to the live list held by ReleaseDetailFilter, so the adapter shows the
        // options collected by parseJson.
        listDataChild.put(listDataHeader.get(0), releaseDetailFilter.getClientList());
        listDataChild.put(listDataHeader.get(1), releaseDetailFilter.getShifttypeList());
        listDataChild.put(listDataHeader.get(2), releaseDetailFilter.getQualificationList());
        listDataChild.put(listDataHeader.get(3), releaseDetailFilter.getExpertiseList());
        //expandableListView
        ExpandableListView expandableListView = (ExpandableListView) poup.findViewById(R.id.lvExp);
        // The adapter receives the current filterhash, so a previously applied selection can be
        // shown again.
        releaseFilterAdapter = new ReleaseFilterAdapter(this, listDataHeader,
                listDataChild, filterhash);
        releaseFilterAdapter.setCallbacks(this);
        expandableListView.setAdapter(releaseFilterAdapter);
        //end expandableListView

        filter_text = (FontableTextView) poup.findViewById(R.id.filter_text);

        alertdialog.setCancelable(true);
        alertdialog.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Apply replaces the field with the adapter's selection, which filterjson then
                // reads both for the log line and inside the background request.
                filterhash.clear();
                filterhash = releaseFilterAdapter.getFilterhash();
                Log.e("release", "json " + filterjson());
                // Filtered results are parsed with filter true, which keeps the option lists
                // unchanged.
                new GetFilterReleasedShiftDetail().execute();
            }
        });
        alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertdialog.setView(poup);
        AlertDialog alert = alertdialog.create();
        alert.setTitle("Filter Shifts");
        // Custom window animation style for the dialog.
        alert.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        alert.show();
    }

    /**
     * Joins the display names of all selected options, each followed by ", "; selecting shift
     * types AM and PM yields "AM, PM, ". Depends on listDataHeader and listDataChild having been
     * built by showfilter.
     */
    private String getfilterstring() {
        String temp = "";
        for (Entry<String, HashMap<String, String>> entry : filterhash.entrySet()) {
            // "group" picks the header, whose list in listDataChild is then indexed by "child" to
            // find the selected option.
            temp = temp.concat((listDataChild.get(listDataHeader.get(Integer.parseInt(entry.getValue().get("group")))).get(Integer.parseInt(entry.getValue().get("child")))).getCountryName() + ", ");
        }
        return temp;
    }

    /**
     * Only the back area registers this activity as listener, so that is the only case handled.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_side_navigation:
                finish();
                break;
        }
    }

    /**
     * Left empty; the selection is instead read from the adapter when Apply is pressed.
     */
    @Override
    public void setfilterstring(int groupposition, int childposition, boolean ischecked) {

    }

    /**
     * Reached through the StatusListener registration made in onCreate; closes this screen.
     */
    @Override
    public void onSuccess() {
        finish();
    }

    /**
     * Per-row values kept after parsing so later tasks can use them by row index: shift control,
     * client, qualification, expertise and date feed GetCompliances, and the two addresses feed
     * GetDistanceTime. ShiftDate is held in month/day/year order, or null if it did not parse.
     */
    class releaseData {
        private String ShiftCtrl;
        private String ClientId;
        private String QualCode;
        private String ExpertiseCode;
        private String ShiftDate;

        public String getClientaddrss() {
            return clientaddrss;
        }

        public void setClientaddrss(String clientaddrss) {
            this.clientaddrss = clientaddrss;
        }

        public String getMemeberaddrss() {
            return memeberaddrss;
        }

        public void setMemeberaddrss(String memeberaddrss) {
            this.memeberaddrss = memeberaddrss;
        }

        private String clientaddrss;

        private String memeberaddrss;

        public releaseData(String shiftCtrl, String clientId, String qualCode,
                           String expertiseCode, String shiftDate, String clientaddrss, String memeberaddrss) {
            ShiftCtrl = shiftCtrl;
            ClientId = clientId;
            QualCode = qualCode;
            ExpertiseCode = expertiseCode;
            ShiftDate = shiftDate;
            this.clientaddrss = clientaddrss;
            this.memeberaddrss = memeberaddrss;
        }

        public String getShiftCtrl() {
            return ShiftCtrl;
        }

        public String getClientId() {
            return ClientId;
        }

        public String getQualCode() {
            return QualCode;
        }

        public String getExpertiseCode() {
            return ExpertiseCode;
        }

        public String getShiftDate() {
            return ShiftDate;
        }
    }

    /**
     * Rebuilds every row from the JSON array text in releaseShifts. With filter false it also
     * resets the shared option lists, seeds the three shift types AM, PM and NS, and collects
     * client, expertise and qualification options from every shift; with filter true the options
     * stay as they were, so narrowing the list never removes choices. A missing field throws
     * JSONException, caught at the end, which keeps the rows already added and skips the rest.
     */
    private void parseJson(String releaseShifts, boolean filter) {
        // Cleared together with releasedata so both stay indexed by the same row ids.
        noteslist.clear();
        // row ids index into this list, so it must match the rows shown
        releasedata.clear();
        Log.e("release", "response " + releaseShifts);
        try {
            if (!filter) {
                // Reset before reseeding so repeated unfiltered loads start the option lists from
                // scratch.
                releaseDetailFilter.resetLists();
                //default filters
                releaseDetailFilter.getShifttypeList().add(new Country("AM", "AM"));
                releaseDetailFilter.getShifttypeList().add(new Country("PM", "PM"));
                releaseDetailFilter.getShifttypeList().add(new Country("NS", "NS"));
            }
            // Old rows go before the new array is read; if the text is not a valid array the list
            // stays empty.
            ll.removeAllViews();

            JSONArray jArray = new JSONArray(releaseShifts);
            for (int i = 0; i < jArray.length(); i++) {


                // Each element is read as text and parsed again into its own object.
                String jsonStr = jArray.getString(i);
                final JSONObject shiftJson = new JSONObject(jsonStr);

                String shiftControlNo = shiftJson.getString("SAHShiftCtrl");
                String loc = shiftJson.getString("LocFuncDesc");
                final String areaDelName = shiftJson.getString("SAHDelName");
                final String subName = shiftJson.getString("SubName");

                final String expertDesc = shiftJson.getString("ExpertDesc");

                Log.e("release", "value of i " + i);
                // Added at index i, matching the row id given below, so the notes click can look
                // the note up by row id.
                noteslist.add(shiftJson.getString("BookingNote"));
                Log.e("release", "size of list " + noteslist.size());

                String startTime = shiftJson.getString("SMDShiftAssignStTime");
                String endTime = shiftJson.getString("SMDShiftAssignEnTime");
                String qual = shiftJson.getString("SAHQualCode");

                // These fields are overwritten for each shift; the values passed into releaseData
                // are the per-row copies later tasks use.
                compl_client_id = shiftJson.getString("ClientCode");
                member_address = shiftJson.getString("MemberAddress");
                client_address = shiftJson.getString("ServiceAddress");

                // Converted to month/day/year for the compliance request; the new releaseData
                // entry lands at index i, the same as the row id.
                String newdate = parseDateToMMddyyyy(shiftJson.getString("SAHShiftDate"));

                //populating client model
                releasedata.add(new releaseData(shiftControlNo, compl_client_id, qual, shiftJson.getString("SAHExpertCode"), newdate, client_address, member_address));

                // Options are collected only on the unfiltered load, from every shift in the
                // response.
                if (!filter) {
                    //storing filter parameters
                    clientfilterlist(shiftJson.getString("ServiceLocName"), shiftJson.getString("LocFunId"));
                    expertisefilterlist(expertDesc, shiftJson.getString("SAHExpertCode"));
                    qualfilterlist(qual);
                }


                LayoutInflater inflater = getLayoutInflater();

                // Each shift gets its own inflated row; it is attached to ll only at the end of
                // the loop body.
                final RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.released_shift_details, null);

                // The id ties the row to index i of releasedata and noteslist; the tag carries the
                // shift control number used by the rate and accept actions.
                row.setId(i);
                row.setTag(shiftControlNo);
                FontableTextView place = (FontableTextView) row.findViewById(R.id.place_value);
                notes = (ImageView) row.findViewById(R.id.notes);
                place.setText(loc);

                ImageView dollar = (ImageView) row.findViewById(R.id.dollar);
                final ImageView disttime = (ImageView) row.findViewById(R.id.distance_icon);
                final LinearLayout dollar_lay = (LinearLayout) row.findViewById(R.id.dollar_lay);

                // The response decides whether the shift value may be shown; when it may not, the
                // dollar area is dimmed to 0.3 and no listener is attached to the dollar image.
                if (shiftJson.getBoolean("CLHIsShowShiftTotalValueYN")) {
                    dollar_lay.setClickable(true);
                    dollar_lay.setAlpha(1.0f);
                    dollar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("release", "row tag " + row.getTag());
                            try {
                                // The row's tag supplies the shift control number for the rate
                                // request.
                                new getShiftrate(row.getTag().toString()).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    dollar_lay.setAlpha(0.3f);
                    dollar_lay.setClickable(false);
                }

                final LinearLayout notes_lay = (LinearLayout) row.findViewById(R.id.notes_lay);
                // An empty booking note dims the notes area and attaches no listener, so tapping
                // it does nothing.
                if (noteslist.get(i).equals("")) {
                    notes_lay.setAlpha(0.3f);
                    notes_lay.setClickable(false);
                } else {
                    notes_lay.setClickable(true);
                    notes_lay.setAlpha(1.f);

                    notes.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.e("release", "value of temp " + row.getId());
                            // The note is looked up by row id when tapped, which matches index i
                            // as long as noteslist has not been rebuilt since.
                            showAlert(ReleasedShiftDetails.this, noteslist.get(row.getId()), "Notes");

                        }

                    });
                }

                // Distance lookups need the network; without it only a toast is shown, and the row
                // id tells GetDistanceTime which addresses to use.
                disttime.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (C4UMembersHelper.isNetworkConnected(ReleasedShiftDetails.this)) {
                                new GetDistanceTime(row.getId()).execute();
                            } else {
                                ReleasedShiftDetails.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(ReleasedShiftDetails.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                FontableTextView area = (FontableTextView) row.findViewById(R.id.area_value);
                // Area name and its label are hidden together when the name is empty.
                if (areaDelName != null && !areaDelName.equals("")) {
                    area.setText(areaDelName);
                } else {
                    area.setVisibility(View.GONE);
                    FontableTextView area_label = (FontableTextView) row.findViewById(R.id.area_label);
                    area_label.setVisibility(View.GONE);
                }


                FontableTextView suburb = (FontableTextView) row.findViewById(R.id.suburb_value);
                suburb.setText(subName);

                ((FontableTextView) row.findViewById(R.id.shift_type_value)).setText(shiftJson.getString("ShiftType"));

                // Start and end times are shown as "start to end".
                FontableTextView shiftTime = (FontableTextView) row.findViewById(R.id.shift_time_value);
                shiftTime.setText(startTime + " to " + endTime);

                FontableTextView shiftQual = (FontableTextView) row.findViewById(R.id.shift_qual_value);
                shiftQual.setText(qual);

                FontableTextView expertise = (FontableTextView) row.findViewById(R.id.expertise_value);
                // Expertise and its label are hidden when the description is empty; the same
                // emptiness test decides the accept message below.
                if (expertDesc != null && !expertDesc.equals("")) {
                    expertise.setText(expertDesc);
                } else {
                    expertise.setVisibility(View.GONE);
                    FontableTextView expertise_label = (FontableTextView) row.findViewById(R.id.expertise_label);
                    expertise_label.setVisibility(View.GONE);
                }

                ((FontableTextView) row.findViewById(R.id.distance_value)).setText(dist);
                ((FontableTextView) row.findViewById(R.id.time_taken_value)).setText(time);

                // The accept button; its message depends on the flags read just below.
                FancyButton accept = (FancyButton) row.findViewById(R.id.accept);

                // A value of 1 in SAHCltGaestro marks a gastro client; a value of 1 in
                // SAHInterfaceTransactionId selects the high-priority accept message.
                final int gaestroClient = shiftJson.getInt("SAHCltGaestro");
                final String gastroInfecDesc = shiftJson.getString("SAHClientInfectionDesc");
                final int cascomClient = shiftJson.getInt("SAHInterfaceTransactionId");

                // For gastro clients the place name is recoloured and becomes tappable to show the
                // infection description.
                if (gaestroClient == 1) {
                    place.setTextColor(getResources().getColor(R.color.table_column_title));
                    place.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            C4UMembersHelper.showAlert(ReleasedShiftDetails.this, true, false, gastroInfecDesc, false, "");
                        }
                    });
                }
                // The first matching case picks the confirmation text: expertise plus gastro,
                // gastro alone, expertise alone, high priority, then the plain message. A shift
                // with gastro 1 and high priority 1 but no expertise gets the gastro message, and
                // the high-priority check is never reached. Every case goes through gastroAlert
                // with the row id.
                accept.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("tag", "position " + row.getId());
                        //Use shift control to accept
                        //Show Gastro Alert if Gastro client
                        //Show Attention Alert if Advance/Expertise Shift
                        if (expertDesc != null && !(expertDesc.equals("")) && gaestroClient == 1) {
                            gastroAlert(row.getId(), "Do you have the Shift required expertise ? This Shift is a Gastro Shift. Do you still wish to accept this Shift ?", getResources().getString(R.string.alert_title), row.getTag().toString());

                        } else if (gaestroClient == 1) {
                            gastroAlert(row.getId(), "This is a Gastro Shift. Do you still want to proceed with it ?", getResources().getString(R.string.alert_title), row.getTag().toString());
                        } else if (expertDesc != null && !(expertDesc.equals(""))) {
                            gastroAlert(row.getId(), "Do you have the Shift required\t expertise ? Choose Yes to Accept the Shift.", getResources().getString(R.string.attention_title), row.getTag().toString());
                        }
                        // Show alert if flagged CasCom Client
                        else if (cascomClient == 1) {
                            gastroAlert(row.getId(), "This is a high Priority Shift. Please ensure that you are definetely available to Accept this Shift.", getResources().getString(R.string.attention_title), row.getTag().toString());
                        } else {
                            gastroAlert(row.getId(), "Are you sure you want to accept this shift ? " + "Thank you for your commitment.", getResources().getString(R.string.attention_title), row.getTag().toString());
                        }

                    }
                });

                // Rows are appended in array order, so their on-screen order matches their ids.
                ll.addView(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps day and month: input parsed as day/month/year is written back as month/day/year, so
     * day 07, month 03 becomes "03/07/" followed by the same year. Returns null when parsing
     * fails. SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the
     * next month instead of failing.
     */
    public String parseDateToMMddyyyy(String time) {
        String inputPattern = "dd/MM/yyyy";
        String outputPattern = "MM/dd/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        // Input and result are printed to standard output for debugging.
        System.out.println(time);
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(str);
        return str;
    }

    /**
     * Splits a comma-separated qualification string and adds each code as an option unless an
     * option of the same name already exists. The list grows during the loop, so later codes are
     * also checked against ones just added. Codes are not trimmed, so "A, B" adds " B" apart from
     * "B", and an empty string adds one empty-named option.
     */
    private void qualfilterlist(String qual) {
        boolean isrepeat;
        String temp[] = qual.split(",");
        // When the list already has entries, each code is compared with every existing name; with
        // the list [A] and input "A,B", only B is added.
        if (!(releaseDetailFilter.getQualificationList().isEmpty())) {
            Log.e("filter", "qual " + temp.toString());
            isrepeat = true;
            for (int j = 0; j < temp.length; j++) {
                // isrepeat is set to false on each mismatch and to true with a break on a match,
                // so after the loop it is true only if some existing name matched.
                for (int x = 0; x < releaseDetailFilter.getQualificationList().size(); x++) {
                    if (temp[j].equals(releaseDetailFilter.getQualificationList().get(x).getCountryName())) {
                        isrepeat = true;
                        break;
                    } else {
                        isrepeat = false;
                    }
                }
                if (!isrepeat)
                    releaseDetailFilter.getQualificationList().add(new Country(temp[j], temp[j]));
            }
        } else {
            // On an empty list every code is added without comparison, so input "A,A" adds A
            // twice.
            for (int j = 0; j < temp.length; j++)
                releaseDetailFilter.getQualificationList().add(new Country(temp[j], temp[j]));
        }
    }

    /**
     * Adds a non-blank expertise description as an option with the expertise code as its id,
     * unless an option with the same description already exists; blank descriptions add nothing.
     */
    private void expertisefilterlist(String expertDesc, String id) {
        boolean isrepeat;
        if (expertDesc.trim().length() > 0) {
            if (!(releaseDetailFilter.getExpertiseList().isEmpty())) {
                isrepeat = true;
                for (int x = 0; x < releaseDetailFilter.getExpertiseList().size(); x++) {
                    // Only the name is compared, so when two shifts share a description with
                    // different codes, the first code seen is the one kept.
                    if (expertDesc.equals(releaseDetailFilter.getExpertiseList().get(x).getCountryName())) {
                        isrepeat = true;
                        break;
                    } else {
                        isrepeat = false;
                    }
                }
                if (!isrepeat)
                    releaseDetailFilter.getExpertiseList().add(new Country(
                            expertDesc, id));
            } else
                releaseDetailFilter.getExpertiseList().add(new Country(
                        expertDesc, id));
        }
    }

    /**
     * Adds a client location as an option with its LocFunId, skipping names already present; the
     * first id seen for a name is kept.
     */
    private void clientfilterlist(String loc, String id) {
        boolean isrepeat;
        if (!(releaseDetailFilter.getClientList().isEmpty())) {
            isrepeat = true;
            for (int x = 0; x < releaseDetailFilter.getClientList().size(); x++) {
                if (loc.equals(releaseDetailFilter.getClientList().get(x).getCountryName())) {
                    isrepeat = true;
                    break;
                } else {
                    isrepeat = false;
                }
            }
            if (!isrepeat)
                releaseDetailFilter.getClientList().add(new Country(loc, id));
        } else
            releaseDetailFilter.getClientList().add(new Country(loc, id));
    }

    /**
     * Unfiltered load of the shifts named in the "ShifCrtlNos" extra. The web service reply is
     * kept in response, and the value returned from the background work is always empty. A failed
     * request leaves response null, and then only the progress dialog is dismissed.
     */
    private class GetReleasedShiftDetail extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                // The progress dialog is created on the main thread before the request starts and
                // is dismissed at the end of onPostExecute.
                progressDialog = C4UMembersHelper
                        .progressDialog(ReleasedShiftDetails.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }


        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<>();
                // The member id comes from private preferences, with an empty string when none is
                // stored.
                map.put("MbrId", getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
                map.put("shiftCrtlNos", getIntent().getStringExtra("ShifCrtlNos"));
                map.put("strTimeZone", C4UMembersHelper.timeZone());

                try {

                    response = WebServiceHelper
                            .executeWebService(
                                    ApplicationConstants.GET_RELEASED_SHIFTS_DETAIL_URL,
                                    map, ReleasedShiftDetails.this);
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
                // Status 0 parses the shift list; -6 shows the released update notice; -999 opens
                // the message activity; any other status shows the AlertDetails policy dialog when
                // present, otherwise toasts the Message text.
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");

                    if (status == 0) {

                        String releaseShifts = resOb.getString("MbrShiftRel");
                        // filter false, so the option lists are rebuilt from this full result.
                        ReleasedShiftDetails.this.parseJson(releaseShifts, false);
                    } else if (status == -6) {

                        C4UMembersHelper.showAlert(ReleasedShiftDetails.this, true, false, getResources().getString(R.string.released_update), true, getResources().getString(R.string.access_denied));

                    } else if (status == -999) {
                        String message = resOb.getString("Message");

                        C4UMembersHelper.loadMessageActivity(ReleasedShiftDetails.this, message);
                    } else {
                        String alertdetails = resOb.getString("AlertDetails");
                        // The service can send the literal text "null" for missing alert details,
                        // which is treated as absent.
                        if (alertdetails != null && !alertdetails.equals("null")) {
                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(ReleasedShiftDetails.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                        } else {
                            String message = resOb.getString("Message");
                            C4UMembersHelper.showToast(ReleasedShiftDetails.this, message);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after any JSON failure too, since the JSONException is caught above it.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Same flow as GetReleasedShiftDetail, but it also sends the filter JSON from filterjson under
     * "StrFilter" and the time zone under "timeZone", and it parses the result with filter true.
     */
    private class GetFilterReleasedShiftDetail extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String response = null;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper
                        .progressDialog(ReleasedShiftDetails.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }


        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<>();
                map.put("MbrId", getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
                // filterjson reads filterhash and the dialog lists from this background thread, so
                // they must not change while the request runs.
                map.put("StrFilter", filterjson());
                map.put("shiftCrtlNos", getIntent().getStringExtra("ShifCrtlNos"));
                map.put("timeZone", C4UMembersHelper.timeZone());
                try {

                    response = WebServiceHelper
                            .executeWebService(
                                    ApplicationConstants.GET_RELEASED_SHIFTS_DETAIL_FILTER_URL,
                                    map, ReleasedShiftDetails.this);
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
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");
                    if (status == 0) {

                        String releaseShifts = resOb.getString("MbrShiftRel");
                        // filter true keeps the existing option lists so all choices remain
                        // available.
                        ReleasedShiftDetails.this.parseJson(releaseShifts, true);
                    } else if (status == -6) {

                        C4UMembersHelper.showAlert(ReleasedShiftDetails.this, true, false, getResources().getString(R.string.released_update), true, getResources().getString(R.string.access_denied));

                    } else if (status == -999) {
                        String message = resOb.getString("Message");

                        C4UMembersHelper.loadMessageActivity(ReleasedShiftDetails.this, message);
                    } else {

                        // Any other status empties the shown rows before the message is toasted,
                        // so no stale rows remain from the previous load.
                        ReleasedShiftDetails.this.ll.removeAllViews();

                        String message = resOb.getString("Message");

                        C4UMembersHelper.showToast(ReleasedShiftDetails.this, message);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Clears the shared option lists and selection so the next opening starts fresh, and drops the
     * listener registration so StatusListener no longer points at this finished activity.
     */
    @Override
    protected void onDestroy() {
        Log.e("release", "ondestroy");
        //clear lists data
        releaseDetailFilter.resetLists();
        releaseDetailFilter.clearselection();
        StatusListener.setReleaseDetailsComplianceListener(null);
        super.onDestroy();
    }

    /**
     * Function to show alert dialog
     */
    public static void showAlert(Context ctx, String msg, String title) {
        // Static helper for a simple message dialog with a single OK button that cancels it; the
        // title is set only when it is not an empty string.
        AlertDialog alert;

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.AppBaseTheme));

        alertdialog.setMessage(msg).setCancelable(true);
        alertdialog.setPositiveButton(ctx.getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        alert = alertdialog.create();
        if (!title.equals(""))
            alert.setTitle(title);

        alert.show();
    }

    /**
     * Created while the activity is being constructed on the main thread, so its messages are
     * handled there; getShiftrate uses it to toast the text under "KEY" from its background
     * thread.
     */
    private final Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();

            Toast.makeText(ReleasedShiftDetails.this, b.getString("KEY"),
                    Toast.LENGTH_LONG).show();
        }

    };
    /**
     * Signalled by getShiftrate after rate, hour and net are set, so showalert runs on the main
     * thread.
     */
    private final Handler handler_doc_show = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showalert();
        }

    };

    /**
     * Called from GetDistanceTime's background thread. It reads the first entry of "rows", then
     * the first entry of its "elements", and takes the "text" of "distance" and "duration" into
     * dist and time. Any missing part throws JSONException, and a toast is then posted to the main
     * thread instead.
     */
    public void parseDistanceJson(String dis) {

        JSONObject disJson;


        try {
            disJson = new JSONObject(dis);
            JSONArray rows = new JSONArray(disJson.getString("rows"));
            JSONObject rowJson = new JSONObject(rows.getString(0));

            JSONArray elements = new JSONArray(rowJson.getString("elements"));
            JSONObject elementsJson = new JSONObject(elements.getString(0));


            JSONObject distanceJson = new JSONObject(elementsJson.getString("distance"));
            // Stored in the field as well, so rows built by a later parseJson also show this
            // value.
            dist = distanceJson.getString("text");

            JSONObject timeJson = new JSONObject(elementsJson.getString("duration"));

            time = timeJson.getString("text");


            Log.e("release", "distance response");

            // showDistance posts the dialog to the main thread because this method is running in
            // the background.
            showDistance(dist, time);
        } catch (JSONException e) {
            e.printStackTrace();
            // Posted through runOnUiThread because a toast must be shown from the main thread.
            ReleasedShiftDetails.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(ReleasedShiftDetails.this, "Google Distance Service is not available at this moment. Please use your Phone maps for distance.", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * Shows distance and time in a dialog; wrapped in runOnUiThread because its caller runs off
     * the main thread.
     */
    private void showDistance(final String dist, final String time) {

        ReleasedShiftDetails.this.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder1 = new AlertDialog.Builder(ReleasedShiftDetails.this, R.style.AppCompatAlertDialogStyle);
                builder1.setCancelable(true);
                LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.dist_alert, null);

                // setting data values
                ((FontableTextView) poup.findViewById(R.id.distance_value)).setText(dist);
                ((FontableTextView) poup.findViewById(R.id.time_taken_value))
                        .setText(time);
                builder1.setView(poup);

                AlertDialog alert11 = builder1.create();
                alert11.setTitle("Distance & Time");
                alert11.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                alert11.show();
            }
        });
    }

    /**
     * Confirmation dialog for accepting the shift at row position. It cannot be dismissed by
     * tapping outside, so the user must pick Yes or No. Yes starts GetCompliances for that row
     * when a network is available, otherwise it shows a toast; either way the dialog closes.
     */
    public void gastroAlert(final int position, String message, String title, final String controlId) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(ReleasedShiftDetails.this, R.style.AppBaseTheme));
        AlertDialog alert;
        alertdialog.setMessage(message).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                if (C4UMembersHelper.isNetworkConnected(ReleasedShiftDetails.this)) {
                    new GetCompliances(position).execute();
                } else {
                    ReleasedShiftDetails.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ReleasedShiftDetails.this, "Please check your Internet Connection.", Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                dialog.cancel();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        alert = alertdialog.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Looks up travel distance and time between the row's client address and member address. The
     * whole exchange, including parsing and posting the dialog, happens in doInBackground, and
     * onPostExecute only dismisses the progress dialog.
     */
    private class GetDistanceTime extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String response = null;
        int position;

        public GetDistanceTime(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper
                        .progressDialog(ReleasedShiftDetails.this, getResources().getString(R.string.loading_dialog));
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

                    // Both addresses are URL-encoded into origins and destinations. If releasedata
                    // was rebuilt and the position is now out of range, the exception is caught
                    // and only logged.
                    String disRes = WebServiceHelper
                            .executeWebServiceForDistance(
                                    ApplicationConstants.getGetDistanceUrl() + "?origins=" + URLEncoder.encode(releasedata.get(position).getClientaddrss()) + "&destinations=" + URLEncoder.encode(releasedata.get(position).getMemeberaddrss()) + "&sensor=false" + "&key=" + ApplicationConstants.getAndroidKey(),
                                    map, ReleasedShiftDetails.this);


                    ReleasedShiftDetails.this.parseDistanceJson(disRes);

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
     * Fetches the client compliance rules for the row at position, sending shift control, member,
     * client, qualification, expertise code and the month/day/year shift date. On success it
     * either opens ComplianceRules to walk through the rules or, if there are none, accepts the
     * shift directly.
     */
    private class GetCompliances extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String message = null;
        String response = null;
        int position;

        public GetCompliances(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper
                        .progressDialog(ReleasedShiftDetails.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }
        }

        @Override
        protected String doInBackground(Void... nothing) {
            try {
                Map<String, String> map = new HashMap<>();
                // Values come from releasedata by row index, so the list must still match the row
                // that was tapped.
                map.put("ShiftCtrl", releasedata.get(position).getShiftCtrl());

                map.put("MbrId", getSharedPreferences("C4U_MEMBER_PREFERNCE",
                        Context.MODE_PRIVATE).getString("memberId", ""));
                map.put("ClientId", releasedata.get(position).getClientId());
                map.put("QualCode", releasedata.get(position).getQualCode());
                map.put("ExpertiseCode", releasedata.get(position).getExpertiseCode());
                map.put("ShiftDate", releasedata.get(position).getShiftDate());

                try {

                    response = WebServiceHelper.executeWebService(
                            ApplicationConstants.GET_COMPLIANCES, map, ReleasedShiftDetails.this);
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
                    if (resOb.getInt("Status") == 0) {
                        // The shared compliance list and saved data are cleared before filling, so
                        // ComplianceRules sees only this shift's rules.
                        BaseCompliance.getCompliances().clear();
                        BaseCompliance.getSaveDataHashMap().clear();
                        // A blank CltCompliances means there are no rules to show, so the shift is
                        // accepted straight away.
                        if (new JSONObject(response).getString("CltCompliances") != null && !new JSONObject(response).getString("CltCompliances").trim().equals("")) {
                            JSONArray array = new JSONArray(new JSONObject(response).getString("CltCompliances"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = new JSONObject(array.getString(i));

                                Compliance compliance = new Compliance(jsonObject.getBoolean("AcceptShifFlag"),
                                        jsonObject.getBoolean("FeedbackNotesFlag"), jsonObject.getBoolean("SignRequestedFlag"),
                                        jsonObject.getBoolean("FeedbackFileFlag"), jsonObject.getString("Title"),
                                        jsonObject.getString("Message"), jsonObject.getString("RuleID"),
                                        jsonObject.getString("DocId"), jsonObject.getString("DocHTTPLocation"),
                                        jsonObject.getString("AcknowledgementType"), jsonObject.getBoolean("IsRestrictShift"), jsonObject.getBoolean("isClientDocUploaded"));

                                BaseCompliance.getCompliances().add(compliance);

                            }
                            // ComplianceRules receives the client id, the shift control code and
                            // flag true; closing this screen afterwards is left to onSuccess.
                            startActivity(new Intent(ReleasedShiftDetails.this, ComplianceRules.class).
                                    putExtra("client_id", releasedata.get(position).getClientId()).putExtra("shiftControlCode", releasedata.get(position).getShiftCtrl()).putExtra("flag", true));
                        } else {
                            Log.e("tag", "no rules found.");
                            new AccepttReleasedShift(releasedata.get(position).getShiftCtrl()).execute();
                        }
                    } else {
                        String alertdetails = resOb.getString("AlertDetails");
                        // Alert details are compared case-insensitively with "null" here, so
                        // "NULL" also counts as absent.
                        if(alertdetails!=null && !(alertdetails.toUpperCase().equals("NULL"))) {
                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(ReleasedShiftDetails.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                        else {
                            String message = resOb.getString("Message");
                            C4UMembersHelper.showToast(ReleasedShiftDetails.this, message);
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
     * Accepts one shift by calling the accept endpoint with member id and shift control number as
     * path segments, then reports the outcome by status code.
     */
    private class AccepttReleasedShift extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        String response = null;
        String controlId;

        /**
         * Leaves controlId null, so it would appear as "null" in the request path.
         */
        public AccepttReleasedShift() {

        }

        public AccepttReleasedShift(String controlId) {
            this.controlId = controlId;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper
                        .progressDialog(ReleasedShiftDetails.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }


        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<>();

                // The URL is the accept endpoint followed by "/memberId/controlId"; the parameter
                // map stays empty.
                try {
                    //connect uri to accept shifts_detail_url
                    response = WebServiceHelper
                            .executeWebService(
                                    ApplicationConstants.ACCEPT_RELEASED_SHIFTS_DETAIL
                                            + "/"
                                            + getSharedPreferences(
                                            "C4U_MEMBER_PREFERNCE",
                                            Context.MODE_PRIVATE).getString(
                                            "memberId", "")
                                            + "/" + controlId, map, ReleasedShiftDetails.this);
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
                Log.e("tag", "le mama marle " + response);
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");

                    // Status 0 is success; -2 and -3 report a gastro booking with another client
                    // within 48 hours; -4 a shift lock; -6 the released update notice; -999 opens
                    // the message activity; anything else shows alert details or the Message text.
                    if (status == 0) {
                        // Success
                        C4UMembersHelper.showAlert(ReleasedShiftDetails.this, true, false, getResources().getString(R.string.shifts_update), true, getResources().getString(R.string.success_title));
                    } else if (status == -2 || status == -3) {
                        C4UMembersHelper.showAlert(ReleasedShiftDetails.this, true, false, "System has found your Gastro booking with other Client within 48 Hours.", false, getResources().getString(R.string.access_denied));

                    } else if (status == -4) {
                        C4UMembersHelper.showAlert(ReleasedShiftDetails.this, true, false, getResources().getString(R.string.shift_lock), false, getResources().getString(R.string.access_denied));
                    } else if (status == -6) {
                        C4UMembersHelper.showAlert(ReleasedShiftDetails.this, true, false, getResources().getString(R.string.released_update), true, getResources().getString(R.string.access_denied));
                    } else if (status == -999) {
                        String message = resOb.getString("Message");
                        C4UMembersHelper.loadMessageActivity(ReleasedShiftDetails.this, message);
                    } else {
                        String alertdetails = resOb.getString("AlertDetails");
                        if (alertdetails != null && !alertdetails.isEmpty() && !alertdetails.equals("null")) {
                            try {
                                JSONObject jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(ReleasedShiftDetails.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                        } else {
                            String message = resOb.getString("Message");
                            C4UMembersHelper.showToast(ReleasedShiftDetails.this, message);
                        }
                    }
                } else {
                    // A null response means the request itself failed, which is reported with a
                    // retry message.
                    C4UMembersHelper.showToast(ReleasedShiftDetails.this, "Unable to accept the shift. Please try again.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Fetches the rate, hours and total worth of one shift by its control number. Unlike the other
     * tasks it parses the reply inside doInBackground and reaches the main thread through
     * handler_doc_show on success and handler_doc for a plain error message; onPostExecute only
     * dismisses the progress dialog.
     */
    private class getShiftrate extends AsyncTask<Void, Void, String> {

        String control_no = null;
        String response = null;
        private ProgressDialog progressDialog;

        getShiftrate(String control_no) {
            this.control_no = control_no;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper
                        .progressDialog(ReleasedShiftDetails.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("", e + "");
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<>();
                Log.e("mbr id", " " + getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId",""));
                map.put("MbrId", getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
                map.put("ShiftCtrlNum", control_no);
                Log.e("shift ctrl num", " " + control_no);
                try {

                    response = WebServiceHelper
                            .executeWebService(
                                    ApplicationConstants.SHIFT_RATE_URL,
                                    map, ReleasedShiftDetails.this);
                    if (response != null) {
                        Log.e("release", "response " + response);
                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            if (status == 0) {
                                Log.e("notify", "in post execute");
                                // The three fields are set before the handler is signalled, so
                                // showalert reads the new values.
                                rate = resOb.getString("RatePerHours");
                                hour = resOb.getString("WorkHours");
                                net = resOb.getString("TotalWorth");

                                handler_doc_show.sendEmptyMessage(0);
                            } else {
                                String alertdetails = resOb.getString("AlertDetails");
                                if (alertdetails != null && !alertdetails.equals("null")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(alertdetails);
                                        C4UMembersHelper.showpolicydialog(ReleasedShiftDetails.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                                } else {
                                    // The error text travels in a Bundle under "KEY", the key that
                                    // handler_doc reads.
                                    Message msg = new Message();
                                    Bundle b = new Bundle();
                                    b.putString("KEY", resOb
                                            .getString("Message"));
                                    msg.setData(b);
                                    handler_doc.sendMessage(msg);
                                }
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
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Shows the latest rate, hours and total worth in a dialog; it is reached only through
     * handler_doc_show after getShiftrate has set those fields.
     */
    private void showalert() {

        Log.e("notify", "after async");

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(ReleasedShiftDetails.this, R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(R.layout.lay_shift_worth, null);

        alertdialog.setCancelable(true);

        // setting data values
        ((FontableTextView) poup.findViewById(R.id.rate)).setText(rate);
        ((FontableTextView) poup.findViewById(R.id.hour)).setText(hour);
        ((FontableTextView) poup.findViewById(R.id.net)).setText(net);

        alertdialog.setView(poup);
        AlertDialog alert = alertdialog.create();
        alert.setTitle("Shift Worth");
        alert.show();
    }

    /**
     * Builds the request filter as a JSON array holding one object with the comma-separated id
     * lists for each group. Selecting only AM and PM gives a ShiftType value of "AM,PM" and empty
     * strings for LocFunId, SAHExpertCode and SAHQualCode.
     */
    private String filterjson() {

        JSONArray JsonArray = new JSONArray();
        JSONObject JsonObj = new JSONObject();

        try {
            // The keys passed in are the group indexes fixed by the header order in showfilter: 0
            // client, 1 shift type, 2 qualification, 3 expertise.
            JsonObj.put("LocFunId", getjsonfilterstring("0"));
            JsonObj.put("SAHExpertCode", getjsonfilterstring("3"));
            JsonObj.put("ShiftType", getjsonfilterstring("1"));
            JsonObj.put("SAHQualCode", getjsonfilterstring("2"));
            JsonArray.put(JsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonArray.toString();
    }

    /**
     * Collects the ids of the options selected in one group, in filterhash order, as a
     * comma-separated list. The group must be stored as the same decimal text as key, because
     * equals compares the strings.
     */
    public String getjsonfilterstring(String key) {
        String temp = "";

        for (Entry<String, HashMap<String, String>> entry : filterhash
                .entrySet()) {
            if (entry.getValue().get("group").equals(key)) {
                // Each id is followed by a space, so AM and PM give "AM PM ".
                temp = temp.concat((listDataChild.get(listDataHeader
                        .get(Integer.parseInt(entry.getValue().get("group")))))
                        .get(Integer.parseInt(entry.getValue().get("child"))).getCountryId() + " ");
            }
        }
        // Spaces become commas and the last character is dropped: "AM PM " becomes "AM,PM," and
        // then "AM,PM". A space inside an id also becomes a comma, and with no selection the
        // result stays an empty string.
        if (temp.trim().length() > 0) {
            temp = temp.replaceAll(" ", ",");
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }
}

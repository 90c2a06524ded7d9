/*
 * Loads the shift details for the timesheets ticked in TimeSheetFragment.checkedlist, lists them
 * in a RecyclerView and lets the user edit each row's start, end, break and notes in a dialog.
 * onCreate starts the getTimesheetDtl task, which joins the checked shift codes, calls the
 * GET_MULTIPLE_TIMESHEET_DTL service off the main thread and fills the shared TimesheetJsonLocator
 * lists through parseJson and parseProfessionals. Two parallel lists are kept: the editable list
 * the adapter shows, and an original list built from the same JSON that the edit dialog compares
 * against to decide whether notes become mandatory. The floating button opens
 * MultipleTimesheetSignature or MultipleTimesheet, depending on the IsAutoSignatureRequired flag
 * read from the response.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.GroupTimesheetAdapter;
import com.ixnevel.c4umembers.fragments.TimeSheetFragment;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.TimeSheetDetail;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.EmojiExcludeFilter;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupTimesheet extends Activity implements WebServiceJsonInterface,GroupTimesheetAdapter.Callback{
    private RecyclerView recyclerView;
    private GroupTimesheetAdapter adapter;
    /**
     * Index of the row last clicked, set in onItemClick; the dialog's listeners use their own
     * final copy of the index instead.
     */
    private int position;
    /**
     * Reassigned each time a dialog is built, so it always points at the break field of the most
     * recently inflated dialog.
     */
    private EditText breakmins;
    /**
     * Holds the editable, original and authoriser lists; it is fetched before the load task starts
     * because onPreExecute already clears its lists.
     */
    private TimesheetJsonLocator timesheetJsonLocator;
    /**
     * Created while the activity is constructed on the main thread, so messages sent from
     * doInBackground are handled there, where a Toast may be shown; the text travels in the bundle
     * under "KEY".
     */
    private final Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(EditGroupTimesheet.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Starts as true, so the floating button opens the signature screen unless parseJson reads a
     * different value from the client details.
     */
    private boolean  IsAutoSignatureRequired=true;
    /**
     * One flag shared by every edit dialog: seeded from the row's edited state when a dialog
     * opens, recomputed on each start, end or break change, and read by Save to choose between
     * validating and saving directly.
     */
    private  boolean isAnythingChanged=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_timesheet);
        timesheetJsonLocator = TimesheetJsonLocator.getInstance();
        FontableTextView back_btn = (FontableTextView)findViewById(R.id.left_nav);
        back_btn.setText(getResources().getString(R.string.back_button));
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FontableTextView title1 = (FontableTextView)findViewById(R.id.title1);
        // The title comes from the first checked entry, so checkedlist must not be empty here or
        // get(0) throws before the load task is started.
        title1.setText(TimeSheetFragment.checkedlist.get(0).get("clientname"));
        Log.e("tag","date "+TimeSheetFragment.checkedlist.get(0).get("date"));
        recyclerView = (RecyclerView)findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is not attached here; onPostExecute creates it once the data is loaded.
        new getTimesheetDtl().execute();
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either target screen is started with request code 1, and neither is opened
                // without a network connection.
                if(C4UMembersHelper.isNetworkConnected(EditGroupTimesheet.this)){
                    if(IsAutoSignatureRequired)
                        startActivityForResult(new Intent(EditGroupTimesheet.this,MultipleTimesheetSignature.class),1);
                    else
                        startActivityForResult(new Intent(EditGroupTimesheet.this,MultipleTimesheet.class),1);
                }else {
                    Toast.makeText(EditGroupTimesheet.this,"Check your Internet Connection.",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }




    @Override
    public void onItemClick(int position, View v) {
        // Both stores the index and passes it on, so the dialog and later code see the same row.
        this.position = position;
        editGroupDocket(position);
    }


    /**
     * Builds the edit dialog from group_edit_lay, prefilled from the editable row, and compares
     * start, end and break with the matching original row to track whether anything differs from
     * the server values. Save writes back only into the editable list and refreshes that one row.
     */
    private void editGroupDocket(final int position) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
        LayoutInflater inflater1 = getLayoutInflater();
        ConstraintLayout poup = (ConstraintLayout) inflater1.inflate(
                R.layout.group_edit_lay, null);
        final FontableTextView starttime=(FontableTextView) poup
                .findViewById(R.id.starttime);
        final FontableTextView endtime=(FontableTextView) poup.findViewById(R.id.endtime);
        this.breakmins=(EditText) poup.findViewById(R.id.breakmins);
        // Moving focus away from the break field keeps it from starting focused when the dialog
        // appears.
        breakmins.clearFocus();
        starttime.requestFocus();
        final EditText notes=(EditText)poup.findViewById(R.id.notes);
        // Notes reject emoji through EmojiExcludeFilter and are capped at 500 characters.
        notes.setFilters(new InputFilter[]{new EmojiExcludeFilter(),
                new InputFilter.LengthFilter(500)});
        // Reopening a row saved earlier as edited keeps notes mandatory until the values are set
        // back to the originals.
        isAnythingChanged=timesheetJsonLocator.getTimesheet_list().get(position).isEdited();
        if(isAnythingChanged){
            notes.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
            notes.setFocusable(true);
            notes.setEnabled(true);
            notes.setPadding(8,8,8,8);
        }else{
            notes.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
            notes.setFocusable(true);
            notes.setEnabled(true);
            notes.setPadding(8,8,8,8);
        }
        // Prefilled from the editable list, so earlier saved edits reappear rather than the server
        // values.
        breakmins.setText(timesheetJsonLocator.getTimesheet_list().get(position).getBreakTime());
        starttime.setText(timesheetJsonLocator.getTimesheet_list().get(position).getStartTime());
        endtime.setText(timesheetJsonLocator.getTimesheet_list().get(position).getEndTime());
        notes.setText(timesheetJsonLocator.getTimesheet_list().get(position).getNotes());
        // Only the break field is watched; the two time fields run the same comparison from their
        // picker callbacks.
        breakmins.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unchanged means original start and end equal the shown text and the original
                // break equals the trimmed input, so typing "30 " against an original "30" still
                // counts as unchanged.
                if(timesheetJsonLocator.getOrignal_timesheet_list().get(position).getStartTime().equals(starttime.getText().toString())&&timesheetJsonLocator.getOrignal_timesheet_list().get(position).getEndTime().equals(endtime.getText().toString())&&timesheetJsonLocator.getOrignal_timesheet_list().get(position).getBreakTime().equals(breakmins.getText().toString().trim())){
                    isAnythingChanged=false;
                    notes.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
                    notes.setFocusable(true);
                    notes.setEnabled(true);
                    notes.setPadding(8,8,8,8);
                    // Returning all three values to the originals also clears any notes already
                    // typed.
                    notes.setText("");
                }else {
                    Log.e("tag","original "+timesheetJsonLocator.getOrignal_timesheet_list().get(position).getBreakTime()+","+breakmins.getText().toString().trim());
                    isAnythingChanged=true;
                    notes.setEnabled(true);
                    notes.setFocusableInTouchMode(true);
                    notes.setBackground(getResources().getDrawable(R.drawable.image_border));
                    notes.setPadding(8,8,8,8);
                }
            }
        });
        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The picker opens in 24-hour mode, seeded with the current clock time, which
                // setStartTime then replaces with the field's time.
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                                // DecimalFormat("00") pads each part, so 9 and 5 give "09:05", the
                                // same form the comparison expects.
                                String temp = new DecimalFormat("00").format(hourOfDay)+":"+new DecimalFormat("00").format(minute);
                                starttime.setText(temp);
                                // The comparison runs after the new text is set, so it sees the
                                // value just picked.
                                if(timesheetJsonLocator.getOrignal_timesheet_list().get(position).getStartTime().equals(starttime.getText().toString())&&timesheetJsonLocator.getOrignal_timesheet_list().get(position).getEndTime().equals(endtime.getText().toString())&&timesheetJsonLocator.getOrignal_timesheet_list().get(position).getBreakTime().equals(breakmins.getText().toString().trim())){
                                    isAnythingChanged=false;
                                    notes.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
                                    notes.setFocusable(true);
                                    notes.setEnabled(true);
                                    notes.setPadding(8,8,8,8);
                                    notes.setText("");
                                }else {
                                    isAnythingChanged=true;
                                    notes.setEnabled(true);
                                    notes.setFocusableInTouchMode(true);
                                    notes.setBackground(getResources().getDrawable(R.drawable.image_border));
                                    notes.setPadding(8,8,8,8);
                                }
                            }
                        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true
                );
                // Joda's LocalTime parses the current text such as "09:05"; text that is not a
                // time throws here before the picker is shown.
                LocalTime sttime = new LocalTime(starttime.getText().toString());
                tpd.setStartTime(sttime.getHourOfDay(), sttime.getMinuteOfHour());
                tpd.setTitle("Shift Start Time");
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });
        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                                // Same padding as the start time, e.g. 17 and 0 give "17:00".
                                String temp = new DecimalFormat("00").format(hourOfDay)+":"+new DecimalFormat("00").format(minute);
                                endtime.setText(temp);
                                // Same three-way check as for start time, now run after the end
                                // time text changes.
                                if(timesheetJsonLocator.getOrignal_timesheet_list().get(position).getStartTime().equals(starttime.getText().toString())&&timesheetJsonLocator.getOrignal_timesheet_list().get(position).getEndTime().equals(endtime.getText().toString())&&timesheetJsonLocator.getOrignal_timesheet_list().get(position).getBreakTime().equals(breakmins.getText().toString().trim())){
                                    isAnythingChanged=false;
                                    notes.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
                                    notes.setFocusable(true);
                                    notes.setEnabled(true);
                                    notes.setPadding(8,8,8,8);
                                    notes.setText("");
                                }else {
                                    isAnythingChanged=true;
                                    notes.setEnabled(true);
                                    notes.setFocusableInTouchMode(true);
                                    notes.setBackground(getResources().getDrawable(R.drawable.image_border));
                                    notes.setPadding(8,8,8,8);
                                }
                            }
                        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true
                );
                // The end picker opens at the end time currently shown instead of the clock time
                // it was created with.
                LocalTime ettime = new LocalTime(endtime.getText().toString());
                tpd.setStartTime(ettime.getHourOfDay(), ettime.getMinuteOfHour());
                tpd.setTitle("Shift End Time");
                tpd.show(getFragmentManager(), "Timepickerdialog");
            }
        });
        // A listener is given so the button is created; the handler that actually runs is attached
        // after show.
        alertdialog.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Cancel needs no handling, since the dialog closes itself after any button listener
        // returns.
        alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertdialog.setCancelable(true);
        alertdialog.setView(poup);
        // create and show must come before getButton, which has no button to return until the
        // dialog is shown.
        final AlertDialog alert1=alertdialog.create();
        alert1.setTitle("Edit Docket");
        alert1.show();
        // Replace the default handler so the dialog stays open when validation fails
        alert1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run only for changed rows and stop at the first failure: notes present,
                // then start different from end, then break not blank; a failed check shows a
                // toast and leaves the dialog open.
                if(isAnythingChanged){
                    if(notes.getText().toString().trim().length()==0){
                        Toast.makeText(EditGroupTimesheet.this,"Notes are mandatory.",Toast.LENGTH_SHORT).show();
                    }else if(starttime.getText().toString().equals(endtime.getText().toString())){
                        Toast.makeText(EditGroupTimesheet.this,"Start Time and End Time cannot be same.",Toast.LENGTH_SHORT).show();
                    }else if(breakmins.getText().toString().trim().length()==0){
                        Toast.makeText(EditGroupTimesheet.this,"Break minutes cannot be blank.",Toast.LENGTH_SHORT).show();
                    }else{
                        // Only the editable list changes; the original list keeps the server
                        // values, so later dialogs still compare against them.
                        timesheetJsonLocator.getTimesheet_list().get(position).setStartTime(starttime.getText().toString());
                        timesheetJsonLocator.getTimesheet_list().get(position).setEndTime(endtime.getText().toString());
                        // The break is stored as typed, untrimmed, while the comparison above
                        // trims it.
                        timesheetJsonLocator.getTimesheet_list().get(position).setBreakTime(breakmins.getText().toString());
                        timesheetJsonLocator.getTimesheet_list().get(position).setNotes(notes.getText().toString());
                        timesheetJsonLocator.getTimesheet_list().get(position).setEdited(true);
                        // Only this row is redrawn from the updated entry.
                        adapter.notifyItemChanged(position);
                        alert1.dismiss();
                    }
                }else {
                    // An unchanged row is saved without validation and marked not edited, which
                    // resets a row that was edited before.
                    timesheetJsonLocator.getTimesheet_list().get(position).setStartTime(starttime.getText().toString());
                    timesheetJsonLocator.getTimesheet_list().get(position).setEndTime(endtime.getText().toString());
                    timesheetJsonLocator.getTimesheet_list().get(position).setBreakTime(breakmins.getText().toString());
                    timesheetJsonLocator.getTimesheet_list().get(position).setNotes(notes.getText().toString());
                    timesheetJsonLocator.getTimesheet_list().get(position).setEdited(false);
                    adapter.notifyItemChanged(position);
                    alert1.dismiss();
                }
            }
        });
        // Both listeners only log; tapping outside the dialog closes it because it is cancelable.
        alert1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e("dash","oncancel");
            }
        });
        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dash","ondismiss");
            }
        });
    }

    /**
     * Runs the service call on a background thread; the response field written there is read in
     * onPostExecute on the main thread.
     */
    private class getTimesheetDtl extends AsyncTask<Void,Void,String> {
        private ProgressDialog progressDialog;
        /**
         * Stays null when the request throws or returns null; a non-zero status or bad JSON still
         * leaves it set, so onPostExecute shows no error for those.
         */
        String response=null;
        @Override
        protected void onPreExecute() {
            try {
                // A failure to create or show the dialog is only logged, so cancelProgressDialog
                // may later receive null.
                progressDialog = C4UMembersHelper.progressDialog(EditGroupTimesheet.this,getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception e) {
                Log.d("",""+e);
            }
            // An earlier group's timesheets are not shown or edited when this load fails.
            timesheetJsonLocator.getTimesheet_list().clear();
            timesheetJsonLocator.getOrignal_timesheet_list().clear();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {

                Map<String, String> map = new HashMap<>();
                String ShiftCtrlNum="";
                for(HashMap<String,String> mapobj:TimeSheetFragment.checkedlist){
                    // Each code is prefixed with a comma, so codes S1 and S2 give ",S1,S2", which
                    // the substring below turns into "S1,S2".
                    ShiftCtrlNum=ShiftCtrlNum.concat(","+mapobj.get("SAHShiftCode"));
                }
                // With an empty checkedlist the string is empty and substring(1) throws. The outer
                // catch swallows it, no request is sent, and the lists stay empty.
                ShiftCtrlNum=ShiftCtrlNum.substring(1);
                map.put("ShiftCtrlNum",ShiftCtrlNum);
                Log.e("tag","shiftno "+ShiftCtrlNum);
                try {
                    // The call blocks this background thread until the service answers.
                    response = WebServiceHelper.executeWebService(
                            ApplicationConstants.GET_MULTIPLE_TIMESHEET_DTL,
                            map, EditGroupTimesheet.this);

                    if (response != null) {

                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");

                            // Any status other than 0 shows the service's Message.
                            if(status == 0){
                                Log.e("dash","response with status "+status+" "+resOb.toString());
                                // Cleared again just before parsing, so only this response's rows
                                // end up in the lists.
                                timesheetJsonLocator.getTimesheet_list().clear();
                                timesheetJsonLocator.getOrignal_timesheet_list().clear();
                                // Shifts are parsed first; if ProfessionalDtl is missing,
                                // getString throws into the catch below and the authoriser list is
                                // not rebuilt.
                                parseJson(resOb);
                                parseProfessionals(resOb.getString("ProfessionalDtl"));

                            }else{
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                b.putString("KEY", resOb.getString("Message"));
                                msg.setData(b);
                                // The message goes to handler_doc because this method is not on
                                // the main thread.
                                handler_doc.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // The returned value is ignored; onPostExecute uses the response field instead.
        return "";

        }
        @Override
        public void onPostExecute(String result) {
            // The progress dialog is dismissed before the adapter is rebuilt.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
            if (response == null) {
                Toast.makeText(EditGroupTimesheet.this, "Unable to load the timesheets. Please try again.", Toast.LENGTH_SHORT).show();
            }
            // This always rebuilds the adapter from the locator list, which is empty when the load
            // failed. Row clicks are only wired up from here, so the adapter exists before any
            // edit dialog can open.
            adapter=new GroupTimesheetAdapter(timesheetJsonLocator.getTimesheet_list());
            adapter.setCallback(EditGroupTimesheet.this);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Reads two client flags from the first ClientDtl entry, then turns each ShiftDtl entry into a
     * pair of equal TimeSheetDetail objects. A JSONException stops the loop, keeping rows already
     * added and skipping the rest; if ClientDtl fails, no shifts are read.
     */
    private void parseJson(JSONObject resOb){
        JSONArray detailarray;
        TimeSheetDetail timesheetDetailOriginal;
        try {
            // ClientDtl and ShiftDtl arrive as JSON text inside the response and are parsed again;
            // Boolean.parseBoolean yields true only for "true" in any case, so "1" gives false.
            IsAutoSignatureRequired =Boolean.parseBoolean(new JSONObject(new JSONArray(resOb.getString("ClientDtl")).get(0).toString()).getString("IsAutoSignatureRequired"));
            boolean CLHIsAuthorizeTimesheetYN =Boolean.parseBoolean(new JSONObject(new JSONArray(resOb.getString("ClientDtl")).get(0).toString()).getString("CLHIsAuthorizeTimesheetYN"));
            detailarray = new JSONArray(resOb.getString("ShiftDtl"));
            for(int x=0;x<detailarray.length();x++) {
                String jsonStr = detailarray.getString(x);
                JSONObject shiftDetailOb =new JSONObject(jsonStr);
                String areaCode = shiftDetailOb.getString("SAHCltDelCode");
                String clientCode = shiftDetailOb.getString("SAHCltCode");
                String areaName = shiftDetailOb.getString("SAHDelName");
                String qualification = shiftDetailOb.getString("SAHQualCode");
                String expertiseCode = shiftDetailOb.getString("SAHExpertCode");
                String expertiseName = shiftDetailOb.getString("SAHExpertDesc");
                String startTime = shiftDetailOb.getString("SAHShiftStTime");
                Log.e("tag","CLHIsAuthorizeTimesheetYN "+CLHIsAuthorizeTimesheetYN);
                String shiftType = shiftDetailOb.getString("SAHShiftCode");
                String endTime = shiftDetailOb.getString("SAHShiftEnTime");
                String breakMins = shiftDetailOb.getString("BreakMins");
                String date = shiftDetailOb.getString("SAHShiftDate");
                String shiftDay = shiftDetailOb.getString("SAHShiftDay");
                // getDouble throws for a missing or non-numeric WrkHr, which ends the loop at this
                // entry.
                double wrkHrs1 = shiftDetailOb.getDouble("WrkHr");
                // Always two decimals: 7.5 becomes "7.50" and 8 becomes "8.00".
                DecimalFormat df = new DecimalFormat("0.00");
                df.setMaximumFractionDigits(2);
                String wrkHrs = df.format(wrkHrs1);
                String duration = shiftDetailOb.getString("Period");



                String startendtime = startTime+" - "+endTime;

                // Two separate objects with the same values are added, so editing the shown row
                // leaves the original used for comparison unchanged.
                timesheetDetailOriginal = new TimeSheetDetail(startTime,endTime,areaCode,areaName,qualification,breakMins,wrkHrs,expertiseCode,expertiseName,shiftType,duration,"","","","",false,date,shiftDay, CLHIsAuthorizeTimesheetYN);
                timesheetJsonLocator.getTimesheet_list().add(timesheetDetailOriginal);
                timesheetJsonLocator.getOrignal_timesheet_list().add(new TimeSheetDetail(startTime,endTime,areaCode,areaName,qualification,breakMins,wrkHrs,expertiseCode,expertiseName,shiftType,duration,"","","","",false,date,shiftDay, CLHIsAuthorizeTimesheetYN));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the authoriser list from scratch: null or empty input leaves it empty, otherwise a
     * "-1" placeholder entry comes first, followed by one entry per element with name and id. A
     * parse error midway keeps the entries already added.
     */
    private void parseProfessionals(String professionalDtl) {
        timesheetJsonLocator.getAuthorisedPersonList().clear();
        // The placeholder is added only when there is data to parse.
        if(professionalDtl!= null && !professionalDtl.equals("")) {
            timesheetJsonLocator.getAuthorisedPersonList().add(new Country("Supervisor Authorising Timesheet", "-1"));
            try {
                JSONArray authoriseMemberArray = new JSONArray(professionalDtl);
                for (int i = 0; i < authoriseMemberArray.length(); i++) {
                    // Each element is read back as a string and parsed again as an object.
                    JSONObject auth = new JSONObject(authoriseMemberArray.getString(i));
                    String CltProfDPrId = auth.getString("CltProfDPrId");
                    String CltProfName = auth.getString("CltProfName");
                    timesheetJsonLocator.getAuthorisedPersonList().add(new Country(CltProfName,CltProfDPrId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

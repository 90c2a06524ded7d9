/*
 * Collects the member's signature, and the supervisor's where required, for a group of selected
 * shifts, then uploads them with the shift details in one request. On creation a background task
 * fetches details for the shifts in TimeSheetFragment.checkedlist and fills the authorised person
 * list held by the shared TimesheetJsonLocator, which backs the spinner. Signature listeners keep
 * Base64 PNG copies of each pad. The confirm button validates them, then lauchtask builds the
 * request with createjson and workedHours and passes it to AsyncCommon, whose reply arrives in
 * onTaskComplete. createjson reads checkedlist and the locator's timesheet list by the same index,
 * so both must hold the same shifts in the same order.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.MySpinnerAdapter;
import com.ixnevel.c4umembers.fragments.TimeSheetFragment;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.GroupTimesheetListener;
import com.ixnevel.c4umembers.model.TimeSheetDetail;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LocationRequestService;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipleTimesheetSignature extends Activity implements WebServiceJsonInterface, AsyncTaskCompleteListener<String> {
    /**
     * The two drawing pads; their encoded images live in super_sign_base64 and member_sign_base64,
     * which are what validation and upload actually read.
     */
    private SignaturePad super_sign, member_sign;
    private FontableTextView count;
    private ImageView timesheetImg;
    private ProgressDialog progressDialog;
    private LocationManager mLocationManager;
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private LocationRequestService locationRequestService;
    private CheckBox professionalNotListed;
    private Spinner authorisedNameSpinner;
    private MySpinnerAdapter authorisedNameAdapter;
    private EditText authorisedNameEdit;
    /**
     * Shared holder of the timesheet list and the authorised person list; the spinner adapter is
     * built over that same list object, so parseProfessionals edits it in place and
     * setAuthorisedPersonSpinner only needs to notify the adapter.
     */
    private TimesheetJsonLocator timesheetJsonLocator;

    /**
     * Passed to LocationRequestService; its handleMessage is empty, so any message it receives has
     * no effect.
     */
    private final Handler handler_start = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Created on the UI thread with the activity, so the background task can post a message here
     * and have the toast shown on the main thread; the text travels under the "KEY" bundle entry.
     */
    private final Handler handler_doc = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(MultipleTimesheetSignature.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Set by getTimesheetDtl only when the fetch returns Status 0 and read in onPostExecute; it
     * stays null after any failure, which skips parsing.
     */
    private JSONObject dataobj;

    /**
     * Chooses the pad that the Clear button wipes: "S" for supervisor, "M" for member. Starting at
     * "N" makes Clear do nothing until a pad is signed. Signing a pad points at that pad, and
     * clearing one points at the other, so a second Clear press wipes the other pad.
     */
    private String signflag = "N";
    /**
     * An empty string means "not signed"; the confirm button tests for exactly "".
     */
    private String super_sign_base64 = "";
    private String member_sign_base64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_timesheet_signature);
        timesheetJsonLocator = TimesheetJsonLocator.getInstance();
        progressDialog = new ProgressDialog(this);
        authorisedNameSpinner = (Spinner)findViewById(R.id.authorised_person_Spinner);
        authorisedNameEdit = (EditText)findViewById(R.id.authorised_person_edit);
        professionalNotListed = (CheckBox)findViewById(R.id.proffesional_not_listed);
        super_sign = (SignaturePad) findViewById(R.id.super_signature);
        member_sign = (SignaturePad) findViewById(R.id.member_signature);
        TextView tvSuperSignDesc = (TextView)findViewById(R.id.signature_pad_description);

        // Loads the shift details in the background. When the request finishes, onPostExecute
        // fills the authorised person list through parseProfessionals and refreshes the spinner.
        // If the request fails, the list stays empty, and the returned string is never used.
        new getTimesheetDtl().execute();

        // Static flag from SplashActivity; it picks the caption here and the validation branch in
        // the confirm button, where only the required case checks the supervisor pad.
        if (SplashActivity.ARCDIsSupervisorSignReqYN){
            tvSuperSignDesc.setText(R.string.supervisor_sign_required);
        } else {
            tvSuperSignDesc.setText(R.string.supervisor_sign_required_optional);
        }

        // Asks for fine location. Both outcomes are only logged, so the location setup at the end
        // of onCreate runs whether or not permission is granted.
        TedPermission.with(this)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.e("tag", "permission granted");
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Log.e("tag", "permission denied");
                    }
                })
                .setDeniedMessage(getResources().getText(R.string.permission))
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();

        // Switches between picking a listed person and typing a name. The hidden input is reset,
        // spinner to index 0 (the placeholder when the list is filled) and the text to "", but
        // createjson and validation choose the input by the checkbox state, not by those values.
        professionalNotListed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (professionalNotListed.isChecked()){
                    authorisedNameSpinner.setVisibility(View.GONE);
                    authorisedNameEdit.setVisibility(View.VISIBLE);
                    authorisedNameSpinner.setSelection(0);
                } else {
                    authorisedNameSpinner.setVisibility(View.VISIBLE);
                    authorisedNameEdit.setVisibility(View.GONE);
                    authorisedNameEdit.setText("");
                }
            }
        });
        // The fetch started above may not have finished, so the list can still be empty here;
        // onPostExecute calls this again once the list is filled.
        setAuthorisedPersonSpinner();
        authorisedNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                authorisedNameAdapter.setSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        count = (FontableTextView) findViewById(R.id.count);
        timesheetImg = (ImageView) findViewById(R.id.timesheet_img);
        // Tapping this count opens showshiftdetails with the same checked list.
        count.setText(TimeSheetFragment.checkedlist.size() + " Shifts Selected for Group Timesheet Snap.");
        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));
        FontableTextView right_nav = (FontableTextView) findViewById(R.id.done_button);
        right_nav.setVisibility(View.VISIBLE);
        right_nav.setText("Save");
        right_nav.setVisibility(View.INVISIBLE);

        FontableTextView title1 = (FontableTextView) findViewById(R.id.title1);
        RelativeLayout left_rl = (RelativeLayout) findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                C4UMembersHelper.hide_keyboard(MultipleTimesheetSignature.this);
                finish();
            }
        });
        title1.setText("Timesheet Submission");
        count.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showshiftdetails();
            }
        });
        FontableTextView member_label = (FontableTextView) findViewById(R.id.member_label);
        // Name comes from the member preferences; an empty label is shown when no name is stored.
        member_label.setText(getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberName", ""));


        //region encode each signature as a Base64 PNG and validate before upload
        member_sign.setOnSignedListener(new SignaturePad.OnSignedListener() {
            public void onStartSigning() {}
            @Override
            public void onSigned() {
                member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
                signflag = "M";
                Bitmap bitmap = member_sign.getSignatureBitmap();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                member_sign_base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }

            @Override
            public void onClear() {
                member_sign_base64 = "";
                signflag = "S";
            }
        });

        super_sign.setOnSignedListener(new SignaturePad.OnSignedListener() {
            public void onStartSigning() {}
            @Override
            public void onSigned() {
                super_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
                signflag = "S";
                Bitmap bitmap = super_sign.getSignatureBitmap();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                super_sign_base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }

            @Override
            public void onClear() {
                super_sign_base64 = "";
                signflag = "M";
            }
        });

        FancyButton clear_but = (FancyButton) findViewById(R.id.clear_but);
        clear_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signflag.equals("S")) {
                    super_sign.clear();
                } else if (signflag.equals("M")) {
                    member_sign.clear();
                }
            }
        });

        FancyButton confirm_but = (FancyButton) findViewById(R.id.confirm_but);
        confirm_but.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: supervisor pad (only when
                // required), member pad, then the authorised person, but only when the first
                // timesheet needs authorisation. With both pads empty, only the supervisor pad
                // gets the error border. A name is missing when, unchecked, the spinner has no
                // selection or the placeholder with id "-1" is selected, or, checked, the text is
                // empty.
                if (SplashActivity.ARCDIsSupervisorSignReqYN){
                    if (super_sign_base64.equals("")) {
                        super_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                        Toast.makeText(MultipleTimesheetSignature.this, "Please fill Mandatory fields.", Toast.LENGTH_SHORT).show();
                    } else if (member_sign_base64.equals("")) {
                        member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                        Toast.makeText(MultipleTimesheetSignature.this, "Please fill Mandatory fields.", Toast.LENGTH_SHORT).show();
                    } else if (timesheetJsonLocator.getTimesheet_list().get(0).isCLHIsAuthorizeTimesheetYN()){
                        if ((!professionalNotListed.isChecked() && (authorisedNameSpinner.getSelectedItem() == null || ((Country) authorisedNameSpinner.getSelectedItem()).getCountryId().equals("-1")))
                                || (professionalNotListed.isChecked() && authorisedNameEdit.getText().toString().equals(""))){
                            Toast.makeText(MultipleTimesheetSignature.this, "Please fill Mandatory fields.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is dismissed by lauchtask when createjson fails,
                            // otherwise by onTaskComplete when the upload returns.
                            progressDialog.setMessage("Uploading timesheet");
                            progressDialog.show();
                            lauchtask();
                        }
                    } else {
                        progressDialog.setMessage("Uploading timesheet");
                        progressDialog.show();
                        lauchtask();
                    }
                } else {
                    // Supervisor signature is optional here, so an empty supervisor string is
                    // uploaded when that pad was never signed.
                    if (member_sign_base64.equals("")) {
                        member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                        Toast.makeText(MultipleTimesheetSignature.this, "Please fill Mandatory fields.", Toast.LENGTH_SHORT).show();
                    } else if (timesheetJsonLocator.getTimesheet_list().get(0).isCLHIsAuthorizeTimesheetYN()){
                        if ((!professionalNotListed.isChecked()
                                && (authorisedNameSpinner.getSelectedItem() == null || ((Country) authorisedNameSpinner.getSelectedItem()).getCountryId().equals("-1")))
                                || (professionalNotListed.isChecked() && authorisedNameEdit.getText().toString().equals(""))){
                            Toast.makeText(MultipleTimesheetSignature.this, "Please fill Mandatory fields.", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog.setMessage("Uploading timesheet");
                            progressDialog.show();
                            lauchtask();
                        }
                    } else {
                        progressDialog.setMessage("Uploading timesheet");
                        progressDialog.show();
                        lauchtask();
                    }
                }
            }
        });
        //endregion

        //region check for play services and start the location service
        if (checkPlayServices()) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            }
            Toast.makeText(this, "Sending Location", Toast.LENGTH_SHORT).show();
            locationRequestService = new LocationRequestService(this);
            locationRequestService.setHandler(handler_start);
        }
        //endregion
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationRequestService != null) {
            locationRequestService.executeService();
        }
    }

    /**
     * The prompt cannot be dismissed by back or outside taps; "Yes" opens the system location
     * settings and "No" just closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows Google's
     * fix-up dialog; any other error shows a toast and finishes the activity. Both cases return
     * false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the group upload as form fields: MemberId from preferences, ShiftDtl as the JSON array
     * from createjson, both signatures and locations. A null from createjson aborts before any
     * request. AsyncCommon reports back through onTaskComplete on this activity.
     */
    void lauchtask() {
        if (C4UMembersHelper.isNetworkConnected(this)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("MemberId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
            String shiftDtl = createjson();
            if (shiftDtl == null) {
                progressDialog.dismiss();
                Toast.makeText(this, "Unable to read shift details.", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e("upload", "string " + shiftDtl);
            map.put("ShiftDtl", shiftDtl);
            map.put("ImgSupervisorSign", super_sign_base64);
            map.put("ImgMembersSign", member_sign_base64);
            // Supervisor and member locations are both the device's current geolocation, or
            // empty when the location service is not running.
            String location = locationRequestService != null ? locationRequestService.getGeolocation() : "";
            map.put("SupervisorLocation", location);
            map.put("MembersLocation", location);
            AsyncCommon<String> task = new AsyncCommon<String>(this, this, map, 1);
            task.execute(ApplicationConstants.SAVE_GROUP_TIMESHEET_WITH_SIGNATURE);
        } else
            Toast.makeText(this, "Check your Internet Connection.", Toast.LENGTH_SHORT).show();
    }


    /**
     * The first call wraps the shared list in a new adapter; later calls only notify it. It then
     * preselects the person stored in the locator's timesheet detail, matched with indexOf, so
     * Country's equals decides the match; with no match or no detail the selection is left as is.
     */
    private void setAuthorisedPersonSpinner(){
        if (authorisedNameAdapter == null){
            authorisedNameAdapter = new MySpinnerAdapter(this, timesheetJsonLocator.getAuthorisedPersonList());
            authorisedNameSpinner.setAdapter(authorisedNameAdapter);
        } else {
            authorisedNameAdapter.notifyDataSetChanged();
        }
        if (timesheetJsonLocator.getTimesheetDetail() != null &&
                timesheetJsonLocator.getAuthorisedPersonList().indexOf(new Country(timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonName(), timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonCode())) != -1)
            authorisedNameSpinner.setSelection(timesheetJsonLocator.getAuthorisedPersonList().indexOf(new Country(timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonName(), timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonCode())));
    }

    /**
     * Lists every checked shift in a dialog, mapping the keys day, clientname, showdate and type
     * to the row views in that order.
     */
    private void showshiftdetails() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) this.getLayoutInflater().inflate(
                R.layout.layout_documents, null);
        ListView listView = (ListView) poup.findViewById(android.R.id.list);

        SimpleAdapter adapter = new SimpleAdapter(this, TimeSheetFragment.checkedlist, R.layout.multiple_timesheet_details, new String[]{
                "day", "clientname", "showdate", "type"}, new int[]{
                R.id.day, R.id.client, R.id.date, R.id.type});
        listView.setAdapter(adapter);
        alertdialog.setCancelable(true);
        alertdialog.setView(poup);
        AlertDialog alert1 = alertdialog.create();
        alert1.setTitle("Multiple Shift Details");
        alert1.show();
        alert1.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dash", "ondismiss");

            }
        });
    }

    /**
     * Rebuilds the shared authorised person list from a JSON array of objects with CltProfName and
     * CltProfDPrId. A filled string puts the "-1" placeholder at index 0 first; null or "" leaves
     * the list empty with no placeholder. A JSON error stops the loop, keeping the entries already
     * added.
     */
    private void parseProfessionals(String professionalDtl) {

        timesheetJsonLocator.getAuthorisedPersonList().clear();

        if (professionalDtl != null && !professionalDtl.equals("")) {
            timesheetJsonLocator.getAuthorisedPersonList().add(new Country("Choose or Enter Supervisor Name", "-1"));

            try {
                JSONArray authoriseMemberArray = new JSONArray(professionalDtl);
                for (int i = 0; i < authoriseMemberArray.length(); i++) {
                    // Each element is fetched as a string and parsed again, so this handles both
                    // nested objects and strings holding JSON.
                    JSONObject auth = new JSONObject(authoriseMemberArray.getString(i));
                    String CltProfDPrId = auth.getString("CltProfDPrId");
                    String CltProfName = auth.getString("CltProfName");
                    timesheetJsonLocator.getAuthorisedPersonList().add(new Country(CltProfName, CltProfDPrId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not cancelable, so OK is the only way out: it returns to MainFragmentActivity with CLEAR_TOP
     * and SINGLE_TOP and the "GRP" extra, notifies the group listener, sets RESULT_OK and
     * finishes.
     */
    void successalert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message).setTitle("Success Message").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                Intent intent = new Intent(MultipleTimesheetSignature.this,
                        MainFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("GRP", "yes");
                startActivity(intent);
                GroupTimesheetListener.getGroupListener().onSuccess();
                setResult(RESULT_OK);
                finish();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onTaskComplete(String result, int statusCode) {
        progressDialog.dismiss();
        Log.e("upload", "respnse " + result);
        Log.e("uplaod", "statuscode" + statusCode);
        try {
            if (result != null &&  statusCode == 1) {
                JSONObject resOb = new JSONObject(result);
                int status = resOb.getInt("Status");
                Log.e("upload", "status " + status);
                if (status == 0) {
                    successalert(resOb.getString("Message"));
                } else if (status == -1) {
                    String alertdetails = resOb.getString("AlertDetails");
                    Log.e("tag", "alert " + alertdetails);
                    // Blank text and the literal "null", in any case, count as no alert details;
                    // then the plain Message is shown.
                    if (alertdetails != null && alertdetails.trim().length() != 0
                            && !alertdetails.toUpperCase().equals("NULL")) {
                        // check for alert details here.. if it is not empty, call the helper function for the alert.
                        try {
                            // Alert details must be JSON with Message, Title and AlertType. If
                            // they do not parse, the catch falls back to a toast of the top-level
                            // Message.
                            JSONObject jsonObject = new JSONObject(alertdetails);
                            C4UMembersHelper.showpolicydialog(MultipleTimesheetSignature.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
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
                            C4UMembersHelper.showToast(this, resOb.getString("Message"));
                        }

                    } else {
                        String message = resOb.getString("Message");
                        C4UMembersHelper.showToast(this, message);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            C4UMembersHelper.showToast(this, "Unable to process server response");
        }
    }

    /**
     * Builds one JSON object per timesheet in the locator's list. Entry x takes client name, code,
     * shift code and date from checkedlist entry x, and the rest from the TimeSheetDetail. Any
     * exception, including a short checkedlist or a parse error in workedHours, makes the method
     * return null, which lauchtask treats as unreadable details.
     */
    String createjson() {
        JSONArray jsonarr = new JSONArray();
        try {
            for (int x = 0; x < timesheetJsonLocator.getTimesheet_list().size(); x++) {
                TimeSheetDetail t = timesheetJsonLocator.getTimesheet_list().get(x);
                JSONObject newob = new JSONObject();
                newob.put("CltName", TimeSheetFragment.checkedlist.get(x).get("clientname"));
                newob.put("CltCode", TimeSheetFragment.checkedlist.get(x).get("clientcode"));
                newob.put("DelName", t.getAreaName());
                newob.put("ShiftCtrl", TimeSheetFragment.checkedlist.get(x).get("SAHShiftCode"));
                newob.put("MealsBreak", t.getBreakTime());
                newob.put("TimeSheetNo", "0");
                // The authorisation comes from whichever input the checkbox shows. That is either
                // the free text with an empty ProfId, the spinner's name and id, or empty values
                // when the spinner has no entries; with the placeholder selected the id is "-1".
                if (professionalNotListed.isChecked()){
                    newob.put("TimeSheetAuthorization", authorisedNameEdit.getText().toString());
                    newob.put("ProfId", "");
                } else if (authorisedNameSpinner.getSelectedItem() != null) {
                    newob.put("TimeSheetAuthorization", ((Country) authorisedNameSpinner.getSelectedItem()).getCountryName());
                    newob.put("ProfId", ((Country) authorisedNameSpinner.getSelectedItem()).getCountryId());
                } else {
                    newob.put("TimeSheetAuthorization", "");
                    newob.put("ProfId", "");
                }
                newob.put("ExpertiseCode", t.getExpertiseCode());
                newob.put("ShiftDate", TimeSheetFragment.checkedlist.get(x).get("date"));
                newob.put("EndTime", t.getEndTime());
                // Edited timesheets are flagged with the strings "True" or "False", not JSON
                // booleans.
                if (t.isEdited())
                    newob.put("TimeSheetIncorrect", "True");
                else
                    newob.put("TimeSheetIncorrect", "False");
                newob.put("StartTime", t.getStartTime());
                newob.put("TimeSheetNote", t.getNotes());
                newob.put("DelCode", t.getAreaCode());
                newob.put("Duration", t.getShiftDuration());
                newob.put("ShiftType", t.getShiftType());
                newob.put("QualCode", t.getQualification());
                newob.put("ShiftDay", t.getShiftDay());
                // Computed per entry from its own start, end and break, as "H:MM".
                newob.put("HoursWkd", workedHours(x));
                jsonarr.put(newob);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return jsonarr.toString();
    }

    // Worked hours as "H:MM" from start/end time (HH:mm), less the break in minutes
    public String workedHours(int x) {
        // Start and end are "HH:mm". A missing colon or a non-numeric part throws, and
        // createjson then returns null and the upload is not sent. Example: 09:15 to 17:45 with a 30
        // minute break gives "8:00".
        int totalhr = 0, totalmin = 0, starthr = 0, startmin = 0, endhr = 0, endmin = 0;
        String starttime = timesheetJsonLocator.getTimesheet_list().get(x).getStartTime();
        String endtime = timesheetJsonLocator.getTimesheet_list().get(x).getEndTime();
        String[] sttime = starttime.split(":");
        starthr = Integer.parseInt(sttime[0]);
        startmin = Integer.parseInt(sttime[1]);

        String[] edtime = endtime.split(":");
        endhr = Integer.parseInt(edtime[0]);
        endmin = Integer.parseInt(edtime[1]);

        // End hour before start hour means the shift crossed midnight. Counting to 23 plus the
        // extra 60 minutes covers the last hour. Example: 22:00 to 06:00 gives 6+1 hours and 60
        // minutes, normalized below to 8:00. A 23:30 start ending 01:15 gives 1 hour and 45
        // minutes.
        if (starthr > endhr) {
            if (starthr < 23)
                totalhr = endhr + (23 - starthr);
            else
                totalhr = endhr;
            totalmin = endmin + (60 - startmin);
        } else if (starthr == endhr) {
            // Same hour with an earlier end minute also crossed midnight: 10:40 to 10:20 gives
            // 10+13 hours and 20+20 minutes, that is 23:40.
            if (endmin < startmin) {
                if (starthr < 23)
                    totalhr = endhr + (23 - starthr);
                else
                    totalhr = endhr;
                totalmin = endmin + (60 - startmin);
            } else if (endmin == startmin) {
                totalhr = 24;
                totalmin = 0;
            } else {
                totalhr = endhr - starthr;
                if (endmin > startmin) {
                    totalmin = endmin - startmin;
                } else {
                    totalmin = (60 - startmin) + endmin;
                    totalhr = totalhr - 1;
                }
            }
        } else {
            // Same-day shift; when the end minute is not later, one hour is borrowed. Example:
            // 09:45 to 17:15 gives 8-1 hours and 15+15 minutes, 7:30. Equal minutes, 09:00 to
            // 17:00, give 7 hours and 60 minutes, fixed by the next step.
            totalhr = endhr - starthr;
            if (endmin > startmin) {
                totalmin = endmin - startmin;
            } else {
                totalmin = (60 - startmin) + endmin;
                totalhr = totalhr - 1;
            }
        }

        // Carries whole hours out of the minutes so later steps start from 0 to 59 minutes.
        if (totalmin >= 60) {
            totalhr = totalhr + (totalmin / 60);
            totalmin = (totalmin % 60);
        }

        System.out.println("Toatl Hrs : " + totalhr + " Hrs " + totalmin
                + " Mins");

        // Break time is minutes as a numeric string; a non-number throws, which createjson turns
        // into null.
        int minus = Integer.parseInt(timesheetJsonLocator.getTimesheet_list()
                .get(x).getBreakTime());
        if (totalmin >= minus) {
            totalmin = totalmin - minus;
        } else {
            totalhr = totalhr - ((minus / 60) + 1);
            totalmin = totalmin + 60 - (minus % 60);
        }

        if (totalmin >= 60) {
            totalhr = totalhr + (totalmin / 60);
            totalmin = (totalmin % 60);
        }

        // A break longer than the shift would go negative, so the result is clamped to 0:00.
        if (totalhr < 0) {
            totalhr = 0;
            totalmin = 0;
        }
        String temp = "";
        // Only minutes are padded, so 7 hours 5 minutes becomes "7:05", while hours keep one or
        // two digits.
        if (totalmin < 10) {
            temp = String.format("%02d", totalmin);
        } else
            temp = String.valueOf(totalmin);
        System.out.println("Wkd Hrs : " + totalhr + ":" + temp);
        return totalhr + ":" + temp;
    }


    /**
     * Fetches details for all checked shifts in one call. Work runs off the UI thread, so a Status
     * -1 message is routed through handler_doc, and a success result is stored in dataobj for
     * onPostExecute. doInBackground always returns ""; the outcome is carried only by dataobj.
     */
    private class getTimesheetDtl extends AsyncTask<Void, Void, String> {

        /**
         * Raw reply of the details request; null when the call throws or returns nothing.
         */
        String response = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Map<String, String> map = new HashMap<>();
                String ShiftCtrlNum = "";
                // Joins shift codes with leading commas and strips the first one: codes A and B
                // give ",A,B" and then "A,B". An empty checked list makes substring(1) throw,
                // which the outer catch absorbs, so no request is sent.
                for (HashMap<String, String> mapobj : TimeSheetFragment.checkedlist) {
                    ShiftCtrlNum = ShiftCtrlNum.concat("," + mapobj.get("SAHShiftCode"));
                }
                ShiftCtrlNum = ShiftCtrlNum.substring(1);
                map.put("ShiftCtrlNum", ShiftCtrlNum);
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_MULTIPLE_TIMESHEET_DTL, map,
                            MultipleTimesheetSignature.this);
                    if (response != null) {
                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            if (status == 0) {
                                Log.e("dash", "response with status " + status + " " + resOb.toString());
                                dataobj = resOb;
                            } else if (status == -1) {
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
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            if (dataobj != null) {
                try {
                    parseProfessionals(dataobj.getString("ProfessionalDtl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setAuthorisedPersonSpinner();
        }
    }

}

/*
 * Collects a member's and an optional or required supervisor's drawn signatures plus
 * authorising-person and timesheet-number input, then uploads them with shift details and the
 * device location as one save request. onCreate wires the views, the permission check, the
 * location service and all click and signing listeners, and onResume starts location updates. Each
 * stroke on a pad stores a snapshot bitmap for undo and refreshes that pad's Base64 PNG string.
 * The confirm button validates the form, location and signature flags before lauchtask builds the
 * request from creatJSon, and onTaskComplete handles the reply.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.MySpinnerAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LocationRequestService;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.lanriria.noc.members.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadESignatureActivity extends Activity implements AsyncTaskCompleteListener<String>, WebServiceJsonInterface {
    private SignaturePad super_sign, member_sign;
    private FontableTextView member_label;
    private FancyButton confirm_sign, clear_but;
    private LocationRequestService locationRequestService;
    private LocationManager mLocationManager;
    private ProgressDialog progressDialog;
    private Spinner authorisedNameSpinner;
    private EditText authorisedNameEdit;
    private MySpinnerAdapter authorisedNameAdapter;
    private CheckBox professionalNotListed;
    private EditText timesheetNo;
    private C4UMembersDb db;
    private boolean isAutoDocket = false;
    /**
     * Latest bitmap taken from each pad; also overwritten by undo with the snapshot being
     * restored.
     */
    private Bitmap super_sign_bit, member_sign_bit;
    /**
     * Base64 PNG of each pad, null until that pad is first signed and set back to null when undo
     * empties it; sent as-is by lauchtask.
     */
    private String super_sign_base64 = null, member_sign_base64 = null;
    /**
     * The sign flags are 1 once a pad has been signed and 0 after undo resets it; the array flags
     * are the next free snapshot slot, so they also count the snapshots stored.
     */
    private int super_sign_flag = 0, member_sign_flag = 0, super_array_flag = 0, member_array_flag = 0;
    /**
     * Undo snapshots per pad, sized to 20 in onCreate; signing past the last slot shows a toast
     * instead of storing.
     */
    private Bitmap[] super_array, member_array;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private TimesheetJsonLocator timesheetJsonLocator;
    /**
     * PNG bytes of the latest signature of each pad, kept only as the input to the Base64 strings.
     */
    private byte[] byte_supervisor, byte_member;
    /**
     * Holds "none", "super" or "member": the pad that an undo press acts on, set by whichever pad
     * was signed last.
     */
    private String undo_flag = "none";

    /**
     * Receives messages from the location service and only shows a toast; no message fields are
     * read.
     */
    private final Handler handler_start = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(UploadESignatureActivity.this, "Location Mapped", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Builds the whole screen; listeners registered here read and write the shared signature and
     * flag fields, so their order of firing drives the later upload checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_esignature);
        // The location permission result is only logged; the screen continues whether it is
        // granted or denied.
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

        super_array = new Bitmap[20];
        member_array = new Bitmap[20];
        progressDialog = new ProgressDialog(this);
        authorisedNameSpinner = findViewById(R.id.supervisor_Spinner);
        authorisedNameEdit = findViewById(R.id.supervisor_edit);
        professionalNotListed = findViewById(R.id.not_listed);
        timesheetNo = findViewById(R.id.timesheet_no);
        confirm_sign = findViewById(R.id.confirm_but);
        clear_but = findViewById(R.id.clear_but);
        super_sign = findViewById(R.id.super_signature);
        member_sign = findViewById(R.id.member_signature);
        member_label = findViewById(R.id.member_label);
        TextView tvSuperSignDesc = findViewById(R.id.signature_pad_description);
        // The supervisor-required flag is a static read from SplashActivity and decides both this
        // label and whether confirm insists on a supervisor signature.
        if (SplashActivity.ARCDIsSupervisorSignReqYN) {
            tvSuperSignDesc.setText(R.string.supervisor_sign_required);
        } else {
            tvSuperSignDesc.setText(R.string.supervisor_sign_required_optional);
        }
        member_label.setText(getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberName", ""));

        // Undo: step back to an earlier stored state of the pad signed last
        clear_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after two supervisor strokes the index is 2; subtracting 2 gives 0, so
                // the first stored snapshot is drawn back on the pad.
                if (undo_flag.equals("super")) {
                    Log.e("upload", "flag " + super_array_flag);
                    super_array_flag = super_array_flag - 2;
                    try {
                        super_sign_bit = super_array[super_array_flag];
                        super_sign.setSignatureBitmap(super_sign_bit);
                    }
                    catch (ArrayIndexOutOfBoundsException e1) {
                        super_sign.clear();
                        super_sign_base64 = null;
                        undo_flag = "member";
                    }
                    // Once the index is 0 or below, both the slot counter and the signed flag are
                    // reset, so confirm treats the supervisor pad as unsigned.
                    if (super_array_flag <= 0) {
                        super_array_flag = 0;
                        super_sign_flag = 0;
                    }
                }
                else if(undo_flag.equals("member")) {
                    Log.e("upload", "flag " + member_array_flag);
                    member_array_flag = member_array_flag - 2;
                    try {
                        member_sign_bit = member_array[member_array_flag];
                        member_sign.setSignatureBitmap(member_sign_bit);
                    }
                    catch (ArrayIndexOutOfBoundsException e1) {
                        member_sign.clear();
                        member_sign_base64 = null;
                        undo_flag = "super";
                    }
                    if (member_array_flag <= 0) {
                        member_array_flag = 0;
                        member_sign_flag = 0;
                    }
                }
            }
        });
        timesheetJsonLocator = TimesheetJsonLocator.getInstance();
        db = new C4UMembersDb(this);
        FontableTextView left_nav = findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(R.string.back_button));
        FontableTextView done_button = findViewById(R.id.done_button);
        done_button.setVisibility(View.INVISIBLE);
        FontableTextView title1 = findViewById(R.id.title1);
        RelativeLayout left_rl = findViewById(R.id.left_side_navigation);
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C4UMembersHelper.hide_keyboard(UploadESignatureActivity.this);
                finish();
            }
        });
        title1.setText("Upload Timesheet");
        confirm_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Auto-docket mode skips the timesheet number, since that field is disabled;
                // otherwise a non-blank number is required. When authorisation is required, either
                // a spinner entry whose id is not "-1" or, with not-listed checked, non-empty
                // typed text is needed.
                boolean validation = false;
                if (isAutoDocket) {
                    if (timesheetJsonLocator.getTimesheetDetail().isCLHIsAuthorizeTimesheetYN()) {
                        // Java binds && before ||, so this reads as (spinner branch) ||
                        // (typed-name branch).
                        if (!professionalNotListed.isChecked() && !((Country) authorisedNameSpinner.getSelectedItem()).getCountryId().equals("-1") || professionalNotListed.isChecked() && !authorisedNameEdit.getText().toString().equals("")) {
                            validation = true;
                        } else {
                            validation = false;
                        }
                    } else {
                        validation = true;
                    }
                } else {
                    if (timesheetJsonLocator.getTimesheetDetail().isCLHIsAuthorizeTimesheetYN()) {
                        if ((!professionalNotListed.isChecked() && !((Country) authorisedNameSpinner.getSelectedItem()).getCountryId().equals(("-1")) || professionalNotListed.isChecked() && !authorisedNameEdit.getText().toString().equals("")) && timesheetNo.getText().toString().trim().length() > 0) {
                            validation = true;
                        } else {
                            validation = false;
                        }
                    } else {
                        if (timesheetNo.getText().toString().trim().length() > 0) {
                            validation = true;
                        } else {
                            validation = false;
                        }
                    }
                }

                // equals(null) on a null string throws, so the catch runs exactly when no member
                // signature has been encoded yet; a non-null string returns false and does
                // nothing. The toast here appears regardless of the validation result.
                try {
                    if(member_sign_base64.equals(null)) {
                    member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                    }
                }
                catch (Exception e) {
                    member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                    Toast.makeText(UploadESignatureActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
                }

                Log.e("upload", "length " + timesheetNo.getText().toString().trim().length());
                if (validation) {
                    // The service is null when Play Services was unavailable, and getGeolocation
                    // stays empty until a location arrives; either blocks the upload.
                    if (locationRequestService == null || locationRequestService.getGeolocation().isEmpty()) {
                        Toast.makeText(UploadESignatureActivity.this, "Location is not mapped yet", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e("upload", "member_flag " + member_sign_flag);
                        if (member_sign_flag == 1) {
                            // When the supervisor signature is not required, only the member flag
                            // is checked and the supervisor string may still be null in the
                            // request.
                            if (SplashActivity.ARCDIsSupervisorSignReqYN) {
                                if (super_sign_flag == 1) {
                                    Log.e("upload", "sending data");
                                    progressDialog.setMessage("Uploading timesheet");
                                    progressDialog.show();
                                    lauchtask();
                                }
                                else {
                                    // Same null trick as above: marks the supervisor pad with the
                                    // error border only when it has never been encoded.
                                    try {
                                        if (super_sign_base64.equals(null)) {
                                            super_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                                        }
                                    }
                                    catch (Exception e) {
                                        super_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                                        Toast.makeText(UploadESignatureActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Log.e("upload", "sending data");
                                progressDialog.setMessage("Uploading timesheet");
                                progressDialog.show();
                                lauchtask();
                            }
                        } else {
                            try {
                                if(member_sign_base64.equals(null)) {
                                    member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.null_image_border));
                                Toast.makeText(UploadESignatureActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Toast.makeText(UploadESignatureActivity.this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Every completed stroke on the supervisor pad lands here, so snapshots and the Base64
        // string always reflect the latest drawing.
        super_sign.setOnSignedListener(new SignaturePad.OnSignedListener() {
            public void onStartSigning() {}
            @Override
            public void onSigned() {
                undo_flag = "super";
                Log.e("upload", "onsigned");
                Log.e("upload", "flag " + super_array_flag);
                super_sign_flag = 1;
                super_sign_bit = super_sign.getSignatureBitmap();
                try {
                    // Stores the snapshot at the current index; at index 20 the write throws and
                    // is skipped, but the index still increments below.
                    super_array[super_array_flag] = super_sign_bit;
                }
                catch (ArrayIndexOutOfBoundsException e2) {
                    Toast.makeText(UploadESignatureActivity.this, "No more alterations allowed", Toast.LENGTH_SHORT).show();
                }
                super_array_flag++;
                Log.e("upload", "flag " + super_array_flag);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the 100 quality argument has no effect on the output.
                super_sign_bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte_supervisor = stream.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, and this string is sent
                // unchanged as ImgSupervisorSign.
                super_sign_base64 = Base64.encodeToString(byte_supervisor, Base64.DEFAULT);
            }

            @Override
            public void onClear() {
                Log.e("upload sign", "super sign onclear");
            }
        });

        member_sign.setOnSignedListener(new SignaturePad.OnSignedListener() {
            public void onStartSigning() {}
            @Override
            public void onSigned() {
                undo_flag = "member";
                // Swaps back the normal border in case confirm had marked this pad with the error
                // border.
                member_sign.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
                member_sign_flag = 1;
                Log.e("upload sign", "member sign onsigned");
                member_sign_bit = member_sign.getSignatureBitmap();
                try {
                    member_array[member_array_flag] = member_sign_bit;
                }
                catch (ArrayIndexOutOfBoundsException e1) {
                    Toast.makeText(UploadESignatureActivity.this, "No more alterations allowed", Toast.LENGTH_SHORT).show();
                }

                member_array_flag++;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                member_sign_bit.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte_member = stream.toByteArray();
                member_sign_base64 = Base64.encodeToString(byte_member, Base64.DEFAULT);
            }

            @Override
            public void onClear() {
                // Keeps confirm from uploading after the member pad is cleared, including the
                // clear done by undo.
                member_sign_flag = 0;
            }
        });

        // Switching modes resets the hidden input: the spinner goes to position 0 when typing is
        // chosen, and typed text is emptied when returning to the spinner, so creatJSon never
        // reads a stale choice.
        professionalNotListed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (professionalNotListed.isChecked()) {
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
        // Location tracking is set up only with Play Services available; without it
        // locationRequestService stays null and confirm always reports the location as not mapped.
        if (checkPlayServices()) {

            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // GPS being off only prompts the user; the service is still created either way.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                buildAlertMessageNoGps();
            }
            Toast.makeText(this, "Sending Location", Toast.LENGTH_SHORT).show();
            locationRequestService = new LocationRequestService(this);
            locationRequestService.setHandler(handler_start);
        }
        checkDocketNo();
        setAuthorisedPersonSpinner();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationRequestService != null) {
            locationRequestService.executeService();
        }
    }

    /**
     * Reads from the local database whether docket numbers are assigned automatically; the field
     * is disabled in that mode and creatJSon then sends "0". The database is opened and closed
     * around the single read.
     */
    void checkDocketNo() {
        db.open();
        isAutoDocket = db.isAutoDocketNoRequired();
        if (isAutoDocket) {
            timesheetNo.setEnabled(false);
            timesheetNo.setBackground(getResources().getDrawable(R.drawable.disable_edit_text_background));
        } else {
            timesheetNo.setEnabled(true);
            timesheetNo.setBackground(getResources().getDrawable(R.drawable.edit_text_background));
        }
        db.close();
    }
    //Authorised person adpater set up
    public void setAuthorisedPersonSpinner() {
        if (authorisedNameAdapter == null) {
            authorisedNameAdapter = new MySpinnerAdapter(this, timesheetJsonLocator.getAuthorisedPersonList());
            authorisedNameSpinner.setAdapter(authorisedNameAdapter);
        } else {
            authorisedNameAdapter.notifyDataSetChanged();
        }
        if (timesheetJsonLocator.getTimesheetDetail() != null) {
            // Preselects the person saved in the timesheet detail by building a Country from name
            // and code; a match depends on how Country defines equality, and nothing is selected
            // when indexOf gives -1.
            if (timesheetJsonLocator.getAuthorisedPersonList().indexOf(new Country(timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonName(), timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonCode())) != -1) {
                authorisedNameSpinner.setSelection(timesheetJsonLocator.getAuthorisedPersonList().indexOf(new Country(timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonName(), timesheetJsonLocator.getTimesheetDetail().getAuthorisedPersonCode())));
            }
        }
    }

    @Override
    public void onTaskComplete(String result, int statusCode) {
        progressDialog.dismiss();
        Log.e("upload", "respnse " + result);
        Log.e("uplaod", "statuscode" + statusCode);
        try {
            // Code 1 is the save reply: Status 0 shows the success dialog, -1 shows either the
            // AlertDetails dialog or the plain message, and other Status values do nothing.
            if (result != null && statusCode == 1) {
                JSONObject resOb = new JSONObject(result);
                int status = resOb.getInt("Status");
                Log.e("upload", "status " + status);
                if (status == 0) {
                    successalert(resOb.getString("Message"));
                } else if (status == -1) {
                    String alertdetails = resOb.getString("AlertDetails");
                    Log.e("tag", "alert " + alertdetails);
                    // AlertDetails is treated as missing when null, blank or the text "null" in
                    // any case; otherwise it is parsed as its own JSON object.
                    if (alertdetails != null && alertdetails.trim().length() != 0 && !alertdetails.toUpperCase().equals("NULL")) {
                        try {
                            JSONObject jsonObject = new JSONObject(alertdetails);
                            C4UMembersHelper.showpolicydialog(this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), false, false, "OK", new C4UMembersHelper.AlertAction() {
                                @Override
                                public void onOKClicked() {
                                    Log.e("notify", "ok clicked");
                                }

                                @Override
                                public void onCancelClicked() {
                                    Log.e("notify", "cancel clicked");
                                }
                            });
                        } catch (JSONException e5) {
                            e5.printStackTrace();
                            C4UMembersHelper.showToast(this, resOb.getString("Message"));
                        }
                    } else {
                        String message = resOb.getString("Message");
                        C4UMembersHelper.showToast(this, message);
                    }
                }
            } else if (result != null && statusCode == 2) {
                JSONObject resOb = new JSONObject(result);
                int status = resOb.getInt("Status");
                if (status == 0) {
                    int docketNumber = resOb.getInt("DocketNumber");
                    Log.e("upload", "docket no " + docketNumber);
                    timesheetNo.setText(String.valueOf(docketNumber));
                } else {
                    String message = resOb.getString("Message");
                    C4UMembersHelper.showToast(this, message);
                }
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
            C4UMembersHelper.showToast(this, "Unable to process server response");
        }
    }


    /**
     * Non-cancelable prompt; Yes opens the system location settings, and the onResume call on
     * return restarts the location service.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.dismiss();
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns false on any failure: a recoverable error shows the Play Services dialog with
     * request code 1000, and an unrecoverable one also finishes the activity.
     */
    private boolean checkPlayServices() {
        boolean isAvailable = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            isAvailable = false;
        }
        return isAvailable;
    }


    /**
     * Builds a one-element array holding the shift detail object; a JSONException leaves whatever
     * was built unadded, so the array can come back empty.
     */
    protected JSONArray creatJSon() {

        JSONArray timeSheetDetailJsonArray = new JSONArray();

        JSONObject timeSheetDetailJson = new JSONObject();
        try {
            // Optional intent extras are added only when present; the shared timesheet detail
            // values are always read, so getTimesheetDetail must be non-null here.
            if (getIntent().getStringExtra("ShifCrtlNos") != null)
                timeSheetDetailJson.put("ShiftCtrl", getIntent().getStringExtra("ShifCrtlNos"));

            if (getIntent().getStringExtra("SAHCltCode1") != null)
                timeSheetDetailJson.put("CltCode", getIntent().getStringExtra("SAHCltCode1"));

            if (getIntent().getStringExtra("SAHCltName") != null)
                timeSheetDetailJson.put("CltName", getIntent().getStringExtra("SAHCltName"));

            timeSheetDetailJson.put("DelCode", timesheetJsonLocator.getTimesheetDetail().getAreaCode());

            timeSheetDetailJson.put("DelName", timesheetJsonLocator.getTimesheetDetail().getAreaName());


            timeSheetDetailJson.put("QualCode", timesheetJsonLocator.getTimesheetDetail().getQualification());
            timeSheetDetailJson.put("ExpertiseCode", timesheetJsonLocator.getTimesheetDetail().getExpertiseCode());

            // ShiftDate keeps the raw "Dt" text; ShiftDay reparses it as MM/dd/yyyy, formats it as
            // EEE.dd.MM.yy and keeps the part before the first dot, i.e. the weekday abbreviation
            // in the default locale. A parse failure just leaves ShiftDay out.
            if (getIntent().getStringExtra("Dt") != null) {
                timeSheetDetailJson.put("ShiftDate", getIntent().getStringExtra("Dt"));
                try {
                    SimpleDateFormat sdfToCompare = new SimpleDateFormat("MM/dd/yyyy");
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
                    Date actualDate = sdfToCompare.parse(getIntent().getStringExtra("Dt"));
                    timeSheetDetailJson.put("ShiftDay", sdf.format(actualDate).split("\\.")[0]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            timeSheetDetailJson.put("StartTime", timesheetJsonLocator.getTimesheetDetail().getStartTime());
            timeSheetDetailJson.put("EndTime", timesheetJsonLocator.getTimesheetDetail().getEndTime());
            timeSheetDetailJson.put("ShiftType", timesheetJsonLocator.getTimesheetDetail().getShiftType());
            timeSheetDetailJson.put("Duration", timesheetJsonLocator.getTimesheetDetail().getShiftDuration());
            timeSheetDetailJson.put("MealsBreak", timesheetJsonLocator.getTimesheetDetail().getBreakTime());
            timeSheetDetailJson.put("HoursWkd", timesheetJsonLocator.getTimesheetDetail().getWkdHrs());
            // With org.json, putting a null value removes the key, so a missing "notes" extra
            // means no TimeSheetNote field.
            timeSheetDetailJson.put("TimeSheetNote", getIntent().getStringExtra("notes"));
            if (isAutoDocket) {
                timeSheetDetailJson.put("TimeSheetNo", "0");
            } else {
                // Typed numbers are sent upper-cased; in auto-docket mode "0" is sent instead.
                timeSheetDetailJson.put("TimeSheetNo", timesheetNo.getText().toString().toUpperCase());
            }


            // A typed name goes with an empty ProfId, while a spinner choice supplies both its
            // name and its id.
            if (professionalNotListed.isChecked()) {
                timeSheetDetailJson.put("TimeSheetAuthorization", authorisedNameEdit.getText().toString());
                timeSheetDetailJson.put("ProfId", "");
            } else {
                timeSheetDetailJson.put("TimeSheetAuthorization", ((Country) authorisedNameSpinner.getSelectedItem()).getCountryName());
                timeSheetDetailJson.put("ProfId", ((Country) authorisedNameSpinner.getSelectedItem()).getCountryId());
            }

            timeSheetDetailJson.put("TimeSheetIncorrect", timesheetJsonLocator.getTimesheetDetail().isChangeInTimeSheetFlag());


            timeSheetDetailJsonArray.put(timeSheetDetailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timeSheetDetailJsonArray;
    }

    /**
     * Non-cancelable so the only way out is OK, which reports RESULT_OK to the caller and closes
     * this screen.
     */
    void successalert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle("Success Message")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Assembles the save request from the member id in preferences, the shift JSON, both Base64
     * signatures and the current geolocation; the supervisor image can be null when its signature
     * is optional.
     */
    void lauchtask() {
        Map<String, String> map = new HashMap<>();
        map.put("MemberId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
        // creatJSon runs twice, once for this log and once for the map, producing two separate
        // objects.
        Log.e("upload", "string " + creatJSon().toString());
        map.put("ShiftDtl", creatJSon().toString());
        map.put("ImgSupervisorSign", super_sign_base64);
        map.put("ImgMembersSign", member_sign_base64);
        // Both location fields get the same device location, since both signatures are taken on
        // this device.
        map.put("SupervisorLocation", locationRequestService.getGeolocation());
        map.put("MembersLocation", locationRequestService.getGeolocation());
        // The 1 passed here matches the branch in onTaskComplete that handles the save reply.
        AsyncCommon<String> asyncCommon = new AsyncCommon<>(this, this, map, 1);
        asyncCommon.execute(ApplicationConstants.SAVE_TIMESHEET_WITH_SIGNATURE);
    }
}

/*
 * Submits one shift's timesheet together with a photo of the paper docket. onCreate fills the
 * header from the extras and fills the supervisor spinner from TimesheetJsonLocator's
 * authorised-person list. It also reads from the local database whether docket numbers are
 * assigned automatically, and if so disables the number field. The photo comes from the camera,
 * saved to a file in the app's external files dir, or from the gallery, and is decoded at reduced
 * size into docket. confirm() validates and then posts the member id, a one-element ShiftDtl JSON
 * array and the docket as base64 JPEG; onTaskComplete acts on the returned status.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixnevel.c4umembers.adapters.MySpinnerAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.model.Country;
import com.ixnevel.c4umembers.model.TimeSheetDetail;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.TimesheetJsonLocator;
import com.lanriria.noc.members.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits one shift's timesheet without signatures: a snap of the paper docket, its number (unless the
 * service numbers dockets itself) and the authorising supervisor, with the shift as reviewed on
 * TimesheetDetailsActivity (TimesheetJsonLocator). Extras as for UploadESignatureActivity: ShifCrtlNos, Dt
 * (MM/dd/yyyy), SAHCltCode1, SAHCltName, notes. Sets RESULT_OK once the member has read the success message.
 */
public class TimesheetSubmitActivity extends Activity implements AsyncTaskCompleteListener<String> {

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int CAPTURE_IMAGE = 1;
    private static final int PICK_IMAGE = 2;

    /**
     * Singleton holding the shift reviewed on the previous screen. confirm and createJson read its
     * TimeSheetDetail, and the spinner gets its people from it.
     */
    private TimesheetJsonLocator timesheetJsonLocator;
    private Spinner authorisedNameSpinner;
    private EditText authorisedNameEdit;
    private CheckBox professionalNotListed;
    private EditText timesheetNo;
    private ImageView timesheetImg;
    private FontableTextView uploaded;
    /**
     * Set once in onCreate. When true, the number field is not required and "0" is sent as the
     * docket number.
     */
    private boolean isAutoDocket;
    /**
     * Null until a picture has been decoded; confirm refuses to send while it is null.
     */
    private Bitmap docket;
    /**
     * Kept so onActivityResult can read the capture back. It is deleted after a successful submit.
     */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_submit);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Must be read before the spinner adapter below is built from it.
        timesheetJsonLocator = TimesheetJsonLocator.getInstance();

        ((FontableTextView) findViewById(R.id.left_nav)).setText(getResources().getString(R.string.back_button));
        findViewById(R.id.done_button).setVisibility(View.INVISIBLE);
        ((FontableTextView) findViewById(R.id.title1)).setText("Upload Timesheet");
        ((RelativeLayout) findViewById(R.id.left_side_navigation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving, since the number or name field may still have
                // focus.
                C4UMembersHelper.hide_keyboard(TimesheetSubmitActivity.this);
                finish();
            }
        });
        ((FontableTextView) findViewById(R.id.client_name)).setText(getIntent().getStringExtra("SAHCltName"));
        ((FontableTextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("Dt"));

        authorisedNameSpinner = (Spinner) findViewById(R.id.supervisor_Spinner);
        authorisedNameEdit = (EditText) findViewById(R.id.supervisor_edit);
        professionalNotListed = (CheckBox) findViewById(R.id.not_listed);
        timesheetNo = (EditText) findViewById(R.id.timesheet_no);
        timesheetImg = (ImageView) findViewById(R.id.timesheet_img);
        uploaded = (FontableTextView) findViewById(R.id.uploaded);

        authorisedNameSpinner.setAdapter(new MySpinnerAdapter(this, timesheetJsonLocator.getAuthorisedPersonList()));
        professionalNotListed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // one source of the supervisor's name at a time
                if (professionalNotListed.isChecked()) {
                    authorisedNameSpinner.setVisibility(View.GONE);
                    authorisedNameEdit.setVisibility(View.VISIBLE);
                    // Moving back to the first entry means that unchecking the box again starts
                    // the spinner afresh.
                    if (authorisedNameSpinner.getCount() > 0) {
                        authorisedNameSpinner.setSelection(0);
                    }
                } else {
                    authorisedNameSpinner.setVisibility(View.VISIBLE);
                    authorisedNameEdit.setVisibility(View.GONE);
                    // Clearing the typed name stops it from being used if the box is checked again
                    // later.
                    authorisedNameEdit.setText("");
                }
            }
        });

        // The database is opened for this single query and closed straight after.
        C4UMembersDb db = new C4UMembersDb(this);
        db.open();
        isAutoDocket = db.isAutoDocketNoRequired();
        db.close();
        // With automatic numbering the field cannot be edited; createJson then sends "0" whatever
        // the field holds.
        timesheetNo.setEnabled(!isAutoDocket);
        timesheetNo.setBackground(getResources().getDrawable(isAutoDocket
                ? R.drawable.disable_edit_text_background : R.drawable.edit_text_background));

        findViewById(R.id.upload_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSource();
            }
        });
        ((FancyButton) findViewById(R.id.confirm_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Checks run in order and the first one that fails shows its toast, so the member sees one
     * problem at a time. Nothing is sent unless every check passes.
     */
    private void confirm() {
        TimeSheetDetail detail = timesheetJsonLocator.getTimesheetDetail();
        // A supervisor is required only when the shift's detail says the timesheet needs
        // authorising.
        if (detail.isCLHIsAuthorizeTimesheetYN() && !supervisorGiven()) {
            Toast.makeText(this, "Please enter Authorised Supervisor.", Toast.LENGTH_SHORT).show();
        } else if (!isAutoDocket && timesheetNo.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "All fields are mandatory", Toast.LENGTH_SHORT).show();
        } else if (docket == null) {
            Toast.makeText(this, "Please upload your Docket.", Toast.LENGTH_SHORT).show();
        } else if (!C4UMembersHelper.isNetworkConnected(this)) {
            Toast.makeText(this, "Check your Internet Connection.", Toast.LENGTH_SHORT).show();
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // JPEG at quality 90 of the decoded, already reduced bitmap.
            docket.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            Map<String, String> map = new HashMap<>();
            // An empty id is sent if none is stored.
            map.put("MemberId", getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
            map.put("ShiftDtl", createJson(detail).toString());
            map.put("img", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
            // The answer comes back through onTaskComplete.
            new AsyncCommon<String>(this, this, map, 1).execute(ApplicationConstants.SUBMIT_MULTIPLE_TIMESHEET);
        }
    }

    /**
     * With the box checked, the typed name must be non-blank. Otherwise a spinner entry whose id
     * is "-1", or no selection at all, counts as no supervisor.
     */
    private boolean supervisorGiven() {
        if (professionalNotListed.isChecked()) {
            return authorisedNameEdit.getText().toString().trim().length() > 0;
        }
        Country selected = (Country) authorisedNameSpinner.getSelectedItem();
        return selected != null && !selected.getCountryId().equals("-1");
    }

    /** The shift as one ShiftDtl element, with the keys of the other timesheet submits. */
    private JSONArray createJson(TimeSheetDetail detail) {
        // A JSONException from any put is printed, and the array is returned without the object.
        JSONArray array = new JSONArray();
        JSONObject ob = new JSONObject();
        try {
            ob.put("ShiftCtrl", getIntent().getStringExtra("ShifCrtlNos"));
            ob.put("CltCode", getIntent().getStringExtra("SAHCltCode1"));
            ob.put("CltName", getIntent().getStringExtra("SAHCltName"));
            ob.put("DelCode", detail.getAreaCode());
            ob.put("DelName", detail.getAreaName());
            ob.put("QualCode", detail.getQualification());
            ob.put("ExpertiseCode", detail.getExpertiseCode());
            String date = getIntent().getStringExtra("Dt");
            ob.put("ShiftDate", date);
            try {
                // A Dt that parses gives the English three-letter day name, such as "Mon". A
                // missing Dt makes parse throw NullPointerException and an unparsable one throws
                // ParseException; both are caught, so ShiftDay is left out and the other keys are
                // still sent.
                Date d = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).parse(date);
                ob.put("ShiftDay", new SimpleDateFormat("EEE", Locale.ENGLISH).format(d));
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            ob.put("StartTime", detail.getStartTime());
            ob.put("EndTime", detail.getEndTime());
            ob.put("ShiftType", detail.getShiftType());
            ob.put("Duration", detail.getShiftDuration());
            ob.put("MealsBreak", detail.getBreakTime());
            ob.put("HoursWkd", detail.getWkdHrs());
            ob.put("TimeSheetNote", getIntent().getStringExtra("notes"));
            // The typed number is trimmed and upper-cased, so "ab12 " is sent as "AB12".
            ob.put("TimeSheetNo", isAutoDocket ? "0" : timesheetNo.getText().toString().trim().toUpperCase());
            Country selected = (Country) authorisedNameSpinner.getSelectedItem();
            // The typed name is sent, with an empty ProfId, when the box is checked or the spinner
            // has no selection; otherwise the chosen entry's name and id are sent.
            if (professionalNotListed.isChecked() || selected == null) {
                ob.put("TimeSheetAuthorization", authorisedNameEdit.getText().toString());
                ob.put("ProfId", "");
            } else {
                ob.put("TimeSheetAuthorization", selected.getCountryName());
                ob.put("ProfId", selected.getCountryId());
            }
            // Sent as the strings "True" or "False", not as a JSON boolean.
            ob.put("TimeSheetIncorrect", detail.isChangeInTimeSheetFlag() ? "True" : "False");
            array.put(ob);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Index 0 of the dialog's items is the camera and index 1 is the gallery.
     */
    private void chooseSource() {
        new AlertDialog.Builder(this).setTitle("Upload from")
                .setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // A new time-stamped file for each capture, so a new photo never
                            // overwrites the previous one.
                            captureFile = new File(getExternalFilesDir(null), "docket_" + System.currentTimeMillis() + ".jpg");
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile)), CAPTURE_IMAGE);
                        } else {
                            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick keeps any docket already chosen.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        // captureFile is checked because only the camera path sets it; the capture is read back
        // from that file rather than from data.
        if (requestCode == CAPTURE_IMAGE && captureFile != null) {
            uri = Uri.fromFile(captureFile);
        } else if (requestCode == PICK_IMAGE && data != null) {
            uri = data.getData();
        }
        if (uri == null) {
            return;
        }
        Bitmap bitmap = decode(uri);
        if (bitmap == null) {
            Toast.makeText(this, "The picture could not be read.", Toast.LENGTH_SHORT).show();
            return;
        }
        docket = bitmap;
        timesheetImg.setImageBitmap(docket);
        // Labels the upload with the file name at the end of the Uri.
        uploaded.setText(uri.getLastPathSegment());
    }

    /** The picture, decoded at most about 1024 pixels on its longer side; null when it cannot be read. */
    private Bitmap decode(Uri uri) {
        // Two passes over the image. The first reads only its size, and the second decodes it with
        // a power-of-two sample size.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the longer side divided by twice the current size is
            // at least 1024. For example, 4000 px gives 4000/2 = 2000, so the size becomes 2, and
            // then 4000/4 = 1000 stops the loop, decoding about 2000 px. 1500 px stays at size 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1024) {
                options.inSampleSize *= 2;
            }
            // The stream is opened again because the first pass has already consumed it.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, including an unreadable Uri, gives null, and onActivityResult shows a
            // toast for it.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onTaskComplete(String result, int statusCode) {
        // A null result means the request brought back nothing usable, so the member is asked to
        // try again.
        if (result == null) {
            Toast.makeText(this, "The timesheet could not be sent. Please try again.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject resOb = new JSONObject(result);
            int status = resOb.getInt("Status");
            // Status 0 means success, -999 opens the message screen, and other values show an
            // error.
            if (status == 0) {
                successalert(resOb.getString("Message"));
            } else if (status == -999) {
                C4UMembersHelper.loadMessageActivity(this, resOb.getString("Message"));
            } else {
                // AlertDetails may be missing, blank or the literal text "NULL"; in each of those
                // cases the plain message is shown as a toast instead of a dialog.
                String alertdetails = resOb.optString("AlertDetails", "");
                if (alertdetails.trim().length() != 0 && !alertdetails.equalsIgnoreCase("NULL")) {
                    JSONObject alert = new JSONObject(alertdetails);
                    C4UMembersHelper.showpolicydialog(this, alert.getString("Message"), alert.getString("Title"),
                            alert.getString("AlertType"), false, false, "OK", null);
                } else {
                    C4UMembersHelper.showToast(this, resOb.getString("Message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An answer that is not the expected JSON is reported in the same way as a failed
            // send.
            Toast.makeText(this, "The timesheet could not be sent. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /** RESULT_OK is set when the member presses OK, as on the signature screen. */
    private void successalert(String message) {
        // Not cancelable, so only OK closes the dialog and ends the screen.
        new AlertDialog.Builder(this).setMessage(message).setTitle("Success Message").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (captureFile != null) {
                            // The captured file is no longer needed once the timesheet has been
                            // accepted.
                            captureFile.delete();
                        }
                        // Tells the calling screen the submit succeeded, and only after the member
                        // has read the message.
                        setResult(RESULT_OK);
                        finish();
                    }
                }).show();
    }
}

/*
 * Shows one policy and, when the "issigned" extra is "DISAGREE" or "NA", lets the member sign it.
 * With "istext" true the URL loads in a WebView, otherwise the URL is shown as text with
 * instructions. For unsigned policies onCreate checks Play Services and GPS and creates a
 * LocationRequestService, which onResume restarts on each resume. The signature dialog hands image
 * bytes to the sendpolicy task, which posts them Base64-encoded with member id, policy id and the
 * service's geolocation. Status 0 opens the Policy screen; Status -1 or a failure shows a toast
 * through handler_doc.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LocationRequestService;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.ixnevel.c4umembers.utility.signature.NoSignatureException;
import com.ixnevel.c4umembers.utility.signature.SignatureDialogBuilder;
import com.lanriria.noc.members.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPolicy extends Activity {

    private CheckBox agree;
    /**
     * Policy rows passed in as the "list" extra; the row at the "position" extra supplies the
     * PolicyId that is sent.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    public byte[] savedFile = new byte[0];
    /**
     * Value of the "issigned" extra; it must be present, since equals is called on it directly in
     * onCreate, onBackPressed and onResume.
     */
    private String policy_status;
    private FontableTextView sign1;

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;


    private LocationRequestService locationRequestService;
    private LocationManager mLocationManager;

    /**
     * Handed to the LocationRequestService, and shows "Location Mapped" whenever the service posts
     * a message to it.
     */
    private final Handler handler_start  =new Handler() {


        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(ShowPolicy.this, "Location Mapped", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_policy_show);
        arrayList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("list");
        policy_status = getIntent().getStringExtra("issigned");
        sign1 = (FontableTextView) findViewById(R.id.sign1);
        FontableTextView tv = (FontableTextView) findViewById(R.id.title1);
        tv.setSelected(true);
        tv.setText(getIntent().getStringExtra("title"));
        // Asks for fine location on every policy, whatever its status; both outcomes are only
        // logged, so a denial does not stop the screen.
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


        if (policy_status.equals("DISAGREE") || policy_status.equals("NA")) {

            // When Play Services are missing, location setup is skipped and locationRequestService
            // stays null.
            if (checkPlayServices()) {
                mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // A disabled GPS only triggers the settings prompt; the location service is still
                // created either way.
                if (!mLocationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    buildAlertMessageNoGps();
                }
                locationRequestService = new LocationRequestService(this);
                locationRequestService.setHandler(handler_start);
            }
        }

        boolean istext = getIntent().getBooleanExtra("istext", false);
        String url = getIntent().getStringExtra("url");
        LinearLayout layout = (LinearLayout) findViewById(R.id.accept_lay);
        // The sign button appears only for the two unsigned states that also set up location.
        if (policy_status.equals("DISAGREE") || policy_status.equals("NA")) {
            sign1.setVisibility(View.VISIBLE);
        } else {
            sign1.setVisibility(View.GONE);
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        sign1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturedialog();
            }
        });
        agree = (CheckBox) findViewById(R.id.agree);
        FontableTextView urltext = (FontableTextView) findViewById(R.id.url);
        FontableTextView inst = (FontableTextView) findViewById(R.id.inst);
        // istext chooses between rendering the URL in the WebView and showing it as plain text
        // with instructions.
        if (istext) {
            webView.setVisibility(View.VISIBLE);
            urltext.setVisibility(View.GONE);
            inst.setVisibility(View.GONE);
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            urltext.setVisibility(View.VISIBLE);
            inst.setVisibility(View.VISIBLE);
            urltext.setText(url);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; for unsigned policies the main screen is then started as
        // well, so back lands there.
        super.onBackPressed();
        if (policy_status.equals("DISAGREE") || policy_status.equals("NA")) {
            startActivity(new Intent(ShowPolicy.this, MainFragmentActivity.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // the service only exists when Play Services were available in onCreate
        if ((policy_status.equals("DISAGREE") || policy_status.equals("NA")) && locationRequestService != null) {

            locationRequestService.executeService();
        }
    }

    /**
     * Non-cancelable prompt: "Yes" opens the system location settings, "No" just closes it.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(
                "Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog,
                            final int id) {
                        dialog.dismiss();
                        startActivity(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog,
                            final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A user-recoverable error shows Google's resolution dialog with request code 1000; any other
     * error shows a toast and finishes the activity. Both cases return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }


    /**
     * A signature with no strokes raises NoSignatureException and gets its own toast; an entered
     * signature starts one sendpolicy task with its bytes.
     */
    private void signaturedialog() {
        new SignatureDialogBuilder()
                .show(this, new SignatureDialogBuilder.SignatureEventListener() {
                    @Override
                    public void onSignatureEntered(byte[] savedFile) {
                        //handle signature jpeg bytes
                        new sendpolicy(savedFile).execute();
                    }

                    @Override
                    public void onSignatureInputCanceled() {
                    }

                    @Override
                    public void onSignatureInputError(Throwable error) {
                        if (error instanceof NoSignatureException)
                            Toast.makeText(ShowPolicy.this, "Please input Signature!", Toast.LENGTH_SHORT).show();
                        else
                        Toast.makeText(ShowPolicy.this, "Signature error", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Posts one signed acceptance off the main thread; the signature bytes come from the
     * constructor.
     */
    private class sendpolicy extends AsyncTask<Void, Void, String> {
        String response = null;
        private byte[] savedFile;
        private ProgressDialog progressDialog;


        public sendpolicy(byte[] savedFile) {
            this.savedFile = savedFile;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(ShowPolicy.this, getResources().getString(R.string.loading_dialog));
                progressDialog.show();
            } catch (Exception ex) {
                Log.d("", "" + ex);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                Map<String, String> map = new HashMap<String, String>();
                // Base64.DEFAULT inserts line breaks into long output, and the string is sent as
                // it is encoded.
                String signature = Base64.encodeToString(savedFile, Base64.DEFAULT);

                map.put("PolicyDMId", ShowPolicy.this.getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).getString("memberId", ""));
                // With no "position" extra, index 0 is used, so the first row's PolicyId is sent.
                map.put("PolicyDId", arrayList.get(getIntent().getIntExtra("position", 0)).get("PolicyId"));
                map.put("PolicyDIsSigned", "True");
                // Location comes from the service created in onCreate, which exists only when Play
                // Services were available there.
                map.put("PolicyAcceptedLocation", locationRequestService.getGeolocation());
                map.put("PolicySignature", signature);
                try {

                    response = WebServiceHelper.executeWebService(ApplicationConstants.SEND_POLICY, map, ShowPolicy.this);
                    if (response != null) {
                        try {

                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            if (status == 0) {
                                Log.e("dash", "response with status " + status);
                                // On success this screen finishes and the policy list is started,
                                // so back from there does not return to the signed policy.
                                finish();
                                startActivity(new Intent(ShowPolicy.this, Policy.class));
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
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception ex) {
                Log.d("", "" + ex);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("KEY", "Unable to send policy");
                msg.setData(b);
                handler_doc.sendMessage(msg);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground whatever the outcome, so the loading
            // dialog always goes away.
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }


    /**
     * Declared after sendpolicy but, as an instance field, it is initialised at construction on
     * the main thread, before any task can post to it.
     */
    private final Handler handler_doc = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(ShowPolicy.this, b.getString("KEY"), Toast.LENGTH_SHORT).show();
        }
    };
}

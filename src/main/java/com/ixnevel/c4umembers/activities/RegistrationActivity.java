/*
 * Runs the member sign-up screen. It shows a looping text carousel and the client title and logo
 * from the local database, then checks the member ID and password the user enters. It also checks
 * Google Play services and sends the credentials to the registration web service on a background
 * task. Which task runs depends on whether a registration ID is already stored for the current app
 * version. On success it writes the member's details to the "C4U_MEMBER_PREFERNCE" preferences and
 * opens MainFragmentActivity in a fresh task; on failure it clears those same keys. A help button
 * places a phone call once CALL_PHONE is granted, and a call-state listener relaunches the app
 * when that call ends.
 */
package com.ixnevel.c4umembers.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.autolooppager.AutoLoopPager;
import com.ixnevel.c4umembers.autolooppager.RecycleAdapter;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.AddressType;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableButton;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the register button and the help link; the call and
 * forgot-password buttons get their own anonymous listeners.
 */
public class RegistrationActivity extends Activity implements
        OnClickListener, WebServiceJsonInterface {
    private CircleImageView logopic;
    private TextView apptitle;
    private AutoLoopPager autoLoopPager;
    private EditText memberId;
    private EditText passowrd;
    /**
     * Help contact number, read from the database on each call-button press and only after the
     * permission is granted.
     */
    private String phoneNo;
    /**
     * Only one listener is kept registered at a time: a new press unregisters the previous one
     * before creating another.
     */
    private PhoneCallListener phoneListener;
    /**
     * Key for the registration ID inside the preferences file returned by getGcmPreferences, not
     * the member preferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Stored next to the registration ID so getRegistrationId can discard an ID saved by another
     * versionCode.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Set on the UI thread in onClick before either task starts, then read by the background code,
     * so it must not change while a task runs.
     */
    private String regid;
    /**
     * One helper instance, created in onCreate and opened and closed around each use, including
     * inside the permission callback.
     */
    private C4UMembersDb db;
    /**
     * Filled by formData and handed to the pager adapter by reference.
     */
    private List<AddressType> banners;
    private final String TAG = "GCM";
    /**
     * Passed as the request code to the Play services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Builds the carousel, then the header, then the stored service link, then the input and
     * button wiring; getlink must come after db is assigned in the try block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_lanriria);
        logopic = (CircleImageView) findViewById(R.id.logo);
        autoLoopPager = (AutoLoopPager) findViewById(R.id.pager);
        // The adapter is created before formData runs, so its data list is assigned only after
        // banners has been filled, and before setAdapter.
        MyAdapter adapter = new MyAdapter();
        formData();
        adapter.datas = banners;
        autoLoopPager.setAutoPlay(true);
        autoLoopPager.setIndicatorAnimed(true);
        autoLoopPager.setAspectRatio((float) 2.1);
        autoLoopPager.setAdapter(adapter);
        // Any exception in this block is swallowed, so missing client info or a bad logo leaves
        // the layout's default title and image and the screen carries on.
        try {
            // get data from db
            db = new C4UMembersDb(RegistrationActivity.this);
            db.open();
            Cursor cur = db.retreiveClientInfo();
            String appTitle, appSubTitle, logo;
            // Only the first row of the client info is used.
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                // Title and subtitle are shown upper-cased, so "members" is displayed as
                // "MEMBERS".
                appTitle = cur.getString(cur.getColumnIndex("AppTitle"))
                        .toUpperCase();
                appSubTitle = cur.getString(cur.getColumnIndex("AppSubTitle"))
                        .toUpperCase();
                logo = cur.getString(cur.getColumnIndex("Base64Logo"));
                ((TextView) findViewById(R.id.apptitle)).setText(appTitle);
                ((TextView) findViewById(R.id.subtitle)).setText(appSubTitle);
                // The logo is decoded only when the column holds a non-empty Base64 string;
                // Base64.decode throws on malformed input, which the surrounding catch absorbs.
                if (logo != null && !logo.equals("")) {
                    byte[] decodedString = Base64.decode(logo, Base64.DEFAULT);
                    // BitmapFactory returns null when the bytes are not a decodable image, in
                    // which case the view is given a null bitmap.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(
                            decodedString, 0, decodedString.length);
                    logopic.setImageBitmap(decodedByte);
                    logopic.setBorderColor(getResources().getColor(
                            R.color.text_black_color));
                    logopic.setBorderWidth(2);
                }
            }
            cur.close();
            db.close();
        } catch (Exception e) {
        }

        // Reopens the same database helper to copy the service link into SplashActivity before any
        // registration request is built.
        getlink();
        FontableButton register = (FontableButton) findViewById(R.id.register_button);
        register.setOnClickListener(this);
        FontableTextView needHelp = (FontableTextView) findViewById(R.id.need_help_registering);
        needHelp.setOnClickListener(this);
        memberId = (EditText) findViewById(R.id.member_id_edit);
        // Only the caret is hidden; the member ID field stays editable.
        memberId.setCursorVisible(false);
        passowrd = (EditText) findViewById(R.id.password_edit);
        ImageView call = (ImageView) findViewById(R.id.call_button);
        call.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs only after the permission library reports CALL_PHONE as granted, so the
                // database read and call start only then.
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        db.open();
                        phoneNo = db.getNeedHelpContactPersonPh();
                        db.close();
                        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                        // Unregisters the listener from an earlier press so that two listeners
                        // never relaunch the app for one call.
                        if (phoneListener != null) {
                            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                        }
                        // The listener is registered before the call starts so it sees the OFFHOOK
                        // state and then the IDLE state when the call ends.
                        phoneListener = new PhoneCallListener();
                        telephonyManager.listen(phoneListener,
                                PhoneStateListener.LISTEN_CALL_STATE);
                        Intent callIntent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + phoneNo));
                        Log.e("help", "phone" + phoneNo);
                        // ACTION_CALL needs CALL_PHONE at the moment startActivity is called, so
                        // the grant is checked again right before it.
                        if (ActivityCompat.checkSelfPermission(
                                RegistrationActivity.this,
                                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(callIntent);
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        Toast.makeText(RegistrationActivity.this, "You cannot use this service, You have rejected permission.", Toast.LENGTH_SHORT).show();
                    }
                };


                // Asks for CALL_PHONE through the permission library; if the user refuses, the
                // library shows the R.string.permission text and onPermissionDenied shows the
                // toast.
                TedPermission.with(RegistrationActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage(RegistrationActivity.this
                                .getResources().getText(R.string.permission))
                        .setPermissions(Manifest.permission.CALL_PHONE).check();

            }
        });

        ImageView forgot = (ImageView) findViewById(R.id.forgot_pass);
        // Opens the password recovery screen without finishing this one, so back returns here.
        forgot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegistrationActivity.this,
                        ForgotPasswordActivity.class));
            }
        });
    }

    // load the app service link from the stored client info
    private void getlink() {
        // Reads column 1 of the first client-info row into the static
        // SplashActivity.appServiceLink; with an empty cursor the static value is left unchanged.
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

    // image carousel data
    private void formData() {
        // Builds five fixed slides; the heading goes into the first AddressType argument and the
        // body into the second, which onBindViewHolder reads back with getAddressTypeId and
        // getAddressTypeName.
        banners = new ArrayList<>();
        banners.add(new AddressType(
                "Welcome",
                "Your new Members App gives you freedom, flexibility and total control of your Agency working life. "));
        banners.add(new AddressType(
                "Real-Time Availability",
                "Instantly update your Casual and Permanent availability through your App at any time from anywhere, with the option to Standby for last minute shift requests."));
        banners.add(new AddressType(
                "Submit Timesheets Online",
                "Submit your timesheets and add any changes to the shift as soon as your shift ends - ensuring you get paid on time for the work you do."));
        banners.add(new AddressType(
                "Manage your Roster",
                "See all your booked and allocated shifts in one place, which you can even accept or decline directly from here. Every shift shows you important information with integrated Google Maps. "));
        banners.add(new AddressType(
                "More Work Opportunities!",
                "Get instantly notified of shifts that suit your unique professional profile. Released Shifts give you more work opportunities than ever before!"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks again on every resume; the result is not used here, but the check may show a
        // resolution dialog or finish the activity.
        checkPlayServices();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_button:

                // Only emptiness is tested, so whitespace-only input passes here and goes on to
                // the format check.
                if (memberId.getText().toString() != null
                        && !memberId.getText().toString().equals("")
                        && passowrd.getText().toString() != null
                        && !passowrd.getText().toString().equals("")) {

                    // check internet connection
                    if (WebServiceHelper.checkInternetConnection(this)) {
                        try {
                            // The ID must start with "MBR" in any case and be exactly 10
                            // characters long; "mbr1234567" passes and is sent as "MBR1234567",
                            // while "MBR123" fails the length test and gets the field error.
                            if (memberId.getText().toString().toUpperCase()
                                    .startsWith("MBR")
                                    && memberId.getText().toString().length() == 10) {
                                // Without usable Play services the request is not sent;
                                // checkPlayServices has already shown its dialog or finished the
                                // activity.
                                if (checkPlayServices()) {
                                    // The stored ID decides the path: an empty result sends the
                                    // request with registerInBackground, and a stored ID for the
                                    // current version sends it with the Registration task.
                                    regid = getRegistrationId(RegistrationActivity.this);
                                    Log.e("register", "registerid " + regid);
                                    if (regid.equals("")) {
                                        Log.e("act", "if");
                                        registerInBackground(memberId.getText()
                                                        .toString().toUpperCase(),
                                                passowrd.getText().toString());
                                    } else {
                                        Log.e("act", "else");
                                        new Registration(memberId.getText()
                                                .toString().toUpperCase(),
                                                passowrd.getText().toString())
                                                .execute();
                                    }
                                } else {
                                    Log.i("",
                                            "No valid Google Play Services APK found.");
                                }

                            } else {
                                memberId.setError("Invalid Member ID.");
                            }
                        } catch (Exception e) {
                            Toast.makeText(
                                    this,
                                    "An exception occured during Registration...Please try again",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {

                    // Shown when either field is empty.
                    C4UMembersHelper.showToast(RegistrationActivity.this,
                            getResources().getString(R.string.register_enter_details));
                }

                break;

            case R.id.need_help_registering:
                // Opens the help screen and keeps this one on the back stack.
                startActivity(new Intent(RegistrationActivity.this,
                        NeedHelpActivity.class));
                break;

        }
    }

    // to check play services
    private boolean checkPlayServices() {
        // Returns true only for ConnectionResult.SUCCESS; every other code returns false after
        // either showing the recovery dialog or, if the error can't be recovered, finishing this
        // activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    // registration for null registration id
    private void registerInBackground(final String mId, final String passwrd) {
        // Sends the registration request without a stored ID; res is filled on the worker thread
        // in doInBackground and read on the UI thread in onPostExecute.
        new AsyncTask<Void, Void, String>() {
            private ProgressDialog progressDialog;
            String res;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {

                    // If the dialog can't be created or shown, the error is only logged and the
                    // request still runs without it.
                    progressDialog = C4UMembersHelper.progressDialog(
                            RegistrationActivity.this, getResources()
                                    .getString(R.string.loading_dialog));
                    progressDialog.show();

                } catch (Exception e) {
                    Log.d("", "" + e);
                }

            }

            @Override
            protected String doInBackground(Void... params) {
                Log.e("act", "do in background ");
                String msg = "";
                try {
                    msg = "Device registered, registration ID=" + regid;
                    Log.e("act", "regid " + regid);
                    Log.e("register", "in register in backend");
                } catch (Exception ex) {
                    Log.e("act", "in catch");
                    ex.printStackTrace();
                    msg = "Error :" + ex.getMessage();

                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
                            .edit().putInt("gcm_registered", 0).commit();
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
                            .edit().putString("memberId", "").commit();
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
                            .edit().putString("password", "").commit();
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
                            .edit().putString("memberName", "").commit();
                    getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE)
                            .edit().putString("memberEmail", "").commit();
                }
                // Returns null when the request throws, and sendRegistrationIdToBackend has then
                // already cleared the member preferences.
                res = sendRegistrationIdToBackend(mId, passwrd);
                // This path runs only when regid is empty, so an empty ID is saved together with
                // the current versionCode, and the next attempt takes this path again.
                storeRegistrationId(RegistrationActivity.this, regid);

                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                try {
                    Log.e("register", "response " + res);
                    if (res != null) {
                        JSONObject resOb = new JSONObject(res);
                        // A missing Status key throws JSONException, which goes straight to the
                        // catch below and its error toast.
                        int status = resOb.getInt("Status");

                        if (status == 0) {
                            // success

                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE)
                                    .edit()
                                    .putString("TFNUrl",
                                            resOb.getString("TFNUrl")).apply();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE)
                                    .edit()
                                    .putString("RefereeUrl",
                                            resOb.getString("RefereeUrl"))
                                    .apply();

                            // A value of 1 for gcm_registered, together with the saved memberId
                            // and password, marks this device as registered in the member
                            // preferences.
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putInt("gcm_registered", 1).commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putBoolean("openLoginScreen", false)
                                    .commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putString("memberId", mId).commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putString("password", passwrd).commit();
                            // If MemberName or MemberEmail is missing, getString throws after the
                            // earlier keys have been written; the catch then shows the error toast
                            // and the main screen is not opened.
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE)
                                    .edit()
                                    .putString("memberName",
                                            resOb.getString("MemberName"))
                                    .commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE)
                                    .edit()
                                    .putString("memberEmail",
                                            resOb.getString("MemberEmail"))
                                    .commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putBoolean("openLoginScreen", false)
                                    .commit();
                            // CLEAR_TASK with NEW_TASK removes this screen from the back stack;
                            // the PUSH_NOTIFICATIONS flag is passed on from the intent that opened
                            // this screen, defaulting to false.
                            startActivity(new Intent(RegistrationActivity.this,
                                    MainFragmentActivity.class)
                                    .putExtra(
                                            "PUSH_NOTIFICATIONS",
                                            getIntent()
                                                    .getBooleanExtra(
                                                            "PUSH_NOTIFICATIONS",
                                                            false))
                                    .setFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                    | Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("Member Name",
                                            resOb.getString("MemberName")));
                            finish();

                        } else {
                            // invalid
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putInt("gcm_registered", 0).commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putString("memberId", "").commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putString("password", "").commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putString("memberName", "").commit();
                            getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                    MODE_PRIVATE).edit()
                                    .putString("memberEmail", "").commit();

                            // The server's Message text is shown as is; a missing Message throws
                            // and leads to the generic error toast instead.
                            final String message = resOb.getString("Message");

                            C4UMembersHelper.showToast(RegistrationActivity.this, message);

                        }
                    } else {
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putInt("gcm_registered", 0).commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("memberId", "").commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("password", "").commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("memberName", "").commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("memberEmail", "").commit();
                        // Besides clearing the member keys, this writes an empty ID under the
                        // current version, so the next attempt also goes through
                        // registerInBackground.
                        final SharedPreferences prefs = getGcmPreferences(RegistrationActivity.this);
                        int appVersion = getAppVersion(RegistrationActivity.this);
                        Log.i(TAG, "Saving regId on app version "
                                + appVersion);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(PROPERTY_REG_ID, "");
                        editor.putInt(PROPERTY_APP_VERSION, appVersion);
                        editor.commit();
                        C4UMembersHelper.showToast(RegistrationActivity.this, "Unable to connect to the server. Please try again.");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    C4UMembersHelper.showToast(RegistrationActivity.this, "An error occurred during Registration. Please try again.");
                }

                // Reached after either branch and after a caught JSONException, so the progress
                // dialog is dismissed in those cases.
                C4UMembersHelper.cancelProgressDialog(progressDialog);

            }

        }.execute(null, null, null);
    }

    // store registration id
    private void storeRegistrationId(Context context, String regId) {
        // Saves the ID together with the versionCode it was obtained under, in the separate file
        // returned by getGcmPreferences.
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();

    }

    // get alredy stored registration id
    private String getRegistrationId(Context context) {
        // Returns "" when no ID is stored or when it was stored under another version; with a
        // stored version of 5 and a current versionCode of 6, the ID is ignored and "" is
        // returned.
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // a registration ID stored under another app version is discarded
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Uses a preferences file named after this class's simple name, so the registration ID is kept
     * apart from the member keys in "C4U_MEMBER_PREFERNCE".
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // the registration ID is persisted in shared preferences
        return getSharedPreferences(
                RegistrationActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Reads versionCode for the app's own package; a NameNotFoundException is rethrown unchecked,
     * so callers get either a value or a crash.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // registration
    private String sendRegistrationIdToBackend(String mId, String passwrd) {
        // Called from doInBackground, so this runs off the UI thread; it returns the raw response
        // text, or null if building or sending the request throws.
        String res = null;
        Map<String, String> map = new HashMap<>();
        try {
            Log.e("act", "regid " + regid);
            // PushNotificationYN is sent as the string "true" only when a registration ID is
            // present; on the registerInBackground path it is always "false".
            if (regid.equals("")) {
                Log.e("act", "sending false ");
                map.put("PushNotificationYN", "false");
            } else {
                Log.e("act", "sending true ");
                map.put("PushNotificationYN", "true");
            }
            map.put("AppHUserID", mId);
            map.put("PhoneType", "ANDROID");

            // The UserIMEINo field carries the registration ID, not a device identifier; it is
            // empty when regid is empty.
            map.put("UserIMEINo", regid);
            // Both links are taken from static fields on SplashActivity and are sent as they are,
            // null or not.
            map.put("TFNLink", SplashActivity.TFNUrl);
            map.put("RefereeLink", SplashActivity.RefereeUrl);
            map.put("UserPwd", passwrd);
            map.put("UserType", "M");
            Log.e("act", "register app user call" + ApplicationConstants.MEMBER_REGISTRATION_URL);

            res = WebServiceHelper.executeWebService(
                    ApplicationConstants.MEMBER_REGISTRATION_URL, map,
                    RegistrationActivity.this);
            Log.d("", "success : " + res);

        } catch (Exception e) {
            getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
                    .putString("TFNUrl", "").apply();
            getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
                    .putString("RefereeUrl", "").apply();
            getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
                    .putInt("gcm_registered", 0).commit();
            getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
                    .putString("memberId", "").commit();
            getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
                    .putString("password", "").commit();
            getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
                    .putString("memberName", "").commit();
            getSharedPreferences("C4U_MEMBER_PREFERNCE", MODE_PRIVATE).edit()
                    .putString("memberEmail", "").commit();
        }
        return res;
    }

    // image carousel view adapter
    private class MyAdapter extends RecycleAdapter<MyAdapter.ViewHolder> {
        public List<AddressType> datas;

        @Override
        protected int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        protected ViewHolder onCreateViewHolder(ViewGroup container) {
            // Inflates without attaching, leaving the pager to add the view to the container.
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.login_view_text, container, false);
            return new ViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, int position) {
            // The slide heading comes from the first AddressType field and the body text from the
            // second, as filled by formData.
            holder.title.setText(datas.get(position).getAddressTypeId());
            holder.subtitle.setText(datas.get(position).getAddressTypeName());

        }

        @Override
        protected void onRecycleViewHolder(ViewHolder holder) {

        }

        /**
         * Caches the two text views so binding does not look them up again.
         */
        public class ViewHolder extends RecycleAdapter.ViewHolder {

            private FontableTextView title, subtitle;

            protected ViewHolder(@NonNull View view) {
                super(view);

                // The title view is looked up by the support library's R.id.title, so the slide
                // layout's title view must use that id.
                title = (FontableTextView) view.findViewById(android.support.v4.R.id.title);
                subtitle = (FontableTextView) view.findViewById(R.id.subtitle);

            }
        }
    }

    /**
     * Sends the registration request when a stored registration ID exists; inside this class
     * memberId and password are the strings passed in, shadowing the outer EditText named
     * memberId.
     */
    private class Registration extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * response is set on the worker thread and read in onPostExecute; resultJson is not used
         * by the shown code.
         */
        String response = null, memberId, password, resultJson;

        public Registration(String mId, String passwrd) {
            memberId = mId;
            password = passwrd;
        }

        @Override
        protected void onPreExecute() {
            try {

                progressDialog = C4UMembersHelper.progressDialog(
                        RegistrationActivity.this, getResources()
                                .getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }

        }

        /**
         * Always returns ""; the outcome travels in the response field, which stays null when the
         * request throws.
         */
        protected String doInBackground(Void... frame) {

            try {
                Map<String, String> map = new HashMap<>();
                try {
                    map.put("AppHUserID", memberId);
                    map.put("PhoneType", "ANDROID");
                    // On this path regid is a stored, non-empty ID for the current version, so
                    // PushNotificationYN is always sent as "true".
                    map.put("UserIMEINo", regid);
                    map.put("TFNLink", SplashActivity.TFNUrl);
                    map.put("RefereeLink", SplashActivity.RefereeUrl);
                    map.put("PushNotificationYN", "true");
                    map.put("UserPwd", password);
                    map.put("UserType", "M");
                    Log.e("register", "map keys " + map.keySet());
                    response = WebServiceHelper
                            .executeWebService(
                                    ApplicationConstants.MEMBER_REGISTRATION_URL,
                                    map, RegistrationActivity.this);
                    Log.e("register", "response of member register " + response);

                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("", "" + e);
            }

            return "";
        }

        /**
         * Status 0 stores the links and member details and opens the main screen; -999 only opens
         * the message screen; any other status clears the member keys, empties the password box
         * and shows the server Message.
         */
        public void onPostExecute(String result) {

            try {
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);
                    int status = resOb.getInt("Status");

                    if (status == 0) {

                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("TFNUrl", resOb.getString("TFNUrl"))
                                .apply();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE)
                                .edit()
                                .putString("RefereeUrl",
                                        resOb.getString("RefereeUrl")).apply();
                        // openLoginScreen is set to false both before and after the member details
                        // are written.
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putBoolean("openLoginScreen", false).commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putInt("gcm_registered", 1).commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("memberId", memberId).commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("password", password).commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE)
                                .edit()
                                .putString("memberName",
                                        resOb.getString("MemberName")).commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE)
                                .edit()
                                .putString("memberEmail",
                                        resOb.getString("MemberEmail"))
                                .commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putBoolean("openLoginScreen", false).commit();

                        startActivity(new Intent(RegistrationActivity.this,
                                MainFragmentActivity.class)
                                .putExtra(
                                        "PUSH_NOTIFICATIONS",
                                        getIntent().getBooleanExtra(
                                                "PUSH_NOTIFICATIONS", false))
                                .setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("Member Name",
                                        resOb.getString("MemberName")));
                        finish();
                    } else if (status == -999) {

                        String message = resOb.getString("Message");

                        C4UMembersHelper.loadMessageActivity(
                                RegistrationActivity.this, message);

                    } else {
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putInt("gcm_registered", 0).commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("memberId", "").commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("password", "").commit();

                        final String message = resOb.getString("Message");

                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("memberName", "").commit();
                        getSharedPreferences("C4U_MEMBER_PREFERNCE",
                                MODE_PRIVATE).edit()
                                .putString("memberEmail", "").commit();
                        // Uses the outer password EditText, since the shadowed password field here
                        // is a String.
                        passowrd.setText("");
                        C4UMembersHelper.showToast(RegistrationActivity.this, message);

                    }
                } else {
                    // Unlike the registerInBackground path, a null response leaves the preferences
                    // and the stored registration ID unchanged.
                    C4UMembersHelper.showToast(RegistrationActivity.this, "Unable to connect to the server. Please try again.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            C4UMembersHelper.cancelProgressDialog(progressDialog);

        }

    }

    /**
     * Relaunches the app when a call that this screen started has ended, and then stops listening.
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Set on OFFHOOK so that only an IDLE state that follows an active call triggers the
         * relaunch.
         */
        private boolean isPhoneCalling = false;

        String LOG_TAG = "C4U";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Ringing is only logged and does not change the flag.
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                // phone ringing
                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
            }

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                // active
                Log.i(LOG_TAG, "OFFHOOK");

                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                // run when class initial and phone call ended, need detect flag
                // from CALL_STATE_OFFHOOK
                Log.i(LOG_TAG, "IDLE");

                // Example: registering delivers IDLE with the flag false, so nothing happens; the
                // call then goes OFFHOOK and sets the flag; the final IDLE relaunches the app
                // once.
                if (isPhoneCalling) {

                    Log.i(LOG_TAG, "restart app");

                    // restart app
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(
                                    getBaseContext().getPackageName());
                    // CLEAR_TOP brings the launch activity back to the top instead of stacking a
                    // second copy above any existing one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                    // Resetting the flag and unregistering means each call leads to at most one
                    // relaunch.
                    isPhoneCalling = false;
                    ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(this, PhoneStateListener.LISTEN_NONE);
                }

            }
        }
    }

}

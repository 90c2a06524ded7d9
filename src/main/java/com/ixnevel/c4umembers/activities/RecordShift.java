/*
 * Lets a member check in to and out of one shift, identified by the "shiftControlCode" intent
 * extra, and shows a countdown for the current stage of that shift. onCreate loads the service
 * base URL from the local database, then fetches the shift from the web service. initializeStatus
 * maps the response's check-in fields to a Status, and setUI draws the buttons, labels and timers
 * for that status. Pressing the check button posts a JSON payload from createJson, whose fields
 * depend on the current status; a successful reply replaces the shift data and the screen is drawn
 * again. While the member is checked in, an alarm is scheduled one minute before shift end, and
 * cancelnotification removes alarms after each update.
 */
package com.ixnevel.c4umembers.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnevel.c4umembers.Response.RecordShiftResponse;
import com.ixnevel.c4umembers.customView.ProgressWheel;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.receivers.NotificationPublisher;
import com.ixnevel.c4umembers.services.gitAPI;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LocationRequestService;
import com.lanriria.noc.members.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mehdi.sakout.fancybuttons.FancyButton;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements OnTimeSetListener so that opentimepicker can pass this activity as the listener;
 * start-time picks arrive in onTimeSet.
 */
public class RecordShift extends Activity implements
        TimePickerDialog.OnTimeSetListener, WebServiceJsonInterface {

    private FancyButton starttimetext, checkbutton,endtimebutton;
    /**
     * Latest shift response from either web call. All reads use element 0 only, and each
     * successful fetch or update replaces the whole array.
     */
    private RecordShiftResponse[] user;
    /**
     * Derived from user[0] by initializeStatus. It picks the setUI branch, what the check button
     * does and which fields createJson fills.
     */
    private CheckStatus checkStatus;
    /**
     * Both are seeded from the response in setUI and overwritten by the two time pickers, which
     * refuse to make them equal. starttime is sent when checking in and endtime when checking out.
     */
    private String starttime, endtime;
    private Intent intent;
    private ProgressDialog pd;
    /**
     * "HH:mm" parses the bare shift times. format1 stamps the check-in and check-out moments sent
     * to the server.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat format1;
    private ProgressWheel progressWheel;
    private Date currentTime;
    /**
     * timer counts down to shift start and timer1 counts down to shift end. onDestroy cancels both
     * so no tick touches the views after teardown.
     */
    private CountDownTimer timer, timer1;
    private Date shiftend;
    private FontableTextView checkedin_time;
    private AlertDialog alert1;
    private Date shiftstart;
    /**
     * Set on every timer1 tick and cleared when timer1 finishes. While true, pressing the check
     * button shows the early check-out warning instead of posting at once.
     */
    private boolean shiftinprogress = false;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private LocationManager mLocationManager;
    private C4UMembersDb db;
    /**
     * MM/dd/yyyy date on which the shift ends, written by checkdates. setUI must call checkdates
     * before it parses this field.
     */
    private String Shiftendingdate;
    private LocationRequestService locationRequestService;

    /**
     * Handed to the location service; handleMessage ignores every message it receives.
     */
    private final Handler handler_start = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };


    /**
     * Source-only annotation whose int constants are the shift stages, in lifecycle order from no
     * activity to timesheet submitted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {
        int NOACTIVITY = 0;
        int CHECKEDIN = 1;
        int CHECKEDOUT = 2;
        int TIMESHEET_SUBMITTED = 3;
    }

    /**
     * Holds the current Status value. A fresh instance starts at 0, which is NOACTIVITY.
     */
    class CheckStatus {
        @Status
        int status;

        @Status
        public int getStatus() {
            return status;
        }

        public void setStatus(@Status int status) {
            this.status = status;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_shift);

        checkbutton = (FancyButton) findViewById(R.id.checkbutton);
        checkStatus = new CheckStatus();
        intent = getIntent();
        db = new C4UMembersDb(this);
        // Must run before getShiftDetails, because the Retrofit builders read
        // SplashActivity.appServiceLink, which getlink sets.
        getlink();

        FontableTextView left_nav = (FontableTextView) findViewById(R.id.left_nav);
        left_nav.setText(getResources().getString(
                R.string.back_button));
        RelativeLayout left_rl = (RelativeLayout) findViewById(
                R.id.left_side_navigation);
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a FROM extra the main screen is started before this one finishes. Without
                // it, finish alone returns to whatever screen is below.
                if(intent.hasExtra("FROM"))
                {
                    startActivity(new Intent(RecordShift.this,MainFragmentActivity.class));
                }
                finish();
            }
        });

        FontableTextView title1 = (FontableTextView) findViewById(
                R.id.title1);
        title1.setText("Record Shift Timings");

        // Shared formats: format handles time of day only, and format1 produces full local
        // timestamps.
        format = new SimpleDateFormat("HH:mm");
        format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        currentTime = new Date();
        progressWheel = (ProgressWheel) findViewById(R.id.wheel);
        checkedin_time = (FontableTextView) findViewById(R.id.checkedin_time);
        // One progress dialog shared by both network calls. It is shown before each request and
        // dismissed in the request's callbacks.
        pd = new ProgressDialog(this);
        try {
            // Only enqueues the request. The screen is filled later, when the response arrives on
            // the callback.
            getShiftDetails();
        } catch (IOException e) {
            e.printStackTrace();
        }
        checkbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In CHECKEDOUT the button opens the timesheet with the shift's identifiers. In
                // NOACTIVITY or CHECKEDIN it posts a check-in or check-out, after a warning if the
                // end countdown is still running.
                if (checkStatus.getStatus() == Status.CHECKEDOUT) {
                    startActivityForResult(new Intent(RecordShift.this, TimesheetDetailsActivity.class)
                            .putExtra("ShifCrtlNos", intent.getStringExtra("shiftControlCode"))
                            .putExtra("Dt", user[0].getSAHShiftDate())
                            .putExtra("SAHCltName", user[0].getServiceLocation())
                            .putExtra("SAHCltCode1", user[0].getSAHCltCode())
                            .putExtra("ShiftType", user[0].getShiftType()), 1);
                    finish();
                } else {
                    if (shiftinprogress)
                        showWarning();
                    else {
                        try {
                            updateShiftDetails();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // check playservices
        if (checkPlayServices())
        {
            // Location is set up only when Play services is usable. If GPS is off, the member is
            // offered the system location settings.
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if ( !mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                buildAlertMessageNoGps();
            }
            // When Play services is missing this stays null; onResume then skips location requests
            // and createJson sends empty location fields.
            locationRequestService=new LocationRequestService(this);
            locationRequestService.setHandler(handler_start);

        }
    }
    @Override
    public void onBackPressed()
    {
        // Same navigation as the on-screen back control: with a FROM extra the main screen is
        // started first.
        if(intent.hasExtra("FROM"))
        {
            startActivity(new Intent(this,MainFragmentActivity.class));
        }
        super.onBackPressed();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Location work is restarted each time the activity resumes, including the return from the
        // GPS settings screen.
        if (locationRequestService != null) {
            locationRequestService.executeService();
        }
    }

    /**
     * Confirms a check-out made while timer1 is still counting down. The dialog cannot be
     * cancelled, so only Yes, which posts the update, or No, which just dismisses, closes it.
     */
    private void showWarning() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Warning!! You are about to check out from the shift before Shift End time. Do you still want to proceed?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                                try {
                                    updateShiftDetails();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.dismiss();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.setTitle("Warning!!");
        alert.show();


    }

    /**
     * Offers to open the system location settings. Nothing waits for a result; the next onResume
     * starts location requests again.
     */
    private void buildAlertMessageNoGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable( false )
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Returns true only when the availability check reports SUCCESS. A recoverable error shows the
     * library's fix-up dialog with request code 1000. Any other error toasts and finishes the
     * activity. Both failure paths return false.
     */
    private boolean checkPlayServices()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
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
     * Fetches this member's record for the shift in the intent. On status "0" it sets the status
     * and draws the screen; on "-1" it shows the server's message or policy alert. Any other
     * status code changes nothing on screen.
     */
    void getShiftDetails() throws IOException {
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.appServiceLink + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        gitAPI membersApi = retrofit.create(gitAPI.class);
        // The shift control number comes only from the launching intent; every later request and
        // the timesheet launch reuse it.
        String temp = intent.getStringExtra("shiftControlCode");
        Log.e("record", "shift no " + temp);

        // The member id is read from private preferences; when it is absent, an empty string is
        // sent.
        Call<RecordShiftResponse[]> call = membersApi
                .loadRecordShift(getSharedPreferences("C4U_MEMBER_PREFERNCE",
                        Context.MODE_PRIVATE).getString("memberId", ""), temp);

        call.enqueue(new Callback<RecordShiftResponse[]>() {
            @Override
            public void onResponse(Response<RecordShiftResponse[]> response, Retrofit retrofit) {
                if (response.isSuccess())
                {
                    user = response.body();
                    Log.e("resp", " " + new Gson().toJson(response));
                    // initializeStatus must run before setUI, because setUI branches on
                    // checkStatus. An exception in either is caught and logged, leaving the screen
                    // partly drawn.
                    if (user[0].getStatus().equals("0")) {
                        try {
                            initializeStatus();
                            setUI();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (user[0].getStatus().equals("-1")) {
                        String alertdetails = user[0].getAlertDetails();
                        // Without AlertDetails, the plain message is posted to handler_doc and
                        // shown as a toast.
                        if (alertdetails == null) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("KEY", user[0].getMessage());
                            msg.setData(b);
                            handler_doc.sendMessage(msg);
                        } else {
                            JSONObject jsonObject;
                            try {
                                // AlertDetails is a JSON string read for its Message, Title and
                                // AlertType keys. A missing key throws JSONException, which is
                                // only logged, so no dialog appears.
                                jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(RecordShift.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject
                                        .getString("AlertType"), false, false, "OK",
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
                    // On an HTTP error status only the code is logged; the member sees no message
                    // beyond the progress dialog closing.
                    int statusCode = response.code();
                    Log.e("status", "" + statusCode);

                    response.errorBody();

                }
                // The dialog is closed after every response branch. Any exception from dismiss is
                // caught and logged.
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Throwable t) {
                try {
                    pd.dismiss();
                    Toast.makeText(RecordShift.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Checks in a fixed order. A checked-in time of "NO" means NOACTIVITY whatever the status
     * code. Otherwise the code is matched case-insensitively against CI, CO and TS. For example, a
     * time of "09:05" with code "co" gives CHECKEDOUT. A code matching none of them leaves the
     * previous status in place.
     */
    private void initializeStatus() {
        if (user[0].getShiftCheckedInTime().toUpperCase().equals("NO")) {
            checkStatus.setStatus(Status.NOACTIVITY);
        } else if (user[0].getShiftCheckedInStatus().toUpperCase().equals("CI")) {
            checkStatus.setStatus(Status.CHECKEDIN);
        } else if (user[0].getShiftCheckedInStatus().toUpperCase().equals("CO")) {
            checkStatus.setStatus(Status.CHECKEDOUT);
        } else if (user[0].getShiftCheckedInStatus().toUpperCase().equals("TS")) {
            checkStatus.setStatus(Status.TIMESHEET_SUBMITTED);
        }
    }

    /**
     * Replaces any running start countdown with one that ticks each second. Hours wrap at 24, so a
     * 25-hour wait shows 01:00:00. Another example: 3,723,000 ms shows 01:02:03. A duration of
     * zero or less finishes at once, showing 00:00:00.
     */
    void initializeCounter(long temp) {
        if (timer != null)
            timer.cancel();

        timer = new CountDownTimer(temp, 1000) {
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                progressWheel.setDefText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                progressWheel.setuitext();

            }

            public void onFinish() {
                progressWheel.setDefText("00:00:00");
            }
        }.start();


    }



    /**
     * Draws the screen for checkStatus from user[0]. It resets starttime and endtime from the
     * response, so any earlier picker choice is replaced whenever the screen is redrawn.
     */
    private void setUI() {


        starttime = user[0].getShiftStartTime();
        endtime = user[0].getShiftEndTime();
        starttimetext = (FancyButton) findViewById(R.id.start_time);
         endtimebutton = (FancyButton) findViewById(R.id.end_time);

        LinearLayout details_lay = (LinearLayout) findViewById(R.id.details_lay);
        ((FontableTextView) findViewById(R.id.service_name)).setText(user[0].getServiceLocation());
        ((FontableTextView) findViewById(R.id.delivery_name)).setText(user[0].getDeliveryLocation());
        ((FontableTextView) findViewById(R.id.shift_time)).setText(user[0].getShiftStartTime() + " - " + user[0].getShiftEndTime());
        ((FontableTextView) findViewById(R.id.shift_type)).setText(user[0].getShiftType());


        if (checkStatus.getStatus() == Status.NOACTIVITY) {
            starttimetext.setVisibility(View.VISIBLE);

            details_lay.setVisibility(View.GONE);
            checkedin_time.setText("Checked-In Shift Time: Pending");

            starttimetext.setText("Shift Start Time: " + user[0].getShiftStartTime());

            // Sets Shiftendingdate so that the end time below is parsed on the correct day for
            // overnight shifts.
            checkdates();

            DateTime dt1 = new DateTime();
            DateTime dt = new DateTime();
            // Dates are expected as MM/dd/yyyy and times as HH:mm. A value in another shape makes
            // parse throw, which the caller's try in onResponse catches.
            DateTimeFormatter fmt1 = DateTimeFormat.forPattern("MM/dd/yyyy HH:mm");
            dt1 = new DateTime();

            dt = DateTime.parse(Shiftendingdate + " " + user[0].getShiftEndTime(), fmt1);
            // Once the shift's end has passed, checking in is no longer offered: the start button
            // is hidden and the check button is removed.
            if (dt1.isAfter(dt)) {
                Log.e("tag", "shift has ended");
                starttimetext.setVisibility(View.INVISIBLE);
                progressWheel.setStepCountText("Shift has Ended.");
                progressWheel.setDefText("00:00:00");
                checkbutton.setVisibility(View.GONE);
            } else {
                Log.e("tag", "working");
                progressWheel.setStepCountText("Shift Starts In");
                progressWheel.setDefText("00:00:00");
                checkbutton.setText("Press to Check In");
                progressWheel.setuitext();
                starttimetext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        opentimepicker();
                    }
                });

                // Counts down from now to shift start. For example, at 08:30 with a 09:00 start on
                // the same date, the wait is 1,800,000 ms and shows 00:30:00. If the start has
                // already passed, the duration is negative and the counter shows 00:00:00, while
                // check-in stays available.
                DateTime dt2 = new DateTime();
                dt2= DateTime.parse(user[0].getSAHShiftDate() + " " + user[0].getShiftStartTime(), fmt1);
                Duration p = new Duration(dt1, dt2);

                long temp = p.getMillis();

                initializeCounter(temp);
            }


        }
        else
        if (checkStatus.getStatus() == Status.CHECKEDIN) {
            // Checked in: the button becomes check-out, and the end time can be changed through
            // the end-time picker.
            checkbutton.setText("Press to Check Out");

            progressWheel.setuitext();

            starttimetext.setVisibility(View.GONE);
            details_lay.setVisibility(View.VISIBLE);
            ((FontableTextView) findViewById(R.id.new_start_time)).setText("Start Time: " + user[0].getShiftStartTime());
            ((FontableTextView) findViewById(R.id.check_time)).setText("Checked-In: " + user[0].getShiftCheckedInTime());
            checkedin_time.setText("Checked-In Shift Time: " + user[0].getShiftCheckedInTime());

            FontableTextView endtimetext = (FontableTextView) findViewById(R.id.end_time_text);
            endtimebutton.setVisibility(View.VISIBLE);
            endtimetext.setVisibility(View.GONE);
            endtimebutton.setText("End Time:  " + user[0].getShiftEndTime());
            endtimebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openendtimepicker();
                }
            });

            checkdates();

            DateTime dt = new DateTime();
            DateTime dt1 = new DateTime();
            DateTimeFormatter fmt1 = DateTimeFormat.forPattern("MM/dd/yyyy HH:mm");
            dt1 = new DateTime();

            dt = DateTime.parse(Shiftendingdate + " " + user[0].getShiftEndTime(), fmt1);

            // The alarm fires one minute before the end. At 16:00 with a 17:00 end, 3,600,000 −
            // 60,000 = 3,540,000 ms, so it fires at 16:59. Within the last minute, or after the
            // end, the value is negative and no alarm is set.
            Duration p = new Duration(dt1, dt);

            // notify one minute before the shift ends
            long temp = p.getMillis()-60000;
            Log.e("record","secs to notify "+p.getStandardSeconds());
            Log.e("record","milis to notify "+temp);

            if(temp>0 || temp==0) {
                scheduleNotification(temp);
            }

            // Shift start on its own date, compared with now. If the start is still ahead or
            // exactly now, check-out is hidden; once the start has passed, the end countdown runs.
            DateTime dt2 = new DateTime();
            dt2= DateTime.parse(user[0].getSAHShiftDate() + " " + user[0].getShiftStartTime(), fmt1);


            if (dt2.isAfter(dt1)) {

                Log.e("record", "start time is after current time "+new LocalTime());

                progressWheel.setStepCountText("You had Checked In");
                checkbutton.setVisibility(View.GONE);
                if (timer != null)
                    timer.cancel();
                progressWheel.setDefText("00:00:00");

            }
            else
            if (dt1.isAfter(dt2)) {
                Log.e("record", "start time is before current time");
                try {
                    // Cancels any start countdown. An exception, such as when no countdown was
                    // ever created, is only logged.
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressWheel.setStepCountText("Shift Ends In");

                Log.e("record", "date " + dt);


                try {
                    shiftend = format.parse(user[0].getShiftEndTime());
                    shiftstart = format.parse(user[0].getShiftStartTime());
                    currentTime = format.parse(format.format(currentTime));
                    DateTime dt5 = new DateTime();
                  dt5=   DateTime.parse(user[0].getSAHShiftDate()+" "+user[0].getShiftStartTime(), fmt1);

                    // Full shift length from start to end, passed to the wheel as the total span.
                    // For 09:00–17:00 that is 28,800,000 ms. For 22:00–06:00, with the end moved
                    // to the next day, it is 8 hours.
                    Duration p1 = new Duration(dt5, dt);
                    final long diff = p1.getMillis();
                    long diffHours = p1.getStandardHours();

                    long remainingMillis = shiftend.getTime() - currentTime.getTime();

                    // Runs for the same value as the alarm delay, so the display reaches 00:00:00
                    // one minute before the real end. At that point shiftinprogress becomes false
                    // and check-out no longer warns. With 3,540,000 ms the first tick shows
                    // 00:59:00.
                    timer1 = new CountDownTimer(temp, 1000) {
                        public void onTick(long millisUntilFinished) {
                            shiftinprogress = true;
                            int seconds = (int) (millisUntilFinished / 1000) % 60;
                            int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                            int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                            progressWheel.setStepCountText("Shift Ends In");
                            progressWheel.setDefText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                            progressWheel.settime(millisUntilFinished, diff);
                        }

                        public void onFinish() {
                            progressWheel.setDefText("00:00:00");
                            shiftinprogress = false;
                        }
                    }.start();

                    Log.e("test", diffHours + " hours, ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
          else   {

                Log.e("record", "start time is equal to current time "+new LocalTime());

                progressWheel.setStepCountText("You had Checked In");
                checkbutton.setVisibility(View.GONE);
                if (timer != null)
                    timer.cancel();
                progressWheel.setDefText("00:00:00");

            }


        }

        else
        if(checkStatus.getStatus() == Status.CHECKEDOUT)
        {
            // Checked out: the end time is shown as plain text, and the button leads to the
            // timesheet instead of posting.
            checkbutton.setText("Proceed to Timesheet");
            progressWheel.setuitext();

            starttimetext.setVisibility(View.GONE);
            details_lay.setVisibility(View.VISIBLE);
            ((FontableTextView) findViewById(R.id.new_start_time)).setText("Start Time: " + user[0].getShiftStartTime());
            ((FontableTextView) findViewById(R.id.check_time)).setText("Checked-In: " + user[0].getShiftCheckedInTime());
            checkedin_time.setText("Checked-In Shift Time: " + user[0].getShiftCheckedInTime());

            FontableTextView endtimetext = (FontableTextView) findViewById(R.id.end_time_text);
            endtimebutton.setVisibility(View.GONE);
            endtimetext.setVisibility(View.VISIBLE);
            endtimetext.setText("End Time:  " + user[0].getShiftEndTime());

            progressWheel.setStepCountText("Shift has Ended.");
            progressWheel.setDefText("00:00:00");

        }
        else
        if(checkStatus.getStatus() == Status.TIMESHEET_SUBMITTED)
        {

            // Timesheet already submitted: same layout as checked out, but the button is hidden,
            // so this screen offers no further action.
            checkbutton.setText("Proceed to Timesheet");
            progressWheel.setuitext();

            starttimetext.setVisibility(View.GONE);
            details_lay.setVisibility(View.VISIBLE);
            ((FontableTextView) findViewById(R.id.new_start_time)).setText("Start Time: " + user[0].getShiftStartTime());
            ((FontableTextView) findViewById(R.id.check_time)).setText("Checked-In: " + user[0].getShiftCheckedInTime());
            checkedin_time.setText("Checked-In Shift Time: " + user[0].getShiftCheckedInTime());

            FontableTextView endtimetext = (FontableTextView) findViewById(R.id.end_time_text);
            endtimebutton.setVisibility(View.GONE);
            endtimetext.setVisibility(View.VISIBLE);
            endtimetext.setText("End Time:  " + user[0].getShiftEndTime());

            progressWheel.setStepCountText("Shift has Ended.");
            progressWheel.setDefText("00:00:00");
            checkbutton.setVisibility(View.GONE);
        }

    }


    /**
     * The picker opens at the current time in 24-hour mode. A pick is padded to HH:mm, so 9 and 5
     * give "09:05". A pick equal to starttime is rejected with a toast. Otherwise only endtime and
     * the button label change; the server sees the value at check-out.
     */
    private void openendtimepicker() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        String temp = new DecimalFormat("00").format(hourOfDay) + ":" + new DecimalFormat("00").format(minute);
                        if (temp.equals(starttime)) {
                            Toast.makeText(RecordShift.this, "Start Time and End Time cannot be same. Please select different time.", Toast.LENGTH_SHORT).show();
                        } else {
                                endtime = temp;
                                endtimebutton.setText("End Time:  " + endtime);
                            }
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        try {

            Date temp = format.parse(user[0].getShiftStartTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        tpd.setTitle("Shift End Time");
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Works out the date the shift ends on. When the start time is later than the end, for example
     * 22:00 to 06:00, the shift crosses midnight and ends the day after SAHShiftDate. Equal or
     * earlier start times end on the shift date itself.
     */
    private void checkdates() {

        LocalTime currenttime = new LocalTime(user[0].getShiftStartTime());
        LocalTime endingtime = new LocalTime(user[0].getShiftEndTime());

        // a shift ending before it starts runs past midnight
        if (currenttime.isAfter(endingtime)) {
            LocalDate today = new LocalDate();
            DateTimeFormatter fmt1 = DateTimeFormat.forPattern("MM/dd/yyyy");
            today = LocalDate.parse(user[0].getSAHShiftDate(), fmt1);
            today = today.plusDays(1);
            Shiftendingdate = today.toString("MM/dd/yyyy");
        } else
            Shiftendingdate = user[0].getSAHShiftDate();

    }

    /**
     * Registers a wake-up broadcast to NotificationPublisher, delay ms from now on the
     * elapsed-since-boot clock, so wall-clock changes don't move it. Request code 3 with
     * FLAG_UPDATE_CURRENT means scheduling again replaces the same alarm. cancelnotification
     * rebuilds an equal intent to remove it.
     */
    private void scheduleNotification(long delay) {
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        int requestcode=3;
    notificationIntent.putExtra("KEY","2");
     notificationIntent.putExtra("shiftControlCode",intent.getStringExtra("shiftControlCode"));


        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestcode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }


    /**
     * Passes this activity as the listener, so the chosen time arrives in onTimeSet and updates
     * the start time.
     */
    private void opentimepicker() {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );

        try {
            Date temp = format.parse(user[0].getShiftEndTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        tpd.setTitle("Shift Start Time");
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }



    /**
     * Posts the check-in or check-out payload from createJson. On status "0" it shows the server's
     * message, sets the status from the new data, cancels alarms, redraws, and if the member is
     * now checked out, offers the timesheet.
     */
    void updateShiftDetails() throws IOException {
        pd.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.appServiceLink + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        gitAPI membersApi = retrofit.create(gitAPI.class);
        String jsontemp = createJson();
        Log.e("record shift", "json " + jsontemp);
        Call<RecordShiftResponse[]> call = membersApi
                .updateRecordShift(jsontemp);
        call.enqueue(new Callback<RecordShiftResponse[]>() {
            @Override
            public void onResponse(Response<RecordShiftResponse[]> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    user = response.body();
                    Log.e("resp", " " + new Gson().toJson(response));
                    if (user[0].getStatus().equals("0")) {
                        try {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("KEY", user[0].getMessage());
                            msg.setData(b);
                            handler_doc.sendMessage(msg);
                            // The status must be updated before cancelnotification, which picks
                            // which alarm to cancel from the new status.
                            initializeStatus();
                            cancelnotification();
                            setUI();
                            if (checkStatus.getStatus() == Status.CHECKEDOUT) {
                                showfinalpopup();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (user[0].getStatus().equals("-1")) {
                        String alertdetails = user[0].getAlertDetails();
                        if (alertdetails == null) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("KEY", user[0].getMessage());
                            msg.setData(b);
                            handler_doc.sendMessage(msg);
                        } else {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(alertdetails);
                                C4UMembersHelper.showpolicydialog(RecordShift.this, jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject
                                        .getString("AlertType"), false, false, "OK",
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
                    int statusCode = response.code();
                    Log.e("status", "" + statusCode);

                    response.errorBody();

                }
                // The dialog is closed after every response branch; an exception from dismiss is
                // swallowed.
                try {
                    pd.dismiss();
                } catch (Exception e) {

                }
            }
            @Override
            public void onFailure(Throwable t) {
                try {
                    pd.dismiss();
                    Toast.makeText(RecordShift.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Rebuilds a pending intent that matches one used when an alarm was set, then cancels that
     * alarm. Extras don't count in that match. After check-in it targets the request code parsed
     * from the shift control number; a non-numeric code throws and is logged. After check-out it
     * targets request code 3, the end-of-shift alarm. Other statuses build no intent.
     */
    void cancelnotification()
    {
        try {
            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
            PendingIntent pendingIntent = null;
            switch (checkStatus.getStatus()) {
                case Status.CHECKEDIN:
                    notificationIntent.putExtra("shiftControlCode",intent.getStringExtra("shiftControlCode"));
                    notificationIntent.putExtra("KEY","1");
                  int requestcode=  Integer.parseInt(intent.getStringExtra("shiftControlCode"));
                    pendingIntent = PendingIntent.getBroadcast(this, requestcode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    break;
                case Status.CHECKEDOUT:
                    notificationIntent.putExtra("KEY","2");
                    pendingIntent = PendingIntent.getBroadcast(this, 3, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                default:
                    break;
            }

            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-element JSON array. NOACTIVITY fills the check-in fields with starttime and the
     * current local time. CHECKEDIN fills the check-out fields with endtime and the current time.
     * Unused fields are sent as empty strings. Any other status sends only the member and shift
     * identifiers.
     */
    String createJson() {
        JSONArray timeSheetDetailJsonArray = new JSONArray();
        JSONObject timeSheetDetailJson = new JSONObject();
        try {
            timeSheetDetailJson.put("MbrId", getSharedPreferences("C4U_MEMBER_PREFERNCE",
                    Context.MODE_PRIVATE).getString("memberId", ""));
            timeSheetDetailJson.put("ShiftCtrlNum", intent.getStringExtra("shiftControlCode"));


            if (checkStatus.getStatus() == Status.CHECKEDIN)
            {
                timeSheetDetailJson.put("SASShiftStartTime", "");
                timeSheetDetailJson.put("SASShiftEndTime", endtime);
                timeSheetDetailJson.put("SASCheckedInDateTime", "");
                timeSheetDetailJson.put("SASCheckedOutDateTime", format1.format(new Date()));
                timeSheetDetailJson.put("SASCheckInLocationDetails", "");
                // The geolocation is sent only when the location service exists and has returned a
                // non-empty value; otherwise the field is an empty string.
                if (locationRequestService!=null && locationRequestService.getGeolocation()!=null && !locationRequestService.getGeolocation().isEmpty())
                {
                    timeSheetDetailJson.put("SASCheckedOutLocationDetails", locationRequestService.getGeolocation());
                }
                else
                {
                    timeSheetDetailJson.put("SASCheckedOutLocationDetails", "");
                }
            }
            else
            if(checkStatus.getStatus()==Status.NOACTIVITY)
            {
                timeSheetDetailJson.put("SASShiftStartTime", starttime);
                timeSheetDetailJson.put("SASShiftEndTime", "");
                timeSheetDetailJson.put("SASCheckedInDateTime", format1.format(new Date()));
                timeSheetDetailJson.put("SASCheckedOutDateTime", "");
                if (locationRequestService!=null && locationRequestService.getGeolocation()!=null && !locationRequestService.getGeolocation().isEmpty())
                {
                    timeSheetDetailJson.put("SASCheckInLocationDetails", locationRequestService.getGeolocation());
                }
                else
                {
                    timeSheetDetailJson.put("SASCheckInLocationDetails", "");
                }
                timeSheetDetailJson.put("SASCheckedOutLocationDetails", "");
            }

            timeSheetDetailJsonArray.put(timeSheetDetailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timeSheetDetailJsonArray.toString();
    }

    /**
     * Start-time picks are padded to HH:mm and rejected when equal to endtime. Otherwise starttime
     * and its button label are updated for the check-in post.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String temp = new DecimalFormat("00").format(hourOfDay) + ":" + new DecimalFormat("00").format(minute);
        if (temp.equals(endtime)) {
            Toast.makeText(RecordShift.this, "Start Time and End Time cannot be same. Please select different time.", Toast.LENGTH_SHORT).show();
        } else {
                starttime = temp;
                starttimetext.setText("Shift Start Time: " + starttime);


        }
    }


    /**
     * Shows the "KEY" string of each message as a long toast. Created on the main thread, so it
     * runs on the main looper.
     */
    private final Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String key = b.getString("KEY");
            Toast.makeText(RecordShift.this, key, Toast.LENGTH_LONG)
                    .show();
        }
    };

    /**
     * Shown after a successful check-out and cannot be cancelled. Its timesheet button opens the
     * timesheet with the same extras as the check button. Its later button leaves the same way the
     * back control does. The dialog is kept in alert1 so that onDestroy can dismiss it.
     */
    private void showfinalpopup() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        LinearLayout poup = (LinearLayout) getLayoutInflater().inflate(
                R.layout.record_shift_final, null);
        alertdialog.setCancelable(false);
        FancyButton timesheet = (FancyButton) poup.findViewById(R.id.timesheet_button);
        timesheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(RecordShift.this, TimesheetDetailsActivity.class)
                        .putExtra("ShifCrtlNos", intent.getStringExtra("shiftControlCode"))
                        .putExtra("Dt", user[0].getSAHShiftDate())
                        .putExtra("SAHCltName", user[0].getServiceLocation())
                        .putExtra("SAHCltCode1", user[0].getSAHCltCode())
                        .putExtra("ShiftType", user[0].getShiftType()), 1);
                finish();
            }
        });

        FancyButton later = (FancyButton) poup.findViewById(R.id.later_button);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("record","from "+intent.getStringExtra("FROM"));
                if(intent.hasExtra("FROM"))
                {
                    startActivity(new Intent(RecordShift.this,MainFragmentActivity.class));
                }
                finish();
            }
        });
        alertdialog.setView(poup);
        alert1 = alertdialog.create();
        alert1.setTitle("Shift Check out is Successful.");
        alert1.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        alert1.show();
    }
    @Override
    protected void onDestroy() {
        try {
            // alert1 is null unless the final popup was shown; the resulting exception is caught
            // and logged.
            alert1.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timer != null)
            timer.cancel();
        if (timer1 != null)
            timer1.cancel();
        super.onDestroy();
    }

    /**
     * Copies column 1 of the first client-info row into SplashActivity.appServiceLink. With no
     * rows, the existing value is kept and "empty" is logged. The cursor and database are closed
     * either way.
     */
    private void getlink() {
        db.open();
        Cursor cur = db.retreiveClientInfo();
        if (cur.getCount() > 0) {
            try {
                cur.moveToFirst();
                Log.e("notifications","db url "+cur.getString(1));
                SplashActivity.appServiceLink = cur.getString(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Log.e("notifications","empty");

        cur.close();
        db.close();
    }
}

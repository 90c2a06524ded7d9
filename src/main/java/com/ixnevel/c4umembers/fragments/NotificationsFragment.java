/*
 * Runs the member dashboard screen. onCreateView binds the views and calls ret for today, and ret
 * fetches one dashboard record through Retrofit. Each section string from that record goes to a
 * parse method that fills availability, upcoming shift, released shifts, timesheets, urgent reply,
 * disputed timesheets and check-in alarms. Date arrows, the picker, pull-to-refresh, the
 * activity's refresh button and onResume all reload by formatting date_obj into new_date and
 * calling ret again. Worker AsyncTasks fetch shift rate, documents, distance and shift start, and
 * send results back through Handlers. Fields such as ShiftCtrlNum, the urgent-shift fields and
 * arrayList carry values from parsing to later clicks.
 */
package com.ixnevel.c4umembers.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.c4umembers.Response.DashboardResponse;
import com.ixnevel.c4umembers.activities.DisputedTimesheets;
import com.ixnevel.c4umembers.activities.Distance;
import com.ixnevel.c4umembers.activities.LocatorActivity;
import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.MyShiftDetailsActivity;
import com.ixnevel.c4umembers.activities.Notifications_Activity;
import com.ixnevel.c4umembers.activities.PermanentAvailability;
import com.ixnevel.c4umembers.activities.RecordShift;
import com.ixnevel.c4umembers.activities.Shift_Document_list;
import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.customView.ProgressWheel;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.interfaces.AsyncTaskCompleteListener;
import com.ixnevel.c4umembers.interfaces.LeftNavUpdateListener;
import com.ixnevel.c4umembers.interfaces.WebServiceJsonInterface;
import com.ixnevel.c4umembers.model.Notification;
import com.ixnevel.c4umembers.receivers.NotificationPublisher;
import com.ixnevel.c4umembers.services.gitAPI;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.AsyncCommon;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.FontableTextView;
import com.ixnevel.c4umembers.utility.LocationRequestService;
import com.ixnevel.c4umembers.utility.NotificationJsonLocator;
import com.ixnevel.c4umembers.utility.ProfilePicLocator;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import mehdi.sakout.fancybuttons.FancyButton;

import org.joda.time.Duration;
import org.joda.time.LocalTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * As the AdapterView item listener, a tap on a notification row opens notificationAlert for that
 * row. As the AsyncTaskCompleteListener, results from AsyncCommon tasks come back to
 * onTaskComplete, keyed by service code.
 */
public class NotificationsFragment extends Fragment implements
        AdapterView.OnItemClickListener, AsyncTaskCompleteListener<String>, WebServiceJsonInterface {
    /**
     * Rebuilt by parseJson on every notification load. notificationAlert calls
     * notifyDataSetChanged on it after removing a row, so it must wrap the same list instance.
     */
    private CustomAdapter adapter;
    /**
     * Holds server notifications and locally stored notifications merged into one sorted list. Row
     * positions from the adapter and from notificationAlert index straight into it.
     */
    private List<Notification> list;
    /**
     * Read by handler_start for coordinates and by startShift for the GPS string. startShift sends
     * an empty location when this is null.
     */
    private LocationRequestService locationRequestService;
    private LocationManager mLocationManager;
    private FontableTextView am, pm, ns, sIc, dIc, notes, date, message,
            service_name, shift_time, upcoming_shift, release_count, timesheet_count
            , distance, time_remaining, disputed_count, imp_message, message_text, reply_service_label, urgent_distance, dollar, imp_mess_title, imp_mess;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private ImageView previous, car, documents, shiftdocument, checkin, calender_event;
    private ProgressWheel progressWheel;
    /**
     * readNotifications gains a comma and an id each time a server notification is closed.
     * Starting from empty, closing ids 12 then 15 gives ",12,15". appTitle is filled by
     * getApptitle just before a calendar event is written.
     */
    private String member_address_start, start_distance, appTitle, readNotifications = "";
    /**
     * asyncCommon is the task started by launchTask with service code 1. Its result arrives in
     * onTaskComplete.
     */
    private AsyncCommon<String> asyncCommon, updateReadNotifications;
    private LinearLayout avail_lay, dashboard_lay, avail_full_layout, upcoming_full_layout,
            release_full_layout, timesheet_full_layout, urgent_full_layout;
    /**
     * urgent_shiftdesc and upcoming_shiftdesc keep the positive descriptor of the AM, PM or NS
     * slot chosen from the shift JSON. status_rate is the Status from the last shift-rate call.
     * checkinduration is the check-in window in minutes, taken from the dashboard response.
     */
    private int showWelcomeFlag = 0, urgent_shiftdesc, upcoming_shiftdesc, status_rate, checkinduration;
    private FrameLayout message_lay;
    private View v;
    private ScrollView mainRl;
    private Calendar cal;
    private C4UMembersDb db;
    /**
     * Checked in onTaskComplete for a pending push message and set to a null message after a
     * notification dialog closes.
     */
    private NotificationJsonLocator notification;
    private ListView lv, listview;
    /**
     * date_obj is the dashboard date currently selected. Every reload path formats it as
     * yyyy/MM/dd before calling ret. date1 is the scratch result of the next and previous arrows.
     */
    private Date date_obj, date1;
    private ListAdapter adapter1;
    /**
     * Set whenever a click leaves for another screen, and by parseDisputedTimesheets when disputes
     * exist. onResume reloads the dashboard when it is true. Nothing in this class sets it back to
     * false, so once it is set every later resume reloads.
     */
    private boolean requirerefresh = false;
    /**
     * Slot 0 holds the last seen upcoming shift control number. Slot 1 holds "True" or "False" for
     * whether the record screen has already been opened automatically. Boolean.parseBoolean
     * ignores case, so "True" reads as true.
     */
    private String[] array = new String[2];
    private String new_date, Urgent_mem_add, Urgent_cli_add, Upcoming_mem_add, Upcoming_cli_add, upcomingnotes, upcoming_shifttype, rate, hour, net, urgentnotes, urgent_shifttype, ShiftCtrlNum_urgent, Upcoming_dist, Urgent_dist, upcoming_add_event, ShiftCtrlNum, docShiftCtrlNum, client_id;
    /**
     * minutes is overwritten on each countdown tick with the minute part of the remaining time.
     */
    private int temp_refresh = 0, minutes = 0;
    private FloatingActionButton fab;
    private RelativeLayout message_layout;
    private int mYear, mMonth, mDay;
    /**
     * Only one countdown is kept. parseUpcomingShift cancels the old one before starting another,
     * and onDestroyView cancels it so ticks stop touching views.
     */
    private CountDownTimer waitTimer;
    /**
     * Document rows with the keys Docid, DocumentName and DocHTTPLocation. parseDocumentDetails
     * fills it on a worker thread. A documents tap clears it, and the document dialog clears it
     * again on cancel or dismiss, so rows never pile up across fetches.
     */
    private ArrayList<HashMap<String, String>> arrayList;
    private Animation animAlpha;
    private long time;
    /**
     * One progress dialog for the whole fragment. ret shows it on every call, and both Retrofit
     * callbacks dismiss it.
     */
    private ProgressDialog pd;
    private LeftNavUpdateListener leftNavUpdateListener;
    /**
     * Request code passed to the Play services error dialog so its result can be matched in an
     * activity result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    // Hides the check-in button after the shift has been started
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the server message string sent by startShift from its worker thread.
            // A Handler built without a Looper is bound to the looper of the thread that creates
            // the fragment, so these view changes run there.
            String message = (String) msg.obj;
            Log.e("dash", "Message " + message);
            checkin.setAlpha((float) 0.3);
            checkin.setClickable(false);
            checkin.setVisibility(View.GONE);
            C4UMembersHelper.showToast(getActivity(), message);
        }
    };

    /**
     * Copies Upcoming_dist into the distance view. parseDistanceupcoming triggers it with an empty
     * message after parsing on a worker thread.
     */
    private final Handler handler_upcoming = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            distance.setText(Upcoming_dist);
        }
    };

    /**
     * Stores the current position as "latitude,longitude" text, for example "12.5,77.1", taken
     * from locationRequestService when a message arrives.
     */
    private final Handler handler_start = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("dash", "add " + locationRequestService.getComplete_address());
            member_address_start = locationRequestService.getLatitude() + "," + locationRequestService.getLongitude();
        }
    };

    /**
     * Copies Urgent_dist into urgent_distance, which parseUrgentReply binds. parseDistanceurgent
     * triggers it from a worker thread.
     */
    private final Handler handler_urgent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            urgent_distance.setText(Urgent_dist);
        }
    };

    /**
     * Shows the text stored under the bundle key "KEY" as a long toast. ret uses it for a status
     * -1 dashboard, and getShiftrate and getDocuments use it from their worker threads for a
     * status -1 reply.
     */
    private final Handler handler_doc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            Toast.makeText(getActivity(), b.getString("KEY"), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Opens the document dialog once parseDocumentDetails has filled arrayList. The dialog cannot
     * be built on the worker thread where the list is filled.
     */
    private final Handler handler_doc_show = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showdocumentalert();
        }
    };

    // Opens the shift record screen once when the shift start is within the check-in duration
    private final Handler handler_checkin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // The flag is true when ShiftCheckedInStatus is anything other than "NO", so a shift
            // already checked in or out never opens the record screen automatically.
            if (!b.getBoolean("flag")) {
                LocalTime start = new LocalTime(b.getString("shiftstarttime"));
                LocalTime now = new LocalTime();

                // Measures from now to the shift start within one day, in milliseconds of day. At
                // 08:40 with a 09:00 start, p is 20 minutes, and with a duration of 30 the test 20
                // < 30 passes. A start earlier than now gives a negative span, which also passes.
                Duration p = new Duration(now.getMillisOfDay(), start.getMillisOfDay());
                Log.e("dash", "standard mins " + p.getStandardMinutes() + " duration " + b.getInt("duration"));
                if (p.getStandardMinutes() < b.getInt("duration")) {

                    Log.e("dashboard", "inside when duration is big");

                    // array[1] makes the automatic open happen once per fragment instance. After
                    // it is set to "True", later reloads skip this branch, and requirerefresh
                    // makes the return from the record screen reload the dashboard.
                    if (Boolean.parseBoolean(array[1]) == false) {
                        startActivity(new Intent(getActivity(), RecordShift.class)
                                .putExtra("shiftControlCode", ShiftCtrlNum));
                        array[1] = "True";
                        requirerefresh = true;
                    }
                }
            }
        }
    };

    /**
     * Inflates the dashboard, binds every view and listener, and starts the first load for today.
     * Any exception during setup is only logged, and the possibly half-bound view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container nothing is inflated, and the fragment shows no view.
        if (container == null) {
            return null;
        }
        try {
            v = (RelativeLayout) inflater.inflate(R.layout.notifications, container, false);
            progressWheel = (ProgressWheel) v.findViewById(R.id.wheel);
            message_lay = (FrameLayout) v.findViewById(R.id.message_lay);
            imp_mess = (FontableTextView) v.findViewById(R.id.imp_mess);
            imp_mess_title = (FontableTextView) v.findViewById(R.id.imp_mess_title);
            disputed_count = (FontableTextView) v.findViewById(R.id.disputed_count);
            fab = (FloatingActionButton) v.findViewById(R.id.fab);
            // Reset before the first ret, because parseUpcomingShift and handler_checkin read both
            // slots as soon as a response arrives.
            array[0] = "";
            array[1] = "False";
            db = new C4UMembersDb(getActivity());
            FontableTextView name = (FontableTextView) v.findViewById(R.id.name);
            // The greeting reads memberName from the member preference file and shows just
            // "Welcome " when the key is missing.
            name.setText("Welcome " + getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberName", ""));

            // The selected date starts at the current moment. Later arrow and picker steps move it
            // by whole days from there.
            date_obj = new Date();
            mySwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
            avail_full_layout = (LinearLayout) v.findViewById(R.id.avail_full_lay);
            upcoming_full_layout = (LinearLayout) v.findViewById(R.id.upcoming_full_lay);
            release_full_layout = (LinearLayout) v.findViewById(R.id.release_full_lay);
            urgent_full_layout = (LinearLayout) v.findViewById(R.id.urgent_full_lay);
            timesheet_full_layout = (LinearLayout) v.findViewById(R.id.timesheet_full_lay);
            dashboard_lay = (LinearLayout) v.findViewById(R.id.dashboard_lay);
            // A pull reloads the date already selected, not today. ret's callbacks call
            // setRefreshing(false) to stop the spinner on success and on failure.
            mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.e("dsash", "onRefresh called from SwipeRefreshLayout");

                    // Reload the dashboard for the currently selected date.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                    new_date = formatter.format(date_obj);

                    try {
                        ret(new_date);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Shared by addDays, so day arithmetic always goes through this one Calendar instance.
            cal = Calendar.getInstance();
            time = System.currentTimeMillis();
            pd = new ProgressDialog(getActivity());
            animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
            mainRl = (ScrollView) v.findViewById(R.id.main_rl);
            previous = (ImageView) v.findViewById(R.id.previous);
            imp_message = (FontableTextView) v.findViewById(R.id.imp_message);
            message_layout = (RelativeLayout) v.findViewById(R.id.message_layout);
            message_text = (FontableTextView) v.findViewById(R.id.message_text);
            arrayList = new ArrayList<>();
            // Hidden at start because the first date shown is today and earlier dates are not
            // offered.
            previous.setVisibility(View.INVISIBLE);
            previous.setEnabled(false);
            ImageView next = (ImageView) v.findViewById(R.id.next);
            date = (FontableTextView) v.findViewById(R.id.date);
            dollar = (FontableTextView) v.findViewById(R.id.dollar);
            am = (FontableTextView) v.findViewById(R.id.am_ic);
            pm = (FontableTextView) v.findViewById(R.id.pm_ic);
            ns = (FontableTextView) v.findViewById(R.id.ns_ic);
            dIc = (FontableTextView) v.findViewById(R.id.d_ic);
            sIc = (FontableTextView) v.findViewById(R.id.s_ic);
            notes = (FontableTextView) v.findViewById(R.id.notes);
            time_remaining = (FontableTextView) v.findViewById(R.id.time_remaining);
            car = (ImageView) v.findViewById(R.id.car);
            documents = (ImageView) v.findViewById(R.id.documents);
            shiftdocument = (ImageView) v.findViewById(R.id.shiftdocument);
            checkin = (ImageView) v.findViewById(R.id.start);

            service_name = (FontableTextView) v.findViewById(R.id.service_name);
            distance = (FontableTextView) v.findViewById(R.id.distance);
            shift_time = (FontableTextView) v.findViewById(R.id.shift_time);
            upcoming_shift = (FontableTextView) v.findViewById(R.id.upcoming_shift);
            release_count = (FontableTextView) v.findViewById(R.id.release_count);
            timesheet_count = (FontableTextView) v.findViewById(R.id.timesheet_count);
            reply_service_label = (FontableTextView) v.findViewById(R.id.reply_service_label);
            message = (FontableTextView) v.findViewById(R.id.message);


            // The first request is queued here. Retrofit delivers the callback on the main thread
            // after onCreateView returns, so the views bound below are set by the time the parse
            // methods use them.
            Date d = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            new_date = formatter.format(d);
            Log.e("notifi", "date at on " + new_date);
            ret(new_date);
            avail_lay = (LinearLayout) v.findViewById(R.id.avail_lay);

            // The released-shift and timesheet blocks switch the activity's tabs to index 3 and
            // index 4.
            LinearLayout release_lay = (LinearLayout) v.findViewById(R.id.release_lay);
            release_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabchanged(3);
                }
            });
            LinearLayout timesheet_lay = (LinearLayout) v.findViewById(R.id.timesheet_lay);
            timesheet_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabchanged(4);
                }
            });

            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker opens with today's fields and then moves to date_obj. setMinDate
                    // blocks any day before today.
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // DatePicker months start at 0, so dayOfMonth 5 and monthOfYear 2 give
                            // "5/3/" followed by the year. The dd/MM/yyyy parser below still reads
                            // the unpadded single digits, and date_obj becomes midnight of that
                            // day.
                            String temp = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

                            date.setText(temp);
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                            try {
                                date_obj = formatter.parse(date.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // validateprevious hides the back arrow when the new date is not after
                            // now. Picking today at midnight hides it, and picking tomorrow shows
                            // it.
                            validateprevious(date_obj);
                            new_date = new SimpleDateFormat("yyyy/MM/dd").format(date_obj);
                            try {
                                ret(new_date);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }, mYear, mMonth, mDay);

                    dpd.getDatePicker().setMinDate(c.getTimeInMillis());

                    Log.e("dash", "date to set " + date_obj.getYear() + " " + date_obj.getMonth() + " " + date_obj.getDate());
                    // Date.getYear counts years from 1900 and getMonth counts from 0, which
                    // matches what updateDate expects once 1900 is added back.
                    dpd.updateDate(date_obj.getYear() + 1900, date_obj.getMonth(), date_obj.getDate());
                    dpd.show();
                }
            });

            // Opens the shift record screen for the upcoming shift's control number.
            // requirerefresh makes the dashboard reload on return, so the check-in state shown is
            // current.
            checkin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), RecordShift.class)
                            .putExtra("shiftControlCode", ShiftCtrlNum));
                    requirerefresh = true;
                }
            });
            // A tap on the progress wheel moves to tab index 1.
            progressWheel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabchanged(1);
                }
            });

            // Fetches the worth of the urgent shift, using ShiftCtrlNum_urgent. The dialog appears
            // only if the server answers with status 0.
            dollar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new getShiftrate().execute();


                }
            });

            documents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before the fetch so rows from an earlier fetch are not shown again
                    // beside the new ones.
                    arrayList.clear();
                    new getDocuments().execute();


                }
            });
            shiftdocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the shift document list for the upcoming shift's control number, not
                    // the urgent one.
                    startActivity(new Intent(getActivity(), Shift_Document_list.class)
                            .putExtra("shiftControlCode", ShiftCtrlNum));
                }
            });

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                    SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy");

                    // Moves one day forward through the shared calendar, keeping the time of day.
                    // The label shows dd/MM/yyyy, and the request uses yyyy/MM/dd for the same
                    // day.
                    date1 = addDays(date_obj, 1);
                    Log.e("notify", "date after adding " + date1.toString());


                    new_date = formatter.format(date1);


                    date.setText(formatter1.format(date1));


                    date_obj = date1;
                    // The new date is after now, so validateprevious makes the back arrow visible.
                    validateprevious(date_obj);
                    Log.e("dashboard", "date " + new_date);
                    try {
                        ret(new_date);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            previous.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Moves one day back. If the result formats to today's yyyy/MM/dd string, the
                    // label reads "TODAY" and the back arrow is hidden, because days before today
                    // are not offered.
                    date1 = addDays(date_obj, -1);

                    final SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                    final SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yyyy");
                    new_date = formatter.format(date1);

                    Date date2 = new Date();

                    if (new_date.equals(formatter.format(date2))) {
                        date.setText("TODAY");
                        previous.setVisibility(View.INVISIBLE);
                        previous.setEnabled(false);
                    } else {
                        previous.setEnabled(true);
                        date.setText(formatter1.format(date1));
                    }

                    date_obj = date1;
                    // Runs after the label branch above. It hides the arrow again whenever the
                    // stepped date is not after the current moment.
                    validateprevious(date_obj);
                    Log.e("dashboard", "date " + new_date);
                    try {
                        ret(new_date);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The unread badge count lives in the member preferences under "count". Any value of 1
            // or more makes the activity's notification button pulse, and notificationAlert lowers
            // the count.
            int unReadBadgeCount = getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getInt("count", 0);
            Log.e("dash", "count " + unReadBadgeCount);

            if (unReadBadgeCount >= 1) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                ((MainFragmentActivity) getActivity()).actionButton.startAnimation(animation);

            }
            ((MainFragmentActivity) getActivity()).per_avail.setVisibility(View.GONE);
            ((MainFragmentActivity) getActivity()).actionButton.setVisibility(View.VISIBLE);
            ((MainFragmentActivity) getActivity()).actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = getActivity();
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_up, R.anim.slide_down).toBundle();
                    context.startActivity(new Intent(getActivity(), Notifications_Activity.class), bundle);
                }
            });

            new GetProfilePic().execute();

            // The fragment expects arguments. A non-empty "Current Tab" value becomes the activity
            // title. A missing bundle throws, and the outer catch then skips the rest of setup.
            Bundle parameters = getArguments();

            FontableTextView title1 = (FontableTextView) getActivity().findViewById(R.id.title1);
            if (parameters.getString("Current Tab") != null && !parameters.getString("Current Tab").equals(""))
                title1.setText(parameters.getString("Current Tab"));

            ((MainFragmentActivity) getActivity()).doneButton.setVisibility(View.INVISIBLE);
            ((MainFragmentActivity) getActivity()).refreshButton.setVisibility(View.VISIBLE);


            ((MainFragmentActivity) getActivity()).refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's refresh button reloads the selected date, the same way as a
                    // swipe.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                    new_date = formatter.format(date_obj);

                    try {
                        ret(new_date);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The floating button shows the important-message overlay. A tap on the overlay or on
            // its confirm button hides it again.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message_lay.setVisibility(View.VISIBLE);
                }
            });
            message_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message_lay.setVisibility(View.GONE);
                }
            });

            FancyButton gotit = (FancyButton) v.findViewById(R.id.gotit);
            gotit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message_lay.setVisibility(View.GONE);
                }
            });

            // Wires the slide-down message panel after the rest of the view, because its listeners
            // look up views through v.
            animatedMessage();

        } catch (Exception e) {
            Log.d("", "" + e);

        }

        return v;
    }

    /**
     * Compares the given date against the current moment. A date not strictly after now hides and
     * disables the back arrow, and a later date shows and enables it.
     */
    private void validateprevious(Date date_obj) {
        Log.e("dash", "validate " + date_obj.toString());
        if (new Date().after(date_obj)) {
            previous.setVisibility(View.INVISIBLE);
            previous.setEnabled(false);
        } else {
            previous.setVisibility(View.VISIBLE);
            previous.setEnabled(true);
        }

    }

    /**
     * Shows the rate, hour and net strings stored by getShiftrate in a popup. onPostExecute calls
     * it only when status_rate is 0, so these fields come from the latest successful reply.
     */
    private void showalert() {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.lay_shift_worth, null);
        alertdialog.setCancelable(true);
        FontableTextView rate_text = (FontableTextView) poup.findViewById(R.id.rate);
        rate_text.setText(rate);
        FontableTextView hour_text = (FontableTextView) poup.findViewById(R.id.hour);
        hour_text.setText(hour);
        FontableTextView net_text = (FontableTextView) poup.findViewById(R.id.net);
        net_text.setText(net);


        alertdialog.setView(poup);

        final AlertDialog alert = alertdialog.create();
        alert.setTitle("Shift Worth");
        alert.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. That exception is
     * the only thing that turns the result false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Lists arrayList in a popup. Docid fills the count view and DocumentName the name view. A tap
     * opens the row's DocHTTPLocation through a VIEW intent, and both cancel and dismiss clear
     * arrayList so the next fetch starts empty.
     */
    private void showdocumentalert() {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));
        LinearLayout poup = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_documents, null);
        lv = (ListView) poup.findViewById(android.R.id.list);
        alertdialog.setCancelable(true);
        adapter1 = new SimpleAdapter(getActivity(), arrayList,
                R.layout.documents_alert, new String[]{"Docid",
                "DocumentName"}, new int[]{R.id.count,
                R.id.file_name});

        lv.setAdapter(adapter1);
        alertdialog.setView(poup);

        final AlertDialog alert = alertdialog.create();
        alert.setTitle("Documents");
        alert.show();
        Toast.makeText(getActivity(), "Tap to see documents", Toast.LENGTH_SHORT).show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Log.e("dash", "item click " + position);
                try {

                    // The row's stored link becomes the target of a plain VIEW intent. Any
                    // exception from parsing or starting it is caught and logged.
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(arrayList.get(position).get("DocHTTPLocation")));

                    // When the named browser package is installed, the intent is pinned to it.
                    // Otherwise a toast asks for it, and the intent still starts unpinned, so the
                    // system picks a handler.
                    boolean installed = appInstalledOrNot("com.android.chrome");
                    if (installed) {

                        browserIntent.setPackage("com.android.chrome");
                    } else {
                        Toast.makeText(getActivity(), "Please Install Chrome browser", Toast.LENGTH_SHORT).show();
                    }
                    alert.dismiss();
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.e("dash", "oncancel");
                arrayList.clear();
            }
        });
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dash", "ondismiss");
                arrayList.clear();
            }
        });
    }

    /**
     * Asks the member to confirm arrival at the client location. The dialog cannot be dismissed by
     * tapping outside, and "Arrived" starts the startShift request, whose result reaches handler.
     */
    private void showstartalert() {

        AlertDialog.Builder alertdialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));
        LayoutInflater mi = getActivity().getLayoutInflater();
        alertdialog.setCancelable(false);

        alertdialog.setMessage("Please press 'Arrived' to confirm your client location arrival. This cannot be cleared later.");


        alertdialog.setPositiveButton("Arrived", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                new startShift().execute();
            }

        });
        alertdialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        final AlertDialog alert = alertdialog.create();
        alert.setTitle("Client Location Arrival");
        alert.show();
    }

    /**
     * Offers to open the system location settings. "No" only closes the dialog.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
     * Depends on the host activity holding a TabHost with the standard android tabhost id. This
     * file uses index 1 from the progress wheel and availability, 3 from released shifts and 4
     * from timesheets.
     */
    public void tabchanged(int index) {
        TabHost tabHost = (TabHost) getActivity().findViewById(android.R.id.tabhost);
        tabHost.setCurrentTab(index);

    }

    /**
     * Works through the shared cal field, so it is not safe to call from two threads at once.
     * Calendar.add carries over months and years, so one day after the last day of a month lands
     * on the first of the next.
     */
    public Date addDays(Date date, int days) {

        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    @Override
    public void onResume() {


        // Reloads only after a screen opened from here returns, or after disputes were seen. The
        // reload uses the date still in date_obj.
        if (requirerefresh == true) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            new_date = formatter.format(date_obj);

            try {
                ret(new_date);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so onTick and onFinish no longer write to views of a destroyed
        // layout.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Builds a Retrofit client on every call against SplashActivity.appServiceLink plus a slash.
     * It sends the stored memberId, the yyyy/MM/dd date and the device time zone, and handles the
     * result asynchronously. Only element 0 of the returned array is read.
     */
    void ret(String date) throws IOException {


        Log.e("dash", "calling dashboard " + date);
        // The message view is hidden until setViewAvailability runs again on the new data.
        message.setVisibility(View.GONE);

        pd.show();
        final Retrofit retrofit = new Retrofit.Builder()

                .baseUrl(SplashActivity.appServiceLink + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        gitAPI membersApi = retrofit.create(gitAPI.class);
        Call<DashboardResponse[]> call = membersApi.loadDashboard(getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""),
                date, com.ixnevel.c4umembers.utility.C4UMembersHelper.timeZone());

        call.enqueue(new Callback<DashboardResponse[]>() {
            @Override
            public void onResponse(Response<DashboardResponse[]> response, Retrofit retrofit) {
                mySwipeRefreshLayout.setRefreshing(false);
                if (response.isSuccess()) {


                    DashboardResponse[] user = response.body();

                    // For status "0" the sections are parsed in a fixed order. checkinduration
                    // must be set first, because parseUpcomingShift and parseBackgroundShift both
                    // read it.
                    if (user[0].getStatus().equals("0")) {

                        try {
                            checkinduration = user[0].getShiftCheckinDuration();
                            parseAvailability(user[0].getAvailability());
                            parseUpcomingShift(user[0].getUpcomingShift());
                            parseReleasedShift(user[0].getReleasedShift());
                            parseTimesheet(user[0].getTimesheets());
                            parseUrgentReply(user[0].getUrgentReply());
                            parseBackgroundShift(user[0].getBackgroundShift());
                            parseDisputedTimesheets(user[0].getDisputeDtl());

                            // The dashboard block is shown when any of availability, upcoming,
                            // released, urgent or timesheet is not "false", ignoring case.
                            // Disputed and background sections do not count toward this test.
                            if (!user[0].getAvailability().toLowerCase().equals("false") || !user[0].getUpcomingShift().toLowerCase().equals("false")
                                    || !user[0].getReleasedShift().toLowerCase().equals("false") || !user[0].getUrgentReply().toLowerCase().equals("false")
                                    || !user[0].getTimesheets().toLowerCase().equals("false")) {


                                dashboard_lay.setVisibility(View.VISIBLE);
                                LinearLayout no_records = (LinearLayout) v.findViewById(R.id.no_records);
                                no_records.setVisibility(View.GONE);

                            }


                            // MbrImpStatus "Y" shows the pulsing floating button with the title
                            // and text set for the overlay. Any other value hides the button and
                            // both message layouts.
                            if (user[0].getMbrImpStatus().equals("Y")) {

                                String MbrImpMessage = user[0].getMbrImpMessage();
                                String MbrImpTitle = user[0].getMbrImpTitle();
                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                                fab.setVisibility(View.VISIBLE);
                                fab.startAnimation(animation);
                                imp_mess.setText(MbrImpMessage);
                                imp_mess_title.setText(MbrImpTitle);

                            } else {
                                imp_message.clearAnimation();
                                message_layout.setVisibility(View.GONE);
                                message_lay.setVisibility(View.GONE);
                                fab.setVisibility(View.GONE);
                            }


                        } catch (Exception e) {
                            // All parse steps share this one try, so an exception in one skips
                            // every section after it in the order above.
                            e.printStackTrace();
                        }
                    } else if (user[0].getStatus().equals("-1")) {
                        if (user[0].getAlertDetails() == null) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("KEY", user[0].getMessage());
                            msg.setData(b);
                            handler_doc.sendMessage(msg);
                        } else {

                            try {
                                JSONObject jsonObject = new JSONObject(user[0].getAlertDetails());
                                C4UMembersHelper.showpolicydialog(getActivity(), jsonObject.getString("Message"), jsonObject.getString("Title"), jsonObject.getString("AlertType"), jsonObject.getBoolean("IsCancleButton"), jsonObject.getBoolean("IsACK"), "OK", new C4UMembersHelper.AlertAction() {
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
                    // A non-success HTTP reply only logs the status code. The screen keeps
                    // whatever it showed before.
                    int statusCode = response.code();
                    Log.e("status", "" + statusCode);
                    response.errorBody();

                }

                try {
                    // Guarded because the fragment's activity may be gone by the time the response
                    // arrives.
                    pd.dismiss();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A transport failure stops the swipe spinner, closes the dialog and shows a
                // connection toast. The toast sits inside the try because getActivity may be null
                // by then.
                mySwipeRefreshLayout.setRefreshing(false);
                try {
                    pd.dismiss();
                    Toast.makeText(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * "false", ignoring case, shows the empty text and removes the click handler. Any other value
     * is shown as given, opens DisputedTimesheets on tap, and sets requirerefresh so the count is
     * fetched again on return.
     */
    private void parseDisputedTimesheets(String disputeDtl) {
        if (disputeDtl.toLowerCase().equals("false")) {
            LinearLayout disputed_lay = (LinearLayout) v.findViewById(R.id.disputed_full_lay);
            disputed_lay.setOnClickListener(null);
            disputed_count.setText("No pending Disputed Timesheets.");

        } else {
            disputed_count.setText(disputeDtl);
            requirerefresh = true;
            LinearLayout disputed_lay = (LinearLayout) v.findViewById(R.id.disputed_full_lay);
            disputed_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), DisputedTimesheets.class));
                }
            });
        }
    }

    /**
     * Runs only when checkinduration is non-zero. It first cancels the alarms saved by the
     * previous run, then schedules one alarm per background shift, and then saves the new shift
     * numbers so the next run can cancel them.
     */
    private void parseBackgroundShift(String backgroundShift) {
        if (checkinduration != 0) {
            try {
                cancelnotification();
                ArrayList<Integer> list = new ArrayList<>();
                if (!backgroundShift.equalsIgnoreCase("false")) {
                    JSONArray jArray = new JSONArray(backgroundShift);
                    for (int i = 0; i < jArray.length(); i++) {
                        String jsonStr = jArray.getString(i);
                        JSONObject shiftJson = new JSONObject(jsonStr);

                        String shiftctrlno = shiftJson.getString("SAHShiftCtrl");
                        // Shift control numbers must be numeric, because each one becomes the
                        // PendingIntent request code and an entry in the saved list.
                        list.add(Integer.parseInt(shiftctrlno));


                        LocalTime start = new LocalTime(shiftJson.getString("SMDShiftAssignStTime"));
                        LocalTime now = new LocalTime();

                        // Minutes from now until the shift start, less the check-in window. With a
                        // 14:00 start at 13:00 and a checkinduration of 15, delay is 60 - 15 = 45,
                        // so the alarm fires at 13:45. A negative delay puts the trigger time in
                        // the past, which AlarmManager fires at once.
                        Duration p = new Duration(now.getMillisOfDay(), start.getMillisOfDay());
                        int delay = (int) p.getStandardMinutes() - checkinduration;

                        scheduleNotification(delay, shiftctrlno);

                    }

                    // When backgroundShift is "false", the older alarms are still cancelled above,
                    // but the saved list is not rewritten here.
                    putListInt("notification", list);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * "false", ignoring case, shows the empty timesheet text. Anything else is shown as the server
     * sent it.
     */
    private void parseTimesheet(String timesheets) {
        if (timesheets.toLowerCase().equals("false")) {
            timesheet_count.setText("No pending timesheets for selected date.");

        } else {
            timesheet_count.setText(timesheets);

        }
    }


    /**
     * The section is shown first and then filled. Any JSONException, including the non-JSON
     * "false" reply, switches to the no_urgent placeholder, so no separate "false" check is
     * needed. Only the first array element is used.
     */
    private void parseUrgentReply(String urgentReply) {
        try {


            LinearLayout urgent_lay = (LinearLayout) v.findViewById(R.id.urgent_full_lay);
            urgent_lay.setVisibility(View.VISIBLE);
            FontableTextView no_urgent = (FontableTextView) v.findViewById(R.id.no_urgent);
            no_urgent.setVisibility(View.GONE);

            JSONArray jArray = new JSONArray(urgentReply);
            String jsonStr = jArray.getString(0);
            final JSONObject shiftJson = new JSONObject(jsonStr);
            LinearLayout lin = (LinearLayout) v.findViewById(R.id.dollar_lay);

            // CLHIsShowShiftTotalValueYN controls whether the dollar button row, which opens the
            // shift-worth popup, is shown at all.
            if (shiftJson.getBoolean("CLHIsShowShiftTotalValueYN"))
                lin.setVisibility(View.VISIBLE);
            else
                lin.setVisibility(View.GONE);


            Urgent_mem_add = shiftJson.getString("MemberAddress");
            Urgent_cli_add = shiftJson.getString("ServiceAddress");
            // The first slot with a positive descriptor wins, checked in the order AM, PM, NS.
            // AMDesc 0 with PMDesc 2 picks PM. If none is positive, the urgent fields keep their
            // values from the previous response.
            if (shiftJson.getInt("ShiftAMDesc") > 0) {
                urgent_shiftdesc = shiftJson.getInt("ShiftAMDesc");
                urgent_shifttype = "AM";
                ShiftCtrlNum_urgent = shiftJson.getString("ShiftAM");
                urgentnotes = shiftJson.getString("ShiftAMNote");
            } else if (shiftJson.getInt("ShiftPMDesc") > 0) {
                urgent_shiftdesc = shiftJson.getInt("ShiftPMDesc");
                urgent_shifttype = "PM";
                ShiftCtrlNum_urgent = shiftJson.getString("ShiftPM");
                urgentnotes = shiftJson.getString("ShiftPMNote");
            } else if (shiftJson.getInt("ShiftNSDesc") > 0) {
                urgent_shiftdesc = shiftJson.getInt("ShiftNSDesc");
                urgent_shifttype = "NS";
                Log.e("dash", "ns shift " + shiftJson.getInt("ShiftNSDesc"));
                ShiftCtrlNum_urgent = shiftJson.getString("ShiftNS");
                urgentnotes = shiftJson.getString("ShiftNSNote");

            }


            // The card and its arrow open the same detail screen. The slot fields are read when
            // the tap happens, while the date comes from the JSON captured here.
            CardView upcoming_detail = (CardView) v.findViewById(R.id.urgent_card);
            upcoming_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyShiftDetailsActivity.class);
                    try {
                        intent.putExtra("date", shiftJson.getString("ShiftDate"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("statusCode", urgent_shiftdesc);
                    intent.putExtra("shiftControlCode", ShiftCtrlNum_urgent);
                    intent.putExtra("shiftType", urgent_shifttype);
                    intent.putExtra("shiftNote", urgentnotes);
                    startActivity(intent);
                    requirerefresh = true;
                }
            });
            LinearLayout card_arrow = (LinearLayout) v.findViewById(R.id.urgent_arrow_lay);
            card_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyShiftDetailsActivity.class);
                    try {
                        intent.putExtra("date", shiftJson.getString("ShiftDate"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("statusCode", urgent_shiftdesc);
                    intent.putExtra("shiftControlCode", ShiftCtrlNum_urgent);
                    intent.putExtra("shiftType", urgent_shifttype);
                    intent.putExtra("shiftNote", urgentnotes);
                    startActivity(intent);
                    requirerefresh = true;
                }
            });

            reply_service_label.setText(shiftJson.getString("SAHCltName"));
            FontableTextView shift_time = (FontableTextView) v.findViewById(R.id.urgent_shift_time);
            shift_time.setText(shiftJson.getString("SMDShiftAssignStTime") + " - " + shiftJson.getString("SMDShiftAssignEnTime"));
            // Bound here because handler_urgent writes into this field. The distance text has
            // nowhere to go until an urgent reply has been parsed.
            urgent_distance = (FontableTextView) v.findViewById(R.id.urgent_distance);
            FontableTextView service_name = (FontableTextView) v.findViewById(R.id.urgent_service_name);
            service_name.setText(shiftJson.getString("ServiceAddress"));
        } catch (JSONException e) {
            LinearLayout urgent_lay = (LinearLayout) v.findViewById(R.id.urgent_full_lay);
            urgent_lay.setVisibility(View.GONE);
            FontableTextView no_urgent = (FontableTextView) v.findViewById(R.id.no_urgent);
            no_urgent.setVisibility(View.VISIBLE);
        }
    }

    private void parseReleasedShift(String releasedShift) {
        if (releasedShift.toLowerCase().equals("false")) {
            release_count.setText("Sorry, no shifts matched for selected date.");

        } else {
            release_count.setText(releasedShift);
        }
    }

    /**
     * Cancels any running countdown first, so switching dates never leaves an old timer writing to
     * time_remaining. The section is made visible before parsing and hidden again on "false" or on
     * malformed JSON.
     */
    private void parseUpcomingShift(String upcomingShift) {
        Log.e("dash", "response " + upcomingShift);
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        try {


            LinearLayout upcoming_lay = (LinearLayout) v.findViewById(R.id.upcoming_full_lay);
            upcoming_lay.setVisibility(View.VISIBLE);
            FontableTextView no_upcoming = (FontableTextView) v.findViewById(R.id.no_upcoming);
            no_upcoming.setVisibility(View.GONE);
            upcoming_shift.setText("Upcoming Shift");
            time_remaining.setVisibility(View.VISIBLE);
            if (!upcomingShift.equalsIgnoreCase("false")) {
                JSONArray jArray = new JSONArray(upcomingShift);
                String jsonStr = jArray.getString(0);

                final JSONObject shiftJson = new JSONObject(jsonStr);
                Upcoming_mem_add = shiftJson.getString("MemberAddress");
                Upcoming_cli_add = shiftJson.getString("ServiceAddress");
                // ServiceAddressAppointment is the address used for the distance request, the
                // directions screen and the calendar event location. ServiceAddress is only shown
                // as text.
                upcoming_add_event = shiftJson.getString("ServiceAddressAppointment");

                // ShiftCtrl and SAHCltCode are kept for getDocuments, which sends them as
                // ShiftCtrlNum and ClientId.
                docShiftCtrlNum = shiftJson.getString("ShiftCtrl");
                client_id = shiftJson.getString("SAHCltCode");

                // Chooses the action icon from the check-in state: NO shows check-in, CI shows
                // check-out, CO shows timesheet. Any other value keeps the icon already set.
                switch (shiftJson.getString("ShiftCheckedInStatus")) {
                    case "NO":
                        checkin.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkin));
                        break;
                    case "CI":
                        checkin.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_checkout));
                        break;
                    case "CO":
                        checkin.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_timesheet_icon));
                        break;
                }
                // Same order as the urgent slots: AM, then PM, then NS. The chosen control number
                // in ShiftCtrlNum feeds check-in, record shift, documents, distance and details.
                if (shiftJson.getInt("ShiftAMDesc") > 0) {
                    upcoming_shiftdesc = shiftJson.getInt("ShiftAMDesc");
                    upcoming_shifttype = "AM";
                    ShiftCtrlNum = shiftJson.getString("ShiftAM");
                    upcomingnotes = shiftJson.getString("ShiftAMNote");
                } else if (shiftJson.getInt("ShiftPMDesc") > 0) {
                    upcoming_shiftdesc = shiftJson.getInt("ShiftPMDesc");
                    upcoming_shifttype = "PM";
                    ShiftCtrlNum = shiftJson.getString("ShiftPM");
                    upcomingnotes = shiftJson.getString("ShiftPMNote");
                } else if (shiftJson.getInt("ShiftNSDesc") > 0) {
                    upcoming_shiftdesc = shiftJson.getInt("ShiftNSDesc");
                    upcoming_shifttype = "NS";
                    Log.e("dash", "ns shift " + shiftJson.getInt("ShiftNSDesc"));
                    ShiftCtrlNum = shiftJson.getString("ShiftNS");
                    upcomingnotes = shiftJson.getString("ShiftNSNote");

                }
                ImageView dir = (ImageView) v.findViewById(R.id.directions);
                dir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // memberAdd and memberCity both receive MemberAddress. clientAdd gets the
                        // appointment address and clientCity the service address.
                        Intent i = new Intent(getActivity(), LocatorActivity.class);
                        try {
                            i.putExtra("memberAdd", shiftJson.getString("MemberAddress"));
                            i.putExtra("clientAdd", shiftJson.getString("ServiceAddressAppointment"));
                            i.putExtra("memberCity", shiftJson.getString("MemberAddress"));
                            i.putExtra("clientCity", shiftJson.getString("ServiceAddress"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(i);
                    }
                });
                CardView upcoming_detail = (CardView) v.findViewById(R.id.upcoming_card);
                upcoming_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyShiftDetailsActivity.class);
                        try {
                            intent.putExtra("date", shiftJson.getString("ShiftDate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("statusCode", upcoming_shiftdesc);
                        Log.e("dash", "status " + upcoming_shiftdesc);
                        intent.putExtra("shiftControlCode", ShiftCtrlNum);
                        Log.e("dash", "shift control " + ShiftCtrlNum);
                        intent.putExtra("shiftType", upcoming_shifttype);
                        intent.putExtra("shiftNote", upcomingnotes);
                        Log.e("dash", "type " + upcoming_shifttype);
                        startActivity(intent);
                        requirerefresh = true;

                    }
                });

                LinearLayout card_arrow = (LinearLayout) v.findViewById(R.id.upcoming_arrow_lay);
                card_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MyShiftDetailsActivity.class);
                        try {
                            intent.putExtra("date", shiftJson.getString("ShiftDate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("statusCode", upcoming_shiftdesc);
                        intent.putExtra("shiftControlCode", ShiftCtrlNum);
                        intent.putExtra("shiftType", upcoming_shifttype);
                        intent.putExtra("shiftNote", upcomingnotes);
                        startActivity(intent);
                        requirerefresh = true;

                    }
                });


                // Keeps slot 0 in step with the current upcoming shift control number whenever it
                // is empty or different.
                if (array[0].isEmpty() || !array[0].equals(ShiftCtrlNum)) {

                    array[0] = ShiftCtrlNum;

                }
                // The countdown appears only when the selected date is today. A remaining time of
                // 0 means in progress, a positive value starts the timer, and a negative value
                // hides the timer and shows in progress.
                if (DateUtils.isToday(date_obj.getTime())) {

                    if (shiftJson.getInt("ShiftRemainingTime") == 0) {

                        upcoming_shift.setText("Shift in progress");
                    } else if (shiftJson.getInt("ShiftRemainingTime") > 0) {


                        if (waitTimer != null) {
                            waitTimer.cancel();
                        }
                        // Minutes converted to milliseconds. A remaining time of 90 gives 90 * 60
                        // * 1000 = 5,400,000 ms for the timer.
                        long temp_mili = shiftJson.getInt("ShiftRemainingTime") * 60 * 1000;
                        try {
                            if (!getActivity().getIntent().hasExtra("FROM")) {

                                SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                Date date = null;
                                try {
                                    date = fromUser.parse(shiftJson.getString("ShiftDate") + " " + shiftJson.getString("SMDShiftAssignStTime"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                Calendar cal = Calendar.getInstance();
                                String d = fromUser.format(cal.getTime());
                                Log.e("dash", "current date " + d);
                                Date current_d = null;
                                try {
                                    current_d = fromUser.parse(d);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                                long l;
                                if (temp_mili == 900000 || temp_mili > 900000) {
                                    l = (date.getTime() - 900000 - current_d.getTime());

                                } else {
                                    l = (date.getTime() - current_d.getTime());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Shows the raw minute count, for example "90mins", until the first tick
                        // replaces it a moment later.
                        time_remaining.setText(Integer.toString(shiftJson.getInt("ShiftRemainingTime")) + "mins");


                        waitTimer = new CountDownTimer(temp_mili, 1000) {
                            public void onTick(long millisUntilFinished) {

                                // Splits the remaining milliseconds into parts. 5,400,000 ms gives
                                // 0 seconds, 90 % 60 = 30 minutes and 1 hour, shown as "01:30:00".
                                // Hours wrap at 24, so 25 hours shows "01".
                                int seconds = (int) (millisUntilFinished / 1000) % 60;
                                minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                                time_remaining.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                                time_remaining.setAlpha(1);

                            }

                            // When the countdown ends the label changes to in progress and the
                            // timer text is hidden. The shift data itself is not reloaded.
                            public void onFinish() {

                                upcoming_shift.setText("Shift in progress");
                                time_remaining.setVisibility(View.INVISIBLE);
                            }
                        }.start();


                    } else {
                        time_remaining.setVisibility(View.INVISIBLE);
                        upcoming_shift.setText("Shift in Progress");
                    }
                } else {
                    upcoming_shift.setText("Upcoming Shift");
                    time_remaining.setVisibility(View.INVISIBLE);
                }
                // Passes "Weekday, start - end" to the travel screen. The weekday comes from
                // parsing ShiftDate as dd/MM/yyyy. If that parse fails, d stays the current day,
                // and ShiftCtrlNum goes as SCDShiftCtrl.
                car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Distance.class);
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        Date d = new Date();

                        try {
                            d = formatter.parse(shiftJson.getString("ShiftDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Calendar c = Calendar.getInstance();
                        c.setTime(d);

                        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the range
                        // returnMonthName maps to day names.
                        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);


                        try {
                            intent.putExtra("shift_time", returnMonthName(dayOfWeek) + ", " + shiftJson.getString("SMDShiftAssignStTime") + " - " + shiftJson.getString("SMDShiftAssignEnTime"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            intent.putExtra("TravelCode", shiftJson.getString("TravelCode"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            intent.putExtra("ShiftDate", shiftJson.getString("ShiftDate"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("dash", "shiftcontrol no " + ShiftCtrlNum);
                        intent.putExtra("SCDShiftCtrl", ShiftCtrlNum);
                        startActivity(intent);
                        requirerefresh = true;
                    }
                });


                // The travel claim button is active only when CLHIsTravelAllowanceClaimYN is true.
                // Otherwise it is dimmed and not clickable.
                if (shiftJson.getBoolean("CLHIsTravelAllowanceClaimYN")) {
                    car.setClickable(true);
                    car.setAlpha((float) 1.0);

                } else {
                    car.setAlpha((float) 0.3);
                    car.setClickable(false);
                }

                // When the check-in stamp is allowed, the start button is shown pulsing. Otherwise
                // it is dimmed, made unclickable and removed from the layout.
                if (shiftJson.getBoolean("ACRDCoShiftCheckinStamp")) {
                    checkin.setVisibility(View.VISIBLE);
                    checkin.setClickable(true);
                    checkin.setAlpha((float) 1.0);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
                    checkin.startAnimation(animation);
                } else {
                    checkin.clearAnimation();
                    checkin.setAlpha((float) 0.3);
                    checkin.setClickable(false);
                    checkin.setVisibility(View.GONE);
                }

                calender_event = (ImageView) v.findViewById(R.id.calender);
                // CLHIsHideAddToCalenderYN disables and dims the calendar button.
                // CLHIsShowShiftDocumentsToMember controls the documents button the same way.
                if (shiftJson.getBoolean("CLHIsHideAddToCalenderYN")) {
                    calender_event.setAlpha((float) 0.3);
                    calender_event.setEnabled(false);

                } else {
                    calender_event.setEnabled(true);
                    calender_event.setAlpha((float) 1.0);

                }
                if (shiftJson.getBoolean("CLHIsShowShiftDocumentsToMember")) {
                    documents.setEnabled(true);
                    documents.setAlpha((float) 1.0);
                } else {
                    documents.setAlpha((float) 0.3);
                    documents.setEnabled(false);

                }

                // Writes the shift as a calendar event titled with appTitle, read from the local
                // database just before. Start and end are ShiftDate plus the shift times parsed as
                // dd/MM/yyyy HH:mm in US locale, and the event goes to calendar id 1.
                calender_event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApptitle();

                        try {
                            Log.e("dash", "inonclick");


                            String start_time = null;
                            try {
                                start_time = shiftJson.getString("ShiftDate") + " " + shiftJson.getString("SMDShiftAssignStTime");
                            } catch (JSONException e4) {
                                e4.printStackTrace();
                            }
                            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
                            Date dateObj = null;
                            try {
                                dateObj = curFormater.parse(start_time);
                            } catch (ParseException e4) {
                                e4.printStackTrace();
                            }

                            Calendar beginTime = Calendar.getInstance();
                            beginTime.setTime(dateObj);

                            long startMillis = beginTime.getTimeInMillis();


                            String end_time = null;
                            try {
                                end_time = shiftJson.getString("ShiftDate") + " " + shiftJson.getString("SMDShiftAssignEnTime");
                            } catch (JSONException e4) {
                                e4.printStackTrace();
                            }
                            SimpleDateFormat curFormater1 = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
                            Date dateObj1 = null;
                            try {
                                dateObj1 = curFormater1.parse(end_time);
                            } catch (ParseException e4) {
                                e4.printStackTrace();
                            }

                            Calendar endTime = Calendar.getInstance();
                            endTime.setTime(dateObj1);

                            long endMillis = endTime.getTimeInMillis();

                            // The time zone comes from a Calendar built with the device default,
                            // so the event is stored with the device zone ID.
                            TimeZone tz = endTime.getTimeZone();
                            Log.e("mtshift", "apptitle " + appTitle);
                            long calID = 1;
                            ContentResolver cr = getActivity().getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put(CalendarContract.Events.DTSTART, startMillis);
                            values.put(CalendarContract.Events.DTEND, endMillis);
                            values.put(CalendarContract.Events.TITLE, appTitle);
                            try {
                                values.put(CalendarContract.Events.EVENT_LOCATION, shiftJson.getString("ServiceAddressAppointment"));
                            } catch (JSONException e5) {
                                e5.printStackTrace();
                            }
                            values.put(CalendarContract.Events.CALENDAR_ID, calID);
                            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
                            // The insert runs only if calendar write permission is already
                            // granted. Without it the tap does nothing visible and permission is
                            // not requested.
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                Toast.makeText(getActivity(), "Event successfully added", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                service_name.setText(shiftJson.getString("SAHCltName"));
                shift_time.setText(shiftJson.getString("SMDShiftAssignStTime") + " - " + shiftJson.getString("SMDShiftAssignEnTime"));

                // When check-in stamping is allowed, hands the check-in state, window and start
                // time to handler_checkin. That handler may then open the record screen once, if
                // the start falls inside the window.
                if (shiftJson.getBoolean("ACRDCoShiftCheckinStamp")) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    boolean ischeckedin;
                    if (shiftJson.getString("ShiftCheckedInStatus").equals("NO"))
                        ischeckedin = false;
                    else
                        ischeckedin = true;
                    b.putBoolean("flag", ischeckedin);
                    b.putInt("duration", checkinduration);
                    b.putString("shiftcontrolno", shiftJson.getString("ShiftCtrl"));
                    b.putString("shiftstarttime", shiftJson.getString("SMDShiftAssignStTime"));


                    msg.setData(b);
                    handler_checkin.sendMessage(msg);
                }

            } else {
                // A "false" reply hides the upcoming section and shows the placeholder. The catch
                // below does the same for malformed JSON.
                upcoming_shift.setText("Upcoming Shift");

                LinearLayout upcoming_lay2 = (LinearLayout) v.findViewById(R.id.upcoming_full_lay);
                upcoming_lay2.setVisibility(View.GONE);
                no_upcoming = (FontableTextView) v.findViewById(R.id.no_upcoming);
                no_upcoming.setVisibility(View.VISIBLE);
                time_remaining.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            upcoming_shift.setText("Upcoming Shift");
            e.printStackTrace();

            LinearLayout upcoming_lay2 = (LinearLayout) v.findViewById(R.id.upcoming_full_lay);
            upcoming_lay2.setVisibility(View.GONE);
            FontableTextView no_upcoming = (FontableTextView) v.findViewById(R.id.no_upcoming);
            no_upcoming.setVisibility(View.VISIBLE);
            time_remaining.setVisibility(View.GONE);
        }
    }

    /**
     * Opens its own database handle and reads AppTitle from the first client-info row. With no
     * rows, appTitle keeps its previous value. Errors are only logged.
     */
    public void getApptitle() {
        try {
            C4UMembersDb db = new C4UMembersDb(getActivity());
            db.open();

            Cursor cur = db.retreiveClientInfo();

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                appTitle = cur.getString(cur.getColumnIndex("AppTitle"));

            }

            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a one-shot alarm that broadcasts to NotificationPublisher after delay minutes. The
     * request code is the shift control number, so each shift has its own PendingIntent, and
     * FLAG_UPDATE_CURRENT replaces the extras of an existing one.
     */
    private void scheduleNotification(long delay, String requestcode) {
        Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);

        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra("shiftControlCode", requestcode);
        notificationIntent.putExtra("KEY", "1");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(requestcode), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses elapsed time since boot, so wall-clock changes do not move the alarm. A delay of 45
        // adds 45 * 60 * 1000 = 2,700,000 ms.
        long futureInMillis = SystemClock.elapsedRealtime() + (delay * 60 * 1000);
        Log.e("dash", "mins to notify " + futureInMillis / (1000 * 60));
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Rebuilds each PendingIntent with the same component and request code used when scheduling.
     * Intent matching ignores extras, so the Integer extra here still matches the String one set
     * earlier.
     */
    void cancelnotification() {
        Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);

        for (Integer requestcode : getListInt("notification")) {
            notificationIntent.putExtra("shiftControlCode", requestcode);
            notificationIntent.putExtra("KEY", "1");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), requestcode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

    }

    /**
     * Joins the numbers with a fixed separator and stores the text under key in the activity's
     * private preferences. The list [101, 205] becomes "101", the separator, then "205".
     */
    public void putListInt(String key, ArrayList<Integer> intList) {

        Integer[] myIntList = intList.toArray(new Integer[intList.size()]);
        getActivity().getPreferences(Activity.MODE_PRIVATE).edit().
                putString(key, TextUtils.join("\u201a\u2017\u201a", myIntList)).apply();
    }

    /**
     * Splits the saved text on the same separator and parses each piece as an int. TextUtils.split
     * returns an empty array for an empty string, so the first run has nothing to cancel.
     */
    public ArrayList<Integer> getListInt(String key) {
        String[] myList = TextUtils.split(getActivity().getPreferences(Activity.MODE_PRIVATE).getString(key, ""), "\u201a\u2017\u201a");
        ArrayList<String> arrayToList = new ArrayList<>(Arrays.asList(myList));
        ArrayList<Integer> newList = new ArrayList<>();
        for (String item : arrayToList) newList.add(Integer.parseInt(item));
        getActivity().getPreferences(Activity.MODE_PRIVATE).edit().
                remove(key);
        return newList;
    }


    /**
     * Reads the first availability entry. AM, PM and NS codes go to setViewAvailability, and the
     * SB and DS codes to setStandBy_DoubleShift. AvailType "C" sends taps to tab 1, and any other
     * type opens PermanentAvailability and finishes the host activity.
     */
    private void parseAvailability(String availability) {

        try {


            JSONArray jArray = new JSONArray(availability);
            String jsonStr = jArray.getString(0);

            JSONObject shiftJson = new JSONObject(jsonStr);

            String data = shiftJson.getString("Dt");
            setViewAvailability(shiftJson.getInt("AM"), am);
            setViewAvailability(shiftJson.getInt("PM"), pm);
            setViewAvailability(shiftJson.getInt("NS"), ns);

            setStandBy_DoubleShift(shiftJson.getInt("SB"), sIc);
            setStandBy_DoubleShift(shiftJson.getInt("DS"), dIc);

            if (shiftJson.getString("AvailType").equals("C")) {
                avail_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabchanged(1);
                    }
                });

            } else {
                avail_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), PermanentAvailability.class));
                        getActivity().finish();
                    }
                });
            }
            // An empty Note shows a dash in Arial. A non-empty one shows a glyph from the app font
            // instead of the note text.
            if (shiftJson.getString("Note").equals("")) {
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/arial.ttf");
                notes.setTypeface(face);
                notes.setText("-");
                notes.setVisibility(View.VISIBLE);
            } else {
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                        "fonts/c4u-font.ttf");
                notes.setTypeface(face);
                notes.setText("k");
                notes.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // A parse failure, including the plain "false" reply, shows dashes everywhere and
            // sends taps to tab 1.
            avail_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabchanged(1);
                }
            });

            setViewAvailability(3, am);

            setViewAvailability(3, pm);
            setViewAvailability(3, ns);

            setStandBy_DoubleShift(0, sIc);
            setStandBy_DoubleShift(0, dIc);
            setStandBy_DoubleShift(0, notes);
        }
    }

    /**
     * Drives the sliding message panel. The close arrow makes the panel visible, slides it down
     * and raises it above its siblings. The open arrow slides it up, and the end listener then
     * hides it, swapping which arrow is visible.
     */
    public void animatedMessage() {

        final Animation slide = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_down);
        final Animation slide_up = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_up);

        final RelativeLayout animated_message_layout = (RelativeLayout) v.findViewById(R.id.animated_message_layout);

        slide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                FontableTextView arrow_close = (FontableTextView) v.findViewById(R.id.arrow_text_close);
                arrow_close.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                FontableTextView arrow_close = (FontableTextView) v.findViewById(R.id.arrow_text_close);
                arrow_close.setVisibility(View.INVISIBLE);
                FontableTextView arrow_open = (FontableTextView) v.findViewById(R.id.arrow_text_open);
                arrow_open.setVisibility(View.VISIBLE);
            }

        });
        slide_up.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                FontableTextView arrow_close = (FontableTextView) v.findViewById(R.id.arrow_text_close);
                arrow_close.setVisibility(View.VISIBLE);
                FontableTextView arrow_open = (FontableTextView) v.findViewById(R.id.arrow_text_open);
                arrow_open.setVisibility(View.INVISIBLE);
                animated_message_layout.setVisibility(View.GONE);
            }

        });

        v.findViewById(R.id.arrow_text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("dash", "arrow close");
                animated_message_layout.setVisibility(View.VISIBLE);
                animated_message_layout.startAnimation(slide);
                animated_message_layout.bringToFront();
            }
        });
        v.findViewById(R.id.arrow_text_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("dash", "arrow open");
                animated_message_layout.startAnimation(slide_up);
            }
        });
    }


    /**
     * Asks the distance service for the route from the member address to the appointment address,
     * with both values URL-encoded. Parsing runs on the worker thread, and the result reaches the
     * view through handler_upcoming.
     */
    private class GetDistanceUpcoming extends AsyncTask<Void, Void, String> {
        String response;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(getActivity(), getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                final Map<String, String> locationParams = new HashMap<String, String>();
                try {
                    Log.e("dash", "address " + upcoming_add_event);
                    String distance = WebServiceHelper.executeWebServiceForDistance(ApplicationConstants.getGetDistanceUrl() + "?origins=" + URLEncoder.encode(Upcoming_mem_add) + "&destinations=" + URLEncoder.encode(upcoming_add_event) + "&sensor=false&key=" + ApplicationConstants.getAndroidKey(), locationParams, getActivity());
                    parseDistanceupcoming(distance);
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Starts AsyncCommon with service code 1, the stored params and this fragment as listener, so
     * the result arrives in onTaskComplete's case 1.
     */
    public void launchTask(String appServicelink) {
        Map<String, String> locationParams = new HashMap<String, String>();
        asyncCommon = new AsyncCommon<>(getActivity(), this, locationParams, 1);
        asyncCommon.execute(appServicelink);
    }

    @Override
    public void onTaskComplete(String result, int serviceCode) {
        // Code 1 carries the notification list reply, and code 3 a shift-start reply. Any other
        // code is ignored.
        switch (serviceCode) {
            case 1:
                try {
                    if (result != null) {
                        JSONObject resOb = new JSONObject(result);
                        // Status 0 shows the list area and parses MbrNotification. If the activity
                        // was opened from a push with a pending message, the matching row is found
                        // and its dialog opened. Otherwise all system notifications are cleared.
                        if (resOb.getInt("Status") == 0) {
                            String notifcationJsonArr = resOb.getString("MbrNotification");

                            View popUP = v.findViewById(R.id.main_rl);
                            popUP.setVisibility(View.VISIBLE);
                            LinearLayout noResultLay = (LinearLayout) v.findViewById(R.id.no_records);
                            noResultLay.setVisibility(View.GONE);

                            parseJson(notifcationJsonArr);
                            if (getActivity().getIntent().getBooleanExtra("PUSH_NOTIFICATIONS", false) && notification != null && notification.getMessage() != null) {
                                int ind;
                                JSONArray noJsonArr = new JSONArray(notification.getMessage());
                                JSONObject notifyJson = new JSONObject(noJsonArr.getString(0));
                                if (notifyJson.has("SMSId")) {
                                    // indexOf relies on Notification's equals. The probe uses the
                                    // push's SMSId when present, or the locally stored id
                                    // otherwise, with the push title and message.
                                    ind = list.indexOf(new Notification(notifyJson.getInt("SMSId") + "", notifyJson.getString("Title"), notifyJson.getString("Message"), null, null, null, null, false, null));
                                } else {
                                    ind = list.indexOf(new Notification(notification.getLocalSMSId(), notifyJson.getString("Title"), notifyJson.getString("Message"), null, null, null, null, false, null));
                                }
                                notificationAlert(notifyJson.getString("Message"), notifyJson.getString("Title"), ind);
                            } else {
                                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();

                            }
                            if (list != null && list.size() == 0) {
                                list.clear();

                                if (adapter != null)
                                    adapter.notifyDataSetChanged();

                                getArguments();
                            }

                            // MbrImpStatus "Y" shows the pulsing message header with its title and
                            // text. Anything else stops the pulse and hides the layout.
                            if (resOb.getString("MbrImpStatus").equals("Y")) {

                                String MbrImpMessage = resOb.getString("MbrImpMessage");
                                String MbrImpTitle = resOb.getString("MbrImpTitle");

                                v.findViewById(R.id.message_layout).setVisibility(View.VISIBLE);

                                ((FontableTextView) v.findViewById(R.id.imp_message)).setText(MbrImpTitle);
                                ((FontableTextView) v.findViewById(R.id.message_text)).setText(MbrImpMessage);
                                ((FontableTextView) v.findViewById(R.id.imp_message)).startAnimation(animAlpha);

                            } else {
                                ((FontableTextView) v.findViewById(R.id.imp_message)).clearAnimation();
                                v.findViewById(R.id.message_layout).setVisibility(View.GONE);
                            }
                        } else {
                            String message = resOb.getString("Message");
                            C4UMembersHelper.showToast(getActivity(), message);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 3:
                try {
                    Log.e("dash", "response " + result);
                    // A Status of 0 confirms the shift start with a toast. Any other status shows
                    // the server message.
                    JSONObject resOb = new JSONObject(result);
                    if (resOb.getInt("Status") == 0) {

                        Toast.makeText(getActivity(), "Shift Started", Toast.LENGTH_SHORT).show();
                    } else {
                        String message = resOb.getString("Message");
                        C4UMembersHelper.showToast(getActivity(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Clears the list, then adds server notifications and locally stored ones, sorts the result
     * with Notification's own ordering, and attaches a new adapter. Any exception stops the merge,
     * but an adapter is still attached with whatever was collected.
     */
    private void parseJson(String timesheets) {
        try {
            list.clear();

            if (timesheets != null && !timesheets.equals("")) {

                JSONArray jArray = new JSONArray(timesheets);
                for (int i = 0; i < jArray.length(); i++) {
                    String jsonStr = jArray.getString(i);
                    final JSONObject shiftJson = new JSONObject(jsonStr);

                    int smsId = shiftJson.getInt("SMSId");
                    String title = shiftJson.getString("Title");
                    String message = shiftJson.getString("Message");
                    String date = shiftJson.getString("SMSDate");
                    String time = shiftJson.getString("SMSTime");
                    String shiftCtrlNo = shiftJson.getString("SMSIfShiftCtrlNo");


                    // Server dates are MM/dd/yyyy and times H:mm. The combined value becomes the
                    // timestamp used for sorting. A value that does not parse skips only that
                    // item.
                    SimpleDateFormat _24HourSDF = new SimpleDateFormat("MM/dd/yyyy H:mm");

                    SimpleDateFormat sdfToCompare = new SimpleDateFormat("MM/dd/yyyy");
                    // Formatting as "EEE.dd.MM.yy" and splitting on dots yields weekday, day,
                    // month number and two-digit year. The display string is day, month name,
                    // weekday, then the time in 12-hour form, so "14:05" becomes "2:05 PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
                    Date actualDate;
                    String dispDate = "";
                    try {
                        actualDate = sdfToCompare.parse(date);
                        String[] date1 = null;
                        if (actualDate != null && !actualDate.equals("")) {
                            date1 = sdf.format(actualDate).split("\\.");
                        }
                        if (date1 != null && date1.length >= 3) {
                            SimpleDateFormat timesdf = new SimpleDateFormat("H:mm");


                            Date _24HourDt = timesdf.parse(time);
                            dispDate = date1[1] + " " + C4UMembersHelper.returnMonthName(date1[2])
                                    + " " + date1[0] + " " + new SimpleDateFormat("h:mm a").format(_24HourDt);


                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The SMSId becomes the string id and every server item starts unread. The
                        // last argument is the combined timestamp, and an unparseable date or time
                        // skips only this item.
                        list.add(new Notification((smsId) + "", title, message, date, time, shiftCtrlNo, dispDate, false, _24HourSDF.parse(date + " " + time).getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

            }
            // Local rows store the date as epoch milliseconds in text. isread 1 means read, and
            // local items have no time string and no shift control number.
            db.open();

            Cursor cur = db.retreiveNotifications();

            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                do {
                    String id = cur.getString(cur.getColumnIndex("id"));
                    String title = cur.getString(cur.getColumnIndex("title"));
                    String message = cur.getString(cur.getColumnIndex("msg"));
                    String notification_type = cur.getString(cur.getColumnIndex("type"));
                    String date = cur.getString(cur.getColumnIndex("date"));
                    boolean isread;

                    if (cur.getInt(cur.getColumnIndex("isread")) == 1)
                        isread = true;
                    else
                        isread = false;
                    String dispDate = "";
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEE.dd.MM.yy");
                        String[] date1 = sdf.format(new Date(Long.parseLong(date))).split("\\.");
                        if (date1 != null && date1.length >= 3) {
                            dispDate = date1[1] + " " + C4UMembersHelper.returnMonthName(date1[2])
                                    + " " + date1[0] + " " + new SimpleDateFormat("h:mm a").format(new Date(Long.parseLong(date)));

                        }
                        // The stored milliseconds serve both as the display source and as the sort
                        // timestamp. A non-numeric value skips only this row.
                        list.add(new Notification(id, title, message, date, null, null, dispDate, isread, Long.parseLong(date)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } while (cur.moveToNext());

            }
            if (cur != null)
                cur.close();
            if (db != null)
                db.close();
            Collections.sort(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new CustomAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        listview.setItemsCanFocus(false);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The tapped position indexes list directly, so it must still match the adapter's rows.
        notificationAlert(list.get(arg2).getMessage(), list.get(arg2).getTitle(), arg2);
    }

    /**
     * Shows one notification that can only be closed with its button. Closing records a server id
     * in readNotifications or deletes an id starting with "G" from the local database, then
     * removes the row, clears system notifications and lowers the badge count.
     */
    public void notificationAlert(String message, String title, final int position) {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));
        alertdialog.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (list != null && list.size() > 0 && !list.get(position).getSmsId().trim().startsWith("G")) {
                            readNotifications = readNotifications + "," + list.get(position).getSmsId();
                        } else {
                            try {
                                db.open();
                                db.deleteReadNotifications(list.get(position).getSmsId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                db.close();
                            }
                        }

                        if (list != null && list.size() > 0) {
                            // Removing by position shifts later rows down by one, and
                            // notifyDataSetChanged redraws them.
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        notification.setMessage(null);
                        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                        int count = getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getInt("count", 0);
                        // The badge count never drops below 0. commit writes it at once, so the
                        // badge read in onCreateView sees the new value.
                        if (count > 0) {
                            count--;
                            getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).edit().putInt("count", count).commit();
                        }
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = alertdialog.create();
        // The title is wrapped in a font color tag and rendered through Html.fromHtml.
        alert.setTitle(Html.fromHtml("<font color='#EE008A'>" + title + "</font>"));
        alert.show();
    }

    /**
     * Avoids repeating the maker when the model already starts with it. A maker "maker" with model
     * "maker M1" gives "Maker M1", and with model "M1" gives "Maker M1" as well.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives an empty string. Only the first character is changed, so "abc"
     * becomes "Abc" and "Abc" comes back as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A fixable error shows the library's own
     * dialog, and any other error shows a toast.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getActivity(), "No Play Service Found", Toast.LENGTH_LONG).show();
            }

            return false;
        }
        return true;
    }

    /**
     * Walks rows[0].elements[0].distance.text, re-parsing each level from its string form. A
     * missing level throws JSONException, which is logged, and the view keeps its old text.
     */
    public void parseDistanceupcoming(String dis) {
        try {
            JSONObject disJson = new JSONObject(dis);

            JSONArray rows = new JSONArray(disJson.getString("rows"));
            JSONObject rowJson = new JSONObject(rows.getString(0));
            JSONArray elements = new JSONArray(rowJson.getString("elements"));
            JSONObject elementsJson = new JSONObject(elements.getString(0));
            JSONObject distanceJson = new JSONObject(elementsJson.getString("distance"));
            Upcoming_dist = distanceJson.getString("text");
            Log.e("notify", Upcoming_dist);

            handler_upcoming.sendEmptyMessage(0);

            Log.e("release", "distance response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same route through the reply as the upcoming version. The result goes to Urgent_dist and
     * reaches the view through handler_urgent.
     */
    public void parseDistanceurgent(String dis) {
        try {
            JSONObject disJson = new JSONObject(dis);

            JSONArray rows = new JSONArray(disJson.getString("rows"));
            JSONObject rowJson = new JSONObject(rows.getString(0));
            JSONArray elements = new JSONArray(rowJson.getString("elements"));
            JSONObject elementsJson = new JSONObject(elements.getString(0));
            JSONObject distanceJson = new JSONObject(elementsJson.getString("distance"));
            Urgent_dist = distanceJson.getString("text");

            handler_urgent.sendEmptyMessage(0);


            Log.e("release", "distance response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the urgent shift's rate, hours and total worth for the stored member. The values
     * are stored in fields, and onPostExecute shows them only when Status was 0.
     */
    private class getShiftrate extends AsyncTask<Void, Void, String> {
        String response;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(getActivity(), getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                final Map<String, String> locationParams = new HashMap<String, String>();
                Log.e("dash", "mbr id " + getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
                locationParams.put("MbrId", getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""));
                Log.e("dash", "control no in dollar " + ShiftCtrlNum_urgent);
                // Reset before the request, so a failed call or an unparsable reply leaves it
                // non-zero and no stale worth dialog appears.
                status_rate = -1;
                locationParams.put("ShiftCtrlNum", ShiftCtrlNum_urgent);
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.SHIFT_RATE_URL, locationParams, getActivity());
                    if (response != null) {
                        Log.e("dash", "response " + response);
                        try {
                            JSONObject resOb = new JSONObject(response);

                            status_rate = resOb.getInt("Status");
                            if (status_rate == 0) {

                                Log.e("notify", "in post execute");
                                rate = resOb.getString("RatePerHours");
                                hour = resOb.getString("WorkHours");
                                net = resOb.getString("TotalWorth");


                            } else if (status_rate == -1) {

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
            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }


        @Override
        public void onPostExecute(String result) {
            if (status_rate == 0) {


                showalert();

            }

            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Asks the distance service for the route from the urgent member address to the urgent service
     * address. The parsed result reaches the view through handler_urgent.
     */
    private class GetDistanceUrgent extends AsyncTask<Void, Void, String> {
        String response;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(getActivity(), getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                final Map<String, String> locationParams = new HashMap<String, String>();
                try {
                    String distance = WebServiceHelper.executeWebServiceForDistance(ApplicationConstants.getGetDistanceUrl() + "?origins=" + URLEncoder.encode(Urgent_mem_add) + "&destinations=" + URLEncoder.encode(Urgent_cli_add) + "&sensor=false&key=" + ApplicationConstants.getAndroidKey(), locationParams, getActivity());
                    parseDistanceurgent(distance);
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }


        @Override
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Requests the document list for the upcoming shift's client and control number. Status 0
     * fills arrayList and opens the dialog through a handler, and -1 shows the server message as a
     * toast.
     */
    private class getDocuments extends AsyncTask<Void, Void, String> {
        String response = null;
        private ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(getActivity(), getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                final Map<String, String> locationParams = new HashMap<String, String>();
                Log.e("dash", "client id " + client_id);
                locationParams.put("ClientId", client_id);
                locationParams.put("ShiftCtrlNum", docShiftCtrlNum);
                locationParams.put("MemberId", getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
                        .getString("memberId", ""));
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.GET_DOCUMENTS_URL, locationParams, getActivity());
                    if (response != null) {
                        try {
                            JSONObject resOb = new JSONObject(response);

                            int status = resOb.getInt("Status");
                            if (status == 0) {
                                Log.e("dash", "response with status " + status);
                                parseDocumentDetails(resOb.getString("ViewDocumentDetails"));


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
            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }


        @Override
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

    /**
     * Adds one row per document with a 1-based display number: entry i = 0 gets "1". It then asks
     * handler_doc_show to open the dialog. JSON errors go back to getDocuments, which logs them.
     */
    private void parseDocumentDetails(String viewDocumentDetails) throws JSONException {

        JSONArray jArray = new JSONArray(viewDocumentDetails);
        Log.e("dash", "length " + jArray.length());

        for (int i = 0; i < jArray.length(); i++) {
            String jsonStr = jArray.getString(i);
            JSONObject shiftJson = new JSONObject(jsonStr);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("DocumentName", shiftJson.getString("DocumentName"));
            map.put("Docid", String.valueOf(i + 1));
            map.put("DocHTTPLocation", shiftJson.getString("DocHTTPLocation"));
            arrayList.add(map);
        }
        handler_doc_show.sendEmptyMessage(0);

    }

    /**
     * Also forces the whole icon row visible and hides the message view on every call. Code 0
     * shows a cross, 1 a check, 2 a question mark, 3 a dash, and any other value leaves this view
     * unchanged.
     */
    private void setViewAvailability(int availableType, FontableTextView textView) {

        LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.avail_ic_lay);
        linearLayout.setVisibility(View.VISIBLE);
        ns.setVisibility(View.VISIBLE);
        am.setVisibility(View.VISIBLE);
        pm.setVisibility(View.VISIBLE);
        dIc.setVisibility(View.VISIBLE);
        sIc.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
        switch (availableType) {

            case 0:
                Typeface face = Typeface.createFromAsset(getActivity()
                        .getAssets(), "fonts/c4u-font.ttf");
                textView.setTypeface(face);
                textView.setText(getResources().getString(R.string.cross_icon));
                textView.setTextColor(getResources().getColor(R.color.table_column_title));
                break;
            case 1:
                Typeface face1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/c4u-font.ttf");
                textView.setTypeface(face1);
                textView.setText(getResources().getString(R.string.checked_icon));
                textView.setTextColor(getResources().getColor(R.color.tick_mark_color));
                break;
            case 2:
                Typeface face2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/c4u-font.ttf");
                textView.setTypeface(face2);
                textView.setText(getResources().getString(R.string.question_mark_icon));
                textView.setTextColor(getResources().getColor(R.color.question_mark_color));
                break;

            case 3:
                Typeface face3 = Typeface.createFromAsset(getActivity()
                        .getAssets(), "fonts/arial.ttf");
                textView.setTypeface(face3);
                textView.setText("-");
                textView.setTextColor(getResources().getColor(R.color.text_black_color));
                textView.setVisibility(View.VISIBLE);

                break;
        }

    }

    /**
     * Code 0 shows a dash in Arial and code 1 shows a green glyph from the app font. Any other
     * value leaves the view as it was.
     */
    private void setStandBy_DoubleShift(int availableType, FontableTextView
            textView) {
        switch (availableType) {

            case 0:
                Typeface face = Typeface.createFromAsset(getActivity()
                        .getAssets(), "fonts/arial.ttf");
                textView.setTypeface(face);
                textView.setText("-");
                textView.setTextColor(getResources().getColor(R.color.text_black_color));
                textView.setVisibility(View.VISIBLE);
                break;
            case 1:
                Typeface face2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/c4u-font.ttf");
                textView.setTypeface(face2);
                textView.setText("N");
                textView.setVisibility(View.VISIBLE);
                textView.setTextColor(getResources().getColor(R.color.green));
                break;
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values to weekday names despite the method's name. 1 gives Sunday
     * and 2 gives Monday, and anything outside 1 to 7 returns null.
     */
    public static String returnMonthName(int m) {
        String month = null;
        switch (m) {
            case 1:
                month = "Sunday";
                break;
            case 2:
                month = "Monday";
                break;
            case 3:
                month = "Tuesday";
                break;
            case 4:
                month = "Wednesday";
                break;
            case 5:
                month = "Thursday";
                break;
            case 6:
                month = "Friday";
                break;
            case 7:
                month = "Saturday";
                break;
        }

        return month;
    }

    /**
     * Fetches the member's picture from PROFILE_PIC_URL plus "/" and the member id. onPostExecute
     * decodes the Base64 image into a Bitmap and stores it in the ProfilePicLocator singleton. An
     * empty image changes nothing, and a non-zero status shows the server message.
     */
    private class GetProfilePic extends AsyncTask<Void, Void, String> {
        private String response = null;


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                final Map<String, String> locationParams = new HashMap<String, String>();
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.PROFILE_PIC_URL + "/" + getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE).getString("memberId", ""), locationParams, getActivity());
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("", "" + e);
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
                        String img = resOb.getString("img");
                        if (img != null && !img.equalsIgnoreCase("")) {

                            byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                            ProfilePicLocator profilePicLocator = ProfilePicLocator.getInstance();
                            profilePicLocator.setProfilePic(decodedByte);

                        }
                    } else {
                        String message = resOb.getString("Message");
                        C4UMembersHelper.showToast(getActivity(), message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows each notification's display time, title and message in a reused row layout. A row with
     * a non-empty shift control number gets the normal_notification icon string, and any other row
     * gets shift_notification.
     */
    class CustomAdapter extends ArrayAdapter<Notification> {
        private List<Notification> notificationList;
        private Context context;

        public CustomAdapter(Context context, List<Notification> releasedList) {
            super(context, R.layout.notifications_row, releasedList);
            this.notificationList = releasedList;
            this.context = context;
        }


        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            @SuppressWarnings("UnnecessaryLocalVariable") View row = convertView;
            // Inflates a row only when no recycled view is offered. Otherwise the old row is
            // refilled with the new position's data.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressWarnings("UnnecessaryLocalVariable") View rowView = inflater.inflate(R.layout.notifications_row, parent, false);
                row = rowView;
            }

            TextView dateTextView = (TextView) row
                    .findViewById(android.support.v4.R.id.time);
            TextView titleTextView = (TextView) row
                    .findViewById(android.support.v4.R.id.title);
            FontableTextView typeTextView = (FontableTextView) row
                    .findViewById(android.support.v4.R.id.icon);
            TextView messageTextView = (TextView) row
                    .findViewById(android.support.design.R.id.message);
            dateTextView.setText(notificationList.get(position).getDisplayTime());
            titleTextView.setText(notificationList.get(position).getTitle());
            if (notificationList.get(position).getShiftCtrlNo() != null && !notificationList.get(position).getShiftCtrlNo().equals("")) {
                typeTextView.setText(getResources().getString(R.string.normal_notification));
            } else {
                typeTextView.setText(getResources().getString(R.string.shift_notification));
            }
            messageTextView.setText(notificationList.get(position).getMessage());


            return row;
        }

    }

    /**
     * Sends the start-shift request with the member's GPS location, or empty when the location
     * service is not running. On status 0 the server message
     * goes to handler, which hides the check-in button on the main thread.
     */
    private class startShift extends AsyncTask<Void, Void, String> {
        String response = null;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = C4UMembersHelper.progressDialog(getActivity(), getResources().getString(R.string.loading_dialog));
                progressDialog.show();

            } catch (Exception e) {
                Log.d("", "" + e);
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                final Map<String, String> locationParams = new HashMap<String, String>();
                locationParams.put("MbrId", getActivity().getSharedPreferences("C4U_MEMBER_PREFERNCE", Context.MODE_PRIVATE)
                        .getString("memberId", ""));
                // With no location service, an empty GPS string is sent rather than skipping the
                // request.
                locationParams.put("MemberGPSLocation", locationRequestService != null ? locationRequestService.getGeolocation() : "");
                locationParams.put("ShiftCtrlNum", ShiftCtrlNum);
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.START_SHIFT_URL, locationParams, getActivity());
                    if (response != null) {
                        try {
                            JSONObject resOb = new JSONObject(response);
                            int status = resOb.getInt("Status");
                            Log.e("dash", "status " + status);
                            if (status == 0) {
                                Log.e("dash", "inside status");

                                String message = resOb.getString("Message");

                                // Message.obtain takes a pooled message. Setting the target and
                                // calling sendToTarget queues it on handler's looper, so the view
                                // changes happen there and not on this worker thread.
                                Message msg = Message.obtain();
                                msg.obj = message;
                                msg.setTarget(handler);
                                msg.sendToTarget();
                                Log.e("dash", "message " + msg.toString());

                            } else {
                                String message = resOb.getString("Message");
                                C4UMembersHelper.showToast(getActivity(), message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "" + e.getMessage());
                }
            } catch (Exception e) {
                Log.d("", "" + e);
            }
            return "";
        }


        @Override
        public void onPostExecute(String result) {
            C4UMembersHelper.cancelProgressDialog(progressDialog);
        }
    }

}

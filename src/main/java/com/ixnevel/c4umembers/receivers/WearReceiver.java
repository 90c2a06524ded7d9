/*
 * Handles a shift answer broadcast by sending it to the server and showing the server's reply as a
 * notification. onReceive stores the context and intent in fields, because the AsyncTask inner
 * classes read them after it returns. It loads the stored server link into
 * SplashActivity.appServiceLink and clears the app's existing notifications. Then it starts one of
 * two tasks according to "NotificationType". Each task posts its request in the background, keeps
 * the raw response in a field, and in onPostExecute parses the Title, Message and Status for
 * showsuccess.
 */
package com.ixnevel.c4umembers.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixnevel.c4umembers.activities.MainActivity;
import com.ixnevel.c4umembers.activities.SplashActivity;
import com.ixnevel.c4umembers.database.C4UMembersDb;
import com.ixnevel.c4umembers.utility.ApplicationConstants;
import com.ixnevel.c4umembers.utility.C4UMembersHelper;
import com.ixnevel.c4umembers.utility.WebServiceHelper;
import com.lanriria.noc.members.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WearReceiver extends BroadcastReceiver {
    /**
     * One fixed id, so each newly posted result replaces the previous one.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_CHANNEL_ID = "members_notification_channel";
    /**
     * Opened and closed only inside getlink.
     */
    C4UMembersDb db;
    Context context;
    Intent intent;
    PendingIntent contentIntent;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("tag", "wear reciever");
        // Kept as fields because the background tasks and showsuccess run after onReceive has
        // returned.
        this.context = context;
        this.intent = intent;
        db = new C4UMembersDb(context);
        // Runs before either task is started, so the link is already set when the requests are
        // built.
        getlink();
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // Removes every notification this app has posted before the result notification is
            // shown; a failure is only logged.
            mNotificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "R" starts AccepttReleasedShift; any other type value starts UpdateMyShiftDetails.
        if (intent.getStringExtra("NotificationType").equals("R"))
            new WearReceiver.AccepttReleasedShift().execute();
        else
            new WearReceiver.UpdateMyShiftDetails().execute();
    }

    /**
     * Reads column index 1 of the first client-info row into the static link. An empty cursor
     * leaves the old link unchanged, and a read error is logged and swallowed. The cursor and
     * database are closed on both paths.
     */
    private void getlink() {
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

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and replace
     * its extras. MainActivity therefore always receives the newest TYPE, copied from
     * NotificationType.
     */
    void showsuccess(String title, String message, int showAction) {
        contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class).putExtra("PUSH_NOTIFICATIONS", true).putExtra("TYPE", intent.getStringExtra("NotificationType")),
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_add_to_home_screen,
                "Open In App", contentIntent).build();


        // The display intent sets what the wearable opens for this notification.
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();
        extender.setDisplayIntent(contentIntent);
        // Callers pass 0 when Status is 0, which leaves out the "Open In App" action; any other
        // Status passes -1, which adds it.
        if (showAction != 0)
            extender.addAction(action);


        // Sound, lights and vibration set here take effect below API 26; from API 26 the channel
        // settings govern them.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)

                .setContentTitle(title)
                .extend(extender)
                .setColor(Color.parseColor("#47535b"))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(message)

                .setSmallIcon(R.drawable.icon)
                .setContentIntent(contentIntent).setOngoing(false);

        mNotificationManager.notify(NOTIFICATION_ID, builder.build());


    }

    /**
     * Reports the member's acceptance of a released shift, identified by the broadcast's shift
     * control code.
     */
    private class AccepttReleasedShift extends AsyncTask<Void, Void, String> {

        /**
         * Stays null if the request throws, and then onPostExecute posts nothing.
         */
        String response = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // Preparing post params
                Map<String, String> userInputForRegistration = new HashMap<String, String>();
                // A missing stored member id is sent as an empty string.
                userInputForRegistration.put("MbrId", context.getSharedPreferences("C4U_MEMBER_PREFERNCE",
                        Context.MODE_PRIVATE).getString("memberId", ""));
                userInputForRegistration.put("ShiftCtrl", intent.getStringExtra("shiftControlCode"));
                userInputForRegistration.put("PhoneType", "AWEAR");

                Log.e("tag", "map " + userInputForRegistration);
                try {
                    // The response goes into the field rather than the return value;
                    // doInBackground always returns "" and onPostExecute reads the field.
                    response = WebServiceHelper.executeWebService(ApplicationConstants.ACCEPT_RELEASED_SHIFTS_DETAIL_NEW,
                            userInputForRegistration, context);
                    Log.e("resp", "resp " + response);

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
                // Each reply must be JSON with Status, Title and Message. A missing key throws
                // JSONException, which is logged, and no notification is shown.
                if (response != null) {
                    JSONObject resOb = new JSONObject(response);

                    int status = resOb.getInt("Status");

                    // Status 0 shows the reply without the wearable action; any other status adds
                    // it.
                    if (status == 0) {
                        showsuccess(resOb.getString("Title"), resOb.getString("Message"), 0);


                    } else {
                        showsuccess(resOb.getString("Title"), resOb.getString("Message"), -1);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Sends the member's answer for a shift, together with the device time zone.
     */
    private class UpdateMyShiftDetails extends AsyncTask<Void, Void, String> {

        String response = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // Preparing post params
                Map<String, String> userInputForRegistration = new HashMap<String, String>();
                userInputForRegistration.put("ShiftCtrl", intent.getStringExtra("shiftControlCode"));
                userInputForRegistration.put("MemberId", context.getSharedPreferences("C4U_MEMBER_PREFERNCE",
                        Context.MODE_PRIVATE).getString("memberId", ""));
                // The integer answer is sent as text, so 2 becomes "2", and a missing extra
                // becomes "-1".
                userInputForRegistration.put("ShiftActionType", String.valueOf(intent.getIntExtra("userAnswer", -1)));
                userInputForRegistration.put("timeZone", C4UMembersHelper.timeZone());
                userInputForRegistration.put("PhoneType", "AWEAR");

                Log.e("tag", "map " + userInputForRegistration);
                try {
                    response = WebServiceHelper.executeWebService(ApplicationConstants.UPDATE_MY_SHIFTS_DETAIL_URL_WITH_TIMEZONE,
                            userInputForRegistration, context);
                    Log.e("resp", "resp " + response);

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

            // Catches any Exception, not only JSONException as the other task does, so a malformed
            // reply cannot escape this method.
            try {


                if (response != null) {
                    JSONObject resOb = new JSONObject(response);

                    int status = resOb.getInt("Status");

                    if (status == 0) {
                        showsuccess(resOb.getString("Title"), resOb.getString("Message"), 0);

                    } else {
                        showsuccess(resOb.getString("Title"), resOb.getString("Message"), -1);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }


}

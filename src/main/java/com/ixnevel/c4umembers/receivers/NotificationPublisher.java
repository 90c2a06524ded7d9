/*
 * Posts a shift alert notification each time this receiver gets a broadcast. If the screen is off,
 * it first wakes the device with two timed wake locks. getIntent then picks the activity the
 * notification opens, from the "KEY" extra and a stored force-login flag, and getMessage picks the
 * text from the same key. On API 26 and above it makes sure the high-importance channel exists,
 * then posts under the id carried in the NOTIFICATION_ID extra.
 */
package com.ixnevel.c4umembers.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ixnevel.c4umembers.activities.MainFragmentActivity;
import com.ixnevel.c4umembers.activities.RecordShift;
import com.ixnevel.c4umembers.activities.RegistrationActivity;
import com.lanriria.noc.members.R;

public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra name under which the sender passes the notification id; posting again with the same id
     * replaces the earlier alert.
     */
    public static String NOTIFICATION_ID = "notification-id";
    /**
     * Same channel id string as WearReceiver uses, so both receivers post into one channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "members_notification_channel";

    public NotificationPublisher() {
    }

    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        Log.e("screen on..........", "" + isScreenOn);
        // Both locks time out after 10000 ms and release themselves, so no release call is needed.
        // ACQUIRE_CAUSES_WAKEUP turns the display on, ON_AFTER_RELEASE keeps it lit briefly after
        // the timeout, and the partial lock keeps the CPU running.
        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Members:MyLock");
            wl.acquire(10000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Members:MyCpuLock");
            wl_cpu.acquire(10000);
        }

        Log.e("publisher","on recieve");
        // The request code comes from the current time, truncated to 32 bits, so each broadcast
        // gets its own PendingIntent. With one fixed code, FLAG_UPDATE_CURRENT would overwrite the
        // extras of an alert that is still showing.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), getIntent(context, intent.getStringExtra("KEY"), intent), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setContentIntent(pIntent);
        // Default vibration and lights apply below API 26; from API 26 the channel settings above
        // govern them.
        builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentText(getMessage(intent.getStringExtra("KEY")));
        builder.build();
        // Falls back to id 3 when the sender supplies no id.
        int id = intent.getIntExtra(NOTIFICATION_ID, 3);
        notificationManager.notify(id,builder.build());
    }




    /**
     * Returns the activity intent for the notification. A set "openLoginScreen" preference always
     * wins and opens RegistrationActivity, whatever the key is. Otherwise "0" opens
     * MainFragmentActivity, and "1" and "2" open RecordShift with the shift control code copied
     * from the broadcast. Any other key leaves the result null.
     */
    Intent getIntent(Context context, String key, Intent intent1) {
        int caseFlag = -1;
        Intent intent = null;
        boolean isForceLogin = context.getSharedPreferences("C4U_MEMBER_PREFERNCE",
                Context.MODE_PRIVATE).getBoolean("openLoginScreen", false);
        if (!isForceLogin) {
            // Maps the string key to an int, so "5" or "" becomes -1 and matches no case below.
            switch (key) {
                case "0":
                    caseFlag = 0;
                    break;
                case "1":
                    caseFlag = 1;
                    break;
                case "2":
                    caseFlag = 2;
                    break;
                default:
                    caseFlag = -1;
                    break;
            }

            switch (caseFlag) {

                case 0:
                    intent = new Intent(context, MainFragmentActivity.class);
                    intent.putExtra("FROM", "BROADCAST");
                    break;
                // Cases 1 and 2 build identical intents; only the text chosen in getMessage tells
                // check-in from check-out.
                case 1:

                    String temp = intent1.getStringExtra("shiftControlCode");
                    intent = new Intent(context, RecordShift.class);
                    intent.putExtra("FROM", "NOTIFY");
                    intent.putExtra("shiftControlCode", temp);
                    // NO_HISTORY drops RecordShift from the back stack once the user leaves it,
                    // and SINGLE_TOP reuses an instance that is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Log.e("publisher","shift control no " +intent1.getStringExtra("shiftControlCode"));
                    break;
                case 2:
                    String temp1 = intent1.getStringExtra("shiftControlCode");
                    intent = new Intent(context, RecordShift.class);
                    intent.putExtra("FROM", "NOTIFY");
                    intent.putExtra("shiftControlCode", temp1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Log.e("publisher","shift control no " +intent1.getStringExtra("shiftControlCode"));
                    break;
            }

        } else {
            intent = new Intent(context, RegistrationActivity.class);
        }

        return intent;
    }

    /**
     * Key "1" gives the check-in text and "2" the check-out text; every other key, "0" included,
     * gives an empty string.
     */
    String getMessage(String key) {
        String msg = "";
        switch (key) {
            case "1":
                msg = "Shift Start Alert!! Click here to Check In.";
                break;

            case "2":
                msg = "Shift End Alert!! Click here to Check Out.";
                break;
        }
        return msg;
    }


}

/*
 * Posts a reminder notification when a broadcast arrives carrying a message, an app name and a
 * numeric id in its extras. A SharedPreferences file, named by a string resource, works as a
 * per-id gate. The receiver goes on only when that id's flag is stored as false, and it sets the
 * flag to true before building the notification, so the same id is posted once. Tapping the
 * notification opens LauncherActivity. The notification is built in one of three ways depending on
 * the platform level, with a channel on API 26 and above.
 */
package com.example.cutestickynoteswidgetmba.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.activity.LauncherActivity;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Looked up again on each onReceive; on API 26 and above it also creates the channel.
     */
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
        String message = "";
        String appName = "";
        // These defaults stay only when the intent has no extras. With extras, a missing id still
        // reads as 0 and a missing string reads as null.
        int idNotification = 0;

        Bundle bundle = intent.getExtras();

        if (bundle != null) {

            // Getting note details
            message = bundle.getString("alarm_message");
            idNotification = bundle.getInt("idNotification");
            appName = bundle.getString("app_name");
        }


        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int color = context.getResources().getColor(R.color.buttonBackground);
        //creating shared preference
        SharedPreferences notificationSp = context.getSharedPreferences(context.getString(R.string.notificationSpName), Context.MODE_PRIVATE);
        // The default is true, so an id with no stored flag counts as already notified. Only an id
        // whose flag was written as false gets past the check. Example: key "7" stored as false
        // continues; key "7" absent or true returns here.
        boolean alreadyNotified = notificationSp.getBoolean(Integer.toString(idNotification), true);
        SharedPreferences.Editor editor = notificationSp.edit();


        if (alreadyNotified)
            return;
        // The id is marked before posting, so a repeated broadcast for the same id returns at the
        // check above. apply() writes asynchronously.
        editor.putBoolean(Integer.toString(idNotification), true);
        editor.apply();


        Intent launchIntent = new Intent(context, LauncherActivity.class);
        // SINGLE_TOP together with CLEAR_TOP reuses an existing LauncherActivity in the task
        // instead of stacking another copy on top.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        //create notification
        Notification notification;
        Notification.Builder builder = new Notification.Builder(context);
        // API 26 and above needs a channel; creating one with an existing id leaves that channel
        // in place, so the channel that lets reminders sound and vibrate has an id of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "reminder_channel_id";
            CharSequence name = "Some Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notifyChannel = new NotificationChannel(id, name, importance);
            notifyChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notifyChannel);
            // The vibration pattern alternates wait and buzz times in milliseconds: no delay, then
            // three 200 ms pulses split by 50 ms gaps. The lights blink in the accent color, 1000
            // ms on and 1000 ms off.
            notification = new NotificationCompat.Builder(context, id)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(appName)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setChannelId(id)
                    .setAutoCancel(true)
                    .setColor(color)
                    .setVibrate(new long[]{0, 200, 50, 200, 50, 200})
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setLights(color, 1000, 1000)
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 to 25 use the framework builder, with an accent color and a ticker; setWhen
            // stamps the current time.
            notification = builder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(appName)
                    .setContentText(message)
                    .setColor(color)
                    .setVibrate(new long[]{0, 200, 50, 200, 50, 200})
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setLights(color, 1000, 1000)
                    .build();

        } else {
            // Below API 21 setColor is left out, because Notification.Builder has no accent color
            // on those levels.
            notification = builder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(appName)
                    .setContentText(message)
                    .setVibrate(new long[]{0, 200, 50, 200, 50, 200})
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setLights(color, 1000, 1000)
                    .build();


        }
        // Posting under the broadcast's id means a later notify with the same id replaces this
        // notification rather than adding another.
        notificationManager.notify(idNotification, notification);

    } catch (Exception e) {
        // Any exception in the steps above is printed and swallowed, and the broadcast then ends
        // without a notification. By that point the id's flag may already be stored as true.
        e.printStackTrace();
    }

    }

}

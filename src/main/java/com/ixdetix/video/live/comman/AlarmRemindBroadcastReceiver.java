/*
 * Reacts to an alarm broadcast in one of two ways, depending on SubscriptionManager.appRunning.
 * When that flag is false, it posts a high-priority notification carrying a random entry of
 * SubscriptionManager.chatMessages and hands the next reminder to
 * SubscriptionManager.scheduleAlarm. When the flag is true, it re-arms this receiver ten minutes
 * later through its own scheduleAlarm. showNotification builds the notification and, on Android O
 * and later, first registers the "id_product" channel it posts to.
 */
package com.ixdetix.video.live.comman;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.screen.HomeLCScreen;

import app.ads.helper.SubscriptionManager;

import java.util.Random;

public class AlarmRemindBroadcastReceiver extends BroadcastReceiver {

    /**
     * Tapping the notification opens HomeLCScreen. The request code comes from the current time
     * cast to int, so calls at different times get different PendingIntents, and
     * FLAG_CANCEL_CURRENT drops any existing one that matches.
     */
    private void showNotification(Context context, String title, String chat_message) {

        Intent intent = new Intent(context, HomeLCScreen.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis()), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(chat_message);

        NotificationManager mNotifymanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays null before Android O, where channels do not exist and the compat builder does not
        // use the id.
        String NOTIFICATION_CHANNEL_ID = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = "id_product";
            // Creating a channel with an existing id does not add a second channel; only its name
            // and description are refreshed, so the description follows the latest message.
            try {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Product", importance);
                notificationChannel.setDescription(chat_message);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                mNotifymanager.createNotificationChannel(notificationChannel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The priority and default sound and vibration take effect before Android O; from O on,
        // the channel's IMPORTANCE_HIGH decides how the notification is presented.
        Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(textStyle)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                .setContentText(chat_message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent)
                .build();

        // The fixed id 0 makes each reminder replace the previous one instead of stacking.
        mNotifymanager.notify(0, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Notifications are only posted while the app is not flagged as running; otherwise the
            // reminder is only rescheduled.
            if (!SubscriptionManager.appRunning) {
                int index;
                Random random = new Random();

                // nextInt(length) returns 0 to length-1. An empty array throws
                // IllegalArgumentException, which the catch below swallows, so no notification is
                // shown and no further alarm is set.
                index = random.nextInt(SubscriptionManager.chatMessages.length);

                showNotification(context, context.getString(R.string.app_name), SubscriptionManager.chatMessages[index]);

                SubscriptionManager.scheduleAlarm(context, "s");
            } else {
                // 10 * 60 * 1000 = 600000 ms, which is ten minutes.
                int time=10*60*1000;
                scheduleAlarm(context, time);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a one-shot wake-up alarm that fires this receiver after the given delay.
     */
    public void scheduleAlarm(Context context, int delayMillis) {
        try {

            Intent intent = new Intent(context, AlarmRemindBroadcastReceiver.class);
            // The fixed request code and identical intent yield the same PendingIntent on every
            // call, so a new alarm replaces a pending one rather than adding a second.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 234324243, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long firstMillis = System.currentTimeMillis();
            // RTC_WAKEUP counts in wall-clock time and wakes the device; set() lets the system
            // defer or batch delivery on newer Android versions, so the delay is a minimum.
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstMillis + delayMillis, pendingIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

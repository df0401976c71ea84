/*
 * Builds and posts the app's message notification and offers two helpers beside it.
 * showNotification creates the channel on Android O and later, then fills a high-priority
 * notification whose tap opens HomeLCScreen. When an image URL is given, it adds the picture from
 * fetchBitmap. isAppInBackground looks through the running processes for a foreground one
 * belonging to this package, and playSound plays the default notification sound; neither is called
 * by showNotification.
 */
package app.notify;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixdetix.video.live.R;
import com.ixdetix.video.live.screen.HomeLCScreen;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts the push-message notifications: title and text, the picture (big picture style) when an
 * image URL is given, a tap opening HomeLCScreen.
 */
public class NotificationHelper {
    public static final String TAG = "NotificationHelper";
    public static final String CHANNEL_ID = "id_message";
    public static final String CHANNEL_NAME = "Messages";
    /**
     * Every notification uses this one id, so a new post replaces the one still shown.
     */
    public static final int NOTIFICATION_ID = 100;

    public final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /** True unless a foreground process of this app is running. */
    public static boolean isAppInBackground(Context context) {
        // A missing activity manager and a null process list both count as background.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only processes at foreground importance are checked; a match is either this package
            // as the process name or this package among the packages the process hosts.
            if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            if (packageName.equals(process.processName)) {
                return false;
            }
            if (process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (packageName.equals(pkg)) {
                        return false;
                    }
                }
            }
        }
        // No foreground process of this package was found; an empty process list also ends here.
        return true;
    }

    /** Plays the default notification sound. */
    public void playSound() {
        // Any failure while getting or playing the ringtone is printed and swallowed, so callers
        // never see an exception from here.
        try {
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, sound);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the notification. A non-empty imageUrl is fetched on the calling thread (the
     * messaging service's worker thread); if it can't be had, the text shows alone.
     */
    public void showNotification(String title, String message, String imageUrl) {
        Intent intent = new Intent(context, HomeLCScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code comes from the clock, truncated to int, so separate posts usually get
        // separate pending intents; FLAG_IMMUTABLE keeps the receiving side from altering the
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O on; creating a channel with an id that already exists
        // does not make a second one, so this can run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        // A null or empty URL skips the fetch. A fetch that fails or decodes nothing gives null,
        // and the message then shows in BigTextStyle instead.
        Bitmap picture = TextUtils.isEmpty(imageUrl) ? null : fetchBitmap(imageUrl);
        if (picture != null) {
            // The same bitmap serves as the large icon and the expanded picture, with the message
            // as the summary under it.
            builder.setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static Bitmap fetchBitmap(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Connecting and reading each wait at most 10000 ms, so a slow server can hold up the
            // post by about 20 seconds plus the decode.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which the caller treats
                // like a failed fetch.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Image not fetched: " + imageUrl + " " + e);
            return null;
        } finally {
            // The connection is released on every path, including after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

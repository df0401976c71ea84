/*
 * Handles Firebase Cloud Messaging pushes by passing the title, msg and image values of the data
 * payload to NotificationHelper. Messages that carry a notification part are shown only when
 * NotificationHelper reports the app is not in the background, and they play a sound first.
 * Data-only messages with at least one entry are always shown. A missing or empty image value
 * leads to a plain notification with an empty image string.
 */
package com.ixdetix.video.live.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixdetix.video.live.screen.HomeLCScreen;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.notify.NotificationHelper;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    public String imageUrl;
    public NotificationHelper notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // The value is null when the payload has no "image" key.
        imageUrl = data.get("image");

        // Firebase only calls this method for notification messages while the app is in the
        // foreground; in the background the system tray shows them itself.
        if (remoteMessage.getNotification() != null) {
            Intent intent = new Intent(this, HomeLCScreen.class);
            
            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {
                // This local helper shadows the field and is used only to play the sound.
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.playSound();

                if (imageUrl != null) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        showImageNotification(getApplicationContext(), data.get("title"), data.get("msg"), imageUrl, intent);
                    } else {
                        showNotification(getApplicationContext(), data.get("title"), data.get("msg"), "", intent);
                    }
                } else {
                    showNotification(getApplicationContext(), data.get("title"), data.get("msg"), "", intent);
                }
            }
        } else {
            // A data-only message with no entries is ignored.
            if (data.size() > 0) {
                Intent intent = new Intent(this, HomeLCScreen.class);
                showNotification(getApplicationContext(), data.get("title"), data.get("msg"), "", intent);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken( token);
        // Only the event is logged, not the token value.
        Log.d("CheckUSeToken", "New token received");

    }

    private void showImageNotification(Context context, String title, String message, String imageUrl, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        // The image path sets NEW_TASK plus SINGLE_TOP, whereas the plain path below sets NEW_TASK
        // plus CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationHelper.showNotification(title, message, imageUrl);
    }

    private void showNotification(Context context, String title, String message, String imageUrl, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, imageUrl);
    }
}

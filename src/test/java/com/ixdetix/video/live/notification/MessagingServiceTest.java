/*
 * Calls MessagingService.onMessageReceived on a service built by Robolectric and reads the results
 * back from the shadow NotificationManager. A data-only message must post notification 100 on
 * channel id_message, and tapping it opens HomeLCScreen. A message with a notification payload
 * posts only while the app's process is in the foreground. An image that cannot be fetched leaves
 * a notification with text and no picture. appProcess fixes the running-process list the
 * foreground check sees, and withPayload builds the raw message bundle.
 */
package com.ixdetix.video.live.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.screen.HomeLCScreen;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    @Rule
    public final TestRule host = AppHost.rule();

    private Application app;
    private MessagingService service;
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MessagingService.class).create().get();
        manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    /** The app's own process with the given importance is the only one running. */
    private void appProcess(int importance) {
        // Uses the app's own package name and pid so the entry stands for this process;
        // setProcesses replaces the whole list with this single entry.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** A message with a notification payload and the data keys the service reads. */
    private static RemoteMessage withPayload(String image) {
        // The gcm.n.* keys give the RemoteMessage a notification payload, while title and msg are
        // the data keys the service reads for the notification's title and text.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.title", "Anna");
        bundle.putString("gcm.n.body", "Hi");
        bundle.putString("title", "Anna");
        bundle.putString("msg", "Call me");
        // With a null image no image key is added, which gives the text-only case.
        if (image != null) {
            bundle.putString("image", image);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void dataMessagePostsNotificationOpeningHome() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The manifest must resolve the FCM MESSAGING_EVENT action in this package to
        // MessagingService.
        assertEquals(MessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Anna").addData("msg", "Call me").build());

        // Id 100 with no tag; the id_message channel must also exist on the manager.
        Notification n = notifications.getNotification(null, 100);
        assertNotNull(n);
        assertEquals("id_message", n.getChannelId());
        assertNotNull(manager.getNotificationChannel("id_message"));
        assertEquals("Anna", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Call me", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeLCScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void payloadMessageWithoutOrWithUnreachableImageShowsTextAlone() {
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        service.onMessageReceived(withPayload(null));
        Notification n = notifications.getNotification(null, 100);
        assertEquals("Call me", n.extras.getString(Notification.EXTRA_TEXT));
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));

        // Clearing the first notification means the next lookup of id 100 can only find the one
        // posted for the image message.
        manager.cancelAll();
        // The image URL points at a photo the test treats as unreachable. The notification must
        // then carry the message as big text and have no picture.
        service.onMessageReceived(withPayload(AppHost.backend.baseUrl() + "photos/none.png"));
        n = notifications.getNotification(null, 100);
        assertEquals("Call me", n.extras.getString(Notification.EXTRA_BIG_TEXT));
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void payloadMessageInBackgroundAndEmptyDataMessagePostNothing() {
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        service.onMessageReceived(withPayload(null));
        // A message built with neither data nor a payload.
        service.onMessageReceived(new RemoteMessage.Builder("app").build());
        // Neither the background payload message nor the empty data message may post anything.
        assertEquals(0, notifications.size());
    }
}

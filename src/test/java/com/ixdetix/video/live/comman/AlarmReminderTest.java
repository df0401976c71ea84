/*
 * Checks the reminder alarm armed by SplashLCScreen and by SubscriptionManager.scheduleAlarm,
 * using Robolectric's shadow alarm and notification managers. fireNext fires the armed alarm,
 * confirms that it targets AlarmRemindBroadcastReceiver, and confirms that firing leaves exactly
 * one new alarm. The static SubscriptionManager.appRunning flag picks the branch under test. With
 * false, a chat-message notification is posted and the next alarm falls 20 to 24 hours later. With
 * true, nothing is posted and the alarm re-arms ten minutes on.
 */
package com.ixdetix.video.live.comman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import app.ads.helper.SubscriptionManager;

import com.ixdetix.video.live.AppHost;
import com.ixdetix.video.live.R;
import com.ixdetix.video.live.screen.HomeLCScreen;
import com.ixdetix.video.live.screen.SplashLCScreen;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReminderTest {
    @Rule
    public final TestRule host = AppHost.rule();

    /**
     * Milliseconds in one hour, used for the 20 to 24 hour window.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Application app;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Shadows of the application's alarm and notification services, so scheduled alarms and
        // posted notifications can be read back.
        alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        // The flag is static, so it is reset to false after each test and the next test starts
        // with the app marked not running.
        SubscriptionManager.appRunning = false;
    }

    /** Fires the armed reminder alarm and returns the one it arms next. */
    private ShadowAlarmManager.ScheduledAlarm fireNext() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmRemindBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        alarms.fireAlarm(alarm);
        // Idling the main looper lets work posted by the receiver finish before the alarms are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // A count of exactly one means the fired alarm was replaced by a single new one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.peekNextScheduledAlarm();
    }

    @Test
    public void splashArmsReminderThatPostsChatMessageWhenAppNotRunning() {
        // setup takes the splash through create, start and resume, and that alone must arm one
        // reminder.
        Robolectric.buildActivity(SplashLCScreen.class).setup();
        assertEquals(1, alarms.getScheduledAlarms().size());

        SubscriptionManager.appRunning = false;
        long before = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm next = fireNext();
        long after = System.currentTimeMillis();

        // The notification is looked up with no tag and id 0. Its text must be one of
        // SubscriptionManager.chatMessages, and tapping it must open HomeLCScreen.
        Notification n = notifications.getNotification(null, 0);
        assertEquals("id_product", n.getChannelId());
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Notification.PRIORITY_HIGH, n.priority);
        List<String> messages = Arrays.asList(SubscriptionManager.chatMessages);
        assertTrue(messages.contains(n.extras.getString(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeLCScreen.class.getName(), tap.getComponent().getClassName());

        assertEquals(AlarmManager.RTC_WAKEUP, next.type);
        // before and after bracket the firing, so the bound holds whatever the exact firing time.
        // With before = 0, the trigger must be at least 72,000,000 ms.
        assertTrue(next.triggerAtTime >= before + 20 * HOUR && next.triggerAtTime <= after + 24 * HOUR);
    }

    @Test
    public void whileAppRunsReminderOnlyRearmsTenMinutesOn() {
        SubscriptionManager.appRunning = true;
        // The reminder is armed directly here, with the flag already true when it fires.
        SubscriptionManager.scheduleAlarm(app, "s");
        long before = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm next = fireNext();
        long after = System.currentTimeMillis();

        assertEquals(0, notifications.size());
        // No notification may be posted, and the new trigger must be 600,000 ms (ten minutes)
        // after the firing, within the before/after bracket.
        assertTrue(next.triggerAtTime >= before + 10 * 60 * 1000L && next.triggerAtTime <= after + 10 * 60 * 1000L);
    }
}

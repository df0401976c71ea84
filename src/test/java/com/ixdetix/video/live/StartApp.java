package com.ixdetix.video.live;

import android.app.Activity;
import android.content.Intent;

import com.ixdetix.video.live.screen.SplashLCScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (not part of `mvn test`; run it with
 * `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`): the backend stand-in
 * and the rest of the host's part (AppHost), then the launcher, following each screen the app
 * starts by itself and printing its name, until one waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + AppHost.start().baseUrl());
        try {
            Activity screen = Robolectric.buildActivity(SplashLCScreen.class).setup().get();
            while (screen != null) {
                System.out.println("Screen: " + screen.getClass().getName());
                screen = next(screen);
            }
        } finally {
            AppHost.stop();
        }
    }

    /** The screen that {@code from} starts within 10 s, or null when it waits for the user. */
    private static Activity next(Activity from) {
        Intent intent;
        try {
            intent = AppHost.nextStarted(from);
        } catch (AssertionError waiting) {
            System.out.println("Waiting for the user on " + from.getClass().getSimpleName());
            return null;
        }
        return AppHost.launch(intent);
    }
}

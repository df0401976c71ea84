package com.ixdetix.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.ads.helper.PreferenceStore;

import com.ixdetix.video.live.screen.HomeLCScreen;
import com.ixdetix.video.live.screen.SplashLCScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void splashReadsConfigAndOpensLogin() {
        SplashLCScreen splash = Robolectric.buildActivity(SplashLCScreen.class).setup().get();
        Intent next = AppHost.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppHost.backend.baseUrl(), PreferenceStore.getUrl());
        assertEquals("1", PreferenceStore.getInstall());
        assertTrue(splash.isFinishing());
    }
}

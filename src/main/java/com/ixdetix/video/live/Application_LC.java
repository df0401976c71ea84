/*
 * Keeps a static reference to the running Android application object. At process start it
 * registers an ad test device and turns on and fully starts the Facebook SDK. If nothing has set
 * the reference yet, getInstance builds an object directly, which runs the constructor but not
 * onCreate.
 */
package com.ixdetix.video.live;

import android.app.Application;

import com.facebook.ads.AdSettings;

import com.facebook.FacebookSdk;

public class Application_LC extends Application {

    public static Application_LC instance;

    public Application_LC() {
        instance = this;
    }

    public static Application_LC getInstance() {
        if (instance == null)
            instance = new Application_LC();
        return instance;
    }

    public static synchronized Application_LC getCurrentInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        instance = this;
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}

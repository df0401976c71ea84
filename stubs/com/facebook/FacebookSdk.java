// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: start-up switches the app calls; nothing to start here.
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setAutoInitEnabled(boolean flag) {
    }

    public static void fullyInitialize() {
    }
}

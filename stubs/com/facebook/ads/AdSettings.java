// Stand-in for Audience Network com.facebook.ads.AdSettings: test devices make no difference, ads never fill.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}

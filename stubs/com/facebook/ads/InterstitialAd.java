// Stand-in for Audience Network com.facebook.ads.InterstitialAd: never fills; loadAd() makes the listener hear onError.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NoFill {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Shows nothing and returns false: no ad is ever loaded. */
    public boolean show() {
        return false;
    }
}

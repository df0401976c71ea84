// Stand-in for Audience Network com.facebook.ads.InterstitialAd: never fills; loadAd() makes the listener hear onError.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        NoFill.answer(this, new NoFill.Listeners() {
            @Override
            public AdListener current() {
                return adListener;
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Shows nothing and returns false: no ad is ever loaded. */
    public boolean show() {
        return false;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}

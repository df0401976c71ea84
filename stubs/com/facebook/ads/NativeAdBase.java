// Stand-in for Audience Network com.facebook.ads.NativeAdBase: never fills; loadAd() makes the listener hear onError.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {

    private final String placementId;
    private NativeAdListener adListener;
    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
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

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void unregisterView() {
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

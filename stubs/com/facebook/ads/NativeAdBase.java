// Stand-in for Audience Network com.facebook.ads.NativeAdBase: never fills; loadAd() makes the listener hear onError.
package com.facebook.ads;

public abstract class NativeAdBase extends NoFill {

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fixed null here; the SDK gives the loaded ad's advertiser name.
     */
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
}

// Stand-in for Audience Network com.facebook.ads.NativeBannerAd: never fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
    }

    /**
     * Does nothing here; the SDK binds these views for clicks and impressions.
     */
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
    }
}

// Stand-in for Audience Network (com.facebook.ads) internals: the network never fills, as a real one answers "No fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What every ad kind shares here: loadAd() posts onError(NO_FILL) to the listener set by then. */
abstract class NoFill implements Ad {

    private final String placementId;
    AdListener adListener;
    private boolean destroyed;

    NoFill(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && !destroyed) {
                    adListener.onError(NoFill.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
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

// Stand-in for Audience Network (com.facebook.ads) internals: the network never fills, as a real one answers "No fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What every ad kind shares here: loadAd() posts onError("No fill") to the listener set by then. */
abstract class NoFill implements Ad {

    AdListener adListener;

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NoFill.this, new AdError("No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }
}

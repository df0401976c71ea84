// Stand-in for Audience Network (com.facebook.ads) internals: the network never fills, as a real one answers "No fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    /** Posts onError(NO_FILL) on the main looper to whichever listener the ad holds by then. */
    static void answer(final Ad ad, final Listeners listeners) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = listeners.current();
                if (listener != null && !ad.isAdInvalidated()) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    interface Listeners {
        AdListener current();
    }
}

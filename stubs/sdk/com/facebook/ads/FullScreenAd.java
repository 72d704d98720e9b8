package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Shared part of the Audience Network full-screen ad stand-ins: it loads when it has a placement
 * id and reports NO_FILL without one. Callbacks run on the main thread.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    protected L listener;
    private boolean loaded = false;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !"".equals(placementId);
            if (loaded) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Plays the ad: the listener hears its show callbacks on the main thread. */
    void play(Runnable callbacks) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(callbacks);
    }
}

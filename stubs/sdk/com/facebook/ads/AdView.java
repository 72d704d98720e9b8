package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for Audience Network's banner AdView: an empty view that loads when it has a placement
 * id and reports NO_FILL without one, on the main thread.
 */
public class AdView extends View implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(final AdViewLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ("".equals(placementId)) {
                config.listener.onError(this, AdError.NO_FILL);
            } else {
                config.listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Nothing is released here; Audience Network's destroy frees the ad's resources.
     */
    public void destroy() {
    }

    /**
     * Builder and config in one.
     */
    public static class AdViewLoadConfig {
        private AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}

package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for Google Mobile Ads' RequestConfiguration; it carries nothing.
 */
public class RequestConfiguration {
    public static class Builder {
        /**
         * Ids are dropped here; Google Mobile Ads keeps them, readable through getTestDeviceIds.
         */
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

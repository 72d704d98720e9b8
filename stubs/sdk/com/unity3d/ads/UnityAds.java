package com.unity3d.ads;

/**
 * Stand-in for Unity Ads' UnityAds: the states a shown ad finishes in and the errors it reports.
 */
public class UnityAds {
    public enum FinishState {
        COMPLETED,
        SKIPPED,
        ERROR
    }

    public enum UnityAdsError {
        /**
         * Unity Ads has many more error values than this one.
         */
        INVALID_ARGUMENT
    }
}

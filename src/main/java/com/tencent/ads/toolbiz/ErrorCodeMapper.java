/*
 * A lazily created singleton whose code is the error's enum ordinal, so codes follow the
 * declaration order of UnityAdsError and change if that order changes.
 */
package com.tencent.ads.toolbiz;

import com.unity3d.ads.UnityAds;

/**
 * Turns a Unity Ads error into the int code that the error log takes.
 */
public class ErrorCodeMapper {
    private static ErrorCodeMapper instance;

    public static ErrorCodeMapper getInstance() {
        if (instance == null) {
            instance = new ErrorCodeMapper();
        }
        return instance;
    }

    public int toErrorCode(UnityAds.UnityAdsError error) {
        return error.ordinal();
    }
}

/*
 * A lazily created singleton whose load answers the listener at once, on the caller's thread and
 * before returning, always with the empty id.
 */
package com.tencent.ads.toolbiz;

import com.tencent.ads.listener.ConfigListener;

/**
 * Supplies the Unity game id. This app has no remote id, so it answers "" and the channel uses
 * ConfigUtil's unityId.
 */
public class ConfigLoader {
    private static ConfigLoader instance;

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void load(ConfigListener listener) {
        listener.onResult("");
    }
}

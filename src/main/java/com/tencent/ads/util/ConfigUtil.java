/*
 * Reads one config value through AdConfigManager, and returns def when the config holds none.
 */
package com.tencent.ads.util;

import com.tencent.ads.toolbiz.AdConfigManager;

/**
 * The network ids of the ad config.
 */
public class ConfigUtil {
    public static String getString(String key, String def) {
        return AdConfigManager.getInstance().getValue(key, def);
    }
}

/*
 * A callback that receives a Unity game id once it is known.
 */
package com.tencent.ads.listener;

public interface ConfigListener {
    /**
     * @param unityId the Unity game id, or "" to use ConfigUtil's unityId
     */
    void onResult(String unityId);
}

/*
 * Each handler looks up the latest request for the ad type in AdConfigManager and calls that
 * request's listener. The events map as follows: dismissed becomes onPlaying, success becomes
 * onSuccess, and finished becomes onFail. When no request or listener is recorded, the event is
 * dropped silently.
 */
package com.tencent.ads.infos.callback;

import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.infos.AdListener;
import com.tencent.ads.models.AdTypeConfig;
import com.tencent.ads.models.AdRequest;
import com.tencent.ads.toolbiz.AdConfigManager;

import app.sdk.GameSdk;

/**
 * Set by AdController on every channel. Turns the channel events into the user callbacks of the
 * request last shown for that ad type. The success result for GameSdk is sent by
 * AdChannel.onPlayFinished.
 */
public class ChannelListener extends AdListener {
    @Override
    public void onAdDismissed(ChannelType channel, AdTypeConfig.AdType type) {
        AdListener listener = getUserListener(type);
        if (listener != null) {
            listener.onPlaying(type.value);
        }
    }

    @Override
    public void onAdSuccess(ChannelType channel, AdTypeConfig.AdType type, int id) {
        AdListener listener = getUserListener(type);
        if (listener != null) {
            listener.onSuccess(type.value);
        }
    }

    @Override
    public void onAdFinished(ChannelType channel, AdTypeConfig.AdType type, int id) {
        AdListener listener = getUserListener(type);
        if (listener != null) {
            listener.onFail(type.value);
        }
    }

    @Override
    public void onLoadError(ChannelType channel, AdTypeConfig.AdType type, String msg, int id) {
        // Runs first, so a failed video clears the playing flag even when no request is recorded.
        onPlayFinished(channel, type);
        AdRequest request = AdConfigManager.getInstance().getRequest(type);
        if (request == null) {
            // With no request there is no position to report, so GameSdk hears nothing.
            return;
        }
        if (request.listener != null) {
            request.listener.onFail(type.value);
        }
        // Sends the same result 0 that AdConfigManager sends when no channel is ready. It is sent
        // after the listener call.
        GameSdk.onAdResult(0, request.positionId);
    }

    @Override
    public void onPlayFinished(ChannelType channel, AdTypeConfig.AdType type) {
        // Only video has a playing flag; other types need no cleanup.
        if (type == AdTypeConfig.AdType.Video) {
            AdConfigManager.getInstance().onVideoClosed();
        }
    }

    private AdListener getUserListener(AdTypeConfig.AdType type) {
        AdRequest request = AdConfigManager.getInstance().getRequest(type);
        return request == null ? null : request.listener;
    }
}

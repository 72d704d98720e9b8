/*
 * Declares the callbacks passed between ad channels, the manager and app code as no-op methods. A
 * listener can therefore be passed anywhere and override only the events it needs. User callbacks
 * take the AdType value as an int. Channel events take the channel and the enum type, and some
 * also take an id.
 */
package com.tencent.ads.infos;

import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdTypeConfig;

/**
 * The user callbacks of an ad request (onPlaying to onFail) and the channel events that AdChannel
 * reports (onPlayFinished to onAdFinished). Every method is empty; subclasses override what they use.
 */
public abstract class AdListener {
    public void onPlaying(int type) {
    }

    public void onLimit(int type) {
    }

    public void onSuccess(int type) {
    }

    public void onNoData(int type) {
    }

    public void onCooldown(float leftTime, int type) {
    }

    public void onFail(int type) {
    }

    public void onPlayFinished(ChannelType channel, AdTypeConfig.AdType type) {
    }

    public void onAdSuccess(ChannelType channel, AdTypeConfig.AdType type, int id) {
    }

    public void onLoadError(ChannelType channel, AdTypeConfig.AdType type, String msg, int id) {
    }

    public void onAdDismissed(ChannelType channel, AdTypeConfig.AdType type) {
    }

    public void onAdFinished(ChannelType channel, AdTypeConfig.AdType type, int id) {
    }
}

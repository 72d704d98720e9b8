/*
 * Filled from one position line of the ad config by AdConfigManager.init. signChannel stays Null
 * when that field is empty.
 */
package com.tencent.ads.models;

import com.tencent.ads.channeltype.ChannelType;

/**
 * The config of one ad position.
 */
public class AdPositionData {
    /** 0 or less means no limit. */
    public int maxPlayTime;
    public AdTypeConfig.AdType pushType;
    public int index;
    /** Per thousand. */
    public int probability;
    public ChannelType signChannel = ChannelType.Null;
}

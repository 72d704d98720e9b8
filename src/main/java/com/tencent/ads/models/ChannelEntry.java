/*
 * Parses the channel name once, at construction. ChannelType.ParseType decides what an unknown
 * name maps to.
 */
package com.tencent.ads.models;

import com.tencent.ads.channeltype.ChannelType;

/**
 * One channel in an ad type's trial order.
 */
public class ChannelEntry {
    private final ChannelType channelType;

    public ChannelEntry(String name) {
        this.channelType = ChannelType.ParseType(name);
    }

    public ChannelType getChannelType() {
        return channelType;
    }
}

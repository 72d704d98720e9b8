/*
 * A plain mutable holder read by AdConfigManager.show. Its listener receives the user callbacks
 * for the ad it triggers.
 */
package com.tencent.ads.models;

import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.infos.AdListener;

/**
 * One request to show an ad at a position.
 */
public class AdRequest {
    public AdListener listener;
    public int positionId;
    public boolean fallback;
    public ChannelType channel;
    public AdTypeConfig.AdType adType;
}

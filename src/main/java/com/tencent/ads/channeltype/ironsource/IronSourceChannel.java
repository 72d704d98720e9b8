/*
 * A channel stub that reports its type and refuses every ad. isReady and canShow are always false,
 * so AdConfigManager never picks it for any type.
 */
package com.tencent.ads.channeltype.ironsource;

import com.tencent.ads.channeltype.AdChannel;
import com.tencent.ads.channeltype.ChannelType;
import com.tencent.ads.models.AdTypeConfig;

/**
 * The ironsource channel type. The app ships no ironSource SDK, so it never has an ad.
 */
public class IronSourceChannel extends AdChannel {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static IronSourceChannel instance = new IronSourceChannel();

    public static IronSourceChannel getInstance() {
        return instance;
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.ironsource;
    }

    @Override
    public boolean isReady(AdTypeConfig.AdType adType) {
        return false;
    }

    @Override
    public boolean canShow(AdTypeConfig.AdType adType) {
        return false;
    }
}

/*
 * Fallback channel shared by every channel type without its own implementation: it reports type
 * Null, is never ready or showable, and only adds log lines after the base show and init behavior.
 */
package com.tencent.ads.channeltype;

import android.app.Activity;

import app.ads.pay.DebugLogger;
import com.tencent.ads.models.AdTypeConfig;

public class DefaultAdChannel extends AdChannel {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static DefaultAdChannel instance = new DefaultAdChannel();

    public static DefaultAdChannel getInstance() {
        return instance;
    }

    @Override
    public void showVideo(Activity activity, int videoId) {
        super.showVideo(activity, videoId);
        DebugLogger.logInfo("DefaultChannel ShowVideo");

    }

    @Override
    public void showAd(Activity activity, int adId) {
        super.showAd(activity, adId);
        DebugLogger.logInfo("DefaultChannel ShowAd");
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.Null;
    }

    @Override
    public void initVideo() {
        super.initVideo();
        DebugLogger.logInfo("DefaultChannel InitVideo");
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

/*
 * Lists the ad networks by lowercase name, parses configured names into constants and maps each
 * constant to the singleton AdChannel that handles it.
 */
package com.tencent.ads.channeltype;

import app.ads.pay.DebugLogger;
import com.tencent.ads.channeltype.admob.AdmobChannel;
import com.tencent.ads.channeltype.applovin.AppLovinChannel;
import com.tencent.ads.channeltype.facebook.FacebookChannel;
import com.tencent.ads.channeltype.ironsource.IronSourceChannel;
import com.tencent.ads.channeltype.pangle.PangleAdChannel;
import com.tencent.ads.channeltype.unity.UnityChannel;
import com.tencent.ads.channeltype.vungle.VungleChannel;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    sprinkle("sprinkle"),
    facebook("facebook"),
    admob("admob"),
    applovin("applovin"),
    mintegral("mintegral"),
    ironsource("ironsource"),
    adcolony("adcolony"),
    bu("bu"),
    mopub("mopub");

    private String _name = "";

    private ChannelType(String name) {
        this._name = name;
    }

    /**
     * Lowercases with Locale.ROOT and matches constant names; an unknown or null name throws
     * inside the try and yields Null. The input "Null" also ends up as Null, because lowercasing
     * means it never matches that constant.
     */
    public static ChannelType ParseType(String channel) {
        ChannelType type = ChannelType.Null;

        try {
            DebugLogger.logInfo("OnlineChannelType type_name = " + channel);
            type = valueOf(channel.toLowerCase(Locale.ROOT));
            DebugLogger.logInfo("OnlineChannelType _type = " + type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    public String GetName() {
        return this._name;
    }

    /**
     * Networks without a case here (sprinkle, mintegral, adcolony, mopub and Null) share the
     * DefaultAdChannel singleton, whose own type is Null.
     */
    public AdChannel GetChannel() {
        switch (this) {
            case bu:
                return PangleAdChannel.getInstance();
            case admob:
                return AdmobChannel.getInstance();
            case vungle:
                return VungleChannel.getInstance();
            case unity:
                return UnityChannel.getInstance();
            case applovin:
                return AppLovinChannel.getInstance();
            case facebook:
                return FacebookChannel.getInstance();
            case ironsource:
                return IronSourceChannel.getInstance();
            default:
                return DefaultAdChannel.getInstance();
        }
    }
}

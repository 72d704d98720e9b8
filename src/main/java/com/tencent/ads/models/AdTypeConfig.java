/*
 * Pairs a list of channel entries with the AdType enum, whose int values are what the user
 * callbacks receive.
 */
package com.tencent.ads.models;

import java.util.ArrayList;

/**
 * The config of one ad type: its channels in trial order.
 */
public class AdTypeConfig {
    /**
     * Returned by reference, so AdConfigManager.init fills the list in place.
     */
    private final ArrayList<ChannelEntry> channels = new ArrayList<>();

    public ArrayList<ChannelEntry> getChannels() {
        return channels;
    }

    public enum AdType {
        Null(-1),
        AD(0),
        Video(1),
        Banner(2),
        Native(3);

        public final int value;

        AdType(int value) {
            this.value = value;
        }

        /**
         * Undoes the "value + 1" that AdChannel puts in its messages; an unknown number gives Null.
         */
        public static AdType Parse(int i) {
            for (AdType type : values()) {
                // For example, 2 gives Video (1 + 1), and 0 gives Null because Null's -1 + 1
                // matches.
                if (type.value + 1 == i) {
                    return type;
                }
            }
            return Null;
        }
    }
}

// Stand-in for the player core (not the real player): how a source is delivered.
package com.brightcove.player.media;

import java.util.Locale;

public enum DeliveryType {
    HLS,
    MP4,
    WVM,
    UNKNOWN;

    /**
     * The type that a URL's path implies: .m3u8 is HLS, .mp4 MP4, .wvm WVM.
     */
    public static DeliveryType fromUrl(String url) {
        String path = url == null ? "" : url.split("[?#]")[0].toLowerCase(Locale.US);
        if (path.endsWith(".m3u8")) {
            return HLS;
        } else if (path.endsWith(".mp4")) {
            return MP4;
        } else if (path.endsWith(".wvm")) {
            return WVM;
        }
        return UNKNOWN;
    }
}

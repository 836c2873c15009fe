// Stand-in for the player core (not the real player): one URL a video can be played from.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

public class Source {

    private final String url;
    private final DeliveryType deliveryType;

    public Source(String url) {
        this.url = url;
        this.deliveryType = DeliveryType.fromUrl(url);
    }

    public String getUrl() {
        return url;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    @Override
    public String toString() {
        return url;
    }
}

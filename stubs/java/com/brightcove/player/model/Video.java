// Stand-in for the player core (not the real player): a video, its sources by delivery type and
// its properties ("duration" in ms, "captions", and whatever plug-ins read, such as "vmapURL").
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Video {

    private final Map<String, Object> properties = new HashMap<>();
    private final Map<DeliveryType, SourceCollection> sourceCollections = new LinkedHashMap<>();

    public static Video createVideo(String url) {
        Video video = new Video();
        Source source = new Source(url);
        SourceCollection collection = new SourceCollection();
        collection.getSources().add(source);
        video.sourceCollections.put(source.getDeliveryType(), collection);
        return video;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }
}

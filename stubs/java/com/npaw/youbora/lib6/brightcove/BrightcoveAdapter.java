// Replacement for the analytics library's adapter for the video view (lib6 can't be had here):
// listens on the view's emitter and reports what the player does.
package com.npaw.youbora.lib6.brightcove;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Source;
import com.brightcove.player.view.BaseVideoView;
import com.npaw.youbora.lib6.YouboraLog;
import com.npaw.youbora.lib6.adapter.BaseAdapter;

public class BrightcoveAdapter extends BaseAdapter {

    private final BaseVideoView videoView;

    public BrightcoveAdapter(BaseVideoView videoView) {
        this.videoView = videoView;
        EventEmitter eventEmitter = videoView.getEventEmitter();
        eventEmitter.on("play", new PlayerEventListener());
        eventEmitter.on("didPlay", new PlayerEventListener());
        eventEmitter.on("didPause", new PlayerEventListener());
        eventEmitter.on("completed", new PlayerEventListener());
        eventEmitter.on("error", new PlayerEventListener());
    }

    @Override
    public String getResource() {
        Source source = videoView.getCurrentSource();
        return source != null ? source.getUrl() : null;
    }

    private class PlayerEventListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            YouboraLog.verbose("Player event: " + event.getType());
            switch (event.getType()) {
                case "play":
                    fireStart();
                    break;
                case "didPlay":
                    // A didPlay after a pause is a resume; the first one is the join.
                    fireResume();
                    fireJoin();
                    break;
                case "didPause":
                    firePause();
                    break;
                case "completed":
                    fireStop();
                    break;
                default:
                    fireError(String.valueOf(event.properties.get("errorMessage")));
                    break;
            }
        }
    }
}

// Stand-in for the player core (not the real player): the control bar state that plug-ins drive
// through events (ad markers, hidden or shown seek and media controls). It draws nothing.
package com.brightcove.player.mediacontroller;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;

import java.util.List;

public class BrightcoveMediaController {

    public boolean isTvMode;

    private List<Integer> markerList;
    private boolean seekControlsShown = true;
    private boolean mediaControlsShown = true;

    public BrightcoveMediaController(Context context, EventEmitter eventEmitter) {
        isTvMode = checkTvMode(context);
        eventEmitter.on("setMarkers", new EventListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void processEvent(Event event) {
                markerList = (List<Integer>) event.properties.get("markerList");
            }
        });
        eventEmitter.on("hideSeekControls", new VisibilityListener(true, false));
        eventEmitter.on("showSeekControls", new VisibilityListener(true, true));
        eventEmitter.on("hideMediaControls", new VisibilityListener(false, false));
        eventEmitter.on("showMediaControls", new VisibilityListener(false, true));
    }

    public static boolean checkTvMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public List<Integer> getMarkerList() {
        return markerList;
    }

    public boolean isSeekControlsShown() {
        return seekControlsShown;
    }

    public boolean isMediaControlsShown() {
        return mediaControlsShown;
    }

    private class VisibilityListener implements EventListener {

        private final boolean seekControls;
        private final boolean shown;

        VisibilityListener(boolean seekControls, boolean shown) {
            this.seekControls = seekControls;
            this.shown = shown;
        }

        @Override
        public void processEvent(Event event) {
            if (seekControls) {
                seekControlsShown = shown;
            } else {
                mediaControlsShown = shown;
            }
        }
    }
}

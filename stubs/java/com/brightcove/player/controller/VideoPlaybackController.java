// Stand-in for the player core (not the real player): whether the app has turned ads off.
package com.brightcove.player.controller;

public class VideoPlaybackController {

    private boolean adsDisabled;

    public boolean isAdsDisabled() {
        return adsDisabled;
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }
}

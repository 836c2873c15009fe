// Stand-in for the player core (not the real player): the activity that holds a video view and
// tells the view's emitter of its lifecycle, for the plug-ins that listen for it. Subclasses assign
// brightcoveVideoView before calling super.onCreate.
package com.brightcove.player.view;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class BrightcovePlayer extends Activity {

    protected BaseVideoView brightcoveVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emit("activityCreated", savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        emit("activityStarted", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        emit("activityResumed", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        emit("activityPaused", null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        emit("activitySaveInstanceState", outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        emit("activityStopped", null);
    }

    private void emit(String type, Bundle instanceState) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("instanceState", instanceState);
        brightcoveVideoView.getEventEmitter().emit(type, properties);
    }
}

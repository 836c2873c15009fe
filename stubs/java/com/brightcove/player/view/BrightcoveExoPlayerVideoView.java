// Stand-in for the player core (not the real player): the ExoPlayer video view, which a layout
// inflates; it behaves as BaseVideoView.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

public class BrightcoveExoPlayerVideoView extends BaseVideoView {

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

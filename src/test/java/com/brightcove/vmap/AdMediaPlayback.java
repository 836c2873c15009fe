package com.brightcove.vmap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/**
 * Plays VideoAdPlayer through Robolectric's shadow of VideoView as Android's media player would:
 * a new path is prepared with the given media duration, the position moves with the clock while
 * it plays, and at the end the player is reset and completes. The main looper and real time move
 * together, so that the background downloads, trackers and the ad progress updater keep pace.
 */
public final class AdMediaPlayback {

    private static final int STEP = 100;

    private final VideoAdPlayer player;
    private final int mediaDuration;
    private String preparedPath;
    private int position;

    public AdMediaPlayback(VideoAdPlayer player, int mediaDuration) {
        this.player = player;
        this.mediaDuration = mediaDuration;
    }

    public void advance(int milliseconds) throws InterruptedException {
        ShadowVideoView video = shadowOf(player);
        for (int elapsed = 0; elapsed < milliseconds; elapsed += STEP) {
            Thread.sleep(STEP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            if (video.getVideoPath() != null && !video.getVideoPath().equals(preparedPath)) {
                preparedPath = video.getVideoPath();
                position = 0;
                video.setDuration(mediaDuration);
                player.seekTo(0);
                video.getOnPreparedListener().onPrepared(null);
            }
            if (player.isPlaying()) {
                position = Math.min(position + STEP, mediaDuration);
                player.seekTo(position);
                if (position == mediaDuration) {
                    preparedPath = null;
                    player.seekTo(0);
                    video.getOnCompletionListener().onCompletion(null);
                }
            }
        }
    }
}

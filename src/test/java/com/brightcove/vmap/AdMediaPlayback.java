package com.brightcove.vmap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays VideoAdPlayer through Robolectric's shadow of VideoView as Android's media player would:
 * a path started anew is prepared with the given media duration, the position moves with the clock
 * while it plays, and at the end the player stops and completes; taken off the window, it stops as
 * a VideoView does when its surface goes. The main looper and real time move together, so that the
 * background downloads, trackers and the ad progress updater keep pace.
 */
public final class AdMediaPlayback {

    private static final int STEP = 100;

    private final VideoAdPlayer player;
    private final int mediaDuration;
    private String preparedPath;

    public AdMediaPlayback(VideoAdPlayer player, int mediaDuration) {
        this.player = player;
        this.mediaDuration = mediaDuration;
    }

    public void advance(int milliseconds) throws InterruptedException {
        for (int elapsed = 0; elapsed < milliseconds; elapsed += STEP) {
            Thread.sleep(STEP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            step();
        }
    }

    /**
     * Advances until the condition holds, failing after the given time.
     */
    public void advanceUntil(BooleanSupplier condition, int timeout) throws InterruptedException {
        for (int elapsed = 0; !condition.getAsBoolean(); elapsed += STEP) {
            if (elapsed >= timeout) {
                throw new AssertionError("timed out");
            }
            advance(STEP);
        }
    }

    private void step() {
        ShadowVideoView video = shadowOf(player);
        if (!player.isPlaying()) {
            return;
        }
        if (!player.isAttachedToWindow()) {
            stop();
            return;
        }
        if (!video.getVideoPath().equals(preparedPath)) {
            preparedPath = video.getVideoPath();
            video.setDuration(mediaDuration);
            player.seekTo(0);
            video.getOnPreparedListener().onPrepared(null);
        }
        int position = Math.min(player.getCurrentPosition() + STEP, mediaDuration);
        player.seekTo(position);
        if (position == mediaDuration) {
            stop();
            video.getOnCompletionListener().onCompletion(null);
        }
    }

    private void stop() {
        // The shadow has no completed or idle state; suspended is not playing either.
        player.suspend();
        player.seekTo(0);
        preparedPath = null;
    }
}

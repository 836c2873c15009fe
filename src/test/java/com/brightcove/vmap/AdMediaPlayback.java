package com.brightcove.vmap;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays VideoAdPlayer through Robolectric's shadow of VideoView as Android's media player would:
 * a path set anew is prepared with the given media duration, and a start() asked for before that
 * begins once it is prepared; the position moves with the clock while it plays, and at the end the
 * player stops and completes, or on {@link #fail()} stops with an error; taken off the window, it
 * stops as a VideoView does when its surface goes. The main looper and real time move together, so
 * that the background downloads, trackers and the ad progress updater keep pace. Runs need
 * {@link PreparingVideoView} in their shadows.
 */
public final class AdMediaPlayback {

    /**
     * Each step moves real time, the main looper's clock and the media position by 100 ms.
     */
    private static final int STEP = 100;

    private final VideoAdPlayer player;
    private final int mediaDuration;

    /**
     * Robolectric's shadow of VideoView, where a new path starts at 0 unprepared and start() before
     * the media is prepared only records the wish to play, as on Android.
     */
    @Implements(VideoView.class)
    public static class PreparingVideoView extends ShadowVideoView {

        private boolean prepared;
        private boolean startWhenPrepared;

        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            // Without this a new path would keep the position the previous media reached.
            super.seekTo(0);
            prepared = false;
        }

        @Implementation
        @Override
        protected void start() {
            if (prepared) {
                super.start();
            } else {
                // Picked up by step(), which prepares the media and then starts it.
                startWhenPrepared = true;
            }
        }
    }

    public AdMediaPlayback(VideoAdPlayer player, int mediaDuration) {
        this.player = player;
        this.mediaDuration = mediaDuration;
    }

    public void advance(int milliseconds) throws InterruptedException {
        for (int elapsed = 0; elapsed < milliseconds; elapsed += STEP) {
            // Sleeps real time, then idles the looper by the same amount, so background work and
            // the clock keep pace.
            Thread.sleep(STEP);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            step();
        }
    }

    /**
     * Advances until the condition holds, failing after the given time.
     */
    public void advanceUntil(BooleanSupplier condition, int timeout) throws InterruptedException {
        // The condition is checked before each step. The timeout is in milliseconds and reached in
        // 100 ms steps.
        for (int elapsed = 0; !condition.getAsBoolean(); elapsed += STEP) {
            if (elapsed >= timeout) {
                throw new AssertionError("timed out");
            }
            advance(STEP);
        }
    }

    /**
     * Fails the media as it plays, as Android's media player does on a playback error.
     */
    public void fail() {
        PreparingVideoView video = Shadow.extract(player);
        // Suspended first, so the error listener finds the player no longer playing.
        player.suspend();
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    private void step() {
        PreparingVideoView video = Shadow.extract(player);
        if (video.startWhenPrepared) {
            // Preparing uses a whole step. The position starts moving on the next one.
            video.startWhenPrepared = false;
            video.prepared = true;
            video.setDuration(mediaDuration);
            video.getOnPreparedListener().onPrepared(null);
            player.start();
            return;
        }
        if (!player.isPlaying()) {
            return;
        }
        if (!player.isAttachedToWindow()) {
            player.suspend();
            return;
        }
        // Clamped to the media's end: from 2900 the next step lands on 3000 exactly, which
        // triggers completion.
        int position = Math.min(player.getCurrentPosition() + STEP, mediaDuration);
        player.seekTo(position);
        if (position == mediaDuration) {
            // The shadow has no completed or idle state; suspended is not playing either.
            player.suspend();
            video.getOnCompletionListener().onCompletion(null);
        }
    }
}

/*
 * Holds the ad breaks that play together at one content offset. The content position is taken from
 * the first break's time offset, and the duration is the sum of all break durations; both are
 * computed once, at construction.
 */
package com.brightcove.player.onceux.vmap;

import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.player.onceux.OnceUxAdSegment;

import java.util.ArrayList;
import java.util.List;

public class OnceUxAdSegmentImpl implements OnceUxAdSegment {
    private final String TAG = getClass().getSimpleName();
    private List<AdBreak> adWrappers;
    private int contentPosition;
    private int duration;

    public OnceUxAdSegmentImpl(List<AdBreak> adBreaks) {
        this.adWrappers = adBreaks != null ? adBreaks : new ArrayList<>();
        this.contentPosition = adBreaks != null && adBreaks.size() > 0 ? adBreaks.get(0).getTimeOffsetAsPosition() : 0;
        // Computed only here, so later changes to the stored list do not change getDuration. A
        // null list gives an empty list, position 0 and duration 0.
        this.duration = getAccumulatedDuration();
    }

    public List<AdBreak> getAdWrappers() {
        return this.adWrappers;
    }

    public int getContentPosition() {
        return this.contentPosition;
    }

    public int getDuration() {
        return this.duration;
    }

    private int getAccumulatedDuration() {
        int duration = 0;
        for (AdBreak wrapper : this.adWrappers) {
            duration += wrapper.getDuration();
        }
        return duration;
    }
}

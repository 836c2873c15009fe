package com.brightcove.player.onceux;

import android.util.SparseArray;

import java.util.List;

/**
 * Detailed description of a OnceUx ad server response.
 *
 */
public interface Timeline {
    // Public
    /**
     * Gets the length of the main content.
     *
     * @return The length of the main content.
     */
    int getContentLength();

    /**
     * Gets the ad timeline segment index based on the given playhead position.
     *
     * @param playheadPosition The playhead position.
     * @return The segment index or -1 if the playhead position is out of the timeline range or no
     * ad timeline map is available.
     */
    int getSegmentIndex(int playheadPosition);

    /**
     * Gets the ad segment index into the ad timeline.
     *
     * @param segmentIndex The segment index.
     * @return The ad start position or -1 if the segmentIndex is out of the ad timeline range or the
     * segment is not defined as ad.
     */
    int getStartPosition(int segmentIndex);

    /**
     * Gets the ad segment duration.
     *
     * @param segmentIndex The segment index.
     * @return The segment duration or a negative number when the segment index is out of range.
     */
    int getDuration(int segmentIndex);

    /**
     * Gets the ad segment index into the ad timeline, that matches the given playhead position.
     *
     * @param playheadPosition The playhead position.
     * @return The ad segment index into the ad timeline, that matches the given playhead position,
     * or -1 when no segment index exists.
     */
    int getContentSegmentIndex(int playheadPosition);

    /**
     * Gets the absolute playhead offset from the media timeline.
     *
     * @param segmentIndex       The segment index into the ad timeline.
     * @param relativePlayheadPosition The relative playhead position with regards to the start of segment {@code segmentIndex}.
     * @return The absolute playhead position.
     */
    int getAbsolutePlayheadPosition(int segmentIndex, int relativePlayheadPosition);

    /**
     * Gets the relative playhead offset the relative playhead position for the given ad timeline segment.
     *
     * @param playheadPosition The playhead position of the media element as reported by the player.
     * @return The relative playhead offset.
     */
    int getRelativePlayheadPosition(int playheadPosition);

    /**
     * Gets the total ad timeline length.
     *
     * @return The total ad timeline length.
     */
    int getTotalLength();

    /**
     * Gets the total length of all ad timeline segments with the {@code prerolls} attribute set to true.
     *
     * @return The total length of all ad timeline segments with the {@code prerolls} attribute set
     * to true.
     */
    int getPreRollLength();

    /**
     * Gets the total length of all ad timeline segments with the {@code postrolls} attribute set to
     * true.
     *
     * @return The total length of all ad timeline segments with the {@code postrolls} attribute set
     * to true.
     */
    int getPostRollLength();

    /**
     * Gets the total length of all ad timeline segments with the {@code midrolls} attribute set to
     * true.
     *
     * @return The total length of all ad timeline segments with the {@code midrolls} attribute set
     * to true.
     */
    int getMidRollLength();

    /**
     * Gets the trigger map.
     *
     * @return The trigger map (e.g. maps of starting positions to list of triggers to execute at
     * this position).
     */
    SparseArray<List<Trigger>> getTriggerMap();

    /**
     * Gets the segment map.
     *
     * @return The segment map (e.g. maps of starting positions to detailed description of the
     * segment).
     */
    SparseArray<SegmentDescriptor> getSegmentMap();

    /**
     * Gets the type of the given segment.
     *
     * @param segmentIndex The segment index.
     * @return The type of the segment (e.g. {@link SegmentDescriptor.Type#AD}) or
     * {@link SegmentDescriptor.Type#CONTENT}).
     */
    SegmentDescriptor.Type getType(int segmentIndex);
}

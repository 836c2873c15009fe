/*
 * Builds the stitched-video timeline, meaning ads plus content, from a VMAP document. It reads the
 * content length from the Unicorn extension and groups valid ad breaks by content offset. It then
 * lays out AD and CONTENT segments keyed by their start in the stitched video.
 * getUnicornContentLength must run before setupSegmentMap, because post-roll placement and content
 * segment lengths depend on contentLength. setupSegmentMap also fills adBreakMap, and both maps
 * are passed to TriggerMapGenerator to build the trigger map. The query methods convert between
 * segment indices, stitched positions and content positions, and return -1 or null for
 * out-of-range input.
 */
package com.brightcove.player.onceux.vmap;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.onceux.OnceUxException;
import com.brightcove.player.onceux.OnceUxUtils;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.SegmentDescriptor.Type;
import com.brightcove.player.onceux.Timeline;
import com.brightcove.player.onceux.Trigger;
import com.brightcove.player.onceux.TriggerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineImpl implements Timeline {
    private static final String TAG = Timeline.class.getSimpleName();
    /**
     * Stitched start position of each ad break. processAdBreakList fills it and
     * TriggerMapGenerator reads it.
     */
    private Map<AdBreak, Integer> adBreakMap = new HashMap<>();
    private int contentLength;
    private int midRollLength;
    private int postRollLength;
    private int preRollLength;
    /**
     * Segments keyed by stitched start position. SparseArray keeps keys sorted, so index order is
     * playback order and index i can be used with keyAt/valueAt.
     */
    private SparseArray<SegmentDescriptor> segmentMap = new SparseArray<>();
    /**
     * Triggers keyed by stitched position. The map stays empty unless the segment map has entries.
     */
    private SparseArray<List<Trigger>> triggerMap = new SparseArray<>();
    private int totalLength;

    public int getContentLength() {
        return this.contentLength;
    }

    public int getPreRollLength() {
        return this.preRollLength;
    }

    public int getMidRollLength() {
        return this.midRollLength;
    }

    public int getPostRollLength() {
        return this.postRollLength;
    }

    public int getTotalLength() {
        return this.totalLength;
    }

    public TimelineImpl(String videoUrl, VMAP vmap) throws OnceUxException {
        // Must come first: setupSegmentMap uses contentLength to place post-rolls and size content
        // segments. This call throws OnceUxException for a missing or non-positive length.
        this.contentLength = getUnicornContentLength(vmap);
        setupSegmentMap(vmap);
        // TriggerMapGenerator reads the last segment's key, so it needs at least one segment.
        if (this.segmentMap.size() > 0) {
            this.triggerMap = new TriggerMapGenerator(vmap, this.segmentMap, this.adBreakMap).getTriggerMap();
        }
        Log.v(TAG, String.format("Timeline for URL %s:", videoUrl));
        Log.v(TAG, String.format("  content uri: %s\n", OnceUxUtils.getContentUri(vmap)));
        Log.v(TAG, String.format("  content length: %d\n", this.contentLength));
        Log.v(TAG, String.format("  pre-roll length: %d\n", this.preRollLength));
        Log.v(TAG, String.format("  mid-roll length: %s\n", this.midRollLength));
        Log.v(TAG, String.format("  post-roll length: %s\n", this.postRollLength));
        Log.v(TAG, String.format("  total video length: %s\n", this.totalLength));
        Log.v(TAG, String.format("  segment map:%s", OnceUxUtils.getSegmentMapAsString(this.segmentMap)));
        Log.v(TAG, String.format("  trigger map:%s", OnceUxUtils.getTriggerMapAsString(this.triggerMap)));
    }

    public SparseArray<SegmentDescriptor> getSegmentMap() {
        return this.segmentMap;
    }

    public SparseArray<List<Trigger>> getTriggerMap() {
        return this.triggerMap;
    }

    /**
     * Adds the relative position to the segment's stitched start. For example, a segment keyed at
     * 30000 with relative position 5000 gives 35000; an invalid pair gives -1.
     */
    public int getAbsolutePlayheadPosition(int stitchedVideoSegmentIndex, int relativePlayheadPosition) {
        return isValidRelativePlayheadPosition(stitchedVideoSegmentIndex, relativePlayheadPosition) ? this.segmentMap.keyAt(stitchedVideoSegmentIndex) + relativePlayheadPosition : -1;
    }

    /**
     * Walks segments in order and keeps a running total of CONTENT durations only, skipping ad
     * time. It returns the index of the first content segment whose running total exceeds the
     * argument. For example, with content durations 10000 and 20000 at indices 1 and 3, an
     * argument of 15000 gives totals 10000 and then 30000, so it returns 3. A negative argument,
     * or one past all content, gives -1.
     */
    public int getContentSegmentIndex(int stitchedPlayheadPosition) {
        int index = -1;
        int maxDuration = 0;
        if (stitchedPlayheadPosition > -1) {
            for (int i = 0; i < this.segmentMap.size(); i++) {
                SegmentDescriptor descriptor = this.segmentMap.valueAt(i);
                Type descriptorType = descriptor.getType();
                if (descriptorType == Type.CONTENT) {
                    maxDuration += descriptor.getDuration();
                    if (stitchedPlayheadPosition < maxDuration) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public int getDuration(int stitchedVideoSegmentIndex) {
        if (isValidSegmentIndex(stitchedVideoSegmentIndex)) {
            return this.segmentMap.get(this.segmentMap.keyAt(stitchedVideoSegmentIndex)).getDuration();
        }
        return -1;
    }

    /**
     * Subtracts the durations of all AD segments before the segment that holds the position. For
     * example, with a 15000 pre-roll, absolute 20000 falls in segment 1, and 20000 - 15000 = 5000.
     * Inside an ad segment, only earlier ads are subtracted, not the time already played in that
     * ad.
     */
    public int getRelativePlayheadPosition(int absolutePlayheadPosition) {
        if (!isValidAbsolutePlayheadPosition(absolutePlayheadPosition)) {
            return -1;
        }
        int position = absolutePlayheadPosition;
        int rightIndex = getSegmentIndex(absolutePlayheadPosition);
        for (int i = 0; i < rightIndex; i++) {
            if (getType(i) == Type.AD) {
                position -= this.segmentMap.valueAt(i).getDuration();
            }
        }
        return position;
    }

    /**
     * Segment ends are exclusive. A position equal to one segment's end belongs to the next
     * segment; for example, with AD at 0 lasting 10000, position 10000 maps to index 1.
     */
    public int getSegmentIndex(int absolutePlayheadPosition) {
        int segmentIndex = -1;
        if (isValidAbsolutePlayheadPosition(absolutePlayheadPosition)) {
            for (int i = 0; i < this.segmentMap.size(); i++) {
                int startPosition = this.segmentMap.keyAt(i);
                int endPosition = this.segmentMap.get(startPosition).getDuration() + startPosition;
                if (endPosition > absolutePlayheadPosition) {
                    segmentIndex = i;
                    break;
                }
            }
        }
        return segmentIndex;
    }

    public int getStartPosition(int stitchedVideoSegmentIndex) {
        return isValidSegmentIndex(stitchedVideoSegmentIndex) ? this.segmentMap.keyAt(stitchedVideoSegmentIndex) : -1;
    }

    /**
     * Indices at or past the size return null. Keys are stitched positions and so are never
     * negative, which makes -1 a safe sentinel.
     */
    public Type getType(int stitchedVideoSegmentIndex) {
        int key = -1;
        if (stitchedVideoSegmentIndex < this.segmentMap.size()) {
            key = this.segmentMap.keyAt(stitchedVideoSegmentIndex);
        }
        return key != -1 ? this.segmentMap.get(key).getType() : null;
    }

    /**
     * Looks only at the list registered at exactly this position. Trigger types are matched by
     * enum name, and the result is false when nothing is registered there.
     */
    private boolean containsTrigger(SparseArray<List<Trigger>> triggerMap, int contentPlayheadPosition, TriggerType type) {
        boolean doesContain = false;
        List<Trigger> list = triggerMap.get(contentPlayheadPosition);
        if (list != null) {
            for (Trigger trigger : list) {
                if (type.name().equals(trigger.getType().name())) {
                    doesContain = true;
                    break;
                }
            }
        }
        return doesContain;
    }

    private int getAdSegmentLength(List<AdBreak> adBreakList) {
        int length = 0;
        for (AdBreak adBreak : adBreakList) {
            length += adBreak.getDuration();
        }
        return length;
    }

    /**
     * Groups ad breaks by resolved content offset, in sorted key order. Breaks with a negative
     * offset or a non-positive duration are logged and dropped. Breaks sharing an offset are kept
     * in input order.
     */
    private SparseArray<List<AdBreak>> getAdSegmentMap(List<AdBreak> adBreakList) {
        SparseArray<List<AdBreak>> adSegmentMap = new SparseArray<>();
        for (AdBreak adBreak : adBreakList) {
            int timeOffsetAsPosition = adBreak.getTimeOffsetAsPosition();
            int duration = adBreak.getDuration();
            if (timeOffsetAsPosition <= -1 || timeOffsetAsPosition >= Integer.MAX_VALUE || duration <= 0) {
                Log.e(TAG, String.format("Invalid ad break detected with raw time offset (%s), time offset position (%d) and duration: %d.", adBreak.getTimeOffset(), timeOffsetAsPosition, duration));
            } else {
                // This offset stands for the end of the content.
                if (timeOffsetAsPosition == AdBreak.POST_ROLL_TIME_OFFSET) {
                    // Post-rolls are placed at the end of the content, so setupSegmentMap and
                    // processAdRollLengths can recognise them by key == contentLength.
                    timeOffsetAsPosition = this.contentLength;
                }
                if (timeOffsetAsPosition != -1) {
                    // Writes the resolved offset back onto the break. Later readers, such as
                    // OnceUxAdSegmentImpl and setupSegmentMap, then see the real position instead
                    // of the post-roll marker.
                    adBreak.setTimeOffsetAsPosition(timeOffsetAsPosition);
                    List<AdBreak> adBreaks = adSegmentMap.get(timeOffsetAsPosition, new ArrayList<>());
                    adBreaks.add(adBreak);
                    adSegmentMap.put(timeOffsetAsPosition, adBreaks);
                }
            }
        }
        return adSegmentMap;
    }

    /**
     * Throws OnceUxException in three cases: the Unicorn extension is absent, the length is zero
     * or negative, or reading it throws. In the last case the original exception is kept as the
     * cause, and only that case is logged here.
     */
    private int getUnicornContentLength(VMAP vmap) throws OnceUxException {
        Throwable exception = null;
        String message = null;
        int contentLength = -1;
        if (vmap.getExtensions() == null || vmap.getExtensions().getUnicornOnce() == null) {
            message = "Invalid Once/VMAP document: no content length is available!  Aborting.";
        } else {
            try {
                contentLength = vmap.getExtensions().getUnicornOnce().getContentlengthAsPosition();
                if (contentLength <= 0) {
                    message = "Invalid Once/VMAP document: content length must be non-zero and positive.";
                }
            } catch (Exception e) {
                message = "Invalid Once/VMAP document: invalid content length detected (not a mumber).";
                exception = e;
                Log.e(TAG, message, exception);
            }
        }
        if (message != null && exception == null) {
            throw new OnceUxException(message);
        } else if (message != null && exception != null) {
            throw new OnceUxException(message, exception);
        } else {
            return contentLength;
        }
    }

    /**
     * The valid range is [0, total stitched length), where the total is the sum of every segment's
     * duration, ads included.
     */
    private boolean isValidAbsolutePlayheadPosition(int absolutePlayheadPosition) {
        int videoLength = 0;
        if (this.segmentMap.size() > 0) {
            for (int i = 0; i < this.segmentMap.size(); i++) {
                int startPosition = this.segmentMap.keyAt(i);
                videoLength += this.segmentMap.get(startPosition).getDuration();
            }
        }
        return absolutePlayheadPosition >= 0 && absolutePlayheadPosition < videoLength;
    }

    private boolean isValidSegmentIndex(int segmentIndex) {
        return segmentIndex >= 0 && segmentIndex < this.segmentMap.size();
    }

    /**
     * The position must lie before the end of the last segment and before the segment's own limit.
     * For AD segments that limit is the segment's duration; for CONTENT segments it is the whole
     * contentLength, not that segment's duration.
     */
    private boolean isValidRelativePlayheadPosition(int stitchedVideoSegmentIndex, int playheadPosition) {
        if (isValidSegmentIndex(stitchedVideoSegmentIndex) && playheadPosition > -1) {
            int lastIndex = this.segmentMap.size() - 1;
            int lastSegStartPosition = this.segmentMap.keyAt(lastIndex);
            int lastSegEndPosition = this.segmentMap.get(lastSegStartPosition).getDuration() + lastSegStartPosition;
            if (playheadPosition < lastSegEndPosition) {
                int segStartPosition = this.segmentMap.keyAt(stitchedVideoSegmentIndex);
                Type type = this.segmentMap.get(segStartPosition).getType();
                int segEndPosition = type == Type.AD ? this.segmentMap.get(segStartPosition).getDuration() : this.contentLength;
                if (playheadPosition < segEndPosition) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lays the breaks of one group end to end, starting at the group's stitched start. For
     * example, a start of 10000 with breaks of 5000 and 7000 records 10000 and 15000.
     */
    private void processAdBreakList(List<AdBreak> list, int startPositionInclusive) {
        int adBreakOffsetPosition = 0;
        for (AdBreak adBreak : list) {
            this.adBreakMap.put(adBreak, startPositionInclusive + adBreakOffsetPosition);
            adBreakOffsetPosition += adBreak.getDuration();
        }
    }

    /**
     * The pre-roll is the group at content offset 0 and the post-roll is the group at
     * contentLength. The mid-roll is whatever ad time remains. For example, content 60000 with
     * groups 10000 at 0, 15000 at 30000 and 5000 at 60000 gives a total of 90000 and a mid-roll of
     * 15000.
     */
    private void processAdRollLengths(SparseArray<List<AdBreak>> adSegmentMap) {
        int keyIndex = adSegmentMap.size() - 1;
        this.preRollLength = (keyIndex == -1 || adSegmentMap.keyAt(0) != 0) ? 0 : getAdSegmentLength(adSegmentMap.valueAt(0));
        this.postRollLength = (keyIndex == -1 || adSegmentMap.keyAt(keyIndex) != this.contentLength) ? 0 : getAdSegmentLength(adSegmentMap.valueAt(keyIndex));
        this.totalLength = this.contentLength;
        for (int i = 0; i < adSegmentMap.size(); i++) {
            this.totalLength += getAdSegmentLength(adSegmentMap.valueAt(i));
        }
        this.midRollLength = ((this.totalLength - this.contentLength) - this.preRollLength) - this.postRollLength;
    }

    /**
     * Must run after processAdRollLengths has set preRollLength, which decides whether a leading
     * content segment is added. For example, content 60000 with ads of 10000 at 0 and 15000 at
     * 30000 gives AD@0 (10000), CONTENT@10000 (30000), AD@40000 (15000) and CONTENT@55000 (30000).
     */
    private void setupSegmentMap(VMAP vmap) {
        SparseArray<List<AdBreak>> adSegmentMap = getAdSegmentMap(vmap.getAdBreakList());
        processAdRollLengths(adSegmentMap);
        this.segmentMap = new SparseArray<>();
        int adBreakListLength = 0;
        for (int i = 0; i < adSegmentMap.size(); i++) {
            int adSegmentStartPosition = adSegmentMap.keyAt(i);
            // Shifts the content offset by all ad time already placed before it, giving the
            // group's start in the stitched video.
            int stitchedVideoPosition = adSegmentStartPosition + adBreakListLength;
            List<AdBreak> list = adSegmentMap.valueAt(i);
            int adBreakStartPosition = list.size() > 0 ? list.get(0).getTimeOffsetAsPosition() : -1;
            processAdBreakList(list, stitchedVideoPosition);
            int adBreakListDuration = getAdSegmentLength(list);
            this.segmentMap.put(stitchedVideoPosition, new SegmentDescriptor(Type.AD, adBreakStartPosition, adBreakListDuration, new AdSegment(new OnceUxAdSegmentImpl(list))));
            adBreakListLength += adBreakListDuration;
            // A post-roll group has no content after it. Every other group is followed by content
            // that runs to the next group's offset or to the content end.
            if (adSegmentStartPosition != this.contentLength) {
                stitchedVideoPosition += adBreakListDuration;
                adBreakListDuration = (adSegmentMap.size() > i + 1 ? adSegmentMap.keyAt(i + 1) : this.contentLength) - adSegmentStartPosition;
                this.segmentMap.put(stitchedVideoPosition, new SegmentDescriptor(Type.CONTENT, adBreakStartPosition, adBreakListDuration));
            }
        }
        // Without a pre-roll, content plays first, from 0 to the first ad's stitched start. With
        // no ads at all, a single content segment covers the whole contentLength.
        if (this.preRollLength == 0) {
            int contentEndPosition;
            if (this.segmentMap.size() > 0) {
                contentEndPosition = this.segmentMap.keyAt(0);
            } else {
                contentEndPosition = this.contentLength;
            }
            this.segmentMap.put(0, new SegmentDescriptor(Type.CONTENT, 0, contentEndPosition));
        }
    }
}

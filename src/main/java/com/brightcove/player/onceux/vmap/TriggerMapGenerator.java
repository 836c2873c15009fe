/*
 * Builds a map from stitched-video position to the list of triggers that fire there, by walking a
 * VMAP document and the timeline's segment map. Content impressions from the Unicorn extension
 * come first. Each AD segment then gets start and end triggers around its per-break triggers:
 * break, VAST ad, impression, linear, tracking beacon, click-through and companion triggers. A
 * Wrapper carries a stitched playhead through one break and advances it by each linear creative's
 * duration, so later creatives land after earlier ones. All work happens in the constructor, and
 * triggers at the same position keep their creation order.
 */
package com.brightcove.player.onceux.vmap;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.unicorn.UnicornImpression;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.CompanionAds;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.Impression;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vast.VideoClicks;
import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.iab.vmap.AdSource;
import com.brightcove.iab.vmap.VASTAdData;
import com.brightcove.iab.vmap.VASTData;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Trigger;
import com.brightcove.player.onceux.TriggerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerMapGenerator {
    private final String TAG = getClass().getSimpleName();
    private SparseArray<List<Trigger>> triggerMap = new SparseArray<>();

    /**
     * Per-break cursor, shared by the process methods for a single ad break and moved forward as
     * linear creatives are consumed.
     */
    private class Wrapper {
        private AdBreak adBreak;
        private int stitchedPosition;

        private Wrapper() {
        }

        public AdBreak getAdBreak() {
            return this.adBreak;
        }

        public void setAdBreak(AdBreak pAdBreak) {
            this.adBreak = pAdBreak;
        }

        public int getStitchedPosition() {
            return this.stitchedPosition;
        }

        public void setStitchedPosition(int adSegmentPosition) {
            this.stitchedPosition = adSegmentPosition;
        }
    }

    public TriggerMapGenerator(VMAP vmap, SparseArray<SegmentDescriptor> segmentMap, Map<AdBreak, Integer> adBreakMap) {
        Extensions extensions = vmap.getExtensions();
        int endTime;
        if (extensions != null && extensions.getContentImpressions() != null) {
            for (UnicornImpression unicornImpression : extensions.getContentImpressions().getImpressionList()) {
                endTime = unicornImpression.getTimeAsInt();
                // The impression time is multiplied by 1000 before use as a position, so a time of
                // 12 registers at 12000.
                createTrigger(unicornImpression, TriggerType.SEND_IMPRESSION, endTime * 1000);
            }
        }
        for (int i = 0; i < segmentMap.size(); i++) {
            SegmentDescriptor descriptor = segmentMap.valueAt(i);
            if (descriptor.getType() == SegmentDescriptor.Type.AD) {
                AdSegment segment = (AdSegment) descriptor.getBinding();
                int startIndex = segmentMap.keyAt(i);
                createTrigger(segment, TriggerType.START_AD_SEGMENT, startIndex);
                List<AdBreak> adBreakList = (List) segment.getAdWrappers();
                for (AdBreak adBreak : adBreakList) {
                    // Only LINEAR breaks produce per-break triggers. Other break types are logged
                    // and skipped, though the segment's start and end triggers are still created.
                    switch (adBreak.getTypeAsEnum()) {
                        case LINEAR:
                            processLinearAdBreak(adBreak, adBreakMap);
                            break;
                        default:
                            Log.w(TAG, String.format("Unsupported  breakType attribute value: %s.  Element ignored.", adBreak.getBreakType()));
                            break;
                    }
                }
                createTrigger(segment, TriggerType.END_AD_SEGMENT, startIndex + descriptor.getDuration());
            }
        }
        int keyIndex = segmentMap.size() - 1;
        // Needs a non-empty segment map. The end trigger sits at the stitched end of the last
        // segment, which is also the total stitched length.
        endTime = segmentMap.keyAt(keyIndex) + segmentMap.valueAt(keyIndex).getDuration();
        createTrigger(vmap, TriggerType.END_DYNAMIC_VIDEO, endTime);
    }

    public SparseArray<List<Trigger>> getTriggerMap() {
        return this.triggerMap;
    }

    private void createTrigger(XppBase binding, TriggerType type, int position) {
        registerTrigger(new TriggerImpl(binding, type, position));
    }

    /**
     * VASTData is preferred over VASTAdData, and only IN_LINE ads are processed. START_AD is
     * placed at the cursor before processInLine advances it. END_AD is placed after, so it covers
     * that ad's linear durations.
     */
    private void processAdSource(AdBreak adBreak, Wrapper wrapper) {
        AdSource adSource = adBreak.getAdSource();
        if (adSource != null) {
            VAST vast = null;
            VASTData vastData = adSource.getVASTData();
            if (vastData != null) {
                vast = vastData.getVAST();
            } else {
                VASTAdData vastAdData = adSource.getVASTAdData();
                if (vastAdData != null) {
                    vast = vastAdData.getVAST();
                }
            }
            if (vast != null) {
                for (Ad ad : vast.getAdList()) {
                    Ad.Type t = ad.getType();
                    if (t != null) {
                        switch (t) {
                            case IN_LINE:
                                createTrigger(ad, TriggerType.START_AD, wrapper.getStitchedPosition());
                                processInLine(ad, wrapper);
                                createTrigger(ad, TriggerType.END_AD, wrapper.getStitchedPosition());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Quartile offsets use integer division on the linear's duration, added to its start. For
     * example, start 10000 and duration 30000 give 17500, 25000, 32500 and 40000 for the first
     * quartile, midpoint, third quartile and complete events. PROGRESS uses the beacon's own
     * offset and is skipped if that offset is negative; other events leave the offset at -1 and
     * register nothing.
     */
    private void processBeacon(Tracking beacon, int linearDuration, int linearStartPosition) {
        int offset = -1;
        switch (beacon.getEventAsEnum()) {
            case CREATIVE_VIEW:
            case START:
                offset = linearStartPosition;
                break;
            case FIRST_QUARTILE:
                offset = linearStartPosition + (linearDuration / 4);
                break;
            case MIDPOINT:
                offset = linearStartPosition + (linearDuration / 2);
                break;
            case THIRD_QUARTILE:
                // Multiplies before dividing, so integer truncation happens only once.
                offset = linearStartPosition + (linearDuration * 3) / 4;
                break;
            case COMPLETE:
                offset = linearStartPosition + linearDuration;
                break;
            case PROGRESS:
                int linearOffsetPosition = beacon.getOffsetAsPosition();
                if (linearOffsetPosition >= 0) {
                    offset = linearStartPosition + linearOffsetPosition;
                    break;
                }
                break;
        }
        if (offset > -1) {
            createTrigger(beacon, TriggerType.SEND_TRACKING_BEACON, offset);
        }
    }

    private void processCompanionAds(CompanionAds companionAds, int linearStartPosition, int linearEndPosition) {
        // Companions are tied to the span of the most recent linear in the same InLine. A
        // companion listed before any linear has start == end, so it is skipped.
        if (linearEndPosition - linearStartPosition > 0) {
            for (Companion companion : companionAds.getCompanionList()) {
                createTrigger(companion, TriggerType.START_COMPANION, linearStartPosition);
                createTrigger(companion, TriggerType.END_COMPANION, linearEndPosition);
            }
        }
    }

    private void processInLine(Ad ad, Wrapper wrapper) {
        switch (ad.getType()) {
            case IN_LINE:
                InLine inLine = ad.getInLine();
                for (Impression impression : inLine.getImpressionList()) {
                    processImpression(impression, wrapper);
                }
                // Both bounds start at the cursor, so a companion seen before any linear gets an
                // empty span.
                int linearStartPosition = wrapper.getStitchedPosition();
                int linearEndPosition = linearStartPosition;
                for (Creative creative : inLine.getCreatives()) {
                    switch (creative.getType()) {
                        case LINEAR:
                            Linear linear = creative.getLinear();
                            linearStartPosition = wrapper.getStitchedPosition();
                            linearEndPosition = linearStartPosition + linear.getDurationAsPosition();
                            createTrigger(linear, TriggerType.START_LINEAR, wrapper.getStitchedPosition());
                            processLinear(linear, wrapper);
                            // The cursor advances only after processLinear, so beacons and click
                            // triggers use this linear's start. The END_LINEAR trigger then lands
                            // at its end, which is where the next creative starts.
                            wrapper.setStitchedPosition(wrapper.getStitchedPosition() + linear.getDurationAsPosition());
                            createTrigger(linear, TriggerType.END_LINEAR, wrapper.getStitchedPosition());
                            break;
                        case COMPANION_ADS:
                            processCompanionAds(creative.getCompanionAds(), linearStartPosition, linearEndPosition);
                            break;
                        default:
                            break;
                    }
                }
                return;
            default:
                return;
        }
    }

    private void processImpression(Impression impression, Wrapper wrapper) {
        createTrigger(impression, TriggerType.SEND_IMPRESSION, wrapper.getStitchedPosition());
    }

    /**
     * A linear with zero or negative duration gets no beacons or click triggers. Its START_LINEAR
     * and END_LINEAR triggers are still created by processInLine.
     */
    private void processLinear(Linear linear, Wrapper wrapper) {
        int linearDuration = linear.getDurationAsPosition();
        if (linearDuration > 0) {
            for (Tracking beacon : linear.getTrackingEvents()) {
                processBeacon(beacon, linearDuration, wrapper.getStitchedPosition());
            }
            processVideoClicks(linear, wrapper);
        }
    }

    private void processVideoClicks(Linear linear, Wrapper wrapper) {
        VideoClicks videoClicks = linear.getVideoClicks();
        if (videoClicks != null) {
            // A click trigger is created only when there is a click-through or at least one
            // click-tracking entry. It is placed at the linear's start.
            if (videoClicks.getClickThrough() != null || videoClicks.getClickTrackingList().size() > 0) {
                createTrigger(videoClicks, TriggerType.CLICK_THROUGH_LINEAR, wrapper.getStitchedPosition());
            }
        }
    }

    private void processLinearAdBreak(AdBreak adBreak, Map<AdBreak, Integer> adBreakMap) {
        Wrapper wrapper = new Wrapper();
        wrapper.setAdBreak(adBreak);
        // The break must be in adBreakMap; unboxing a missing entry throws NullPointerException.
        // The stored value is the break's stitched start computed by TimelineImpl.
        int adBreakStartPosition = adBreakMap.get(adBreak);
        wrapper.setStitchedPosition(adBreakStartPosition);
        createTrigger(adBreak, TriggerType.START_AD_BREAK, adBreakStartPosition);
        processAdSource(adBreak, wrapper);
        // END_AD_BREAK uses the break's declared duration, not the cursor's final position after
        // its creatives.
        createTrigger(adBreak, TriggerType.END_AD_BREAK, adBreakStartPosition + adBreak.getDuration());
    }

    private void registerTrigger(Trigger trigger) {
        int stitchedPosition = trigger.getStitchedPosition();
        // The default list is used only when the position is new. The put then stores it, and for
        // a list that already exists it just stores the same list again.
        List<Trigger> list = this.triggerMap.get(stitchedPosition, new ArrayList<>());
        list.add(trigger);
        this.triggerMap.put(stitchedPosition, list);
    }
}

package com.brightcove.iab.vmap;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.CreativeInfo;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.VAST;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsed model of one VMAP AdBreak: its attributes, optional children, and a content position in
 * milliseconds derived from timeOffset.
 */
public class AdBreak extends XppBase {
    private static final String TAG = AdBreak.class.getSimpleName();

    /**
     * Sentinel position for post-roll breaks; kept one below Integer.MAX_VALUE so it never equals
     * a parsed offset, which must be strictly below Integer.MAX_VALUE.
     */
    public static final int POST_ROLL_TIME_OFFSET = Integer.MAX_VALUE - 1;

    /**
     * Negative error codes share the timeOffsetAsPosition field with real positions, so any value
     * below zero means the offset was not usable.
     */
    private static final int UNSUPPORTED = -1;
    private static final int UNSUPPORTED_POSITION = -2;
    private static final int OUT_OF_BOUNDS = -3;

    private static final SparseArray<String> ERROR_MESSAGE_MAP = getErrorMessageMap();

    public enum Type {
        UNSUPPORTED,
        LINEAR,
        NONLINEAR,
        DISPLAY
    }

    private static final String TIME_OFFSET_ATTR = "timeOffset";
    private static final String BREAK_TYPE_ATTR = "breakType";
    private static final String BREAK_ID_ATTR = "breakId";
    private static final String REPEAT_AFTER_ATTR = "repeatAfter";

    private List<CreativeInfo> creativeInfoList = new ArrayList<>();

    private int duration;

    private String timeOffset;
    private String breakType;
    private String breakId;
    private String repeatAfter;
    private AdSource adSource;
    private TrackingEvents trackingEvents;
    private Extensions extensions;

    /**
     * Milliseconds from content start, POST_ROLL_TIME_OFFSET for "end"/"100%", or a negative error
     * code when parsing failed outside strict mode.
     */
    private int timeOffsetAsPosition;

    /**
     * Represents the mandatory {@code timeOffset} required attribute.
     *
     * This specifies the time during the media content when the break occurs.
     *
     * @return String representation of the {@code timeOffset} attribute.
     *
     */
    public String getTimeOffset() {
        return timeOffset;
    }

    public int getTimeOffsetAsPosition() {
        return timeOffsetAsPosition;
    }

    /**
     * Represents the mandatory {@code breakType} required attribute.
     *
     * @return String representation of the {@code breakType} attribute.
     *
     */
    public String getBreakType() {
        return breakType;
    }

    /**
     * Represents the optional {@code breakId} attribute.  It is a unique identifier
     * specifying the break.
     *
     * @return String representation of the {@code breakId} attribute.
     *
     */
    public String getBreakId() {
        return breakId;
    }

    /**
     * Represents the optional {@code repeatAfter} attribute.  It defines that an AdBreak
     * repeats interval, given in a timeOffset format (HH:MM:SS.mmm).
     *
     * @return String representation of the {@code repeatAfter} attribute.
     *
     */
    public String getRepeatAfter() {
        return repeatAfter;
    }

    /**
     * Represents the possible {@code AdSource} element.
     *
     * @return Optional object representation of the {@code AdSource} element.
     *
     */
    public AdSource getAdSource() {
        return adSource;
    }

    /**
     * Represents the optional {@code TrackingEvents} element.
     *
     * @return Optional object representation of the {@code TrackingEvents} element.
     *
     */
    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * Represents the optional {@code Extensions} element.
     *
     * @return Optional object representation of the {@code Extensions}.
     *
     */
    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * Creates an instance of this {@code AdBreak}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code AdBreak}.
     *
     */
    public AdBreak(XmlPullParser xpp) {
        super(xpp);

        attributeNameList.addAll(Arrays.asList(TIME_OFFSET_ATTR, BREAK_TYPE_ATTR, BREAK_ID_ATTR, REPEAT_AFTER_ATTR));

        requiredAttributeNameList.addAll(Arrays.asList(TIME_OFFSET_ATTR, BREAK_TYPE_ATTR));
    }

    public List<CreativeInfo> getCreativeInfoList() {
        return creativeInfoList;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public final void parse() throws XmlPullParserException {
        String attrName;

        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            attrName = xpp.getAttributeName(i);
            String attrValue = xpp.getAttributeValue(i);
            if (attrName.equals(TIME_OFFSET_ATTR)) {
                timeOffset = attrValue;
            } else if (attrName.equals(BREAK_TYPE_ATTR)) {
                breakType = attrValue;
            } else if (attrName.equals(BREAK_ID_ATTR)) {
                breakId = attrValue;
            } else if (attrName.equals(REPEAT_AFTER_ATTR)) {
                repeatAfter = attrValue;
            } else {
                processUnexpectedAttribute(attrName);
            }
        }

        // ensure attributes conform to requirements
        Map<String, String> attrMap = new HashMap<>();
        attrMap.put(TIME_OFFSET_ATTR, timeOffset);
        attrMap.put(BREAK_TYPE_ATTR, breakType);
        // Runs before the child elements are read, so a break missing timeOffset or breakType is
        // rejected before any nested parsing work.
        checkRequiredAttributes(attrMap);

        // process each element event
        String elementName;
        int elementEvent = getNextElementEvent();
        while (elementEvent == XmlPullParser.START_TAG) {
            elementName = xpp.getName();

            if (elementName.equals("AdSource")) {
                adSource = getElement(elementName, AdSource.class, adSource);
            } else if (elementName.equals("TrackingEvents")) {
                trackingEvents = getElement(elementName, TrackingEvents.class, trackingEvents);
            } else if (elementName.equals("Extensions")) {
                extensions = getElement(elementName, Extensions.class, extensions);
            } else {
                processUnexpectedElement(elementName);
            }

            elementEvent = getNextElementEvent();
        }

        // other validation
        validateType("AdBreak", getTypeAsEnum(), breakType);

        // Must come after the attribute check: validateTimeOffset dereferences timeOffset without
        // a null test.
        timeOffsetAsPosition = validateTimeOffset();

        // process creativeInfoList (if applicable) and totalAdDuration
        processCreatives();
        for (CreativeInfo creativeInfo : creativeInfoList) {
            // Duration is the plain sum of creative durations; non-linear creatives contribute 0.
            duration += creativeInfo.getDuration();
        }

        // expected event to be eat is an end-tag
        finish(elementEvent, "AdBreak");
    }

    /**
     * Returns UNSUPPORTED when breakType is not one of the Type names, for example "video";
     * matching ignores case through Locale.US upper-casing.
     */
    public Type getTypeAsEnum() {
        try {
            return Type.valueOf(Type.class, breakType.toUpperCase(Locale.US));
        } catch (Exception exc) {
            return Type.UNSUPPORTED;
        }
    }

    /**
     * Only "end"/"100%" breaks take the given end position; all other breaks keep their offset.
     */
    public void setEndPosition(int endPosition) {
        if (timeOffset.equals("end") || timeOffset.equals("100%")) {
            timeOffsetAsPosition = endPosition;
        }
    }

    /**
     * Shifts relative offsets by startPosition; "start", "0%", "end" and "100%" are absolute
     * references and stay unchanged. Calling this twice adds the shift twice.
     */
    public void setStartPosition(int startPosition) {
        if (timeOffset.equals("start") || timeOffset.equals("0%") || timeOffset.equals("end") ||
                timeOffset.equals("100%")) {
            // do nothing
        } else {
            // the start position can only be used for non-referenced timeOffset values
            timeOffsetAsPosition += startPosition;
        }
    }

    public void setTimeOffsetAsPosition(int timeOffsetAsPosition) {
        this.timeOffsetAsPosition = timeOffsetAsPosition;
    }

    /*
     * Converts the timeOffset attribute into a position in milliseconds.  Position notation and
     * out of bounds values yield a negative error code, which is logged and, in strict mode,
     * thrown.
     *
     */
    private int validateTimeOffset() throws XmlPullParserException {
        // validate timeOffset
        int timeOffsetAsPosition;
        if (timeOffset.equals("start") || timeOffset.equals("0%")) {
            timeOffsetAsPosition = 0;
        } else if (timeOffset.equals("end") || timeOffset.equals("100%")) {
            timeOffsetAsPosition = POST_ROLL_TIME_OFFSET;
        } else if (timeOffset.startsWith("#")) {
            timeOffsetAsPosition = UNSUPPORTED_POSITION;
        } else {
            Long timeOffsetAsLong = null;
            // The dot is unescaped, so any single character separates seconds from milliseconds.
            // lookingAt only anchors the start, so trailing text is ignored. Example:
            // "01:02:03.450" gives 3600000 + 120000 + 3000 + 450 = 3723450 ms.
            Pattern pattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2}).(\\d{3})");
            Matcher matcher = pattern.matcher(timeOffset);
            if (matcher.lookingAt()) {
                timeOffsetAsLong =
                        (Long.parseLong(matcher.group(1)) * 60 * 60 * 1000) + // hour in ms
                        (Long.parseLong(matcher.group(2)) * 60 * 1000) + // minute in ms
                        (Long.parseLong(matcher.group(3)) * 1000) + // seconds in ms
                        Long.parseLong(matcher.group(4)); // ms
            } else {
                // Fallback for offsets without milliseconds; "00:00:10" gives 10000 ms.
                pattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");
                matcher = pattern.matcher(timeOffset);
                if (matcher.lookingAt()) {
                    timeOffsetAsLong =
                            (Long.parseLong(matcher.group(1)) * 60 * 60 * 1000) + // hour in ms
                                    (Long.parseLong(matcher.group(2)) * 60 * 1000) + // minute in ms
                                    (Long.parseLong(matcher.group(3)) * 1000); // seconds in ms
                }
            }
            // A percentage other than 0%/100%, or any unmatched text, leaves timeOffsetAsLong null
            // and is reported as out of bounds as well.
            if (timeOffsetAsLong != null && timeOffsetAsLong < Integer.MAX_VALUE) {
                timeOffsetAsPosition = timeOffsetAsLong.intValue();
            } else {
                timeOffsetAsPosition = OUT_OF_BOUNDS;
            }
        }

        if (timeOffsetAsPosition < 0) {
            String msg = String.format("Invalid 'timeOffset' value: %s.  %s", timeOffset, ERROR_MESSAGE_MAP.get(timeOffsetAsPosition));
            Log.w(TAG, msg);
            // Outside strict mode the negative code is kept and returned, so callers must check
            // for values below zero.
            if (strict) {
                throwException(msg);
            }
        }

        return timeOffsetAsPosition;
    }

    /**
     * Prefers VASTData over VASTAdData; when both are present, only VASTData's ads are collected.
     * Wrapper ads (no InLine) are skipped.
     */
    private void processCreatives() {
        VASTData vastData;
        VASTAdData vastAdData;
        VAST vast = null;

        AdSource adSource = getAdSource();
        if (adSource != null) {
            vastData = adSource.getVASTData();
            if (vastData != null) {
                vast = vastData.getVAST();
            } else {
                vastAdData = adSource.getVASTAdData();
                if (vastAdData != null) {
                    vast = vastAdData.getVAST();
                }
            }
            // if found then collect the info and duration of every inline creative
            if (vast != null) {
                List<Ad> adList = vast.getAdList();
                for (Ad ad : adList) {
                    InLine inLine = ad.getInLine();
                    if (inLine != null) {
                        for (Creative creative : inLine.getCreatives()) {
                            Linear linear = creative.getLinear();
                            int duration = 0;
                            if (linear != null) {
                                // Any creative with no Linear still gets an entry, with duration
                                // 0.
                                duration = linear.getDurationAsPosition();
                            }
                            CreativeInfo creativeInfo =
                                    new CreativeInfo(creative.getId(), creative.getAdId(), duration);
                            creativeInfoList.add(creativeInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keys are the negative error codes above; the UNSUPPORTED text is a placeholder.
     */
    private static SparseArray<String> getErrorMessageMap() {
        SparseArray<String> errorMessageMap = new SparseArray<>();
        errorMessageMap.put(UNSUPPORTED, "tbd");
        errorMessageMap.put(UNSUPPORTED_POSITION, "Position notation is not supported yet.");
        errorMessageMap.put(OUT_OF_BOUNDS, String.format("The timeOffset attribute value is out of bounds (%d).", Integer.MAX_VALUE));

        return errorMessageMap;
    }
}

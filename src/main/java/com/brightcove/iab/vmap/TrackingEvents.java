package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects every Tracking child in document order. The list is created in the constructor, so it
 * is empty rather than null when there are no Tracking children.
 */
public class TrackingEvents extends XppBase {
    private List<Tracking> trackingEvents;

    /**
     * Represents the optional {@code trackingEvents} optional element.
     *
     * @return Optional element of {@code trackingEvents}.
     *
     */
    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * Creates an instance of this {@code TrackingEvents}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code TrackingEvents}.
     *
     */
    public TrackingEvents(XmlPullParser xpp) {
        super(xpp);

        trackingEvents = new ArrayList<>();
    }

    @Override
    public final void parse() throws XmlPullParserException {
        // process each element event
        String elementName;
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            elementName = xpp.getName();

            if (elementName.equals("Tracking")) {
                // Each Tracking element is parsed and appended to trackingEvents.
                processInlineElementList(elementName, Tracking.class, trackingEvents);
            } else {
                // Non-Tracking children go to processUnexpectedElement and are never added to the
                // list.
                processUnexpectedElement(elementName);
            }

            eventType = getNextElementEvent();
        }

        // expected event to be eat is an end-tag
        finish(eventType, "TrackingEvents");
    }

}

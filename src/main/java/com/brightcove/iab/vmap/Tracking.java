package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Tracking  extends XppBase {
    private String event;

    /**
     * Represents the mandatory {@code event} attribute.
     *
     * @return String representation of the {@code event} attribute.
     *
     */
    public String getEvent() {
        return event;
    }

    /**
     * Creates an instance of this {@code Tracking}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code Tracking}.
     *
     */
    public Tracking(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        // process attributes
        if (xpp.getAttributeCount() == 1 && xpp.getAttributeName(0).equals("event")) {
            event = xpp.getAttributeValue(0);
        } else {
            throwException("There must be one, and only one attribute: \"event\".", null);
        }

        // expected event to be eat is an end-tag
        finish("Tracking");
    }
}

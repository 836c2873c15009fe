package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the text body of a CustomAdData element as a raw string. It is not validated as a URI,
 * unlike AdTagURI.
 */
public class CustomAdData  extends XppBase {
    private String uri;

    /**
     * Represents the mandatory {@code uri} required value.
     *
     * @return String representation of the {@code uri} required value.
     *
     */
    public String getUri() {
        return uri;
    }

    /**
     * Creates an instance of this {@code CustomAdData}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code CustomAdData}.
     *
     */
    public CustomAdData(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int eventType = getNextTextEvent();
        // The text is stored as read; empty or malformed values are accepted.
        uri = getXppText();

        // expected event to be eat is an end-tag
        finish(eventType, "CustomAdData");
    }

}

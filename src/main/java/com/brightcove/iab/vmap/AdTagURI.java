package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdTagURI extends XppBase {
    private String text;
    private URI textAsUri;

    /**
     * Represents the mandatory {@code text} required value.
     *
     * @return String representation of the {@code text} required value.
     *
     */
    public String getText() {
        return text;
    }

    /**
     * Represents the mandatory {@code text} required value as URI.
     *
     * @return URI representation of the {@code text} required value.
     *
     */
    public URI getTextAsUri() {
        return textAsUri;
    }

    /**
     * Creates an instance of this {@code AdTagURI}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code AdTagURI}.
     *
     */
    public AdTagURI(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        String elementName = "AdTagURI";

        int eventType = getNextTextEvent();
        text = getXppText();
        // Empty text leaves textAsUri null rather than failing URI validation.
        textAsUri = !text.isEmpty() ? validateUri(elementName, text) : null;

        // expected event to be eat is an end-tag
        finish(eventType, elementName);
    }
}

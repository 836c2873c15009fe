package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the root of the <VAST/> document model, either downloaded on its own or nested in a
 * VMAP document.
 *
 */
public class VAST extends XppBase {
    private String version;
    private String error;
    private List<Ad> adList = new ArrayList<>();

    /**
     * Constructs an instance of {@code VAST} for the specified {@code xml} document.
     *
     * @param xml The IAB VAST document in xml form.
     *
     * @throws org.xmlpull.v1.XmlPullParserException Thrown when {@code xml} is null (a failed
     * download) or the parser for it cannot be created.
     *
     */
    public VAST(String xml) throws XmlPullParserException {
        super(getParser(requireDocument(xml)));
    }

    /**
     * Creates an instance of this {@code VAST}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code VAST}.
     *
     */
    public VAST(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * Represents the {@code Ad} elements.  There can be multiple {@code Ad}s.
     *
     * @return The {@code Ad}s.
     *
     */
    public List<Ad> getAdList() {
        return adList;
    }

    /**
     * Parses a whole document built through {@link #VAST(String)}: the parser must be at the
     * document start, and the root element must be {@code VAST}.
     *
     * @throws org.xmlpull.v1.XmlPullParserException If the document is not a valid VAST document.
     *
     */
    public void parseDocument() throws XmlPullParserException {
        if (xpp.getEventType() != XmlPullParser.START_DOCUMENT) {
            throwException("Document is not in start state.");
        }

        int eventType = getNextElementEvent();
        if (eventType == XmlPullParser.START_TAG) {
            String elementName = xpp.getName();
            if (!elementName.equals("VAST")) {
                throwException(String.format("Invalid <VAST> document: did not start well.  Expected <VAST>, found: <%s>.", elementName));
            }
        } else {
            throwException("Invalid <VAST> document: did not start well.");
        }

        parse();
    }

    /**
     * @see XppBase#parse()
     *
     */
    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String attrName = xpp.getAttributeName(i);
            if (attrName.equals("version")) {
                version = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(attrName);
            }
        }

        // process each element event
        String elementName;
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            elementName = xpp.getName();
            if (elementName.equals("Ad")) {
                processInlineElementList(elementName, Ad.class, adList);
            } else if (elementName.equals("Error")) {
                error = getElement(elementName, error);
            } else {
                processUnexpectedElement(elementName);
            }

            eventType = getNextElementEvent();
        }

        // expected event to be eat is an end-tag
        finish(eventType, "VAST");
    }

    private static String requireDocument(String xml) throws XmlPullParserException {
        // A failed download hands over null, which the parser would reject with a
        // NullPointerException instead of the exception callers catch.
        if (xml == null) {
            throw new XmlPullParserException("No VAST document.");
        }
        return xml;
    }
}

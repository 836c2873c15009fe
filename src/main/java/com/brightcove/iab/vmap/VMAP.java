package com.brightcove.iab.vmap;

import android.util.Log;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the root of the <VMAP/> document model.
 *
 */
public class VMAP extends XppBase {
    private static final String TAG = VMAP.class.getSimpleName();

    private String version;
    private Extensions extensions;
    private List<AdBreak> adBreakList;

    /**
     * Extracts the version that was present in the {@code VMAP} xml file.
     * @return {@code String} holding the version of this class.
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Constructs an instance of {@code VMAP} for the specified {@code xml} document.
     *
     * @param xml The IAB VMAP document in xml form.
     *
     * @throws org.xmlpull.v1.XmlPullParserException Thrown when the parser for the {@code xml}
     * document cannot be created.
     *
     */
    public VMAP(String xml) throws XmlPullParserException {
        // Parser creation happens here, so malformed input setup fails at construction, while
        // structure errors surface only when parse() is called.
        super(getParser(xml));

        adBreakList = new ArrayList<>();
    }

    /**
     * Represents the {@code AdBreak} elements.  There can be multiple {@code AdBreak}s.
     *
     * @return The {@code AdBreak}s.
     *
     */
    public List<AdBreak> getAdBreakList() {
        return adBreakList;
    }

    /**
     * Returns the {@link Extensions} within the {@code VMAP} document.  This return value is
     * dependent on the existence of this optional value in the {@code VMAP} doc.
     *
     * @return The extensions in the {@code VMAP} document.
     *
     */
    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * @see XppBase#parse()
     *
     */
    @Override
    public final void parse() throws XmlPullParserException {
        // obtain the important root-level attribute and disregard all others
        if (xpp.getEventType() != XmlPullParser.START_DOCUMENT) {
            throwException("Document is not in start state.");
        }

        String elementName;
        int eventType = getNextElementEvent();
        if (eventType == XmlPullParser.START_TAG) {
            elementName = xpp.getName();
            if (!xpp.getName().equals("VMAP")) {
                throwException(String.format("Invalid <VMAP> document: did not start well.  Expected <VMAP>, found: <%s>.", elementName));
            }
        } else {
            throwException("Invalid <VMAP> document: did not start well.");
        }

        // Every attribute is inspected; a root with no version attribute leaves version null.
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String attrName = xpp.getAttributeName(i);
            String attrValue = xpp.getAttributeValue(i);
            if (attrName.equals("version")) {
                version = attrValue;

                // validate version number
                if (!attrValue.equals("1.0") && !attrValue.equals("1.0.1")) {
                    String msg = String.format("Unexpected version: %s", attrValue);
                    Log.w(TAG, msg);
                    if (strict) {
                        throwException(msg);
                    }
                }
            } else {
                processUnexpectedAttribute(attrName);
            }
        }

        // process each element event
        eventType = getNextElementEvent();
        // Loops until END_DOCUMENT rather than the root end tag, so the closing </VMAP> is handled
        // by the END_TAG case and parsing continues to document end.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    elementName = xpp.getName();
                    if (elementName.equals("Extensions")) {
                        extensions = getElement("Extensions", Extensions.class, extensions);
                    } else if (elementName.equals("AdBreak")) {
                        // Each AdBreak is parsed and appended in document order; breaks are not
                        // sorted by offset here.
                        processInlineElementList(elementName, AdBreak.class, adBreakList);
                    } else {
                        processUnexpectedElement(elementName);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    finish(eventType, "VMAP");
                    break;
                default:
                    // Text or other events at root level are treated as errors.
                    throwException("Unsupported parsing event encountered.");
            }

            eventType = getNextElementEvent();
        }
    }

}

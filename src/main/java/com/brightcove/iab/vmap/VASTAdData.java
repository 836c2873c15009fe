package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.VAST;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the single VAST document nested in a VASTAdData element.
 */
public class VASTAdData  extends XppBase {
    private VAST vAST;

    /**
     * Represents the {@code VAST} element.
     *
     * @return Object representation of the {@code VAST} element.
     *
     */
    public VAST getVAST() {
        return vAST;
    }

    /**
     * Creates an instance of this {@code VASTAdData}.
     *
     * @param xpp An XmlPullParser instance that should be positioned on the start of this {@code VASTAdData}.
     *
     */
    public VASTAdData(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        // process the single element event
        String elementName;
        int eventType = getNextElementEvent();
        // An empty element leaves vAST null; callers such as AdBreak.processCreatives check for
        // that.
        if (eventType == XmlPullParser.START_TAG) {
            elementName = xpp.getName();

            if (elementName.equals("VAST")) {
                vAST = getElement("VAST", VAST.class, vAST);
            } else {
                throwException(String.format("Unexpected element: <%s>", elementName), null);
            }
            eventType = getNextElementEvent();
        }

        // expected event to be eat is an end-tag
        finish(eventType, "VASTAdData");
    }

}

/*
 * Parses an AdParameters element. The xmlEncoded attribute is stored and any other attribute goes
 * to the unexpected-attribute handler. The element's text content is then read into text, and the
 * resulting event is passed to finish.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdParameters extends XppBase {
    private String xmlEncoded;
    
    public String getXmlEncoded() {
        return xmlEncoded;
    }
    
    private String text;

    public String getText() {
        return text;
    }
    
    @Override
    public final void parse() throws XmlPullParserException {
        for (int attrCount = 0;
        		attrCount < xpp.getAttributeCount();
        		attrCount++) {
            final String attrName = xpp.getAttributeName(attrCount);
            final String attrValue = xpp.getAttributeValue(attrCount);
            if (attrName.equals("xmlEncoded")) {
            	// Kept as the raw attribute string; parse does not change how text is read based
            	// on it.
            	xmlEncoded = attrValue;
            } else {
                processUnexpectedAttribute(attrName);
            }
        }

        int parseEvent = getNextTextEvent();    

        text = getXppText();

        finish(parseEvent, "AdParameters");
    }

    public AdParameters(XmlPullParser xpp) {
        super(xpp);
    }
}

/*
 * Parses a timed-text URL element in the same attributes-then-text order. The languageCode and
 * type attributes are stored, and any other attribute goes to the unexpected-attribute handler.
 * The text content then becomes url, and the final event is passed to finish as timedTextURL.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedTextURL extends XppBase {
    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    private String type;

    public String getType() {
        return type;
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int attr = 0; attr < xpp.getAttributeCount(); attr++) {
            final String attrName = xpp.getAttributeName(attr);
            final String attrValue = xpp.getAttributeValue(attr);
            if (attrName.equals("languageCode")) {
                languageCode = attrValue;
            } else if (attrName.equals("type")) {
                type = attrValue;
            } else {
            	processUnexpectedAttribute(attrName);
            }
        }
        
        int parseEvent = getNextTextEvent();

        url = getXppText();
        
        finish(parseEvent, "timedTextURL");
    }

    public TimedTextURL(XmlPullParser xpp) {
        super(xpp);

        // Appends only languageCode to the inherited attributeNameList, after the base constructor
        // has run.
        attributeNameList.addAll(
                Arrays.asList(
                        "languageCode"));
    }
}

/*
 * Parses a timed-text element. The languageCode and type attributes are stored, and any other
 * attribute goes to the unexpected-attribute handler. The element's text content is then read as
 * the url, and the resulting event is passed to finish under the name item.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedText extends XppBase {
    private String type;

    public String getType() {
        return type;
    }

    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }

    private String url;

    public String getUrl() {
        return url;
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
        
        finish(parseEvent, "item");
    }

    public TimedText(XmlPullParser xpp) {
        super(xpp);

        // Appends the two attribute names that parse reads to the inherited attributeNameList,
        // after the base constructor has run.
        attributeNameList.addAll(
                Arrays.asList(
                "languageCode",
                "type"));
    }
}

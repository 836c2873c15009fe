/*
 * Parses a content-impressions element by walking its child start tags. Each child named
 * Impression is handed, with the shared impressionList, to the inline-list helper as a
 * UnicornImpression, and any other child goes to the unexpected-element handler. The loop stops at
 * the first event that is not a start tag, and that event is passed to finish.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentImpressions extends XppBase {
    private List<UnicornImpression> impressionList = new ArrayList<>();

    public List<UnicornImpression> getImpressionList() {
        return impressionList;
    }

    public ContentImpressions(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int parseEvent = getNextElementEvent();

        while(parseEvent == XmlPullParser.START_TAG) {
            final String elementName = xpp.getName();
            
            if (elementName.equals("Impression")) {
                processInlineElementList("Impression", UnicornImpression.class,
                        impressionList);
            } else {
                processUnexpectedElement(elementName);
            }
            
            parseEvent = getNextElementEvent();
        }

        finish(parseEvent, "contentImpressions");
    }
}

/*
 * Base parser for click elements. It stores an optional id attribute and reads the element text as
 * a URL string. When that text is non-empty it is also converted to a URI, and the subclass's
 * getElementName is used both for validation and for finish.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseClick extends XppBase {
    protected String id;
    
    public String getId() {
        return id;
    }

    protected String text;
    
    public String getText() {
        return text;
    }
    
    protected URI textAsUri;
    
    public URI getTextAsUri() {
        return textAsUri;
    }
    
    @Override
    public final void parse() throws XmlPullParserException {
        for (int attrCount = 0;
        		attrCount < xpp.getAttributeCount();
        		attrCount++) {
            final String attrName = xpp.getAttributeName(attrCount);
            final String attrValue = xpp.getAttributeValue(attrCount);
            
            if (attrName.equals("id")) {
                id = attrValue;
            } else {
                processUnexpectedAttribute(attrName);
            }
        }

        int parseEvent = getNextTextEvent();    

        text = getXppText();
        
        // Empty text leaves textAsUri null instead of going to validateUri. isEmpty is called on
        // the text directly, so getXppText must return a non-null string here.
        textAsUri = (!text.isEmpty()) ? validateUri(getElementName(), text) : null;

        finish(parseEvent, getElementName());
    }

    public BaseClick(XmlPullParser xpp) {
        super(xpp);
    }
}

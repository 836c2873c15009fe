/*
 * Parses a text-only resource element. The text is kept as a string and, when non-empty, as a URI
 * from validateUri, with the subclass's getElementName used for messages and for finish. parse is
 * not final, so subclasses can override it.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseResource extends XppBase {
    private String text;
    
    public String getText() {
        return text;
    }

    private URI textAsUri;
    
    public URI getTextAsUri() {
        return textAsUri;
    }

    @Override
    public void parse() throws XmlPullParserException {
        int parseEvent = getNextTextEvent();

        text = getXppText();
        
        textAsUri = (!text.isEmpty()) ? validateUri(getElementName(), text) : null;
        
        finish(parseEvent, getElementName());
    }

    public BaseResource(XmlPullParser xpp) {
        super(xpp);
    }
}

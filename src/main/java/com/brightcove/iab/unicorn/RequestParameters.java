/*
 * Rejects its element. parse reads the current tag name from the parser and passes a message
 * naming it as an unsupported Extensions element to throwException, with a null cause.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RequestParameters extends XppBase {
    private List<Parameter> parameterList = new ArrayList<>();

    public List<Parameter> getParameterList() {
        return parameterList;
    }
    
    @Override
    public final void parse() throws XmlPullParserException {
        final String elementType = xpp.getName();
        final String message = String.format("Unsupported <Extensions> element: <%s>.", elementType);
        throwException(message, null);
    }

    public RequestParameters(XmlPullParser xpp) {
        super(xpp);
    }
}

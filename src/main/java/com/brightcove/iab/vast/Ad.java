/*
 * Parses a VAST Ad element. It stores the id and sequence attributes, requires id, and then parses
 * the first child element as either an InLine or a Wrapper. getType reports which of the two was
 * found. Before finish, the type is passed to validateType and the sequence string to validateInt.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Ad extends XppBase {
    /** Required. */
    private String id;
    
    public String getId() {
        return id;
    }

    /** Optional. */
    private String sequence;

    public String getSequence() {
        return sequence;
    }
    
    private int sequenceAsInt;

    public int getSequenceAsInt() {
        return sequenceAsInt;
    }

    private InLine inLine;
    
    public InLine getInLine() {
        return inLine;
    }

    private Wrapper wrapper;
    
    public Wrapper getWrapper() {
        return wrapper;
    }
    
    public enum Type {
        UNSUPPORTED,
        IN_LINE,
        WRAPPER
    }
    
    /**
     * InLine is checked first, so if both were set the ad reports IN_LINE; with neither set it
     * reports UNSUPPORTED.
     */
    public Type getType() {
        Type type = Type.UNSUPPORTED;
        
        if (inLine != null) {
            type = Type.IN_LINE;
        } else if (wrapper != null) {
            type = Type.WRAPPER;
        }
        
        return type;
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
            } else if (attrName.equals("sequence")) {
                sequence = attrValue;
            } else {            	
                processUnexpectedAttribute(attrName);
            }
        }

        // This check runs after the whole attribute loop, so id may appear in any attribute
        // position.
        if (id == null) {
            throwException("Missing \"id\" attribute.");
        }

        int parseEvent = getNextElementEvent();

        // Only one child event is read here. If it is not a start tag, inLine and wrapper both
        // stay null and getType gives UNSUPPORTED.
        if (parseEvent == XmlPullParser.START_TAG) {
            final String elementType = xpp.getName();
            
            if (elementType.equals("InLine")) {
                inLine = getElement("InLine", InLine.class, inLine);
            } else if (elementType.equals("Wrapper")) {
                wrapper = getElement("Wrapper", Wrapper.class, wrapper);
            } else {
                final String message = String.format("Unexpected element: <%s>", elementType);
                throwException(message);
            }
        }
        
        validateType("Ad", getType());
        sequenceAsInt = validateInt("Ad", "sequence", sequence, false, -1);
        
        finish("Ad");
    }

    public Ad(XmlPullParser xpp) {
        super(xpp);
    }
}

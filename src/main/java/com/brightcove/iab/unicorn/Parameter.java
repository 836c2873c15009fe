/*
 * Reads the key and value attributes of a parameter element into two strings and sends any other
 * attribute to the unexpected-attribute handler. It then calls finish without reading any further
 * parser events.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parameter extends XppBase {
    private String key;

    public String getKey() {
        return key;
    }

    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int attr = 0; attr < xpp.getAttributeCount(); attr++) {
            final String attrName = xpp.getAttributeName(attr);
            final String attrValue = xpp.getAttributeValue(attr);
            
            // The duplicate check runs before assignment, so a repeated key or value attribute
            // reaches throwException while the first value is still stored. The message shows the
            // stored pair next to the new attribute's name and value.
            if ((attrName.equals("key") && key != null)
                    || (attrName.equals("value") && value != null)) {
                throwException(String.format("Attribute overwrite exception.  Current: key=%s, "
                        + "value=%s; New: key=%s, value=%s", key, value, attrName, attrValue));
            }

             if (attrName.equals("key")) {
                key = attrValue;
            } else if (attrName.equals("value")) {
                this.value = attrValue;
            } else {
            	processUnexpectedAttribute(attrName);
            }
        }

        finish("parameter");
    }

    public Parameter(XmlPullParser xpp) {
        super(xpp);
    }
}

package com.brightcove.iab.common;

import android.util.Log;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Captures the type attribute and the raw text inside an Extension element; the type is resolved
 * against Type, which holds only UNSUPPORTED, so every extension reads as unsupported.
 */
public class Extension extends XppBase {

    private static final String TAG = Extension.class.getSimpleName();

    public String getType() {
        return type;
    }
    private String type;

    public String getText() {
        return text;
    }
    private String text;

    // ------------------------------------------------------------------------

    public Extension(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int event = -1;
        String extensionName = "Extension";
        try {
            type = xpp.getAttributeValue(null, "type");
            // nextToken rather than next is used so that CDATA sections arrive as CDSECT events
            // and their content is kept with the text.
            event = xpp.nextToken();
            // Reset before collecting, so an element with no content yields an empty string rather
            // than null.
            text = "";

            // Grab all the text until the closing Extension tag.
            while (true) {
                // Stops at the first end tag named Extension, so a nested element of the same name
                // would end the capture early; end tags of other names are passed over and their
                // text is not collected.
                if (event == XmlPullParser.END_TAG
                        && xpp.getName().equals(extensionName)) {
                    break;
                }

                if (event == XmlPullParser.TEXT
                        || event == XmlPullParser.ENTITY_REF
                        || event == XmlPullParser.CDSECT) {
                    // The extension content is kept as free-form text for
                    // the consuming app; an entity reference gives its replacement text.
                    text += xpp.getText();
                }

                event = xpp.nextToken();
            }

            // Type has no supported names, so Enum.valueOf throws for any type, or a missing one,
            // and getTypeAsEnum falls back to UNSUPPORTED, which logs a spec violation when strict
            // is on.
            validateType(extensionName, getTypeAsEnum(), type);

            finish(event, extensionName);
        } catch (Exception exc) {
            // Any failure, including a parser error, is only logged unless strict is true, so a
            // malformed Extension is kept with whatever text was gathered.
            String message = "Invalid Extension element.";
            Log.w(TAG, message, exc);
            if (strict) {
                throwException(message, exc);
            }
        }
    }

    public Type getTypeAsEnum() {
        Type result;

        try {
            // Enum.valueOf throws both for a null type and for an unknown name; either case maps
            // to UNSUPPORTED.
            result = Enum.valueOf(Type.class, type);
        } catch (Exception exc) {
            result = Type.UNSUPPORTED;
        }

        return result;
    }

    // Returns the object for a known extension type, or null when the type
    // is unsupported.
    public Object getExtension() {
        Object result = null;

        Type type = getTypeAsEnum();

        // The switch has no cases because Type has no supported members, so this always returns
        // null.
        switch (type) {
            default:
                // Unsupported: result is already null.
        }

        return result;
    }

    // ------------------------------------------------------------------------

    // Extension types supported.  (None currently available.)
    public enum Type {
        UNSUPPORTED
    }
}
